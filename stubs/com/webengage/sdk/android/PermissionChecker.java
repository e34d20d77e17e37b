// Stand-in for the WebEngage core SDK's permission check: asks the context.
package com.webengage.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    public static boolean hasPermission(String permission, Context context) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
