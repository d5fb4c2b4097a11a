package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: saved details, MainActivity in a mode, the dialogs it shows. */
final class TestSupport {

    /** MainActivity's fragments are static: the last MainActivity is destroyed before the next. */
    private static ActivityController<MainActivity> main;

    private TestSupport() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves complete setup details and the mode, then opens MainActivity as SelectMode does. */
    static MainActivity startMain(int mode) {
        prefs().edit().putString(Apputils.SERVERNO_PREFERENCE, "9000000000")
                .putString(Apputils.USERID_PREFERENCE, "agent").putString(Apputils.PASSWORD_PREFERENCE, "secret")
                .putString(Apputils.AUTHNO_PREFERENCE, "9000000002").putInt(Apputils.MODE_PREFERENCE, mode).commit();
        if (main != null) {
            main.pause().stop().destroy();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets doRequest's 300 ms wait pass, then runs what it posted. */
    static void waitForSend() throws InterruptedException {
        Thread.sleep(600);
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        idle();
    }
}
