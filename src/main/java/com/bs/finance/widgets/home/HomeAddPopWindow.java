/*
 * A dropdown menu with four entries: messages, QR code, share with friends and feedback. The menu
 * is displayed by the inner mPop window, which show() opens after dimming the activity window to
 * 0.3 alpha. Dismissing mPop restores the alpha to 1. Each entry dismisses the menu, logs a
 * behaviour event and then navigates or opens a share sheet. isChecked chooses the share link, and
 * setHasNewInfor toggles the new-message marker.
 */
package com.bs.finance.widgets.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.ui.home.AppCodeActivity;
import com.bs.finance.ui.home.MyMessagesActivity;
import com.bs.finance.ui.my.MyFeedbackActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.widgets.SharedPopupWindow;

public class HomeAddPopWindow extends PopupWindow implements View.OnClickListener{

	private Activity mActivity ;
	/**
	 * The popup actually displayed; all showing and dismissing goes through it.
	 */
	private PopupWindow mPop;
	private ImageView new_msg;

	private boolean isChecked = false;
	private HomeCallBack homeCallBack;

	@SuppressLint("NewApi")
	public HomeAddPopWindow(Activity mActivity,HomeCallBack homeCallBack) {
		super(mActivity);
		this.mActivity=mActivity;
		this.homeCallBack = homeCallBack;
		if(mPop==null){
			View parentView = View.inflate(mActivity, R.layout.home_add_view, null);
			parentView.setFocusable(true);
			parentView.setFocusableInTouchMode(true);

			parentView.findViewById( R.id.home_add_ll_msg).setOnClickListener(this);
			parentView.findViewById( R.id.home_add_ll_code).setOnClickListener(this);
			parentView.findViewById( R.id.home_add_ll_friend).setOnClickListener(this);
			parentView.findViewById( R.id.home_add_ll_idea).setOnClickListener(this);

			new_msg = (ImageView) parentView.findViewById(R.id.new_msg);

			// The final true makes the popup focusable. Together with the non-null background and
			// outside touchability below, a tap outside or the back key dismisses it, which
			// triggers the alpha restore.
			mPop = new PopupWindow(parentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(true);
			mPop.setFocusable(true);
			mPop.setOnDismissListener(new poponDismissListener());
		}
	}

	public void show(View followView){
		mPop.setFocusable(true);
		// Dims the window before showing; poponDismissListener undoes this when mPop closes.
		backgroundAlpha(0.3f);
		//7.0(API 24)上按屏幕坐标定位显示
		if(Build.VERSION.SDK_INT==24){
			int[] location = new int[2];
			followView.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			mPop.showAtLocation(followView, Gravity.TOP | Gravity.RIGHT, 0, y + followView.getHeight());
		}else{
			mPop.showAsDropDown(followView,0,0);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.home_add_ll_msg :
				// Dismissing first restores the window alpha before the next screen or sheet
				// appears.
				mPop.dismiss();

				if(homeCallBack != null){
					homeCallBack.callNewMsgViewClick();
				}

				Intent it = new Intent(mActivity, MyMessagesActivity.class);
				mActivity.startActivity(it);

				BehaviorImpl.f_10000("10","","","","B000A002","首页消息","");
				break;
			case R.id.home_add_ll_code :
				mPop.dismiss();
				mActivity.startActivity(new Intent(mActivity, AppCodeActivity.class));
				BehaviorImpl.f_10000("10","","","","B000A003","首页二维码","");
				break;
			case R.id.home_add_ll_friend :
				mPop.dismiss();

				BehaviorImpl.f_10000("10","","","","B000A004","首页分享好友","");
				SharedPopupWindow menuWindow = new SharedPopupWindow(mActivity);
				// The title, content and URL are built when a share item is tapped, so they use
				// isChecked and CHK_STATUS as they are at that moment.
				menuWindow.setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
					@Override
					public void itemsOnClick(int position) {

						String showTitle = "比财-直销银行理财收益比价平台";
						String showContent = "创新的直销银行理财收益比价平台，比较收益、一键购买。";

						// CHK_STATUS "0" drops the second half of the share text. "1" or an empty
						// value keeps the full text.
						String chk_status = MyApplication.spUtils.getString("CHK_STATUS");
						if(!TextUtils.isEmpty(chk_status)){
							if("1".equals(chk_status)){
								showContent = "创新的直销银行理财收益比价平台，比较收益、一键购买。";
							}else if("0".equals(chk_status)){
								showContent = "创新的直销银行理财收益比价平台";
							}
						}

						String URL = "";
						// isChecked picks one of two share pages. Both append the device id.
						if(isChecked){
							URL = CalvovexApi.BASE_URL+"static/finsuit/vue/index.html#/mine/shareApp?showTitle=1&SOURCE=ANDROID&DEVICE_ID="+DeviceUtils.getDeviceId();
						}else{
							URL = CalvovexApi.BASE_URL+"static/finsuit/vue/index.html#/mine/textANDROID?showTitle=1&SOURCE=ANDROID&DEVICE_ID="+ DeviceUtils.getDeviceId();
						}

						SharedImpl shared = new SharedImpl(mActivity);

						// Positions 0 to 3 map to four share channels, and each is logged with
						// channel codes "1" to "4". Any other position does nothing.
						switch (position){
							case 0 :
								shared.doShareToFriends(showTitle, showContent, URL);
								//分享渠道追踪
								BehaviorImpl.f_40("1" , "微信好友");
								break;
							case 1 :
								shared.doShareToCirlce(showTitle, showContent, URL);
								//分享渠道追踪
								BehaviorImpl.f_40("2" , "微信朋友圈");
								break;
							case 2 :
								shared.doShareToQQ(showTitle, showContent, URL);
								//分享渠道追踪
								BehaviorImpl.f_40("3" , "QQ好友");
								break;
							case 3 :
								shared.doShareToQzone(showTitle, showContent, URL);
								//分享渠道追踪
								BehaviorImpl.f_40("4" , "QQ空间");
								break;
						}
					}
				});
				break;
			case R.id.home_add_ll_idea :

				mPop.dismiss();
				BehaviorImpl.f_10000("10","","","","B000A005","首页建议与反馈","");
				String mToken = MyApplication.spUtils.getString("TOKEN");
				// Opening feedback needs a non-empty stored TOKEN; otherwise the login screen
				// opens.
				if(mToken != null && !"".equals(mToken)){
					mActivity.startActivity(new Intent(mActivity, MyFeedbackActivity.class));
				}else{ 
					goLogin();//未登录去登录
				}
				break;
		}
	}


	private void goLogin() {
		Intent it = new Intent(mActivity, MyLoginActivity.class);
		// Request code 2 is sent both as an extra and as the result request code, so the login
		// screen and the caller's result handler can tell this entry point apart.
		it.putExtra("request_code", 2);
		mActivity.startActivityForResult(it, 2);
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; it is used as the dim behind the popup.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0

		mActivity.getWindow().setAttributes(lp);
	}


	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Only changes which share URL is built; it is read when a share item is tapped.
	 */
	public void isChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public interface HomeCallBack{
		void callNewMsgViewClick();
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE for the new-message
	 * marker.
	 */
	public void setHasNewInfor(int visibility) {
		new_msg.setVisibility(visibility);
	}

}
