/*
 * Pages through a list of Photo objects. For each page the pager asks for, instantiateItem builds
 * a black-backed ImageView, starts loading the photo's image into it through the shared
 * ImageLoader, and adds it to the container; destroyItem removes it again. The ImageView itself is
 * the page key, which isViewFromObject checks by identity.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalor.models.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One full-screen ImageView per photo for the gallery pager.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Photo> mPhotos;

    public GalleryPagerAdapter(Context context, List<Photo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so after it changes, notifyDataSetChanged must be called
        // before the pager sees the new count.
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER shows the whole photo scaled to fit, and the black background fills the bars
        // on the shorter side.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The full-size image; its path is relative to the host.
        ImageLoader.getInstance().displayImage("https://images.example"
                + mPhotos.get(position).getImage().getUrl(), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are built anew each time, so nothing is kept once a page leaves the pager's
        // window.
        container.removeView((View) object);
    }
}
