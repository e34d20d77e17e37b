package com.taltelix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.garmevia.views.WEPersonalizationViewManager;
import com.taltelix.utils.AsyncStorageModule;
import com.taltelix.utils.IntentModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's native modules and view managers, as React Native's bridge asks for them. */
public class TaltelixPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new AsyncStorageModule(reactContext), new IntentModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new WEPersonalizationViewManager(reactContext));
  }
}
