/*
 * Shows either a single image or a swipeable set of photos fullscreen, without a title bar. A
 * photo list in the Consts.ALBUMS extra selects the pager, which opens at the index from the
 * Consts.CODE extra. Without a list, the URL from EXTRA_TITLE is loaded into one ImageView on a
 * black background.
 */
package com.cylalor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.models.Photo;
import com.cylalor.ui.adapters.GalleryPagerAdapter;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.List;

public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which both branches below call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String url = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        List<Photo> list = getIntent().getParcelableArrayListExtra(Consts.ALBUMS);
        // The index defaults to 0, the first photo, when the extra is missing.
        int currentItem = getIntent().getIntExtra(Consts.CODE, 0);
        if (list == null) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.BLACK);
            setContentView(imageView);
            new UIUtils().loadImage(url, imageView);
        }
        else {
            setContentView(R.layout.activity_gallery);

            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            // Keeps up to three pages on each side of the current one alive, so nearby photos are
            // not rebuilt while swiping.
            pager.setOffscreenPageLimit(3);
            GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this, list);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentItem);
        }
    }
}
