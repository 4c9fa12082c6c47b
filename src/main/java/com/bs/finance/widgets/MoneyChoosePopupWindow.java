/*
 * Amount-entry pop-up shown as a drop-down over an anchor view as soon as it is constructed, with
 * the activity dimmed to half alpha. Cancel and the outside area dismiss it and restore alpha. OK
 * only hands the typed text, the inner PopupWindow and the window attributes to ItemsOnClick, and
 * leaves dismissal and alpha to the caller. Any dismissal also triggers the listener that sets
 * alpha back to 1.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bs.finance.R;
import com.bs.finance.utils.SizeUtils;

public class MoneyChoosePopupWindow extends PopupWindow implements View.OnClickListener{

	private PopupWindow mPop;
	private Activity mActivity;
	private WindowManager.LayoutParams params;
	private EditText mEtMoneyEdit;

	public MoneyChoosePopupWindow(Activity 				context, 
						  View						mView,
						  String 					mMoney
			) {
		super(context);
		this.mActivity = context;
        if (mPop == null) {
        	params=mActivity.getWindow().getAttributes();
            View rootView = View.inflate(mActivity, R.layout.pop_money_edit, null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(rootView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mEtMoneyEdit = (EditText) rootView.findViewById(R.id.et_money_edit);
            
            mEtMoneyEdit.addTextChangedListener(new TextWatcher(){

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,
    					int after) {
    				
    			}

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before,
    					int count) {
    				
    			}

    			@Override
    			public void afterTextChanged(Editable s) {
    				// Fires only when the text reaches exactly 7 characters, for example on the
    				// seventh digit typed. The watcher itself does not limit the length of the
    				// text.
    				if(s.length() == 7){
    					ToastUtils.showLongToast("输入金额不能大于一千万！");
    				}
    			}
    		});
            rootView.findViewById(R.id.cancel).setOnClickListener(this);
            rootView.findViewById(R.id.ok).setOnClickListener(this);
            rootView.findViewById(R.id.touch_outside).setOnClickListener(this);
            backgroundAlpha(0.5f);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // The -40 dp offset, converted to pixels, raises the pop-up 40 dp above the usual
            // drop-down position so it overlaps the anchor.
            mPop.showAsDropDown(mView, 0, SizeUtils.dp2px(-40));
            mPop.setOnDismissListener(new poponDismissListener());
        }
	}
	
	private ItemsOnClick mItemsOnClick;
	
	public interface ItemsOnClick
	{
		public void itemsOnClick(String money, PopupWindow pop, WindowManager.LayoutParams params);
	}
	
	public void backgroundAlpha(float bgAlpha)
	{
	   WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
	   lp.alpha = bgAlpha; //0.0-1.0
	    mActivity.getWindow().setAttributes(lp);
	} 
	 class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	@Override
	public void onClick(View v) {
		// Alpha is set to 1 on the shared params before the switch, so the object passed to the OK
		// callback is ready to apply when restoring the window.
		params.alpha=1f;
		switch(v.getId()){
		case R.id.cancel:
			mPop.dismiss();
			mActivity.getWindow().setAttributes(params);
			break;
		case R.id.ok:
			// The pop-up stays open here, and the callback receives mPop so it can dismiss it.
			mItemsOnClick.itemsOnClick(mEtMoneyEdit.getText().toString(), mPop, params);
			break;
		case R.id.touch_outside:
			mPop.dismiss();
			mActivity.getWindow().setAttributes(params);
			break;
		}
	}
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick)
	{
		this.mItemsOnClick = mItemsOnClick;
	}
}
