package com.cylalor.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.models.Photo;
import com.cylalor.ui.activities.GalleryActivity;
import com.cylalor.ui.activities.MapsActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shared helpers of the app's fragments: the one-tap guard for list clicks, tag chips, and the
 * intents that open the gallery, the map, a share sheet, the browser and the mail client.
 */
public class BaseFragment extends Fragment {

    /**
     * In milliseconds: after a tap, further taps are ignored for half a second.
     */
    private static final int CLICK_DELAY = 500;

    /**
     * True while a tap may open a screen. switchOnListener clears it and sets it again after
     * CLICK_DELAY, and it is set again whenever the fragment resumes.
     */
    protected boolean isClicked = true;

    @Override
    public void onResume() {
        super.onResume();
        // Taps are allowed again on resume, so coming back from the opened screen allows a tap
        // even if the delayed reset has not run yet.
        isClicked = true;
    }

    protected void switchOnListener() {
        isClicked = false;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(new ClickEnabler(this), CLICK_DELAY);
    }

    /**
     * A rounded chip for a container LinearLayout. isWhite draws white text and outline, for dark
     * backgrounds; otherwise the chip is grey.
     */
    public TextView addTag(String title, boolean isWhite) {
        int color = isWhite ? Color.WHITE : Color.parseColor("#8E8E93");

        GradientDrawable background = new GradientDrawable();
        // Sizes are given in dp and turned into pixels for the display. At density 2.0, 12 dp is a
        // 24 px radius.
        background.setCornerRadius(dp(12));
        // The stroke width is rounded to whole pixels. At density 1.5, 1 dp is 1.5 px and becomes
        // 2.
        background.setStroke(Math.round(dp(1)), color);

        TextView tag = new TextViewSFRegular(getActivity());
        tag.setText(title);
        tag.setTextColor(color);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setSingleLine(true);
        tag.setBackground(background);
        int horizontal = Math.round(dp(10));
        int vertical = Math.round(dp(4));
        tag.setPadding(horizontal, vertical, horizontal, vertical);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a right margin spaces chips in a row, so the last chip carries one too.
        params.rightMargin = Math.round(dp(8));
        tag.setLayoutParams(params);
        return tag;
    }

    /**
     * Gives a ListView inside a scrolling layout the height of all its rows, so none is cut off.
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        // The list must already have its adapter. Every row is inflated once with no recycled view
        // just to be measured, so the cost grows with the row count.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. With no rows,
        // max keeps the divider count at 0 and the height at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Opens the gallery. With a photo list it pages through the photos from index; with a null
     * list it shows the single image at url.
     */
    protected void openImage(String url, ArrayList<Photo> photos, int index) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, url);
        intent.putParcelableArrayListExtra(Consts.ALBUMS, photos);
        intent.putExtra(Consts.CODE, index);
        startActivity(intent);
    }

    protected void openMap(String title, String address, double latitude, double longitude) {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, address);
        intent.putExtra(Consts.LATITUDE, latitude);
        intent.putExtra(Consts.LONGITUDE, longitude);
        startActivity(intent);
    }

    /**
     * Shares the link as plain text through the system chooser.
     */
    protected void send(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The title is null. createChooser shows the chooser every time, even when the user has
        // set a default app.
        startActivity(Intent.createChooser(intent, null));
    }

    protected void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected void sendEmail(String address) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail. The address is
        // appended as given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        startActivity(Intent.createChooser(intent, null));
    }

    private float dp(int value) {
        // The fragment must be attached, since getResources reads from its host activity.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Holds the fragment weakly so a pending post does not keep a closed fragment alive.
     */
    private static class ClickEnabler implements Runnable {
        private WeakReference<BaseFragment> mWeakRef;

        private ClickEnabler(BaseFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            BaseFragment fragment = mWeakRef.get();
            // A collected fragment needs nothing re-enabled.
            if (fragment != null)
                fragment.isClicked = true;
        }
    }
}
