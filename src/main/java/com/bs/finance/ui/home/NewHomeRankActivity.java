/*
 * Runs a rank menu screen with three collapsible sections (product, marketing, member), direct
 * links to search, comprehensive rank and credit cards, and an ad banner filled from the server.
 * Each section header toggles its own panel and then calls setHidePosition, so after any toggle
 * the other two panels are collapsed. Member entries read a stored token first and open the login
 * screen when it is empty; onActivityResult then reopens a section based on the result code and
 * login_result extra. initData starts two independent asynchronous requests: one fills adDatas and
 * then builds the banner, the other decides whether the credit card entry and its dot are shown.
 * Banner clicks look up adDatas by position, so the list must stay in the same order as the images
 * handed to the banner.
 */
package com.bs.finance.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.creditcard.CreditCardListActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.rank.RankBankActivity;
import com.bs.finance.ui.rank.RankMarketingActivity;
import com.bs.finance.ui.rank.RankMemberActivity;
import com.bs.finance.ui.rank.RankProductTypesActivity;
import com.bs.finance.ui.rank.RankSearchActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.XutilsImageLoader;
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
 * Banner rank
 */
@ContentView(R.layout.activity_new_home_rank)
public class NewHomeRankActivity extends BaseActivity implements OnBannerListener  {
    /**
     * Arrow beside the product header: the right arrow means its panel is collapsed, the down
     * arrow means it is expanded.
     */
    @ViewInject(R.id.product_right_arrow)
    public ImageView product_right_arrow;
    //Advertisement
    @ViewInject(R.id.banner)
    private Banner mBanner;
    /**
     * Panel holding the product sub-entries; its visibility is the only state used to decide
     * whether the section is open.
     */
    @ViewInject(R.id.product_open)
    private LinearLayout product_open;
    @ViewInject(R.id.marketing_right_arrow)
    private ImageView marketing_right_arrow;
    /**
     * Panel holding the marketing sub-entries; it is toggled by onclickMarketing and collapsed by
     * setHidePosition.
     */
    @ViewInject(R.id.marketing_open)
    private LinearLayout marketing_open;
    @ViewInject(R.id.member_right_arrow)
    private ImageView member_right_arrow;
    /**
     * Panel holding the member sub-entries; it is toggled by onclickMember, which runs only after
     * the token check or a login result.
     */
    @ViewInject(R.id.member_open)
    private LinearLayout member_open;
    //Credit Card
    @ViewInject(R.id.credit_card)
    RelativeLayout mCreditCard;
    /**
     * Dot on the credit card entry, shown unless the server's infoGift value is "0".
     */
    @ViewInject(R.id.v_dot)
    View vDot;
    /**
     * Ads in server order; index i is both the banner image i and the entry read in
     * OnBannerClick(i).
     */
    private List<Map<String, String>> adDatas = new ArrayList<>();
    /**
     * Overridden with an empty body and no super call, so the base class's status bar handling
     * does not run for this screen.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
    }

    /**
     * search rank
     *
     * @param view
     */
    @Event(R.id.rank_search_layout)
    private void rankSearchOnclick(View view) {
        Intent it = new Intent(NewHomeRankActivity.this, RankSearchActivity.class);
        startActivity(it);
    }

    /**
     * Return click
     *
     * @param view
     */
    @Event(R.id.title_back)
    private void backOnclick(View view) {
        // Closes through AppManager instead of calling finish() directly.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * synthesize rank
     *
     * @param view
     */
    @Event(R.id.comprehensive_rank_layout)
    private void comprehensiveRankOnclick(View view) {
        Intent it = new Intent(NewHomeRankActivity.this, RankBankActivity.class);
        startActivity(it);
    }

    /**
     * product rank RelativeLayout click
     *
     * @param view
     */
    @Event(R.id.product_rank_layout)
    private void productRankOnclick(View view) {
        //pack up
        if (product_open.getVisibility() == View.VISIBLE) {
            // Collapsing resets the arrow so that the icon always matches the panel state.
            product_open.setVisibility(View.GONE);
            product_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
            //expand
        } else {
            product_open.setVisibility(View.VISIBLE);
            product_right_arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
        }
        // Runs after either branch, so opening or closing product also closes the marketing and
        // member panels.
        setHidePosition(0);
    }

    /**
     * Product ranking
     * money fund
     *
     * @param view
     */
    @Event(R.id.monetary_fund_layout)
    private void monetaryFundOnclick(View view) {
        Intent it = new Intent(NewHomeRankActivity.this, RankProductTypesActivity.class);
        // curr_indexes picks the starting list in RankProductTypesActivity: 0 here, 1 for
        // financial products and 2 for pure debt fund; every entry passes an empty org_id.
        it.putExtra("curr_indexes", 0);
        it.putExtra("org_id", "");
        startActivity(it);
    }

    /**
     * Product ranking
     * Financial Management Products
     *
     * @param view
     */
    @Event(R.id.financial_products_layout)
    private void financialProductsOnclick(View view) {
        Intent it = new Intent(NewHomeRankActivity.this, RankProductTypesActivity.class);
        it.putExtra("curr_indexes", 1);
        it.putExtra("org_id", "");
        startActivity(it);
    }

    /**
     * Product ranking
     * Pure debt fund
     *
     * @param view
     */
    @Event(R.id.pure_debt_fund_layout)
    private void pureDebtFundOnclick(View view) {
        Intent it = new Intent(NewHomeRankActivity.this, RankProductTypesActivity.class);
        it.putExtra("curr_indexes", 2);
        it.putExtra("org_id", "");
        startActivity(it);
    }

    /**
     * selling rankings
     *
     * @param view
     */
    @Event(R.id.marketing_rank_layout)
    private void marketingRankOnclick(View view) {
        onclickMarketing();
    }

    private void onclickMarketing() {
        //pack up
        if (marketing_open.getVisibility() == View.VISIBLE) {
            marketing_open.setVisibility(View.GONE);
            marketing_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
            //expand
        } else {
            marketing_open.setVisibility(View.VISIBLE);
            marketing_right_arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
        }
        // Position 1 keeps marketing as just toggled and collapses product and member.
        setHidePosition(1);
    }

    /**
     * Selling ranking
     * Novice exclusive
     *
     * @param view
     */
    @Event(R.id.marketing_newbie_exclusive_layout)
    private void marketingNoviceExclusiveOnclick(View view) {
        // curr_indexes 0, 1 and 2 pick novice exclusive, best sales and new products in
        // RankMarketingActivity.
        Intent it = new Intent(this, RankMarketingActivity.class);
        it.putExtra("curr_indexes", 0);
        startActivity(it);
    }

    /**
     * Selling ranking
     * Best Sales
     *
     * @param view
     */
    @Event(R.id.marketing_explosion_layout)
    private void marketingExplosionOnclick(View view) {
        Intent it = new Intent(this, RankMarketingActivity.class);
        it.putExtra("curr_indexes", 1);
        startActivity(it);
    }

    /**
     * selling ranking
     * new products
     *
     * @param view
     */
    @Event(R.id.marketing_new_fund_layout)
    private void marketingNewFund(View view) {
        Intent it = new Intent(this, RankMarketingActivity.class);
        it.putExtra("curr_indexes", 2);
        startActivity(it);
    }

    /**
     * member rank, requires login
     *
     * @param view
     */
    @Event(R.id.member_rank_layout)
    private void memberOnclick(View view) {
        // A missing token and an empty token both count as logged out, because getString falls
        // back to "".
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if (TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(NewHomeRankActivity.this, MyLoginActivity.class);
            it.putExtra("request_code", 10);
            // Request code 10 and the request_code extra are both set, but onActivityResult
            // branches on the result code, so the member panel opens only if the login screen
            // returns result code 10 with login_result "0".
            startActivityForResult(it, 10);
        } else {
            onclickMember();
        }
    }

    private void onclickMember() {
        //pack up
        if (member_open.getVisibility() == View.VISIBLE) {
            member_open.setVisibility(View.GONE);
            member_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
            //expand
        } else {
            member_open.setVisibility(View.VISIBLE);
            member_right_arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
        }
        // Position 2 keeps member as just toggled and collapses product and marketing.
        setHidePosition(2);
    }

    @Event(R.id.member_recommend_layout)
    private void memberRecommendOnclick(View view) {
        // Each member entry repeats the token check on its own, because the panel can already be
        // open from an earlier session state.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        //Determine whether it exists or not
        if (TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(NewHomeRankActivity.this, MyLoginActivity.class);
            // Request code 0 is not checked in onActivityResult; only result codes 9 and 10
            // trigger any follow-up there.
            startActivityForResult(it, 0);
        } else {
            // curr_indexes 0, 1 and 2 pick recommend, attention degree and purchased in
            // RankMemberActivity.
            Intent it = new Intent(this, RankMemberActivity.class);
            it.putExtra("curr_indexes", 0);
            startActivity(it);
        }
    }

    @Event(R.id.member_attention_degree_layout)
    private void memberAttentionDegreeOnclick(View view) {
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        //Determine whether it exists or not
        if (TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(NewHomeRankActivity.this, MyLoginActivity.class);
            startActivityForResult(it, 0);
        } else {
            Intent it = new Intent(this, RankMemberActivity.class);
            it.putExtra("curr_indexes", 1);
            startActivity(it);
        }
    }

    @Event(R.id.member_purchased_layout)
    private void memberPurchasedOnclick(View view) {
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        //Determine whether it exists or not
        if (TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(NewHomeRankActivity.this, MyLoginActivity.class);
            startActivityForResult(it, 0);
        } else {
            Intent it = new Intent(this, RankMemberActivity.class);
            it.putExtra("curr_indexes", 2);
            startActivity(it);
        }
    }

    /**
     * credit card
     *
     * @param view
     */
    @Event(R.id.credit_card)
    private void creditCardOnclick(View view) {
        //Card classification page
        Intent it = new Intent(NewHomeRankActivity.this, CreditCardListActivity.class);
        startActivity(it);
    }

    /**
     * Collapses the two sections other than the given one and resets their arrows, while the given
     * one is left alone. For example, 0 closes marketing and member. Any value other than 0, 1 or
     * 2 changes nothing.
     */
    private void setHidePosition(int position) {
        if (position == 0) {
            marketing_open.setVisibility(View.GONE);
            marketing_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);

            member_open.setVisibility(View.GONE);
            member_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
        } else if (position == 1) {
            product_open.setVisibility(View.GONE);
            product_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);

            member_open.setVisibility(View.GONE);
            member_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
        } else if (position == 2) {
            product_open.setVisibility(View.GONE);
            product_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);

            marketing_open.setVisibility(View.GONE);
            marketing_right_arrow.setImageResource(R.mipmap.icon_my_right_arrow);
        }
    }

    @Override
    protected void initData() {
        // Both requests are asynchronous and independent, so the banner and the credit card entry
        // can update in either order.
        initAdData();
        initCreditCard();
    }

    private void initCreditCard() {
        CalvovexApi.credit_card_GET_DISPLAYCARDPAGE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw response at error level.
                Log.e("A_card", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                // The status lives in the nested "head" object; only CODE "0" applies the flags,
                // and any other code leaves the entry and dot as they are in the layout.
                String code = JsonUtil.parseJsonStr(headMap.get("head")).get("CODE");
                if ("0".equals(code)) {
                    // Parses the whole response again to reach the "data" object holding the
                    // display flags.
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String cardPage = dataMap.get("cardPage");
                    // Only the exact value "0" hides the entry; a missing cardPage gives null,
                    // which fails the equals check, so the entry is shown.
                    if ("0".equals(cardPage)) {
                        mCreditCard.setVisibility(View.GONE);
                    } else {
                        mCreditCard.setVisibility(View.VISIBLE);
                    }

                    String giftFlag=dataMap.get("infoGift");
                    // Same rule as cardPage: a missing infoGift still shows the dot.
                    if("0".equals(giftFlag)){
                        vDot.setVisibility(View.GONE);
                    }
                    else {
                        vDot.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Failures are ignored, so the entry and dot keep their layout defaults.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public void OnBannerClick(int position) {
        // position comes from the banner and matches adDatas because initADView builds the image
        // URLs in list order.
        Map<String, String> map = adDatas.get(position);
        String adv_type = map.get("ADV_TYPE");
        String adv_url = map.get("ADV_URL");
        String prd_index_id = map.get("PRD_INDEX_ID");
        String from_id = map.get("ID");
        // AdPageJump chooses the target from ADV_TYPE and the other fields; a null intent means no
        // page is opened.
        Intent it = AdPageJump.Jump(this, adv_type, prd_index_id, adv_url, "", "1", "4", from_id);
        if (it != null) {
            startActivity(it);
        }
    }
    private void initADView() {
        List<String> images = new ArrayList<>();
        // One URL slot per ad, so banner positions line up with adDatas indexes.
        String[] url = new String[adDatas.size()];
        for (int i = 0; i < adDatas.size(); i++) {
            // The relative ADV_IMG_URL is appended to CALVOVEX_IMG_URL. A missing key is appended
            // as the text "null".
            url[i] = CalvovexApi.CALVOVEX_IMG_URL + adDatas.get(i).get("ADV_IMG_URL");
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before it is handed to
        // the banner.
        List<String> urls = Arrays.asList(url);//array to list
        images = new ArrayList(urls);
        //Set the rendering of pictures
        mBanner.setImageLoader(new XutilsImageLoader());
        //Set the image data source, which can be a local source or a network source
        mBanner.setImages(images);
        //Set the click event of the map, which needs to be overridden by onBannerClick and judged by position.
        mBanner.setOnBannerListener(this);
        //Start playing
        mBanner.start();
    }
    private void initAdData() {
        // Cleared before the request, so a repeated call does not append a second copy of the ads.
        adDatas.clear();
        CalvovexApi.home_GET_BANNER_ADV_LIST("3", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("banner", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                String code = JsonUtil.parseJsonStr(headMap.get("head")).get("CODE");
                // Only code "0" adds ads; on any other code the banner keeps its current
                // visibility.
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                    List<Map<String, String>> advList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(dataMap.get("data")).get("advList"));
                    // Ads are appended in server order, which sets the banner order.
                    adDatas.addAll(advList);
                    // new Handler() binds to the calling thread's looper; with zero delay the
                    // banner setup runs after this callback returns.
                    Handler mHander = new Handler();
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty advList hides the banner instead of starting it with no
                            // images.
                            if (adDatas.size() > 0) {
                                initADView();
                                mBanner.setVisibility(View.VISIBLE);
                            } else {
                                mBanner.setVisibility(View.GONE);
                            }
                        }
                    }, 0);
                }
            }

            // Request failures leave adDatas empty and the banner in its layout state.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 with login_result "0" toggles the marketing section, and 10 toggles the
        // member section; because these are toggles, a panel that was already open would close.
        if (9 == resultCode) {
            if (data != null) {
                String result = data.getStringExtra("login_result");
                if ("0".equals(result)) {
                    onclickMarketing();
                }
            }
        } else if (10 == resultCode) {
            if (data != null) {
                String result = data.getStringExtra("login_result");
                if ("0".equals(result)) {
                    onclickMember();
                }
            }
        }
    }
}
