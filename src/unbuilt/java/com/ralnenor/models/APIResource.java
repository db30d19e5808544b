/*
 * Shared base for the payment models: post sends form parameters to the API and turns the reply
 * into one of two callbacks on the given handler. A JSON reply with an "error" key counts as
 * failure and passes that message on. Any other JSON object counts as success. A body that isn't
 * JSON, or an HTTP failure, passes the raw body as the error.
 */
package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class APIResource {
	
	public static final String ROOT_API_URL = "https://staging.api.paygateway.example";
	
	protected void post(String url, RequestParams params, final CardFlightRequestHandler requestHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
		    @Override
		    public void onSuccess(String response) {
		    	try {
		    		JSONObject jsonObjectResponse = new JSONObject(response);
		    		if (jsonObjectResponse.has("error")) {
		    			// A null handler makes the call fire-and-forget; the reply is parsed and
		    			// then dropped.
		    			if (requestHandler != null)
		    				requestHandler.requestFailed(jsonObjectResponse.getString("error"));
		    		} else {
		    			if (requestHandler != null)
		    				requestHandler.requestSuccessful(jsonObjectResponse);
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
					if (requestHandler != null)
						requestHandler.requestFailed(response);
				}
		    }
			
		    @Override
		    public void onFailure(Throwable e, String response) {
		    	if (requestHandler != null)
		    		requestHandler.requestFailed(response);
		    }
		});
	}
}
