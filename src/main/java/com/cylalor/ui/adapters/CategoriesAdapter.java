/*
 * Turns a list of ItemCategory into grid cells. getView inflates item_category only when there is
 * no recycled view, keeps its icon and title views in a ViewHolder stored as the view's tag, and
 * then binds the title and starts the icon load on every call.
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
import com.cylalor.models.ItemCategory;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

/**
 * Grid cells of the category picker: the category icon above its title.
 */
public class CategoriesAdapter extends ArrayAdapter<ItemCategory> {

    public CategoriesAdapter(Context context, List<ItemCategory> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemCategory category = getItem(position);
        ViewHolder viewHolder;
        // Only a new cell is inflated and searched for its children; a recycled cell brings its
        // holder in its tag, which saves the lookups on each scroll.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
            viewHolder.mCategoryIcon = (ImageView) convertView.findViewById(R.id.category_icon);
            viewHolder.mCategoryTitle = (TextViewSFRegular) convertView.findViewById(R.id.category_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mCategoryTitle.setText(category.getTitle());
        new UIUtils().loadImage("assets://" + category.getIcon() + ".png", viewHolder.mCategoryIcon);

        return convertView;
    }


    private static class ViewHolder {
        private ImageView mCategoryIcon;
        private TextView mCategoryTitle;
    }
}
