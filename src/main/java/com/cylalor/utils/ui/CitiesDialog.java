/*
 * Shows a full-screen, title-less dialog that lists the app's cities and displays the current
 * city's title. The dialog appears as soon as the object is constructed. Picking a row stores that
 * city as the app-wide current city through LikesApp and reports true to the listener. Tapping the
 * close icon reports false instead. In both cases the listener runs before the dialog is
 * dismissed.
 */
package com.cylalor.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.ui.adapters.CitiesListAdapter;

public class CitiesDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private DialogCloseListener mListener;
    private Dialog mDialog;

    public CitiesDialog(Context context, DialogCloseListener listener) {
        mContext = context;
        mListener = listener;
        // Construction alone puts the dialog on screen, because initDialog ends with show() and
        // the class has no separate show method.
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar);
        mDialog.setContentView(R.layout.dialog_cities);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));

        ListView citiesList = mDialog.findViewById(R.id.cities_list);
        TextViewSFRegular cityName = mDialog.findViewById(R.id.city_name);
        ImageView closeIcon = mDialog.findViewById(R.id.close);

        cityName.setText(LikesApp.getCurrentCity().getTitle());

        CitiesListAdapter adapter = new CitiesListAdapter(mContext, LikesApp.getCityList());
        citiesList.setAdapter(adapter);
        closeIcon.setOnClickListener(this);
        citiesList.setOnItemClickListener(this);

        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        City item = (City) adapterView.getItemAtPosition(position);
        // The current city is updated before onClose(true) fires, so a listener that reads
        // LikesApp.getCurrentCity() already sees the new choice.
        LikesApp.setCurrentCity(item);
        mListener.onClose(true);
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        mListener.onClose(false);
        mDialog.dismiss();
    }

    public interface DialogCloseListener {
        void onClose(boolean cityChosen);
    }
}
