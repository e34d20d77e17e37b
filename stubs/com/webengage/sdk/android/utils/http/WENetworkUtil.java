// Stand-in for the WebEngage core SDK's HTTP client: a real request through HttpURLConnection.
package com.webengage.sdk.android.utils.http;

import android.content.Context;

import com.webengage.sdk.android.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WENetworkUtil {

    /**
     * Returns the response status under "status" and, for a 2xx answer, the body stream under
     * "data"; a failed request gives neither. The two flags of the SDK's call are not used here.
     */
    public static Map<String, Object> makeRequest(Context context, RequestObject request,
                                                  boolean flag1, boolean flag2) {
        Map<String, Object> response = new HashMap<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            response.put("status", status);
            if (status >= 200 && status < 300) {
                response.put("data", connection.getInputStream());
            }
        } catch (Exception e) {
            Logger.e("WebEngage", "request to " + request.url + " failed: " + e);
        }
        return response;
    }
}
