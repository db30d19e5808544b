/*
 * Receives a server response either as parsed JSON or as plain text.
 */
package com.ralnenor.interfaces;

import org.json.JSONObject;

public interface ResponseListener {
    void onJsonResult(JSONObject response);

    void onTextResult(String servResponse);
}
