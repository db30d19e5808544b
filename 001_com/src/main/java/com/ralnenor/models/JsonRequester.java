package com.ralnenor.models;

import com.ralnenor.interfaces.ResponseListener;

@SuppressWarnings("unused")
public class JsonRequester {
    /**
     * Posts params to endPoint and hands the reply to JsonResponseHandler for requestee.
     */
    protected final void postJson(String endPoint, com.c.a.a.i params, ResponseListener requestee) {
        com.c.a.a.a_2 http = new com.c.a.a.a_2();
        // The value is in milliseconds.
        http.a(30 * 1000); //30 seconds in milliseconds
        http.a(endPoint, params, new JsonResponseHandler(requestee));
    }
}
