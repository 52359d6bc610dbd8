/*
 * Binds City rows for the picker. getView reuses recycled rows through a ViewHolder kept in the
 * tag, sets the title, and shows the check mark only on the row whose id equals the id of
 * LikesApp's current city.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

/**
 * City titles for the city picker; the current city (matched by id) carries a check mark.
 */
public class CitiesListAdapter extends ArrayAdapter<City> {

    public CitiesListAdapter(Context context, List<City> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final City city = getItem(position);
        ViewHolder viewHolder;
        // Inflation and lookups happen only for a new row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, parent, false);
            viewHolder.mCityTitle = (TextViewSFRegular) convertView.findViewById(R.id.city_title);
            viewHolder.mCheck = (TextView) convertView.findViewById(R.id.check_mark);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCityTitle.setText(city.getTitle());
        // The check is set on every bind, so a recycled row that was checked for another city is
        // hidden again. LikesApp.getCurrentCity must not be null here, or binding throws.
        viewHolder.mCheck.setVisibility(LikesApp.getCurrentCity().getId() == city.getId() ? View.VISIBLE : View.GONE);

        return convertView;
    }


    private static class ViewHolder {
        private TextView mCityTitle;
        private TextView mCheck;
    }
}
