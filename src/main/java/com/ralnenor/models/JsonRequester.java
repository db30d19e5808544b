/*
 * Posts form parameters to an endpoint, using a new HTTP client with a 30 second timeout for each
 * call, and hands the reply to JsonResponseHandler for the listener. Also reads the API root
 * address from private preferences.
 */
package com.ralnenor.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralnenor.interfaces.ResponseListener;

@SuppressWarnings("unused")
public class JsonRequester {
    protected final void postJson(String endPoint, RequestParams params, ResponseListener requestee) {
        AsyncHttpClient http = new AsyncHttpClient();
        http.setTimeout(30 * 1000); //30 seconds in milliseconds
        http.post(endPoint, params, new JsonResponseHandler(requestee));
    }

    /**
     * The API root: preference "_root_api_url" in "cf_pref", or the production API.
     */
    static String rootUrl(Context context) {
        // MODE_PRIVATE keeps this preference file to the app. If "_root_api_url" was never stored,
        // the built-in default address is returned.
        SharedPreferences pref = context.getSharedPreferences("cf_pref", Context.MODE_PRIVATE);

        return pref.getString("_root_api_url", "https://api.payments.example");
    }
}
