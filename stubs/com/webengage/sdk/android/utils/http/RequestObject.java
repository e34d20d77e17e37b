// Stand-in for the WebEngage core SDK's HTTP request description.
package com.webengage.sdk.android.utils.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestObject {

    final String url;
    final RequestMethod method;
    final Map<String, String> headers;

    private RequestObject(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
    }

    public static class Builder {

        private final String url;
        private final RequestMethod method;
        private Map<String, String> headers = new HashMap<>();

        public Builder(String url, RequestMethod method, Context context) {
            this.url = url;
            this.method = method;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** The SDK's response cache is not part of this stand-in: every request goes out. */
        public Builder setCachePolicy(int cachePolicy) {
            return this;
        }

        public RequestObject build() {
            return new RequestObject(this);
        }
    }
}
