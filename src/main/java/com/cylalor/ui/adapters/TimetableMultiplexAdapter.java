/*
 * Lists the films showing at one multiplex. Each adapter item is a Timetable that carries a film
 * and its own nested list of showtimes. A row shows the film's title, a quality tag, a
 * recommendation marker, its duration and a background image, followed by its showtimes. Showtime
 * views work as in TimetableFilmAdapter: addTimetableView inflates one per timetable id and stores
 * it in mTickets. getView then moves each cached view into the row being bound, so it is filled
 * with text only once.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Timetable;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.HashMap;
import java.util.List;

public class TimetableMultiplexAdapter extends ArrayAdapter<Timetable> {

    private LayoutInflater mLayoutInflater;

    /**
     * Cached showtime views keyed by timetable id. It is read in getView and written only by
     * addTimetableView, and it lives as long as the adapter does.
     */
    private HashMap<Long, View> mTickets;

    public TimetableMultiplexAdapter(Context context, List<Timetable> dataList) {
        super(context, 0, dataList);
        mLayoutInflater = LayoutInflater.from(getContext());
        mTickets = new HashMap<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Timetable timetable = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_film_schedule, parent, false);
            viewHolder.mName = (TextViewSFMedium) convertView.findViewById(R.id.film_title);
            viewHolder.mTag = (TextViewSFRegular) convertView.findViewById(R.id.film_tag);
            viewHolder.mLikes = (TextViewSFRegular) convertView.findViewById(R.id.likes);
            viewHolder.mDuration = (TextViewSFRegular) convertView.findViewById(R.id.film_duration);
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.film_image);
            viewHolder.mScheduleLayout = (LinearLayout) convertView.findViewById(R.id.schedules_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mName.setText(timetable.getFilm().getTitle());
        // The tag is hidden when the quality is null, empty, or equal after lowercasing to the
        // R.string.normal text. Only the quality is lowercased, so that resource must itself be
        // lowercase to match. INVISIBLE keeps the tag's space in the layout.
        viewHolder.mTag.setVisibility(timetable.getFilm().getQuality() == null ||
                timetable.getFilm().getQuality().isEmpty() ||
                timetable.getFilm().getQuality().toLowerCase().equals(getContext().getString(R.string.normal)) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.mTag.setText(timetable.getFilm().getQuality());
        viewHolder.mLikes.setVisibility(timetable.getFilm().isRecomend() ? View.VISIBLE : View.GONE);

        // The duration is the film's timing with the R.string.min text appended; a timing of 120
        // gives "120" followed by that suffix.
        String duration = timetable.getFilm().getTiming() + getContext().getString(R.string.min);
        viewHolder.mDuration.setText(duration);

        // An image is requested only when a background exists; otherwise a null path cancels the
        // row's earlier load and clears it, so a recycled row drops the previous film's image.
        if (timetable.getFilm().getImage().getBackground() != null) {
            new UIUtils().loadImage("https://catalog-site.example" + timetable.getFilm().getImage().getBackground().getUrl(), viewHolder.mImage);
        } else {
            new UIUtils().loadImage(null, viewHolder.mImage);
        }

        // The row is cleared before its showtimes are added because a recycled row still holds the
        // previous film's showtime views.
        viewHolder.mScheduleLayout.removeAllViews();

        // Showtimes come from this item's own nested timetables, not from the adapter's list.
        for (Timetable item : timetable.getTimetables()) {

            View view;

            if (mTickets.get(item.getId()) != null) {
                view = mTickets.get(item.getId());
            } else {
                view = addTimetableView(item);
            }
            // A cached view may still sit in another row, and adding a view that already has a
            // parent throws, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            viewHolder.mScheduleLayout.addView(view);
        }

        return convertView;
    }

    private View addTimetableView(Timetable item) {
        // The view is inflated without a parent because it is stored in mTickets and attached
        // later to whichever row shows this showtime.
        View view = mLayoutInflater.inflate(R.layout.item_timetable, null, false);
        TextViewSFRegular time = (TextViewSFRegular) view.findViewById(R.id.time);
        TextView price = (TextView) view.findViewById(R.id.price);

        time.setText(new UIUtils().getFormattedTime(item.getStartAt()));
        price.setText(item.getBasePrice() + getContext().getString(R.string.rouble));

        mTickets.put(item.getId(), view);
        return view;
    }


    private static class ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mLikes;
        private TextView mTag;
        private TextView mDuration;
        private LinearLayout mScheduleLayout;
    }
}
