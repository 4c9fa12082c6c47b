/*
 * Guide dialog that steps through a fixed list of images, one image per tap on a single next/close
 * button, and reports to ItemsOnClick when the user taps past the last image. The isChecked flag
 * picks either the two-image list or an empty one, and width and height size the content view.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bs.finance.R;

public class HomeGuideDailog extends Dialog implements View.OnClickListener{
	private  Context context;
	private ItemsOnClick mItemsOnClick;
	
	private static final int[] imgsForChecked = {
		R.mipmap.bg_my_guide1,
		R.mipmap.bg_my_guide2
	};
	private static final int[] imgsForNoCheck = {
	};
	private int[] imgs;
	private ImageView iv;
	private ImageView ivNext;
	private int index = 0;
	private int width = 0;
	private int height = 0;
	
	public HomeGuideDailog(Context context, int width, int height , boolean isChecked ) {
		super(context, R.style.CommonLoadingDialogStyle);
		this.context = context;
		this.width = width;
		this.height = height;
		if (isChecked) {
			imgs = imgsForChecked;
		} else {
			imgs = imgsForNoCheck;
		}
		// Touching outside does not close the dialog, so the button is the way through it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_guide, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

		setContentView(view,lp);
		iv = (ImageView) view.findViewById(R.id.home_guide_iv);
		if (imgs.length > 0) {
			iv.setImageResource(imgs[index]);
		}
		ivNext = (ImageView) view.findViewById(R.id.close);
		// With the empty list, 0 never equals -1, so the next icon shows.
		if (index == imgs.length -1 ){
			ivNext.setImageResource(R.mipmap.my_guide_close);
		} else {
			ivNext.setImageResource(R.mipmap.my_guide_next);
		}
		ivNext.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
				// Example with two images: index 0 shows the first image with the next icon. The
				// first tap moves to index 1 and switches to the close icon. The second tap calls
				// the callback and dismisses. With the empty list, the first tap goes straight to
				// the callback.
				if(index < (imgs.length - 1)){
					iv.setImageResource(imgs[index + 1]);
					index ++;
					if (index == imgs.length -1 ){
						ivNext.setImageResource(R.mipmap.my_guide_close);
					} else {
						ivNext.setImageResource(R.mipmap.my_guide_next);
					}
				} else {
					mItemsOnClick.itemsOnClick();
					dismiss();
				}
		}
	}
	public interface ItemsOnClick
	{
		public void itemsOnClick();
	}
	
	public void setmItemsOnClick(ItemsOnClick mItemsOnClick)
	{
		this.mItemsOnClick = mItemsOnClick;
	}
}
