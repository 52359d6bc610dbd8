// Stand-in for androidtagview's TagContainerLayout (the fork this app uses, with tag ids and a
// checked state): lays its TagViews out in rows, wrapping to a new row when one is full. A click
// on a tag flips its checked state and tells the listener the tag's position, text, id and new
// state.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays TagViews out left to right in rows and wraps a tag to a new row when it would pass the
 * inner width. A click flips the tag's checked state before the listener is told.
 */
public class TagContainerLayout extends ViewGroup {

    private final int mSpacing;
    private TagView.OnTagClickListener mListener;

    private final OnClickListener mTagClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TagView tag = (TagView) v;
            tag.setChecked(!tag.isChecked());
            if (mListener != null)
                mListener.onTagClick(indexOfChild(tag), tag.getText().toString(), tag.getTagId(), tag.isChecked());
        }
    };

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is fixed at 6dp for both rows and columns, and attrs go only to super, whereas
        // the library reads its spacing and tag styling from XML attributes.
        mSpacing = Math.round(6 * getResources().getDisplayMetrics().density);
    }

    public void addTag(String text, int id, boolean checked) {
        TagView tag = new TagView(getContext(), text, id, checked);
        tag.setOnClickListener(mTagClick);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public boolean isEmpty() {
        return getChildCount() == 0;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();

        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(innerWidth, 0),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + mSpacing + w > innerWidth) {
                height += rowHeight + mSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? mSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > innerRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
