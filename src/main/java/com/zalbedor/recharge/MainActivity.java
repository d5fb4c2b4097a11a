/*
 * Runs the main screen: a navigation drawer whose rows either swap a fragment into the content
 * frame or open small input dialogs that build a dot-separated command string. A confirmation
 * dialog passes that command to doRequest, which waits briefly on a worker thread and then, back
 * on the UI thread, sends it over the channel picked by the stored mode preference: an SMS to the
 * server number, an XMPP chat message, or a share intent to a messaging app. The static connection
 * field is shared by the startup login, the two settings dialogs, the send path and onDestroy.
 * setConnection and setConnectionFB attach listeners that show incoming chat messages in a dialog
 * and can copy them into the SMS inbox. The editText fields link the input dialog builders to
 * getCommandString, so a dialog's boxes must exist and be filled before its command is read.
 */
package com.zalbedor.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fb.xmppchat.app.FBConsoleChatApp;
import com.fb.xmppchat.helper.CustomSASLDigestMD5Mechanism;
import com.fb.xmppchat.helper.FBMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class MainActivity extends SherlockFragmentActivity {
	/**
	 * Set in onCreate to the newest instance; every dialog, preference read and content query
	 * below uses it, so it must be assigned before any of them run.
	 */
	static Context contMain;
	private Handler mHandler = new Handler();
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle = "Rich India";
	/**
	 * The one XMPP link shared by modes 3 and 5; null means no login succeeded. Each login attempt
	 * replaces it, and onDestroy disconnects it but leaves the reference in place.
	 */
	static XMPPConnection connection;
	MenuListAdapter mMenuAdapter;
	/**
	 * Each fragment is built once per class load and reused by every replace call, so state kept
	 * in a fragment carries over between drawer selections.
	 */
	static Fragment fragmenthome = new FragmentHome();
	static Fragment fragmentrecharge = new FragmentRecharge();
	static Fragment fragmentpayment = new FragmentPayment();
	static Fragment fragmentabout = new FragmentAbout();
	static Fragment fragmentbalcode = new FragmentBalancecode();
	/**
	 * Parallel to icon: index i of each array describes drawer row i, and these positions must
	 * match the cases in selectItem.
	 */
	String[] title;

	int[] icon;
	static FBConsoleChatApp app = new FBConsoleChatApp();
	/**
	 * Rebuilt after each successful mode 5 login; sendMessagefb passes it to every chat it
	 * creates, and it holds the friends map.
	 */
	static FBMessageListener fbml;
	/**
	 * Maps keys "#1", "#2", … to roster entries during a mode 5 login; doRequest also writes the
	 * single key "#" before each send.
	 */
	static BidiMap friends = new DualHashBidiMap();
	/**
	 * Roster user id of the recipient whose display name matched the stored recipient;
	 * setConnectionFB shows only messages whose bare sender equals it, ignoring case.
	 */
	static String chatId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		contMain = this;
		// With pagepos at 0, onBackPressed opens the exit dialog instead of going back to the home
		// fragment.
		Apputils.pagepos = 0;

		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(contMain);
		// With no stored mode this read falls back to 1, so the mode 1 menu is built.
		int selectedMode = sharedPrefsrr.getInt(Apputils.MODE_PREFERENCE, 1);
		System.out.println("mode = " + selectedMode);
		// Modes 1, 3 and 5 build 13 rows with a settings row at position 10; modes 4 and 6 build
		// 12 rows, so Share sits at 10 and Exit at 11, which is why selectItem's cases 10 and 11
		// branch on mode. Any other mode value leaves title and icon null.
		if (selectedMode == 1) {
			mTitle = "Rich India (SMS)";
			title = new String[] { "Recharge", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction", "New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code", "Settings", "Share", "Exit" };
			icon = new int[] { R.drawable.mainrecharge, R.drawable.ball, R.drawable.inbox, R.drawable.maininquiry, R.drawable.mainreport, R.drawable.userr, R.drawable.searchh, R.drawable.error, R.drawable.ball, R.drawable.balancecode, R.drawable.mainsetting, R.drawable.share, R.drawable.exit };
		} else if (selectedMode == 3) {
			mTitle = "Rich India (GTALK)";
			title = new String[] { "Recharge", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction", "New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code", "GTalk Settings", "Share", "Exit" };
			icon = new int[] { R.drawable.mainrecharge, R.drawable.ball, R.drawable.inbox, R.drawable.maininquiry, R.drawable.mainreport, R.drawable.userr, R.drawable.searchh, R.drawable.error, R.drawable.ball, R.drawable.balancecode, R.drawable.gtalksetting, R.drawable.share, R.drawable.exit };
		} else if (selectedMode == 4) {
			mTitle = "Rich India (WhatsApp)";
			title = new String[] { "Recharge", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction", "New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code", "Share", "Exit" };
			icon = new int[] { R.drawable.mainrecharge, R.drawable.ball, R.drawable.inbox, R.drawable.maininquiry, R.drawable.mainreport, R.drawable.userr, R.drawable.searchh, R.drawable.error, R.drawable.ball, R.drawable.balancecode, R.drawable.share, R.drawable.exit };
		} else if (selectedMode == 5) {
			mTitle = "Rich India (Facebook)";
			title = new String[] { "Recharge", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction", "New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code", "Facebook Settings", "Share", "Exit" };
			icon = new int[] { R.drawable.mainrecharge, R.drawable.ball, R.drawable.inbox, R.drawable.maininquiry, R.drawable.mainreport, R.drawable.userr, R.drawable.searchh, R.drawable.error, R.drawable.ball, R.drawable.balancecode, R.drawable.fcbk, R.drawable.share,
					R.drawable.exit };
		} else if (selectedMode == 6) {
			mTitle = "Rich India (Hangouts)";
			title = new String[] { "Recharge", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction", "New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code", "Share", "Exit" };
			icon = new int[] { R.drawable.mainrecharge, R.drawable.ball, R.drawable.inbox, R.drawable.maininquiry, R.drawable.mainreport, R.drawable.userr, R.drawable.searchh, R.drawable.error, R.drawable.ball, R.drawable.balancecode, R.drawable.share, R.drawable.exit };
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);

		// Set the drawer shadow
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Both arrays go to the adapter together, so they must keep the same length and order.
		mMenuAdapter = new MenuListAdapter(this, title, icon);
		mDrawerList.setAdapter(mMenuAdapter);
		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getSupportActionBar().setIcon(R.drawable.smalllogo);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#de2f27")));

		// The toggle ties the action bar home icon to the drawer; opening the drawer puts mTitle
		// back in the action bar.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mTitle);
				super.onDrawerOpened(drawerView);
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only a first launch selects row 0; after recreation the fragment manager restores the
		// fragment that was shown.
		if (savedInstanceState == null) {
			selectItem(0);
		}
		super.onResume();

		// The static connection outlives earlier instances, so any live link is dropped before a
		// new login is tried.
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
		String usernm = sharedPrefs.getString(Apputils.GTALK_USERID_PREFERENCE, "");
		String passwo = sharedPrefs.getString(Apputils.GTALK_PASSWORD_PREFERENCE, "");

		String usernmfb = sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
		String passwofb = sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
		String recuserfb = sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, "");

		// This read falls back to 3, unlike the menu read above; the login branches below run only
		// for modes 3 and 5.
		final int mode = sharedPrefs.getInt(Apputils.MODE_PREFERENCE, 3);
		// The login is network work: it runs off the UI thread, and its toasts are posted back.
		new Thread() {
			public void run() {
		if (mode == 3) {
			// Mode 3 logs in at startup only when the stored user id has more than 10 characters
			// and the password more than 2; an empty preference skips the login entirely.
			if (usernm.length() > 10 && passwo.length() > 2) {
				String host = "talk.google.com";
				String port = "5222";
				String service = "gmail.com";

				// Create a connection
				try {
					// The third argument is the service domain; host and port say where to
					// connect.
					ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port), service);

					connection = new XMPPConnection(connConfig);
					connection.connect();
				} catch (XMPPException e1) {

					// Clearing the static field makes the null check below skip the login after a
					// failed connect.
					setConnection(null);
				}

				try {
					if (connection != null) {
						// Log into the server
						connection.login(usernm, passwo);
						Apputils.toast(contMain, "Logged in as " + connection.getUser(), Toast.LENGTH_LONG);

						// Set the status to available
						Presence presence = new Presence(Presence.Type.available);
						connection.sendPacket(presence);
						// Re-storing the connection here attaches the incoming-message listener,
						// and only after login and presence have succeeded.
						setConnection(connection);

					}
				} catch (XMPPException e1) {

					setConnection(null);
				}
			}
		} else if (mode == 5) {

			// Mode 5 needs each of user id, password and recipient to be longer than one
			// character.
			if (usernmfb.length() > 1 && passwofb.length() > 1 && recuserfb.length() > 1) {

				String host = "chat.facebook.com";
				String port = "5222";

				ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port));
				// The custom class is registered under the DIGEST-MD5 name with the SASL library
				// before connecting, so this connection and every later one resolve that mechanism
				// to it.
				SASLAuthentication.registerSASLMechanism("DIGEST-MD5", CustomSASLDigestMD5Mechanism.class);
				connConfig.setSASLAuthenticationEnabled(true);
				connConfig.setDebuggerEnabled(false);
				connection = new XMPPConnection(connConfig);

				try {
					connection.connect();
				} catch (XMPPException e1) {

					setConnectionFB(null);
				}

				try {
					if (connection != null) {
						connection.login(usernmfb, passwofb);
						fbml = new FBMessageListener(connection);
						Apputils.toast(contMain, "Logged in as " + connection.getUser(), Toast.LENGTH_SHORT);
						List<String> facebookId = new ArrayList<String>();
						Roster roster = connection.getRoster();
						// i counts only entries that have a presence, and the loop stops at the
						// first one whose name equals the stored recipient, ignoring case. For
						// entries A (presence), B (no presence), C (the recipient): "#1"→A,
						// "#2"→C, chatId becomes C's user id. If nothing matches, chatId keeps its
						// previous value on this path.
						int i = 1;
						for (RosterEntry entry : roster.getEntries()) {
							System.out.println("name=" + entry.getName());
							Presence presence = roster.getPresence(entry.getUser());
							if (presence != null) {
								friends.put("#" + i, entry);

								if (recuserfb.equalsIgnoreCase(entry.getName())) {
									facebookId.add(entry.getUser());
									chatId = entry.getUser();
									System.out.println("chatId" + chatId);
									break;
								}

								i++;
							}
						}

						// The listener gets the map only after the walk, so it sees every numbered
						// entry up to the match.
						fbml.setFriends(friends);
						Presence presence = new Presence(Presence.Type.available);
						connection.sendPacket(presence);
						setConnectionFB(connection);

					}
				} catch (XMPPException e1) {

					// A failed login clears the connection, so later sends report that the user is
					// not logged in.
					Apputils.toast(contMain, "Failed to log in as " + usernmfb, Toast.LENGTH_SHORT);

					setConnectionFB(null);
				}

			}
		}
			}
		}.start();

	}

	@Override
	public void onBackPressed() {
		// Rows reached with pagepos 0 or 1 count as top level: back asks to exit. Anything else
		// goes back to the home fragment and checks row 0.
		if (Apputils.pagepos == 0 || Apputils.pagepos == 1) {
			getExitDialog();
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragmenthome);
			ft.commit();
			mDrawerList.setItemChecked(0, true);
			setTitle(mTitle);
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		}
	}

	/**
	 * Forwards the tapped row position unchanged, so positions here are the indexes into title.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Shared exit prompt: Exit finishes the activity and sends the task to the background; Home
	 * finishes it and starts SelectMode in its place.
	 */
	private void getExitDialog() {
		final Dialog dialog = new Dialog(contMain);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		texttitle.setText("Exit/Home");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText("Are you sure want to Exit?\nOr\nWant to go Select Mode Page?");

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Exit");

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				finish();
				// Runs after finish so the whole task leaves the screen, not only this activity.
				moveTaskToBack(true);
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Home");

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				finish();
				Intent homeScreenIntent = new Intent(MainActivity.this, SelectMode.class);
				startActivity(homeScreenIntent);

			}
		});
		dialog.show();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon toggles the drawer itself, and the item still goes on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the most recent input dialog; the OK and Cancel listeners built in getMyDialog dismiss
	 * whatever this field holds when they are clicked.
	 */
	private Dialog myDialog;
	/**
	 * Set by getEditText1/2/3 as each input dialog is built and read by getCommandString; a box
	 * from an earlier dialog stays referenced until a later dialog creates a new one in that slot.
	 */
	private EditText editText1, editText2, editText3;
	private ImageView imgView;

	// Called when clicked on the item in the navigation drawer.
	private void selectItem(int position) {

		// The mode is read again on each tap because positions 10 and 11 mean different things in
		// each mode.
		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(contMain);
		int selectedMode = sharedPrefsrr.getInt(Apputils.MODE_PREFERENCE, 1);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Positions 1 and 4 need no input and go straight to confirmation with "Bal" and "LAST";
		// positions 2, 3 and 5–8 open input dialogs whose menu ids (3, 4, 5, 6, 7, 8) later select
		// the command format in getCommandString.
		switch (position) {

		// show home fragment
		case 0:
			Apputils.rechargepos = 1;
			ft.replace(R.id.content_frame, fragmenthome);

			break;

		case 1:
			// Building the command here also runs reset, which empties any boxes left over from an
			// earlier dialog.
			createConfirmDialog(getCommandString(1));
			break;

		case 2:
			downBalMethod(3);
			break;

		case 3:

			payTransferMethod(4);
			break;

		case 4:
			createConfirmDialog(getCommandString(2));
			break;

		case 5:

			newRegisterMethod(5);
			break;

		case 6:

			searchStatusMethod(6);
			break;

		case 7:

			searchComplaintMethod(7);
			break;

		case 8:

			searchWalletMethod(8);
			break;

		case 9:
			ft.replace(R.id.content_frame, fragmentbalcode);
			break;

		case 10:

			if (selectedMode == 1) {
				ft.replace(R.id.content_frame, fragmentpayment);
			} else if (selectedMode == 3) {
				gtalkMethod();
			} else if (selectedMode == 4) {
				ft.replace(R.id.content_frame, fragmentabout);
			} else if (selectedMode == 5) {
				fbMethod();
			} else if (selectedMode == 6) {
				ft.replace(R.id.content_frame, fragmentabout);
			}
			break;

		case 11:
			if (selectedMode == 1) {
				ft.replace(R.id.content_frame, fragmentabout);
			} else if (selectedMode == 3) {
				ft.replace(R.id.content_frame, fragmentabout);
			} else if (selectedMode == 4) {
				getExitDialog();

			} else if (selectedMode == 5) {
				ft.replace(R.id.content_frame, fragmentabout);
			} else if (selectedMode == 6) {
				getExitDialog();
			}

			break;

		case 12:
			getExitDialog();
			break;
		default:

			break;

		}
		// Committed on every path; when the case only opened a dialog, the transaction is empty
		// and the shown fragment stays.
		ft.commit();

		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		setTitle(mTitle);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Opens a full-screen, non-cancelable form prefilled from preferences, with the recipient
	 * falling back to Apputils.FB_ID; Save stores the values and logs in on a worker thread,
	 * Cancel only closes it.
	 */
	protected void fbMethod() {
		final Dialog viewDialog = new Dialog(contMain);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.fcbk, null);
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewDialog.show();
		final EditText fbuserid = (EditText) dialogView.findViewById(R.id.fbuserid);
		final EditText fbpassword = (EditText) dialogView.findViewById(R.id.fbpassword);
		final EditText fbrecipientuserid = (EditText) dialogView.findViewById(R.id.fbrecipientuserid);
		final Button btnfbsave = (Button) dialogView.findViewById(R.id.btnfbsave);
		Button btnfbcancel = (Button) dialogView.findViewById(R.id.btnfbcancel);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
		String usernm = sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
		String passwo = sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
		String recusnm = sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
		fbuserid.setText(usernm);
		fbpassword.setText(passwo);
		fbrecipientuserid.setText(recusnm);
		btnfbcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
			}
		});
		btnfbsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any current link is dropped before validation, so a Save with bad input still
				// ends the current login.
				if (connection != null) {
					System.out.println("connection not null");
					if (connection.isConnected()) {
						System.out.println("connection is connected");
						connection.disconnect();

					}
				}

				String host = "chat.facebook.com";
				String port = "5222";
				String user = fbuserid.getText().toString().trim();
				String pass = fbpassword.getText().toString().trim();
				String recuser = fbrecipientuserid.getText().toString().trim();
				// After trimming, each field needs at least three characters; the first failing
				// field shows a toast and the form stays open.
				if (user.length() <= 2) {

					Toast.makeText(contMain, "Please enter valid UserId.", Toast.LENGTH_LONG).show();
				} else if (pass.length() <= 2) {

					Toast.makeText(contMain, "Please enter valid Password.", Toast.LENGTH_LONG).show();
				} else if (recuser.length() <= 2) {
					Toast.makeText(contMain, "Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
				} else {
					// The values are saved before connecting, so they persist even if the login
					// below fails.
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString(Apputils.FB_USERID_PREFERENCE, user);
					editor.putString(Apputils.FB_PASSWORD_PREFERENCE, pass);
					editor.putString(Apputils.FB_RECIPIENT_PREFERENCE, recuser);
					editor.commit();

					ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port));
					SASLAuthentication.registerSASLMechanism("DIGEST-MD5", CustomSASLDigestMD5Mechanism.class);
					connConfig.setSASLAuthenticationEnabled(true);
					connConfig.setDebuggerEnabled(false);
					connection = new XMPPConnection(connConfig);
					// The login is network work: it runs off the UI thread, and its toasts are posted back.
					new Thread() {
						public void run() {
					try {
						connection.connect();
					} catch (XMPPException e1) {

						setConnectionFB(null);
					}

					try {
						if (connection != null) {
							connection.login(user, pass);
							fbml = new FBMessageListener(connection);
							Apputils.toast(contMain, "Logged in as " + connection.getUser(), Toast.LENGTH_SHORT);
							List<String> facebookId = new ArrayList<String>();
							Roster roster = connection.getRoster();
							int i = 1;
							// Reset before the roster walk so a recipient with no match leaves
							// chatId empty instead of pointing at the previous one.
							chatId = "";
							for (RosterEntry entry : roster.getEntries()) {
								System.out.println("name=" + entry.getName());
								Presence presence = roster.getPresence(entry.getUser());
								if (presence != null) {
									friends.put("#" + i, entry);

									if (recuser.equalsIgnoreCase(entry.getName())) {
										facebookId.add(entry.getUser());
										chatId = entry.getUser();
										System.out.println("chatId" + chatId);
										break;
									}

									i++;
								}
							}

							fbml.setFriends(friends);
							Presence presence = new Presence(Presence.Type.available);
							connection.sendPacket(presence);
							setConnectionFB(connection);

						}
					} catch (XMPPException e1) {

						Apputils.toast(contMain, "Failed to log in as " + user, Toast.LENGTH_SHORT);

						setConnectionFB(null);
					}

					// The form closes after the attempt whether the login succeeded or not.
					viewDialog.dismiss();
						}
					}.start();
				}

			}
		});

	}

	/**
	 * Stores the connection and, if it is not null, listens for chat-type messages; only messages
	 * with a body from the address in chatId are shown, titled with the stored recipient name
	 * rather than the sender.
	 */
	public void setConnectionFB(XMPPConnection connection) {
		MainActivity.connection = connection;
		if (connection != null) {

			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {

					Message message = (Message) packet;

					if (message.getBody() != null) {

						// The bare address drops the resource part after "/", so "a@b/phone"
						// becomes "a@b" and can be compared with chatId.
						final String fromName = StringUtils.parseBareAddress(message
								.getFrom());
						final String messages = message.getBody();

						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(contMain);
						final String recusnm = sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE,
								Apputils.FB_ID);
						if (fromName.equalsIgnoreCase(chatId)) {
							// No dialog is built once contMain is finishing, since it could not be
							// shown on a closing window.
							if (((Activity) contMain).isFinishing()) {
								// activity is no longer running
							} else {

								// Packets arrive on the XMPP library's thread; mHandler was
								// created with the activity on the UI thread, so the dialog is
								// built there.
								mHandler.post(new Runnable() {
									public void run() {
										final Dialog messageDialog = new Dialog(contMain);
										messageDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										messageDialog.setContentView(R.layout.gtalkdialog);
										messageDialog.getWindow().setLayout(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT);

										TextView texttitle = (TextView) messageDialog
												.findViewById(R.id.textViewtitle1g);
										texttitle.setText("" + recusnm);

										final CheckBox checkBox1g = (CheckBox) messageDialog
												.findViewById(R.id.checkBox1g);

										TextView textmsg = (TextView) messageDialog
												.findViewById(R.id.textViewmsg1g);
										textmsg.setText("" + messages);

										messageDialog.setCancelable(false);

										Button buttonOK = (Button) messageDialog
												.findViewById(R.id.BTN_OK1g);
										buttonOK.setText("OK");

										buttonOK.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {

												// optionally store the received message in the SMS inbox
												if (checkBox1g.isChecked()) {
													try {
														int currentapiVersion = Build.VERSION.SDK_INT;
														System.out
																.println("android api level-------------"
																		+ currentapiVersion);
														if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
															if (!SmsWriteOpUtil.isWriteEnabled(getApplicationContext())) {
																canWriteSms = SmsWriteOpUtil
																		.setWriteEnabled(
																				getApplicationContext(),
																				true);
															}
															if (canWriteSms) {
																ContentValues values = new ContentValues();
																values.put(Telephony.Sms.ADDRESS,
																		fromName);
																values.put(Telephony.Sms.BODY,
																		messages);

																MainActivity.this
																		.getContentResolver()
																		.insert(Telephony.Sms.Inbox.CONTENT_URI,
																				values);
																System.out
																		.println("save sms inbox api 19-------------");
															}

														} else {
															ContentValues my_values = new ContentValues();
															my_values.put("address",
																	fromName);
															my_values.put("body",
																	messages);

															MainActivity.this
																	.getContentResolver()
																	.insert(Uri.parse("content://sms/inbox"),
																			my_values);
															System.out
																	.println("save sms inbox-------------");
														}
													} catch (Exception e) {
														System.out
																.println("error in sms-----------------");
														e.printStackTrace();
													}
												}

												messageDialog.dismiss();
											}

										});
										messageDialog.show();
									}
								});
							}
						}
					}
				}
			}, filter);
		}

	}

	/**
	 * Same flow as fbMethod for mode 3: prefilled full-screen form, recipient falling back to
	 * Apputils.GTALK_ID, save then log in on a worker thread.
	 */
	protected void gtalkMethod() {
		final Dialog viewDialog = new Dialog(contMain);

		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.gtalk, null);
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewDialog.show();
		final EditText gtalkuserid = (EditText) dialogView.findViewById(R.id.gtalkuserid);
		final EditText gtalkpassword = (EditText) dialogView.findViewById(R.id.gtalkpassword);
		final EditText gtalkrecipientuserid = (EditText) dialogView.findViewById(R.id.gtalkrecipientuserid);
		final Button btngtalksave = (Button) dialogView.findViewById(R.id.btngtalksave);
		Button btngtalkcancel = (Button) dialogView.findViewById(R.id.btngtalkcancel);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
		String usernm = sharedPrefs.getString(Apputils.GTALK_USERID_PREFERENCE, "");
		String passwo = sharedPrefs.getString(Apputils.GTALK_PASSWORD_PREFERENCE, "");
		String recusnm = sharedPrefs.getString(Apputils.GTALK_RECIPIENT_PREFERENCE, Apputils.GTALK_ID);
		gtalkuserid.setText(usernm);
		gtalkpassword.setText(passwo);
		gtalkrecipientuserid.setText(recusnm);
		btngtalkcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
			}
		});
		btngtalksave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any current link is dropped before validation, so a Save with bad input still
				// ends the current login.
				if (connection != null) {

					if (connection.isConnected()) {

						connection.disconnect();
					}
				}

				String host = "talk.google.com";
				String port = "5222";
				String service = "gmail.com";
				String user = gtalkuserid.getText().toString().trim();
				String pass = gtalkpassword.getText().toString().trim();
				String recuser = gtalkrecipientuserid.getText().toString().trim();
				// User id and recipient must contain "@gmail.com" and the password must be
				// non-empty after trimming; the first failing field shows a toast and the form
				// stays open.
				if (user.length() <= 0 || !user.contains("@gmail.com")) {

					Toast.makeText(contMain, "Please enter valid UserId.", Toast.LENGTH_LONG).show();
				} else if (pass.length() <= 0) {

					Toast.makeText(contMain, "Please enter valid Password.", Toast.LENGTH_LONG).show();
				} else if (recuser.length() <= 0 || !recuser.contains("@gmail.com")) {

					Toast.makeText(contMain, "Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
				} else {

					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString(Apputils.GTALK_USERID_PREFERENCE, user);
					editor.putString(Apputils.GTALK_PASSWORD_PREFERENCE, pass);
					editor.putString(Apputils.GTALK_RECIPIENT_PREFERENCE, recuser);
					editor.commit();
					// The login is network work: it runs off the UI thread, and its toasts are posted back.
					new Thread() {
						public void run() {
					try {
						// The configuration is built inside the worker thread, so the connection
						// field is replaced only once the thread runs.
						ConnectionConfiguration connConfig = new ConnectionConfiguration(host, Integer.parseInt(port), service);

						connection = new XMPPConnection(connConfig);
						connection.connect();
					} catch (XMPPException e1) {
						Apputils.toast(contMain, "[SettingsDialog] Failed to connect to " + connection.getHost(), Toast.LENGTH_LONG);
						setConnection(null);
					}

					try {
						if (connection != null) {
							// Log into the server
							connection.login(user, pass);
							Apputils.toast(contMain, "Logged in as " + connection.getUser(), Toast.LENGTH_LONG);

							// Set the status to available
							Presence presence = new Presence(Presence.Type.available);
							connection.sendPacket(presence);
							setConnection(connection);

						}
					} catch (XMPPException e1) {
						Apputils.toast(contMain, "[SettingsDialog] Failed to log in as " + user, Toast.LENGTH_LONG);

						setConnection(null);

					}

					// The form closes after the attempt whether the login succeeded or not.
					viewDialog.dismiss();
						}
					}.start();

				}

			}
		});

	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored as well as shown, so opening the drawer or pressing back can show it again.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the link is closed; the static reference stays, and the next onCreate checks
		// isConnected before disconnecting again.
		if (connection != null) {
			if (connection.isConnected()) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Stores the connection for mode 3 and, if it is not null, shows every chat message that has a
	 * body, titled with the sender's bare address; the OK button can also copy the message into
	 * the SMS inbox, as in setConnectionFB.
	 */
	public void setConnection(XMPPConnection connection) {
		MainActivity.connection = connection;
		if (connection != null) {

			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {

					Message message = (Message) packet;

					if (message.getBody() != null) {

						final String fromName = StringUtils.parseBareAddress(message.getFrom());
						final String messages = message.getBody();

						mHandler.post(new Runnable() {
							public void run() {
								final Dialog messageDialog = new Dialog(contMain);
								messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								messageDialog.setContentView(R.layout.gtalkdialog);
								messageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

								TextView texttitle = (TextView) messageDialog.findViewById(R.id.textViewtitle1g);
								texttitle.setText("" + fromName);

								final CheckBox checkBox1g = (CheckBox) messageDialog.findViewById(R.id.checkBox1g);

								TextView textmsg = (TextView) messageDialog.findViewById(R.id.textViewmsg1g);
								textmsg.setText("" + messages);

								messageDialog.setCancelable(false);

								Button buttonOK = (Button) messageDialog.findViewById(R.id.BTN_OK1g);
								buttonOK.setText("OK");

								buttonOK.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										// optionally store the received message in the SMS inbox
										if (checkBox1g.isChecked()) {
											try {
												int currentapiVersion = Build.VERSION.SDK_INT;
												System.out.println("android api level-------------" + currentapiVersion);
												if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
													if (!SmsWriteOpUtil
															.isWriteEnabled(getApplicationContext())) {
														canWriteSms = SmsWriteOpUtil
																.setWriteEnabled(
																		getApplicationContext(),
																		true);
													}
													if (canWriteSms) {
														ContentValues values = new ContentValues();
														values.put(Telephony.Sms.ADDRESS, fromName);
														values.put(Telephony.Sms.BODY, messages);

														MainActivity.this.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
														System.out.println("save sms inbox api 19-------------");
													}

												} else {
													ContentValues my_values = new ContentValues();
													my_values.put("address", fromName);
													my_values.put("body", messages);

													MainActivity.this.getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
													System.out.println("save sms inbox-------------");
												}
											} catch (Exception e) {
												System.out.println("error in sms-----------------");
												e.printStackTrace();
											}
										}

										messageDialog.dismiss();
									}

								});
								messageDialog.show();
							}
						});

					}
				}
			}, filter);
		}

	}

	/**
	 * Input dialogs share one pattern: getMyDialog builds the frame for a menu id, fresh boxes are
	 * created and added to the layout's table rows, then it is shown. Menu id 3 yields
	 * "dbal.<member code>".
	 */
	private void downBalMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setHint("Member Code");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		myDialog.show();

	}

	/**
	 * Menu id 4 yields "TF.<amount>.<member code>"; amount 500 and member R12 give "TF.500.R12".
	 */
	private void payTransferMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);

		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });

		editText1.setHint("Amount");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_TEXT);
		editText2.setHint("Member Code");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);

		myDialog.show();

	}

	/**
	 * Menu id 5 yields "Reg.<name>.<mobile>"; the phone-book icon fills the mobile box through
	 * FetchFromContact.
	 */
	private void newRegisterMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setHint("Name");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);

		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });

		editText2.setHint("Mobile No");
		editText2.setHintTextColor(Color.WHITE);
		imgView = getImgView();
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);
		tableRow2.addView(imgView);

		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				FetchFromContact(editText2);

			}
		});
		myDialog.show();

	}

	/**
	 * Menu id 6 yields "C.<date>.<number>".
	 */
	private void searchStatusMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_DATETIME);
		editText1.setHint("Date");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setHint("Number");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);

		myDialog.show();

	}

	/**
	 * Menu id 7 yields "REV.<operator code>.<number>.<transaction id>".
	 */
	private void searchComplaintMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setHint("Operator Code");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setHint("Number");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);

		editText3 = getEditText3();
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setHint("Transaction ID");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText3);

		myDialog.show();

	}

	/**
	 * Menu id 8 yields "DEP.<bank>.<amount>.<remark>".
	 */
	private void searchWalletMethod(int menuid) {

		myDialog = getMyDialog(menuid);

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setHint("Bank Name");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);

		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });

		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);

		editText3 = getEditText3();
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setHint("Txn ID/Remark");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText3);

		myDialog.show();

	}

	// build the command string for the selected menu item
	private String getCommandString(int menuid) {

		// Missing boxes give empty values and an unknown menu id gives an empty command; values
		// are joined with no escaping, so a dot typed in a box adds a field. With menu id 7 and
		// "AT", "55", "T9" the result is "REV.AT.55.T9".
		String command = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";

		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}

		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}

		if (editText3 != null) {
			value3 = editText3.getText().toString();
		}

		if (menuid == 1) {
			command = "Bal";
		} else if (menuid == 2) {
			command = "LAST";
		} else if (menuid == 3) {
			command = "dbal." + value1;
		} else if (menuid == 4) {
			command = "TF." + value1 + "." + value2;
		} else if (menuid == 5) {
			command = "Reg." + value1 + "." + value2;
		} else if (menuid == 6) {
			command = "C." + value1 + "." + value2;
		} else if (menuid == 7) {
			command = "REV." + value1 + "." + value2 + "." + value3;
		} else if (menuid == 8) {
			command = "DEP." + value1 + "." + value2 + "." + value3;
		}

		// The boxes are emptied only after their values are captured; calling reset earlier would
		// send empty fields.
		reset();

		return command;
	}

	/**
	 * Builds the non-cancelable input frame titled for menuid. OK builds the command while the
	 * boxes still hold their text, opens the confirmation and then closes the input dialog.
	 */
	private Dialog getMyDialog(final int menuid) {

		Dialog dialog = new Dialog(contMain);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mydialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);

		if (menuid == 1) {
			text.setText("Check Balance");
		} else if (menuid == 2) {
			text.setText("Last5 Transactions");
		} else if (menuid == 3) {
			text.setText("Downline Balance");
		} else if (menuid == 4) {
			text.setText("Payment Transfer");
		} else if (menuid == 5) {
			text.setText("New Joining");
		} else if (menuid == 6) {
			text.setText("Search Status");
		} else if (menuid == 7) {
			text.setText("Complaint");
		} else if (menuid == 8) {
			text.setText("Wallet Update");
		}

		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createConfirmDialog(getCommandString(menuid));
				myDialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Clears text only; the box references stay, so a later no-input command still reads them as
	 * empty strings.
	 */
	private void reset() {

		if (editText1 != null) {
			editText1.setText("");
		}
		if (editText2 != null) {
			editText2.setText("");
		}
		if (editText3 != null) {
			editText3.setText("");
		}
	}

	/**
	 * The server number is read when the dialog opens, and the text shown is exactly what will be
	 * sent. OK hands it to doRequest, and the dialog closes whether or not that threw.
	 */
	private void createConfirmDialog(final String message) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
		final String serno = sharedPrefs.getString(Apputils.SERVERNO_PREFERENCE, "");

		final Dialog dialog = new Dialog(contMain);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");

		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);

		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					doRequest(serno, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contMain, "Error in sending request.", Toast.LENGTH_LONG).show();
				}

				dialog.dismiss();
			}

		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	// sends the command over the channel of the selected mode after a short delay
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		// The progress dialog stays up until the handler below dismisses it for the active mode.
		final ProgressDialog progressDialog = new ProgressDialog(contMain, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {
			// Field initializers run while the thread object is built on the UI thread, so this
			// handler binds to the main looper and handleMessage runs there, not on the worker.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message handlerMsg) {
					super.handleMessage(handlerMsg);

					switch (handlerMsg.what) {
					case 2:
						SharedPreferences sharedPrefsrr = PreferenceManager
								.getDefaultSharedPreferences(contMain);

						// The mode is read at send time, so the channel is whichever mode is
						// stored when the delay ends.
						int selectedMode = sharedPrefsrr.getInt(Apputils.MODE_PREFERENCE, 1);
						if (selectedMode == 1) {
							sendSMS(mobileNumber, message);

							progressDialog.dismiss();

						} else if (selectedMode == 3) {

							SharedPreferences sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(contMain);

							String recusnm = sharedPrefs.getString(Apputils.GTALK_RECIPIENT_PREFERENCE,
									Apputils.GTALK_ID);
							if (recusnm.length() > 11) {

								if (connection != null) {

									Message msg = new Message(recusnm, Message.Type.chat);
									msg.setBody(message);
									try {
										connection.sendPacket(msg);
									} catch (Exception e) {
										e.printStackTrace();
										getInfoDialog("Please check valid Recipient UserId.\nOr\nPlease check valid UserId and Password in GTalk Setting");
									}

								} else {

									getInfoDialog("You are not Login in GTalk.");

								}

							} else {
								getInfoDialog("Please enter valid Recipient UserId.");
							}

							progressDialog.dismiss();

						} else if (selectedMode == 4) {
							sendWhatsapp(contMain, message);
							progressDialog.dismiss();

						} else if (selectedMode == 6) {
							sendHangoutsapp(contMain, message);

							progressDialog.dismiss();

						} else if (selectedMode == 5) {
							SharedPreferences sharedPrefs = PreferenceManager
									.getDefaultSharedPreferences(contMain);

							String recusnm = sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
							// Mode 5 needs a recipient, user id and password each longer than 2
							// characters, then a connection that is present and connected; if it
							// is present but not connected, nothing is sent and no dialog appears.
							if (recusnm.length() > 2) {
								String usernm = sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
								String passwo = sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
								if (usernm.length() > 2 && passwo.length() > 2) {

									if (connection != null) {

										try {

											if (connection != null && connection.isConnected()) {
												Roster roster = connection.getRoster();
												System.out.println("----roster----"
														+ roster.getEntry(chatId));
												// The recipient entry is looked up by chatId; any
												// exception while sending, including one from a
												// missing entry, ends in the invalid-recipient
												// dialog.
												RosterEntry entry = roster.getEntry(chatId);
												try {

													// The "#" key is overwritten on every send, so the
													// listener's map always holds the latest target.
													friends.put("#", entry);
													fbml.setFriends(friends);

													sendMessagefb(contMain, entry, message);
													System.out.println("message sent");
												} catch (Exception e) {
													System.out.println("Unable to send message");
													getInfoDialog("Please enter valid Recipient UserId.");
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											getInfoDialog("Please enter valid UserName or Password.");
										}
									} else {

										getInfoDialog("You are not Login in Facebook.");

									}
								} else {
									getInfoDialog("Please enter valid UserName or Password.");
								}
							} else {
								getInfoDialog("Please enter valid Recipient UserId.");
							}

							progressDialog.dismiss();
						}

						break;
					}
				}
			};

			// Waits 3 × 100 ms = 300 ms; an interrupt ends the wait early, but the message is
			// still sent.
			public void run() {
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

				}

				android.os.Message response = android.os.Message.obtain();
				// what = 2 is the only case the handler acts on.
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}
		}.start();

	}

	/**
	 * General notice dialog; the message scrolls if long, and both buttons just dismiss it.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog = new Dialog(contMain);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");

		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Sends only while connected, creating a new chat for the entry each time with fbml as its
	 * listener; an XMPPException from sendMessage propagates and the toast is skipped.
	 */
	public static void sendMessagefb(final Context ctx, RosterEntry friend,
			final String text) throws XMPPException {

		if (connection != null && connection.isConnected()) {
			ChatManager chatManager = connection.getChatManager();
			Chat chat = chatManager.createChat(friend.getUser(), fbml);
			chat.sendMessage(text);

			Toast.makeText(ctx,
					"Request successfully sent to " + friend.getName(),
					Toast.LENGTH_SHORT).show();
			System.out.println("Your message has been sent to Facebook "
					+ friend.getName());
		}

	}

	public static void sendHangoutsapp(Context ctx, String message) {
		// Limited to the package set below; the resolveActivity check shows a toast when no such
		// app is installed instead of starting an intent nothing can handle.
		Intent hangouts = new Intent(Intent.ACTION_SEND);
		hangouts.setPackage("com.google.android.talk");
		hangouts.setType("text/plain");
		if (hangouts.resolveActivity(ctx.getPackageManager()) != null) {
			hangouts.putExtra(Intent.EXTRA_TEXT, message);
			ctx.startActivity(Intent.createChooser(hangouts, "Send Message."));
		} else {
			Toast.makeText(ctx, "Hangouts not Installed", Toast.LENGTH_SHORT)
					.show();

		}
	}

	public static void sendWhatsapp(Context ctx, String message) {
		// Same pattern as sendHangoutsapp with a different package: plain text through a chooser,
		// or a toast when nothing resolves.
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		waIntent.setPackage("com.whatsapp");
		if (waIntent.resolveActivity(ctx.getPackageManager()) != null) {
			waIntent.putExtra(Intent.EXTRA_TEXT, message);
			ctx.startActivity(Intent.createChooser(waIntent, "Send Message."));
		} else {
			Toast.makeText(ctx, "WhatsApp not Installed", Toast.LENGTH_SHORT)
					.show();

		}
	}

	private void sendSMS(String mobileNumber, String message) {

		SmsManager sms = SmsManager.getDefault();
		try {
			// Sends a single-part message with no sent or delivery callbacks; an empty destination
			// or text raises IllegalArgumentException, reported as an invalid server number.
			sms.sendTextMessage(mobileNumber, null, message, null, null);
		} catch (IllegalArgumentException e) {
			getInfoDialog("Invalid Server Number.");
		}

	}

	private EditText getEditText1() {
		// Each call makes a new box and stores it in the field, so getCommandString reads the box
		// of the newest dialog.
		editText1 = new EditText(contMain);

		editText1.setMaxLines(1);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText1.setTextColor(Color.WHITE);

		return editText1;
	}

	private EditText getEditText2() {
		editText2 = new EditText(contMain);

		editText2.setMaxLines(1);
		editText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText2.setTextColor(Color.WHITE);

		return editText2;
	}

	private EditText getEditText3() {
		editText3 = new EditText(contMain);

		editText3.setMaxLines(1);
		editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText3.setTextColor(Color.WHITE);

		return editText3;
	}

	private ImageView getImgView() {

		imgView = new ImageView(contMain);
		imgView.setImageResource(R.drawable.phbook);
		return imgView;
	}

	/**
	 * Reused across calls and cleared at the start of each FetchFromContact; nameListc is the list
	 * the adapter shows.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	ArrayAdapter<String> adapterc;
	String fetchednumberc = "";
	String cnumberc = "";
	/**
	 * Starts true and is changed only when write access had to be requested; the inbox copy needs
	 * it true.
	 */
	boolean canWriteSms = true;

	// shows a searchable contact list and puts the picked number into numberField
	public String FetchFromContact(final EditText numberField) {

		final Dialog viewDialog = new Dialog(contMain);
		viewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) contMain
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearch, null);
		viewDialog.setContentView(dialogView);

		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewDialog.show();

		final ListView listView = (ListView) dialogView
				.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// One row per phone entry, so a contact with two numbers appears twice, once for each
		// number.
		Cursor cursor = contMain.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				null, null, null);

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor.getString(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(number);
			listc.add(contact);
			nameListc.add(name + "\n" + number);
		}
		cursor.close();

		adapterc = new ArrayAdapter<String>(contMain, R.layout.contactrow,
				nameListc);
		listView.setAdapter(adapterc);

		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position,
					final long id) {
				cnumberc = ((TextView) view).getText()
						.toString();

				// The row text is "name\nnumber"; cutting at the newline, trimming and stripping
				// non-digits leaves the number. "Ann\n+12 34-5678-9012" becomes "123456789012",
				// and the check below keeps "3456789012".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				// keep only the last 10 digits
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}

				// Fills the caller's box directly, then clears the working value so the next pick
				// starts empty.
				numberField.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";

			}
		});
		EditText inputSearch = (EditText) dialogView
				.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(
					CharSequence s,
					int start, int before,
					int count) {
			}

			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {
				// Each keystroke filters the adapter's rows by the typed text.
				adapterc.getFilter().filter(
						s);
			}
		});

		if ((listc != null) && (listc.size() != 0)) {
			// The two lists are sorted separately, so their orders need not match; the click
			// handler reads the tapped row's text, not listc.
			Collections.sort(listc, new Comparator<ContactBean>() {
				public int compare(ContactBean lhs,
						ContactBean rhs) {
					return lhs.getName().compareTo(
							rhs.getName());
				}
			});
			// the adapter holds nameListc: sorting it in place orders the shown rows
			Collections.sort(nameListc);
		}
		return cnumberc;
	}

	public String SplRemoverInt(String val) {
		// Removes every non-digit, so "(12) 3-4" becomes "1234" and an all-symbol input becomes
		// empty.
		return val.replaceAll("[^\\d]", "");
	}
}
