/*
 * Binds ItemCategory rows for the search form. Each getView call reuses or inflates an
 * item_search_category row, sets the category title, and shows the check mark from the item's own
 * checked flag. The adapter only reads that flag, so after it changes, notifyDataSetChanged is
 * needed before the rows show it.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.ItemCategory;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

/**
 * The "what" list of the search form: category titles in item_search_category rows, with a check
 * mark on the checked ones.
 */
public class SearchCategoryAdapter extends ArrayAdapter<ItemCategory> {

    public SearchCategoryAdapter(Context context, List<ItemCategory> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemCategory item = getItem(position);
        ViewHolder viewHolder;

        // Lookups happen once for each new row; a recycled row brings its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_category, parent, false);
            viewHolder.mName = (TextViewSFRegular) convertView.findViewById(R.id.category_name);
            viewHolder.mCheck = (TextView) convertView.findViewById(R.id.check_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mName.setText(item.getTitle());
        // Visibility is set in both cases, so a recycled row that showed a check for another item
        // loses it when this item is unchecked.
        viewHolder.mCheck.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private static class ViewHolder {
        private TextView mName;
        private TextView mCheck;
    }
}
