// Stand-in for the com.youth.banner library (1.4 API): a small working banner.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one view per image, made and filled by the image loader, and turns to the next one every
 * delay period while attached to a window. A tap on a view reports its position.
 */
public class Banner extends FrameLayout {

    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                show((current + 1) % imageViews.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        handler.removeCallbacks(turnTask);
        removeAllViews();
        imageViews.clear();
        current = 0;
        for (int i = 0; i < images.size(); i++) {
            View view = imageLoader.createImageView(getContext());
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), view);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageViews.add(view);
        }
        show(0);
        if (isAttachedToWindow()) {
            handler.postDelayed(turnTask, delayTime);
        }
        return this;
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < imageViews.size(); i++) {
            // The banner turns pages by switching visibility alone, so unlike the library's
            // ViewPager-based banner, this stub cannot be swiped and has no slide animation
            // between images.
            imageViews.get(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
