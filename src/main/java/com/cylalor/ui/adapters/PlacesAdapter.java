/*
 * Binds each Place to an item_place row showing its title, a recommendation label, category name
 * and icon, city, background resource, a remote small image and the distance in kilometres. Rows
 * reuse their child views through a ViewHolder stored as the view tag. One UIUtils instance
 * handles the image loads and the distance for each bind.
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
import com.cylalor.models.Place;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class PlacesAdapter extends ArrayAdapter<Place> {

    public PlacesAdapter(Context context, List<Place> objects) {
        // The 0 resource id is never read, since getView inflates item_place itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Place place = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_place, parent, false);
            viewHolder.mPlaceTitle = (TextViewSFMedium) convertView.findViewById(R.id.place_title);
            viewHolder.mDistance = (TextViewSFRegular) convertView.findViewById(R.id.place_distance);
            viewHolder.mPlaceLike = (TextViewSFRegular) convertView.findViewById(R.id.place_like);
            viewHolder.mPlaceCategory = (TextViewSFRegular) convertView.findViewById(R.id.place_category);
            viewHolder.mPlaceGeo = (TextViewSFRegular) convertView.findViewById(R.id.place_geo_name);
            viewHolder.mPlaceBackground = (ImageView) convertView.findViewById(R.id.place_background);
            viewHolder.mPlaceImage = (ImageView) convertView.findViewById(R.id.place_image);
            viewHolder.mPlaceCategoryImage = (ImageView) convertView.findViewById(R.id.place_category_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mPlaceTitle.setText(place.getTitle());
        // The recommendation label is GONE for places that are not recommended, so it frees its
        // space. Only its visibility is set here, not its text.
        viewHolder.mPlaceLike.setVisibility(place.isRecommend() ? View.VISIBLE : View.GONE);
        viewHolder.mPlaceCategory.setText(place.getPlaceCategory().getTitle());
        // The city name falls back to empty text, so a recycled row does not keep the previous
        // place's city.
        viewHolder.mPlaceGeo.setText(place.getCity() != null ? place.getCity().getTitle() : "");
        UIUtils utils = new UIUtils();
        // Category icons come from assets as the icon name plus .png, the same scheme the events
        // list uses.
        utils.loadImage("assets://" + place.getPlaceCategory().getIcon() + ".png", viewHolder.mPlaceCategoryImage);
        viewHolder.mPlaceBackground.setImageResource(place.getBackgroundId());
        utils.loadImage("https://app-host.example" + place.getImage().getSmall().getUrl(), viewHolder.mPlaceImage);
        // The distance is computed from the place coordinates and suffixed with the kilometre
        // string resource, with no separator added.
        final String distance = utils.getDistance(place.getLatitude(), place.getLongitude()) + getContext().getString(R.string.km);
        viewHolder.mDistance.setText(distance);

        return convertView;
    }


    private static class ViewHolder {
        private TextView mPlaceTitle;
        private TextView mDistance;
        private TextView mPlaceLike;
        private TextView mPlaceCategory;
        private TextView mPlaceGeo;
        private ImageView mPlaceBackground;
        private ImageView mPlaceCategoryImage;
        private ImageView mPlaceImage;
    }
}
