/*
 * Lists multiplexes for a film's timetable. Each row shows the multiplex name, address, a
 * recommendation marker, a rating and a container of showtime views. Showtime views are inflated
 * once per timetable id by addTimetableView and kept in mTickets. On each bind getView looks them
 * up there, detaches each one from whatever row last held it and adds it to the current row's
 * container. The map is shared by all rows for the adapter's lifetime.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Multiplex;
import com.cylalor.models.Timetable;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.HashMap;
import java.util.List;

public class TimetableFilmAdapter extends ArrayAdapter<Multiplex> {

    private LayoutInflater mLayoutInflater;

    /**
     * Inflated showtime views keyed by timetable id. addTimetableView is the only method that
     * fills it, so the time and price text of a showtime are set once, when it is first shown, and
     * not refreshed later.
     */
    private HashMap<Long, View> mTickets;

    public TimetableFilmAdapter(Context context, List<Multiplex> dataList) {
        super(context, 0, dataList);
        mLayoutInflater = LayoutInflater.from(getContext());
        mTickets = new HashMap<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Multiplex multiplex = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_multiplex_schedule, parent, false);
            viewHolder.mName = (TextViewSFRegular) convertView.findViewById(R.id.multiplex_name);
            viewHolder.mLikes = (TextViewSFRegular) convertView.findViewById(R.id.multiplex_like);
            viewHolder.mGeoName = (TextViewSFRegular) convertView.findViewById(R.id.multiplex_geo_name);
            viewHolder.mGeoIcon = (ImageView) convertView.findViewById(R.id.geo_icon);
            viewHolder.mRating = (RatingBar) convertView.findViewById(R.id.rating);
            viewHolder.mScheduleLayout = (LinearLayout) convertView.findViewById(R.id.schedules_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mName.setText(multiplex.getShortName());
        viewHolder.mLikes.setVisibility(multiplex.isRecommend() ? View.VISIBLE : View.GONE);
        viewHolder.mGeoName.setText(multiplex.getAddress());
        // The geo icon follows the address text as actually displayed, so an address that is empty
        // or only whitespace hides the icon.
        viewHolder.mGeoIcon.setVisibility(viewHolder.mGeoName.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        // A rate of 0 hides the bar. Any other rate is used at once as the star count, the step
        // size and the progress.
        viewHolder.mRating.setVisibility(multiplex.getRate() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.mRating.setNumStars(multiplex.getRate());
        viewHolder.mRating.setStepSize(multiplex.getRate());
        viewHolder.mRating.setProgress(multiplex.getRate());

        // The container is emptied on every bind because a recycled row still holds the previous
        // multiplex's showtimes.
        viewHolder.mScheduleLayout.removeAllViews();

        for (Timetable item : multiplex.getTimetables()) {

            View view;

            // Reuses the cached view for this timetable id when there is one; otherwise a new view
            // is inflated and cached.
            if (mTickets.get(item.getId()) != null) {
                view = mTickets.get(item.getId());
            } else {
                view = addTimetableView(item);
            }
            // A View may have only one parent, and addView throws IllegalStateException if the
            // cached view is still attached to another row, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            viewHolder.mScheduleLayout.addView(view);
        }

        return convertView;
    }

    private View addTimetableView(Timetable item) {
        // The view is inflated with no parent because it is cached and later added to whichever
        // row needs it.
        View view = mLayoutInflater.inflate(R.layout.item_timetable, null, false);
        TextViewSFRegular time = (TextViewSFRegular) view.findViewById(R.id.time);
        TextView price = (TextView) view.findViewById(R.id.price);

        time.setText(new UIUtils().getFormattedTime(item.getStartAt()));
        // Price text is the base price with the R.string.rouble text appended; a base price of 350
        // gives "350" followed by that suffix.
        price.setText(item.getBasePrice() + getContext().getString(R.string.rouble));

        mTickets.put(item.getId(), view);
        return view;
    }


    private static class ViewHolder {

        private TextView mName;
        private TextView mLikes;
        private TextView mGeoName;
        private ImageView mGeoIcon;
        private RatingBar mRating;
        private LinearLayout mScheduleLayout;
    }
}
