package com.zalbedor.recharge;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Reads and sets the WRITE_SMS app op for this app's uid and package, which decides whether
 * the app may write to the SMS provider on KitKat and later.
 */
public class SmsWriteOpUtil {

    public static boolean isWriteEnabled(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_WRITE_SMS, context.getApplicationInfo().uid,
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean setWriteEnabled(Context context, boolean enabled) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            appOps.setMode(AppOpsManager.OPSTR_WRITE_SMS, context.getApplicationInfo().uid, context.getPackageName(),
                    enabled ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        } catch (RuntimeException e) {
            return false;
        }
        return isWriteEnabled(context) == enabled;
    }
}
