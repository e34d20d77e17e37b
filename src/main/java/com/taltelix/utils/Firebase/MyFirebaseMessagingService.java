/*
 * Receives Firebase Cloud Messaging data messages and either hands them to WebEngage, when the
 * "source" field is "webengage", or builds a local notification from their title, body, image and
 * url fields. onMessageReceived sets the shared static notificationID from the message's sent
 * time, and sendNotification then uses it as the notification id, the PendingIntent request code
 * and the intent action. Bodies containing "tracked." or "confirmed." get a bundled beep sound and
 * are made ongoing and not clearable, and textModifier turns '@' and '#' markers into bullet and
 * bold HTML. onNewToken passes each new registration token to WebEngage.
 */
package com.taltelix.utils.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.taltelix.MainActivity;
import com.taltelix.R;
import com.webengage.sdk.android.WebEngage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Target of every notification's delete intent; its onReceive does nothing, so dismissing a
   * notification triggers no further work.
   */
  public static class MyNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
  }

  /**
   * Shared by all instances; the random starting id is replaced by onMessageReceived before
   * sendNotification reads it.
   */
  public static Random random = new Random();
  public static int notificationID = random.nextInt();

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Map<String, String> data = remoteMessage.getData();
    // getSentTime is in epoch milliseconds and the int cast keeps only the low 32 bits, so
    // 4294967396 becomes 100.
    notificationID = (int) remoteMessage.getSentTime();
    if (data != null) {
      // Missing fields default to empty strings, so the TextUtils.isEmpty checks below treat
      // absent and empty values alike.
      String body = data.containsKey("body") ? data.get("body") : "";
      String title = data.containsKey("title") ? data.get("title") : "";
      String img_url = data.containsKey("image") ? data.get("image") : "";
      String target_url = data.containsKey("url") ? data.get("url") : "";
      String notificationId = data.containsKey("notificationId") ? data.get("notificationId") : "";
      // WebEngage messages go to WebEngage whatever their title or body; other messages are shown
      // only when both title and body are non-empty, otherwise they are only logged.
      if (data.containsKey("source") && "webengage".equals(data.get("source"))) {
        Log.e("onMessageReceived1 : ", "" + data.toString());
        WebEngage.get().receive(data);
      } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
        Log.e("onMessageReceived2 : ", "" + data.toString());
        sendNotification(notificationId, target_url, title, body, img_url);
      } else {
        Log.e("onMessageReceived3 : ", "" + data.toString());
      }
    }
  }


  private void sendNotification(String notificationId, String url, String title, String messageBody, String imageUrl) {
    Bitmap bitmap = null;
    // The image is downloaded synchronously; if that fails, bitmap stays null and the notification
    // gets neither a large icon nor the big-picture style.
    if(!TextUtils.isEmpty(imageUrl)){
      bitmap = getBitmapfromUrl(imageUrl);
    }

    Intent intent = new Intent(this, MainActivity.class);
    // The target url is the intent's data, which IntentModule.getInitialIntent hands to JS as "uri".
    if (!TextUtils.isEmpty(url)) {
      intent.setData(Uri.parse(url));
    }

    // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP reuses an
    // existing MainActivity by clearing the activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // A per-message action, together with the per-message request code below, keeps intents for
    // different notifications from matching, so FLAG_UPDATE_CURRENT does not overwrite another
    // notification's url.
    intent.setAction(Long.toString(notificationID));

    // Posts to the "Default" channel, which is created below on Android O and later.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default");

    Uri defaultSoundUri = null;
    // Bodies containing "tracked." or "confirmed." use the bundled tracking_beep sound; all others
    // use the system default notification sound and lights.
    if(messageBody.contains("tracked.") || messageBody.contains("confirmed.")){
       defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tracking_beep);
       notificationBuilder.setSound(defaultSoundUri);
     }  else {
       notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
       notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    notificationBuilder.setSmallIcon(R.drawable.notification_icon_smile);
    notificationBuilder.setColorized(true);
    notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.bullets_color));
    // The body is rewritten by textModifier and parsed as HTML so that bullets and bold spans
    // render.
    notificationBuilder.setContentText(Html.fromHtml(textModifier(messageBody)));
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setGroup("com.taltelix");
    notificationBuilder.setLargeIcon(bitmap);
    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);


    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent,
                                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Intent onDeleteIntent = new Intent(this, MyNotificationBroadcastReceiver.class);
    onDeleteIntent.putExtra("notification",true);
    // Request code 0 is shared by every notification's delete intent, so they resolve to one
    // PendingIntent whose extras FLAG_UPDATE_CURRENT refreshes each time.
    PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this.getApplicationContext(),0, onDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notificationBuilder.setDeleteIntent(pendingDeleteIntent);


    if (bitmap != null) {
      // bigLargeIcon(null) hides the large icon while the picture is expanded, so the image is not
      // shown twice.
      notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
    }

    if (pendingIntent != null) {
      notificationBuilder.setContentIntent(pendingIntent);
    }

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelID = "Default";
      String channelName = "Default";
      int importance = NotificationManager.IMPORTANCE_HIGH;

      // On O and later the channel's sound overrides the builder's, and once the "Default" channel
      // exists, later createNotificationChannel calls do not change its sound or importance.
      NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);

      notificationChannel.setDescription("Taltelix");
      notificationChannel.setShowBadge(false);

      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      if(defaultSoundUri != null && messageBody.contains("tracked.") || messageBody.contains("confirmed.")){
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .build();

        notificationChannel.setSound(defaultSoundUri, audioAttributes);
      }

      notificationManager.createNotificationChannel(notificationChannel);
    }
    Notification notification = notificationBuilder.build();
    // NO_CLEAR and ONGOING_EVENT stop tracking and confirmation notifications from being swiped
    // away or removed by clear-all.
    if(!TextUtils.isEmpty(messageBody) && (messageBody.contains("tracked.") || messageBody.contains("confirmed."))) {
      notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
    }

    // Posting with an id that is already shown replaces that notification instead of adding a new
    // one.
    notificationManager.notify(notificationID, notification);
  }

  public String textModifier(String description) {
    String convertedText = "";
    boolean bulletWritten = false;
    boolean boldClosed = true;

    for (int x = 0; x < description.length(); x++) {

      if (bulletWritten == false && description.charAt(x) == '@') {
        convertedText += "\u2022";
        bulletWritten = true;
      } else if (bulletWritten == true && description.charAt(x) == '@') {
        convertedText += "<br></br>"
          + "\u2022";
      } else if (boldClosed == true && description.charAt(x) == '#') {
        convertedText += "<html><strong>";
        boldClosed = false;
      } else if (boldClosed == false && description.charAt(x) == '#') {
        convertedText += "</strong></html>";
        boldClosed = true;
      } else
        convertedText += description.charAt(x);
    }
    return convertedText;
  }

  /**
   * Downloads and decodes the image; any exception, such as a malformed URL or a network error,
   * yields null, and decodeStream also returns null for data it cannot decode.
   */
  private Bitmap getBitmapfromUrl(String imageUrl) {
    try {
      URL url = new URL(imageUrl);
      HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      connection.setDoInput(true);
      connection.connect();
      try (InputStream input = connection.getInputStream()) {
        return BitmapFactory.decodeStream(input);
      } finally {
        // Runs after the try-with-resources has closed the stream, so the connection is released
        // on both the success and the failure path.
        connection.disconnect();
      }

    } catch (Exception e) {
      return null;
    }
  }

  // Called when a new FCM registration token is issued; forwards it to WebEngage
  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    WebEngage.get().setRegistrationID(token);
  }

}
