package com.ralnenor.models;

import com.auth.store.Credentials;

import sdk.common.util.SdkUtils;

/**
 * Singleton that holds the API key and account token used for requests.
 */
public class CardFlight {

	// Private Members
	private static CardFlight instance = null;
	private Credentials credentials = new Credentials();
        
        public Boolean logging = false;

	/**
	 * Default Constructor
	 */
	private CardFlight() {
	}

	/**
	 * Returns the single shared instance, creating it on first use.
	 */
	public static CardFlight getInstance() {
		if (instance == null) {
			instance = new CardFlight();
		}
		return instance;
	}

	/**
	 * Returns the stored API token.
	 */
	public String getApiToken() {
		return this.credentials.getApiToken();
	}

	/**
	 * Returns the stored Account Token.
	 */
	public String getAccountToken() {
		return this.credentials.getAccountToken();
	}

	/**
	 * Use this method to set the API Key.
     * @param apiToken
	 */
	public void setApiToken(String apiToken) {
		SdkUtils.log("setApiToken - API Key updated");
		this.credentials.setApiToken(apiToken);
	}

	/**
	 * Use this method to set the Account Token.
     * @param accountToken
	 */
	public void setAccountToken(String accountToken) {
		SdkUtils.log("setAccountToken - Account Token updated");
		this.credentials.setAccountToken(accountToken);
	}

	/**
	 * Use this method to simultaneously set the API Key and Account Token.
	 * 
	 * @param apiToken
	 * @param accountToken
	 */
	public void setApiTokenAndAccountToken(String apiToken, String accountToken) {
		this.setApiToken(apiToken);
		this.setAccountToken(accountToken);
	}
        
        public void setLogging(Boolean log) {
            this.logging = log;
        }
}
