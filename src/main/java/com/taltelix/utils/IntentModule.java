/*
 * Exposes a React Native module named "IntentModule" that lets JavaScript read the data URI of the
 * intent that started the current activity and show a short toast. The data URI is how a tapped
 * push notification passes its target url to JS. The module registers itself as an activity event
 * listener when it is constructed, and getInitialIntent reads the activity's current intent each
 * time JS calls it.
 */
package com.taltelix.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = IntentModule.NAME)
public class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String NAME = "IntentModule";

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        // No constants are exported, so JS sees an empty map.
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @ReactMethod
    public void getInitialIntent(Promise promise) {
        try {
            // This returns null when the React instance is not active; both that case and a
            // missing activity reject with code "ERROR" instead of throwing.
            ReactApplicationContext context = getReactApplicationContextIfActiveOrWarn();
            if (context == null || context.getCurrentActivity() == null) {
                promise.reject("ERROR", "React context or activity is not available");
                return;
            }
            Intent intent = context.getCurrentActivity().getIntent();
            WritableMap params = Arguments.createMap();
            // With no intent or no data URI the promise still resolves, with an empty map, so JS
            // must check whether the "uri" key is present.
            if (intent != null && intent.getData() != null) {
                params.putString("uri", "" + intent.getData());
            }
            promise.resolve(params);
        } catch (Exception e) {
            promise.reject("ERROR", e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }


    @ReactMethod
    public void toastMe(String msg) {
        final Toast toast = Toast.makeText(getReactApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
