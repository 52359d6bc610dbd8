/*
 * Loads one page of benefits for the current city and hands them to a BenefitListener. getBenefits
 * shows the activity's progress dialog and queues a GET. DataResponse parses the reply and
 * ErrorDataResponse handles transport failures. Both finish through removeProgressAndReturnResult,
 * which closes the dialog and then calls the listener.
 */
package com.cylalor.service.helper;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Benefit;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BenefitManager {

    private BenefitListener mListener;
    private BaseActivity mActivity;

    public BenefitManager(BaseActivity activity, BenefitListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * A missing connection gives the localized no-internet text; any other error passes Volley's
     * message, with a null list.
     */
    private class ErrorDataResponse implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage;
            if (error instanceof NoConnectionError) {
                errorMessage = mActivity.getString(R.string.no_internet);
            }
            else {
                errorMessage = error.getMessage();
            }
            removeProgressAndReturnResult(null, errorMessage);
        }
    }

    private class DataResponse implements Response.Listener <String> {
        @Override
        public void onResponse(String response) {
            // Returned when the body can't be parsed; a failure status passes the server message.
            String errorMessage = mActivity.getString(R.string.default_error);
            ArrayList <Benefit> benefits = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject statusJson = jsonObject.getJSONObject(Consts.STATUS);
                int statusCode = statusJson.getInt(Consts.CODE);

                // Only CODE_200 leads to parsing; any other code returns the server's status
                // message with a null list.
                if (statusCode == Consts.CODE_200) {
                    List <Integer> backgroundList = new UIUtils().getBackgroundList();
                    Random random = new Random();
                    JSONObject dataJson = jsonObject.getJSONObject(Consts.DATA);
                    // Benefits sit in an array under data, and each element is mapped to Benefit
                    // as it stands, without the per-item data wrapper that AllDataManager unwraps.
                    JSONArray benefitsArray = dataJson.getJSONArray(Consts.BENEFITS);
                    for (int i=0; i < benefitsArray.length(); i++) {
                        JSONObject itemJson = benefitsArray.getJSONObject(i);
                        Benefit benefit = new Gson().fromJson(itemJson.toString(), Benefit.class);
                        // Each benefit gets a random background from the UIUtils list; an empty
                        // list makes nextInt throw, and the whole page then ends in the default
                        // error.
                        benefit.setBackgroundId(backgroundList.get(random.nextInt(backgroundList.size())));
                        benefits.add(benefit);
                    }
                    // An empty benefits array returns an empty, non-null list with no message.
                    removeProgressAndReturnResult(benefits, null);
                } else {
                    errorMessage = statusJson.getString(Consts.MESSAGE);
                    removeProgressAndReturnResult(null, errorMessage);
                }
            } catch (final Exception e) {
                removeProgressAndReturnResult(null, errorMessage);
            }
        }
    }

    public interface BenefitListener {
        void onReceiveResult(List <Benefit> dataList, String errorMessage);
    }

    /**
     * The page number sits between PAGE_URL and LIMIT_URL; page 3, for example, gives the base,
     * the city id, BENEFITS_URL, PAGE_URL, "3" and then LIMIT_URL.
     */
    public void getBenefits(int page){
        mActivity.getProgressDialog().show();
        String url = "https://likes.ru/api/mobile/v1/"+ LikesApp.getCurrentCity().getId()+Consts.BENEFITS_URL+Consts.PAGE_URL+page+Consts.LIMIT_URL;
        LikesApp.getRequestQueue().add(new StringRequest(Request.Method.GET, url, new DataResponse(), new ErrorDataResponse()));
    }

    /**
     * Closes the dialog first, so it is gone before the listener runs; success passes the list
     * with a null message, and failure passes null with the message.
     */
    private void removeProgressAndReturnResult(List <Benefit> dataList, String errorMessage) {
        mActivity.dismissProgressDialog();
        mListener.onReceiveResult(dataList, errorMessage);
    }
}
