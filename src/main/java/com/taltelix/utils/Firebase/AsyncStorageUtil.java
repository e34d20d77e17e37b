/*
 * Sends the requested key to JavaScript as a "getItemEvent" device event through the React
 * context's RCTDeviceEventEmitter.
 */
package com.taltelix.utils.Firebase;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AsyncStorageUtil {
    public static void getItem(ReactContext reactContext, String key, Promise promise) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getItemEvent", key);
    }
}
