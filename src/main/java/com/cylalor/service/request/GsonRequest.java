/*
 * Fetches a Volley request whose JSON body wraps a status object and an optional data object, and
 * turns it into an instance of the given class with Gson. Volley calls parseNetworkResponse to
 * unwrap and convert the body. A successful result then goes to deliverResponse, which hands it to
 * the listener, and failures go to the error listener given to the constructor. Headers passed at
 * construction replace Volley's defaults.
 */
package com.cylalor.service.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cylalor.utils.Consts;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    /**
     * Target type for Gson; when none of the known data keys is present, its lower-cased simple
     * name also picks the key to read.
     */
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * Make a request and return a parsed object from JSON.
     * 
     * @param url
     *            URL of the request to make
     * @param clazz
     *            Relevant class object, for Gson's reflection
     * @param headers
     *            Map of request headers
     */
    public GsonRequest(int method, String url, Class clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map at construction means no custom headers, so Volley's default map is sent
        // instead.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // Decodes the body with the charset named in the response headers, or
            // HttpHeaderParser's default charset when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject responseJSON = new JSONObject(json);
            // getJSONObject and getInt throw JSONException when status or its code is missing,
            // which ends in a ParseError below.
            JSONObject status = responseJSON.getJSONObject(Consts.STATUS);
            int code = status.getInt(Consts.CODE);
            switch (code) {
                case Consts.CODE_200:
                    // When data is absent or JSON null, json stays the whole response body and
                    // Gson maps all of it into clazz.
                    if (!responseJSON.isNull(Consts.DATA)) {
                        JSONObject dataJSON = responseJSON.getJSONObject(Consts.DATA);
                        // The first non-null key in this order wins, so a data object carrying
                        // both tags and events is parsed from tags alone.
                        if (!dataJSON.isNull(Consts.AUTOCOMPLETE)) {
                            json = dataJSON.getJSONArray(Consts.AUTOCOMPLETE).toString();
                        }
                        else if (!dataJSON.isNull(Consts.TAGS)) {
                            json = dataJSON.getJSONArray(Consts.TAGS).toString();
                        }
                        else if (!dataJSON.isNull(Consts.PROFILE)) {
                            json = dataJSON.getJSONObject(Consts.PROFILE).toString();
                        }
                        else if (!dataJSON.isNull(Consts.EVENTS)) {
                            json = dataJSON.getJSONArray(Consts.EVENTS).toString();
                        }
                        else if (!dataJSON.isNull(Consts.TIMETABLES)) {
                            json = dataJSON.getJSONArray(Consts.TIMETABLES).toString();
                        }
                        else {
                            // Fallback key is the class name in lower case, e.g. a target class
                            // named EventDetail reads data.eventdetail, which must be an object or
                            // a JSONException follows.
                            String className = clazz.getSimpleName().toLowerCase();
                            json = dataJSON.getJSONObject(className).toString();
                        }
                    }
                    // Cache metadata comes from the response headers, so Volley can cache the
                    // parsed result.
                    result = Response.success(gson.fromJson(json, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
                    break;

                default:
                    String errorMessage = "";
                    if (!status.isNull(Consts.MESSAGE)) {
                        errorMessage = status.getString(Consts.MESSAGE);
                    }
                    // With no message or an empty one, the numeric code becomes the error text,
                    // e.g. status code 404 gives the message "404".
                    if (errorMessage.isEmpty()) {
                        errorMessage = String.valueOf(code);
                    }
                    result = Response.error(new VolleyError(errorMessage));
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            // Each of these failures, including a body that is not valid JSON, reaches the error
            // listener as a ParseError.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
