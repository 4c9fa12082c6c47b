/*
 * Builds the home screen: a collapsing header with an expanded and a collapsed toolbar, a
 * five-item shortcut row, a floating activity button, a red new-message dot and two six-column
 * product grids (small-amount and bank) switched by tabs. initView, run from onViewCreated, sizes
 * the views, registers this fragment in MyApplication.fragment and with RankBankSharedActivity,
 * fills both grids from the SharedPreferences cache and then starts the network loads. Each grid
 * load caches the raw response, refills its list in place, then chains a request that merges
 * IS_CONCERN flags by ID before redrawing. Entries that need login start MyLoginActivity for a
 * result, and onActivityResult resumes the target when the result code equals the request code.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.home.HomeAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.config.SysConstants;
import com.bs.finance.ui.bsy.BsyActivity;
import com.bs.finance.ui.finsafe.FinsafeV2MainActivity;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.my.invest.MyInvestActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.ui.rank.RankProductTypesActivity;
import com.bs.finance.ui.rank.RankSearchActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.BarUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.ScreenUtils;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.utils.SpUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.home.HomeAddPopWindow;
import com.bs.finance.widgets.home.HomeGridLayoutManager;
import com.bs.finance.widgets.home.HomeTabHeaderView;
import com.bs.finance.widgets.home.HomeTabView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:首页Fragment
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseV4Fragment implements RankBankSharedActivity.refreshHome, HomeAddPopWindow.HomeCallBack {

    /**顶部图标的个数*/
    private static final int TOP_ICON_NUMBER = 5;

    /**toolbar折叠栏*/
    @ViewInject(R.id.toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**页面tableView*/
    @ViewInject(R.id.home_table_view)
    private HomeTabView homeTableView;
    /**页面tableViewHeader*/
    @ViewInject(R.id.home_table_view_header)
    private HomeTabHeaderView homeTableViewHeader;
    /**mAppBarLayout*/
    @ViewInject(R.id.app_bar)
    private AppBarLayout mAppBarLayout;
    /**加号*/
    @ViewInject(R.id.home_iv_add)
    private ImageView ivAdd;
    /**加号-顶部*/
    @ViewInject(R.id.img_add_up)
    private ImageView ivAddUp;
    /**小额-标识*/
    @ViewInject(R.id.home_tab_bank_line_min)
    private View lineViewMin;
    /**大额-标识*/
    @ViewInject(R.id.home_tab_bank_line_large)
    private View lineViewLarge;
    /**小额-标题*/
    @ViewInject(R.id.home_tab_bank_tv_min)
    private TextView textViewMin;
    /**大额-标题*/
    @ViewInject(R.id.home_tab_bank_tv_large)
    private TextView textViewLarge;
    /**头像*/
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    /**登录链接layout*/
    @ViewInject(R.id.to_login)
    private LinearLayout mToLogin;
    /**头像链接layout*/
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    /**
     * Root coordinator of the page. initView replaces its layout params with MATCH_PARENT
     * FrameLayout params and a top margin equal to the status bar height, so the content starts
     * below the bar that onViewCreated tints.
     */
    @ViewInject(R.id.top_coord)
    private CoordinatorLayout top_coord;

    /**悬浮-头像 右侧 提示已登录*/
    @ViewInject(R.id.login_text)
    private TextView mLoginText;
    /**顶部 排行榜 图标*/
    @ViewInject(R.id.lite_rank)
    private ImageView mLiteRank;
    /**顶部 收益对比 图标*/
    @ViewInject(R.id.lite_bsy)
    private ImageView mLiteBsy;
    /**顶部 设为安全账户 图标*/
    @ViewInject(R.id.lite_safe)
    private ImageView mLiteSafe;
    /**顶部 记账 图标*/
    @ViewInject(R.id.lite_jz)
    private ImageView mLiteJz;
    /**顶部 搜索 图标*/
    @ViewInject(R.id.lite_ss)
    private ImageView mLiteSs;
    /**顶部 活动 图标*/
    @ViewInject(R.id.lite_act)
    private ImageView mLiteAct;



    /**工具栏layout*/
    @ViewInject(R.id.home_ll_top)
    private LinearLayout llTopView;
    /**工具栏-设为安全账户布局*/
    @ViewInject(R.id.linear_item_2)
    private LinearLayout linear_item_2;
    /**工具栏-活动布局*/
    @ViewInject(R.id.linear_item_4)
    private LinearLayout linear_item_4;
    /**工具栏-活动-图标*/
    @ViewInject(R.id.linear_item_4_icon)
    private ImageView linear_item_4_icon;
    /**工具栏-活动-子标题*/
    @ViewInject(R.id.linear_item_4_tv)
    private TextView linear_item_4_tv;
    /**悬浮按钮*/
    @ViewInject(R.id.btn_fab)
    private ImageView mBtnFab;

    /**新消息-红点（小）*/
    @ViewInject(R.id.small_new_msg)
    private ImageView mSmallNewMsg;
    /**新消息-红点*/
    @ViewInject(R.id.new_msg)
    private ImageView mNewMsg;

    /**toolbar1*/
    @ViewInject(R.id.toolbar1)
    private View mToolbar1;
    /**toolbar2*/
    @ViewInject(R.id.toolbar2)
    private View mToolbar2;

    /**大额数据*/
    private List<Map<String, String>> mListLarge;
    /**
     * Small-amount grid rows. The same list object is handed to mMinAdapter in initBankMin, so
     * every load clears and refills it in place rather than assigning a new list. It is null until
     * initBankMin runs, which is why initView builds both grids before any cache or network load.
     */
    private List<Map<String, String>> mListMin;
    /**
     * Looked up inside homeTableView by initBankMin and initBankLarge. The two tab setters toggle
     * these grids between VISIBLE and GONE, so only one grid shows at a time.
     */
    private RecyclerView recyclerViewMin;
    private RecyclerView recyclerViewLarge;

    /**
     * Each adapter wraps its list directly. Any change to mListMin or mListLarge is only drawn
     * after notifyDataSetChanged on the matching adapter.
     */
    HomeAdapter mLargeAdapter;
    HomeAdapter mMinAdapter;
    /**
     * Log tag used only by processNewInfor.
     */
    final String TAG = "YYYY";

    /**
     * Created lazily by whichever comes first: a plus-button handler or getActBtnData's
     * onFinished. After that it is reused. processNewInforResult skips it while it is still null.
     */
    private HomeAddPopWindow popWindow;
    /**
     * Set from the first entry of the type "2" activity-button list in getFabBtnData and read by
     * btnFabOnclick. They stay null until that request succeeds with a non-empty list.
     */
    private String floatSharedTitle;
    private String floatSharedId;
    private String floatSharedContent;
    private String floatSharedUrl;

    /**
     * The shared* fields come from the toolbar activity request and stay null until it succeeds.
     * The page opened after login with request code 130 uses the pending* values kept at the tap.
     */
    private String sharedUrl;
    private String sharedTitle;
    private String sharedContent;

    /**
     * These are overwritten on every logged-out tap of an activity entry or the floating button.
     * When login returns 130, the page opened is the one from the latest tap.
     */
    private String pendingUrl;
    private String pendingTitle;
    private String pendingContent;


    /**
     * Floating button: sends a tracking event with the float activity id and url, then opens that
     * page. With no stored TOKEN it starts login first.
     */
    @Event(R.id.btn_fab)
    private void btnFabOnclick(View view) {
        BehaviorImpl.f_43(floatSharedId, floatSharedUrl);
        toHomeFestivalUrlActivity(floatSharedUrl, floatSharedTitle, floatSharedContent);
    }

    /**
     * 排行榜
     *
     */
    @Event(R.id.lite_rank)
    private void toRankOnclick(View view){
        // Product ranking opens at index 0, with an empty org_id and mark_type 0. These are the
        // same extras and the same tracking call as the linear_item_0 case in linearItemOnclick.
        Intent cp = new Intent(getActivity(),RankProductTypesActivity.class);
        cp.putExtra("curr_indexes",0);
        cp.putExtra("org_id","");
        cp.putExtra("mark_type", 0);
        startActivity(cp);
        BehaviorImpl.f_16();
    }
    /**
     *收益对比
     *
     */
    @Event(R.id.lite_bsy)
    private void toBsyOnclick(View view){
        // Yield comparison opens with product type "1" and an empty ID, the same as the
        // linear_item_1 case.
        Intent it_bsy = new Intent(getActivity(), BsyActivity.class);
        it_bsy.putExtra("PRD_TYPE_ID", "1");
        it_bsy.putExtra("ID", "");
        startActivity(it_bsy);
        BehaviorImpl.f_17();
    }

    /**
     * 设为安全账户
     *
     */
    @Event(R.id.lite_safe)
    private void toSafeOnclick(View view){
        // A missing TOKEN sends the user to login with code HomeSafe. The tracking call below runs in
        // both cases.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(getActivity(), MyLoginActivity.class);
            it.putExtra("request_code", SysConstants.RequstCode.HomeSafe);
            startActivityForResult(it,SysConstants.RequstCode.HomeSafe);
        } else {
            startActivity(new Intent(getActivity(), FinsafeV2MainActivity.class));
        }
        BehaviorImpl.f_18();
    }
    /**
     * 记账
     *
     */
    @Event(R.id.lite_jz)
    private void toJzOnclick(View view){
        // This is the same login gate as toSafeOnclick, but it uses the MyInvest request code, so
        // after a matching login result onActivityResult continues to MyInvestActivity.
        String logionToken_jz = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken_jz)) {
            Intent it = new Intent(getActivity(), MyLoginActivity.class);
            it.putExtra("request_code", SysConstants.RequstCode.MyInvest);
            startActivityForResult(it,SysConstants.RequstCode.MyInvest);
        } else {
            startActivity(new Intent(getActivity(), MyInvestActivity.class));
        }
        BehaviorImpl.f_19();
    }

    /**
     * 活动
     *
     */
    @Event(R.id.lite_act)
    private void toActOnclick(View view) {
        // Uses the shared* values that getActBtnData stores. If that request has not yet succeeded
        // with a list, all three are null and are passed on as null.
        BehaviorImpl.f_20(sharedUrl);
        toHomeFestivalUrlActivity(sharedUrl, sharedTitle, sharedContent);
    }

    /**
     * Shared by the floating button and both activity entries. When logged in it opens
     * HomeFestivalUrlActivity at once. Otherwise it copies the three arguments into the pending*
     * fields before starting login with code 130, because onActivityResult has no access to these
     * arguments and rebuilds the page from the pending* copies.
     */
    private void toHomeFestivalUrlActivity(String sharedUrl, String sharedTitle, String sharedContent) {
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken)) {
            pendingUrl = sharedUrl;
            pendingTitle = sharedTitle;
            pendingContent = sharedContent;
            Intent it = new Intent(getActivity(), MyLoginActivity.class);
            it.putExtra("request_code", 130);
            startActivityForResult(it, 130);
        } else {
            Intent it = new Intent(getActivity(),HomeFestivalUrlActivity.class);
            it.putExtra("url",sharedUrl);
            it.putExtra("title",sharedTitle);
            it.putExtra("content",sharedContent);
            startActivity(it);
        }
    }

    /**
     * 顶部 搜索 图标
     * @param view
     */
    @Event(R.id.lite_ss)
    private void toSsOnclick(View view) {
        // Same target as the btn_search handler.
        startActivity(new Intent(getActivity(), RankSearchActivity.class));
    }

    /**
     * 顶部 加号
     * @param view
     */
    @Event(R.id.img_add_up)
    private void toAddUpOnclick(View view){
        // The popup is created once and reused. This path does not push isChecked before showing,
        // so the popup keeps whatever state getActBtnData's onFinished or toAddOnclick last gave
        // it.
        if (popWindow == null) {
            popWindow = new HomeAddPopWindow(getActivity(), this);
        }
        popWindow.show(ivAddUp);
        // Same tracking event as toAddOnclick.
        BehaviorImpl.f_10000("10","","","","B000A001","首页加号","");
    }
    /**
     * 悬浮 头像 右侧 提示已登录
     * @param view
     */
    @Event(R.id.to_login)
    private void toLoginOnclick(View view){
        // Login entry with request code 1111. When a TOKEN is already stored, it only shows a
        // toast.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(getActivity(), MyLoginActivity.class);
            it.putExtra("request_code", 1111);
            startActivityForResult(it, 1111);
        } else {
            ToastUtils.showShortToast("已登录");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs the result code to equal the request code. A login that returns any
        // other result code falls through all branches and nothing happens. After code 1111 both
        // grids reload, so concern flags are fetched for the new login, and the application-wide
        // red-package flag is set.
        if (requestCode == 1111 && resultCode == 1111) {
            leftPageData();
            rightPageData();
            MyApplication.isRedPackageTip = true;
        } else if (SysConstants.RequstCode.HomeSafe == requestCode && SysConstants.RequstCode.HomeSafe == resultCode) {
            // Login started from the safe-account entry (HomeSafe) continues to that screen; MyInvest
            // continues to the ledger screen.
            startActivity(new Intent(getActivity(), FinsafeV2MainActivity.class));
        } else if (SysConstants.RequstCode.MyInvest == requestCode && SysConstants.RequstCode.MyInvest == resultCode) {
            // Login that started from the ledger entry (MyInvest code) continues to the ledger
            // screen.
            startActivity(new Intent(getActivity(), MyInvestActivity.class));

        } else if (130 == requestCode
                && 130 == resultCode) {
            // 登陆成功 跳到 活动页面
            Intent it = new Intent(getActivity(),HomeFestivalUrlActivity.class);
            // After login with code 130, the page is built from the values kept when the entry
            // was tapped.
            it.putExtra("url",pendingUrl);
            it.putExtra("title",pendingTitle);
            it.putExtra("content",pendingContent);
            startActivity(it);
        }
    }

    /***点击小额精选*/
    @Event(R.id.home_tab_bank_tv_min)
    private void tabMinOnclick(View view){
        // The visibility switch comes first, then the tab's data is reloaded, so the grid just
        // shown is refreshed from the server.
        setMinViewSelectedTab();
        leftPageData();
        BehaviorImpl.f_21();
    }

    /***点击银行待售*/
    @Event(R.id.home_tab_bank_tv_large)
    private void tabLargeOnclick(View view){
        // Mirror of tabMinOnclick for the bank grid.
        setLargeViewSelectedTab();
        rightPageData();
        BehaviorImpl.f_22();
    }

    @Event(R.id.btn_search)
    private void searchOnclick(View view) {
        // Same target as the lite_ss toolbar icon.
        startActivity(new Intent(getActivity(), RankSearchActivity.class));
    }

    @Event(R.id.home_iv_add)
    private void toAddOnclick(View view) {
        if (popWindow == null) {
            popWindow = new HomeAddPopWindow(getActivity(), this);
        }
        // Pushes the current isChecked into the popup before showing, so its safe-account item
        // matches the shortcut row.
        popWindow.isChecked(isChecked);
        popWindow.show(ivAdd);
        BehaviorImpl.f_10000("10","","","","B000A001","首页加号","");
    }

    @Event({R.id.linear_item_0, R.id.linear_item_1, R.id.linear_item_2, R.id.linear_item_3, R.id.linear_item_4})
    private void linearItemOnclick(View view){
        // One handler for the five shortcut-row items. Cases 0 to 4 repeat the lite_* handlers of
        // the collapsed toolbar, including the same login gates, request codes and tracking calls.
        // A change to one of these must be mirrored there.
        switch (view.getId()){
            case R.id.linear_item_0://所有产品
                Intent cp = new Intent(getActivity(),RankProductTypesActivity.class);
                cp.putExtra("curr_indexes",0);
                cp.putExtra("org_id","");
                cp.putExtra("mark_type", 0);
                startActivity(cp);
                BehaviorImpl.f_16();
                break;
            case R.id.linear_item_1://收益对比
                Intent it_bsy = new Intent(getActivity(), BsyActivity.class);
                it_bsy.putExtra("PRD_TYPE_ID", "1");
                it_bsy.putExtra("ID", "");
                startActivity(it_bsy);
                BehaviorImpl.f_17();
                break;
            case R.id.linear_item_2://设置安全账户
                String logionToken = MyApplication.spUtils.getString("TOKEN", "");
                if(TextUtils.isEmpty(logionToken)) {
                    Intent it = new Intent(getActivity(), MyLoginActivity.class);
                    it.putExtra("request_code", SysConstants.RequstCode.HomeSafe);
                    startActivityForResult(it,SysConstants.RequstCode.HomeSafe);
                } else {
                    startActivity(new Intent(getActivity(), FinsafeV2MainActivity.class));
                }
                BehaviorImpl.f_18();
		break;
            case R.id.linear_item_3://我的记账
                String logionToken_jz = MyApplication.spUtils.getString("TOKEN", "");
                if(TextUtils.isEmpty(logionToken_jz)) {
                    Intent it = new Intent(getActivity(), MyLoginActivity.class);
                    it.putExtra("request_code", SysConstants.RequstCode.MyInvest);
                    startActivityForResult(it,SysConstants.RequstCode.MyInvest);
                } else {
                    startActivity(new Intent(getActivity(), MyInvestActivity.class));
                }
                BehaviorImpl.f_19();
                break;
            case R.id.linear_item_4:
                BehaviorImpl.f_20(sharedUrl);
                toHomeFestivalUrlActivity(sharedUrl, sharedTitle, sharedContent);
                break;
        }
    }

    /**
     * Creates the fragment with no arguments; all state is loaded in initView.
     */
    public static HomeFragment newInstance(){
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // mActivity comes from BaseV4Fragment. The status bar is tinted only when it is set.
        if(mActivity!=null){
            StatusBarUtil.setColor(mActivity,Color.parseColor("#95aeda"),0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the global registrations made in initView, so they do not keep a destroyed view
        // alive. The identity check leaves a newer HomeFragment alone if it has already registered
        // itself. The listener reset below, however, is unconditional.
        if (MyApplication.fragment == this) {
            MyApplication.fragment = null;
        }
        RankBankSharedActivity.setrefreshBsyHome(null);
    }

    private void initView() {
        // Fresh full-size FrameLayout params replace the layout's own, with only the top margin
        // changed.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, BarUtils.getStatusBarHeight(mActivity),0,0);
        top_coord.setLayoutParams(lp);

        // The status bar scrim and the toolbar fade listener are set before any data arrives.
        initZFB();

        // Registered globally and as RankBankSharedActivity's refresh listener, so onRefreshHome
        // can reload both grids from there. onDestroyView removes both references.
        MyApplication.fragment = this;
        //设置监听
        RankBankSharedActivity.setrefreshBsyHome(this);

        // Sets the shortcut widths before the activity item's visibility is changed by
        // getActBtnData.
        setTopViewWidth();

        //bind点击回调滚动方法
        homeTableView.bindView(homeTableViewHeader.getHsvHead());
        //获取是否显示安全账户
        setCheckStatus();
        //初始化页面
        initBankMin();
        // Both grids must exist before getCacheGridData and the network loads, which write into
        // mListMin, mListLarge and their adapters.
        initBankLarge();
        //获取缓存数据
        getCacheGridData();
        //网络获取数据
        leftPageData();
        // The network loads start right after the cached rows are shown, so the fresh data
        // replaces the cache when it arrives.
        rightPageData();
        //获取活动信息
        getActBtnData();
        // 获取悬浮框
        getFabBtnData();
    }

    /**
     * Whether the safe-account entries (shortcut item, toolbar icon and popup item) are shown.
     * setCheckStatus seeds it from the stored CHK_STATUS, and each getActBtnData response head
     * overwrites it.
     */
    private boolean isChecked = false;

    private void getFabBtnData() {
        // Type "2" fetches the floating-button activity, and only the first list entry is used. A
        // CODE other than "0" leaves the button unchanged, and errors and cancels are ignored.
        CalvovexApi.GET_ACTIVITY_BUTTON_LIST("2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("zills_top", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    String retDataJson = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> retMap = JsonUtil.parseJsonStr(retDataJson);
                    String retListStr = retMap.get("ACT_BUTTON_LIST");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);
                    if (retList != null && retList.size() > 0) {
                        Map<String, String> item = retList.get(0);
                        // The relative image path from the response is appended to the image host.
                        String act_img_url_float = CalvovexApi.CALVOVEX_IMG_URL + item.get("ACT_IMG_URL_FLOAT");
                        String actUrl = item.get("ACT_URL");
                        String actTitle = item.get("ACT_TITLE");
                        String actDesc = item.get("ACT_MEMO");
                        String actId = item.get("ID");

                        floatSharedUrl = actUrl;
                        floatSharedTitle = actTitle;
                        floatSharedContent = actDesc;
                        floatSharedId = actId;
                        // Stretches the image to the button with 3 dp rounded corners, allows
                        // GIFs, and turns the memory cache off.
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .setIgnoreGif(false)
                                .setRadius(SizeUtils.dp2px(3f))
                                .setCrop(true)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(mBtnFab, act_img_url_float, imageOptions);
                        mBtnFab.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing list hides the floating button. The float* fields
                        // keep any earlier values.
                        mBtnFab.setVisibility(View.GONE);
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
     * Only a stored "1" turns the safe-account entries on; anything else, including a missing
     * value, turns them off. This is only the starting value: getActBtnData replaces it from the
     * server response.
     */
    private void setCheckStatus() {
        String checkStatus = MyApplication.spUtils.getString("CHK_STATUS");
        if ("1".equals(checkStatus)) {
            isChecked = true;
        } else {
            isChecked = false;
        }
    }

    private void initZFB() {
        // 设置状态栏遮罩颜色
        collapsingToolbarLayout .setStatusBarScrimColor(Color.parseColor("#1984D1"));

        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses, down to minus getTotalScrollRange().
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully expanded shows toolbar1 opaque. Fully collapsed shows toolbar2 with every
                // collapsed icon at alpha 255.
                if (verticalOffset == 0) {
                    mToolbar1.setVisibility(View.VISIBLE);
                    mToolbar2.setVisibility(View.GONE);
                    setToolbar1Alpha(255);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mToolbar1.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                    setToolbar2Alpha(255);
                } else {
                    // In between, toolbar1 fades by one alpha step per scrolled pixel. At offset
                    // -100 the alpha is 155. Past 255 px the alpha would drop below 0, so toolbar2
                    // takes over at full opacity even though the bar is not fully collapsed.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        mToolbar1.setVisibility(View.GONE);
                        mToolbar2.setVisibility(View.VISIBLE);
                        setToolbar2Alpha(255);
                    } else {
                        mToolbar1.setVisibility(View.VISIBLE);
                        mToolbar2.setVisibility(View.GONE);
                        setToolbar1Alpha(alpha);
                    }

                }
            }
        });
    }

    private void getActBtnData() {
        // An empty type fetches the toolbar activity entry. CHK_STATUS is read from the head
        // before the CODE check, so it updates isChecked even when CODE is not "0".
        CalvovexApi.GET_ACTIVITY_BUTTON_LIST("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("zills", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                String showSafeType = headMap.get("CHK_STATUS");
                if ("1".equals(showSafeType)) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
                //解析数据
                if ("0".equals(code)) {
                    String retDataJson = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> retMap = JsonUtil.parseJsonStr(retDataJson);
                    String retListStr = retMap.get("ACT_BUTTON_LIST");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);
                    if (retList != null && retList.size() > 0) {
                        Map<String, String> item = retList.get(0);
                        // ACT_IMG_URL is used for the shortcut-row icon and ACT_IMG_URL_TOP for
                        // the collapsed-toolbar icon. Both are prefixed with the image host.
                        String actLogo = CalvovexApi.CALVOVEX_IMG_URL + item.get("ACT_IMG_URL");
                        String actLogoTop = CalvovexApi.CALVOVEX_IMG_URL + item.get("ACT_IMG_URL_TOP");
                        String actUrl = item.get("ACT_URL");
                        String actWord = item.get("ACT_WORD");
                        String actWordColor = item.get("ACT_WORD_COLOR");
                        String actTitle = item.get("ACT_TITLE");
                        String actDesc = item.get("ACT_MEMO");
                        //设置显示
                        linear_item_4.setVisibility(View.VISIBLE);
                        // An empty ACT_WORD clears the subtitle rather than leaving text from an
                        // earlier response.
                        if(StringUtils.isEmpty(actWord)){
                            linear_item_4_tv.setText("");
                        }else{
                            linear_item_4_tv.setText(""+actWord);
                        }
                        // ACT_WORD_COLOR must be a color string such as #RRGGBB. A missing or
                        // malformed value leaves the current text color.
                        if (!TextUtils.isEmpty(actWordColor)) {
                            try {
                                linear_item_4_tv.setTextColor(Color.parseColor(actWordColor));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        mLiteAct.setVisibility(View.VISIBLE);

                        // Loading and failure both show the bundled activity icon, so a slow or
                        // broken image still shows the default icon in that slot.
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setIgnoreGif(false)
                                .setCrop(true)
                                .setFailureDrawableId(R.mipmap.icon_home_top_act)
                                .setLoadingDrawableId(R.mipmap.icon_home_top_act)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(linear_item_4_icon,actLogo,imageOptions);
                        ImageOptions imageOptionsTop = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setIgnoreGif(false)
                                .setCrop(true)
                                .setFailureDrawableId(R.mipmap.icon_home_lite_act)
                                .setLoadingDrawableId(R.mipmap.icon_home_lite_act)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(mLiteAct,actLogoTop,imageOptionsTop);

                        // Stored only for a non-empty list. The empty-list branch hides the
                        // entries but leaves any earlier shared* values in place.
                        sharedUrl = actUrl;
                        sharedTitle = actTitle;
                        sharedContent = actDesc;
                    } else {
                        // INVISIBLE keeps the shortcut item's slot in the row, while GONE takes
                        // the toolbar icon out of the layout.
                        linear_item_4.setVisibility(View.INVISIBLE);
                        mLiteAct.setVisibility(View.GONE);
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
                // onFinished runs after success, error or cancel, so the safe-account entries
                // always follow isChecked. After a failure, that is the value from setCheckStatus
                // or from the previous response. Creating the popup here also means toAddUpOnclick
                // later shows it with the right state.
                if (isChecked) {
                    linear_item_2.setVisibility(View.VISIBLE);
                    mLiteSafe.setVisibility(View.VISIBLE);
                    if (popWindow == null) {
                        popWindow = new HomeAddPopWindow(getActivity(), HomeFragment.this);
                    }
                    popWindow.isChecked(true);
                } else {
                    linear_item_2.setVisibility(View.GONE);
                    mLiteSafe.setVisibility(View.GONE);
                    if (popWindow == null) {
                        popWindow = new HomeAddPopWindow(getActivity(), HomeFragment.this);
                    }
                    popWindow.isChecked(false);
                }
            }
        });
    }

    private void getCacheGridData(){
        // The key includes the app version code, so each new version starts with an empty cache.
        // For example, version 12 gives "sp_home_grid_data12_1". Key _1 holds the last raw
        // small-amount response written by leftPageData, and _2 the bank response written by
        // rightPageData.
        String spGridDataKey1 = "sp_home_grid_data" + AppUtils.getAppVersionCode(getActivity()) + "_1";
        String valueData1 = sp.getString(spGridDataKey1);
        if(!TextUtils.isEmpty(valueData1)){
            // The cached text is parsed exactly like a live response. Only a CODE "0" response
            // with a non-empty list replaces the grid rows.
            String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(valueData1).get("head")).get("CODE");
            if("0".equals(code)){
                //获取SMALL_DATE
                String dataStr = JsonUtil.parseJsonStr(valueData1).get("data");
                String SMALL_DATEs = JsonUtil.parseJsonStr(dataStr).get("SMALL_DATE");
                List<Map<String, String>> SMALL_DATE = JsonUtil.parseJsonStrToListmap(SMALL_DATEs);
                if(SMALL_DATE!=null && SMALL_DATE.size()>0){
                    mListMin.clear();
                    mListMin.addAll(SMALL_DATE);
                    mMinAdapter.notifyDataSetChanged();
                }
            }
        }

        // Bank grid cache, the same rules as the _1 block above.
        String spGridDataKey2 = "sp_home_grid_data" + AppUtils.getAppVersionCode(getActivity()) + "_2";
        String valueData2 = sp.getString(spGridDataKey2);
        if(!TextUtils.isEmpty(valueData2)){
            String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(valueData2).get("head")).get("CODE");
            if("0".equals(code)){
                //获取FUND_DATE
                String dataStr = JsonUtil.parseJsonStr(valueData2).get("data");
                String FUND_DATEs = JsonUtil.parseJsonStr(dataStr).get("FUND_DATE");
                List<Map<String, String>> FUND_DATE = JsonUtil.parseJsonStrToListmap(FUND_DATEs);
                if(FUND_DATE!=null && FUND_DATE.size()>0){
                    mListLarge.clear();
                    mListLarge.addAll(FUND_DATE);
                    mLargeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void initBankMin() {
        recyclerViewMin = (RecyclerView) homeTableView.getChildById(R.id.recycler_view_min);
        // Indices 5 to 10 cover the bracketed "(1分起)" suffix of the 10-character title. The suffix
        // is drawn at 14 dp (true means dip units), and the title keeps the view's own size.
        SpannableString sbs = new SpannableString("小额理财榜(1分起)");
        sbs.setSpan(new AbsoluteSizeSpan(14, true), 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewMin.setText(sbs);
        //初始化列表数据
        mListMin = new ArrayList<>();
        //网格布局
        HomeGridLayoutManager gridLayoutManager = new HomeGridLayoutManager(getContext(), 6);
        gridLayoutManager.setScrollEnabled(false);
        recyclerViewMin.setLayoutManager(gridLayoutManager);
        //设置适配器
        mMinAdapter = new HomeAdapter(mListMin, getContext());
        recyclerViewMin.setAdapter(mMinAdapter);
    }

    public void initBankLarge() {
        recyclerViewLarge = (RecyclerView) homeTableView.getChildById(R.id.recycler_view);
        SpannableString sbs = new SpannableString("银行理财榜(5万起)");
        // Same span as the small-amount title: characters 5 to 10 are the bracketed "(5万起)" part.
        sbs.setSpan(new AbsoluteSizeSpan(14, true), 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLarge.setText(sbs);

        //初始化列表数据
        mListLarge = new ArrayList<>();
        //网格布局
        HomeGridLayoutManager gridLayoutManager = new HomeGridLayoutManager(getContext(), 6);
        gridLayoutManager.setScrollEnabled(false);
        recyclerViewLarge.setLayoutManager(gridLayoutManager);
        //设置适配器
        mLargeAdapter = new HomeAdapter(mListLarge, getContext());
        recyclerViewLarge.setAdapter(mLargeAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the message dots, the login label and avatar, the activity entry
        // and the floating button.
        processNewInfor();
        refreshLoginState();
        //获取活动信息
        getActBtnData();
        // 获取悬浮框
        getFabBtnData();
        // The grid reload is delayed by 1.5 s through loadData. setUserVisibleHint posts the same
        // runnable, and only its hidden branch removes it, so a resume and a visibility change can
        // each queue a reload.
        mHandler.postDelayed(loadData,1500);
    }

    public void refreshLoginState(){
        // Logged out shows the default avatar and "登录". Logged in shows "已登录" and fetches the
        // avatar from the server on every call.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken)) {
            mLoginText.setText("登录");
            iv_head.setImageResource(R.mipmap.icon_home_person);
        } else {
            mLoginText.setText("已登录");
            getPersonDatas();

        }
    }



    /**
     * 判断该Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility callback, which can run before the view exists. The login refresh is
        // guarded by the mLoginText null check, while the requests and the delayed load are still
        // started.
        if (isVisibleToUser){
            //判断是否初始化了mLoginText
            if(mLoginText!=null){
                refreshLoginState();
            }
            //获取活动信息
            getActBtnData();
            // 获取悬浮框
            getFabBtnData();
            //延时加载首页产品数据
            mHandler.postDelayed(loadData, 1500);
        }else {
            //移除handler
            mHandler.removeCallbacks(loadData);
        }
    }


    /**
     * Latest first-entry ids from processNewInfor. callNewMsgViewClick saves them as seen. They
     * stay null until that request succeeds.
     */
    String _sysID;
    String _prdID;
    String _actID;

    private void getPersonDatas() {
        // The body is a single form field, param_key, holding JSON {head, param}. param.TYPE is
        // GET_PSON_INFO, and head comes from CommonParam.headParam for the same type.
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("TYPE", "GET_PSON_INFO");
        Map<String,Map<String,Object>> listMap = new HashMap<String,Map<String,Object>>();
        listMap.put("head",CommonParam.headParam("GET_PSON_INFO"));
        listMap.put("param",paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // There is no CODE check: the avatar is bound from data.HEAD_ING_URL whatever the
                // head says. Loading and failure show the bundled pic drawable.
                Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                Log.e("我的资料result详情", "" + result);

                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setRadius(DensityUtil.dip2px(1.6843176E7f))
                        .setIgnoreGif(false)
                        .setCrop(true)
                        .setFailureDrawableId(R.mipmap.pic)
                        .setLoadingDrawableId(R.mipmap.pic)
                        .build();
                x.image().bind(iv_head, CalvovexApi.CALVOVEX_IMG_URL +resultListMap.get("HEAD_ING_URL"), imageOptions);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.e("我的资料result详情", "异常");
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
     * Handler() binds to the Looper of the thread that constructs the fragment. loadData runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Delayed reload of both grids, posted by onResume and setUserVisibleHint and removed when the
     * fragment becomes hidden.
     */
    private Runnable loadData = new Runnable() {
        @Override
        public void run() {
            leftPageData();
            rightPageData();
        }
    };

    /**
     * 获取左边的推荐数据
     */
    private void leftPageData() {
        // Type "1" is the small-amount ranking. The raw response is cached before the CODE check,
        // so getCacheGridData may later read a failed response; it then skips it.
        CalvovexApi.home_GET_PRD_RANK_HOME_PAGE("1",new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AH",result);
                Logger.json(result);
                String spGridDataKey1 = "sp_home_grid_data" + AppUtils.getAppVersionCode(getActivity()) + "_1";
                sp.putString(spGridDataKey1, result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if("0".equals(code)){
                    //获取SMALL_DATE
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    String SMALL_DATEs = JsonUtil.parseJsonStr(dataStr).get("SMALL_DATE");
                    List<Map<String, String>> SMALL_DATE = JsonUtil.parseJsonStrToListmap(SMALL_DATEs);
                    if(SMALL_DATE!=null && SMALL_DATE.size()>0){
                        mListMin.clear();
                        mListMin.addAll(SMALL_DATE);
                        // When logged out, the grid redraws at once. When logged in, the redraw is
                        // left to leftAttention, which first merges the member's IS_CONCERN flags
                        // into the rows.
                        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
                        if(TextUtils.isEmpty(logionToken)) {
                            mMinAdapter.notifyDataSetChanged();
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
                //获取左侧数据后，再加载左侧关注状态
                leftAttention();
            }
        });
    }

    /**
     * 获取左边是否选择的数据
     */
    private void leftAttention() {
        CalvovexApi.home_GET_PRD_HOME_PAGE_MEM_CONCERN("1",new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("GGG",result);
                //监听code
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if("0".equals(code)){
                    //获取MEM_CONCERN_DATA
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    String SMALL_DATEs = JsonUtil.parseJsonStr(dataStr).get("MEM_CONCERN_DATA");
                    List<Map<String, String>> SMALL_DATE_Atten = JsonUtil.parseJsonStrToListmap(SMALL_DATEs);

                    // For each grid row, every concern entry with the same ID copies its
                    // IS_CONCERN onto the row, and with duplicate IDs the last match wins. For
                    // example, row {ID:"7"} and entry {ID:"7", IS_CONCERN:"1"} leave the row with
                    // IS_CONCERN "1". Rows with no match keep their earlier value.
                    for ( int i=0;i<mListMin.size();i++){
                        for ( int j=0;j<SMALL_DATE_Atten.size();j++){
                            if(SMALL_DATE_Atten.get(j).get("ID").equals(mListMin.get(i).get("ID"))){
                                mListMin.get(i).put("IS_CONCERN",SMALL_DATE_Atten.get(j).get("IS_CONCERN"));
                            }
                        }
                    }

                    mMinAdapter.notifyDataSetChanged();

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
                // Redraws even when the concern request failed, so rows refilled by leftPageData
                // while logged in still appear.
                mMinAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取右边的推荐数据
     */
    private void rightPageData() {
        // Type "2" is the bank ranking, handled the same way as leftPageData: cache first, refill
        // on CODE "0", immediate redraw only when logged out.
        CalvovexApi.home_GET_PRD_RANK_HOME_PAGE("2",new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AH2",result);
                Logger.json(result);
                String spGridDataKey2 = "sp_home_grid_data" + AppUtils.getAppVersionCode(getActivity()) + "_2";
                sp.putString(spGridDataKey2, result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if("0".equals(code)){
                    //获取FUND_DATE
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    String FUND_DATEs = JsonUtil.parseJsonStr(dataStr).get("FUND_DATE");
                    List<Map<String, String>> FUND_DATE = JsonUtil.parseJsonStrToListmap(FUND_DATEs);
                    if(FUND_DATE!=null && FUND_DATE.size()>0){
                        mListLarge.clear();
                        mListLarge.addAll(FUND_DATE);
                        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
                        if(TextUtils.isEmpty(logionToken)) {
                            mLargeAdapter.notifyDataSetChanged();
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
                //获取右侧数据后，再加载右侧关注状态
                rightAttention();
            }
        });
    }

    /**
     * 获取右边是否选择的数据
     */
    private void rightAttention() {
        CalvovexApi.home_GET_PRD_HOME_PAGE_MEM_CONCERN("2",new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //监听code
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                //获取MEM_CONCERN_DATA
                String dataStr = JsonUtil.parseJsonStr(result).get("data");
                String FUND_DATEs = JsonUtil.parseJsonStr(dataStr).get("MEM_CONCERN_DATA");
                List<Map<String, String>> SMALL_DATE_Atten = JsonUtil.parseJsonStrToListmap(FUND_DATEs);

                // Same merge for the bank list. It runs whatever head CODE the response carries,
                // whenever MEM_CONCERN_DATA parses to a list.
                if (SMALL_DATE_Atten != null) {
                for ( int i=0;i<mListLarge.size();i++){
                    for ( int j=0;j<SMALL_DATE_Atten.size();j++){
                        if(SMALL_DATE_Atten.get(j).get("ID").equals(mListLarge.get(i).get("ID"))){
                            mListLarge.get(i).put("IS_CONCERN",SMALL_DATE_Atten.get(j).get("IS_CONCERN"));
                        }
                    }
                }
                }
                // After a fresh load while logged in, the bank grid is redrawn here, or in
                // onFinished when this request fails.
                mLargeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mLargeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新首页
     */
    @Override
    public void onRefreshHome() {
        // Entry point of the RankBankSharedActivity refresh listener; it reloads both grids and
        // their concern flags.
        leftPageData();
        rightPageData();
    }
    public void setToolbar1Alpha(int alpha) {
    }

    public void setToolbar2Alpha(int alpha) {
        // Sets the alpha (0 to 255) on each collapsed-toolbar icon's current drawable.
        // onOffsetChanged only ever passes 255 here.
        mLiteRank.getDrawable().setAlpha(alpha);
        mLiteBsy.getDrawable().setAlpha(alpha);
        mLiteSafe.getDrawable().setAlpha(alpha);
        ivAddUp.getDrawable().setAlpha(alpha);

        mLiteAct.getDrawable().setAlpha(alpha);
        mLiteJz.getDrawable().setAlpha(alpha);
        mLiteSs.getDrawable().setAlpha(alpha);
    }
    /**
     * 设置小额精选选项样式
     */
    public void setMinViewSelectedTab() {
        // The selected tab gets the blue title and visible underline, and its grid is shown. The
        // other tab greys out, its underline stays in layout as INVISIBLE, and its grid is removed
        // with GONE.
        textViewMin.setTextColor(Color.parseColor("#0071B8"));
        lineViewMin.setVisibility(View.VISIBLE);
        recyclerViewMin.setVisibility(View.VISIBLE);

        textViewLarge.setTextColor(Color.parseColor("#444444"));
        lineViewLarge.setVisibility(View.INVISIBLE);
        recyclerViewLarge.setVisibility(View.GONE);
    }

    /**
     * 设置银行待售选项样式
     */
    public void setLargeViewSelectedTab() {
        // Mirror of setMinViewSelectedTab with the roles swapped.
        textViewMin.setTextColor(Color.parseColor("#444444"));
        lineViewMin.setVisibility(View.INVISIBLE);
        recyclerViewMin.setVisibility(View.GONE);

        textViewLarge.setTextColor(Color.parseColor("#0071B8"));
        lineViewLarge.setVisibility(View.VISIBLE);
        recyclerViewLarge.setVisibility(View.VISIBLE);
    }

    /**
     * 顶部快捷工具栏自适应屏幕宽度
     */
    public void setTopViewWidth() {
        //获得各个item的宽度
        int childWidth = ScreenUtils.getScreenWidth()/TOP_ICON_NUMBER;
        // Screen width is split into TOP_ICON_NUMBER equal slots by integer division, so 1080 px
        // gives 216 px per child. Each child must be a LinearLayout, and the width is written into
        // its existing layout params.
        if(llTopView.getChildCount()>0){
            for (int i = 0; i < llTopView.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) llTopView.getChildAt(i);
                childView.getLayoutParams().width = childWidth;
            }
        }
    }

    /**
     * 处理新消息信息
     */
    public void processNewInfor() {
        // Logged out always hides the dots without a request. Logged in compares the server's
        // latest ids with those the member last saw.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if(TextUtils.isEmpty(logionToken)) {
            processNewInforResult(false);
        } else {

            CalvovexApi.home_PRD_ACT_SYS_INFO(new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.i(TAG, "JSON: " + result);
                        Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                        String s = headMap.get("CODE");

                        Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                        String pushVolistStr = resultListMap.get("pushVolist");
                        String actInfoVolistStr = resultListMap.get("actInfoVolist");
                        String sysVolistStr = resultListMap.get("sysVolist");

                        List<Map<String, String>> pushVolist = JsonUtil.parseJsonStrToListmap(pushVolistStr);
                        List<Map<String, String>> actInfoVolist = JsonUtil.parseJsonStrToListmap(actInfoVolistStr);
                        List<Map<String, String>> sysVolist = JsonUtil.parseJsonStrToListmap(sysVolistStr);

                        // The last-seen ids are stored per member through getLoginID. A missing id
                        // reads as "", so any non-empty server id then differs from it.
                        String sysID = MyApplication.spUtils.getString(getLoginID("SYS_ID"));
                        if(StringUtils.isEmpty(sysID))sysID = "";
                        String prdID = MyApplication.spUtils.getString(getLoginID("PRD_ID"));
                        if(StringUtils.isEmpty(prdID))prdID = "";
                        String actID = MyApplication.spUtils.getString(getLoginID("ACT_ID"));
                        if(StringUtils.isEmpty(actID))actID = "";

                        // Only the first entry of each list counts. An empty or missing list, or a
                        // missing value, reads as "".
                        _sysID = firstValue(sysVolist, "id");
                        _sysID = StringUtils.isEmpty(_sysID)?"":_sysID ;
                        _prdID = firstValue(pushVolist, "id");
                        _prdID = StringUtils.isEmpty(_prdID)?"":_prdID ;
                        _actID = firstValue(actInfoVolist, "id");
                        _actID = StringUtils.isEmpty(_actID)?"":_actID ;

                        Log.i(TAG, "RED: " + sysID +" "+ prdID +" "+ actID + "  :    " + _sysID +" "+ _prdID +" "+ _actID);

                        // A message type counts as new when its first entry has readNum "1" and
                        // its id differs from the stored one. For example, stored SYS_ID "5" with
                        // sysVolist[0] = {id:"6", readNum:"1"} is new, while id "5" or readNum "0"
                        // is not. Any one type being new shows the dots.
                        boolean hasNewInfor =
                                ("1".equals(firstValue(sysVolist, "readNum")) && !sysID.equals(_sysID)) ||
                                        ("1".equals(firstValue(pushVolist, "readNum")) && !prdID.equals(_prdID)) ||
                                        ("1".equals(firstValue(actInfoVolist, "readNum")) && !actID.equals(_actID));

                        processNewInforResult(hasNewInfor);
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
    }

    /**
     * 处理新消息结果
     * @param hasNewInfor
     */
    private void processNewInforResult(boolean hasNewInfor) {
        // The same visibility drives the large dot, the small dot and the popup's dot; the popup
        // is updated only once it exists.
        int i = hasNewInfor?View.VISIBLE:View.GONE;
        mNewMsg.setVisibility(i);
        mSmallNewMsg.setVisibility(i);
        if(popWindow!=null) {
            popWindow.setHasNewInfor(i);
        }
    }


    /**
     * Appends the stored MEMBER_ID to the key, so each member keeps separate seen ids. For
     * example, "SYS_ID" with member 42 becomes "SYS_ID42". Without a member it stays "SYS_ID".
     */
    private String getLoginID(String id) {
        String phone = MyApplication.spUtils.getString("MEMBER_ID", "");
        return StringUtils.isEmpty(phone)? id: id + phone;
    }

    private String firstValue(List<Map<String, String>> list, String key) {
        // Returns the key's value from the first map as a string, or "" when the list is null or
        // empty, the first map is null, or the key is absent.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return "";
        }
        Object value = list.get(0).get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public void callNewMsgViewClick() {
        // Saves the ids from the last processNewInfor as seen for this member and hides the dots
        // at once. The next check then finds them equal and shows nothing until a server id
        // changes. Before any successful check, the stored values are the null fields.
        MyApplication.spUtils.putString(getLoginID("SYS_ID"),_sysID);
        MyApplication.spUtils.putString(getLoginID("PRD_ID"),_prdID);
        MyApplication.spUtils.putString(getLoginID("ACT_ID"),_actID);
        processNewInforResult(false);
    }

    /**
     * Set at construction to the same MyApplication.spUtils instance and used for the grid cache
     * keys.
     */
    SpUtils sp = MyApplication.spUtils;


}
