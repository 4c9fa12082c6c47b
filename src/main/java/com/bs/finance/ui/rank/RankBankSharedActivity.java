/*
 * Shows the detail page for one ranked product, keyed by the "details_id" intent extra. initView
 * reads the extras and the one-time guide flag, and initData starts getDetailData. That call's
 * reply sets pageType, orgId, the share text and the follow state, then picks which of the three
 * product fragments fills fragment_container. The bottom buttons act on that state: follow and
 * unfollow notify the static refresh listeners, and open-account can record an investment from
 * formMap before getData looks up the bank and launches, downloads or browses to its app. formMap
 * is filled through the process callback.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.rank.prd.PrdFinancialProductsFragment;
import com.bs.finance.fragment.rank.prd.PrdMonetaryFundFragment;
import com.bs.finance.fragment.rank.prd.PrdPureDebtFundFragment;
import com.bs.finance.ui.bsy.BsyActivity;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.ScreenUtils;
import com.bs.finance.utils.SpUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.BankDetaildialogPopWindow;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.RankBankLoginDailog;
import com.bs.finance.widgets.RankDownOffTipDailog;
import com.bs.finance.widgets.SharedPopupWindow;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity also acts as the click listener for RankBankLoginDailog (itemsOnClick) and as the
 * fragments' FragmentInteraction (process), so both dialog results and fragment form values come
 * back here.
 */
@ContentView(R.layout.activity_rank_bank_shared)
public class RankBankSharedActivity extends BaseActivity implements RankBankLoginDailog.ItemsOnClick, PrdMonetaryFundFragment.FragmentInteraction
{


    /**
     * The three listeners are static, so the last one registered through each setter stays in
     * place across instances of this activity until a setter replaces it. Each is null-checked
     * before use in follow and disFollow.
     */
    public static refreshHome refreshListenerHome;
    public static refreshBsyLc refreshListenerLc;
    public static refreshBsyCz refreshListenerCz;

    /**
     * Replaces any earlier home listener; passing null turns the callback off, because callers
     * check for null first.
     */
    public static void setrefreshBsyHome(refreshHome onRefreshhands)
    {
        refreshListenerHome = onRefreshhands;
    }

    /*
           页面的刷新
         */
    public interface refreshHome
    {
        /*
       单表详情刷新
        */
        void onRefreshHome();
    }

    /*
       页面刷新
     */
    public static void setrefreshBsyLc(refreshBsyLc onRefreshhands)
    {
        refreshListenerLc = onRefreshhands;
    }

    /*
       页面的刷新
     */
    public interface refreshBsyLc
    {
        /*
       单表详情刷新
        */
        void onRefreshLc();
    }

    /*
    页面刷新
  */
    public static void setrefreshBsyCz(refreshBsyCz onRefreshhands)
    {
        refreshListenerCz = onRefreshhands;
    }

    /*
     页面的刷新
   */
    public interface refreshBsyCz
    {
        /*
       单表详情刷新
        */
        void onRefreshCz();
    }

    /**
     * Opens the compare screen for this product, passing detailsId and pageType. pageType stays
     * null until getDetailData succeeds, so a tap before then sends a null PRD_TYPE_ID.
     */
    @Event(R.id.btn_bsy)
    private void bsyOnclick(View v)
    {
        /*
         * 点击比收益
         */

        Intent it = new Intent(mContext, BsyActivity.class);
        // BsyActivity reads the key "ID" here, while the comment and accounting screens use
        // "details_id".
        it.putExtra("ID", detailsId);
        it.putExtra("PRD_TYPE_ID", pageType);
        startActivity(it);

        /*
         * 行为栈
         */
        BehaviorImpl.f_29(detailsId);
    }


    /**
     * 点击评论
     *
     * @param v
     */
    @Event(R.id.btn_comment)
    private void commentOnclick(View v)
    {
        // Opens the comment list for this product. The behavior log below runs right after
        // startActivity, whatever happens on that screen.
        Intent it = new Intent(this, RankCommentListActivity.class);
        it.putExtra("details_id", detailsId);
        startActivity(it);

        /*
         * 行为栈
         */
        BehaviorImpl.f_42(detailsId);


    }


    /**
     * 点击记账接口
     *
     * @param v
     */
    @Event(R.id.btn_accounting)
    private void btnAccountingOnclick(View v)
    {
        // With no detailsId there is no product to record against, so only a toast is shown. The
        // behavior log after the if/else still runs in both cases.
        if (StringUtils.isEmpty(detailsId))
        {
            ToastUtils.showShortToast("产品信息获取失败");
        } else
        {
            Intent intent = new Intent(this, RankChargeActivity.class);
            intent.putExtra("details_id", detailsId);
            startActivity(intent);
        }

                /*
         * 行为栈
         */
        BehaviorImpl.f_30(detailsId);
    }


    /**
     * 点击关注
     *
     * @param v
     */
    @Event(R.id.rl_follow)
    private void fabulousOnclick(View v)
    {
        // An empty TOKEN counts as logged out and leads to the login screen with request code 0.
        // onActivityResult skips code 0, so coming back from login does not follow automatically;
        // the user has to tap again.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if (!TextUtils.isEmpty(logionToken))
        {
            // The icon's selected state is the only record of follow status. getDetailData sets it
            // from CONCERNED, and the two callbacks below flip it only after the server answers
            // CODE "0".
            if (mIvFollow.isSelected())
            {
                disFollow();
            } else
            {
                follow();
            }

        } else
        {
            Intent it = new Intent(mContext, MyLoginActivity.class);
            startActivityForResult(it, 0);
        }
    }

    /**
     * 取消关注
     */
    private void disFollow()
    {
        // Sends the unfollow request for detailsId. The callback runs later, so the icon keeps its
        // old state until the reply comes in.
        CalvovexApi.rank_CANCEL_CONCERN(detailsId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                Log.e("A", result);
                // The reply is a JSON string whose "head" member is itself parsed as a map; only
                // head.CODE "0" counts as success.
                Map<String, String> m = JsonUtil.parseJsonStr(result);
                String head = JsonUtil.parseJsonStr(m.get("head")).get("CODE");
                if ("0".equals(head))
                {
                    ToastUtils.showShortToast("取消关注成功");
                    // Deselecting the icon makes the next tap on rl_follow call follow() instead
                    // of disFollow().
                    mIvFollow.setSelected(false);

                    // All three registered screens are told to refresh, so their follow lists pick
                    // up the change.
                    if (refreshListenerLc != null)
                        refreshListenerLc.onRefreshLc();

                    if (refreshListenerCz != null)
                        refreshListenerCz.onRefreshCz();

                    if (refreshListenerHome != null)
                        refreshListenerHome.onRefreshHome();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }


    /**
     * 关注
     */
    private void follow()

    {
        // Mirror image of disFollow: it uses rank_CONCERN and, on CODE "0", selects the icon and
        // triggers the same three refresh listeners.
        CalvovexApi.rank_CONCERN(detailsId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                Log.e("A", result);
                Map<String, String> m = JsonUtil.parseJsonStr(result);
                String head = JsonUtil.parseJsonStr(m.get("head")).get("CODE");
                if ("0".equals(head))
                {
                    ToastUtils.showShortToast("关注成功");
                    // Selecting the icon makes the next tap go to disFollow().
                    mIvFollow.setSelected(true);

                    if (refreshListenerLc != null)
                        refreshListenerLc.onRefreshLc();

                    if (refreshListenerCz != null)
                        refreshListenerCz.onRefreshCz();

                    if (refreshListenerHome != null)
                        refreshListenerHome.onRefreshHome();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    @Event(R.id.open_account)
    private void openAccountOnclick(View v)
    {
        // 在RankBankSharedActivity中调用Fragment中的方法
        if (pageType == null)
        {
            ToastUtils.showShortToast("产品信息获取失败");
            return;
        }

        // The branches match goPage, so updateData reaches the one fragment that was created. A
        // pageType other than "1" or "2" maps to frg3 in both places.
        if (pageType.equals("1"))
        {
            frg1.updateData();
        } else if (pageType.equals("2"))
        {
            frg2.updateData();
        } else
        {
            frg3.updateData();
        }


        // Recording happens only when the form reports isCheck "1". With isCheck "1" and moneyText
        // "0", the click ends at the toast and the bank lookup is skipped. With moneyText "500",
        // reqAddPrdInvest is called and then getData runs. With no isCheck key, it goes straight
        // to getData.
        if (formMap.containsKey("isCheck") && formMap.get("isCheck").equals("1"))
        {
            if ("0".equals(formMap.get("moneyText")))
            {
                ToastUtils.showLongToast("请输入投资金额");
                return;
            } else
            {
                reqAddPrdInvest(formMap);
            }
        }
        // getData uses orgId, which getDetailData sets, and behaviorCall reads the buy label that
        // getDetailData also sets.
        getData();
        behaviorCall();
    }


    /**
     * These three fields are assigned only when ACT_SHOW_FLAG is "1". In every other case btn_act
     * is hidden and they stay null.
     */
    private String actionUrl, actionTitle, actionDesc;
    @ViewInject(R.id.btn_act)
    private LinearLayout btn_act;


    @Event(R.id.btn_act)
    private void goActOnclick(View v)
    {

        // The activity link needs a login. A logged-out user goes through MyLoginActivity with
        // request code 130, and onActivityResult opens the page once the login returns result code
        // 130.
        if (!StringUtils.isEmpty(actionUrl))
        {
            String logionToken = MyApplication.spUtils.getString("TOKEN", "");
            if (TextUtils.isEmpty(logionToken))
            {

                //未登录，则跳转登录页
                Intent it = new Intent(this, MyLoginActivity.class);
                it.putExtra("request_code", 130);
                startActivityForResult(it, 130);
            } else
            {
                //已登录，直接跳转

                toHomeFestivalUrlActivity();
            }
        } else
        {
            ToastUtils.showShortToast("获取数据失败！");
        }
        // The click is logged whether or not the page opens, so actionUrl may be null here.
        BehaviorImpl.f_27(detailsId, actionUrl);

    }

    /**
     * app内打开三方链接，记录日志
     */
    private void toHomeFestivalUrlActivity()
    {
        // The url, title and content extras pass the activity link and its text on to
        // HomeFestivalUrlActivity.
        Intent actIt = new Intent(getApplicationContext(), HomeFestivalUrlActivity.class);
        actIt.putExtra("url", actionUrl);
        actIt.putExtra("title", actionTitle);
        actIt.putExtra("content", actionDesc);
        startActivity(actIt);
        // Reports the outside-link open with fixed codes "7" and "12" and detailsId as a string;
        // "" + turns a null id into "null".
        callbackData("7", "" + detailsId, "12");
    }

    /**
     * Callback from RankBankLoginDailog. Only position 3 does anything: it runs the same bank
     * lookup and open-account log as the open-account button, then sets isLogin from whether a
     * non-empty TOKEN is now stored.
     */
    @Override
    public void itemsOnClick(int position)
    {
        //关闭
        if(position ==3){

            getData();
            behaviorCall();
            String mToken = MyApplication.spUtils.getString("TOKEN");
            if (mToken != null && !"".equals(mToken))
            {
                isLogin = true;
            } else
            {
                isLogin = false;
            }
        }
    }


    /**
     * Logs an open-account action. souceId depends on the buy label set in getDetailData: "购买"
     * (HOLDING_LIMIAT "1" or "2") gives "2", and any other text, including "抢先开户" or the layout's
     * own text, gives "1". The reply is ignored.
     */
    private void behaviorCall()
    {

        String souceId;
        if ("购买".equals(mTvBuy.getText().toString()))
        {
            souceId = "2";
        } else
        {
            souceId = "1";
        }
        CalvovexApi.rank_OPEN_ACCOUNT(detailsId, souceId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });


    }


    /**
     * 返回按钮
     *
     * @param v
     */
    @Event(R.id.btn_back)
    private void backOnclick(View v)
    {
        // The activity is closed through AppManager rather than finish(), so the app's activity
        // stack bookkeeping sees it go.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 分享
     *
     * @param v
     */
    @Event(R.id.rl_share)
    private void sharedOnclick(View v)
    {
        // The keyboard is hidden first so it does not cover the share popup.
        KeyboardUtils.hideSoftInput(this);

        BehaviorImpl.f_35(detailsId);
        // The share title, content and URL are the fields set by getDetailData and setWebViewData,
        // so before those run they are null.
        SharedPopupWindow popupWindow = new SharedPopupWindow(RankBankSharedActivity.this);
        popupWindow.setmItemsOnClick(new SharedPopupWindow.ItemsOnClick()
        {
            @Override
            public void itemsOnClick(int type)
            {
                // Types 0 to 3 pick WeChat friend, WeChat moments, QQ friend and QQ zone, each
                // logged with channel codes "1" to "4". Any other type only sends the behavior
                // broadcast.
                switch (type)
                {
                    case 0:
                        sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
                        //行为追踪:1.微信好友
                        BehaviorImpl.f_36(detailsId, "1", "微信好友");

                        break;
                    case 1:
                        sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
                        //行为追踪:2.微信朋友圈
                        BehaviorImpl.f_36(detailsId, "2", "微信朋友圈");
                        break;
                    case 2:
                        sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
                        //行为追踪:3.QQ好友
                        BehaviorImpl.f_36(detailsId, "3", "QQ好友");
                        break;
                    case 3:
                        sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
                        //行为追踪:4.QQ空间
                        BehaviorImpl.f_36(detailsId, "4", "QQ空间");
                        break;
                    default:
                        BehaviorImpl.sendBroadcast();
                        break;
                }
            }
        });

        // The broadcast is sent as soon as the popup and its listener are set up, before any share
        // type is chosen.
        BehaviorImpl.sendBroadcast();
    }


    /**
     * Bank id from the detail reply; getData needs it to look up the bank's app or page.
     */
    private String orgId;
    private String sharedTitle;
    private String sharedContent;
    private String sharedUrl;
    /**
     * Product type from PRD_TYPE_ID: "1" is treated as the money-market layout, "2" as the
     * financial-product layout and anything else as the bond/fund layout.
     */
    private String pageType;
    private String detailsId;
    /**
     * FUND_CODE from the detail reply; it is shown under the title and passed to the third
     * fragment as "FundCode".
     */
    private String fundCode;
    @ViewInject(R.id.iv_follow)
    private ImageView mIvFollow;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_title2)
    private TextView mTvTitle2;
    /**
     * Its text is set from HOLDING_LIMIAT and read again by behaviorCall to pick the source id.
     */
    @ViewInject(R.id.tv_buy)
    private TextView mTvBuy;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    @ViewInject(R.id.iv_js)
    ImageView iv_js;
    @ViewInject(R.id.tv_js)
    TextView tv_js;
    @ViewInject(R.id.btn_accounting)
    LinearLayout btn_accounting;

    @ViewInject(R.id.btn_bsy)
    private LinearLayout btn_bsy;
    @ViewInject(R.id.open_account)
    private LinearLayout open_account;

    private SharedImpl sharedImpl;

    /**
     * Declared but not created in this class.
     */
    CommonLoadingDialog loadingDialog;

    String go_h5_url = "";
    /**
     * These three come from intent extras and may be null until setWebViewData replaces null with
     * "" for use in the share URL.
     */
    private String from_type = "";

    private String from_id = "";
    private String app_place = "";

    @Override
    protected void setStatusBar()
    {
        // Colors the status bar to match this page's header.
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView()
    {
        SpUtils sp = MyApplication.spUtils;
        // The key includes the app version code, so the guide dialog shows once for each new
        // version: the first read gets the default true, and the flag is then written as false.
        String spKey = "bank_detail_guide" + AppUtils.getAppVersionCode(mContext);
        if (sp.getBoolean(spKey, true))
        {
            initDailog();
            sp.putBoolean(spKey, false);
        } else
        {
            // Both branches write false, so the flag ends up false whichever branch runs.
            sp.putBoolean(spKey, false);
        }

        Intent it = getIntent();
        // detailsId comes only from this extra; a missing extra leaves it null for every request
        // below.
        detailsId = it.getStringExtra("details_id");
        from_type = it.getStringExtra("from_type");

        from_id = it.getStringExtra("from_id");
        app_place = it.getStringExtra("APP_PLACE");



        // Created before any share or activity result, since sharedOnclick and onActivityResult
        // both use it.
        sharedImpl = new SharedImpl(this);
//        检验是否从比收益页面过来
        if (getIntent().getStringExtra("bsy") == null)
        {

        } else
        {
            // Any value in the "bsy" extra hides the compare button; a missing extra leaves it as
            // the layout has it.
            btn_bsy.setVisibility(View.GONE);
        }


        // The bottom bar shows only when the stored CHK_STATUS is "1"; showBtn applies the same
        // rule again.
        String CHK_STATUS = MyApplication.spUtils.getString("CHK_STATUS");
        if ("1".equals(CHK_STATUS))
        {
            ll_bottom.setVisibility(View.VISIBLE);
        } else
        {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData()
    {
        // Only the detail request starts here. Fragments, share data and button states all wait
        // for its reply.
        getDetailData();
    }

    private void initDailog()
    {

        // The guide popup is sized to the screen width and to the screen height without the status
        // bar, and tapping it just closes it.
        final BankDetaildialogPopWindow dailog = new BankDetaildialogPopWindow(RankBankSharedActivity.this, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeightOutStatusBar(RankBankSharedActivity.this));
        dailog.setmItemsOnClick(new BankDetaildialogPopWindow.ItemsOnClick()
        {
            @Override
            public void itemsOnClick()
            {
                dailog.dismiss();
            }
        });
        dailog.show();

    }

    /**
     * goPage creates only the fragment for the current pageType, so the other two stay null.
     * openAccountOnclick branches the same way to avoid them.
     */
    PrdMonetaryFundFragment frg1;
    PrdFinancialProductsFragment frg2;
    PrdPureDebtFundFragment frg3;
    private boolean isLogin;

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    /**
     * 分享数据返回 --接口调用
     */
    private void ShareDataBack()
    {
        String share_type;
        if ("1".equals(pageType))
        {
            share_type = "9";
        } else if ("2".equals(pageType))
        {
            share_type = "10";
        } else
        {
            share_type = "27";
        }
        CalvovexApi.share_ADD_SHARE(share_type, detailsId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 获取详情数据
     */

    private void getDetailData()
    {
        // Fetches the product footer data and, on CODE "0", sets up the whole page in this order:
        // title and type, share text, follow state, activity button, buy label, accounting icon,
        // share URL, then the fragment and the delisted-product check. On a network error only a
        // toast is shown.
        CalvovexApi.rank_GET_PRD_FOOT_DATA(detailsId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                Log.e("Foot", result);
                Map<String, String> mm = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(mm.get("head"));
                String code = head.get("CODE");
                if ("0".equals(code))
                {
                    Map<String, String> m2 = JsonUtil.parseJsonStr(result);
                    // The product fields sit in the "data" member, read here from a second parse
                    // of the same result string.
                    Map<String, String> map = JsonUtil.parseJsonStr(m2.get("data"));
                    //标题
                    String prd_name = map.get("PRD_NAME");
                    mTvTitle.setText(prd_name);
                    //机构ID
                    orgId = map.get("ORG_ID");
                    //类型
                    pageType = map.get("PRD_TYPE_ID");

                    //fundCode
                    fundCode = map.get("FUND_CODE");
                    // The fund-code line under the title shows only when FUND_CODE is present.
                    if (TextUtils.isEmpty(fundCode))
                    {
                        mTvTitle2.setVisibility(View.GONE);
                    } else
                    {
                        mTvTitle2.setVisibility(View.VISIBLE);
                        mTvTitle2.setText(map.get("FUND_CODE"));
                    }

                    //标题分享
                    sharedTitle = prd_name;
                    // Each line of the share text is dropped when its value is "-1". For type "1"
                    // with RATE "2.5", RATE2 "-1" and PERIOD "1", the text is the formatted
                    // seven-day-rate line, a newline, and then "赎回到账日期：T+1天".
                    if (pageType.equals("1"))
                    {
                        String mOne = "", mTow = "", mThree = "";

                        if (map.get("RATE").equals("-1"))
                        {
                            mOne = "";
                        } else
                        {
                            // NumFormat.formatDouble4 formats the rate and gets "%" as its suffix
                            // argument; the four-place formatter is used for both money-market
                            // figures.
                            mOne = "七日年化：" + NumFormat.formatDouble4(map.get("RATE"), "%") + "\n";
                        }

                        if (map.get("RATE2").equals("-1"))
                        {
                            mTow = "";
                        } else
                        {
                            mTow = "万份收益：" + NumFormat.formatDouble4(map.get("RATE2"), "") + "\n";
                        }

                        if (map.get("PERIOD").equals("-1"))
                        {
                            mThree = "";
                        } else
                        {
                            mThree = "赎回到账日期：T+" + map.get("PERIOD") + "天";
                        }

                        sharedContent = mOne + mTow + mThree;
                    } else if (pageType.equals("2"))
                    {
                        // Financial products use the two-place formatter for the expected rate,
                        // show MIN_AMOUNT as given with the "元" unit, and give the term in days.
                        String mOne = "", mTow = "", mThree = "";

                        if (map.get("RATE").equals("-1"))
                        {
                            mOne = "";
                        } else
                        {
                            mOne = "预期收益率：" + NumFormat.formatDouble2(map.get("RATE"), "%") + "\n";
                        }

                        if (map.get("MIN_AMOUNT").equals("-1"))
                        {
                            mTow = "";
                        } else
                        {
                            mTow = "起购金额：" + map.get("MIN_AMOUNT") + "元\n";
                        }

                        if (map.get("PERIOD").equals("-1"))
                        {
                            mThree = "";
                        } else
                        {
                            mThree = "理财期限：" + map.get("PERIOD") + "天";
                        }

                        sharedContent = mOne + mTow + mThree;
                    } else
                    {
                        // Unlike the other types, the two rate lines here always appear. An empty
                        // value leaves the label with nothing after it, and "-999" shows "--". For
                        // RATE "-999", TOTAL_NET "-1" and DAY_INCREASE "", the text is
                        // "近三月涨幅：--\n日涨幅：".
                        String mOne = "", mTow = "", mThree = "";

                        if (!TextUtils.isEmpty(map.get("RATE")))
                        {
                            if ("-999".equals(map.get("RATE")))
                            {
                                mOne = "--";
                            } else
                            {
                                mOne = NumFormat.formatDouble2(map.get("RATE"), "%");
                            }
                        }
                        mOne = "近三月涨幅：" + mOne + "\n";

                        // The accumulated-NAV line is still dropped on "-1", like the lines for
                        // the other types.
                        if (map.get("TOTAL_NET").equals("-1"))
                        {
                            mTow = "";
                        } else
                        {
                            mTow = "累计净值：" + NumFormat.formatDouble4(map.get("TOTAL_NET"), "") + "\n";
                        }

                        if (!TextUtils.isEmpty(map.get("DAY_INCREASE")))
                        {
                            if ("-999".equals(map.get("DAY_INCREASE")))
                            {
                                mThree = "--";
                            } else
                            {
                                mThree = NumFormat.formatDouble2(map.get("DAY_INCREASE"), "%") + "";
                            }
                        }
                        mThree = "日涨幅：" + mThree;

                        sharedContent = mOne + mTow + mThree;
                    }

                    //是否关注
                    if ("2".equals(map.get("CONCERNED")))
                    {
                        mIvFollow.setSelected(true);
                    } else
                    {
                        mIvFollow.setSelected(false);
                    }

                    //关注数
                    String s4 = map.get("CONCERN_COUNT");
                    //H5页面地址
                    String s5 = map.get("H5_URL_ANDRIOD");

                    //活动地址
                    String act_show_flag = map.get("ACT_SHOW_FLAG");
                    String act_url = map.get("ACT_URL");
                    String act_title = map.get("ACT_TITLE");
                    String act_memo = map.get("ACT_MEMO");

                    // btn_act shows, and the link fields are stored, only when ACT_SHOW_FLAG is
                    // "1"; a missing or other value hides it.
                    if (!TextUtils.isEmpty(act_show_flag))
                    {
                        if ("1".equals(act_show_flag))
                        {
                            btn_act.setVisibility(View.VISIBLE);
                            actionUrl = act_url;
                            actionTitle = act_title;
                            actionDesc = act_memo;
                        } else
                        {
                            btn_act.setVisibility(View.GONE);
                        }
                    } else
                    {
                        btn_act.setVisibility(View.GONE);
                    }
                    // "1" and "2" both give "购买" and "3" gives "抢先开户". An empty or other value
                    // leaves the label as it was, which changes the souceId that behaviorCall
                    // sends.
                    String holding_limiat = map.get("HOLDING_LIMIAT");
                    if (TextUtils.isEmpty(holding_limiat))
                    {

                    } else if ("1".equals(holding_limiat))
                    {
                        mTvBuy.setText("购买");
                    } else if ("2".equals(holding_limiat))
                    {
                        mTvBuy.setText("购买");
                    } else if ("3".equals(holding_limiat))
                    {
                        mTvBuy.setText("抢先开户");
                    }

                    //可记账的条件
                    String period = map.get("PERIOD");
                    String min_amount = map.get("MIN_AMOUNT");



                    // Empty values default to "0" so the parsing below still works. For example,
                    // MIN_AMOUNT "" and PERIOD "" become 0.0 and 0, which greys out the icon for
                    // type "2".
                    if (TextUtils.isEmpty(min_amount))
                    {
                        min_amount = "0";
                    }
                    if (TextUtils.isEmpty(period))
                    {
                        period = "0";
                    }

                    Double dMinAmount = Double.valueOf(min_amount);
                    Integer iPeriod = Integer.valueOf(period);


                    // The accounting button is hidden in every case, but its icon and text color
                    // are still set by type below. A type outside "1" to "3" keeps the layout's
                    // colors.
                    btn_accounting.setVisibility(View.GONE);
                    // Type "3" is always shown as active, and type "1" whenever the minimum amount
                    // is not negative.
                    if ("3".equals(pageType))
                    {
                        iv_js.setImageResource(R.mipmap.icon_rank_details_accounting);
                        tv_js.setTextColor(Color.parseColor("#508CEE"));
                    } else if ("1".equals(pageType))
                    {
                        //货币类型
                        if (dMinAmount >= 0)
                        {
                            iv_js.setImageResource(R.mipmap.icon_rank_details_accounting);
                            tv_js.setTextColor(Color.parseColor("#508CEE"));
                        } else
                        {
                            iv_js.setImageResource(R.mipmap.icon_rank_details_accounting_hui);
                            tv_js.setTextColor(Color.parseColor("#b9b9b9"));
                        }
                    } else if ("2".equals(pageType))
                    {
                        //理财
                        if ("1".equals(holding_limiat) || "2".equals(holding_limiat))
                        {
                            // A financial product is active only with HOLDING_LIMIAT "1" or "2", a
                            // non-negative minimum and a positive period. For example, MIN_AMOUNT
                            // "1000" with PERIOD "0" gives the grey icon.
                            if (dMinAmount >= 0 && iPeriod > 0)
                            {
                                iv_js.setImageResource(R.mipmap.icon_rank_details_accounting);
                                tv_js.setTextColor(Color.parseColor("#508CEE"));
                            } else
                            {
                                iv_js.setImageResource(R.mipmap.icon_rank_details_accounting_hui);
                                tv_js.setTextColor(Color.parseColor("#b9b9b9"));
                            }
                        } else
                        {
                            iv_js.setImageResource(R.mipmap.icon_rank_details_accounting_hui);
                            tv_js.setTextColor(Color.parseColor("#b9b9b9"));
                        }
                    }


                    // This runs after pageType, from_type and detailsId are known, because both
                    // the share URL and the fragment choice depend on them.
                    setWebViewData();
                    String is_enabled = map.get("IS_ENABLED");
                    // The fragment is added even for a delisted product, with is_enabled passed
                    // along so the fragment can tell.
                    goPage(is_enabled);
                    //下架处理
                    if ("2".equals(is_enabled))
                    {
                        downOffPrd();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                ToastUtils.showShortToast("产品信息获取失败");
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 下架产品
     */
    private void downOffPrd()
    {
        // Only the right button does anything: it opens MainActivity on tab index 0 and closes
        // this page. The left button leaves the dialog as the dialog class handles it.
        RankDownOffTipDailog dailog = new RankDownOffTipDailog(this, "该产品已下架，您可查看更多产品", "", "更多产品");
        dailog.setmItemsOnClick(new RankDownOffTipDailog.ItemsOnClick()
        {
            @Override
            public void onLeftClick()
            {
            }

            @Override
            public void onRightClick()
            {
                //跳入首页
                Intent it = new Intent(RankBankSharedActivity.this, MainActivity.class);
                it.putExtra("curr_indexes", 0);
                startActivity(it);
                finish();
            }
        });
        dailog.show();
    }


    /**
     * Adds a new fragment each time it is called, which happens once per successful getDetailData.
     * Every fragment gets ID, from_type and is_enabled, and only the third type also gets
     * FundCode.
     */
    private void goPage(String is_enabled)
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("ID", detailsId);
        bundle.putString("from_type", from_type);
        bundle.putString("is_enabled", is_enabled);
        if (pageType.equals("1"))
        {
            frg1 = new PrdMonetaryFundFragment();
            transaction.add(R.id.fragment_container, frg1);
            // setArguments comes after add but before commit, which is what schedules the
            // transaction, so the fragment has its bundle before it is attached.
            frg1.setArguments(bundle);
        } else if (pageType.equals("2"))
        {
            frg2 = new PrdFinancialProductsFragment();
            transaction.add(R.id.fragment_container, frg2);
            frg2.setArguments(bundle);
        } else
        {
            frg3 = new PrdPureDebtFundFragment();
            transaction.add(R.id.fragment_container, frg3);
            bundle.putString("FundCode", fundCode);//基金详情
            frg3.setArguments(bundle);
        }
        // commit() is asynchronous, so frg1 to frg3 exist as objects right away but are attached
        // to the activity later.
        transaction.commit();
    }


    private void getActivityData()
    {
        CalvovexApi.rank_GET_DISPLAY_ACTIVITYPAGE(new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                Log.e("De", result);
                Map<String, String> mm = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(mm.get("head"));
                String code = head.get("CODE");

                if ("0".equals(code))
                {
                    Map<String, String> mm2 = JsonUtil.parseJsonStr(result);
                    Map<String, String> map = JsonUtil.parseJsonStr(mm2.get("data"));

                    if (!map.get("ActivityPage").equals("0"))
                    {
                        RankBankLoginDailog loginDailog = new RankBankLoginDailog(RankBankSharedActivity.this, map.get("ACTITY_ID"));
                        loginDailog.setmItemsOnClick(RankBankSharedActivity.this);

                        loginDailog.show();
                    } else
                    {
                        getData();
                        behaviorCall();
                    }

                } else
                {
                    String msg = head.get("MSG");
                    ToastUtils.showLongToast(msg + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * Builds the share link for the product type. Only url2 is kept, and it carries an empty TOKEN
     * and showDown=1.
     */
    private void setWebViewData()
    {
        String url, url2;
        if ("1".equals(pageType))
        {
            url = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=fund&showTitle=0&SESSION_ID=" + MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=" + MyApplication.spUtils.getString("TOKEN", "") + "&DEVICE_ID=" + DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=0";
            url2 = CalvovexApi.BASE_URL + "static/finsuit/vue/index" +
                    ".html?1=1#/ranklist/rankListDetail/?genre=fund&showTitle=0&SESSION_ID=" +
                    MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=&DEVICE_ID=" +
                    DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=1";
        } else if ("2".equals(pageType))
        {
            url = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=finance&showTitle=0&SESSION_ID=" + MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=" + MyApplication.spUtils.getString("TOKEN", "") + "&DEVICE_ID=" + DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=0";
            url2 = CalvovexApi.BASE_URL + "static/finsuit/vue/index" +
                    ".html?1=1#/ranklist/rankListDetail/?genre=finance&showTitle=0&SESSION_ID=" +
                    MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=&DEVICE_ID=" +
                    DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=1";
        } else
        {
            url = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=bond&showTitle=0&SESSION_ID=" + MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=" + MyApplication.spUtils.getString("TOKEN", "") + "&DEVICE_ID=" + DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=0";
            url2 = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html" +
                    "?1=1#/ranklist/rankListDetail/?genre=bond&showTitle=0&SESSION_ID=" +
                    MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=&DEVICE_ID=" +
                    DeviceUtils.getDeviceId() + "&ID=" + detailsId + "&SOURCE=ANDROID&showDown=1";
        }

        // Java would print a null String as "null" in the URL, so each missing extra is replaced
        // by "" first. The replacement is stored back into the field.
        if (from_type == null)
        {
            from_type = "";
        }

        String  sFromType = "&FROM_TYPE=" + from_type;

        if (from_id == null)
        {
            from_id = "";
        }
        String  sFromId  = "&FROM_ID=" + from_id;
        if (app_place == null)
        {
            app_place = "";
        }
        String sApp_place = "&APP_PLACE=" + app_place;
        url = url+sFromType+sFromId+sApp_place;
        url2 = url2+sFromType+sFromId+sApp_place;

        // The share popup uses this value, so sharing before getDetailData succeeds passes a null
        // URL.
        sharedUrl = url2;

    }


    /**
     * 获取机构信息
     */
    private void getData()
    {
        // Looks up the bank by orgId and picks one way to reach it, in this order: launch its
        // installed app, download its app, open its H5 page in the browser, or show a toast when
        // none exists.
        CalvovexApi.rank_GET_ORG_INFO(orgId, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

                Log.e("A_Info", result);
                Map<String, String> mm = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(mm.get("head"));
                String code = head.get("CODE");

                if ("0".equals(code))
                {
                    Map<String, String> m2 = JsonUtil.parseJsonStr(result);
                    Map<String, String> map = JsonUtil.parseJsonStr(m2.get("data"));
                    String packageName = map.get("PACKAGE_NAME_ANDRIOD");
                    String downIdOrUrl = map.get("ONLINE_URL_ANDRIOD");
                    String h5Url = map.get("H5_URL_ANDRIOD");

                    // A non-blank package name counts only if that app is installed; otherwise the
                    // download address is tried next.
                    if (!StringUtils.isTrimEmpty(packageName)
                            && AppUtils.isInstallApp(mContext, packageName))
                    {
                        AppUtils.launchApp(mContext, packageName);
                    } else if (!StringUtils.isTrimEmpty(downIdOrUrl))
                    {
                        // A value containing "http" is used as a full address. Any other value,
                        // for example "12345", is added as the ID query value to the fixed
                        // download address.
                        if (downIdOrUrl.contains("http"))
                        {
                            down(downIdOrUrl);
                        } else
                        {
                            down("https://download.example:8989/down?ID=" + downIdOrUrl);
                        }

                    } else if (!StringUtils.isTrimEmpty(h5Url))
                    {
                        AppUtils.openBrower(h5Url, RankBankSharedActivity.this);
                    } else if (StringUtils.isTrimEmpty(h5Url) && StringUtils.isTrimEmpty(downIdOrUrl))
                    {
                        ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                ToastUtils.showShortToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * Downloads the bank APK into the "myapp" folder on external storage and hands it to the
     * installer. Without write-storage permission it shows a toast and does nothing else.
     */
    private void down(String url)
    {
        Boolean isHas = AndPermission.hasPermission(getApplication(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isHas)
        {
            ToastUtils.showLongToast("你未开启手机存储权限！");
        } else
        {


            RequestParams params = new RequestParams(url);

            params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");
            // 自定义根目录 + 新建文件夹"/myapp"
            params.setAutoRename(true);

            x.http().get(params, new Callback.ProgressCallback<File>()
            {

                @Override
                public void onWaiting()
                {

                }

                @Override
                public void onStarted()
                {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading)
                {
                    // Progress is turned into a whole percent, for example current 512 of total
                    // 2048 gives "25". A non-numeric result, such as when total is 0, makes
                    // Integer.valueOf throw inside the try below, so no message is sent.
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(0);
                    final String result = nf.format(((double) current / (double) total) * 100);
                    if (!TextUtils.isEmpty(result))
                    {
                        // A new thread is started for each progress callback, and it only passes
                        // the percent to mHandler, which shows the toast.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    //实例化Message
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = Integer.valueOf(result);
                                    //发送Message
                                    mHandler.sendMessage(msg);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }

                @Override
                public void onSuccess(File result)
                {
                    // An empty or missing file counts as a failed download, just like onError.
                    if (result != null && result.length() > 0)
                    {
                        AppUtils.installApk(result, RankBankSharedActivity.this);
                    } else
                    {
                        ToastUtils.showShortToast("下载失败请重试");
                    }

                }

                @Override
                public void onCancelled(CancelledException cex)
                {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    ToastUtils.showShortToast("下载失败请重试");
                }

                @Override
                public void onFinished()
                {

                }
            });
        }
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity. Only what 0 is handled, and percents over 100 are ignored.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if (msg.what == 0)
            {
                int progress = (int) msg.obj;
                if (progress <= 100)
                    ToastUtils.showDownToast("正在为您下载安全加固的银行APP..." + progress + "%");
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0, used by the follow login, is ignored. Every other code goes to the
        // Tencent SDK first with the QQ share listener.
        if (requestCode != 0)
        {
            Tencent.onActivityResultData(requestCode, resultCode, data, sharedImpl.qqShareListener);
            // QQ分享回调
            if (requestCode == 10100)
            {
                // For request code 10100, the listed result codes also pass the data to
                // Tencent.handleResultData.
                if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)
                {
                    Tencent.handleResultData(data, sharedImpl.qqShareListener);
                }
            } else if (130 == requestCode)
            {
                // Both codes must be 130. A login that is cancelled or returns another result code
                // does not open the activity page.
                if (130 == resultCode)
                {
                    //用户登陆之后，触发，需要进行数据回传
                    toHomeFestivalUrlActivity();
                }
            }
        }
    }

    /**
     * 打开第三方链接，记录日志
     *
     * @param from_type  打开链接标志
     * @param from_id    打开链接对应ID
     * @param app_place  来源位置
     */
    private void callbackData(String from_type, String from_id, String app_place)
    {
        // Reports an outside link opened from this page. The reply is ignored.
        CalvovexApi.click_outside_url(from_type, from_id, app_place, new Callback
                .CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }


    /**
     * Merges the fragment's form values into formMap; later values overwrite earlier ones under
     * the same key.
     */
    @Override
    public void process(Map<String, String> formM)
    {
        formMap.putAll(formM);
    }

    /**
     * Never cleared in this class, so a key such as "isCheck" stays from earlier calls until a new
     * value replaces it.
     */
    Map<String, String> formMap = new HashMap<>();
    @ViewInject(R.id.rl_share)
    private RelativeLayout rl_share;
    @ViewInject(R.id.rl_follow)
    private RelativeLayout rl_follow;

    /**
     * Hides follow, share and the bottom bar together; showBtn brings them back.
     */
    public void hideFun()
    {
        rl_follow.setVisibility(View.GONE);
        rl_share.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * Brings back follow and share without conditions, but the bottom bar again only when
     * CHK_STATUS is "1", as in initView.
     */
    private void showBtn()
    {
        rl_follow.setVisibility(View.VISIBLE);
        rl_share.setVisibility(View.VISIBLE);

        String CHK_STATUS = MyApplication.spUtils.getString("CHK_STATUS");
        if ("1".equals(CHK_STATUS))
        {
            ll_bottom.setVisibility(View.VISIBLE);
        } else
        {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Runs hideFun for what 1 and showBtn for what 2 on this handler's looper; other values do
     * nothing.
     */
    private Handler jsHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    hideFun();
                    break;
                case 2:
                    showBtn();
                    break;
                default:
                    break;
            }
        }
    };

    private class JsOperation
    {

        @JavascriptInterface
        public void openRulePage(String title, String url)
        {

        }


        @JavascriptInterface
        public void hideBtn()
        {

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Message msg = Message.obtain();
                    msg.obj = "";
                    msg.what = 1;
                    jsHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 添加记账记录
     *
     * @param mm
     */
    private void reqAddPrdInvest(Map<String, String> mm)
    {
        // The inputs come from the form values merged into formMap: an optional coupon id,
        // PRR_INDEX_ID, the product type and moneyText.
        String ticketId = mm.get("COUPON_ID");//;N##券的ID，可为空
        String PRR_INDEX_ID = mm.get("PRR_INDEX_ID");
        String PRD_TYPE_ID = mm.get("PRD_TYPE_ID");//:Y##产品类型ID（1：货币，2：理财，3：基金）
        String moneyText = mm.get("moneyText");
        Date date = new Date();
        // The record is dated today, written as "yyyy-MM-dd". The second argument to the API is
        // passed as an empty string.
        String dateString = TimeUtils.date2String(date, "yyyy-MM-dd");
        CalvovexApi.mine_ADD_MY_PRD_INVEST(ticketId, "", PRR_INDEX_ID, PRD_TYPE_ID, moneyText, dateString, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e("记账", result);
                Map<String, String> m = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(m.get("head"));
                String code = head.get("CODE");
                // A success reply shows nothing. A non-zero CODE shows the server's MSG, or "请求失败"
                // when that is empty.
                if (!"0".equals(code))
                {
                    String msg = head.get("MSG").toString();
                    if (StringUtils.isEmpty(msg))
                    {
                        msg = "请求失败";
                    }
                    ToastUtils.showShortToast(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

                ToastUtils.showShortToast("提交失败");
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }
}
