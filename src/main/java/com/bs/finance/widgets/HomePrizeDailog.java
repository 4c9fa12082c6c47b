/*
 * Prize dialog that cannot be cancelled. It has a claim button and a close button, and each one
 * dismisses the dialog and reports the choice as 1 or 0 through ItemsOnClick.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bs.finance.MyApplication;
import com.bs.finance.R;

public class HomePrizeDailog extends Dialog implements View.OnClickListener{
	private ItemsOnClick mItemsOnClick;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_prize);
		findViewById(R.id.btn_prize_close).setOnClickListener(this);
		findViewById(R.id.btn_prize).setOnClickListener(this);
	}

	public HomePrizeDailog(Context context) {
		super(context, R.style.CommonLoadingDialogStyle);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}


	@Override
	public void onClick(View v) {
		dismiss();
		// The shared MyApplication flag is cleared on either button, before the callback runs.
		MyApplication.isPrizeDialogShow = false;
		switch(v.getId()){
		case R.id.btn_prize:
				// setmItemsOnClick must have been called before any tap.
				mItemsOnClick.itemsOnClick(1);
			break;
		case R.id.btn_prize_close:
			mItemsOnClick.itemsOnClick(0);
			break;
		}
	}

	public interface ItemsOnClick
	{
		public void itemsOnClick(int num);
	}
	
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick)
	{
		this.mItemsOnClick = mItemsOnClick;
	}
}
