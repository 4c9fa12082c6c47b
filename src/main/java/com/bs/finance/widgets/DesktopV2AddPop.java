/*
 * Pop-up list of member apps, fetched from the server and cut down to those installed on the
 * device, whose open flags are sent back when the user confirms. Construction builds the views,
 * dims the activity window and starts the first load at once. initData refills the shared datas
 * list that the adapter reads, and its callback switches the view between the list, a retry layout
 * and a no-data layout. The hasData flag set by that load decides whether the submit button posts
 * the list, and a successful post calls the registered ChoiceResult. Any dismissal puts the window
 * alpha back to 1.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeV2AppSelectAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DesktopV2AddPop extends PopupWindow implements View.OnClickListener{
	private View conentView;
	private Activity mActivity;
	private ListView mList;
	private FinsafeV2AppSelectAdapter adapter;
	/**
	 * Shared with the adapter by reference: it is cleared and refilled in place rather than
	 * reassigned, and the adapter is notified after each change.
	 */
	private List<AppV2Info> datas = new ArrayList<AppV2Info>();
	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};
	public DesktopV2AddPop(Activity activity) {
		super();
		mActivity = activity;
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		// Kept so closeWindow can set alpha back to 1 on these same attributes.
		params = mActivity.getWindow().getAttributes();
		conentView = inflater.inflate(R.layout.pop_finsafe_v2_app_add_select, null);
		loadingDialog = new CommonLoadingDialog(mActivity);
		// initView has to run before initData, because initData calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		initData();
	}

	
	@ViewInject(R.id.nodata_layout)
	private LinearLayout mNoDataLayout;

	private LinearLayout mNetLayout;
	/**
	 * Set to true only by a load that returns CODE "0" with at least one installed app. It stays
	 * false after an error or an empty result, so the submit button then just closes the window.
	 */
	private Boolean hasData = false;

	private WindowManager.LayoutParams params;
	CommonLoadingDialog loadingDialog;

	private void initData() {
		// The loading dialog stays up until onFinished, which xUtils calls after success, error or
		// cancel alike.
		loadingDialog.show();
		// Emptied and redrawn before the request, so a retry replaces the old entries instead of
		// adding to them.
		datas.clear();
		adapter.notifyDataSetChanged();
		CalvovexApi.GET_SAFE_APP_LIST(new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("zill", result);
				Map<String, String> headData = JsonUtil.parseJsonStr(result);
				// 判断返回标示
				Map<String, String> head = JsonUtil.parseJsonStr(headData
						.get("head"));
				String code = head.get("CODE");
				// With any other code the visible layouts are left as they were, and only the
				// loading dialog is dismissed.
				if ("0".equals(code)) {
					Map<String, String> data = JsonUtil.parseJsonStr(headData
							.get("data"));
					List<Map<String, String>> appList = JsonUtil
							.parseJsonStrToListmap(data.get("MEMBER_APP_LIST"));
					// Only apps installed on this device are added, so a non-empty server list can
					// still end in the no-data view.
					handlerDatas(appList);
					adapter.notifyDataSetChanged();
					if (datas != null && datas.size() > 0) {
						hasData = true;
						loadSuccess();
					} else {
						hasData = false;
						noDataFail();
					}
				}
			}
	
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Shows the network layout, and tapping it calls initData again.
				loadFail();
			}
	
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
	
			@Override
			public void onFinished() {
				loadingDialog.dismiss();
			}
		});
	}


	@SuppressWarnings("deprecation")
	private void initView() {
		// 屏幕宽度
		int heightp = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int widthp = mActivity.getWindowManager().getDefaultDisplay()
				.getWidth();

		// 显示的布局，为弹框窗口
		setContentView(conentView);

		// The width is the screen width less 80 dp. For example, a 1080 px screen at density 3
		// gives 1080 - 240 = 840 px.
		this.setWidth(widthp - DensityUtil.dip2px(80));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// The activity is dimmed as soon as the pop is built, before it is shown, and the dismiss
		// listener undoes this.
		backgroundAlpha(0.5f);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		ImageView iv_close = (ImageView) conentView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		this.setOnDismissListener(new poponDismissListener());
		TextView btn_submit = (TextView) conentView.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		mNetLayout = (LinearLayout) conentView.findViewById(R.id.net_layout);
		mNoDataLayout = (LinearLayout) conentView.findViewById(R.id.nodata_layout);
		mNetLayout.setOnClickListener(this);
		mList = (ListView) conentView.findViewById(R.id.list);
		adapter = new FinsafeV2AppSelectAdapter(mActivity,datas);
		mList.setAdapter(adapter);
	}

	public void closeWindow() {
		params.alpha = 1f;
		mActivity.getWindow().setAttributes(params);
		if (conentView != null) {
			dismiss();
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 关闭时恢复背景透明度
	 */
	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			closeWindow();
			break;
		case R.id.btn_submit:
			// The window closes first. submit runs afterwards only when the last load found
			// installed apps.
			closeWindow();
			if(hasData){
				submit();
			}
			break;
		case R.id.net_layout:
			initData();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts one entry per loaded app with its id and current IS_SAFE_OPENED value, read from the
	 * list the adapter also uses. On CODE "0" it calls the refresh listener and shows a success
	 * toast. Other codes and errors show the failure toast.
	 */
	private void submit() {
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (AppV2Info item : datas) {
			Map<String, Object> putMap = new HashMap<String, Object>();
			putMap.put("AP_APP_ID", item.getAppId());
			putMap.put("IS_SAFE_OPENED", item.getAppIsOpenAccount());
			Log.e("zills",item.getAppIsOpenAccount());
			listMap.add(putMap);
		}
		
		CalvovexApi.MEMBER_APP_OPENED(listMap, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Map<String, String> headData = JsonUtil.parseJsonStr(result);
				Map<String, String> head = JsonUtil.parseJsonStr(headData
						.get("head"));
				if ("0".equals(head.get("CODE"))) {
					// setRefreshListener must have been called before a successful reply arrives,
					// because listener is called here without a check.
					listener.onRefresh();
					ToastUtils.showLongToast("成功");
				} else {
					ToastUtils.showLongToast("失败");
				}
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showLongToast("失败");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
	}
	
	private void handlerDatas(List<Map<String, String>> appList) {
		for (Map<String, String> onLine : appList) {
			// Appending "" turns a missing id or flag into the text "null" rather than a null
			// reference.
			String appId = onLine.get("AP_APP_ID")+"";
			String appPackage = onLine.get("APP_PACKAGE");
			String appName = onLine.get("APP_NAME");
			String orgName = onLine.get("ORD_DES");
			String logoUrl = onLine.get("LOGO_URL");
			String isOpen = onLine.get("IS_SAFE_OPENED")+"";
			// Rows whose package is not installed are dropped. x.app() supplies the application
			// context for the check.
			Boolean isInstall = AppUtils.isInstallApp(x.app(), appPackage);
			if (isInstall) {
				AppV2Info appV2Info = new AppV2Info();
				appV2Info.setAppId(appId);
				appV2Info.setPackageName(appPackage);
				appV2Info.setAppName(appName);
				appV2Info.setAppOrgName(orgName);
				appV2Info.setAppIconUrl(logoUrl);
				appV2Info.setAppIsOpenAccount(isOpen);
				datas.add(appV2Info);
			}
		}
	}
	
	void loadSuccess() {
		mList.setVisibility(View.VISIBLE);
		mNetLayout.setVisibility(View.GONE);
	}

	void loadFail() {
		mList.setVisibility(View.GONE);
		mNetLayout.setVisibility(View.VISIBLE);
	}

	void noDataFail() {
		mList.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called after the server accepts the submitted list, so the caller can reload its own data.
	 */
	public interface ChoiceResult {
		public abstract void onRefresh();
	}
	
	public ChoiceResult listener;
	public  void setRefreshListener(ChoiceResult listener) {
		this.listener = listener;
	}
	
	
	
}
