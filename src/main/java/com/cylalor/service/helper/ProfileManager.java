/*
 * Signs a user in, or reloads a profile by token, against the mobile API and gives the resulting
 * Profile to one listener. Both login and getProfile show the activity's progress dialog and queue
 * a GsonRequest that maps the body onto Profile. They share the same success and error listeners,
 * so the listener cannot tell which call produced a result. removeProgressAndReturnResult
 * dismisses the dialog and then reports the profile or an error message.
 */
package com.cylalor.service.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Profile;
import com.cylalor.service.request.GsonRequest;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {

    private BaseActivity mActivity;
    private ProfileListener mListener;


    public interface ProfileListener {
        void onReceiveResult(Profile profileUser, String errorMessage);
    }

    public ProfileManager(BaseActivity activity, ProfileListener listener) {
        mActivity = activity;
        mListener = listener;
    }


    public void login(final int accountType, final String accountId, final String name, final String surname, final String sex,
                      final String birthdate, final String email, final String photo) {
        mActivity.getProgressDialog().show();

        String url = "https://api.service.example/api/mobile/v1/" + Consts.LOGIN_URL;

        // The anonymous subclass overrides getParams to supply the account fields as the request's
        // parameters; the fields are the final arguments captured from this call.
        GsonRequest loginRequest = new GsonRequest(Request.Method.POST, url, Profile.class, null, new DataResponse(), new ErrorDataResponse()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // accountType is sent as its decimal string, e.g. 2 becomes "2"; the other values
                // are passed exactly as received.
                params.put(Consts.ACCOUNT_TYPE, String.valueOf(accountType));
                params.put(Consts.ACCOUNT_ID, accountId);
                params.put(Consts.NAME, name);
                params.put(Consts.SURNAME, surname);
                params.put(Consts.SEX, sex);
                params.put(Consts.BIRTHDATE, birthdate);
                params.put(Consts.EMAIL, email);
                params.put(Consts.PHOTO, photo);
                return params;
            }
        };

        LikesApp.getRequestQueue().add(loginRequest);
    }

    public void getProfile(String token) {
        mActivity.getProgressDialog().show();

        // The token is appended directly to GET_PROFILE_URL, with no separator or encoding added
        // here.
        String url = "https://api.service.example/api/mobile/v1/" + Consts.GET_PROFILE_URL + token;

        GsonRequest getProfileRequest = new GsonRequest(Request.Method.GET, url, Profile.class, null, new DataResponse(), new ErrorDataResponse());

        LikesApp.getRequestQueue().add(getProfileRequest);
    }

    private void removeProgressAndReturnResult(Profile result, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(result, errorMessage);
    }


    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = null;
            // A missing connection gets the localized no-internet text; other Volley errors pass
            // their own message, which may be null.
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            } else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    private class DataResponse implements Response.Listener<Profile> {
        @Override
        public void onResponse(Profile response) {
            // A null Profile is treated as failure and reported with the generic default error
            // text instead of a null result with no message.
            if (response != null) {
                removeProgressAndReturnResult(response, null);
            } else {
                removeProgressAndReturnResult(null, mActivity.getString(R.string.default_error));
            }
        }
    }
}
