/*
 * Exposes a React Native module registered as "AsyncStorage" whose getItem reads one string from
 * the private SharedPreferences file of the same name and resolves the JS promise with it.
 */
package com.taltelix.utils;

import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AsyncStorageModule extends ReactContextBaseJavaModule {

  private static final String ASYNC_STORAGE_NAME = "AsyncStorage";

  public AsyncStorageModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return ASYNC_STORAGE_NAME;
  }

  @ReactMethod
  public void getItem(String key, Promise promise) {
    SharedPreferences sharedPreferences = getReactApplicationContext()
      .getSharedPreferences(ASYNC_STORAGE_NAME, android.content.Context.MODE_PRIVATE);
    // A missing key gives the null default, so the promise resolves with null rather than being
    // rejected.
    String value = sharedPreferences.getString(key, null);
    promise.resolve(value);
  }
}
