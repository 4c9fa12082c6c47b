/*
 * Bridges page JavaScript to native QQ and WeChat login and sharing, app exit and launching other
 * apps. MainActivity registers an instance under the name "android", so page script calls these
 * methods directly. Each social entry point first checks that the matching client is installed and
 * shows a toast if it is not. QQ calls go to the login and share helpers passed into the
 * constructor. WeChat calls first set the static WeChatAction.action to 1 (login), 2 (friend
 * share) or 3 (friend-zone share), which records the kind of WeChat request sent last.
 */
package com.calvovex.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.calvovex.config.WeChatAction;
import com.calvovex.qq.QQLoginHelper;
import com.calvovex.qq.QQShareHelper;
import com.calvovex.social.AppInstallChecker;
import com.calvovex.social.WXShareHelper;
import com.bs.finance.R;
import com.bs.finance.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class JavaJSInterface {
	private Activity context;
	private Handler handler;
	private WebView webview;
	/**
	 * Time in milliseconds of the last exit() call that only showed the hint. Starting at 0 means
	 * the first call always shows the hint.
	 */
	private long exitTime = 0;
	private QQLoginHelper qqLoginR;
	private QQShareHelper qqShare;
    

	public JavaJSInterface(Activity context, WebView webview,QQLoginHelper qqLoginR, QQShareHelper qqShare, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.webview = webview;
		this.qqLoginR = qqLoginR;
		this.qqShare = qqShare;
	}

	@JavascriptInterface
	public void QQLogin() {
		// The login result does not come back from this call; it arrives later through
		// MainActivity.onActivityResult, which hands it to this same helper.
		if (AppInstallChecker.isQqInstalled(context)) {
			qqLoginR.login();
		} else {
			ToastUtils.showToast(context, "你未安装QQ客户端");
		}
	}
	
	@JavascriptInterface
	public void WXLogin() {}
	
	@JavascriptInterface
	public void QQShareFriend(String name,String profile,String url,String picturePath) {
		if (AppInstallChecker.isQqInstalled(context)) {
			qqShare.shareToFriend(name,profile,url,picturePath);
		} else {
			ToastUtils.showToast(context, "你未安装QQ客户端");
		}
	}
	
	@JavascriptInterface
	public void QQShareFriendZone(String name,String profile,String url,String picturePath) {
		if (AppInstallChecker.isQqInstalled(context)) {
			qqShare.shareToZone(name,profile,url,picturePath);
		} else {
			ToastUtils.showToast(context, "你未安装QQ客户端");
		}
	}
	
	@JavascriptInterface
	public void WXShareFriend(String name,String profile,String url,String picturePath) {
		if (AppInstallChecker.isWeChatInstalled(context)) {
			// Set before the request is sent, so the recorded value matches the request now in
			// flight.
			WeChatAction.action=2;
			// A new helper is made on each call; unlike the QQ helpers, nothing is kept between
			// calls.
			WXShareHelper shareHelper = new WXShareHelper(context);
			shareHelper.shareToFriend(name,profile,url,picturePath);
		} else {
			ToastUtils.showToast(context, "你未安装微信客户端");
		}
	}
	
	@JavascriptInterface
	public void WXShareFriendZone(String name,String profile,String url,String picturePath) {
		if (AppInstallChecker.isWeChatInstalled(context)) {
			WeChatAction.action=3;
			WXShareHelper shareHelper = new WXShareHelper(context);
			shareHelper.shareToFriendZone(name,profile,url,picturePath);
		} else {
			ToastUtils.showToast(context, "你未安装微信客户端");
		}
	}
	
	
	@JavascriptInterface
	public void exit() {
		// Double-press rule: a call at 10000 ms with exitTime 0 shows the hint and stores 10000. A
		// second call at 11500 is only 1500 ms later, not over 2000, so the app closes. A second
		// call at 12500 would just show the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			context.finish();
	        // Called right after finish() so the slide animation applies to this closing
	        // transition.
	        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			// Ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	@JavascriptInterface
	public void runOtherApp(String packageName) {
		Intent intent = new Intent();
		intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// the package may not be installed
		if (intent == null) {
			return;
		}
		// NEW_TASK starts the other app in its own task, and RESET_TASK_IF_NEEDED resets that task
		// when it is brought forward. CLEAR_TOP removes activities above the launched one if it is
		// already running.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void wechatLogin() {
		if (AppInstallChecker.isWeChatInstalled(context)) {
			WeChatAction.action=1;
			// The app ID is registered before any request is sent. The SendAuth request with scope
			// snsapi_userinfo asks WeChat for a login that may read the user's profile.
			IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
			api.registerApp("WECHAT_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// WeChat echoes the state value back in its response, so the reply can be matched to
			// this request.
			req.state = "wechat_sdk_demo";
			api.sendReq(req);
		} else {
			ToastUtils.showToast(context, "你未安装微信客户端");
		}
	}
	

}
