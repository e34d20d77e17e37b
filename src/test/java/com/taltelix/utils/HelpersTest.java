package com.taltelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpServer;
import com.talletix.TrackierUtil;
import com.taltelix.test.ReactTestHost;
import com.webengage.sdk.android.PushUtils;
import com.webengage.sdk.android.actions.database.DataHolder;
import com.webengage.sdk.android.actions.render.PushNotificationData;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.ServerResponse;
import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends ReactTestHost {

  private final Application app = RuntimeEnvironment.getApplication();

  private static void awaitLog(String tag, String text) throws InterruptedException {
    for (int i = 0; i < 200 && !logged(tag, text); i++) {
      Thread.sleep(50);
    }
    assertTrue(tag + ": " + text, logged(tag, text));
  }

  @Test
  public void trackierToMapGivesStrings() {
    JavaOnlyMap map = JavaOnlyMap.of("name", "Asha", "member", true, "count", 3.0, "ratio", 2.5,
        "address", JavaOnlyMap.of("city", "Pune"), "tags", JavaOnlyArray.of("new", "vip"));

    Map<String, Object> converted = TrackierUtil.toMap(map);

    assertEquals(Map.of("name", "Asha", "member", "true", "count", "3", "ratio", "2.5",
        "address", "{city=Pune}", "tags", "[new, vip]"), converted);
    assertNull(TrackierUtil.toMap(null));
    assertNull(TrackierUtil.toMap(new JavaOnlyMap()));
  }

  @Test
  public void hashKeyIsTheBase64Sha1OfEachSignature() throws Exception {
    Signature signature = new Signature("0a0b0c0d");
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.taltelix").signatures =
        new Signature[] {signature};

    Utils.getHashKey(app);

    byte[] sha1 = MessageDigest.getInstance("SHA").digest(signature.toByteArray());
    assertTrue(logged("KeyHash:", Base64.encodeToString(sha1, Base64.DEFAULT)));
  }

  @Test
  public void playServicesVersionOrNotFound() {
    Utils.getGooglePlayServiceVersion(app);
    assertTrue(logged("GooglePlayService", "Google Play Services package not found."));

    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    gms.versionName = "24.1.2";
    gms.versionCode = 241;
    shadowOf(app.getPackageManager()).installPackage(gms);
    Utils.getGooglePlayServiceVersion(app);
    assertTrue(logged("GooglePlayService", "Google Play Services Version: 24.1.2 (Code: 241)"));
  }

  @Test
  public void advertisingIdLookupsReportPlayServicesAbsence() throws Exception {
    Utils.determineAdvertisingInfo(app);
    Utils.getGoogleAdId(app);

    awaitLog("GoogleAdvertisingInfo", "Error fetching Advertising ID");
    awaitLog("GoogleAdId", "error: ");
  }

  @Test
  public void branchClientSendsBranchRequestsThroughOkHttp() throws Exception {
    List<String> seen = new ArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
          + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
      byte[] answer = "{\"url\":\"https://taltelix.app.link/x\"}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 201 : 200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    BranchRemoteInterface client = Branch.getInstance().getBranchRemoteInterface();
    try {
      ServerResponse posted = client.make_restful_post(new JSONObject().put("campaign", "diwali"),
          base + "/v1/url", "create", "key_test_local");
      ServerResponse got = client.make_restful_get(base + "/v1/url", new JSONObject(), "read", "key_test_local");

      assertEquals(201, posted.getStatusCode());
      assertEquals("https://taltelix.app.link/x", posted.getObject().getString("url"));
      assertEquals(200, got.getStatusCode());
      assertTrue(seen.get(0), seen.get(0).startsWith("POST /v1/url application/json; charset=utf-8 {"));
      assertTrue(seen.get(0), seen.get(0).contains("\"campaign\":\"diwali\""));
      assertTrue(seen.get(1), seen.get(1).startsWith("GET /v1/url "));
    } finally {
      server.stop(0);
    }

    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    String closed = "http://127.0.0.1:" + closedPort + "/v1/url";
    assertEquals(BranchError.ERR_BRANCH_NO_CONNECTIVITY,
        client.make_restful_get(closed, new JSONObject(), "read", "key_test_local").getStatusCode());
    assertEquals(BranchError.ERR_BRANCH_NO_CONNECTIVITY,
        client.make_restful_post(new JSONObject(), closed, "create", "key_test_local").getStatusCode());
  }

  @Test
  public void pushOptInFollowsNotificationManager() {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    shadowOf(manager).setNotificationsEnabled(false);
    assertFalse(PushUtils.checkForPushOptIn(app));
    shadowOf(manager).setNotificationsEnabled(true);
    assertTrue(PushUtils.checkForPushOptIn(app));
  }

  @Test
  public void timerTimeZones() {
    assertEquals(TimeZone.getDefault(), PushUtils.getTimeZone(new PushNotificationData("USER")));
    assertNull(PushUtils.getTimeZone(new PushNotificationData("OTHER")));

    long[][] offsets = {{5 * 3600, 5 * 3600_000}, {5 * 3600 + 1800, 19_800_000}, {-(5 * 3600 + 1800), -19_800_000}};
    for (long[] offset : offsets) {
      DataHolder.get().setAccountUtcOffset(offset[0]);
      assertEquals(offset[1], PushUtils.getTimeZone(new PushNotificationData("ACCOUNT")).getRawOffset());
    }
  }

  @Test
  public void foregroundServiceTypeNeedsItsPermission() {
    assertFalse(PushUtils.isForegroundServiceTypeAdded(app));

    ServiceInfo timer = shadowOf(app.getPackageManager()).addServiceIfNotPresent(
        new ComponentName(app, "com.webengage.sdk.android.actions.render.TimerService"));
    timer.mForegroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
    assertFalse(PushUtils.isForegroundServiceTypeAdded(app));
    shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
    assertTrue(PushUtils.isForegroundServiceTypeAdded(app));
  }

  @Test
  public void prepareMapReadsJsonOrGivesEmpty() {
    assertEquals(Map.of("id", "c1", "radius", "250"), PushUtils.prepareMap("{\"id\":\"c1\",\"radius\":250}"));
    assertTrue(PushUtils.prepareMap("not json").isEmpty());
  }
}
