/*
 * Exercises the GTalk and Facebook chat paths against a local XMPP server on port 5222, whose
 * accounts are read from stubs/xmpp-accounts.txt. Each test can log in a second connection as the
 * retailer. Its packet collector receives the chat messages the app sends, and its own sends reach
 * the app as incoming messages. The app is driven through the drawer, the home grid and the
 * settings dialogs, and the helpers wait for the work the app runs off the main thread. A
 * connection-creation listener, added before each test and removed after it, makes any app
 * connection created on the main thread fail. The Sms provider records what the app writes to the
 * SMS inbox.
 */
package com.zalbedor.recharge;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;

import java.io.File;
import java.net.BindException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.xmpp.StandInXmppServer;

import static com.zalbedor.recharge.TestSupport.*;
import static org.junit.Assert.*;

/** GTalk and Facebook: settings and login, sends, incoming messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A single server is shared by every test in the class: it is started once before them and
     * closed after all of them.
     */
    private static StandInXmppServer server;
    private XMPPConnection recipient;
    private PacketCollector inbox;
    private String sender;   // the app's account, which every command must come from

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is retried once a second. The failure while i is 301, the 302nd attempt,
        // rethrows the BindException.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInXmppServer.start(5222, new File("stubs/xmpp-accounts.txt"));
            } catch (BindException e) {   // another developer's run holds the port: wait for it
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** As on a phone (StrictMode), the app's connection fails when it is made on the main thread. */
    private final ConnectionCreationListener networkOnMain = connection -> {
        // The test's own recipient connection is left out, so only the app's connections are
        // checked.
        if (connection != recipient && Looper.getMainLooper().isCurrentThread()) {
            throw new NetworkOnMainThreadException();
        }
    };

    @Before
    public void strictMode() {
        // The listener is registered globally, so it is removed in disconnect, or it would stay in
        // force for later tests.
        XMPPConnection.addConnectionCreationListener(networkOnMain);
    }

    @After
    public void disconnect() {
        XMPPConnection.removeConnectionCreationListener(networkOnMain);
        if (recipient != null) recipient.disconnect();
        // MainActivity.connection is static, so it is disconnected here and a login does not carry
        // over into the next test.
        if (MainActivity.connection != null) MainActivity.connection.disconnect();
    }

    @Test
    public void gtalkSettingsFromDrawerLogInAndCheckBalanceReachesRecipient() throws Exception {
        // The recipient logs in before the app starts, so the app's first message is collected.
        recipient(false);
        MainActivity main = startMain(3);
        drawer(main, 10);
        gtalkSettings("agent@gmail.com", "agent-gtalk-pw", "retailer@gmail.com");
        // A good login is reported by a toast naming the full account with its resource.
        assertEquals("Logged in as agent@gmail.com/Smack", ShadowToast.getTextOfLatestToast());
        assertEquals("agent@gmail.com", prefs().getString(Apputils.GTALK_USERID_PREFERENCE, null));
        assertEquals("agent-gtalk-pw", prefs().getString(Apputils.GTALK_PASSWORD_PREFERENCE, null));
        assertEquals("retailer@gmail.com", prefs().getString(Apputils.GTALK_RECIPIENT_PREFERENCE, null));
        // Drawer item 1 is the balance command, which needs no values, so its confirm dialog shows
        // straight away.
        drawer(main, 1);
        assertEquals("Bal", confirm());
        assertEquals("Bal", received());
    }

    @Test
    public void gtalkSettingsCheckEachFieldAndAWrongPasswordFails() throws Exception {
        drawer(startMain(3), 10);
        // Each field is rejected in turn: a user id outside the accepted domain, a password of one
        // space, then a recipient with no domain.
        gtalkSettings("agent@yahoo.com", "agent-gtalk-pw", "retailer@gmail.com");
        assertEquals("Please enter valid UserId.", ShadowToast.getTextOfLatestToast());
        gtalkSettings("agent@gmail.com", " ", "retailer@gmail.com");
        assertEquals("Please enter valid Password.", ShadowToast.getTextOfLatestToast());
        gtalkSettings("agent@gmail.com", "agent-gtalk-pw", "retailer");
        assertEquals("Please enter valid Recipient UserId.", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts stores the user id.
        assertFalse(prefs().contains(Apputils.GTALK_USERID_PREFERENCE));
        gtalkSettings("agent@gmail.com", "wrong", "retailer@gmail.com");
        // A wrong password fails the login with a toast prefixed by the dialog's tag, and no
        // connection is kept.
        assertEquals("[SettingsDialog] Failed to log in as agent@gmail.com", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.connection);
    }

    @Test
    public void gtalkLoginAtStartThenHomeGridCheckBalance() throws Exception {
        recipient(false);
        // Credentials saved under these keys make the app log in while it starts, without the
        // settings dialog.
        prefs().edit().putString("gtalkuser", "agent@gmail.com").putString("gtalkpass", "agent-gtalk-pw")
                .putString("gtalkrecipient", "retailer@gmail.com").commit();
        MainActivity main = startMain(3);
        assertEquals("Logged in as agent@gmail.com/Smack", ShadowToast.getTextOfLatestToast());
        // Grid item 8 sends the same balance command as drawer item 1.
        grid(main, 8);
        assertEquals("Bal", confirm());
        assertEquals("Bal", received());
    }

    @Test
    public void gtalkLoginFromHomeGridThenMobileRecharge() throws Exception {
        recipient(false);
        MainActivity main = startMain(3);
        // Grid item 17 opens the same settings dialog as drawer item 10.
        grid(main, 17);
        gtalkSettings("agent@gmail.com", "agent-gtalk-pw", "retailer@gmail.com");
        assertEquals("Logged in as agent@gmail.com/Smack", ShadowToast.getTextOfLatestToast());
        mobileRecharge(main);
        // Once the app is logged in, the recharge command reaches the recipient over chat.
        assertEquals("VF.100.9000000001", received());
    }

    @Test
    public void incomingMessageShowsDialogAndTickedGoesToSmsInbox() throws Exception {
        // Built under the authority "sms", this provider receives the app's insert so the test can
        // read it back.
        Sms sms = Robolectric.buildContentProvider(Sms.class).create("sms").get();
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The WRITE_SMS op starts out ignored, so the test can check that the app turns it on.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SMS, app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        recipient(false);
        drawer(startMain(3), 10);
        gtalkSettings("agent@gmail.com", "agent-gtalk-pw", "retailer@gmail.com");
        Dialog dialog = incoming("agent@gmail.com", "Balance 500");
        assertEquals("retailer@gmail.com", text(dialog, R.id.textViewtitle1g));
        ((CheckBox) dialog.findViewById(R.id.checkBox1g)).setChecked(true);
        click(dialog, R.id.BTN_OK1g);
        assertFalse(dialog.isShowing());
        // Ticking the box and pressing OK has to leave WRITE_SMS allowed for the app's uid and
        // package.
        assertEquals(AppOpsManager.MODE_ALLOWED, ops.checkOpNoThrow(AppOpsManager.OPSTR_WRITE_SMS,
                app.getApplicationInfo().uid, app.getPackageName()));
        // The incoming chat is stored in the inbox with the recipient as the address and the
        // message text as the body.
        assertEquals("content://sms/inbox", String.valueOf(sms.uri));
        assertEquals("retailer@gmail.com", sms.values.getAsString("address"));
        assertEquals("Balance 500", sms.values.getAsString("body"));
    }

    @Test
    public void facebookSettingsFromDrawerFindRecipientByNameAndChat() throws Exception {
        recipient(true);
        MainActivity main = startMain(5);
        drawer(main, 10);
        facebookSettings("agent", "agent-fb-pw", "rich retailer");
        assertEquals("Logged in as agent@chat.facebook.com/Smack", ShadowToast.getTextOfLatestToast());
        // The recipient is typed as a display name, and the app resolves it to the roster entry's
        // chat id.
        assertEquals("retailer@chat.facebook.com", MainActivity.chatId);
        assertEquals("rich retailer", prefs().getString(Apputils.FB_RECIPIENT_PREFERENCE, null));
        drawer(main, 1);
        assertEquals("Bal", confirm());
        assertEquals("Bal", received());
        // The toast shows the roster's capitalised name, although the name was typed in lower
        // case.
        assertEquals("Request successfully sent to Rich Retailer", ShadowToast.getTextOfLatestToast());
        Dialog dialog = incoming("agent@chat.facebook.com", "Balance 500");
        // The incoming dialog's title is the saved recipient name, exactly as it was typed.
        assertEquals("rich retailer", text(dialog, R.id.textViewtitle1g));
    }

    @Test
    public void facebookSettingsNeedMoreThanTwoCharactersAndAWrongPasswordFails() throws Exception {
        drawer(startMain(5), 10);
        // Each field needs more than two characters, so "ab" fails as the user, then the password,
        // then the recipient.
        facebookSettings("ab", "agent-fb-pw", "Rich Retailer");
        assertEquals("Please enter valid UserId.", ShadowToast.getTextOfLatestToast());
        facebookSettings("abc", "ab", "Rich Retailer");
        assertEquals("Please enter valid Password.", ShadowToast.getTextOfLatestToast());
        facebookSettings("abc", "abc", "ab");
        assertEquals("Please enter valid Recipient UserId.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains(Apputils.FB_USERID_PREFERENCE));
        facebookSettings("agent", "wrong", "Rich Retailer");
        // This failure toast has no dialog-tag prefix, unlike the GTalk one.
        assertEquals("Failed to log in as agent", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.connection);
    }

    @Test
    public void facebookLoginAtStartThenHomeGridCheckBalance() throws Exception {
        recipient(true);
        prefs().edit().putString("fbuser", "agent").putString("fbpass", "agent-fb-pw")
                .putString("fbrecipient", "Rich Retailer").commit();
        MainActivity main = startMain(5);
        assertEquals("Logged in as agent@chat.facebook.com/Smack", ShadowToast.getTextOfLatestToast());
        grid(main, 8);
        assertEquals("Bal", confirm());
        assertEquals("Bal", received());
    }

    @Test
    public void facebookLoginFromHomeGridThenMobileRecharge() throws Exception {
        recipient(true);
        MainActivity main = startMain(5);
        grid(main, 17);
        facebookSettings("agent", "agent-fb-pw", "Rich Retailer");
        assertEquals("Logged in as agent@chat.facebook.com/Smack", ShadowToast.getTextOfLatestToast());
        mobileRecharge(main);
        assertEquals("VF.100.9000000001", received());
    }

    @Test
    public void facebookRecipientChangedToANameOffTheRosterGetsAnErrorNotTheOldRecipient() throws Exception {
        recipient(true);
        MainActivity main = startMain(5);
        grid(main, 17);
        facebookSettings("agent", "agent-fb-pw", "Rich Retailer");
        grid(main, 17);
        facebookSettings("agent", "agent-fb-pw", "Nobody Here");   // passes the roster's friend with no name
        assertEquals("Logged in as agent@chat.facebook.com/Smack", ShadowToast.getTextOfLatestToast());
        // The new name sets chatId to empty instead of leaving the previous recipient's id in
        // place.
        assertEquals("", MainActivity.chatId);
        drawer(main, 1);
        assertEquals("Bal", confirm());
        // With no recipient, the next dialog shows the recipient error instead of sending.
        assertEquals("Please enter valid Recipient UserId.", text(latestDialog(), R.id.textViewmsg1));
    }

    /** The retailer's own chat client, logged in before the app sends. */
    private void recipient(boolean facebook) throws Exception {
        // The GTalk configuration names a separate service domain, while the Facebook one uses its
        // host as the service.
        recipient = new XMPPConnection(facebook ? new ConnectionConfiguration("chat.facebook.com", 5222)
                : new ConnectionConfiguration("talk.google.com", 5222, "gmail.com"));
        sender = facebook ? "agent@chat.facebook.com/Smack" : "agent@gmail.com/Smack";
        recipient.connect();
        // The collector is created before login, so messages that arrive right after login are not
        // missed.
        inbox = recipient.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        recipient.login(facebook ? "retailer" : "retailer@gmail.com", facebook ? "retailer-fb-pw" : "retailer-gtalk-pw");
    }

    private String received() {
        // This waits up to five seconds, and null means nothing arrived.
        Message message = (Message) inbox.nextResult(5000);
        if (message == null) return null;
        assertEquals(sender, message.getFrom());
        return message.getBody();
    }

    /** The recipient writes to the app; returns the dialog the app shows for it. */
    private Dialog incoming(String to, String body) throws Exception {
        Message message = new Message(to, Message.Type.chat);
        message.setBody(body);
        recipient.sendPacket(message);
        // The loop polls 50 times, 100 ms apart (about five seconds), running the main looper each
        // time, since the app shows the dialog from it.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            idle();
            Dialog dialog = latestDialog();
            // Only a showing dialog that contains the incoming-message view counts, so other
            // dialogs are passed over.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textViewmsg1g) != null) {
                assertEquals(body, text(dialog, R.id.textViewmsg1g));
                return dialog;
            }
        }
        throw new AssertionError("no dialog for the incoming message");
    }

    private static void drawer(MainActivity main, int position) {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.listview_drawer);
        list.performItemClick(null, position, position);
        idle();
    }

    private static void grid(MainActivity main, int position) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridoperator);
        grid.performItemClick(null, position, position);
        idle();
    }

    private static void gtalkSettings(String user, String password, String recipient) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.gtalkuserid)).setText(user);
        ((EditText) dialog.findViewById(R.id.gtalkpassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.gtalkrecipientuserid)).setText(recipient);
        // Pressing save starts the login, and andWait holds until it has run, so the toast read
        // next is the result.
        andWait(() -> click(dialog, R.id.btngtalksave));
    }

    private static void facebookSettings(String user, String password, String recipient) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.fbuserid)).setText(user);
        ((EditText) dialog.findViewById(R.id.fbpassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.fbrecipientuserid)).setText(recipient);
        andWait(() -> click(dialog, R.id.btnfbsave));
    }

    /** Home grid's Recharge, then Vodafone's form: 9000000001, 100. */
    private static void mobileRecharge(MainActivity main) throws Exception {
        grid(main, 0);
        // The recharge screen's operator grid, where position 0 is the first operator.
        AdapterView<?> operators = (AdapterView<?>) main.findViewById(R.id.gridView1);
        operators.performItemClick(null, 0, 0);
        idle();
        Dialog form = latestDialog();
        ((EditText) ((TableRow) form.findViewById(R.id.tableRow2)).getChildAt(0)).setText("9000000001");
        ((EditText) ((TableRow) form.findViewById(R.id.tableRow3)).getChildAt(0)).setText("100");
        click(form, R.id.BTN_OK);
        assertEquals("VF.100.9000000001", confirm());
    }

    /** OKs the "Confirm Details" dialog and lets the send run; returns the command it showed. */
    private static String confirm() throws Exception {
        Dialog dialog = latestDialog();
        assertEquals("Confirm Details", text(dialog, R.id.textViewtitle1));
        String command = text(dialog, R.id.textViewmsg1);
        click(dialog, R.id.BTN_OK1);
        // The send runs in the background, so it has to finish before the recipient's inbox is
        // read.
        waitForSend();
        return command;
    }

    /** The host's SMS provider (authority "sms"): keeps the last insert. */
    public static class Sms extends ContentProvider {
        /**
         * Package-private, so the test reads the last insert straight from the fields.
         */
        Uri uri;
        ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            this.uri = uri;
            this.values = values;
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only insert is used, and the other operations do nothing.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
