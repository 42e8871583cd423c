/*
 * A FrameLayout that stacks a ViewPager of pictures under a title strip at its bottom. Callers set
 * the images, loader and listeners with the chained setters, then call start, which installs a
 * fresh adapter and shows page 0's title; update replaces images and titles and restarts. Every
 * page change, swiped or automatic, updates the title and is passed to the outside listener.
 * Auto-play is a runnable on a main-looper Handler that moves one page forward and posts itself
 * again every DELAY_MS until it is stopped or released.
 */
package com.android.moonvideo.uikit.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.moonvideo.uikit.banner.listener.OnBannerListener;
import com.android.moonvideo.uikit.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures that page by themselves every few seconds, with the current one's title and its
 * number (style 5: title and indicator inside).
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final TextView titleView;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int bannerStyle;
    private boolean autoPlay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one picture or none the position stays, but the runnable still posts itself
            // again. The modulo wraps the last page to the first: with three pictures, page 2 goes
            // to 0.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(24, 8, 24, 8);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // This is the only listener added to the pager, and the outside listener is called through
        // it, so that listener can be set or changed at any time.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public Banner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The loader must be set before start, because the adapter calls it for each page it creates.
     */
    public Banner start() {
        viewPager.setAdapter(new ImagesAdapter());
        showTitle(0);
        // Page 0 is reported to the outside listener here, the same way the internal listener
        // reports a page change.
        if (!images.isEmpty() && pageChangeListener != null) {
            pageChangeListener.onPageSelected(0);
        }
        return this;
    }

    public void update(List<?> imageUrls, List<String> titleList) {
        images.clear();
        images.addAll(imageUrls);
        titles.clear();
        // A null title list leaves every page with an empty title and only its number.
        if (titleList != null) {
            titles.addAll(titleList);
        }
        start();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Pending moves are removed first, so calling startAutoPlay twice still moves only one
        // page per delay.
        handler.removeCallbacks(next);
        handler.postDelayed(next, DELAY_MS);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(next);
    }

    public void releaseBanner() {
        // Removes every pending callback and message on this Handler, including the auto-play
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    private void showTitle(int position) {
        // There can be fewer titles than pictures: with titles A and B and three pictures, page 0
        // reads "A  1/3" and page 2 reads "  3/3". With no pictures the strip is hidden.
        String title = position < titles.size() ? titles.get(position) : "";
        titleView.setText(images.isEmpty() ? "" : title + "  " + (position + 1) + "/" + images.size());
        titleView.setVisibility(images.isEmpty() ? GONE : VISIBLE);
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the pager index this page was created for, an index into
                        // images.
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
