package com.ralnenor.models;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnenor.interfaces.ResponseListener;

import magreader.sdk.core.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the JSON response of a request made by {@link JsonRequester}
 */
final class JsonResponseHandler extends AsyncHttpResponseHandler {
    private ResponseListener listener;

    JsonResponseHandler(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jsonRawResponse = new JSONObject(response);
            // A reply with an "error" key goes to onTextResult with that text; any other object
            // goes to onJsonResult.
            if (!jsonRawResponse.has("error")) {
                if (listener != null) {
                    listener.onJsonResult(jsonRawResponse);
                }
            } else {
                // A null listener drops the result without notice.
                if (listener == null) {
                    return;
                }
                listener.onTextResult(jsonRawResponse.getString("error"));
            }
        } catch (JSONException e) {
            DebugLog.log(e.getLocalizedMessage());
            e.printStackTrace();
            // A reply that is not a JSON object goes to onTextResult as it came, like a failure.
            if (listener != null) {
                listener.onTextResult(response);
            }
        }
    }

    @Override
    public final void onFailure(Throwable error, String content) {
        // On failure the raw content goes to onTextResult; it may be null.
        if (listener != null) {
            listener.onTextResult(content);
        }
    }
}
