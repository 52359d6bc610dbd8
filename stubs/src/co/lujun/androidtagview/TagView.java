// Stand-in for androidtagview's TagView (the fork this app uses): one tag of a
// TagContainerLayout, a text chip with an id and a checked state; checked tags are drawn filled.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView chip whose colors, 14sp text, padding and 16dp corners are fixed here, whereas the
 * library takes a tag's look from the container's XML attributes.
 */
public class TagView extends TextView {

    private static final int COLOR_CHECKED = 0xFF3F51B5;
    private static final int COLOR_UNCHECKED = 0xFFE0E0E0;

    private final int mTagId;
    private boolean mChecked;

    TagView(Context context, String text, int id, boolean checked) {
        super(context);
        mTagId = id;
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int paddingH = dp(12), paddingV = dp(6);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setChecked(checked);
    }

    public int getTagId() {
        return mTagId;
    }

    public boolean isChecked() {
        return mChecked;
    }

    void setChecked(boolean checked) {
        mChecked = checked;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        setBackground(background);
        setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text, int id, boolean selected);
    }
}
