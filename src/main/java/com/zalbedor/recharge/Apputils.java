/*
 * Holds the preference key names that the login screen, the settings fragment and the mode chooser
 * use to read and write the default SharedPreferences. It also holds mutable static values that
 * any screen in the process can read or change, such as the current page position. Two helpers
 * complete it: one joins strings with commas, and one shows a toast from any thread.
 */
package com.zalbedor.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Apputils {

    /**
     * Each key names one entry in the default SharedPreferences. The server number, user id,
     * password and authorised number keys are written by both login forms, and MODE_PREFERENCE is
     * written by the mode chooser.
     */
    public static final String REMEMBERME_PREFERENCE = "rememberme";

    public static final String USERID_PREFERENCE = "userid";

    public static final String PASSWORD_PREFERENCE = "password";
    public static final String AUTHNO_PREFERENCE = "authno";
    public static final String SERVERNO_PREFERENCE = "serverno";
    public static final String MODE_PREFERENCE = "modevalue";
    public static final String GTALK_RECIPIENT_PREFERENCE = "gtalkrecipient";
    public static final String GTALK_USERID_PREFERENCE = "gtalkuser";
    public static final String GTALK_PASSWORD_PREFERENCE = "gtalkpass";

    public static final String FB_RECIPIENT_PREFERENCE = "fbrecipient";
    public static final String FB_USERID_PREFERENCE = "fbuser";
    public static final String FB_PASSWORD_PREFERENCE = "fbpass";

    public static String FB_ID = "";
    public static String GTALK_ID = "";

    public static final String GATEWAY_NUMBER_PREFERENCE = "gatewaynumber";

    public static final String GATEWAY_NUMBERS_LIST_PREFERENCE = "all_gatewaynumbers";
    public static String GATEWAY_Status_PREFERENCE = "gatewayststusnumber";

    /**
     * These are process-wide and not persisted, so they reset when the process restarts.
     * FragmentPayment sets pagepos to 4 when its view is built.
     */
    public static int pagepos = 0;
    public static int rechargepos = 0;
    public static String SERVER_NO = "";

    public static String INVITE_MSG = "I'm using Acme Mobile Android Recharge App, India's Top Recharge Portal. Download the App from https://play.google.com/store/apps/details?id=com.zalbedor.recharge";

    /**
     * Keeps only entries that are non-null and non-empty, and joins them with commas and no
     * spaces. For example {"a", null, "", "b"} gives "a,b". An empty array, or one with nothing to
     * keep, gives the empty string, and a null array throws NullPointerException.
     */
    public static String arrayToString(String[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // An empty builder means nothing has been kept yet, so the comma goes only before the
            // second and later kept entries.
            if (sb.length() == 0) {
                if (data[i] != null && !data[i].equals("")) {
                    sb.append(data[i]);
                }
            } else {
                if (data[i] != null && !data[i].equals("")) {
                    sb.append("," + data[i]);
                }
            }
        }
        return sb.toString();
    }

    /** Shows a toast from any thread, such as a chat login's: it is posted to the main thread. */
    public static void toast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

}
