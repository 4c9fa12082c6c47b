/*
 * Tip dialog that cannot be cancelled. It shows an image loaded from the server image base URL
 * joined with imgUrl. Its close button dismisses the dialog and hands the stored activityId to
 * ItemsOnClick.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import org.xutils.x;

public class HomeRedPacketTipDailog extends Dialog implements View.OnClickListener{
	private ItemsOnClick mItemsOnClick;
	private String imgUrl;
	private String activityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_red_packet_tip);
		ImageView ivImg = (ImageView) findViewById(R.id.btn_img);
		// The URL is a plain concatenation, so imgUrl has to be a path that follows
		// CALVOVEX_IMG_URL directly.
		x.image().bind(ivImg, CalvovexApi.CALVOVEX_IMG_URL + imgUrl);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	public HomeRedPacketTipDailog(Context context,String imgUrl,String activityId) {
		super(context, R.style.CommonLoadingDialogStyle);
		// Back presses and outside touches are both blocked, which leaves the close button as the
		// dialog's own way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		this.imgUrl = imgUrl;
		this.activityId = activityId;
	}


	@Override
	public void onClick(View v) {
		dismiss();
		switch(v.getId()){
		case R.id.btn_close:
				// A listener must be set before the close tap.
				mItemsOnClick.itemsOnClick(activityId);
			break;
		}
	}

	public interface ItemsOnClick
	{
		public void itemsOnClick(String activityId);
	}
	
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick)
	{
		this.mItemsOnClick = mItemsOnClick;
	}
}
