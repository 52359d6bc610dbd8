/*
 * Shows a full-screen, title-less grid of categories as soon as the object is constructed. The
 * isPlaces flag chooses whether the grid holds place or event categories from LikesApp. Tapping a
 * cell reports true and that category's id to the listener, and tapping the up-arrow image reports
 * false with -1. Nothing is stored here: the chosen id goes only to the listener, which is called
 * before the dialog is dismissed.
 */
package com.cylalor.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.ItemCategory;
import com.cylalor.ui.adapters.CategoriesAdapter;

public class PlaceCategoriesDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private DialogChooseListener mListener;
    private Dialog mDialog;
    private boolean isPlaces;

    public PlaceCategoriesDialog(Context context, boolean isPlaces, DialogChooseListener listener) {
        mContext = context;
        this.isPlaces = isPlaces;
        mListener = listener;
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar);
        mDialog.setContentView(R.layout.dialog_categories);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));

        GridView gridView = mDialog.findViewById(R.id.grid_view);
        TextViewSFMedium titleText = mDialog.findViewById(R.id.title);
        // The same flag picks the title and the category list below, so the heading always
        // matches the grid contents.
        titleText.setText(mContext.getString(isPlaces ? R.string.places : R.string.events));

        ImageView titleImage = mDialog.findViewById(R.id.search_arrow);
        // The up arrow serves as the close control, since its click goes to onClick below and ends
        // the dialog without a choice.
        titleImage.setImageResource(R.drawable.ic_arrow_up);

        CategoriesAdapter adapter = new CategoriesAdapter(mContext, isPlaces ? LikesApp.getPlaceCategories() : LikesApp.getEventCategories());
        titleImage.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemCategory item = (ItemCategory) adapterView.getItemAtPosition(position);
        mListener.onClose(true, item.getId());
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The id is -1 whenever categoryChosen is false, so the flag, not the id, shows whether a
        // category was picked.
        mListener.onClose(false, -1);
        mDialog.dismiss();
    }

    public interface DialogChooseListener {
        void onClose(boolean categoryChosen, int id);
    }
}
