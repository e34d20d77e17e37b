// Stand-in for the WebEngage core SDK's HTTP methods.
package com.webengage.sdk.android.utils.http;

public enum RequestMethod {
    GET
}
