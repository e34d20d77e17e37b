/*
 * Static helpers for setup and diagnostics: logging the SHA key hash of each signing certificate,
 * fetching the FCM registration token for WebEngage, logging the installed Google Play services
 * version, and logging the advertising ID with its limit-ad-tracking flag. The helpers share no
 * state and return nothing, so their results appear only in the log or in WebEngage. The token and
 * advertising-ID helpers finish asynchronously, through a Task listener or on a background thread,
 * while the hash and version helpers run on the caller's thread.
 */
package com.taltelix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.webengage.sdk.android.WebEngage;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

  public static void getHashKey(Context context) {
    try {
      String packageName = context.getApplicationContext().getPackageName();
      PackageManager manager = context.getPackageManager();
      // GET_SIGNATURES lists the certificates the package is signed with; each one is hashed
      // separately and logged in Base64, and Base64.DEFAULT adds a trailing newline to the logged
      // text.
      PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());

        Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

    }
  }

  /**
   * The token arrives later in the Task's completion listener; if the fetch fails, the exception
   * is logged and WebEngage is left unchanged.
   */
  public static void initFirebaseTokenInPreference() {
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
          Log.e("Utils : ", "Fetching FCM registration token failed", task.getException());
          return;
        }
        String token = task.getResult();
        WebEngage.get().setRegistrationID(token);
      }
    });
  }

  public static void getGooglePlayServiceVersion(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      // Flag 0 requests only basic package info; a device without Play services throws
      // NameNotFoundException, which is logged rather than rethrown.
      PackageInfo pInfo = pm.getPackageInfo("com.google.android.gms", 0);
      Log.e("GooglePlayService", "Google Play Services Version: " + pInfo.versionName + " (Code: " + pInfo.versionCode + ")");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      Log.e("GooglePlayService", "Google Play Services package not found." + e.getLocalizedMessage());
    }
  }

  /**
   * getAdvertisingIdInfo blocks, so it runs off the calling thread on a single-thread executor
   * created for each call and shut down once its task has run.
   */
  public static void determineAdvertisingInfo(Context context) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.submit(() -> {
      try {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        // A null Info is logged as a failure instead of being dereferenced.
        if (adInfo != null) {
          String advertisingId = adInfo.getId();
          boolean limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
          Log.e("GoogleAdvertisingInfo", "Advertising ID: " + advertisingId);
          Log.e("GoogleAdvertisingInfo", "LimitAdTrackingEnabled: " + limitAdTrackingEnabled);
        } else {
          Log.e("GoogleAdvertisingInfo", "Failed to fetch Advertising ID");
        }
      } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
        Log.e("GoogleAdvertisingInfo", "Error fetching Advertising ID", e);
      }
    });
    // shutdown lets the submitted task finish but accepts no new tasks and does not wait, so this
    // method returns at once.
    executor.shutdown();
  }

  /**
   * Does the same lookup as determineAdvertisingInfo but starts a new raw thread on each call,
   * passes the given context directly, and also catches IllegalStateException, which
   * getAdvertisingIdInfo throws when called on the main thread.
   */
  public static void getGoogleAdId(Context context) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String adId = null;
        boolean limitAdTracking = false;
        try {
          AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
          if (adInfo != null) {
            adId = adInfo.getId();
            limitAdTracking = adInfo.isLimitAdTrackingEnabled();
          }
          // When no Info is returned, a null id and false are logged.
          Log.e("GoogleAdId", "Ad ID: " + adId);
          Log.e("GoogleAdId", "Limit Ad Tracking: " + limitAdTracking);
        } catch (IOException | IllegalStateException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
          e.printStackTrace();
          Log.e("GoogleAdId", "error: " + e.getLocalizedMessage());
        }
      }
    }).start();
  }
}
