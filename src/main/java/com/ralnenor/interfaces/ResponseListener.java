package com.ralnenor.interfaces;

import org.json.JSONObject;

public interface ResponseListener {
    void onJsonResult(JSONObject jsonString);

    void onTextResult(String servResponse);
}
