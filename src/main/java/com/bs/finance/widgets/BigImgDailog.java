/*
 * A dialog that shows one image from a URL in a zoomable PhotoView, loaded with Glide when the
 * dialog is created. A tap outside the dialog closes it.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bs.finance.R;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

public class BigImgDailog extends Dialog implements View.OnClickListener {
    private Context context;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_big_img);
        PhotoView mImg1 = (PhotoView)findViewById(R.id.photoview);
        // Loading happens in onCreate, so the context and url stored by the constructor are read
        // when the dialog is first shown.
        Glide.with(context)
                .load(url)
                .into(mImg1);
    }

    public BigImgDailog(Context context,String url) {
        super(context, R.style.CommonLoadingDialogStyle);
        // Outside taps close this dialog, unlike the bank detail dialog.
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.url = url;
    }

    /**
     * Dismisses first, then reports btn_prize to the callback as position 0. Other ids only
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.btn_prize:
                mItemsOnClick.itemsOnClick(0);
                break;
        }
    }

    private ItemsOnClick mItemsOnClick;

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void itemsOnClick(int position);
    }
}
