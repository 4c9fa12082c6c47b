/*
 * Full-screen viewer for one image: Glide loads the address from the "url" extra into a PhotoView,
 * and a single tap anywhere on the view closes the activity.
 */
package com.bs.finance.ui.home;

import android.view.View;

import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bumptech.glide.Glide;

import org.xutils.view.annotation.ContentView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.dialog_big_img)
public class HomeBigImageActivity extends BaseActivity {
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        // A missing extra gives null, which is passed on to Glide unchanged.
        String url = getIntent().getStringExtra("url");
        PhotoView mImg1 = (PhotoView) findViewById(R.id.photoview);
        Glide.with(mContext).load(url).into(mImg1);

        mImg1.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
