/*
 * Adapts SimpleItem rows for a search filter list. Each row shows either a text label with an
 * optional image or a rating bar, plus a check mark when the item is checked. The single flag set
 * through setShowRating picks that mode for every row at once, and getView reads it on each bind.
 * A change therefore shows only on rows drawn after it, so callers should set it before the list
 * appears or refresh the adapter afterwards.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.SimpleItem;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

/**
 * This adapter is generate simple text list for searching filter
 */
public class SearchSimpleAdapter extends ArrayAdapter<SimpleItem> {


    /**
     * Chooses rating mode (true) or label mode (false) for all rows; it defaults to false, so
     * label mode is used until setShowRating(true) is called.
     */
    private boolean isShowRating;

    public SearchSimpleAdapter(Context context, List<SimpleItem> items) {
        super(context, 0, items);
    }

    public void setShowRating(boolean isShow) {
        isShowRating = isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SimpleItem item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_category, parent, false);
            viewHolder.mName = (TextViewSFRegular) convertView.findViewById(R.id.category_name);
            viewHolder.mRating = (RatingBar) convertView.findViewById(R.id.ratingbar);
            viewHolder.mCheck = (TextView) convertView.findViewById(R.id.check_mark);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.category_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind, not only when the row is inflated, because a recycled
        // row may still show the other mode's views.
        viewHolder.mRating.setVisibility(isShowRating ? View.VISIBLE : View.GONE);
        viewHolder.mName.setVisibility(isShowRating ? View.GONE : View.VISIBLE);

        if (isShowRating) {
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
            // In rating mode the item's icon value stands for the rating, and the same number sets
            // the star count, the step size and the progress; an icon value of 4 gives four stars.
            viewHolder.mRating.setNumStars(item.getIcon());
            viewHolder.mRating.setStepSize(item.getIcon());
            viewHolder.mRating.setProgress(item.getIcon());
        } else {
            // An icon value of -1 means the item has no image, and the image is then made
            // INVISIBLE rather than GONE so that it keeps its space and labels stay aligned across
            // rows.
            if (item.getIcon() == -1) {
                viewHolder.mIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mIcon.setVisibility(View.VISIBLE);
                viewHolder.mIcon.setImageResource(item.getIcon());
            }
        }

        viewHolder.mName.setText(item.getText());
        viewHolder.mCheck.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

        return convertView;

    }

    private static class ViewHolder {
        private TextView mName;
        private RatingBar mRating;
        private TextView mCheck;
        private ImageView mIcon;
    }
}
