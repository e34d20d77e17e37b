/*
 * Robolectric tests for the app's React Native bridge modules. Each test builds a bridge context
 * through ReactTestHost, sometimes around a live activity, and fetches a module by its registered
 * name. It then calls the module with a recording promise. Every resolve or reject lands in
 * `settled` in call order, so one assertion checks several calls and their order, while calls made
 * into JS are checked through `jsCalls`.
 */
package com.taltelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.taltelix.test.ReactTestHost;
import com.taltelix.utils.Firebase.AsyncStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReactTestHost.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class ReactModulesTest extends ReactTestHost {

  /** "resolve[value]" or "reject[code, ...]" for each call on the promise. */
  private final List<String> settled = new ArrayList<>();

  /**
   * The proxy answers any Promise method by appending its name and bracketed arguments, e.g.
   * resolve(null) becomes "resolve[null]"; the boolean from add is ignored for void methods.
   */
  private Promise promise() {
    return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
        (self, method, args) -> settled.add(method.getName() + Arrays.toString(args)));
  }

  /**
   * setup() takes the activity through create, start and resume, so it can act as the bridge's
   * current activity with the given intent.
   */
  private static Activity activityWith(Intent intent) {
    return Robolectric.buildActivity(Activity.class, intent).setup().get();
  }

  @Test
  public void initialIntentResolvesTheDataUri() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taltelix://deal/42"));
    IntentModule module = module(bridge(activityWith(intent)), "IntentModule");

    module.getInitialIntent(promise());
    // An activity whose intent has no data resolves an empty map, shown as "{}".
    module = module(bridge(activityWith(new Intent())), "IntentModule");
    module.getInitialIntent(promise());

    JavaOnlyMap expected = JavaOnlyMap.of("uri", "taltelix://deal/42");
    assertEquals(List.of("resolve[" + expected + "]", "resolve[{}]"), settled);
  }

  @Test
  public void initialIntentRejectsWithoutActivityOrInstance() {
    // There are two ways to lack what the module needs: a bridge with no activity, and a bare
    // ReactApplicationContext built straight from the application. Both reject with the same code
    // and message.
    IntentModule noActivity = module(bridge(null), "IntentModule");
    noActivity.getInitialIntent(promise());
    ReactApplicationContext inactive = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    IntentModule noInstance = module(inactive, "IntentModule");
    noInstance.getInitialIntent(promise());

    String rejected = "reject[ERROR, React context or activity is not available]";
    assertEquals(List.of(rejected, rejected), settled);
  }

  @Test
  public void toastMeShowsTheMessage() {
    IntentModule module = module(bridge(null), "IntentModule");
    module.toastMe("Saved!");
    assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void asyncStorageReadsTheAppPrivatePreferences() {
    // commit() writes synchronously, so the value is stored before the module reads the
    // "AsyncStorage" preferences.
    RuntimeEnvironment.getApplication().getSharedPreferences("AsyncStorage", Context.MODE_PRIVATE)
        .edit().putString("userToken", "t-1").commit();
    AsyncStorageModule module = module(bridge(null), "AsyncStorage");

    module.getItem("userToken", promise());
    // An absent key resolves with null rather than rejecting.
    module.getItem("missing", promise());

    assertEquals(List.of("resolve[t-1]", "resolve[null]"), settled);
  }

  @Test
  public void asyncStorageUtilEmitsTheKeyToJs() {
    // AsyncStorageUtil leaves the promise unsettled and only emits getItemEvent with the key, as
    // the two assertions show.
    AsyncStorageUtil.getItem(bridge(null), "userToken", promise());

    assertEquals(List.of("RCTDeviceEventEmitter.emit[getItemEvent, userToken]"), jsCalls);
    assertTrue(settled.isEmpty());
  }
}
