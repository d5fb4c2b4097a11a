/*
 * Tests the send path from MainActivity's drawer and operator grid in each messaging mode. The
 * Check Balance item shows a Confirm Details dialog holding the command "Bal", and OK either
 * starts a share or shows an error. For WhatsApp and Hangouts the result must be a chooser
 * wrapping an ACTION_SEND to that app's package. For GTalk and Facebook it is the series of errors
 * shown as recipient and login preferences are filled in one by one. Each case runs once from the
 * drawer and once from the grid.
 */
package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalbedor.recharge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The send over WhatsApp and Hangouts, and the GTalk and Facebook error dialogs, from drawer and grid. */
@RunWith(RobolectricTestRunner.class)
public class SendChannelTest {

    @Test
    public void whatsAppAndHangoutsShareTheCommandThroughAChooser() throws Exception {
        // Each row pairs a mode number with the package the share intent must name.
        String[][] modes = { { "4", "com.whatsapp" }, { "6", "com.google.android.talk" } };
        for (String[] mode : modes) {
            installed(mode[1]);
            for (boolean grid : new boolean[] { false, true }) {
                MainActivity main = startMain(Integer.parseInt(mode[0]));
                sendBalance(main, grid);
                Intent chooser = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(mode[1], share.getPackage());
                assertEquals("Bal", share.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }

    @Test
    public void gtalkWithoutLoginShowsItsErrorsInOrder() throws Exception {
        for (boolean grid : new boolean[] { false, true }) {
            // Clearing the static connection and all preferences puts both passes in the same
            // state, so the first error is always the missing recipient.
            MainActivity.connection = null;
            prefs().edit().clear().commit();
            MainActivity main = startMain(3);
            assertEquals("Please enter valid Recipient UserId.", sendBalance(main, grid));
            // With a recipient saved, the next check to fail is the GTalk login.
            prefs().edit().putString(Apputils.GTALK_RECIPIENT_PREFERENCE, "friend@gmail.com").commit();
            assertEquals("You are not Login in GTalk.", sendBalance(main, grid));
        }
    }

    @Test
    public void facebookWithoutLoginShowsItsErrorsInOrder() throws Exception {
        for (boolean grid : new boolean[] { false, true }) {
            MainActivity.connection = null;
            prefs().edit().clear().commit();
            MainActivity main = startMain(5);
            assertEquals("Please enter valid Recipient UserId.", sendBalance(main, grid));
            prefs().edit().putString(Apputils.FB_RECIPIENT_PREFERENCE, "Friend One").commit();
            // Facebook has one more check than GTalk: a saved user name and password, tested after
            // the recipient and before the login.
            assertEquals("Please enter valid UserName or Password.", sendBalance(main, grid));
            prefs().edit().putString(Apputils.FB_USERID_PREFERENCE, "agent.fb")
                    .putString(Apputils.FB_PASSWORD_PREFERENCE, "secret").commit();
            assertEquals("You are not Login in Facebook.", sendBalance(main, grid));
        }
    }

    /** Check Balance (drawer 1, grid 8), OK on Confirm Details; returns the message the app shows then. */
    private static String sendBalance(MainActivity main, boolean grid) throws InterruptedException {
        AdapterView<?> view = (AdapterView<?>) main.findViewById(grid ? R.id.gridoperator : R.id.listview_drawer);
        // Drawer row 1 and grid position 8 both pick Check Balance. The row id passed is 0.
        view.performItemClick(null, grid ? 8 : 1, 0);
        idle();
        Dialog confirm = latestDialog();
        assertEquals("Bal", text(confirm, R.id.textViewmsg1));
        click(confirm, R.id.BTN_OK1);
        // waitForSend lets the send finish before the resulting dialog is read.
        waitForSend();
        Dialog shown = latestDialog();
        // Gives "" when no new dialog appeared or it is already closed, as in the share modes.
        // Otherwise it gives the dialog's message.
        return shown == confirm || !shown.isShowing() ? "" : text(shown, R.id.textViewmsg1);
    }
}
