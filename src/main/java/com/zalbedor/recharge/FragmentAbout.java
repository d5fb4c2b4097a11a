/*
 * Lets the user send a fixed invite text, Apputils.INVITE_MSG, over SMS, WhatsApp, Facebook,
 * Twitter, email or any app that takes plain text. onCreateView wires one click listener per share
 * row. The SMS and email rows open a full-screen dialog with a checkable contact list, then
 * confirm before sending. Both dialogs share the fragment's contactList and contactAdapter fields:
 * whichever dialog opened last owns them, and each open clears and refills the list. AdapterBase
 * shows the rows, keeps each checkbox state in its ContactBeaninvite, and filters rows by name
 * from a search box.
 */
package com.zalbedor.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FragmentAbout extends SherlockFragment {
	private View rootView;

	/**
	 * Context taken from the container in onCreateView; every dialog, toast, content query and
	 * package lookup in this fragment uses it.
	 */
	private Context contfrgshare;
	/**
	 * Rows for whichever contact dialog is open: phone numbers for SMS, email addresses for email.
	 * The address or number is always held in the phoneNo field.
	 */
	private List<ContactBeaninvite> contactList = new ArrayList<ContactBeaninvite>();

	/**
	 * Replaced each time a contact dialog opens, so select-all and filter calls always reach the
	 * most recently built adapter.
	 */
	private AdapterBase contactAdapter;
	String cnumber = "";

	/**
	 * Builds the share screen and attaches a listener to each of the six rows; nothing is sent
	 * until a row is tapped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_shareapp, container,
				false);

		contfrgshare = container.getContext();
		Apputils.pagepos=5;
		
		TableRow Tblrwsharesms = (TableRow) rootView.findViewById(R.id.Tblrwsharesms);
		TableRow Tblrwsharewhatsapp = (TableRow) rootView.findViewById(R.id.Tblrwsharewhatsapp);
		TableRow Tblrwsharefacebook = (TableRow) rootView.findViewById(R.id.Tblrwsharefacebook);
		TableRow Tblrwsharetwitter = (TableRow) rootView.findViewById(R.id.Tblrwsharetwitter);
		TableRow Tblrwshareemail = (TableRow) rootView.findViewById(R.id.Tblrwshareemail);
		TableRow Tblrwshareother = (TableRow) rootView.findViewById(R.id.Tblrwshareother);

		// SMS row: the four fields are filled on each tap, because FetchFromContactshare and the
		// OK button reach the dialog's views through them.
		Tblrwsharesms.setOnClickListener(new View.OnClickListener() {
			EditText EditText01share;
			EditText EditTextphshare;
			ListView ListView01share;
			CheckBox checkBoxallshare;

			@Override
			public void onClick(View arg0) {

				// requestWindowFeature comes before setContentView because Android rejects a
				// window feature requested after content has been added.
				final Dialog viewDialog = new Dialog(contfrgshare);
				viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater dialogInflater = (LayoutInflater) contfrgshare
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = dialogInflater.inflate(
						R.layout.contactsearchinvite, null);
				viewDialog.setContentView(dialogView);
				viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				viewDialog.show();

				ListView01share = (ListView) dialogView.findViewById(R.id.ListView01share);
				EditText01share = (EditText) dialogView.findViewById(R.id.EditText01share);
				EditTextphshare = (EditText) dialogView.findViewById(R.id.EditTextphshare);

				checkBoxallshare = (CheckBox) dialogView.findViewById(R.id.checkBoxallshare);
				Button BTN_OKINsharesms = (Button) dialogView.findViewById(R.id.BTN_OKINsharesms);

				// Must run after the four views above are found, since it unchecks
				// checkBoxallshare and fills ListView01share and EditText01share.
				FetchFromContactshare();

				// Gathers numbers from the typed box and from checked rows into listcontno, then
				// asks for confirmation before any SMS is sent.
				BTN_OKINsharesms.setOnClickListener(new View.OnClickListener() {
					private String editboxcontact = "";
					private List<String> listcontno = new ArrayList<String>();

					@Override
					public void onClick(View arg0) {
						// Cleared on each press so a second press does not send to the first
						// press's numbers twice.
						listcontno.clear();

						editboxcontact = EditTextphshare.getText().toString().trim();
						editboxcontact = editboxcontact.replace(" ", "");

						// The whole typed string needs at least 10 characters after spaces are
						// removed; shorter input is ignored even when it holds several numbers.
						if (editboxcontact.length() > 9) {
							if (editboxcontact.contains(",")) {
								// StringTokenizer skips empty tokens, so "a,,b" yields two tokens;
								// each token shorter than 10 characters is dropped.
								StringTokenizer st = new StringTokenizer(
										editboxcontact, ",");
								while (st.hasMoreTokens()) {
									String n = st.nextToken().trim();
									if (n.length() >= 10) {
										// Keeps the last 10 characters through reverse, cut,
										// reverse. For example "+919876543210" reverses to
										// "0123456789919+", its first 10 are "0123456789", and
										// reversing again gives "9876543210".
										String rev = new StringBuffer(n)
												.reverse().toString().trim();
										String fir = rev.substring(0, 10)
												.trim();
										String sec = new StringBuffer(fir)
												.reverse().toString().trim();
										listcontno.add(sec);
									}
								}
							} else {
								if (editboxcontact.length() >= 10) {
									String rev = new StringBuffer(
											editboxcontact).reverse()
											.toString().trim();
									String fir = rev.substring(0, 10).trim();
									String sec = new StringBuffer(fir).reverse()
											.toString().trim();
									listcontno.add(sec);
								}
							}
						}

						// Checked contacts go through the same last-10 cut, but only spaces are
						// removed first. So "98765-43210", which is 11 characters, becomes
						// "8765-43210".
						for (int i = 0; i < contactList.size(); i++) {
							if (contactList.get(i).isCheck()) {
								String secondnumber = contactList.get(i).getPhoneNo()
										.trim().replace(" ", "");
								if (secondnumber.length() >= 10) {
									String rev = new StringBuffer(
											secondnumber).reverse().toString()
											.trim();
									String fir = rev.substring(0, 10).trim();
									String sec = new StringBuffer(fir).reverse()
											.toString().trim();
									listcontno.add(sec);
								}
							}
						}

						// No typed or checked number reaches 10 characters, so the user gets a
						// toast and no confirmation dialog.
						if (listcontno.size() <= 0) {
							Toast.makeText(contfrgshare,
									"You dont have select any contact to Share.",
									Toast.LENGTH_LONG).show();
						} else {
							System.out.println("contact num = " + listcontno);

							AlertDialog.Builder alertDialo = new AlertDialog.Builder(
									contfrgshare);

							alertDialo.setTitle("Share To Download App");

							alertDialo
									.setMessage("Are you sure want to Share via SMS?")
									.setPositiveButton(
											"Send",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													System.out
															.println("===============send sms====================");

													System.out
															.println("numbers===="
																	+ String.valueOf(listcontno));
													// Each number has its own try, so a failure for one
													// number is printed and the loop goes on to the
													// rest.
													for (int i = 0; i < listcontno
															.size(); i++) {
														try {
															String phn = listcontno
																	.get(i)
																	.trim();
															SmsManager sms = SmsManager
																	.getDefault();
															sms.sendTextMessage(
																	phn,
																	null,
																	Apputils.INVITE_MSG,
																	null, null);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													// Closes the confirmation and the contact dialog
													// together; Cancel closes only the confirmation and
													// leaves the selection in place.
													dialog.dismiss();
													viewDialog.dismiss();
												}
											})
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

							AlertDialog alertDial = alertDialo.create();
							alertDial.show();
						}

					}
				});
			}

			// Loads every phone row into contactList, removes duplicate numbers, attaches a new
			// adapter and search box, then sorts by name. The returned string is not used by the
			// caller.
			@SuppressWarnings("resource")
			private String FetchFromContactshare() {

				// contactList is shared with the email dialog. Every open clears it and refills it from
				// the contacts, so all rows start unchecked and the select-all box is reset to
				// match.
				contactList.clear();
				checkBoxallshare.setChecked(false);

				// Reads from the Phone data table, so a contact with two numbers produces two rows
				// with the same name.
				Cursor cursor = contfrgshare.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					ContactBeaninvite contact = new ContactBeaninvite();
					contact.setName(name);
					contact.setPhoneNo(number);
					contact.setCheck(false);
					contactList.add(contact);

					// The listener is set again for each row, and each replaces the one before.
					// With no phone rows at all, the select-all box gets no listener.
					checkBoxallshare.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View buttonView) {
							// Select-all walks the whole of contactList, not just the filtered rows.
							// Contacts hidden by the search text are checked or unchecked as well.
							if (((CheckBox) buttonView).isChecked()) {
								for (int i = 0; i < contactList.size(); i++) {
									contactList.get(i).setCheck(true);
								}
							} else {
								for (int i = 0; i < contactList.size(); i++) {
									contactList.get(i).setCheck(false);
								}
							}
							contactAdapter.notifyDataSetChanged();
						}
					});

				}
				cursor.close();
				// The number is the map key, so duplicate numbers collapse to one entry. The entry
				// keeps the position of the first row but holds the bean of the last row, so for
				// "A 123" then "B 123" the list keeps one slot showing B.
				Map<String, ContactBeaninvite> map = new LinkedHashMap<String, ContactBeaninvite>();
				for (ContactBeaninvite contact : contactList) {
					map.put(contact.getPhoneNo(), contact);
				}
				contactList.clear();
				contactList.addAll(map.values());
				// contactList is passed as both the shown list and the full list the filter searches.
				contactAdapter = new AdapterBase(contfrgshare, contactList, contactList);
				ListView01share.setAdapter(contactAdapter);
				ListView01share.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				ListView01share.setTextFilterEnabled(true);
				contactAdapter.notifyDataSetChanged();

				// Each keystroke sends the whole text to the adapter's filter; an empty box
				// restores the full list.
				EditText01share.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(
							Editable s) {
					}

					@Override
					public void beforeTextChanged(
							CharSequence s,
							int start, int before,
							int count) {
					}

					@Override
					public void onTextChanged(
							CharSequence s,
							int start, int before,
							int count) {
						contactAdapter.getFilter().filter(
								s.toString());
					}
				});
				// Sorts in place the same list object the adapter already holds. String.compareTo
				// is case-sensitive, so "Zed" sorts before "amy".
				if ((contactList != null) && (contactList.size() != 0)) {
					Collections.sort(contactList,
							new Comparator<ContactBeaninvite>() {

								@Override
								public int compare(
										ContactBeaninvite lhs,
										ContactBeaninvite rhs) {

									return lhs.getName()
											.compareTo(
													rhs
															.getName());
								}
							});
				}

				return cnumber;
			}

		});
		
		// WhatsApp row: the intent is bound to the WhatsApp package, so resolveActivity is null
		// when that app is absent and a toast shows instead.
		Tblrwsharewhatsapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent waIntent  = new Intent(Intent.ACTION_SEND);
	            waIntent.setType("text/plain");
	            waIntent.setPackage("com.whatsapp");
	            if (waIntent.resolveActivity(contfrgshare.getPackageManager()) != null) {
	                waIntent.putExtra(Intent.EXTRA_TEXT, Apputils.INVITE_MSG);
	                startActivity(Intent.createChooser(waIntent, "Send Message"));
	            } 
	            else {
	            	Toast.makeText(contfrgshare, "WhatsApp not Installed", Toast.LENGTH_LONG).show();
	            }
			}
		});
		
		// Facebook row: the text is first copied to the clipboard, then a confirmation dialog
		// offers to open a Facebook share screen.
		Tblrwsharefacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean installed = appInstalledOrNot("com.facebook.katana");
				if (installed) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
							contfrgshare.getSystemService(Context.CLIPBOARD_SERVICE);
					// Uses the older android.text.ClipboardManager, which takes plain text through
					// setText.
					clipboard.setText(Apputils.INVITE_MSG);
					Toast.makeText(contfrgshare, "Text is copied and now you can paste it in Facebook.", Toast.LENGTH_LONG).show();

					AlertDialog.Builder alertDialo = new AlertDialog.Builder(contfrgshare);

					alertDialo.setTitle("Share To Faceebook");

					alertDialo.setMessage("Sharing Text is copied allready so after open Facebook just Paste this Text in Message Box and Post it.").setPositiveButton("Share", new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {

							dialog.dismiss();
							Intent shareIntent = new Intent( Intent.ACTION_SEND );

							shareIntent.setType( "text/plain" );
							shareIntent.putExtra( Intent. EXTRA_TEXT,Apputils.INVITE_MSG);

							//========== get the activities that can handle the share intent =====
							List<ResolveInfo> activityList = contfrgshare.getPackageManager().queryIntentActivities(shareIntent, 0);

							// Picks the first ACTION_SEND handler whose activity class name
							// contains "facebook" and launches it directly. If none matches, the
							// loop ends and nothing opens.
							for (ResolveInfo app : activityList) {
								if ((app.activityInfo.name).contains("facebook")) {
									ActivityInfo activity = app.activityInfo;

									ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
									shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);

									// FLAG_ACTIVITY_NEW_TASK starts the target in its own task
									// rather than on top of this app's task.
									shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
									shareIntent.setComponent(name);

									startActivity(shareIntent);
									break;
								}
							}
						}
					})
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDial = alertDialo.create();
					alertDial.show();

				} else {
					Toast.makeText(contfrgshare, "Facebook Not Installed.", Toast.LENGTH_LONG).show();
				}
			}

			// Reports whether a package is installed: getPackageInfo throws NameNotFoundException
			// for an unknown name, which maps to false.
			private boolean appInstalledOrNot(String uri) {
				PackageManager packageManager = contfrgshare.getPackageManager();
				boolean app_installed = false;
				try {
					packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
					app_installed = true;
				}
				catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
				return app_installed ;
			}
		});	
		
		// Twitter row: it builds a chooser that holds only the plain-text share targets belonging
		// to the Twitter package.
		Tblrwsharetwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean installed = appInstalledOrNot("com.twitter.android");
				if (installed) {
					
					try {

						List<Intent> targetedShareIntents = new ArrayList<Intent>();
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
						share.setType("text/plain");
						List<ResolveInfo> resInfo = contfrgshare.getPackageManager().queryIntentActivities(share, 0);
						// When no app handles ACTION_SEND text/plain, nothing is launched and no
						// message is shown.
						if(!resInfo.isEmpty()){
							for (ResolveInfo info : resInfo) {
								Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
								targetedShare.setType("text/plain");
								// A target matches when its package name or activity class name
								// contains the Twitter package string, ignoring case.
								if(info.activityInfo.packageName.toLowerCase().contains("com.twitter.android") ||
										info.activityInfo.name.toLowerCase().contains("com.twitter.android")){

									targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Share App");
									targetedShare.putExtra(Intent.EXTRA_TEXT, Apputils.INVITE_MSG);
									targetedShare.setPackage(info.activityInfo.packageName); 
									targetedShareIntents.add(targetedShare);
								}
							}
							// The first matching intent becomes the chooser's main target and the
							// rest go in EXTRA_INITIAL_INTENTS. If no target matched, remove(0)
							// throws IndexOutOfBoundsException, which the catch below turns into
							// the error toast.
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
							startActivity(chooserIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("twitter error");
						Toast.makeText(contfrgshare, "Error to share message in Twitter.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(contfrgshare, "Twitter Not Installed.", Toast.LENGTH_LONG).show();
				}
			}
			
			// Same install check as the Facebook row, but it also prints the result.
			private boolean appInstalledOrNot(String uri) {
				PackageManager packageManager = contfrgshare.getPackageManager();
				boolean app_installed = false;
				try {
					packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
					app_installed = true;
				}
				catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
				System.out.println("app_installed==="+app_installed);
				return app_installed ;
			}
						
		});
		
		// Email row: it opens a full-screen list of contact email addresses with select-all, then
		// sends through an email app chosen by the user.
		Tblrwshareemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog viewDialog = new Dialog(contfrgshare);
				viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater dialogInflater = (LayoutInflater) contfrgshare
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = dialogInflater.inflate(R.layout.emailpopup,null);
				viewDialog.setContentView(dialogView);
				viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				viewDialog.show();

				final CheckBox checkBoxallshareemail = (CheckBox) dialogView
						.findViewById(R.id.checkBoxallshareemail);
				ListView ListView01shareemail = (ListView) dialogView
						.findViewById(R.id.ListView01shareemail);
				Button BTN_OKINshareemail = (Button) dialogView
						.findViewById(R.id.BTN_OKINshareemail);

				// getNameEmailDetails fills contactList with email rows. The address is stored in the
				// phone field, which the adapter shows and the OK button reads.
				getNameEmailDetails();
				// Collapses rows whose address strings are exactly equal. getNameEmailDetails has
				// already removed addresses that differ only in case, so this normally finds
				// nothing to merge.
				Map<String, ContactBeaninvite> map = new LinkedHashMap<String, ContactBeaninvite>();
				for (ContactBeaninvite contact : contactList) {
					map.put(contact.getPhoneNo(), contact);
				}

				contactList.clear();
				contactList.addAll(map.values());

				contactAdapter = new AdapterBase(contfrgshare, contactList,
						contactList);

				ListView01shareemail.setAdapter(contactAdapter);
				ListView01shareemail.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				ListView01shareemail.setTextFilterEnabled(true);
				contactAdapter.notifyDataSetChanged();
				// Sets the check on every bean in contactList, then redraws through the adapter
				// that was just built for this dialog.
				checkBoxallshareemail
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View buttonView) {
								if (((CheckBox) buttonView).isChecked()) {
									for (int i = 0; i < contactList.size(); i++) {
										contactList.get(i).setCheck(true);
									}
								} else {
									for (int i = 0; i < contactList.size(); i++) {
										contactList.get(i).setCheck(false);
									}
								}
								contactAdapter.notifyDataSetChanged();
							}
						});

				// Collects the checked addresses; listcontemail is cleared on each press so
				// repeated presses do not accumulate.
				BTN_OKINshareemail.setOnClickListener(new View.OnClickListener() {
					private List<String> listcontemail = new ArrayList<String>();

					@Override
					public void onClick(View v) {

						listcontemail.clear();

						for (int i = 0; i < contactList.size(); i++) {
							if (contactList.get(i).isCheck()) {
								String secondnumber = contactList.get(i).getPhoneNo()
										.trim().replace(" ", "").trim();
								// After spaces are removed, only values containing "@" are kept;
								// other checked rows are skipped without a message.
								if (secondnumber.contains("@")) {
									listcontemail.add(secondnumber);
								}
							}
						}

						if (listcontemail.size() <= 0) {
							Toast.makeText(contfrgshare, "You dont have select any Email ID to Share.",	Toast.LENGTH_LONG).show();
						} else {
							AlertDialog.Builder alertDialo = new AlertDialog.Builder(contfrgshare);
							alertDialo.setTitle("Share To Download App");
							alertDialo.setMessage("Are you sure want to Share via Email?").setPositiveButton("Send EMAIL", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									System.out.println("===============send sms====================");
									
									String numb=listcontemail.toString().replace("[", "").replace("]", "").trim();
									System.out.println("numbers===="+numb);
									String[] emailarr = numb.split(", ");
									// Both dialogs close before the chooser starts, so backing out
									// of the email app returns to the share screen.
									dialog.dismiss();
									viewDialog.dismiss();

									Intent i = new Intent(Intent.ACTION_SEND);
									// message/rfc822 limits the chooser to apps that handle email;
									// ActivityNotFoundException is caught below.
									i.setType("message/rfc822");
									i.putExtra(Intent.EXTRA_EMAIL, emailarr);
									i.putExtra(Intent.EXTRA_SUBJECT, "Share App");
									i.putExtra(Intent.EXTRA_TEXT,Apputils.INVITE_MSG);
									try {
										startActivity(Intent.createChooser(i,"Send Email..."));
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(contfrgshare,"There are no email clients installed.",Toast.LENGTH_LONG).show();
									}

								}
							}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});

							AlertDialog alertDial = alertDialo.create();
							alertDial.show();
						}

					}
				});
			}
		});
		
		// Other row: it sends a bare ACTION_SEND with the invite text and lets the system pick the
		// receiving app.
		Tblrwshareother.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
		        sendIntent.putExtra(Intent.EXTRA_TEXT, Apputils.INVITE_MSG);
		        sendIntent.setType("text/plain");
		        startActivity(sendIntent); 
			}
		});
		
		return rootView;
	}
	
	/**
	 * Clears contactList and refills it with one row per distinct email address, compared
	 * case-insensitively. The returned list is always empty, so callers read contactList instead.
	 */
	private ArrayList<String> getNameEmailDetails() {

		// Clearing here drops any phone rows left by the SMS dialog before email rows are added.
		contactList.clear();

		ArrayList<String> emlRecs = new ArrayList<String>();
		HashSet<String> emlRecsHS = new HashSet<String>();
		ContentResolver cr = contfrgshare.getContentResolver();
		// Only columns 1 (display name) and 3 (email address) are read below, by position in this
		// array.
		String[] PROJECTION = new String[] { ContactsContract.RawContacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.PHOTO_ID, ContactsContract.CommonDataKinds.Email.DATA,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID, };
		// Names without "@" sort first, then rows by name, then by address ignoring case. Because
		// of this order, the first copy of a repeated address kept below belongs to a real name
		// where one exists.
		String order = "CASE WHEN " + ContactsContract.Contacts.DISPLAY_NAME
				+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
				+ ContactsContract.Contacts.DISPLAY_NAME + ", " + ContactsContract.CommonDataKinds.Email.DATA
				+ " COLLATE NOCASE";
		// Leaves out rows whose address is empty.
		String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null,
				order);
		// moveToFirst is false for an empty result, so the do-while never runs and contactList
		// stays empty.
		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(1);
				String emlAddr = cur.getString(3);

				// keep unique only
				if (emlRecsHS.add(emlAddr.toLowerCase())) {
					// A contact whose name is blank or is the address itself is listed with "--"
					// as its name.
					if (name.equalsIgnoreCase(emlAddr)
							|| name.equalsIgnoreCase("")) {

						ContactBeaninvite contact = new ContactBeaninvite();
						contact.setName("--");
						contact.setPhoneNo(emlAddr);
						contact.setCheck(false);
						contactList.add(contact);

					} else {
						ContactBeaninvite contact = new ContactBeaninvite();
						contact.setName(name);
						contact.setPhoneNo(emlAddr);
						contact.setCheck(false);
						contactList.add(contact);
					}
				}
			} while (cur.moveToNext());
		}

		cur.close();

		return emlRecs;
	}
	
	/**
	 * Lists contact rows with a checkbox. listcont is what is shown and is replaced by filter
	 * results. fullList is the full list that every filter pass searches.
	 */
	public class AdapterBase extends BaseAdapter {

		private Context activity;
		/**
		 * The list the rows are drawn from. It starts as the list passed in and is replaced by the
		 * result of each filter pass.
		 */
		private List<ContactBeaninvite> listcont;

		private LayoutInflater inflater = null;
		private Filter fRecords;
		/**
		 * Assigned from the first list argument, so at first it is the same object as listcont and
		 * the fragment's contactList; the second argument is not read.
		 */
		private List<ContactBeaninvite> fullList;

		public AdapterBase(Context context, List<ContactBeaninvite> list,
				List<ContactBeaninvite> list2) {

			this.activity = context;
			this.listcont = list;
			this.fullList = list;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listcont.size();
		}

		/**
		 * Returns the position itself rather than the bean; rows are read through listcont
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through a DataHolder tag and binds the name, number or
		 * address, and check state from the bean at this position in the current list.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			DataHolder holder;

			if (convertView == null) {

				vi = inflater.inflate(R.layout.contactrowinvite, null);
				holder = new DataHolder();
				holder.textcontname = (TextView) vi
						.findViewById(R.id.textcontname);

				holder.textcontph = (TextView) vi.findViewById(R.id.textcontph);
				holder.checkBoxcont = (CheckBox) vi
						.findViewById(R.id.checkBoxcont);
				vi.setTag(holder);
			} else
				holder = (DataHolder) vi.getTag();

			final ContactBeaninvite contact = listcont.get(position);

			holder.textcontname.setText("" + contact.getName());

			holder.textcontph.setText("" + contact.getPhoneNo());

			// The old listener is removed before setChecked. Otherwise a recycled row would write
			// the new bean's state into the bean it showed before.
			holder.checkBoxcont.setOnCheckedChangeListener(null);
			holder.checkBoxcont.setChecked(contact.isCheck());
			holder.checkBoxcont
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The check lives in the bean, not the view, so it survives scrolling,
							// filtering and the select-all loops.
							contact.setCheck(isChecked);
							System.out.println("pos="+position+"--"+contact.getName());
						}
					});

			return vi;
		}

		/**
		 * Built on first use and reused afterwards, so each search keystroke goes to the same
		 * filter.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		/**
		 * Holds the row's child views so getView does not look them up again for each recycled
		 * row.
		 */
		public class DataHolder {
			TextView textcontname;
			TextView textcontph;
			CheckBox checkBoxcont;
		}

		/**
		 * performFiltering runs on Filter's worker thread and only reads fullList. publishResults
		 * runs on the UI thread and swaps listcont.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Apply the filter

				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				// An empty or null constraint restores fullList instead of
				// filtering.
				if (constraint == null || constraint.length() == 0) {
					System.out.println("---------No need for filter--------");

					// Hands back the fullList object itself, so clearing the search makes listcont
					// the shared contactList again.
					List<ContactBeaninvite> fRecords = fullList;

					results.values = fRecords;

					results.count = fRecords.size();

				} else {

					// Some filtering required
					List<ContactBeaninvite> fRecords = new ArrayList<ContactBeaninvite>();
					for (ContactBeaninvite s : fullList) {

						// Matches a case-insensitive substring of the name only. For example, "an"
						// matches "Dan" and "ANITA" but never a number or address.
						if (s.getName().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {

							fRecords.add(s);
						}
					}
					results.values = fRecords;
					results.count = fRecords.size();
				}

				// Return the result
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Update Displayed Results
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					listcont = (List<ContactBeaninvite>) results.values;

					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");

					listcont = (List<ContactBeaninvite>) results.values;

					notifyDataSetChanged();
				}
			}

		}

	}

}
