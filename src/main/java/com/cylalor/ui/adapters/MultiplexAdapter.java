/*
 * Renders each Multiplex into an item_multiplex row with its short name, address, distance in
 * kilometres and background. Child views are looked up once per inflated row and cached in a
 * ViewHolder tag for recycled rows.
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
import com.cylalor.models.Multiplex;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class MultiplexAdapter extends ArrayAdapter<Multiplex> {

    public MultiplexAdapter(Context context, List<Multiplex> objects) {
        // Resource id 0 is unused, because getView inflates item_multiplex itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Multiplex item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_multiplex, parent, false);
            viewHolder.mTitle = (TextViewSFMedium) convertView.findViewById(R.id.multiplex_title);
            viewHolder.mGeoName = (TextViewSFRegular) convertView.findViewById(R.id.multiplex_geo_name);
            viewHolder.mDistance = (TextViewSFRegular) convertView.findViewById(R.id.multiplex_distance);
            viewHolder.mGeoImage = (ImageView) convertView.findViewById(R.id.geo_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTitle.setText(item.getShortName());
        // A null or empty address makes the icon and text INVISIBLE rather than GONE, so they keep
        // their space and the row layout stays the same from one multiplex to the next.
        viewHolder.mGeoImage.setVisibility(item.getAddress() == null || item.getAddress().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.mGeoName.setVisibility(item.getAddress() == null || item.getAddress().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.mGeoName.setText(item.getAddress());

        // The distance is computed by UIUtils from the multiplex coordinates, and the kilometre
        // suffix resource is appended with no separator.
        final String distance = new UIUtils().getDistance(item.getLatitude(), item.getLongitude()) + getContext().getString(R.string.km);
        viewHolder.mDistance.setText(distance);

        // The background is set on the whole row rather than on a child view, and it is reset on
        // every bind.
        convertView.setBackgroundResource(item.getBackgroundId());

        return convertView;
    }


    private static class ViewHolder {
        private TextView mTitle;
        private TextView mGeoName;
        private TextView mDistance;
        private ImageView mGeoImage;
    }
}
