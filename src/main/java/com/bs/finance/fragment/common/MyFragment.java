/*
 * Renders the account tab: onResume picks the logged-out or logged-in header from the stored TOKEN
 * preference, and when a token exists getDatas fetches the profile and fills in the nickname,
 * signature and avatar. Each menu click either opens its screen or, for entries that need an
 * account, routes to the login screen through startActivityForResult, then calls a BehaviorImpl
 * method. Logout runs through a confirmation popup, a LOGOUT request, clearing the stored token
 * and member id, a re-run of onResume, the static refreshLogin listener and a local broadcast.
 * CHK_STATUS is copied from preferences in onResume and later chooses the share link and the guide
 * screen.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.my.ClubActivity;
import com.bs.finance.ui.my.MyAboutUsActivity;
import com.bs.finance.ui.my.MyBeginnerGuideUrlActivity;
import com.bs.finance.ui.my.MyCommonProblemActivity;
import com.bs.finance.ui.my.MyFeedbackActivity;
import com.bs.finance.ui.my.MyFollowActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.my.MyPersonalDataActivity;
import com.bs.finance.ui.my.MySaveActivity;
import com.bs.finance.ui.my.MyWealActivity;
import com.bs.finance.ui.my.invest.MyInvestActivity;
import com.bs.finance.ui.my.wallet.MyWalletActivity;
import com.bs.finance.utils.BarUtils;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.NetworkUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.MyTipLogoutPopupWindow;
import com.bs.finance.widgets.RoundRectImageView;
import com.bs.finance.widgets.SharedPopupWindow;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.wallet.TipPopWindow;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @function:我的
 */
@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseV4Fragment {

    /**
     * ll_loginY and tv_loginN hold the logged-in and logged-out header states; onResume shows
     * exactly one of them and hides the other with GONE.
     */
    @ViewInject(R.id.ll_loginY)
    private LinearLayout ll_loginY;
    @ViewInject(R.id.tv_loginN)
    private LinearLayout tv_loginN;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    /**
     * rl_exit is both the logout row and the click target of exitClick; onResume makes it
     * INVISIBLE, keeping its space, when no token is stored.
     */
    @ViewInject(R.id.rl_exit)
    private LinearLayout rl_exit;

    @ViewInject(R.id.rl_wallet)
    private LinearLayout rlWallet;

    @ViewInject(R.id.tv_nick)
    private TextView tv_nick;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.iv_head)
    private RoundRectImageView iv_head;
    /**
     * Created on the first showPopWindow call and reused by later calls.
     */
    TipPopWindow tipPopWindow;
    /**
     * 登录完善资料
     **/
    @Event(R.id.btn_login_data)
    private void loginDataOnclick(View view) {
        // Uses request code 10 so onActivityResult can tell this login apart from the ordinary
        // goLogin path, which uses 2.
        goLoginRedTips();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //弹出领取提示窗口
        boolean b = requestCode == 10 & resultCode == 10;
        if (b) {
            MyApplication.isRedPackageTip = true;
        }
    }

    /**
     * 个人资料
     **/
    @Event(R.id.ll_psonal_data)
    private void personalDataOnclick(View view) {
        // A null or empty TOKEN counts as logged out; the same test guards each account-only entry
        // below.
        final String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyPersonalDataActivity.class));
        }
        // Runs after either branch, so the click is recorded even when the user was sent to log
        // in.
        BehaviorImpl.f_10000("10", "", "", "",
                "B000A030", "我的我的头像", "");
    }

    /**
     * 我的投资：读取用户投资首页
     **/
    @Event(R.id.ll_my_touzi)
    private void myInvestOnclick(View view) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyInvestActivity.class));
        }
        // Unlike the other entries, this one calls f_32 rather than f_10000, again after either
        // branch.
        BehaviorImpl.f_32();
    }

    /**
     * 我的俱乐部
     **/
    @Event(R.id.ll_my_jlb)
    private void jlbClick(View view) {
        // No token check here, so the club screen also opens for logged-out users.
        startActivity(new Intent(getActivity(), ClubActivity.class));
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A017", "我的俱乐部", "");
    }

    /**
     * 我的关注
     **/
    @Event(R.id.ll_my_gz)
    private void gzClick(View view) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyFollowActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A018", "我的我的关注", "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the current width and height into new FrameLayout params and adds a top margin
        // equal to the status bar height, so the header starts below the bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rl_head.getLayoutParams());
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight(mActivity), 0, 0);
        rl_head.setLayoutParams(layoutParams);
    }

    /**
     * 我的钱包
     **/
    @Event(R.id.rl_wallet)
    private void walletClick(View view) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "B000A049", "我的我的钱包", "");
    }

    /**
     * 我的收藏
     **/
    @Event(R.id.ll_my_scg)
    private void yhqClick(View view) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MySaveActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A019", "我的我的收藏", "");
    }

    /**
     * 我的福利
     **/
    @Event(R.id.ll_my_dd)
    private void orderClick(View v) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyWealActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A016", "我的我的福利", "");
    }

    /**
     * 建议反馈
     **/
    @Event(R.id.ll_my_jy)
    private void jyClick(View v) {
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        } else {
            startActivity(new Intent(getActivity(), MyFeedbackActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A020", "我的建议与反馈", "");
    }

    /**
     * 推荐给好友
     **/
    @Event(R.id.ll_my_tjghy)
    private void tjghyClick(View view) {
        BehaviorImpl.f_39();//统计
        // The popup only reports a position; the listener below builds the share text and link
        // when an item is picked.
        new SharedPopupWindow(getActivity())
                .setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
                    @Override
                    public void itemsOnClick(int position) {
                        String title = "示例App-直销银行理财收益比价平台";
                        String desc = "创新的直销银行理财收益比价平台，比较收益、一键购买。";

                        // The description follows the CHK_STATUS stored at click time: "1" keeps
                        // the full text, "0" keeps only the first clause, and null, empty or any
                        // other value keeps the default set above.
                        String chk_status = MyApplication.spUtils.getString("CHK_STATUS");
                        if (!TextUtils.isEmpty(chk_status)) {
                            if ("1".equals(chk_status)) {
                                desc = "创新的直销银行理财收益比价平台，比较收益、一键购买。";
                            } else if ("0".equals(chk_status)) {
                                desc = "创新的直销银行理财收益比价平台";
                            }
                        }
                        String linkUrl = "";
                        // Unlike desc, the link uses the CHK_STATUS field copied in the last
                        // onResume; "1" selects the shareApp page and anything else, null
                        // included, selects the textANDROID page, both carrying this device's id.
                        if ("1".equals(CHK_STATUS))
                            linkUrl = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html#/mine/shareApp?showTitle=1&SOURCE=ANDROID&DEVICE_ID=" + DeviceUtils.getDeviceId();
                        else
                            linkUrl = CalvovexApi.BASE_URL + "static/finsuit/vue/index.html#/mine/textANDROID?showTitle=1&SOURCE=ANDROID&DEVICE_ID=" + DeviceUtils.getDeviceId();

                        SharedImpl sharedImpl = new SharedImpl(getActivity());
                        // Positions 0 to 3 map to the four share targets, each paired with f_40
                        // code "1" to "4"; any other position only calls sendBroadcast.
                        switch (position) {
                            case 0://分享给微信好友
                                sharedImpl.doShareToFriends(title, desc, linkUrl);
                                BehaviorImpl.f_40("1", "微信好友");
                                break;
                            case 1://分享到微信朋友圈
                                sharedImpl.doShareToCirlce(title, desc, linkUrl);
                                BehaviorImpl.f_40("2", "微信朋友圈");
                                break;
                            case 2://分享到QQ
                                sharedImpl.doShareToQQ(title, desc, linkUrl);
                                BehaviorImpl.f_40("3", "QQ好友");
                                break;
                            case 3://分享到QQ空间
                                sharedImpl.doShareToQzone(title, desc, linkUrl);
                                BehaviorImpl.f_40("4", "QQ空间");
                                break;
                            default:
                                BehaviorImpl.sendBroadcast();
                                break;
                        }
                    }
                });
        // Called as soon as the popup is built, before any item is picked.
        BehaviorImpl.sendBroadcast();
    }

    /**
     * Starts as "0" and is overwritten by each onResume with the stored value, which may be null;
     * every reader compares with "1".equals, so null falls to the else branch.
     */
    String CHK_STATUS = "0";

    /**
     * 新手指南或常见问题
     **/
    @Event(R.id.ll_my_cjwt)
    private void cjwtClick(View view) {
        // "1" opens the web guide in MyBeginnerGuideUrlActivity with url and title extras; any
        // other value opens the native common-problem screen.
        if ("1".equals(CHK_STATUS)) {
            Intent it = new Intent(getActivity(), MyBeginnerGuideUrlActivity.class);
            it.putExtra("url", "http://mp.weixin.qq.com/s/p5YYmvSjrjoP08riXBdlQw");
            it.putExtra("title", "新手指南");
            startActivity(it);
        } else {
            startActivity(new Intent(getActivity(), MyCommonProblemActivity.class));
        }
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A023", "我的新手指南", "");
    }

    /**
     * 关于我们
     **/
    @Event(R.id.ll_my_gywm)
    private void gywmClick(View view) {
        // No login check; this screen opens for everyone.
        startActivity(new Intent(getActivity(), MyAboutUsActivity.class));
        BehaviorImpl.f_10000("10", "", "", "",
                "M000A024", "我的关于我们", "");
    }

    /**
     * 退出
     **/
    @Event(R.id.rl_exit)
    private void exitClick(View view) {
        // Only reachable while rl_exit is visible, which onResume allows only when a token is
        // stored.
        showPop(view);
    }

    /**
     * No arguments are put in a Bundle; the fragment reads its state from preferences in onResume.
     */
    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    public void showPop(View v) {
        // On confirmation the broadcast is sent first, then after 200 ms logOut starts and
        // isRedPackageTip is cleared; the flag is cleared once the request is sent, whatever the
        // server answers. The Handler posts to the looper of the thread delivering the click.
        new MyTipLogoutPopupWindow(getActivity())
                .setmItemsOnClick(new MyTipLogoutPopupWindow.ItemsOnClick() {
                    @Override
                    public void itemsOnClick() {
                        BehaviorImpl.sendBroadcast();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                logOut();
                                MyApplication.isRedPackageTip = false;
                            }
                        },200);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab and is also called by logOut after a successful logout,
        // so the header follows the current TOKEN.
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            tv_loginN.setVisibility(View.VISIBLE);
            ll_loginY.setVisibility(View.GONE);
            iv_head.setImageResource(R.mipmap.icon_my_default_image);
            rl_exit.setVisibility(View.INVISIBLE);
        } else {
            // The profile request starts before the visibility switch; the text fields fill in
            // later, when onSuccess arrives.
            getDatas();
            tv_loginN.setVisibility(View.GONE);
            ll_loginY.setVisibility(View.VISIBLE);
            rl_exit.setVisibility(View.VISIBLE);
        }

        // Read after the layout switch; cjwtClick and the share link see this value until the next
        // onResume.
        CHK_STATUS = MyApplication.spUtils.getString("CHK_STATUS");
    }

    /**
     * Sends a GET_PSON_INFO request whose body is a single param_key form field holding the JSON
     * {"head": headParam, "param": {}}, then fills the header from the returned data object.
     */
    private void getDatas() {
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        Map<String, Object> headMap = CommonParam.headParam("GET_PSON_INFO");
        listMap.put("head", headMap);
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The response is parsed twice: the outer JSON yields the data string, which is
                // parsed again into a flat map of profile fields.
                Map<String, String> map = JsonUtil.parseJsonStr(s);
                String data = map.get("data");
                Map<String, String> resultListMap = JsonUtil.parseJsonStr(data);
                Log.e("我的资料result详情", s + "");
                // The nickname is set only when PHONE_NUM exists; OTHER_NAME then wins if present,
                // otherwise the masked phone is shown.
                if (resultListMap.get("PHONE_NUM") != null) {
                    String phone = resultListMap.get("PHONE_NUM").trim();
                    StringBuilder phoneStr = new StringBuilder(phone);
                    // Characters at indexes 3 to 6 become four asterisks, e.g. "12345678901"
                    // becomes "123****8901"; replace trims an end past the length, so "12345"
                    // becomes "123****".
                    phoneStr = phoneStr.replace(3, 7, "****");
                    String phoneStr_ = phoneStr.toString();
                    tv_nick.setText(resultListMap.get("OTHER_NAME") != null ? resultListMap.get("OTHER_NAME") : phoneStr_);
                }

                String sign = resultListMap.get("SIGN");
                // A null or empty SIGN shows the placeholder prompt instead.
                if (StringUtils.isEmpty(sign)) {
                    sign = "说两句吧";
                }
                tv_sign.setText(sign);

                String image_path = resultListMap.get("HEAD_ING_URL");
                if (StringUtils.isEmpty(image_path)) {
                    iv_head.setImageResource(R.mipmap.icon_my_default_image);
                } else {
                    // Built on the first avatar load and reused afterwards; the default avatar
                    // shows while loading and on failure.
                    if (imageOptions == null) {
                        imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//居中裁剪
                                .setIgnoreGif(false)
                                .setCrop(true)
                                .setFailureDrawableId(R.mipmap.icon_my_default_image)
                                .setLoadingDrawableId(R.mipmap.icon_my_default_image)//加载中默认显示图片
                                .build();
                    }
                    // HEAD_ING_URL is treated as a path appended to CALVOVEX_IMG_URL.
                    x.image().bind(iv_head, CalvovexApi.CALVOVEX_IMG_URL + image_path, imageOptions);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the header keeps whatever it showed before; only the network-error
                // toast appears.
                ToastUtils.showLongToast(x.app().getResources().getString(R.string.error_network));
                Log.e("我的资料result详情", "异常");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Null until getDatas first receives a non-empty avatar path.
     */
    ImageOptions imageOptions;

    //退出
    private void logOut() {
        // Sends a LOGOUT request whose param block records this action: function id B000A043,
        // creation time in milliseconds, and NETWORK_TYPE "1" on mobile data or "2" otherwise,
        // next to the shared head block.
        String url = CalvovexApi.CALVOVEX_URL;
        //数据参数集合
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("APP_PLACE", "34");
        paramMap.put("FROM_TYPE", "" + "10");
        paramMap.put("FROM_ID", "");
        paramMap.put("CREATE_TIME", "" + TimeUtils.getNowTimeMills());
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData() ? "1" : "2");
        paramMap.put("SOURCE_ID", "");
        paramMap.put("FUNCTION_ID", "B000A043");
        paramMap.put("REMARK_DATA", "退出登录");
        //全部参数集合
        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        Map<String, Object> headMap = CommonParam.headParam("LOGOUT");
        listMap.put("head", headMap);
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only CODE "0" in the head object counts as success; any other code leaves the
                // token in place and shows nothing.
                Map<String, String> map = JsonUtil.parseJsonStr(s);
                String head = map.get("head");
                Map<String, String> headListMap = JsonUtil.parseJsonStr(head);
                String code = headListMap.get("CODE");
                if ("0".equals(code)) {
                    // Emptying TOKEN is what every login check treats as logged out, so it must
                    // come before the onResume call that redraws the header.
                    MyApplication.spUtils.putString("TOKEN", "");
                    MyApplication.spUtils.putString("MEMBER_ID", "");
                    //刷新界面
                    onResume();
                    // mRefreshLogin is static, so the listener registered through setLogin is
                    // notified whichever MyFragment instance logged out.
                    if (mRefreshLogin != null) {
                        mRefreshLogin.onRefresh();
                    }
                    //发送广播
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("logout_success"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showLongToast(x.app().getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void goLogin() {
        // Request code 2 goes both into the extra and into startActivityForResult;
        // onActivityResult takes no action for it.
        Intent it = new Intent(mActivity, MyLoginActivity.class);
        it.putExtra("request_code", 2);
        startActivityForResult(it, 2);
    }

    //完善资料登录去登录
    private void goLoginRedTips() {
        Intent it = new Intent(mActivity, MyLoginActivity.class);
        it.putExtra("request_code", 10);
        startActivityForResult(it, 10);
    }

    private void showPopWindow() {
        // Built once with its texts and centred; later calls reuse it but re-register the listener
        // before showing it. The left button does nothing and the right one starts goLogin.
        if (tipPopWindow == null) {
            tipPopWindow = new TipPopWindow(mActivity, "登录之后享受更多服务"
                    , "取消"
                    , "去登录");
            tipPopWindow.setGravity(Gravity.CENTER);
        }
        tipPopWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                goLogin();
            }
        });
        tipPopWindow.show();
    }

    /**
     * A static field shared by every instance; it holds one listener, kept until setLogin replaces
     * it.
     */
    private static refreshLogin mRefreshLogin;

    /**
     * Replaces any earlier listener; passing null stops the logout notification.
     */
    public static void setLogin(refreshLogin login) {
        mRefreshLogin = login;
    }

    public interface refreshLogin {
        void onRefresh();
    }
}
