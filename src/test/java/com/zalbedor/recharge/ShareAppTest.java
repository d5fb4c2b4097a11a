/*
 * Tests the share screen reached in SMS mode through drawer row 11. The SMS and email rows open
 * dialogs listing phone contacts, and the other rows pass the invite text to WhatsApp, Facebook,
 * Twitter or any text sender. Before each test, setup clears the sent lists, seeds three contacts
 * with phone numbers and email rows, starts MainActivity and opens the share screen. The SentSms
 * shadow, registered through @Config, takes over the gsm SmsManager's sendTextMessage and records
 * each destination and body in order.
 */
package com.zalbedor.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app from FragmentAbout (SMS mode, drawer item 11 "Share"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareAppTest.SentSms.class)
public class ShareAppTest {

    private MainActivity activity;

    @Before
    public void openShare() {
        // The lists are static and outlive a test, so they are emptied first.
        SentSms.sent.clear();
        SentSms.texts.clear();
        // A new manager, made under this class's shadows (the old one is kept in a static).
        ReflectionHelpers.setStaticField(SmsManager.class, "sInstance", null);
        TestSupport.contacts(new Object[][] {{"Ravi", "+91 98765 43210"}, {"Anil Kumar", "9123456780"}, {"Sriram", "12345"}},
                new Object[][] {{1, "Ravi", null, "ravi@example.com", 1}, {2, "anil@example.com", null, "anil@example.com", 2},
                    {3, "Ravi", null, "RAVI@example.com", 1}});
        activity = TestSupport.startMain(1);
        ((ListView) activity.findViewById(R.id.listview_drawer)).performItemClick(null, 11, 11);
        TestSupport.idle();
    }

    @Test
    public void smsGoesToCheckedContactsAndTypedNumbers() {
        Dialog dialog = openSms();
        ListView list = (ListView) dialog.findViewById(R.id.ListView01share);
        // All three contacts are listed in name order, so Anil Kumar comes before Ravi.
        assertEquals(3, list.getChildCount());
        assertEquals("Anil Kumar", name(list, 0));
        assertEquals("Ravi", name(list, 1));
        // Row 1 is Ravi, whose "+91 98765 43210" must be sent as 9876543210: spaces and the
        // country code are gone and ten digits are left.
        row(list, 1).findViewById(R.id.checkBoxcont).performClick();
        ((EditText) dialog.findViewById(R.id.EditTextphshare)).setText("9000000005");
        TestSupport.click(dialog, R.id.BTN_OKINsharesms);
        // Nothing is sent until the positive button of this confirmation alert is pressed.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share To Download App", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The typed number is sent before the checked contact, and both get the same invite text.
        assertEquals(Arrays.asList("9000000005", "9876543210"), SentSms.sent);
        assertEquals(Arrays.asList(Apputils.INVITE_MSG, Apputils.INVITE_MSG), SentSms.texts);
    }

    @Test
    public void smsCutsNumbersSelectsAllAndSearchesByName() throws InterruptedException {
        Dialog dialog = openSms();
        TestSupport.click(dialog, R.id.BTN_OKINsharesms);
        // With nothing checked and nothing typed, OK only shows a toast.
        assertEquals("You dont have select any contact to Share.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.EditText01share)).setText("RA");
        ListView list = (ListView) dialog.findViewById(R.id.ListView01share);
        // The name filter finishes off the main thread, so the loop waits in real time, up to 100
        // times 20 ms, for two rows. The looper is then advanced so the list lays them out.
        for (int i = 0; i < 100 && list.getCount() != 2; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // "RA" matches Ravi and Sriram regardless of case and anywhere in the name, so Anil Kumar
        // is hidden.
        assertEquals("Ravi", name(list, 0));
        assertEquals("Sriram", name(list, 1));
        assertEquals(2, list.getChildCount());

        // Select all also checks the contact hidden by the filter, as the sent list shows.
        TestSupport.click(dialog, R.id.checkBoxallshare);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkBoxcont)).isChecked());
        ((EditText) dialog.findViewById(R.id.EditTextphshare)).setText("+91 98765 43210,12345, 09123456789");
        TestSupport.click(dialog, R.id.BTN_OKINsharesms);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Typed numbers first, then every contact (the hidden Anil Kumar too) but Sriram's short one.
        assertEquals(Arrays.asList("9876543210", "9123456789", "9123456780", "9876543210"), SentSms.sent);
    }

    @Test
    public void whatsAppAndOtherStartTheirSends() {
        TestSupport.installed("com.whatsapp");
        // With WhatsApp installed, its row starts a chooser wrapping a send addressed to
        // com.whatsapp.
        activity.findViewById(R.id.Tblrwsharewhatsapp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Apputils.INVITE_MSG, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.Tblrwshareother).performClick();
        // The other row starts a plain text ACTION_SEND directly, with no chooser.
        send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Apputils.INVITE_MSG, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookAndTwitterNeedTheirApps() {
        activity.findViewById(R.id.Tblrwsharefacebook).performClick();
        // Without the apps installed, each row only shows a toast and starts nothing.
        assertEquals("Facebook Not Installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.Tblrwsharetwitter).performClick();
        assertEquals("Twitter Not Installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both resolve infos are keyed by the same text/plain ACTION_SEND, so a query for it lists
        // the Twitter composer and the Facebook handler.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String app : new String[] {"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share,
                sender("com.twitter.android", "com.twitter.composer.ComposerActivity"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share,
                sender("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));

        // Facebook first copies the invite to the clipboard and shows an alert. Its positive
        // button starts the Facebook handler as an explicit component, carrying the invite text.
        activity.findViewById(R.id.Tblrwsharefacebook).performClick();
        TestSupport.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Apputils.INVITE_MSG, clipboard.getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share To Faceebook", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.composer.shareintent.ImplicitShareIntentHandler", send.getComponent().getClassName());
        assertEquals(Apputils.INVITE_MSG, send.getStringExtra(Intent.EXTRA_TEXT));

        // Twitter goes through a chooser wrapping a send to the Twitter package, with an empty
        // list of extra initial intents.
        activity.findViewById(R.id.Tblrwsharetwitter).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals(Apputils.INVITE_MSG, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void emailGoesToCheckedContactsAddresses() {
        activity.findViewById(R.id.Tblrwshareemail).performClick();
        TestSupport.idle();
        Dialog dialog = TestSupport.latestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.ListView01shareemail);
        assertEquals(2, list.getChildCount());
        assertEquals("--", name(list, 1));
        assertEquals("anil@example.com",
                ((TextView) row(list, 1).findViewById(R.id.textcontph)).getText().toString());
        TestSupport.click(dialog, R.id.BTN_OKINshareemail);
        // OK with no address checked only shows a toast.
        assertEquals("You dont have select any Email ID to Share.", ShadowToast.getTextOfLatestToast());

        TestSupport.click(dialog, R.id.checkBoxallshareemail);
        TestSupport.click(dialog, R.id.BTN_OKINshareemail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The started intent wraps the email send in EXTRA_INTENT. EXTRA_EMAIL holds the checked
        // addresses in list order.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("ravi@example.com", "anil@example.com"),
                Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Apputils.INVITE_MSG, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Both activityInfo.packageName and applicationInfo.packageName are set, so the package is
     * found whichever field the code reads.
     */
    private static ResolveInfo sender(String app, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activityName;
        info.activityInfo.packageName = app;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = app;
        return info;
    }

    private Dialog openSms() {
        activity.findViewById(R.id.Tblrwsharesms).performClick();
        TestSupport.idle();
        return TestSupport.latestDialog();
    }

    private static View row(ListView list, int position) {
        // getChildAt indexes laid-out children, so a position is valid only for rows currently on
        // screen.
        return list.getChildAt(position);
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textcontname)).getText().toString();
    }

    /**
     * The host's SMS manager (the old gsm one the share uses), keeping every message sent:
     * Robolectric's ShadowSmsManager keeps the last only.
     */
    @Implements(SmsManager.class)
    public static class SentSms {
        /**
         * Static lists gather sends from any SmsManager instance the shadow is bound to.
         */
        static final List<String> sent = new ArrayList<String>();
        static final List<String> texts = new ArrayList<String>();

        @Implementation
        protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
                PendingIntent deliveryIntent) {
            sent.add(to);
            texts.add(text);
        }
    }
}
