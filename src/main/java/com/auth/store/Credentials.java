package com.auth.store;

/**
 * The API token and account token sent with every payment request.
 */
public class Credentials {

    /**
     * Both tokens stay null until their setter runs; the setters store values without any check.
     */
    private String apiToken;
    private String accountToken;

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
