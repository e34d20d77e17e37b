package com.taltelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.taltelix.test.ReactTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, in the app's host here, Robolectric: the real MainApplication from the manifest, then
 * MainActivity launched and resumed; then, doing the React Native bridge's part and no more, the
 * modules and view managers of the package that the app's ReactNativeHost lists. It prints what
 * it starts: mvn -q clean test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ReactTestHost {

  @Test
  public void startsTheAppAndItsPackage() {
    System.out.println("Native loader: SoLoader in test mode (React Native's native half can't run on a JVM)");
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    System.out.println("Activity: " + activity.getClass().getName() + " " + activity.getLifecycle().getCurrentState());
    assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ReactPackage reactPackage = appPackage();
    List<String> names = new ArrayList<>();
    for (NativeModule module : reactPackage.createNativeModules(context)) {
      names.add(module.getName());
    }
    for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) {
      names.add(manager.getName());
    }
    System.out.println("Package " + reactPackage.getClass().getName() + ": " + names);
    assertEquals(List.of("AsyncStorage", "IntentModule", "WEPersonalizationView"), names);
  }
}
