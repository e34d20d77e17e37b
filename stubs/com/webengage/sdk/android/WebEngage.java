// Stand-in for the WebEngage core SDK, which no registry serves. What the SDK would send to its
// server is logged (Logger), not sent.
package com.webengage.sdk.android;

import java.util.Map;

public class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private final Analytics analytics = new Analytics();

    public static WebEngage get() {
        return INSTANCE;
    }

    /** A push payload of WebEngage's own, which the SDK would render. */
    public void receive(Map<String, String> data) {
        Logger.d("WebEngage", "receive " + data);
    }

    public void setRegistrationID(String registrationId) {
        Logger.d("WebEngage", "setRegistrationID " + registrationId);
    }

    public Analytics analytics() {
        return analytics;
    }
}
