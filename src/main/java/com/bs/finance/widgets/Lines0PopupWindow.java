/*
 * Transparent drop-down pop-up that shows the pop_lines_0 layout under a given anchor view, with
 * the given offsets, as soon as it is constructed. The showing is done by an inner mPop and not by
 * this PopupWindow itself. No method shows it again after it closes.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bs.finance.R;

public class Lines0PopupWindow extends PopupWindow{

	private PopupWindow mPop;
	private Activity mActivity;
	private WindowManager.LayoutParams params;

	public Lines0PopupWindow(Activity 				context, 
						  View						mView,
						  int						xoff,
						  int						yoff
			) {
		super(context);
		this.mActivity = context;
        if (mPop == null) {
        	params=mActivity.getWindow().getAttributes();
            View rootView = View.inflate(mActivity, R.layout.pop_lines_0, null);
            mPop = new PopupWindow(rootView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            mPop.setTouchable(true);
            // Any touch that reaches the pop-up dismisses it and drops the reference. Returning
            // false lets the touch go on to normal handling.
            mPop.setTouchInterceptor(new View.OnTouchListener() {  
                @Override  
                public boolean onTouch(View v, MotionEvent event) {
                     
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                	if(mPop != null && mPop.isShowing()){
                		mPop.dismiss();
                		mPop = null;
                	}
                	return false;
                }  
            }); 
            
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            mPop.setBackgroundDrawable(dw);
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);
            // The offsets are in pixels from the anchor's bottom-left corner.
            mPop.showAsDropDown(mView, xoff, yoff);
            mPop.setOnDismissListener(new poponDismissListener());
        }
	}

	 class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
		}
	}
}
