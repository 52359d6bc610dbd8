package com.cylalor.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Profile;

/**
 * Edits the signed-in profile's name, surname and about text. Save stores the profile and
 * finishes with RESULT_OK; the profile page shows the change when it resumes.
 */
public class ProfileEditActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mName, mSurname, mAbout;
    private Button mSave;
    private Profile mProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        mName = (EditText) findViewById(R.id.edit_name);
        mSurname = (EditText) findViewById(R.id.edit_surname);
        mAbout = (EditText) findViewById(R.id.edit_about);
        mSave = (Button) findViewById(R.id.save);

        // MainActivity offers the edit button on the profile page even before sign-in; with no
        // profile there is nothing to edit.
        mProfile = LikesApp.getProfile();
        // finish() alone would not stop onCreate, so the return keeps the fields from being filled
        // from a null profile.
        if (mProfile == null) {
            finish();
            return;
        }
        mName.setText(mProfile.getName());
        mSurname.setText(mProfile.getSurname());
        mAbout.setText(mProfile.getAbout());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clicks are handled only between onResume and onPause. A tap while the activity is paused
        // does nothing.
        mSave.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSave.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Each value is trimmed, so a field left blank stores an empty string.
        mProfile.setName(mName.getText().toString().trim());
        mProfile.setSurname(mSurname.getText().toString().trim());
        mProfile.setAbout(mAbout.getText().toString().trim());
        // The profile object read in onCreate is edited and then stored.
        LikesApp.setProfile(mProfile);
        setResult(RESULT_OK);
        finish();
    }
}
