/*
 * Makes one CENTER_CROP ImageView per list entry when the pager asks for that position, and
 * removes it when the pager lets it go, with no view reuse. Each entry is parsed as an int
 * resource id when its page is built.
 */
package com.os10.ilockos9.i0s10.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One full-screen page for each wallpaper; the list holds drawable ids in text.
 */
public class ShowWallViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mWallpapers;

    public ShowWallViewPagerAdapter(Context context, List<String> wallpapers) {
        mContext = context;
        // The list reference is kept as given, so later changes to the caller's list show up in
        // getCount.
        mWallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return mWallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Text that is not a whole number throws NumberFormatException when this page is built.
        imageView.setImageResource(Integer.parseInt(mWallpapers.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
