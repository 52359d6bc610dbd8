/*
 * Fills item_film rows with each Film's title, length in minutes, quality label, genre, background
 * resource and remote background picture. Rows are recycled through a ViewHolder cached in the
 * view tag. Each bind sets every view again, including the quality label's visibility, so nothing
 * of a previous film stays on a reused row.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Film;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class FilmsAdapter extends ArrayAdapter<Film> {

    public FilmsAdapter(Context context, List<Film> objects) {
        // Resource id 0 is never read by the base class, because getView inflates its own row.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Film film = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_film, parent, false);
            viewHolder.mTitle = (TextViewSFMedium) convertView.findViewById(R.id.film_title);
            viewHolder.mTag = (TextViewSFRegular) convertView.findViewById(R.id.film_tag);
            viewHolder.mDuration = (TextViewSFRegular) convertView.findViewById(R.id.film_duration);
            viewHolder.mGenre = (TextViewSFRegular) convertView.findViewById(R.id.film_genre);
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.film_image);
            viewHolder.mBackground = (RelativeLayout) convertView.findViewById(R.id.film_background);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTitle.setText(film.getTitle());
        // The minutes suffix comes from a string resource and is appended directly to the timing
        // value. For example, timing 120 gives 120 followed by that suffix, with no separator
        // added here.
        final String duration = film.getTiming() + getContext().getString(R.string.min);
        viewHolder.mDuration.setText(duration);
        viewHolder.mTag.setText(film.getQuality());
        // The quality label is hidden when the quality is null, empty, or equal to the normal
        // string resource after the quality is lowercased. The resource itself is not lowercased,
        // so it must already be lower case to match. Any other quality stays visible.
        viewHolder.mTag.setVisibility(film.getQuality() == null || film.getQuality().isEmpty() || film.getQuality().toLowerCase().equals(getContext().getString(R.string.normal)) ? View.GONE : View.VISIBLE);
        viewHolder.mGenre.setText(film.getGenre());
        viewHolder.mBackground.setBackgroundResource(film.getBackgroundId());
        // When a film has no background image a null path cancels the row's earlier load and
        // clears it, so a recycled row does not show the previous film's picture.
        if (film.getImage().getBackground() != null) {
            new UIUtils().loadImage("https://app-host.example" + film.getImage().getBackground().getUrl(), viewHolder.mImage);
        } else {
            new UIUtils().loadImage(null, viewHolder.mImage);
        }

        return convertView;
    }


    private static class ViewHolder {
        private TextView mTitle;
        private TextView mTag;
        private TextView mDuration;
        private TextView mGenre;
        private ImageView mImage;
        private RelativeLayout mBackground;
    }

}
