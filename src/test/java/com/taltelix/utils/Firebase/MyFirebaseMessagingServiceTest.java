package com.taltelix.utils.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.taltelix.MainActivity;
import com.taltelix.R;
import com.taltelix.test.ReactTestHost;
import com.taltelix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends ReactTestHost {

  private MyFirebaseMessagingService service;
  private NotificationManager notificationManager;
  private HttpServer imageServer;

  @Before
  public void setUp() throws Exception {
    service = Robolectric.setupService(MyFirebaseMessagingService.class);
    notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    imageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    imageServer.createContext("/image.png", exchange -> {
      byte[] png;
      try (InputStream in = service.getResources().openRawResource(R.drawable.notification_icon_smile)) {
        png = in.readAllBytes();
      }
      exchange.sendResponseHeaders(200, png.length);
      exchange.getResponseBody().write(png);
      exchange.close();
    });
    imageServer.start();
  }

  @After
  public void tearDown() {
    imageServer.stop(0);
  }

  private void receive(long sentTime, String... keyValues) {
    Bundle bundle = new Bundle();
    bundle.putLong("google.sent_time", sentTime);
    for (int i = 0; i < keyValues.length; i += 2) {
      bundle.putString(keyValues[i], keyValues[i + 1]);
    }
    service.onMessageReceived(new RemoteMessage(bundle));
  }

  @Test
  public void webEngagePayloadGoesToWebEngageAndPostsNothing() {
    receive(1000L, "source", "webengage", "title", "T", "body", "B");

    assertTrue(logged("WebEngage", "receive {"));
    assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
  }

  @Test
  public void titleAndBodyPostOneNotification() {
    String image = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/image.png";
    receive(4242L, "title", "Deal", "body", "@Flat #50%# off@Today", "image", image, "url", "taltelix://offers/50");

    List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
    assertEquals(1, posted.size());
    Notification notification = posted.get(0);
    assertEquals("Default", notification.getChannelId());
    assertEquals(NotificationManager.IMPORTANCE_HIGH,
        notificationManager.getNotificationChannel("Default").getImportance());
    assertEquals("\u2022Flat 50% off\n\u2022Today",
        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(service.getColor(R.color.bullets_color), notification.color);
    assertEquals(R.drawable.notification_icon_smile, notification.getSmallIcon().getResId());
    assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
    assertEquals("com.taltelix", notification.getGroup());
    assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("4242", open.getAction());
    assertEquals(Uri.parse("taltelix://offers/50"), open.getData());
    Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
    assertEquals(MyFirebaseMessagingService.MyNotificationBroadcastReceiver.class.getName(),
        delete.getComponent().getClassName());
  }

  @Test
  public void trackedOrConfirmedBodyBeepsAndStays() throws Exception {
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    receive(7L, "title", "Order", "body", "Your cashback is tracked.",
        "image", "http://127.0.0.1:" + closedPort + "/none.png");

    Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
    Uri beep = Uri.parse("android.resource://com.taltelix/" + R.raw.tracking_beep);
    assertEquals(beep, notificationManager.getNotificationChannel("Default").getSound());
    int stays = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    assertEquals(stays, notification.flags & stays);
    assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
  }

  @Test
  public void messageWithoutTitleShowsNothing() {
    receive(1L, "body", "only a body");

    assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    assertTrue(logged("onMessageReceived3 : ", "only a body"));
  }

  @Test
  public void textModifierMarkup() {
    assertEquals("", service.textModifier(""));
    assertEquals("\u2022a<br></br>\u2022b<br></br>\u2022c", service.textModifier("@a@b@c"));
    assertEquals("<html><strong>Hi</strong></html> there", service.textModifier("#Hi# there"));
    assertEquals("<html><strong>open", service.textModifier("#open"));
  }

  @Test
  public void tokenGoesToWebEngage() throws Exception {
    service.onNewToken("fcm-token-1");
    assertTrue(logged("WebEngage", "setRegistrationID fcm-token-1"));

    FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
        .setApplicationId("1:123456789012:android:0123456789abcdef")
        .setApiKey("AIzaSyTestOnlyTestOnlyTestOnlyTestOnly0")
        .setProjectId("taltelix-test")
        .setGcmSenderId("123456789012")
        .build());
    Utils.initFirebaseTokenInPreference();
    for (int i = 0; i < 300 && !logged("Utils : ", "Fetching FCM registration token failed"); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    assertTrue(logged("Utils : ", "Fetching FCM registration token failed"));
  }
}
