/*
 * Shows a QR code image loaded from the image server under the fixed path appimg/QRcode.png. The
 * xUtils framework inflates the layout and injects the annotated views. initView sets a fixed
 * title, and initData starts the image load. The load's callback then shows either the error text
 * or the name and detail texts. The back view closes the screen through AppManager.
 */
package com.bs.finance.ui.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_app_code)
public class AppCodeActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.app_code_iv)
    private ImageView ivCode;

    @ViewInject(R.id.app_code_tv_error)
    private TextView tvError;

    @ViewInject(R.id.app_code_tv_name)
    private TextView tvName;


    @ViewInject(R.id.app_code_tv_detail)
    private TextView tvDetail;

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        this.mTvTitle.setText("二维码");
    }

    @Override
    protected void initData() {
        // Memory cache is turned off, so reopening the screen loads the image again instead of
        // reusing a bitmap held in memory. The loading drawable fills the view while the image is
        // fetched, and the failure drawable replaces it when the fetch fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_no_net)
                .setUseMemCache(false)
                .build();
        // The callback only changes visibility. Cancelled and finished do nothing, so a cancelled
        // load leaves the three texts in whatever state they already had.
        x.image().bind(ivCode, CalvovexApi.IMG_BASE + "appimg/QRcode.png", imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                tvError.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvDetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                tvError.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                tvDetail.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
