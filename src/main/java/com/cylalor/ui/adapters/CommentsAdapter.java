/*
 * Lists comments in rows inflated from item_article. Each row shows the comment text, its creation
 * date, the title of the item it was left on and one tag naming that item's type. Rows are reused
 * through a ViewHolder stored as the view's tag, and every bind rewrites all four views.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.cylalor.R;
import com.cylalor.models.CommentMain;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class CommentsAdapter extends ArrayAdapter<CommentMain> {

    public CommentsAdapter(Context context, List<CommentMain> objects) {
        // Resource id 0 is never read, since getView inflates the row itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentMain comment = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_article, parent, false);
            viewHolder.mComment = (TextViewSFRegular) convertView.findViewById(R.id.comment);
            viewHolder.mDate = (TextViewSFRegular) convertView.findViewById(R.id.date);
            viewHolder.mItemName = (TextViewSFRegular) convertView.findViewById(R.id.item_title);
            viewHolder.mTagContainer = (TagContainerLayout) convertView.findViewById(R.id.items_tags_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mComment.setText(comment.getComment().getComment());
        viewHolder.mDate.setText(new UIUtils().getFormattedDate(comment.getComment().getCreatedAt(), true));

        // The commented item is chosen in a fixed order: article first, then event, then place,
        // and the title is empty if all three are null. For example, a comment with both an
        // article and an event shows the article's title.
        viewHolder.mItemName.setText(comment.getArticle() != null ? comment.getArticle().getTitle() : comment.getEvent() != null ? comment.getEvent().getTitle() : comment.getPlace() != null ? comment.getPlace().getTitle() : "");
        // The tags of the item a recycled row showed before are removed before this comment's tag
        // is added.
        viewHolder.mTagContainer.removeAllTags();
        // The tag follows the same article, event, place order as the title, so both describe the
        // same item. When none is set, an empty tag is still added.
        viewHolder.mTagContainer.addTag(comment.getArticle() != null ? comment.getArticle().getType().toString() : comment.getEvent() != null ? comment.getEvent().getType().toString() : comment.getPlace() != null ? comment.getPlace().getType().toString() : "", 1, false);

        return convertView;
    }

    private static class ViewHolder {
        private TextView mComment;
        private TextView mDate;
        private TagContainerLayout mTagContainer;
        private TextView mItemName;
    }
}
