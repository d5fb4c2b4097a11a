package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Set;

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
        andWait(() -> main = Robolectric.buildActivity(MainActivity.class).setup());
        return main.get();
    }

    /**
     * Runs a step of the UI, then waits for the threads that it started (a chat login) and runs what
     * they posted. An exception that ends one of them fails the test, as it would crash the app.
     */
    static void andWait(Runnable step) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            step.run();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !thread.isDaemon()) {
                    thread.join();
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        idle();
        if (crash[0] != null) {
            throw new AssertionError("a thread of the app crashed", crash[0]);
        }
    }

    /** Puts an app on the phone that takes a text share, as WhatsApp or Hangouts does. */
    static void installed(String packageName) {
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = packageName;
        share.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName), share);
    }

    /** The host's contacts: com.android.contacts answers these phone rows (name, number) and e-mail rows. */
    static void contacts(Object[][] phones, Object[][] emails) {
        Contacts.phones = phones;
        Contacts.emails = emails;
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
    }

    public static class Contacts extends ContentProvider {
        static Object[][] phones;
        static Object[][] emails;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phone = uri.getPath().endsWith("phones");
            MatrixCursor cursor = new MatrixCursor(phone ? new String[] {"display_name", "data1"} : projection);
            for (Object[] row : phone ? phones : emails) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
