/*
 * Bottom-anchored confirmation pop-up with a title and yes/no buttons. It extends PopupWindow but
 * builds and shows a separate inner PopupWindow, mPop, so all showing and dismissing goes through
 * mPop and not through this object. show dims the activity to half alpha and sets the title. A
 * click on either button or either outside area restores alpha and dismisses, and only the yes
 * button runs the ItemsOnClick callback first.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;

public class ErrorPopupWindow extends PopupWindow implements View.OnClickListener{

	private PopupWindow mPop;
	private Activity mActivity;
	private WindowManager.LayoutParams params;
	private TextView mPopTitle;
	private View rootView;

	public ErrorPopupWindow(Activity 				context, 
						  String					  title
			) {
		super(context);
		this.mActivity = context;
        // mPop is still null at this point, so the block runs on each construction and builds
        // every view the other methods use.
        if (mPop == null) {
        	params=mActivity.getWindow().getAttributes();
            rootView = View.inflate(mActivity, R.layout.error_pop, null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            mPop = new PopupWindow(rootView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopTitle = (TextView) rootView.findViewById(R.id.title_dialog);
            mPopTitle.setText(title);
            rootView.findViewById(R.id.tv_yes).setOnClickListener(this);
            rootView.findViewById(R.id.tv_no).setOnClickListener(this);
            rootView.findViewById(R.id.touch_outside).setOnClickListener(this);
            rootView.findViewById(R.id.touch_outside2).setOnClickListener(this);
            // A background drawable is set so that touches outside the window can dismiss it.
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            mPop.setOnDismissListener(new poponDismissListener());
        }
	}
	
	private ItemsOnClick mItemsOnClick;
	
	public interface ItemsOnClick
	{
		public void itemsOnClick();
	}
	
	public void show(String getTitle){
		if(mPop != null){
			// A call made while the window is already visible does nothing, so the title is not
			// changed mid-display.
			if(!mPop.isShowing()){
				backgroundAlpha(0.5f);
				mPopTitle.setText(getTitle);
				mPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		}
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
		// Alpha is reset before the dispatch, so every branch restores the window, and the dismiss
		// listener then does it again.
		params.alpha=1f;
		mActivity.getWindow().setAttributes(params);
		switch(v.getId()){
		case R.id.touch_outside:
			mPop.dismiss();
			break;
		case R.id.touch_outside2:
			mPop.dismiss();
			break;
		case R.id.tv_no:
			mPop.dismiss();
			break;
		case R.id.tv_yes:
			// setmItemsOnClick must have been called before a yes click. The callback runs before
			// the window is dismissed.
			mItemsOnClick.itemsOnClick();
			mPop.dismiss();
			break;
		}
	}
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick)
	{
		this.mItemsOnClick = mItemsOnClick;
	}
}
