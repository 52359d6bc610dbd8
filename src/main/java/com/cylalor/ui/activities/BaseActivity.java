package com.cylalor.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylalor.application.LikesApp;
import com.cylalor.utils.UIUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;

/**
 * Shared base of the app's activities: one loading dialog for the managers, the location client
 * whose last known location becomes the app's current location, and hiding the keyboard on
 * touches outside text fields. Subclasses supply onConnectionSuspended and onConnectionFailed.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ProgressDialog mProgressDialog;
    protected GoogleApiClient mGoogleApiClient;

    /**
     * The same dialog on every call, so a manager can show it and another can dismiss it.
     */
    public ProgressDialog getProgressDialog() {
        // The dialog is created on first use, with this activity as its context.
        if (mProgressDialog == null)
            mProgressDialog = new UIUtils().createProgressDialog(this);
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Builds the location client and connects it at once; onConnected stores the location.
     */
    protected void createGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect returns at once. onConnected runs later if the connection succeeds,
        // onConnectionFailed if it does not.
        mGoogleApiClient.connect();
    }

    /**
     * Without the location permission (SplashActivity asks for it) the client would throw, so
     * nothing is read; with no fix yet, the location stored earlier is kept.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            return;

        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null)
            LikesApp.setCurrentLocation(location);
    }

    /**
     * Touching any view of the tree that is not an EditText hides the soft keyboard.
     */
    public void setupUI(View view) {
        // EditTexts get no listener, so touching a field does not hide the keyboard it has just
        // opened.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new HideKeyboardListener(this));
        }

        // Listeners are set on the whole subtree as it is now. Views added after this call get
        // none.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        dismissProgressDialog();
        // The client is null when createGoogleApiClient was never called.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    private static class HideKeyboardListener implements View.OnTouchListener {
        /**
         * The activity is held weakly so a view that outlives it does not keep it alive through
         * this listener.
         */
        private WeakReference<BaseActivity> mWeakRef;

        private HideKeyboardListener(BaseActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            BaseActivity activity = mWeakRef.get();
            if (activity != null)
                new UIUtils().hideSoftKeyboard(activity);
            // The touch is not consumed, so the view still handles it.
            return false;
        }
    }
}
