/*
 * Static helpers for push notifications that share no state and need no call order. One reports
 * whether the app may post notifications, one builds the time zone for a timer-style push from the
 * device or from the account offset held by DataHolder, one checks that the declared TimerService
 * has a foreground service type whose permission is granted, and one flattens a JSON object string
 * into a map of strings. Most failures are swallowed and turned into a default return value.
 */
package com.webengage.sdk.android;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.webengage.sdk.android.actions.database.DataHolder;
import com.webengage.sdk.android.actions.render.PushNotificationData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class PushUtils {

    /**
     * From API 24 the NotificationManager answers directly; older releases go through a reflective
     * AppOpsManager check, and any exception on either path yields true.
     */
    public static boolean checkForPushOptIn(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());

                // The method and constant are looked up by reflection; because
                // OP_POST_NOTIFICATION is static, the object passed to get is ignored.
                Method checkOp = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(Integer.class);
                // The app counts as opted in only when the op mode for this uid and package equals
                // MODE_ALLOWED.
                return (int) checkOp.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {
            }
            // When reflection fails, notifications are assumed to be enabled.
            return true;
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Returns null when the timer style's time zone is neither "USER" nor "ACCOUNT", so callers
     * must handle a missing zone.
     */
    public static TimeZone getTimeZone(PushNotificationData pushNotificationData) {
        String timeZoneStr = "";
        if (pushNotificationData.getTimerStyleData().getTimeZone().equals("USER")) {
            timeZoneStr = TimeZone.getDefault().getID();
        } else if (pushNotificationData.getTimerStyleData().getTimeZone().equals("ACCOUNT")) {
            // The offset is treated as seconds: 19800 gives "GMT+5:30" and -12600 gives
            // "GMT-3:30", with minutes always padded to two digits under Locale.US.
            long offset = DataHolder.get().D();
            StringBuilder dest = new StringBuilder("GMT");
            String sign = offset >= 0 ? "+" : "-";
            dest.append(sign)
                    .append(Math.abs(offset) / 3600).append(":").append(String.format(Locale.US, "%02d", Math.abs(offset) % 3600 / 60));
            timeZoneStr = dest.toString();
        } else {
            return null;
        }

        return TimeZone.getTimeZone(timeZoneStr);
    }

    /**
     * Returns true only when the TimerService entry is found, its foreground service type can be
     * read, and the permission tied to that type is granted.
     */
    public static boolean isForegroundServiceTypeAdded(Context context) {
        Integer foregroundServiceType = null;

        // Get the PackageInfo object for the app
        try {
            // GET_SERVICES is needed so that packageInfo.services holds the manifest's service
            // entries.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
            // Iterate over the services array to find the one with the specified name
            ServiceInfo[] services = packageInfo.services;
            for (ServiceInfo service : services) {
                if (service.name.equals("com.webengage.sdk.android.actions.render.TimerService")) {

                    // getForegroundServiceType() is only available from API 29
                    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q){
                        foregroundServiceType = service.getForegroundServiceType();
                    }
                }
            }
            // The type stays null when no TimerService entry exists or the device runs below API
            // 29, and both cases return false.
            if(foregroundServiceType == null) {
                return false;
            }
            // Only single type values are matched; a type that combines several flags equals no
            // case and falls to default, returning false.
            switch (foregroundServiceType) {
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_CAMERA, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_PHONE_CALL, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_LOCATION, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_HEALTH, context);
                // The short service type is accepted without checking any permission.
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE:
                    return true;
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC, context);
                case ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED:
                    return PermissionChecker.hasPermission(Manifest.permission.FOREGROUND_SERVICE_SYSTEM_EXEMPTED, context);
                default:
                    return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup failure is logged and falls through to false.
            Logger.d("WebEngage", "Foreground service type name not found");
        }
        return false;
    }

    /**
     * Copies each top-level key of a JSON object string into a map of strings read with getString.
     * Invalid JSON yields an empty map, and a failure midway keeps the keys already copied, since
     * the exception is swallowed and the map is returned either way.
     */
    public static Map<String, String> prepareMap(String campaignDetails) {
        HashMap<String, String> campaignGeoFenceObject = new HashMap<>();
        try {
            JSONObject cGFobj = new JSONObject(campaignDetails);
            Iterator<String> iterator = cGFobj.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                campaignGeoFenceObject.put(key, cGFobj.getString(key));
            }

        } catch (Exception exception) {

        }
        return campaignGeoFenceObject;
    }
}
