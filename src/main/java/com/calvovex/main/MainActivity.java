/*
 * Hosts the app's WebView portal and links it to native features. onCreate builds the views,
 * configures the WebView with a JavaJSInterface exposed as "android", then runs netCheck. When
 * online, netCheck passes the version name and ServerConfig.versionUrl to MyApplication's
 * httpClient and loads ServerConfig.portalUrl; when offline, it shows a retry layout. Native
 * results reach the page through javascript: URLs: QQ login text arrives as handler message 110,
 * WeChat login data through onNewIntent, and the Back key calls the page's pop(). Links outside
 * the portal's origin, and mailto, geo and tel links, are handed to other apps.
 */
package com.calvovex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c.b;
import com.a.a.c_2;
import com.a.a.d.b.d;
import com.a.a.d.f;
import com.a.a.d.h;
import com.calvovex.config.ServerConfig;
import com.calvovex.js.JavaJSInterface;
import com.calvovex.qq.QQLoginHelper;
import com.calvovex.qq.QQShareHelper;
import com.bs.finance.MyApplication;
import com.bs.finance.NotificationUpdateActivity;
import com.bs.finance.R;
import com.bs.finance.util.NetworkUtils;
import com.bs.finance.widget.DialogBuilder;
import com.bs.finance.widget.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * Same double-press timing as JavaJSInterface.exit: starting at 0 means the first Back press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	public WebView webview;
	private QQLoginHelper qqLoginR;
	private QQShareHelper qqShare;
	private IWXAPI WXapi;
	private Button btn_loading;
	private ImageView[] mImgButtons;
	private TextView[] mTextViews;
	LinearLayout ll_net_layout;
	LinearLayout layout_bottom;
	private int index;
	private int currentTabIndex;
	/**
	 * Set by netCheck when it starts loading the portal and cleared by onReceivedError. It decides
	 * whether Back goes to the page's pop() or to the double-press exit.
	 */
	boolean isLoadingWebView = false;
	LoadingDialog customDialog;
	/**
	 * Download path from the last version response. It is read only when the user confirms the
	 * update dialog.
	 */
	String appPath;
	/**
	 * Built as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage runs there. It is passed to both QQ helpers and the bridge. Message
	 * 110 must carry a String in obj, which is forwarded to the page's loginSuccess().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				String content = (String) msg.obj;
				// escapeJs keeps quotes and backslashes in the content from ending the
				// single-quoted JS string early.
				webview.loadUrl("javascript:loginSuccess('" + escapeJs(content) + "')");
				break;
			}
		}
	};

	private void checkUpdata() {
		c_2 httpClient = MyApplication.getInstance().httpClient;
		f params = new f();
		params.a("versionNo",
				getAppversionName(MainActivity.this));
		httpClient.a(d.POST, ServerConfig.versionUrl, params,
				new com.a.a.d.a.d() {
					@Override
					public void onSuccess(h response) {
						String json = (String) response.a;
						Log.e("devlog", json);
						try {
							JSONObject obj = new JSONObject(json);
							int result = obj.getInt("result");
							// The dialog appears only when result is 0. Any other result, a
							// missing key or malformed JSON shows nothing, and onFailure is empty,
							// so a failed check is silent.
							if (result == 0) {
								appPath = obj.getString("appPath");
								Log.e("appPath:", appPath);
								String content = obj.getString("content");
								String isUpdata = obj.getString("isUpdate");
								// isUpdate "1" gives a forced dialog with no cancel button; "0" or
								// any other value adds Cancel.
								myShowDialog(content, isUpdata.equals("1"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(b error, String msg) {

					}
				});
	}

	/**
	 * Returns the installed version name, or the empty default if the package lookup throws.
	 */
	public static String getAppversionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		customDialog = new LoadingDialog(this, "");
		initView();
		// Must run before netCheck so the bridge and WebViewClient are in place when the portal
		// starts loading.
		initVebView();
		netCheck();
		btn_loading.setOnClickListener(this);

	}

	final void initVebView() {
		String ua = webview.getSettings().getUserAgentString();
		// Inserts a marker before "Android" in the user agent. For example, "Linux; Android 9"
		// becomes "Linux; NAVI_ACTIVITY Android 9", which pages can read.
		webview.getSettings().setUserAgentString(
				ua.replace("Android", "NAVI_ACTIVITY Android"));
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		qqLoginR = new QQLoginHelper(this, handler);
		qqShare = new QQShareHelper(this, handler);
		// Page script reaches the bridge as, for example, android.QQLogin(). Each call of this
		// method builds a new helper pair and a new bridge, which selectedIP relies on when it
		// reconfigures.
		webview.addJavascriptInterface(new JavaJSInterface(this, webview, qqLoginR,
				qqShare, handler), "android");
		webview.setVerticalScrollbarOverlay(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading dialog is shown at each page start and dismissed at each finish,
				// including pages loaded after the first.
				customDialog.dismiss();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				customDialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Clearing the flag switches Back from the page's pop() to the double-press exit
				// while the retry layout is showing.
				isLoadingWebView = false;
				webview.setVisibility(View.GONE);
				ll_net_layout.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every branch means the WebView never follows a link by itself.
				// That is why portal URLs are loaded explicitly, and every other URL leaves
				// through a VIEW intent; a missing handler app is only logged.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e("devlog", "No activity for " + url, e);
					}
				} else if (isPortalUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e("devlog", "No activity for " + url, e);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Whether the url belongs to the same origin as the portal page.
	 */
	private static boolean isPortalUrl(String url) {
		if (url == null || ServerConfig.portalUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri portal = Uri.parse(ServerConfig.portalUrl);
		return portal.getHost() != null
				&& portal.getHost().equalsIgnoreCase(target.getHost())
				&& portal.getScheme() != null
				&& portal.getScheme().equalsIgnoreCase(target.getScheme())
				&& portal.getPort() == target.getPort();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		ll_net_layout = (LinearLayout) findViewById(R.id.ll_net_layout);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		btn_loading = (Button) findViewById(R.id.btn_loading);
		// Indexes 0 to 3 of both arrays must follow the same tab order as onTabClicked. Tab 0
		// starts selected, which matches the initial currentTabIndex of 0.
		mImgButtons = new ImageView[4];
		mImgButtons[0] = (ImageView) findViewById(R.id.img_sy);
		mImgButtons[1] = (ImageView) findViewById(R.id.img_ph);
		mImgButtons[2] = (ImageView) findViewById(R.id.img_bsy);
		mImgButtons[3] = (ImageView) findViewById(R.id.img_w);
		mTextViews = new TextView[4];
		mTextViews[0] = (TextView) findViewById(R.id.tv_sy);
		mTextViews[1] = (TextView) findViewById(R.id.tv_ph);
		mTextViews[2] = (TextView) findViewById(R.id.tv_bsy);
		mTextViews[3] = (TextView) findViewById(R.id.tv_w);
		mImgButtons[0].setSelected(true);
		mTextViews[0].setTextColor(Color.parseColor("#F5451C"));
	}

	/**
	 * The dialog is never cancelable, so a forced update, which has no Cancel button, can only be
	 * confirmed.
	 */
	final void myShowDialog(String content, final boolean isForceUpdate) {
		DialogBuilder builder = new DialogBuilder(MainActivity.this);
		builder.reset();
		builder.setTitle("更新");
		builder.setMessage(content);
		builder.setCancelable(false);
		if (!isForceUpdate) {
			builder.setNegativeButton("取消", new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		builder.setPositiveButton("确定", new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NotificationUpdateActivity.class);
				// 启动Activity
				startActivity(intent);
				// startActivity only queues the launch, so these values are set before
				// NotificationUpdateActivity is created.
				MyApplication.getInstance().updateUrl = appPath;
				MyApplication.getInstance().showUpdateNotification = true;
				MyApplication.getInstance().forceUpdate = isForceUpdate;
			}
		});
		builder.show();
	}

	final void netCheck() {
		if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
			isLoadingWebView = true;
			// The update check runs on every online netCheck, including retries and server
			// switches.
			checkUpdata();
			webview.loadUrl(ServerConfig.portalUrl);
			webview.setVisibility(View.VISIBLE);
			ll_net_layout.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
		} else {
			webview.setVisibility(View.GONE);
			ll_net_layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: going from tab 0 to tab 2 turns tab 0 gray and unselected and tab 2 orange and
	 * selected. When index equals currentTabIndex, that tab ends up selected again.
	 */
	private void setCurrentTab() {
		mImgButtons[currentTabIndex].setSelected(false);
		mImgButtons[index].setSelected(true);
		mTextViews[currentTabIndex]
				.setTextColor(Color.parseColor("#505050"));
		mTextViews[index].setTextColor(Color.parseColor("#F5451C"));
		currentTabIndex = index;
	}

	/**
	 * onActivityResult 获得登录结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10100 is handled. Result 10101 goes to the login helper, 10103 or
		// 10104 to the share helper, and any other result is ignored.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				if (qqLoginR != null) {
					qqLoginR.handleLoginResult(data);
				}
			} else if (resultCode == 10103
					|| resultCode == 10104) {
				if (qqShare != null) {
					qqShare.handleShareResult(requestCode, resultCode, data);
				}
			}
		}

	}

	/**
	 * 重写事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loading:
			// The retry layout is hidden at once, and netCheck runs one second later; if the
			// device is still offline, netCheck shows the layout again.
			ll_net_layout.setVisibility(View.GONE);
			v.postDelayed(new Runnable() {
				public void run() {
					netCheck();
				}
			}, 1000);
			break;
		}
	}

	/**
	 * 使手机的返回键能够对webview内部链接返回操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the portal is loaded, Back is forwarded to the page's pop() and never exits the
		// app.
		if (keyCode == KeyEvent.KEYCODE_BACK && isLoadingWebView) {
			webview.loadUrl("javascript:pop()");
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_LONG)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				this.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any new intent with extras is treated as a WeChat login result. A missing openid or
		// nickname becomes the text "null" through escapeJs.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String code = extras.getString("openid");
				String name = extras.getString("nickname");
				webview.loadUrl("javascript:wxloginSuccess('" + escapeJs(code) + "', '" + escapeJs(name)
						+ "')");
			}
		}
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again. For example, a'b\c becomes a\'b\\c.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	public void onTabClicked(View view) {
		// An unknown view id leaves index unchanged, so setCurrentTab reapplies the current tab.
		switch (view.getId()) {
		case R.id.rl_sy:
			index = 0;
			break;
		case R.id.rl_ph:
			index = 1;
			break;
		case R.id.rl_bsy:
			index = 2;
			break;
		case R.id.rl_w:
			index = 3;

			break;
		}
		setCurrentTab();
	}

	public void selectedIP() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("选择一个Ip");
		final String items[] = { "203.0.113.10:8989",
				"203.0.113.11:8989" ,
				"192.168.10.88:8888",
				"192.168.10.32:8080",
				"192.168.100.66:8181",
				"192.168.10.31:8080"};
		// Entry 1 is preselected whatever the current baseUrl is. Entries 0 and 1 use the root
		// path, while entries 2 to 5 append /finance/.
		builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					ServerConfig.baseUrl = "http://" + items[0] + "/";
					break;
				case 1:
					ServerConfig.baseUrl = "http://" + items[1] + "/";
					break;
				case 2:
					ServerConfig.baseUrl = "http://" + items[2] + "/finance/";
					break;
				case 3:
					ServerConfig.baseUrl = "http://" + items[3] + "/finance/";
					break;
				case 4:
					ServerConfig.baseUrl = "http://" + items[4] + "/finance/";
					break;
				case 5:
					ServerConfig.baseUrl = "http://" + items[5] + "/finance/";
					break;
				}
				ServerConfig.portalUrl = ServerConfig.baseUrl + "portal/index";
				ServerConfig.versionUrl = ServerConfig.baseUrl
						+ "portal/versionIsNew";
				// Rebuilds the WebView setup and reruns netCheck, so the portal and update check
				// use the new server.
				initVebView();
				netCheck();
				Toast.makeText(MainActivity.this, ServerConfig.baseUrl,
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
