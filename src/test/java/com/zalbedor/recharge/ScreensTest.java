/*
 * Robolectric tests drive the setup, mode and main screens by clicking views, then read back
 * shared preferences, started intents and the latest dialog. Details entered on LoginActivity are
 * saved to preferences and lead to SelectMode. The mode chosen there is stored as an integer, and
 * MainActivity uses it to pick its title and drawer rows. The private helpers fill and save the
 * four detail fields, pick a radio button and press next, click drawer rows and answer the
 * Exit/Home dialog. Each helper calls idle after its click, so dialogs and started activities
 * exist before the assertions run.
 */
package com.zalbedor.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.zalbedor.recharge.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Setup details, mode choice, main screen, settings, Exit/Home. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherSavesDetailsThenOpensSelectMode() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent for the app's own package must name LoginActivity, so this covers the
        // manifest's launcher entry as well as the class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // The server number is given with surrounding spaces and must come back trimmed, while the
        // other three fields are stored as typed.
        fillAndSave(login.getWindow().getDecorView(), " 9000000000 ", "agent", "secret", "9000000002");
        assertEquals("9000000000", prefs().getString(Apputils.SERVERNO_PREFERENCE, ""));
        assertEquals("agent", prefs().getString(Apputils.USERID_PREFERENCE, ""));
        assertEquals("secret", prefs().getString(Apputils.PASSWORD_PREFERENCE, ""));
        assertEquals("9000000002", prefs().getString(Apputils.AUTHNO_PREFERENCE, ""));
        assertStarted(login, SelectMode.class);
    }

    @Test
    public void loginChecksEachFieldInOrderAndSavesNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Every wrong field shown by walkChecks must leave preferences completely empty, so a
        // failed check may write no key at all, and the screen must stay open.
        walkChecks(login.getWindow().getDecorView());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedDetailsSkipLoginAndCancelFinishes() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With no saved details, Cancel finishes LoginActivity and starts nothing.
        login.findViewById(R.id.setcancel).performClick();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Once all four keys are committed, a new LoginActivity moves straight on to SelectMode
        // with no input.
        prefs().edit().putString(Apputils.SERVERNO_PREFERENCE, "9000000000").putString(Apputils.USERID_PREFERENCE, "agent")
                .putString(Apputils.PASSWORD_PREFERENCE, "secret").putString(Apputils.AUTHNO_PREFERENCE, "9000000002").commit();
        assertStarted(Robolectric.setupActivity(LoginActivity.class), SelectMode.class);
    }

    @Test
    public void eachModeIsSavedThenMainActivityOpens() {
        // Each pair holds a radio button id and the mode it must store: SMS 1, GTalk 3, WhatsApp
        // 4, Facebook 5, Hangouts 6.
        int[][] modes = {{R.id.radioButtonSMS, 1}, {R.id.radioButtonGTALK, 3}, {R.id.radioButtonWHATS, 4},
                {R.id.radioButtonFBK, 5}, {R.id.radioButtonHNG, 6}};
        for (int[] mode : modes) {
            assertStarted(chooseMode(mode[0]), MainActivity.class);
            assertEquals(mode[1], prefs().getInt(Apputils.MODE_PREFERENCE, 0));
        }
    }

    @Test
    public void networkModesWithoutNetworkShowErrorAndSaveNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connection check fail. Only GTalk, Facebook and Hangouts
        // are expected to run that check here.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int radio : new int[] {R.id.radioButtonGTALK, R.id.radioButtonFBK, R.id.radioButtonHNG}) {
            SelectMode select = chooseMode(radio);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Error!", shadowOf(alert).getTitle().toString());
            assertEquals("Intenet connection is not available.", shadowOf(alert).getMessage().toString());
            assertFalse(select.isFinishing());
            assertFalse(prefs().contains(Apputils.MODE_PREFERENCE));
        }
    }

    @Test
    public void mainShowsTitleAndDrawerRowsOfEachMode() {
        // Columns: stored mode, action bar title, drawer row count, and the title and icon
        // resource of drawer row 10. WhatsApp and Hangouts have 12 rows with Share at 10, while
        // the other three have 13 rows with a settings row at 10.
        Object[][] modes = {{1, "Rich India (SMS)", 13, "Settings", R.drawable.mainsetting},
                {3, "Rich India (GTALK)", 13, "GTalk Settings", R.drawable.gtalksetting},
                {4, "Rich India (WhatsApp)", 12, "Share", R.drawable.share},
                {5, "Rich India (Facebook)", 13, "Facebook Settings", R.drawable.fcbk},
                {6, "Rich India (Hangouts)", 12, "Share", R.drawable.share}};
        for (Object[] mode : modes) {
            MainActivity main = startMain((Integer) mode[0]);
            assertEquals(mode[1], main.getSupportActionBar().getTitle().toString());
            ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
            assertEquals(mode[2], drawer.getAdapter().getCount());
            // getView builds row 10 straight from the adapter, so the check does not depend on
            // which rows are laid out.
            View row = drawer.getAdapter().getView(10, null, drawer);
            assertEquals(mode[3], ((TextView) row.findViewById(R.id.title)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            assertEquals(mode[4], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void homeButtonOpensDrawerAndBackGoesHomeThenAsksExitOrHome() {
        MainActivity main = startMain(1);
        main.onOptionsItemSelected(homeItem());
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Forty 20 ms steps move the main looper 800 ms on in all. Calling computeScroll after
        // each step advances the drawer's scroller, so the drawer is fully open before
        // isDrawerOpen is asked.
        for (int frame = 0; frame < 40; frame++) { // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        assertTrue(layout.isDrawerOpen(main.findViewById(R.id.listview_drawer)));
        // In SMS mode, drawer row 10 puts FragmentPayment, the settings screen, into the content
        // frame.
        drawerItem(main, 10);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentPayment);
        // The dialog is kept so the check after the first Back can prove that no new dialog was
        // opened.
        Dialog before = latestDialog();
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome);
        assertSame(before, latestDialog());
        // A second Back, now on FragmentHome, asks Exit/Home. Home finishes MainActivity and
        // starts SelectMode.
        main.onBackPressed();
        assertExitHome(main, R.id.BTN_CANCEL1);
        assertStarted(main, SelectMode.class);
        // The first MainActivity has finished, so a new one is needed to try Exit, which finishes
        // without starting anything.
        main = startMain(1);
        main.onBackPressed();
        assertExitHome(main, R.id.BTN_OK1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsShowSavedDetailsChecksAndSaves() {
        MainActivity main = startMain(1);
        drawerItem(main, 10);
        View root = main.getWindow().getDecorView();
        assertEquals("9000000000", ((TextView) root.findViewById(R.id.setserverno)).getText().toString());
        assertEquals("agent", ((TextView) root.findViewById(R.id.setuserid)).getText().toString());
        assertEquals("secret", ((TextView) root.findViewById(R.id.setpassword)).getText().toString());
        assertEquals("9000000002", ((TextView) root.findViewById(R.id.setauthno)).getText().toString());
        // None of the failed checks may overwrite the saved server number.
        walkChecks(root);
        assertEquals("9000000000", prefs().getString(Apputils.SERVERNO_PREFERENCE, ""));
        // A valid save shows the success message and replaces all four keys.
        fillAndSave(root, "9111111111", "other", "pw", "9222222222");
        assertEquals("Your details have been successfully updated.", text(latestDialog(), R.id.textViewmsg1));
        assertEquals("9111111111", prefs().getString(Apputils.SERVERNO_PREFERENCE, ""));
        assertEquals("other", prefs().getString(Apputils.USERID_PREFERENCE, ""));
        assertEquals("pw", prefs().getString(Apputils.PASSWORD_PREFERENCE, ""));
        assertEquals("9222222222", prefs().getString(Apputils.AUTHNO_PREFERENCE, ""));
    }

    @Test
    public void exitItemsOfDrawerAndGridAskExitOrHome() {
        // In WhatsApp mode, drawer row 11 is Exit.
        MainActivity main = startMain(4);
        drawerItem(main, 11);
        assertExitHome(main, R.id.BTN_OK1);
        main = startMain(1);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridoperator);
        // In SMS mode, grid position 19 opens the same Exit/Home dialog as the drawer.
        grid.performItemClick(null, 19, 19);
        idle();
        assertExitHome(main, R.id.BTN_CANCEL1);
        assertStarted(main, SelectMode.class);
    }

    @Test
    public void arrayToStringSkipsNullAndEmptyEntries() {
        // Entries are joined with commas. Null and empty entries are dropped wherever they sit,
        // leaving no stray commas, and an empty array gives "".
        assertEquals("a,b", Apputils.arrayToString(new String[] {"a", null, "", "b"}));
        assertEquals("b,c", Apputils.arrayToString(new String[] {null, "", "b", "c"}));
        assertEquals("", Apputils.arrayToString(new String[] {}));
    }

    /**
     * Works on whichever detail screen root holds, login or settings. The final idle lets the
     * resulting dialog or started activity appear before the caller looks.
     */
    private static void fillAndSave(View root, String server, String user, String password, String auth) {
        ((TextView) root.findViewById(R.id.setserverno)).setText(server);
        ((TextView) root.findViewById(R.id.setuserid)).setText(user);
        ((TextView) root.findViewById(R.id.setpassword)).setText(password);
        ((TextView) root.findViewById(R.id.setauthno)).setText(auth);
        root.findViewById(R.id.setsave).performClick();
        idle();
    }

    /** Each "Info!!!" message in code order, each with only its own field wrong (after trimming). */
    private static void walkChecks(View root) {
        // Valid numbers here have ten digits: "900000000" has nine and "90000000021" has eleven.
        // The password " s " trims to one character and fails, while "se" passes.
        String[][] cases = {{"900000000", "agent", "secret", "9000000002", "Invalid Server Number."},
                {"9000000000", " ", "secret", "9000000002", "Invalid User Id."},
                {"9000000000", "a", " s ", "9000000002", "Invalid Password"},
                {"9000000000", "a", "se", "90000000021", "Invalid Authorised Number."}};
        for (String[] c : cases) {
            fillAndSave(root, c[0], c[1], c[2], c[3]);
            Dialog dialog = latestDialog();
            assertEquals("Info!!!", text(dialog, R.id.textViewtitle1));
            assertEquals(c[4], text(dialog, R.id.textViewmsg1));
            // OK must close the dialog, so the next case reads a dialog of its own rather than
            // this one.
            click(dialog, R.id.BTN_OK1);
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A new SelectMode each call keeps earlier radio choices from carrying over. Preferences do
     * carry over, so a later successful choice overwrites the stored mode.
     */
    private static SelectMode chooseMode(int radio) {
        SelectMode select = Robolectric.setupActivity(SelectMode.class);
        select.findViewById(radio).performClick();
        select.findViewById(R.id.btn_next).performClick();
        idle();
        return select;
    }

    /**
     * No row view is passed, and the position doubles as the row id.
     */
    private static void drawerItem(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.listview_drawer)).performItemClick(null, position, position);
        idle();
    }

    /**
     * The dialog labels OK as Exit and Cancel as Home. Either button must finish MainActivity.
     */
    private static void assertExitHome(MainActivity main, int button) {
        Dialog dialog = latestDialog();
        assertEquals("Exit/Home", text(dialog, R.id.textViewtitle1));
        assertEquals("Exit", text(dialog, R.id.BTN_OK1));
        assertEquals("Home", text(dialog, R.id.BTN_CANCEL1));
        click(dialog, button);
        assertTrue(main.isFinishing());
    }

    private static void assertStarted(Activity from, Class<?> next) {
        assertTrue(from.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be checked only once.
        assertEquals(next.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static MenuItem homeItem() {
        // The dynamic proxy implements all of MenuItem. It answers getItemId with
        // android.R.id.home and returns null from every other method, so it only works while the
        // code under test reads nothing else from the item.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? android.R.id.home : null);
    }
}
