/*
 * Shows the tip images in a pager, one centred ImageView per drawable in a fixed three-entry
 * array. The pager calls instantiateItem to build and attach a page and destroyItem to detach it.
 * isViewFromObject can compare with == because the key object each page returns is its own view.
 */
package com.melvifen.cleanhands.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvifen.cleanhands.R;

/**
 * Pages of the tips dialog, one image per tip.
 */
public class ImagesAdapter extends PagerAdapter {

    private final int[] images = {R.drawable.tip1, R.drawable.tip2, R.drawable.tip3};
    private final Context mContext;

    public ImagesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // position runs from 0 to getCount() - 1, so it always stays inside the array.
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
