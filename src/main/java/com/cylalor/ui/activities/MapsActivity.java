/*
 * Shows a single map marker with a title and address line, all taken from the launching intent's
 * extras. The coordinates are read in onCreate and used later in onMapReady, which runs once the
 * map has loaded asynchronously. The intent must carry extras, or getExtras returns null and the
 * reads fail.
 */
package com.cylalor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cylalor.R;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private double mLat, mLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        TextView title = (TextViewSFMedium)findViewById(R.id.title);
        TextView subTitle = (TextViewSFRegular)findViewById(R.id.address);

        title.setText(getIntent().getExtras().getString(Intent.EXTRA_TITLE));
        subTitle.setText(getIntent().getExtras().getString(Intent.EXTRA_TEXT));

        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates place the marker
        // at 0,0.
        mLat = getIntent().getExtras().getDouble(Consts.LATITUDE);
        mLon = getIntent().getExtras().getDouble(Consts.LONGITUDE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng location = new LatLng(mLat, mLon);
        googleMap.addMarker(new MarkerOptions().position(location));

        // Zoom 15 centres the camera on the marker at roughly street level; moveCamera jumps there
        // without animating.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15f);
        googleMap.moveCamera(cameraUpdate);
    }
}
