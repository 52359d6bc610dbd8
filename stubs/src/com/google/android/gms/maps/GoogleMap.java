// Stand-in for the Google Maps Android API's GoogleMap: draws no map; it records the markers and
// the camera it is given and lists them as text in its fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private TextView mView;

    GoogleMap() {
    }

    void setView(TextView view) {
        mView = view;
        show();
    }

    /**
     * Returns nothing, unlike the Maps API, whose addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        show();
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    /** The last camera move, or null. */
    public CameraUpdate getCamera() {
        return mCamera;
    }

    private void show() {
        if (mView == null)
            return;
        StringBuilder text = new StringBuilder("Map");
        if (mCamera != null)
            text.append("\nCamera: ").append(mCamera.getTarget()).append(", zoom ").append(mCamera.getZoom());
        for (MarkerOptions marker : mMarkers)
            text.append("\nMarker: ").append(marker.getPosition());
        mView.setText(text);
    }
}
