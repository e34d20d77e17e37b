package com.taltelix.test;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import com.taltelix.TaltelixPackage;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the part of React Native's native half and JS side that can't run on a JVM, and no more:
 * SoLoader's test mode for the native loader (MainApplication.onCreate initialises it), a bridge
 * whose CatalystInstance records each call to a JS module, and ShadowArguments for native maps.
 */
public abstract class ReactTestHost {

  /** "Module.method[arguments]" of each call to JS. */
  protected final List<String> jsCalls = new ArrayList<>();

  @BeforeClass
  public static void nativeLoaderInTestMode() {
    SoLoader.setInTestMode();
  }

  /** Whether a line logged under [tag] contains [text]. */
  protected static boolean logged(String tag, String text) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
  }

  /** The app's package, as the ReactNativeHost of the real MainApplication lists it. */
  protected static ReactPackage appPackage() {
    ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
    for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (reactPackage instanceof TaltelixPackage) {
        return reactPackage;
      }
    }
    throw new AssertionError("the app lists no TaltelixPackage");
  }

  @SuppressWarnings("unchecked")
  protected static <T extends NativeModule> T module(ReactApplicationContext context, String name) {
    for (NativeModule module : appPackage().createNativeModules(context)) {
      if (module.getName().equals(name)) {
        return (T) module;
      }
    }
    throw new AssertionError("no module " + name);
  }

  protected static ViewManager<?, ?> viewManager(ReactApplicationContext context) {
    return appPackage().createViewManagers(context).get(0);
  }

  /** A context with an active React instance, and [activity] as current activity when given. */
  protected ReactApplicationContext bridge(Activity activity) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    MessageQueueThread queue = proxy(MessageQueueThread.class, (method, args) -> {
      if (method.getName().equals("runOnQueue")) {
        ((Runnable) args[0]).run();
      }
      return method.getName().equals("isOnThread") ? Boolean.TRUE : null;
    });
    ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (method, args) -> queue);
    CatalystInstance instance = proxy(CatalystInstance.class, (method, args) -> {
      if (method.getName().equals("getReactQueueConfiguration")) {
        return queues;
      }
      if (method.getName().equals("getJSModule")) {
        Class<?> jsModule = (Class<?>) args[0];
        return proxy(jsModule, (call, callArgs) -> {
          jsCalls.add(jsModule.getSimpleName() + "." + call.getName() + Arrays.toString(callArgs));
          return null;
        });
      }
      return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    });
    context.initializeWithInstance(instance);
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(context);
    if (activity != null) {
      context.onHostResume(activity);
    }
    return context;
  }

  private interface Handler {
    Object invoke(java.lang.reflect.Method method, Object[] args);
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, Handler handler) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (self, method, args) -> {
          if (method.getDeclaringClass() != Object.class) {
            return handler.invoke(method, args);
          }
          switch (method.getName()) {
            case "equals": return self == args[0];
            case "hashCode": return System.identityHashCode(self);
            default: return type.getSimpleName();
          }
        });
  }

  /** Native maps and arrays as their Java counterparts. */
  @Implements(Arguments.class)
  public static class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
      return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
      return new JavaOnlyArray();
    }
  }
}
