package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
