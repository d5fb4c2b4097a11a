/*
 * Tests the recharge screen opened from the home grid: its eight category tabs, the operator form
 * that each grid cell opens, the checks run when OK is pressed, and the command shown on confirm.
 * TABS, LINES and OPERATORS run parallel, so index i names a tab's clickable layout, its underline
 * view and the number of operators its grid should hold. openFromHome sets the main field, which
 * homeItem reuses after Back. The find helpers walk a dialog's view tree to locate an EditText by
 * hint, a TextView by text, or the first ImageView, which is the phone-book button. Sending is
 * checked through the shadow SmsManager, or through the started chooser intent when the
 * com.whatsapp package is installed.
 */
package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FragmentRecharge: tabs, operator forms, checks, commands, and the contact pick in its forms. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRechargeTest {

    /**
     * Home grid item i is expected to open the screen on tab i, and assertTab indexes these arrays
     * by that same i.
     */
    private static final int[] TABS = {R.id.linlayhrzrecharge, R.id.linlayhrzdth, R.id.linlayhrzstv, R.id.linlayhrzpp,
            R.id.linlayhrzll, R.id.linlayhrzele, R.id.linlayhrzins, R.id.linlayhrzmt};
    private static final int[] LINES = {R.id.txtlinerecharge, R.id.txtlinedth, R.id.txtlinestv, R.id.txtlinepp,
            R.id.txtlinell, R.id.txtlineele, R.id.txtlineins, R.id.txtlinemt};
    /**
     * The expected operator count for each tab, for example 12 on the first tab and 1 on the last.
     */
    private static final int[] OPERATORS = {12, 6, 4, 7, 5, 8, 3, 1};

    /**
     * openFromHome sets this, and homeItem and the chooser test read it later.
     */
    private MainActivity main;

    @Test
    public void rechargeFromTheHomeGridIsConfirmedAndSentBySms() throws Exception {
        View root = openFromHome(1, 0);
        // Home item 0 opens on the first tab.
        assertTab(root, 0);
        Dialog form = operator(root, 0, 0);
        assertEquals("Mobile", TestSupport.text(form, R.id.textViewtitle));
        assertTrue(shows(form, "Vodafone"));
        field(form, "Mobile No").setText("9000000001");
        field(form, "Amount").setText("100");
        TestSupport.click(form, R.id.BTN_OK);
        Dialog confirm = TestSupport.latestDialog();
        assertEquals("Confirm Details", TestSupport.text(confirm, R.id.textViewtitle1));
        // The command joins the short code, the amount and the number with dots.
        assertEquals("VF.100.9000000001", TestSupport.text(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm, R.id.BTN_OK1);
        TestSupport.waitForSend();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9000000000", sms.getDestinationAddress());
        assertEquals("VF.100.9000000001", sms.getText());
    }

    @Test
    public void withNoSavedServerNumberTheSmsSendShowsAnErrorAndNoCrash() throws Exception {
        View root = openFromHome(1, 0);
        // The server number is removed after the screen opens but before the send, so the send
        // finds none saved.
        TestSupport.prefs().edit().remove(Apputils.SERVERNO_PREFERENCE).commit();
        Dialog form = operator(root, 0, 0);
        field(form, "Mobile No").setText("9000000001");
        field(form, "Amount").setText("100");
        TestSupport.click(form, R.id.BTN_OK);
        TestSupport.click(TestSupport.latestDialog(), R.id.BTN_OK1);
        TestSupport.waitForSend();
        // The error appears in the same message view, and the test goes on, so the send did not
        // throw.
        assertEquals("Invalid Server Number.", TestSupport.text(TestSupport.latestDialog(), R.id.textViewmsg1));
    }

    @Test
    public void eachTabAndEachHomeGridItemShowsItsOperatorsAndUnderline() {
        View root = openFromHome(1, 0);
        // The tabs are clicked from last to first, starting away from the already-shown first tab,
        // so each click moves the underline.
        for (int i = TABS.length - 1; i >= 0; i--) {
            root.findViewById(TABS[i]).performClick();
            assertTab(root, i);
        }
        for (int item = 1; item < 8; item++) {
            // Back returns to the home grid, and home item i must open the screen on tab i.
            main.onBackPressed();
            TestSupport.idle();
            assertTab(homeItem(item), item);
        }
    }

    @Test
    public void eachCategoryBuildsItsCommandWithItsShortCode() {
        View root = openFromHome(1, 0);
        // Each category puts its short code first and then its fields in its own order. Landline
        // gives account, amount, number; electricity gives billing unit, amount, consumer no,
        // mobile; insurance gives date of birth, amount, policy, mobile.
        assertEquals("AL.50.9000000011", command(root, 0, 11, "Mobile", "Aircel",
                "Mobile No", "9000000011", "Amount", "50"));
        assertEquals("SD.300.12345", command(root, 1, 5, "DTH", "SUN Tv", "Account No", "12345", "Amount", "300"));
        assertEquals("SVD.60.9000000013", command(root, 2, 3, "STV", "Videocon",
                "Mobile No", "9000000013", "Amount", "60"));
        assertEquals("PLM.400.9000000014", command(root, 3, 6, "Postpaid", "Loop",
                "Mobile No", "9000000014", "Amount", "400"));
        assertEquals("LRL.A12.250.011234567", command(root, 4, 1, "Landline", "Reliance",
                "Account No", "A12", "Landline No With STD Code", "011234567", "Amount", "250"));
        assertEquals("EMS.B1.500.C7.9000000001", command(root, 5, 0, "Electricity", "MSEB", "Billing Unit", "B1",
                "Mobile No", "9000000001", "Amount", "500", "Consumer No", "C7"));
        assertEquals("ITA.01011980.700.P9.9000000016", command(root, 6, 2, "Insurance", "Tata AIE",
                "Date Of Birth", "01011980", "Mobile No", "9000000016", "Amount", "700", "Policy No", "P9"));
        assertEquals("MMT.IFSC1.800.AC5.9000000017", command(root, 7, 0, "Money Transfer", "Money Transfer",
                "IFSC Code", "IFSC1", "Mobile No", "9000000017", "Amount", "800", "Account No", "AC5"));
    }

    @Test
    public void formChecksShowTheirMessagesInOrder() {
        View root = openFromHome(1, 0);
        Dialog form = operator(root, 0, 1);
        EditText number = field(form, "Mobile No");
        EditText amount = field(form, "Amount");
        // With both fields empty, the number is checked first and only its error is set.
        assertEquals("Invalid Mobile No.", check(form, number, amount));
        // Nine digits are too few for a mobile number.
        number.setText("900000000");
        assertEquals("Invalid Mobile No.", check(form, number, amount));
        number.setText("9000000001");
        assertEquals("Invalid Amount.", check(form, amount, number));
        // An all-zero amount is refused just like an empty one.
        amount.setText("000");
        assertEquals("Invalid Amount.", check(form, amount, number));

        form = operator(root, 1, 0);
        number = field(form, "Account No");
        amount = field(form, "Amount");
        // An account number needs at least five characters: 1234 is refused and 12345 passes,
        // leaving amount 0 as the error.
        number.setText("1234");
        amount.setText("10");
        assertEquals("Invalid Account No.", check(form, number, amount));
        number.setText("12345");
        amount.setText("0");
        assertEquals("Invalid Amount.", check(form, amount, number));

        form = operator(root, 4, 0);
        number = field(form, "Landline No With STD Code");
        amount = field(form, "Amount");
        // An eight-digit landline number is refused, while nine digits including the STD code
        // pass.
        number.setText("01123456");
        amount.setText("10");
        assertEquals("Invalid Landline No.", check(form, number, amount));
        number.setText("011234567");
        amount.setText("");
        assertEquals("Invalid Amount.", check(form, amount, number));

        // The electricity mobile field has no length filter: eleven digits are caught by the check.
        form = operator(root, 5, 0);
        field(form, "Mobile No").setText("90000000011");
        field(form, "Amount").setText("10");
        assertEquals("Invalid Mobile No.", check(form, field(form, "Mobile No"), field(form, "Amount")));
    }

    @Test
    public void phoneBookPickFillsTheLastTenDigitsOfTheSearchedContact() {
        // The second number carries a country code and punctuation, so the pick has to reduce it
        // to ten digits.
        TestSupport.contacts(new Object[][] {{"Asha", "9000000001"}, {"Ravi", "+91 90000-00002"}}, null);
        View root = openFromHome(1, 0);
        Dialog form = operator(root, 0, 0);
        phoneBook(form).performClick();
        TestSupport.idle();
        Dialog picker = TestSupport.latestDialog();
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.ListView01);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.EditText01)).setText("Ravi");
        TestSupport.idle();
        // Typing the name filters the picker down to the one matching contact.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.idle();
        assertTrue(!picker.isShowing());
        // The pick closes the picker, and +91 90000-00002 fills in as its last ten digits.
        assertEquals("9000000002", field(form, "Mobile No").getText().toString());
    }

    @Test
    public void whatsAppModeSharesTheCommandThroughAChooser() throws Exception {
        // With com.whatsapp installed and this start mode, the confirmed command is expected to go
        // out through a chooser instead of SMS.
        TestSupport.installed("com.whatsapp");
        View root = openFromHome(4, 0);
        Dialog form = operator(root, 0, 2);
        field(form, "Mobile No").setText("9000000003");
        field(form, "Amount").setText("20");
        TestSupport.click(form, R.id.BTN_OK);
        TestSupport.click(TestSupport.latestDialog(), R.id.BTN_OK1);
        TestSupport.waitForSend();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, which targets com.whatsapp and carries the command
        // as its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("ID.20.9000000003", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private View openFromHome(int mode, int item) {
        main = TestSupport.startMain(mode);
        return homeItem(item);
    }

    private View homeItem(int item) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridoperator);
        // A real row view is passed so the click reaches the listener as it would from a tap.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        TestSupport.idle();
        // content_frame holds the current fragment, so the home item must have swapped in
        // FragmentRecharge.
        Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof FragmentRecharge);
        return ((FragmentRecharge) shown).getView();
    }

    private static void assertTab(View root, int tab) {
        for (int i = 0; i < LINES.length; i++) {
            // Only the chosen tab's underline is VISIBLE, and every other underline is INVISIBLE.
            assertEquals("underline " + i, i == tab ? View.VISIBLE : View.INVISIBLE,
                    root.findViewById(LINES[i]).getVisibility());
        }
        assertEquals(OPERATORS[tab], ((AdapterView<?>) root.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    private static Dialog operator(View root, int tab, int position) {
        // Clicking the tab first makes gridView1 show that tab's operators.
        root.findViewById(TABS[tab]).performClick();
        AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        TestSupport.idle();
        return TestSupport.latestDialog();
    }

    /** Opens the operator's form, fills hint/value pairs, presses OK and returns the confirmed command. */
    private static String command(View root, int tab, int position, String title, String name, String... fields) {
        Dialog form = operator(root, tab, position);
        assertEquals(title, TestSupport.text(form, R.id.textViewtitle));
        assertTrue(name, shows(form, name));
        // fields alternates hint and value, so the loop steps by two, and an odd count would read
        // past the end.
        for (int i = 0; i < fields.length; i += 2) {
            field(form, fields[i]).setText(fields[i + 1]);
        }
        TestSupport.click(form, R.id.BTN_OK);
        Dialog confirm = TestSupport.latestDialog();
        String command = TestSupport.text(confirm, R.id.textViewmsg1);
        // Only the shown text is returned, and the confirm is cancelled.
        TestSupport.click(confirm, R.id.BTN_CANCEL1);
        return command;
    }

    /** Presses OK on a form that must refuse it; returns the error on the field that gets one. */
    private static String check(Dialog form, EditText flagged, EditText other) {
        // Errors are cleared first, so one left from an earlier press is not read as the new one.
        flagged.setError(null);
        other.setError(null);
        TestSupport.click(form, R.id.BTN_OK);
        // A refused OK keeps the form as the latest dialog, which means no confirm appeared.
        assertSame(form, TestSupport.latestDialog());
        assertNull(other.getError());
        // String.valueOf turns a missing error into the text "null", so the caller's assertEquals
        // still compares strings.
        return String.valueOf(flagged.getError());
    }

    private static EditText field(Dialog form, String hint) {
        return (EditText) find(form.getWindow().getDecorView(), hint, true);
    }

    private static boolean shows(Dialog form, String text) {
        return find(form.getWindow().getDecorView(), text, false) != null;
    }

    private static ImageView phoneBook(Dialog form) {
        // Null text selects the first ImageView in a depth-first walk, which has to be the form's
        // phone-book button.
        return (ImageView) find(form.getWindow().getDecorView(), null, false);
    }

    /** The EditText with this hint, the TextView with this text, or (text null) the first ImageView. */
    private static View find(View view, String text, boolean hint) {
        // With text null, any ImageView matches; otherwise the match is a TextView, EditText
        // included, whose hint or text equals it, with a null hint read as "null".
        if (text == null ? view instanceof ImageView : view instanceof TextView
                && text.equals(String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first in child order, and the first match wins.
                View found = find(((ViewGroup) view).getChildAt(i), text, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
