/*
 * Drives the account command dialogs in MainActivity, opening each one by clicking either the
 * navigation drawer list or the home grid. It fills the dialog's rows and reads the command shown
 * on the confirm dialog. COMMANDS pairs each drawer position with its grid position, the values
 * typed into rows one to three in order, and the expected command. The helpers open, field, fill
 * and pick each run the looper after a click, so the next step finds the dialog that click raised
 * as the latest one. Other tests check that a confirmed Payment Transfer goes out by SMS and that
 * New Joining's phone-book pick fills the mobile field.
 */
package com.zalbedor.recharge;

import android.app.Dialog;
import android.telephony.SmsManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import static com.zalbedor.recharge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account command dialogs (drawer and home grid) and New Joining's contact pick. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommandsTest {

    /** Drawer items 1..8 and home grid items 8..15 with the values typed and the command shown. */
    private static final Object[][] COMMANDS = {
            { 1, 8, new String[0], "Bal" },
            { 2, 9, new String[] { "M101" }, "dbal.M101" },
            { 3, 10, new String[] { "500", "M101" }, "TF.500.M101" },
            { 4, 11, new String[0], "LAST" },
            { 5, 12, new String[] { "Ravi", "9876543210" }, "Reg.Ravi.9876543210" },
            { 6, 13, new String[] { "01-02-2024", "9000000001" }, "C.01-02-2024.9000000001" },
            { 7, 14, new String[] { "VF", "9000000001", "T55" }, "REV.VF.9000000001.T55" },
            { 8, 15, new String[] { "SBI", "2000", "T77" }, "DEP.SBI.2000.T77" } };

    @Test
    public void paymentTransferFromDrawerAndGridIsConfirmedAndSentBySms() throws Exception {
        // Each test runs twice, once through the drawer and once through the grid, and starts main
        // again for each pass.
        for (boolean grid : new boolean[] { false, true }) {
            MainActivity main = startMain(1);
            open(main, grid, grid ? 10 : 3);
            assertEquals("Payment Transfer", text(latestDialog(), R.id.textViewtitle));
            Dialog confirm = fill("500", "M101");
            assertEquals("Confirm Details", text(confirm, R.id.textViewtitle1));
            assertEquals("TF.500.M101", text(confirm, R.id.textViewmsg1));
            click(confirm, R.id.BTN_OK1);
            waitForSend();
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("9000000000", sms.getDestinationAddress());
            assertEquals("TF.500.M101", sms.getText());
        }
    }

    @Test
    public void eachDialogBuildsItsCommandFromDrawerAndGrid() {
        for (boolean grid : new boolean[] { false, true }) {
            MainActivity main = startMain(1);
            for (Object[] c : COMMANDS) {
                open(main, grid, (Integer) c[grid ? 1 : 0]);
                String[] values = (String[]) c[2];
                // Commands with no values (Bal, LAST) show the confirm dialog straight away, so
                // the latest dialog is already the confirm one; otherwise fill types the values
                // and presses OK.
                Dialog confirm = values.length == 0 ? latestDialog() : fill(values);
                // The message carries the pass and the command, for example "true TF.500.M101", so
                // a failure shows which path and which row broke.
                assertEquals(grid + " " + c[3], c[3], text(confirm, R.id.textViewmsg1));
                // Each row ends by cancelling the confirm rather than sending it.
                click(confirm, R.id.BTN_CANCEL1);
            }
        }
    }

    @Test
    public void amountAndMobileFieldsRefuseDigitsPastTheirLength() {
        for (boolean grid : new boolean[] { false, true }) {
            MainActivity main = startMain(1);
            open(main, grid, grid ? 10 : 3);
            EditText amount = field(latestDialog(), R.id.tableRow1);
            // The amount field takes eight digits, so the ninth append is refused whole and the
            // text stays at eight.
            amount.append("12345678");
            amount.append("9");
            assertEquals("12345678", amount.getText().toString());
            open(main, grid, grid ? 12 : 5);
            EditText mobile = field(latestDialog(), R.id.tableRow2);
            // The mobile field takes ten digits, so 9876543210 fits and the extra 1 is refused.
            mobile.append("9876543210");
            mobile.append("1");
            assertEquals("9876543210", mobile.getText().toString());
        }
    }

    @Test
    public void newJoiningPicksTheLastTenDigitsOfASearchedContact() throws Exception {
        // The three contacts cover a number with a country code, spaces and a dash, a plain
        // ten-digit number, and a number of only five digits.
        TestSupport.contacts(new Object[][] { { "Ravi Kumar", "+91 98765-43210" }, { "Anil", "9000000001" },
                { "Short", "12345" } }, null);
        for (boolean grid : new boolean[] { false, true }) {
            MainActivity main = startMain(1);
            open(main, grid, grid ? 12 : 5);
            Dialog joining = latestDialog();
            EditText mobile = field(joining, R.id.tableRow2);
            ((TableRow) joining.findViewById(R.id.tableRow2)).getChildAt(1).performClick();
            idle();
            Dialog contacts = latestDialog();
            ListView list = (ListView) contacts.findViewById(R.id.ListView01);
            assertEquals(3, list.getAdapter().getCount());
            ((EditText) contacts.findViewById(R.id.EditText01)).setText("Ravi");
            // This waits for the search filter to apply, after which only the one contact matching
            // the typed name is left.
            waitForSend();
            assertEquals(1, list.getAdapter().getCount());
            pick(list, 0);
            // Only the last ten digits of +91 98765-43210 are filled in: the country code and
            // punctuation are dropped, leaving 9876543210.
            assertEquals("9876543210", mobile.getText().toString());
            ((TableRow) joining.findViewById(R.id.tableRow2)).getChildAt(1).performClick();
            idle();
            pick((ListView) latestDialog().findViewById(R.id.ListView01), 2);
            // A number shorter than ten digits is filled in as it stands.
            assertEquals("12345", mobile.getText().toString());
        }
    }

    private static void open(MainActivity main, boolean grid, int position) {
        AdapterView<?> view = (AdapterView<?>) main.findViewById(grid ? R.id.gridoperator : R.id.listview_drawer);
        // The view passed is null, so the listener gets only the position, with the id set to the
        // same value.
        view.performItemClick(null, position, position);
        idle();
    }

    private static EditText field(Dialog dialog, int row) {
        // Each row holds its EditText as its first child.
        return (EditText) ((TableRow) dialog.findViewById(row)).getChildAt(0);
    }

    /** Types the values into the latest dialog's rows, presses OK and returns the confirm dialog. */
    private static Dialog fill(String... values) {
        Dialog dialog = latestDialog();
        // Only three rows exist, and every COMMANDS entry has at most three values.
        int[] rows = { R.id.tableRow1, R.id.tableRow2, R.id.tableRow3 };
        for (int i = 0; i < values.length; i++) {
            field(dialog, rows[i]).setText(values[i]);
        }
        click(dialog, R.id.BTN_OK);
        // Pressing OK on a valid form raises the confirm dialog, which is now the latest one.
        return latestDialog();
    }

    private static void pick(ListView list, int position) {
        // The row view comes from the adapter, so the click listener receives a real view rather
        // than null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
