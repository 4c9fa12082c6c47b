/*
 * Shows the club tab: a pager of three child fragments switched by three tab rows, under a title
 * banner image. onActivityCreated runs init first, which wires the click listeners and the pager,
 * and then httpPost, which fetches the banner list. The first ADV_LIST entry supplies the banner
 * image and TOUCH_TYPE. onClick reads TOUCH_TYPE and that same entry to decide whether tapping the
 * banner opens a web page, the login screen or a movie page. changeTabImage keeps the tab
 * highlight in step with the current page, whether it changed by a swipe or by a tab click.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.fragment.club.ArtFragment;
import com.bs.finance.fragment.club.SportsFragment;
import com.bs.finance.fragment.club.TravelFragment;
import com.bs.finance.ui.club.ClubTitleWebViewActivity;
import com.bs.finance.ui.club.ClubWebViewActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 俱乐部
 *
 */
@ContentView(R.layout.fragment_club)
public class ClubFragment extends BaseV4Fragment implements View.OnClickListener {


    @ViewInject(R.id.viewpage)
    private ViewPager    mPageVp;
    @ViewInject(R.id.ll_ys)
    private LinearLayout ll_ys;//运动
    @ViewInject(R.id.ll_ty)
    private LinearLayout ll_ty;//娱乐
    @ViewInject(R.id.ll_lx)
    private LinearLayout ll_lx;//旅行

    @ViewInject(R.id.tv_ys)
    private TextView tv_ys;
    @ViewInject(R.id.tv_ty)
    private TextView tv_ty;
    @ViewInject(R.id.tv_lx)
    private TextView tv_lx;
    @ViewInject(R.id.v_ys)
    private View v_ys;
    @ViewInject(R.id.v_ty)
    private View v_ty;
    @ViewInject(R.id.v_lx)
    private View v_lx;
    @ViewInject(R.id.title_iv)
    private ImageView title_iv;

    /**
     * Pager positions follow insertion order: 0 is SportsFragment, 1 is ArtFragment and 2 is
     * TravelFragment. onClick and changeTabImage rely on these same indices.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    /**
     * Holds the parsed ADV_LIST from the last successful response and is null until then; only
     * element 0 is ever read.
     */
    List<Map<String, String>> getListMap;
    /**
     * Action code of the first banner entry: "2" opens a web page, "3" opens login, "4" opens a
     * movie page, and null or any other value makes a tap do nothing.
     */
    String TOUCH_TYPE;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the login started from the title image when TOUCH_TYPE is "3". Its
        // results need nothing here.
        switch (requestCode) {
            case 2:
                switch (resultCode) {
                    case 2:
                        break;
                }

                break;
        }
    }

    public static ClubFragment newInstance() {
        ClubFragment fragment = new ClubFragment();
        return fragment;
    }

    /**
     * init must come before httpPost so the banner already has its click listener and the pager is
     * set when the asynchronous response lands.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        httpPost();


    }

    private void init() {
        ll_ys.setOnClickListener(this);
        ll_lx.setOnClickListener(this);
        ll_ty.setOnClickListener(this);
        title_iv.setOnClickListener(this);//标题
        // Clearing first keeps the list at exactly three pages if init runs again on the same
        // instance, instead of appending duplicates.
        mFragmentList.clear();
        mFragmentList.add(SportsFragment.newInstance());
        mFragmentList.add(ArtFragment.newInstance());
        mFragmentList.add(TravelFragment.newInstance());


        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than in the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // A limit of 3 covers both pages beside the visible one, so none of the three child
        // fragments is torn down when the user swipes.
        mPageVp.setOffscreenPageLimit(3);
        // Only onPageSelected does work, so a swipe updates the tab highlight to match the new
        // page.
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Posts a single form field, param_key, whose value is the JSON {"head":
     * headParam("REQ_TYPE_INDEX"), "param": {"TYPE": "REQ_TYPE_INDEX"}} sent to CALVOVEX_CLUB_URL.
     * The reply is handled later on the xUtils callback.
     */
    private void httpPost() {
        String url = CalvovexApi.CALVOVEX_CLUB_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "REQ_TYPE_INDEX");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_INDEX"));
        listMap.put("param", paramMap);
        Log.e("Club传参详情", JSON.toJSONString(listMap));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("Club传参详情 --",params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is unpacked in layers: the outer JSON is parsed, its "data" value
                // is parsed again into a map, and that map's ADV_LIST value is parsed into a list
                // of maps.
                Map<String, String> resultListMap = JsonUtil.parseJsonStr(
                        JsonUtil.parseJsonStr(result).get("data"));
                Log.e("Club传参详情 result详情",result+"");
                getListMap = JsonUtil.parseJsonStrToListmap(resultListMap.get("ADV_LIST"));
                // With an empty list the banner keeps its layout image and TOUCH_TYPE keeps its
                // previous value.
                if (getListMap.size() > 0) {
                    // Loading and failure both use club_title, so the default banner stays visible
                    // while the image loads or if the download fails.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setLoadingDrawableId(R.mipmap.club_title)

                            .setFailureDrawableId(R.mipmap.club_title)
                            .build();
                    // IMG_URL is appended as-is to CLUB_IMG_URL. For example, an IMG_URL of
                    // "a.png" becomes CLUB_IMG_URL + "a.png".
                    x.image().bind(
                            title_iv,
                            CalvovexApi.CLUB_IMG_URL + getListMap.get(0).get("IMG_URL"),
                            imageOptions);
                    TOUCH_TYPE = getListMap.get(0).get("TOUCH_TYPE");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the banner, getListMap and TOUCH_TYPE keep
                // their earlier state.
                ToastUtils.showLongToast(x.app().getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void InitImageView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv://标题
                // TOUCH_TYPE is set only after getListMap has at least one entry, so this null
                // check also guarantees that getListMap.get(0) below has data. Taps before the
                // list loads are ignored.
                if (TOUCH_TYPE != null) {
                    if (TOUCH_TYPE.equals("2")) { //H5
                        Intent intent = new Intent(getActivity(),
                                ClubTitleWebViewActivity.class);
                        // The URL travels under the key "conetxt", and the receiving activity must
                        // read that exact key.
                        intent.putExtra("conetxt",
                                getListMap.get(0).get("TOUCH_URL"));
                        startActivity(intent);

                    } else if (TOUCH_TYPE.equals("3")) { //登陆
                        String mToken = MyApplication.spUtils
                                .getString("TOKEN");
                        // Login opens only when no token is stored; for a user who is already
                        // logged in, a "3" banner does nothing. Request code 2 matches the case
                        // handled in onActivityResult.
                        if (null == mToken || "".equals(mToken)) {
                            Intent it = new Intent(mActivity, MyLoginActivity.class);
                            it.putExtra("request_code", 2);
                            startActivityForResult(it, 2);
                        }
                    } else if (TOUCH_TYPE.equals("4")) { //电影h5详情
                        Intent intent= new Intent(getActivity(),
                                ClubWebViewActivity.class);
                        intent.putExtra("id",getListMap.get(0).get("MOVIE_ID"));
                        startActivity(intent);
                    }
                }
                break;
            // setCurrentItem fires onPageSelected only when the page actually changes, so the
            // direct changeTabImage call also covers a tap on the tab that is already showing.
            case R.id.ll_ty://娱乐
                mPageVp.setCurrentItem(1);
                changeTabImage(1);
                break;
            case R.id.ll_ys://运动
                mPageVp.setCurrentItem(0);
                changeTabImage(0);
                break;
            case R.id.ll_lx://旅行
                mPageVp.setCurrentItem(2);
                changeTabImage(2);
                break;


        }
    }

    /**
     * Highlights the tab for index 0, 1 or 2 with tab_font_color on its text and underline, and
     * resets the other two to _666666 text on an ffffff underline. Any other index leaves every
     * tab unchanged.
     */
    private void changeTabImage(int index) {
        switch (index) {
            case 0:
                tv_ys.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_ys.setBackgroundColor(getResources().getColor(R.color.tab_font_color));

                tv_ty.setTextColor(getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(getResources().getColor(R.color.ffffff));

                tv_lx.setTextColor(getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 1:
                tv_ys.setTextColor(getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(getResources().getColor(R.color.ffffff));

                tv_ty.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_ty.setBackgroundColor(getResources().getColor(R.color.tab_font_color));

                tv_lx.setTextColor(getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 2:
                tv_ys.setTextColor(getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(getResources().getColor(R.color.ffffff));

                tv_ty.setTextColor(getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(getResources().getColor(R.color.ffffff));

                tv_lx.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_lx.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                break;
        }
    }

}
