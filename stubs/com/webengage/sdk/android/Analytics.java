// Stand-in for the WebEngage core SDK's analytics (see WebEngage): events are logged, not sent.
package com.webengage.sdk.android;

import java.util.Map;

public class Analytics {

    public void trackSystem(String eventName, Map<String, ?> systemData, Map<String, ?> attributes) {
        Logger.d("WebEngage", "trackSystem " + eventName + " " + systemData + " " + attributes);
    }
}
