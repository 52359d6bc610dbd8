/*
 * Binds Event objects to rows inflated from item_event. Each row shows the title, occurrence date,
 * category name and icon, a view count joined with the place address, a background resource and a
 * remote small image. A ViewHolder kept in the row's tag saves the child lookups when the list
 * hands back a recycled row. One UIUtils instance serves every formatting and loading call of a
 * bind.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Event;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class EventsAdapter extends ArrayAdapter<Event> {

    public EventsAdapter(Context context, List<Event> objects) {
        // The 0 resource id is never read, because getView inflates item_event directly.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Event event = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event, parent, false);
            viewHolder.mEventTitle = (TextViewSFMedium) convertView.findViewById(R.id.event_title);
            viewHolder.mEventDateTime = (TextViewSFRegular) convertView.findViewById(R.id.event_date_time);
            viewHolder.mEventCategory = (TextViewSFRegular) convertView.findViewById(R.id.event_category_name);
            viewHolder.mEventWatch = (TextViewSFRegular) convertView.findViewById(R.id.event_watch_count);
            viewHolder.mEventCategoryImage = (ImageView) convertView.findViewById(R.id.event_category_icon);
            viewHolder.mEventBackground = (ImageView) convertView.findViewById(R.id.event_background);
            viewHolder.mEventImage = (ImageView) convertView.findViewById(R.id.event_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mEventTitle.setText(event.getTitle());
        final UIUtils utils = new UIUtils();
        viewHolder.mEventDateTime.setText(utils.getFormattedDate(event.getOccurAt(), false));
        viewHolder.mEventCategory.setText(event.getEventCategory().getTitle());
        // The view count and the address share one text view, separated by three spaces. With no
        // place the text ends after those spaces; for example, 42 views and no place gives "42
        // ".
        final String viewAddress = event.getViews() + "   " + (event.getPlace() != null ? event.getPlace().getAddress() : "");
        viewHolder.mEventWatch.setText(viewAddress);
        // The category icon is read from the app's assets as the icon name plus .png, so each
        // category icon name needs a matching asset file.
        utils.loadImage("assets://" + event.getEventCategory().getIcon() + ".png", viewHolder.mEventCategoryImage);
        viewHolder.mEventBackground.setImageResource(event.getBackgroundId());

        // The server path of the small image is appended to the host to form the full URL.
        utils.loadImage("https://app-host.example" + event.getImage().getSmall().getUrl(), viewHolder.mEventImage);

        return convertView;
    }


    private static class ViewHolder {
        private TextView mEventTitle;
        private TextView mEventDateTime;
        private TextView mEventCategory;
        private ImageView mEventCategoryImage;
        private TextView mEventWatch;
        private ImageView mEventBackground;
        private ImageView mEventImage;
    }
}
