/*
 * Builds the home "find" tab: a top ad banner, a scrolling notice line, a shortcut grid, four
 * ranking entries and a mixed list of content items and in-feed ads, plus a floating prize button
 * or dialog. onViewCreated sets up the views and starts three independent network loads: the
 * content page, the banner and notice data, and the prize status. Each load parses the JSON head
 * and acts only when its CODE is "0". The banner and notice results are copied into shared lists
 * that drive rendering and click handling. When the tab becomes visible, the content, banner and
 * grid are refreshed after a short delay.
 */
package com.bs.finance.fragment.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.home.HomeFinancialCircleAdapter;
import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.home.HomeFinancialCircleActivity;
import com.bs.finance.ui.home.HomeFinancialCircleDetailsSharedActivity;
import com.bs.finance.ui.msg.MsgUrlShowActivity;
import com.bs.finance.ui.prize.PrizeUrlShowActivity;
import com.bs.finance.ui.rank.RankBankActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.ui.rank.RankMarketingActivity;
import com.bs.finance.ui.rank.RankMemberActivity;
import com.bs.finance.ui.rank.RankProductTypesActivity;
import com.bs.finance.ui.rank.RankSearchActivity;
import com.bs.finance.utils.BarUtils;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.HomePrizeDailog;
import com.bs.finance.widgets.XutilsImageLoader;
import com.bs.finance.widgets.grid.MyGridAdapter;
import com.bs.finance.widgets.grid.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页-发现
 */

@ContentView(R.layout.fragment_find_home)
public class FindFragment extends BaseV4Fragment implements OnBannerListener, HomePrizeDailog.ItemsOnClick {
    /**
     * Lists content items with ads mixed in. It sits inside the ScrollView, so its own focus is
     * turned off in initView.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;

    /**
     * Rows behind the content list adapter. They are refilled in place by firstPageData with clear
     * then addAll, followed by notifyDataSetChanged, and each row's index matches the list
     * position used in the item click handler.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * Banner ads in response order. initADView builds the image list in this same order, so a
     * banner position indexes straight into this list in OnBannerClick.
     */
    private List<Map<String, String>> adDatas = new ArrayList<>();
    /**
     * Notice rows whose CONTENT values are joined into the single scrolling notice text.
     */
    private List<Map<String, String>> noticeDatas = new ArrayList<>();

    private HomeFinancialCircleAdapter mAdapter;

    @ViewInject(R.id.banner)
    private Banner mBanner;
    @ViewInject(R.id.layout_notice)
    View mLayoutNotice;
    @ViewInject(R.id.notice_bottom_line)
    View mNoticeBottomLine;
    @ViewInject(R.id.notice_msg)
    private TextView mNoticeMsg;
    @ViewInject(R.id.btn_prize)
    private FrameLayout mBtnPrize;
    /**
     * Id of the current lottery taken from the prize response. It stays empty until that response
     * arrives, and goPrizeActivity puts it into the prize page URL as is.
     */
    private String lottery_main_id = "";
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    // 九宫格应用
    @ViewInject(R.id.grid)
    private MyGridView mGrid;
    /**
     * Created in initView; the delayed reload in loadData refreshes it, so that reload needs
     * initView to have run first.
     */
    MyGridAdapter myGridAdapter;
    @ViewInject(R.id.to_login)
    private LinearLayout mToLogin;
    /**
     * Page number sent with the content request. Its parity also picks where the first in-feed ad
     * goes: 4 for odd pages, 2 for even ones.
     */
    private int currPage = 1;


    /**
     * Opens the ranking search screen with no extras.
     */
    @Event(R.id.searchTV)
    private void searchOnclick(View v) {
        Intent it = new Intent(getActivity(), RankSearchActivity.class);
        startActivity(it);
    }

    /**
     * Opens the full content circle screen and records a behavior event for the "more" link.
     */
    @Event(R.id.tv_more)
    private void moreOnclick(View v) {
        startActivity(new Intent(mActivity, HomeFinancialCircleActivity.class));
        BehaviorImpl.f_10000("10", "", "", "", "B000A022", "知道更多","");
    }

    @Event(R.id.btn_prize)
    private void prizeOnclick(View v) {
        goPrizeActivity();
    }

    /**
     * The four fixed ranking entries. Each opens its own ranking screen; all but the bank ranking
     * pass curr_indexes 0, and the product types screen also gets an empty org_id.
     */
    @Event({R.id.linear_item_0, R.id.linear_item_1, R.id.linear_item_2, R.id.linear_item_3})
    private void linearItemOnclick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.linear_item_0:
                it = new Intent(getActivity(), RankBankActivity.class);
                startActivity(it);
                break;
            case R.id.linear_item_1:
                it = new Intent(getActivity(), RankProductTypesActivity.class);
                it.putExtra("curr_indexes", 0);
                it.putExtra("org_id", "");
                startActivity(it);
                break;
            case R.id.linear_item_2:
                it = new Intent(getActivity(), RankMarketingActivity.class);
                it.putExtra("curr_indexes", 0);
                startActivity(it);
                break;
            case R.id.linear_item_3:
                it = new Intent(getActivity(), RankMemberActivity.class);
                it.putExtra("curr_indexes", 0);
                startActivity(it);
                break;
        }
    }

    /**
     * Takes no arguments; all data is loaded over the network once the view exists.
     */
    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three loads that follow run independently, and their responses can arrive in any
        // order.
        initView();
        initAdData();
        initPrizeData();
    }

    /**
     * On API 23 and above, resets the header background to the home header color whenever the
     * ScrollView returns to the very top. Older versions get no listener.
     */
    private void scrollListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (v.getScrollY() == 0) {
                        ll_head.setBackgroundResource(R.color.home_head_color);
                    }
                }
            });


        }

    }


    /**
     * 抽奖信息
     */
    private void initPrizeData() {
        // Asks whether the user has a lottery chance. When choujiang is "1", either the
        // full-screen prize dialog is shown, if the application flag allows it, or the floating
        // prize button is shown instead. onError, onCancelled and onFinished are left empty, so a
        // failed request leaves the button hidden.
        CalvovexApi.prize_GET_LOTTPROMAINBEGIN(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("gift", result);
                Map<String, String> headmap = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(headmap.get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {// 请求成功
                    Map<String, String> datamap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String chouJiang = datamap.get("choujiang");
                    // Stored even when there is no chance, so the prize page URL always carries
                    // the id from the latest successful response.
                    lottery_main_id = datamap.get("lottery_main_id");
                    if ("1".equals(chouJiang)) {// 有机会
                        if (MyApplication.isPrizeDialogShow) {
                            showPrizeDialog();
                        } else {
                            mBtnPrize.setVisibility(View.VISIBLE);
                            // The 300 ms delay gives the newly visible button and the notice line
                            // time to be laid out before giftLocation reads screen coordinates.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    giftLocation();
                                }
                            }, 300);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SuppressLint("NewApi")
    private void giftLocation() {
        int[] position = new int[2];// 定义数组
        mNoticeBottomLine.getLocationOnScreen(position);
        mBtnPrize.setY(position[1] - SizeUtils.dp2px(45));

    }


    /**
     * 抽奖弹框
     */
    private void showPrizeDialog() {
        // The window is adjusted only after show(). It is pinned to the bottom, has its decor
        // padding removed and is stretched to fill the screen in both directions. Clicks come back
        // through itemsOnClick.
        HomePrizeDailog myDialog = new HomePrizeDailog(mActivity);
        myDialog.setmItemsOnClick(this);
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * 初始化广告视图
     */
    private void initADView() {
        List<String> list = new ArrayList<>();
        String[] defImg = new String[adDatas.size()];
        for (int i = 0; i < adDatas.size(); i++) {
            defImg[i] = CalvovexApi.CALVOVEX_IMG_URL + adDatas.get(i).get("ADV_IMG_URL");
        }
        list = Arrays.asList(defImg);
        ArrayList<String> adimages = new ArrayList<>(list);

        // With zero ads, the banner is given the header's current height instead of its layout
        // height. This reads a measured height, so it depends on the header having been laid out
        // already.
        if (adimages.size() == 0) {
            // 没有广告时,轮播图高度设为头部高度
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
            linearParams.height = ll_head.getHeight();
            mBanner.setLayoutParams(linearParams);
        }

        mBanner.setImageLoader(new XutilsImageLoader());
        mBanner.setImages(adimages);
        mBanner.setOnBannerListener(this);
        mBanner.setDelayTime(5000);//轮播间隔
        mBanner.start();
    }

    @Override
    public void OnBannerClick(int position) {
        if (adDatas != null && adDatas.size() > 0) {
            Map<String, String> adMap = adDatas.get(position);
            String adv_type = adMap.get("ADV_TYPE");
            String adv_url = adMap.get("ADV_URL");
            String prd_index_id = adMap.get("PRD_INDEX_ID");
            String from_id = adMap.get("ID");
            BehaviorImpl.f_10000_226("10", "" + from_id, "", "" + adv_url, "AD00A000", "知道顶部通栏广告位", "" + prd_index_id, "", "", "", "");

            Intent it = AdPageJump.Jump(mActivity, adv_type, prd_index_id, adv_url, "", "1", "1", from_id);
            if (it != null) startActivity(it);
        }

    }


    /**
     * 推送信息
     */
    private void initNoticeMsg() {
        StringBuilder strValue = new StringBuilder();
        for (int i = 0; i < noticeDatas.size(); i++) {
            strValue.append(noticeDatas.get(i).get("CONTENT") + "      ");
        }
        if (TextUtils.isEmpty(strValue.toString())) {
            mLayoutNotice.setVisibility(View.GONE);
        } else {
            mLayoutNotice.setVisibility(View.VISIBLE);
        }
        mNoticeMsg.setText(strValue.toString());
    }

    /**
     * 广告数据
     */
    private void initAdData() {
        // Both lists are emptied before the request and again on success. A failed request
        // therefore leaves the lists empty until the next banner or click reads them.
        adDatas.clear();
        noticeDatas.clear();
        CalvovexApi.home_GET_INDEX(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AD", result);

                Map<String, String> map = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(map.get("head"));
                String code = head.get("CODE");

                // The session id is saved and the verification code URL is rebuilt on every
                // response, before the CODE check, so a non-zero CODE still updates them.
                String session_id = head.get("SESSION_ID");
                MyApplication.spUtils.putString("SESSION_ID", session_id);
                CalvovexApi.VERIFICATION_CODE_URL = CalvovexApi.BASE_URL + "finsuitSafeCode?SESSION_ID="
                        + MyApplication.spUtils.getString("SESSION_ID", "");

                if ("0".equals(code)) {
                    Map<String, String> datamap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> adList = JsonUtil.parseJsonStrToListmap(datamap.get("advList"));
                    List<Map<String, String>> noticeList = JsonUtil.parseJsonStrToListmap(datamap.get("notice"));
                    adDatas.clear();
                    noticeDatas.clear();
                    adDatas.addAll(adList);
                    noticeDatas.addAll(noticeList);
                    // Rendering is posted with zero delay so it runs as a separate message after
                    // this callback returns, by which point the header has normally been laid out
                    // for the empty-banner height case.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initADView();
                            initNoticeMsg();
                        }
                    }, 0);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //初始化控件
    private void initView() {
        //动态给ScrollView设置顶部状态栏高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrollView.getLayoutParams());
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight(mActivity), 0, 0);
        scrollView.setLayoutParams(layoutParams);

        mAdapter = new HomeFinancialCircleAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);

        // With focus off, the list does not pull the enclosing ScrollView toward itself when its
        // data changes.
        mListView.setFocusable(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = datas.get(position);
                // Rows inserted by firstPageData carry ad_flag and go through AdPageJump with
                // their title and "2" as the sixth argument. Content rows are routed by
                // NEW_SHOW_TYPE.
                if (map.containsKey("ad_flag")) {// ad部分
                    String adv_type = map.get("ADV_TYPE");
                    String adv_url = map.get("ADV_URL");
                    String prd_index_id = map.get("PRD_INDEX_ID");
                    String adv_title = map.get("ADV_TITLE");
                    String from_id = map.get("ID");

                    Intent it = AdPageJump.Jump(mActivity, adv_type, prd_index_id, adv_url, adv_title, "1", "2",from_id);
                    if (it != null) startActivity(it);
                    BehaviorImpl.f_10000("10", "" + from_id, "", "", "B000A021", "知道首页内容区域", "");
                } else {
                    // Type "2" opens the shared bank ranking details keyed by ADV_PRD_INDEX_ID,
                    // with origin type "5" and the row id as origin id. Every other type opens
                    // content details keyed by the row's own ID.
                    if (map.get("NEW_SHOW_TYPE").equals("2")) {
                        Intent it = new Intent(mActivity, RankBankSharedActivity.class);
                        it.putExtra("details_id", map.get("ADV_PRD_INDEX_ID"));//id
                        it.putExtra("from_type", "5");//起源类型
                        it.putExtra("from_id", map.get("ID"));//起源id
                        it.putExtra("APP_PLACE", "5");
                        startActivity(it);
                        BehaviorImpl.f_10000("10", "" + map.get("ID"), "", "", "B000A021", "知道首页内容区域", "");
                    } else {
                        Intent it = new Intent(mActivity, HomeFinancialCircleDetailsSharedActivity.class);
                        it.putExtra("details_id", map.get("ID"));
                        startActivity(it);
                        BehaviorImpl.f_10000("10", "" + map.get("ID"), "", "", "B000A021", "知道首页内容区域", "");
                    }
                }


            }
        });
        mGrid.setFocusable(false);
        myGridAdapter = new MyGridAdapter(getActivity());
        mGrid.setAdapter(myGridAdapter);
        // Grid positions 0, 1 and 2 open the marketing ranking on tabs 1, 0 and 2, each with its
        // own behavior event. Position 3 opens the credit card web page, and any other position
        // does nothing.
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent bk = new Intent(getActivity(), RankMarketingActivity.class);
                        bk.putExtra("curr_indexes", 1);
                        startActivity(bk);
                        BehaviorImpl.f_24();
                        break;
                    case 1:
                        Intent xs = new Intent(getActivity(), RankMarketingActivity.class);
                        xs.putExtra("curr_indexes", 0);
                        startActivity(xs);
                        BehaviorImpl.f_25();
                        break;
                    case 2:
                        Intent xp = new Intent(getActivity(), RankMarketingActivity.class);
                        xp.putExtra("curr_indexes", 2);
                        startActivity(xp);
                        BehaviorImpl.f_26();
                        break;
                    case 3:// 信用卡
                        goCardWebActivity();
                        break;
                }

            }


        });

        // The content list is requested only after its adapter and click handler exist, so the
        // response always has an adapter to notify.
        firstPageData();


    }

    // 第一页
    private void firstPageData() {

        // The first argument is sent empty and the page number as text. The response's
        // PAGE.retList gives the content rows, and infoStreamAdvList gives the ads to mix in.
        CalvovexApi.home_GET_INDEX_NEW("", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A_AD", result);
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(map.get("head"));
                String code = head.get("CODE");

                if ("0".equals(code)) {// 请求成功

                    Map<String, String> datamap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    Map<String, String> page = JsonUtil.parseJsonStr(datamap.get("PAGE"));
                    List<Map<String, String>> list = JsonUtil.parseJsonStrToListmap(page.get("retList"));
                    List<Map<String, String>> advList = JsonUtil.parseJsonStrToListmap(datamap.get("infoStreamAdvList"));

                    if (advList != null && advList.size() > 0) {// 有广告
                        int index = 0;
                        // Ads are inserted every 5 positions, counted in the growing list. For
                        // currPage 1 and 10 content rows, the first ad goes to index 4 (size 11)
                        // and the second to index 9 (size 12). The third would need index 14,
                        // which is past the end, so it and every later ad are dropped. An index
                        // equal to the size appends the ad.
                        if (currPage % 2 == 1) {
                            index = 4;
                        } else {
                            index = 2;
                        }
                        for (Map<String, String> map1 : advList) {
                            if (index < list.size()) {
                                map1.put("ad_flag", "1");
                                list.add(index, map1);
                            } else if (index == list.size()) {
                                list.add(map1);
                                map1.put("ad_flag", "1");
                            }
                            index += 5;
                        }
                    }

                    // Replaces the whole list rather than appending, so each call shows only this
                    // page.
                    datas.clear();
                    datas.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    if (list != null && list.size() > 0) {
                    }


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Carries the delayed reload. Posting and removing the same Runnable instance is what lets
     * hiding the tab cancel a pending reload.
     */
    private Handler mHandler=new Handler();
    /**
     * Reloads the content page and the banner and notice data, then redraws the grid. The grid
     * adapter must already exist, so this depends on initView having run.
     */
    private Runnable loadData=new Runnable() {//获取数据
        @Override
        public void run() {
            firstPageData();
            initAdData();
            myGridAdapter.notifyDataSetChanged();
        }
    };
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The 1500 ms delay, together with the removal when the tab is hidden, means quickly
        // swiping past the tab triggers no reload.
        if (isVisibleToUser) {
            mHandler.postDelayed(loadData,1500);
        } else {
            mHandler.removeCallbacks(loadData);
        }
    }



    @Override
    public void itemsOnClick(int index) {
        mBtnPrize.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                giftLocation();
            }
        }, 300);

        switch (index) {
            case 1:// 抽奖
                goPrizeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 抽奖页面
     */
    void goPrizeActivity() {
        // The page URL carries the saved SESSION_ID and TOKEN (empty if absent), a literal
        // DEVICE_ID value, the current lottery_main_id and a fixed SOURCE of ANDROID. The page
        // title is passed as a separate extra.
        Intent it = new Intent(mActivity, PrizeUrlShowActivity.class);
        it.putExtra("title", "抽奖");
        StringBuilder sb = new StringBuilder();
        sb.append(CalvovexApi.BASE_URL)
                .append("static/finsuit/vue/index.html#/award?showTitle=0&SESSION_ID=")
                .append(MyApplication.spUtils.getString("SESSION_ID", ""))
                .append("&TOKEN=")
                .append(MyApplication.spUtils.getString("TOKEN", ""))
                .append("&DEVICE_ID=")
                .append("null")
                .append("&lottery_main_id=")
                .append(lottery_main_id)
                .append("&SOURCE=ANDROID");
        String url = sb.toString();
        Log.e("prize", "lottery_main_id=" + lottery_main_id);
        it.putExtra("url", url);
        startActivity(it);
    }

    /**
     * 信用卡页面
     */
    private void goCardWebActivity() {

        // Builds the credit card page URL from the saved session id, token and the device id from
        // DeviceUtils. After opening the page, it records the full URL in a behavior event.
        StringBuilder sb = new StringBuilder();
        sb.append(CalvovexApi.BASE_URL)
                .append("static/finsuit/vue/#/cardActivity?showTitle=0&SESSION_ID=")
                .append(MyApplication.spUtils.getString("SESSION_ID", ""))
                .append("&TOKEN=")
                .append(MyApplication.spUtils.getString("TOKEN", ""))
                .append("&DEVICE_ID=")
                .append(DeviceUtils.getDeviceId());
        Intent it = new Intent(getActivity(), MsgUrlShowActivity.class);
        String url = sb.toString();
        it.putExtra("url", url);
        it.putExtra("title", "信用卡");
        startActivity(it);

        BehaviorImpl.f_10000("10","","", "" + url, "M000A013", "知道信用卡", "");

    }


}
