/*
 * Binds each banner image into its ImageView with xUtils, using the banner's path object as the
 * image address.
 */
package com.bs.finance.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import org.xutils.x;

/**
 * 轮播图的图片加载：按地址用 xUtils 加载到图片控件
 */
public class XutilsImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A path that is not a String throws ClassCastException at this cast.
        x.image().bind(imageView, (String) path);
    }
}
