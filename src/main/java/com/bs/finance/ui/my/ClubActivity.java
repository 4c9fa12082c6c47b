/*
 * Shows a three-page ViewPager of club fragments under a row of three tab layouts, plus a header
 * image whose picture and tap action come from a server request. Tapping a tab layout and swiping
 * both end in changeTabImage, which recolors the matching label and underline, so the pager and
 * the tab colors stay in step. initData posts a request, and its response fills getListMap and
 * TOUCH_TYPE from the first ADV_LIST entry. onClick reads those two fields when the header image
 * is tapped, so the image does nothing until a non-empty response has arrived.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.club.ArtFragment;
import com.bs.finance.fragment.club.SportsFragment;
import com.bs.finance.fragment.club.TravelFragment;
import com.bs.finance.ui.club.ClubTitleWebViewActivity;
import com.bs.finance.ui.club.ClubWebViewActivity;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_club)
public class ClubActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    /**
     * initView fixes the pager order as index 0 ArtFragment, 1 SportsFragment and 2
     * TravelFragment, and both onClick and changeTabImage rely on these indexes.
     */
    private List<Fragment> mFragmentList = new ArrayList<> ();

    @ViewInject(R.id.tv_ys)
    private TextView tv_ys;

    @ViewInject(R.id.v_ys)
    private View v_ys;

    @ViewInject(R.id.tv_ty)
    private TextView tv_ty;

    @ViewInject(R.id.v_ty)
    private View v_ty;

    @ViewInject(R.id.tv_lx)
    private TextView tv_lx;

    @ViewInject(R.id.v_lx)
    private View v_lx;


    @ViewInject(R.id.ll_ys)
    private LinearLayout ll_ys;

    @ViewInject(R.id.ll_lx)
    private LinearLayout ll_lx;

    @ViewInject(R.id.ll_ty)
    private LinearLayout ll_ty;

    @ViewInject(R.id.title_iv)
    private ImageView title_iv;


    @Event(value = {R.id.btn_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {

    }
    @Override
    protected void initView() {
        ll_ys.setOnClickListener(this);
        ll_lx.setOnClickListener(this);
        ll_ty.setOnClickListener(this);
        title_iv.setOnClickListener(this);


        // Clearing first keeps the list at exactly three fragments if initView runs again on the
        // same instance.
        mFragmentList.clear();
        mFragmentList.add(ArtFragment.newInstance());
        mFragmentList.add(SportsFragment.newInstance());
        mFragmentList.add(TravelFragment.newInstance());

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);
        // Three pages have at most two neighbours each, so a limit of 3 keeps all three fragments
        // created while the user swipes.
        mPageVp.setOffscreenPageLimit(3);
        // The listener is registered before setCurrentItem(1) below, so the initial move to page 1
        // also goes through changeTabImage and the tab colors match the starting page.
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
        // The pager starts on page 1, which is the page that the ll_ys layout selects.
        mPageVp.setCurrentItem(1);

    }

    /**
     * Holds the rows of ADV_LIST from the last successful response and stays null until then; only
     * entry 0 is ever read.
     */
    List<Map<String, String>>getListMap;

    @Override
    protected void initData() {

        httpPost();
    }

    /**
     * Posts one form field, param_key, holding JSON of the shape {"head": ..., "param": {"TYPE":
     * "REQ_TYPE_INDEX"}}, with the same request type passed to CommonParam.headParam.
     */
    private void httpPost(){
        String url= CalvovexApi.CALVOVEX_CLUB_URL;
        Map<String,Object>paramMap=new HashMap<>();
        paramMap.put("TYPE", "REQ_TYPE_INDEX");
        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_INDEX"));
        listMap.put("param", paramMap);
        Log.e("Club传参详情", JSON.toJSONString(listMap));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));

        Log.e("Club传参详情 --", params.toString());
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The body is unwrapped in steps: the outer object's "data" string is parsed
                // again, and its "ADV_LIST" string is then parsed into a list of maps.
                Map<String, String> resultListMap = JsonUtil.parseJsonStr(result);
                resultListMap = JsonUtil.parseJsonStr(resultListMap.get("data"));
                Log.e("我的俱乐部result详情", result + "");
                getListMap = JsonUtil.parseJsonStrToListmap(resultListMap.get("ADV_LIST"));

                // With an empty ADV_LIST, neither the image nor TOUCH_TYPE is updated, so the
                // header keeps its layout image and tapping it has no effect.
                if(getListMap.size()>0){
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .setLoadingDrawableId(R.mipmap.club_title)
                                .setFailureDrawableId(R.mipmap.club_title).build();
                    // Leading slashes are stripped before the path is appended to CLUB_IMG_URL, so
                    // "//ad/1.png" becomes "ad/1.png". The club_title drawable shows while the
                    // image loads and also if loading fails.
                    org.xutils.x.image().bind(title_iv, CalvovexApi.CLUB_IMG_URL+getListMap.get(0).get("IMG_URL").replaceAll("^/+",""), imageOptions);
                    // TOUCH_TYPE is set only after getListMap is known to be non-empty, so a
                    // non-null TOUCH_TYPE guarantees that getListMap.get(0) in onClick is valid.
                    TOUCH_TYPE = getListMap.get(0).get("TOUCH_TYPE");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; the header image and TOUCH_TYPE keep whatever values they
                // had before.
                ToastUtils.showLongToast(getResources().getString(R.string.error_network));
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

    /**
     * Holds the action code of the first ADV_LIST entry. "2" opens a titled web page, "3" checks
     * the login token and "4" opens ClubWebViewActivity; null or any other value makes a header
     * tap do nothing.
     */
    String TOUCH_TYPE;
    @Override
    public void onClick(View v) {
        // The mapping is ll_ys to page 1, ll_lx to page 2 and ll_ty to page 0. Each tab moves the
        // pager and recolors at once, and when the page actually changes the listener recolors
        // again with the same index.
        switch (v.getId()){
            case R.id.ll_ys:
                mPageVp.setCurrentItem(1);
                changeTabImage(1);
                break;
            case R.id.ll_lx:
                mPageVp.setCurrentItem(2);
                changeTabImage(2);
                break;
            case R.id.ll_ty:
                mPageVp.setCurrentItem(0);
                changeTabImage(0);
                break;
            case R.id.title_iv:
                if (TOUCH_TYPE != null) {
                    if (TOUCH_TYPE.equals("2")) {
                        Intent intent = new Intent(mContext, ClubTitleWebViewActivity.class);

                        // The extra key is spelled "conetxt", so the URL is found only by a reader
                        // that uses this exact spelling.
                        intent.putExtra("conetxt", getListMap.get(0).get("TOUCH_URL"));
                        startActivity(intent);
                    } else if (TOUCH_TYPE.equals("3")) {
                        // A missing or empty TOKEN in MyApplication.spUtils counts as logged out.
                        // Only in that case is MyLoginActivity started, with 2 given both as the
                        // "request_code" extra and as the request code for the result.
                        String mToken = MyApplication.spUtils.getString("TOKEN");
                        if (mToken == null || "".equals(mToken)) {
                            Intent it = new Intent(mContext,MyLoginActivity.class);
                            it.putExtra("request_code", 2);
                            startActivityForResult(it, 2);
                        }
                    } else if (TOUCH_TYPE.equals("4")) {
                        Intent intent = new Intent(mContext, ClubWebViewActivity.class);
                        // The MOVIE_ID of the first entry is passed under the extra "id".
                        intent.putExtra("id",getListMap.get(0).get("MOVIE_ID"));
                        startActivity(intent);
                    }
                }
                break;
        }
    }
    /**
     * Highlights one tab. The label for currentIndex gets tab_font_color text and its underline
     * gets the same color as background, while the other two get _666666 text and ffffff
     * underlines. Index 0 highlights the ty pair, 1 the ys pair and 2 the lx pair; any other value
     * changes nothing.
     */
    private void changeTabImage(int currentIndex){
        switch (currentIndex){
            case 0:
                tv_ys.setTextColor(this.getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                tv_ty.setTextColor(this.getResources().getColor(R.color.tab_font_color));
                v_ty.setBackgroundColor(this.getResources().getColor(R.color.tab_font_color));
                tv_lx.setTextColor(this.getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                break;
            case 1:
                tv_ys.setTextColor(this.getResources().getColor(R.color.tab_font_color));
                v_ys.setBackgroundColor(this.getResources().getColor(R.color.tab_font_color));
                tv_ty.setTextColor(this.getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                tv_lx.setTextColor(this.getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                break;
            case 2:
                tv_ys.setTextColor(this.getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                tv_ty.setTextColor(this.getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(this.getResources().getColor(R.color.ffffff));
                tv_lx.setTextColor(this.getResources().getColor(R.color.tab_font_color));
                v_lx.setBackgroundColor(this.getResources().getColor(R.color.tab_font_color));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
    }
}
