/*
 * Shows the home grid of service tiles and turns each tap into either a screen change or a text
 * command, which is sent through the channel chosen by the saved mode preference. onCreateView
 * picks one of five parallel label and icon array pairs by mode. A tap stores its position and
 * calls selectItem, which either swaps a fragment into R.id.content_frame or opens an input
 * dialog. Input dialogs keep their EditTexts in shared fields; OK builds a dot-separated command
 * with getCommandString and shows it for confirmation, and doRequest then sends it by SMS, an XMPP
 * chat or a share intent after a short wait on a worker thread. The settings dialogs for modes 3
 * and 5 log in on a background thread and store the XMPPConnection in the static connection shared
 * from MainActivity, with a packet listener that shows replies and can copy them into the SMS
 * inbox.
 */
package com.zalbedor.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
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
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

import static com.zalbedor.recharge.MainActivity.chatId;
import static com.zalbedor.recharge.MainActivity.connection;
import static com.zalbedor.recharge.MainActivity.fbml;
import static com.zalbedor.recharge.MainActivity.friends;

/**
 * Home screen fragment. Its dialogs and preference reads all go through contfrghome, so
 * onCreateView must have run before any tap handler or settings dialog is used.
 */
public class FragmentHome extends SherlockFragment {

	private View rootView;
	/**
	 * Bound to the Looper of the thread that constructs the fragment. Runnables posted to it from
	 * the XMPP packet listeners run on that thread, where the reply dialogs are built.
	 */
	private Handler mHandler = new Handler();
	static FBConsoleChatApp app = new FBConsoleChatApp();
	/**
	 * Context of the grid's parent view, captured in onCreateView. It is cast to Activity and
	 * FragmentActivity elsewhere, so the container must belong to such an activity.
	 */
	private Context contfrghome;

	/**
	 * Icons for the mode 1 grid, parallel by index to defaultMenuItemsSMS; both hold 20 entries.
	 * Grid position n is case n in selectItem, so adding or removing a tile means changing both
	 * arrays and the switch together.
	 */
	final static Integer[] mThumbIdsSMS = { R.drawable.mrecharge,
			R.drawable.dth, R.drawable.mspecialrecharge,
			R.drawable.mpostpaid, R.drawable.mlandline,
			R.drawable.mlightbulb, R.drawable.minsurance,
			R.drawable.mpaymenttransfer, R.drawable.mbalanceinquiry,
			R.drawable.mbalanceinquiry, R.drawable.mpaymenttransfer,
			R.drawable.mlasttentransaction, R.drawable.mcreateuser,
			R.drawable.mrechargeinquiry, R.drawable.maincomplaint,
			R.drawable.mbalanceinquiry, R.drawable.mspecialrecharge,
			R.drawable.msetting, R.drawable.share, R.drawable.mexit };

	/**
	 * Labels for mode 1. Index 17 is 'Settings', which selectItem maps to fragmentpayment in this
	 * mode, and index 18 'Share' opens fragmentabout.
	 */
	static final String[] defaultMenuItemsSMS = { "Recharge", "DTH", "STV", "Postpaid", "Landline", "Elecricity",
			"Insurance", "Money Transfer", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction",
			"New Joining", "Search Status", "Complaint",  "Wallet Update",
			"Balance Code", "Settings", "Share", "Exit" };
	/**
	 * Icons for mode 3. They match the mode 1 set except at index 17, where the settings tile uses
	 * its own icon.
	 */
	final static Integer[] mThumbIdsGtalk = { R.drawable.mrecharge,
			R.drawable.dth, R.drawable.mspecialrecharge,
			R.drawable.mpostpaid, R.drawable.mlandline,
			R.drawable.mlightbulb, R.drawable.minsurance,
			R.drawable.mpaymenttransfer, R.drawable.mbalanceinquiry,
			R.drawable.mbalanceinquiry, R.drawable.mpaymenttransfer,
			R.drawable.mlasttentransaction, R.drawable.mcreateuser,
			R.drawable.mrechargeinquiry, R.drawable.maincomplaint,
			R.drawable.mbalanceinquiry, R.drawable.mspecialrecharge,
			R.drawable.gtalksetting, R.drawable.share, R.drawable.mexit };
	/**
	 * Labels for mode 3. Index 17, 'GTalk Settings', opens the XMPP login dialog through
	 * gtalkMethod.
	 */
	static final String[] defaultMenuItemsGtalk = { "Recharge", "DTH", "STV", "Postpaid", "Landline", "Elecricity",
			"Insurance", "Money Transfer", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction",
			"New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code",
			"GTalk Settings", "Share","Exit" };

	/**
	 * Icons for mode 4. With 19 entries and no settings tile, 'Share' and 'Exit' sit at indexes 17
	 * and 18, one lower than in the 20-entry sets.
	 */
	final static Integer[] mThumbIdsWhapp = { R.drawable.mrecharge,
			R.drawable.dth, R.drawable.mspecialrecharge,
			R.drawable.mpostpaid, R.drawable.mlandline,
			R.drawable.mlightbulb, R.drawable.minsurance,
			R.drawable.mpaymenttransfer, R.drawable.mbalanceinquiry,
			R.drawable.mbalanceinquiry, R.drawable.mpaymenttransfer,
			R.drawable.mlasttentransaction, R.drawable.mcreateuser,
			R.drawable.mrechargeinquiry, R.drawable.maincomplaint,
			R.drawable.mbalanceinquiry, R.drawable.mspecialrecharge, R.drawable.share, R.drawable.mexit };
	/**
	 * Labels for mode 4. selectItem sends index 17 to fragmentabout and index 18 to the exit
	 * dialog in this mode, and case 19 is never reached.
	 */
	static final String[] defaultMenuItemsWhapp = { "Recharge", "DTH", "STV", "Postpaid", "Landline", "Elecricity",
			"Insurance", "Money Transfer", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction",
			"New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code",
			"Share", "Exit" };

	/**
	 * Icons for mode 5. They follow the same 20-entry layout as mode 1, with the chat settings
	 * icon at index 17.
	 */
	final static Integer[] mThumbIdsFB = { R.drawable.mrecharge,
			R.drawable.dth, R.drawable.mspecialrecharge,
			R.drawable.mpostpaid, R.drawable.mlandline,
			R.drawable.mlightbulb, R.drawable.minsurance,
			R.drawable.mpaymenttransfer, R.drawable.mbalanceinquiry,
			R.drawable.mbalanceinquiry, R.drawable.mpaymenttransfer,
			R.drawable.mlasttentransaction, R.drawable.mcreateuser,
			R.drawable.mrechargeinquiry, R.drawable.maincomplaint,
			R.drawable.mbalanceinquiry, R.drawable.mspecialrecharge,
			R.drawable.fcbk, R.drawable.share, R.drawable.mexit };
	/**
	 * Labels for mode 5. Index 17 opens fbMethod, index 18 shows fragmentabout and index 19 opens
	 * the exit dialog.
	 */
	static final String[] defaultMenuItemsFB = { "Recharge", "DTH", "STV", "Postpaid", "Landline", "Elecricity",
			"Insurance", "Money Transfer", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction",
			"New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code",
			"Facebook Settings", "Share","Exit" };

	/**
	 * Icons for mode 6, laid out like mode 4 with 19 entries.
	 */
	final static Integer[] mThumbIdsHang = { R.drawable.mrecharge,
			R.drawable.dth, R.drawable.mspecialrecharge,
			R.drawable.mpostpaid, R.drawable.mlandline,
			R.drawable.mlightbulb, R.drawable.minsurance,
			R.drawable.mpaymenttransfer, R.drawable.mbalanceinquiry,
			R.drawable.mbalanceinquiry, R.drawable.mpaymenttransfer,
			R.drawable.mlasttentransaction, R.drawable.mcreateuser,
			R.drawable.mrechargeinquiry, R.drawable.maincomplaint,
			R.drawable.mbalanceinquiry, R.drawable.mspecialrecharge, R.drawable.share, R.drawable.mexit };
	/**
	 * Labels for mode 6. selectItem handles indexes 17 and 18 exactly as it does for mode 4.
	 */
	static final String[] defaultMenuItemsHang = { "Recharge", "DTH", "STV", "Postpaid", "Landline", "Elecricity",
			"Insurance", "Money Transfer", "Check Balance", "Downline Balance", "Payment Transfer", "Last5 Transaction",
			"New Joining", "Search Status", "Complaint", "Wallet Update", "Balance Code",
			"Share", "Exit" };

	/**
	 * Active labels, replaced in onCreateView. For a saved mode outside 1 and 3 to 6, neither this
	 * nor mThumbIdsfinal is reassigned. The grid then keeps the last chosen set, or stays empty if
	 * none has been chosen yet in this process.
	 */
	static String[] menuItems = new String[] {};
	/**
	 * Active icons. They are always assigned together with menuItems, so the two arrays have the
	 * same length.
	 */
	static Integer[] mThumbIdsfinal = new Integer[] {};

	/**
	 * Last tapped grid position. The item click listener writes it just before selectItem reads
	 * it. It is -1 until the first tap, a value the switch's default ignores.
	 */
	private static int selectedMenuIndex = -1;

	/**
	 * These are static single instances, so every replace shows the same fragment object across
	 * FragmentHome instances. The recharge screen learns which service to show through
	 * Apputils.rechargepos, which is set before the replace.
	 */
	static Fragment fragmentrecharge = new FragmentRecharge();
	static Fragment fragmentpayment = new FragmentPayment();
	static Fragment fragmentabout = new FragmentAbout();
	static Fragment fragmentbalcode = new FragmentBalancecode();

	/**
	 * Adapter for the contact picker list. It is kept as a field so the search box's TextWatcher
	 * can filter it.
	 */
	ArrayAdapter<String> adapterc;

	/**
	 * Builds the grid each time the view is created. The mode is re-read here, so a mode change
	 * takes effect the next time this fragment's view is inflated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.homegridrecharge, container, false);
		// container is dereferenced here, so the fragment must be attached to a parent view. The
		// context saved is that container's context.
		contfrghome=container.getContext();
		Apputils.pagepos = 1;
		
		GridView gv=(GridView)rootView.findViewById(R.id.gridoperator);
		// The mode defaults to 1, the SMS channel, when it was never saved.
		int selectedMode=PreferenceManager.getDefaultSharedPreferences(contfrghome).getInt(Apputils.MODE_PREFERENCE, 1);
		System.out.println("mode = "+selectedMode);
		if(selectedMode==1){
			menuItems=defaultMenuItemsSMS;
			mThumbIdsfinal=mThumbIdsSMS;
			// The labels pass through Apputils.arrayToString and back through split on commas. As
			// a result, menuItems holds the new array returned by split rather than the shared
			// constant.
			menuItems = Apputils.arrayToString(menuItems).split(",");
		}else if(selectedMode==3){
			menuItems=defaultMenuItemsGtalk;
			mThumbIdsfinal=mThumbIdsGtalk;
			menuItems = Apputils.arrayToString(menuItems).split(",");
		}else if(selectedMode==4){
			menuItems=defaultMenuItemsWhapp;
			mThumbIdsfinal=mThumbIdsWhapp;
			menuItems = Apputils.arrayToString(menuItems).split(",");
		}else if(selectedMode==5){
			menuItems=defaultMenuItemsFB;
			mThumbIdsfinal=mThumbIdsFB;
			menuItems = Apputils.arrayToString(menuItems).split(",");
		}else if(selectedMode==6){
			menuItems=defaultMenuItemsHang;
			mThumbIdsfinal=mThumbIdsHang;
			menuItems = Apputils.arrayToString(menuItems).split(",");
		}
		
		// Labels and icons are handed to the adapter as parallel arrays. Their lengths are equal
		// for every mode that assigns them.
		MenuArrayAdapter maa = new MenuArrayAdapter(contfrghome, menuItems, mThumbIdsfinal, "");
		gv.setAdapter(maa);
		maa.notifyDataSetChanged();

		
	// A tap only records its position and then defers to selectItem, which re-reads the mode. The
	// meaning of each position therefore comes from that switch, not from the label shown.
	gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	  selectedMenuIndex = position;
        	  selectItem();
          }
});
		
		return rootView;
	}
	
	/** Fragment Replacing Method **/
private void selectItem(){
	// The mode is read again on every tap because positions 17 and 18 mean different tiles in the
	// 19-item and 20-item menus.
	int selectedMode=PreferenceManager.getDefaultSharedPreferences(contfrghome).getInt(Apputils.MODE_PREFERENCE, 1);
	// One transaction is begun per tap and committed at the end. In cases that only open a dialog,
	// it carries no operation.
	FragmentTransaction ft = ((FragmentActivity) contfrghome).getSupportFragmentManager().beginTransaction();
	 // Positions 0 to 7 all show fragmentrecharge and differ only in Apputils.rechargepos, which
	 // is the position plus one. For example, tapping 'Postpaid' at position 3 sets rechargepos to
	 // 4 before the replace.
	 switch (selectedMenuIndex) {
                    case 0: Apputils.rechargepos=1;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 1: Apputils.rechargepos=2;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 2: Apputils.rechargepos=3;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 3: Apputils.rechargepos=4;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 4: Apputils.rechargepos=5;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 5: Apputils.rechargepos=6;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 6: Apputils.rechargepos=7;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    case 7: Apputils.rechargepos=8;
                           ft.replace(R.id.content_frame, fragmentrecharge);
                           break;
                    // Check Balance needs no input, so the command is built at once.
                    // getCommandString(1) yields 'Bal', which goes straight to the confirm dialog.
                    case 8:
                    	createConfirmDialog(getCommandString(1));
                        break;
                    // Each number passed in these cases is a menuid. getMyDialog uses it for the
                    // dialog title, and getCommandString uses it for the command prefix; 3 means
                    // Downline Balance.
                    case 9:
                    	downBalMethod(3);
                        break;
                    case 10:
                    	payTransferMethod(4);
                        break;
                    // Like position 8, this opens no input dialog: getCommandString(2) gives
                    // 'LAST'.
                    case 11:
                    	createConfirmDialog(getCommandString(2));
                        break;
                    // Opens the registration dialog (menuid 5), which has a contact picker for the
                    // mobile number.
                    case 12:
                    	newRegisterMethod(5);
                        break;
                    case 13:
                    	searchStatusMethod(6);
                        break;
                    case 14:
                    	searchComplaintMethod(7);
                        break;
                    case 15:
                    	searchWalletMethod(8);
                        break;
                    // The Balance Code tile shows its own fragment in every mode.
                    case 16: 
                    	ft.replace(R.id.content_frame, fragmentbalcode);
                        break;
                    // Index 17 is the settings tile in modes 1, 3 and 5, but 'Share' in modes 4
                    // and 6. Modes 3 and 5 open a login dialog instead of changing fragments.
                    case 17:
                    	if(selectedMode==1){
                    		ft.replace(R.id.content_frame, fragmentpayment);
                    	}else if(selectedMode==3){
                    		gtalkMethod();
                    	}else if(selectedMode==4){
                    		ft.replace(R.id.content_frame, fragmentabout);
                    	}else if(selectedMode==5){
                    		fbMethod();
                    	}else if(selectedMode==6){
                    		ft.replace(R.id.content_frame, fragmentabout);
                    	}
                        break;
                    // Index 18 is 'Share' in the 20-item menus and 'Exit' in the 19-item menus of
                    // modes 4 and 6.
                    case 18:
                    	if(selectedMode==1){
                    		ft.replace(R.id.content_frame, fragmentabout);
                    	}else if(selectedMode==3){
                    		ft.replace(R.id.content_frame, fragmentabout);
                    	} else if(selectedMode==4){
                    		getExitDialog();
                    	}else if(selectedMode==5){
                    		ft.replace(R.id.content_frame, fragmentabout);
                    	}else if(selectedMode==6){
                    		getExitDialog();
                    	}
                        break;
                    // Only the 20-item menus of modes 1, 3 and 5 have a position 19.
                    case 19:
                        getExitDialog();
                        break;
                    default:
                           break;
           }
	 // Committed after the switch. When the case only opened a dialog, nothing is replaced.
	 ft.commit();
}
/**
 * Offers two ways out. 'Exit' finishes the host activity and moves its task to the back; 'Home'
 * finishes it and starts SelectMode. The dialog reuses the customdialog layout and relabels its OK
 * and Cancel buttons.
 */
private void getExitDialog(){
	final Dialog dialog=new Dialog(contfrghome);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	dialog.setContentView(R.layout.customdialog);
	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
	TextView texttitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
	 texttitle.setText("Exit/Home");
	 TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
	 textmsg.setText("Are you sure want to Exit?\nOr\nWant to go Select Mode Page?");
	 // Scrolling lets a long message be read inside the wrap-content dialog.
	 textmsg.setMovementMethod(new ScrollingMovementMethod());
	 Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
	 buttonOK.setText("Exit");
	 buttonOK.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
       	 // The dialog is dismissed before finish() is called, so its window closes while the
       	 // activity is still running.
       	 dialog.dismiss();
       	((Activity) contfrghome).finish();
       	((Activity) contfrghome).moveTaskToBack(true);	
        }
    });

	Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
	buttonCancel.setText("Home");
	buttonCancel.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
	    	dialog.dismiss();
	       	((Activity) contfrghome).finish();
	       	final Intent homeScreenIntent = new Intent(contfrghome, SelectMode.class);
	       	// startActivity here is the fragment's own method, so the fragment must still be
	       	// attached when Home is tapped.
	       	startActivity(homeScreenIntent);
	     }
	});
	      
	dialog.show();
}

	/** Downline Balance for Details **/
	private void downBalMethod(int menuid){
		// myDialog must hold this dialog, because the OK and Cancel handlers built by getMyDialog
		// dismiss the field, not their own local reference.
		myDialog=getMyDialog(menuid);
		
		// getEditText1 makes a new view and stores it in editText1. That field is where
		// getCommandString later reads the value.
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setHint("Member Code");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog
				.findViewById(R.id.tableRow1);
		// The field is added to a row from the mydialog layout, so that layout must contain
		// tableRow1.
		tableRow1.addView(editText1);

		myDialog.show();
	}

	/** Payment Transfer for Details **/
	private void payTransferMethod(int menuid){
		// Payment Transfer dialog: the amount comes first, then the member code, giving
		// 'TF.<amount>.<code>'. For example, amount 500 and code M7 give 'TF.500.M7'.
		myDialog=getMyDialog(menuid);
		
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		editText1.setHint("Amount");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow1 = (TableRow) myDialog
				.findViewById(R.id.tableRow1);
		tableRow1.addView(editText1);
		
		// editText2 is recreated here, so any value left over from an earlier two-field dialog is
		// replaced before the command is read.
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_TEXT);
		editText2.setHint("Member Code");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow) myDialog
				.findViewById(R.id.tableRow2);
		tableRow2.addView(editText2);
		
		myDialog.show();
	}
	
	/** New Register for Details **/
private void newRegisterMethod(int menuid){
	// New Joining dialog: a name and a mobile number, joined as 'Reg.<name>.<mobile>'. The
	// phonebook icon beside the number opens the contact picker.
	myDialog=getMyDialog(menuid);
	
	editText1 = getEditText1();
	editText1.setInputType(InputType.TYPE_CLASS_TEXT);
	editText1.setHint("Name");
	editText1.setHintTextColor(Color.WHITE);
	TableRow tableRow1 = (TableRow) myDialog
			.findViewById(R.id.tableRow1);
	tableRow1.addView(editText1);
	
	editText2 = getEditText2();
	editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
	editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
	editText2.setHint("Mobile No");
	editText2.setHintTextColor(Color.WHITE);		
	// The icon is placed in the same row as the number field it fills.
	imgView = getImgView();
	TableRow tableRow2 = (TableRow) myDialog
			.findViewById(R.id.tableRow2);
	tableRow2.addView(editText2);
	tableRow2.addView(imgView);
	
	// Add a listener to this ImageView
	          imgView.setOnClickListener(new OnClickListener() {
	              public void onClick(View arg0) {
	            	  // The field itself is handed over because the picker writes the chosen
	            	  // number into it when a row is tapped. The returned string is not used here.
	            	  FetchFromContact(editText2);
	               }
	          });
	
	myDialog.show();
}

/** Request Status for Details **/
private void searchStatusMethod(int menuid){
	// Search Status dialog: a date, then a number, giving 'C.<date>.<number>'.
	myDialog=getMyDialog(menuid);
	
	editText1 = getEditText1();
	// TYPE_CLASS_DATETIME only sets the keyboard class. The text is sent exactly as typed, with no
	// date parsing.
	editText1.setInputType(InputType.TYPE_CLASS_DATETIME);
	editText1.setHint("Date");
	editText1.setHintTextColor(Color.WHITE);
	TableRow tableRow1 = (TableRow) myDialog
			.findViewById(R.id.tableRow1);
	tableRow1.addView(editText1);
	
	editText2 = getEditText2();
	editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
	editText2.setHint("Number");
	editText2.setHintTextColor(Color.WHITE);
	TableRow tableRow2 = (TableRow) myDialog
			.findViewById(R.id.tableRow2);
	tableRow2.addView(editText2);
	
	myDialog.show();
}

/** Request Complaint for Details **/
private void searchComplaintMethod(int menuid){
	// Complaint dialog with three fields, giving 'REV.<operator>.<number>.<transaction id>'. For
	// example, OP, 12 and T9 give 'REV.OP.12.T9'.
	myDialog=getMyDialog(menuid);
	
	editText1 = getEditText1();
	editText1.setInputType(InputType.TYPE_CLASS_TEXT);
	editText1.setHint("Operator Code");
	editText1.setHintTextColor(Color.WHITE);
	TableRow tableRow1 = (TableRow) myDialog
			.findViewById(R.id.tableRow1);
	tableRow1.addView(editText1);
	
	editText2 = getEditText2();
	editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
	editText2.setHint("Number");
	editText2.setHintTextColor(Color.WHITE);
	TableRow tableRow2 = (TableRow) myDialog
			.findViewById(R.id.tableRow2);
	tableRow2.addView(editText2);
	
	// Only the three-field dialogs create editText3, and the field stays set afterwards. The
	// two-field commands ignore value3.
	editText3 = getEditText3();
	editText3.setInputType(InputType.TYPE_CLASS_TEXT);
	editText3.setHint("Transaction ID");
	editText3.setHintTextColor(Color.WHITE);
	TableRow tableRow3 = (TableRow) myDialog
			.findViewById(R.id.tableRow3);
	tableRow3.addView(editText3);
	
	myDialog.show();
}

/** Request Wallet for Details **/
private void searchWalletMethod(int menuid){
	// Wallet Update dialog: bank, amount and remark, giving 'DEP.<bank>.<amount>.<remark>'.
	myDialog=getMyDialog(menuid);
	
	editText1 = getEditText1();
	editText1.setInputType(InputType.TYPE_CLASS_TEXT);
	editText1.setHint("Bank Name");
	editText1.setHintTextColor(Color.WHITE);
	TableRow tableRow1 = (TableRow) myDialog
			.findViewById(R.id.tableRow1);
	tableRow1.addView(editText1);
	
	editText2 = getEditText2();
	editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
	editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
	editText2.setHint("Amount");
	editText2.setHintTextColor(Color.WHITE);
	TableRow tableRow2 = (TableRow) myDialog
			.findViewById(R.id.tableRow2);
	tableRow2.addView(editText2);
	
	editText3 = getEditText3();
	editText3.setInputType(InputType.TYPE_CLASS_TEXT);
	editText3.setHint("Txn ID/Remark");
	editText3.setHintTextColor(Color.WHITE);
	TableRow tableRow3 = (TableRow) myDialog
			.findViewById(R.id.tableRow3);
	tableRow3.addView(editText3);
	
	myDialog.show();
}

	/**
	 * Builds the command text from menuid and the current contents of the three shared fields. A
	 * field that was never created reads as an empty string, and an unknown menuid returns an
	 * empty command. Values are joined with dots as typed, so a dot inside a value becomes an
	 * extra separator. For example, menuid 6 with date 1.2 and number 34 gives 'C.1.2.34'.
	 */
	private String getCommandString(int menuid) {
		String command = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";
		
		// These null checks cover fields that no dialog has created yet, as when Check Balance is
		// tapped before any input dialog was opened.
		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}
		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}
		if (editText3 != null) {
			value3 = editText3.getText().toString();
		}

		if (menuid == 1) {// Check Balance
			command = "Bal";
		} else if (menuid == 2) {// Last5 Transactions
			command = "LAST";
		} else if (menuid == 3) {// Downline Balance
			command = "dbal."+value1;
		} else if (menuid == 4) {// Payment Transfer
			command = "TF."+value1+"."+value2;
		} else if (menuid == 5) {// New Joining
			command = "Reg."+value1+"."+value2;
		} else if (menuid == 6) {// Search Status
			command = "C."+value1+"."+value2;
		} else if (menuid == 7) {// Complaint
			command = "REV."+value1+"."+value2+"."+value3;
		} else if (menuid == 8) {// Wallet Update
			command = "DEP."+value1+"."+value2+"."+value3;
		} 

		// All three fields are cleared after their text is copied, so a repeated call returns only
		// the prefixes.
		reset();
		return command;
	}
	
	/**
	 * Most recently built input dialog. getMyDialog's buttons close whichever dialog this field
	 * points to when they are tapped.
	 */
	private Dialog myDialog;
	/**
	 * Builds the shared input dialog but does not show it. The title is chosen from menuid, the
	 * rows are left empty for the caller to fill, and OK and Cancel handlers are attached. An
	 * unknown menuid keeps the layout's own title.
	 */
	private Dialog getMyDialog(int menuid) {
		final Dialog dialog = new Dialog(contfrghome);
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

		// The dialog is not cancelable, so it closes only through its OK or Cancel button.
		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The command is built while the fields still hold their text. The confirm dialog
				// is opened before this dialog is dismissed.
				createConfirmDialog(getCommandString(menuid));
				myDialog.dismiss();
			}
 			    });

			Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
			buttonCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			    });
		return dialog;
	}

	/**
	 * Empties whichever of the three fields exist. It does not detach them from their dialogs.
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

	/**************************************************** Sending Command to Mobile Holder *****************************************/
	private void createConfirmDialog(final String message) {
		// The server number is read from preferences when the dialog opens. It is used only if the
		// mode at send time is 1.
		String serno=PreferenceManager.getDefaultSharedPreferences(contfrghome).getString(Apputils.SERVERNO_PREFERENCE, "");
		final Dialog dialog=new Dialog(contfrghome);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView texttitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
		 texttitle.setText("Confirm Details");
		 TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
		 // Shows the exact command text the user is about to send.
		 textmsg.setText(message);
		 
		 // Not cancelable: the user must choose OK to send or Cancel to drop the command.
		 dialog.setCancelable(false);
	        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
	        buttonOK.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	// This catch only sees errors thrown while doRequest sets up its progress
	            	// dialog and thread. The send itself runs later and reports through its own
	            	// dialogs.
	            	try {
						doRequest(serno, message);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(contfrghome	, "Error in sending request.", Toast.LENGTH_LONG).show();
					}	
	            	
	            	// The confirm dialog closes as soon as the request is started, before the
	            	// worker's delay ends.
	            	dialog.dismiss();	
	            }
	        });

	        // if button is clicked, close the custom dialog
	        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
	        buttonCancel.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	                dialog.dismiss();
	            }

	        });
	        
	        dialog.show();
	}

	/** Sending Command to Mobile Holder And Server using the selected mode **/
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		// Shows a progress dialog, then starts a worker thread that waits about 300 ms and posts
		// message code 2 back. The handler then sends the message by the mode read at that moment.
		// Each of the five mode branches dismisses the progress dialog itself.
		final ProgressDialog progressDialog = new ProgressDialog(contfrghome, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		final Thread requestThread=new Thread()
	       {
	         // This field is initialised when the Thread object is constructed inside doRequest.
	         // The Handler is therefore bound to the caller's Looper, the UI thread, and
	         // handleMessage runs there, where dialogs and toasts may be used.
	         private Handler messageHandler = new Handler() {
	               @Override
	              public void handleMessage(Message handlerMsg) {
	                   super.handleMessage(handlerMsg);
	                    
	                  // Code 2 is the only message the worker posts and the only one acted on.
	                  switch (handlerMsg.what) {
	                  case 2:
	                	  // The mode is read when the message arrives, not when the tile was
	                	  // tapped.
	                	  int selectedMode=PreferenceManager.getDefaultSharedPreferences(contfrghome).getInt(Apputils.MODE_PREFERENCE, 1);
	                	 
	                	  if(selectedMode==1){/** SMS **/
	                		    sendSMS(mobileNumber, message);
	                			progressDialog.dismiss();	
	                	  }else if(selectedMode==3){/** GTALK **/
	                		  SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
	                		  String recusnm=sharedPrefs.getString(Apputils.GTALK_RECIPIENT_PREFERENCE, Apputils.GTALK_ID);
	                		  // The recipient id comes from preferences and defaults to
	                		  // Apputils.GTALK_ID. It must be longer than 11 characters before any
	                		  // send is tried.
	                		  if(recusnm.length()>11){
	                			  // connection is the static XMPPConnection from MainActivity. It
	                			  // is assigned as soon as Save is pressed in a settings dialog,
	                			  // and set back to null when connect or login fails.
	                			  if(connection!=null){
		                			  // A chat-type packet is addressed straight to the saved
		                			  // recipient, with the command as its body.
		                			  org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(recusnm, org.jivesoftware.smack.packet.Message.Type.chat);
				                      msg.setBody(message);	
				                      try {
				                    	  // A send failure shows one info dialog that covers both
				                    	  // a bad recipient and a bad login.
				                    	  connection.sendPacket(msg);
				                       } catch (Exception e) {
				                            e.printStackTrace();	
				                            getInfoDialog("Please check valid Recipient UserId.\nOr\nPlease check valid UserId and Password in GTalk Setting");
				                       }	
		                		  }else {
		                			  getInfoDialog("You are not Login in GTalk.");
		                		  }	  
	                		  }else {
	                			  getInfoDialog("Please enter valid Recipient UserId.");
	                		  }	
	                			  progressDialog.dismiss();
	                	  }else if(selectedMode==4){/** WHATSAPP **/
	                		 // The WhatsApp and Hangouts branches only hand the text to an
	                		 // ACTION_SEND intent. Nothing here confirms that a message went out.
	                		 sendWhatsapp(contfrghome, message); 
	                		 progressDialog.dismiss();
	                	  }
	                	  else if(selectedMode==6){/** HANGOUTS **/
	                       	 sendHangoutsapp(contfrghome, message); 
	                       	progressDialog.dismiss();
	                       }else if(selectedMode==5){
	                    	   SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
	                		   String recusnm=sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
	                		   // Mode 5 checks three things in order: a recipient longer than two
	                		   // characters, a saved user id and password both longer than two,
	                		   // and a non-null connection. Each failure shows a different info
	                		   // dialog.
	                		   if(recusnm.length()>2){
	                		   String usernm=sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
	                		   String passwo=sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
	                		   if(usernm.length()>2 && passwo.length()>2){
	                			   if(connection!=null){
		                			   try {
		                		    	    // If the connection exists but is not connected,
		                		    	    // nothing is sent and only the progress dialog is
		                		    	    // closed below.
		                		    	    if (connection != null && connection.isConnected()) {
		                		    	     
		                		    	     Roster roster = connection.getRoster();
		                		    	     System.out.println("----roster----"+roster.getEntry(chatId));
		                		    	     // chatId is the roster user id found at login in
		                		    	     // fbMethod. If the roster has no such entry, entry is
		                		    	     // null and sendMessagefb throws a
		                		    	     // NullPointerException, which the inner catch turns
		                		    	     // into the invalid-recipient dialog.
		                		    	     RosterEntry entry = roster.getEntry(chatId);
		                		    	     try {
		                		    	      // The entry is also stored under the key '#', and
		                		    	      // the whole map is passed to fbml before the send.
		                		    	      friends.put("#", entry);
		                		    	      fbml.setFriends(friends);
		                		    	      
		                		    	     //-- Send message to Facebook user --
		                		    	     sendMessagefb(contfrghome, entry, message);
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
	                			  }else {
	                				  getInfoDialog("You are not Login in Facebook.");
	                			  }
	                		   }else {
	                			   getInfoDialog("Please enter valid UserName or Password.");
	                		   }
	                			  
	                		   }else {
	                			   getInfoDialog("Please enter valid Recipient UserId.");
	                		   }
	                		   progressDialog.dismiss();
	                	    }
	                	  
	                	  break;
	                  default:
	                   break;
	                   }
	              }
	          };
	          	
	           @Override
	           public void run()
	           {
	                // Waits through three 100 ms sleeps. An interrupt ends the wait early, but the
	                // message is still posted.
	                int waited = 0;
	                while(waited < 300)
	                {
	                     try {
	                           sleep(100);
	                     }catch(InterruptedException e) {
	                          e.printStackTrace();
	                          break;
	                     }
	                     waited += 100;
	                }
	                // Message.obtain takes a Message from the global pool instead of allocating a
	                // new one.
	                Message response = Message.obtain();
	                response.what = 2;
	                 
	                String text="done";
	                 
	                Bundle bundle = new Bundle();
	                bundle.putString("text", text );
	                response.setData(bundle);
	                messageHandler.sendMessage(response);
		          }
	    	  };
	    	  requestThread.start();
	}
	
	/** Info Dialog **/
	private void getInfoDialog(String message){
		// Plain notice dialog on the customdialog layout. Both buttons only dismiss it, and the
		// Back key cannot cancel it.
		final Dialog dialog=new Dialog(contfrghome);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TextView texttitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
		 texttitle.setText("Info");
		 TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
		 textmsg.setText(message);
		 textmsg.setMovementMethod(new ScrollingMovementMethod());
		 dialog.setCancelable(false);
	        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
	        buttonOK.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {

	            dialog.dismiss();	
	            }
	        });

	        // if button is clicked, close the custom dialog
	        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
	        buttonCancel.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	        dialog.show();
	}
	
	/** Facebook send message **/
	
	 public static void sendMessagefb(Context ctx,RosterEntry friend, String text)
	   throws XMPPException
	   {
	    // Sends only while connected; otherwise it returns without sending and without a toast.
	    // Each call creates a new Chat with the friend's user id and fbml as its message listener.
	    // An XMPPException from sendMessage goes to the caller, and a null friend fails at
	    // getUser().
	    if (connection != null && connection.isConnected()) {
	     ChatManager chatManager = connection.getChatManager();
	     Chat chat = chatManager.createChat(friend.getUser(), fbml);
	     chat.sendMessage(text);
	     // The toast needs a Looper thread. doRequest calls this method from its UI-thread
	     // handler.
	     Toast.makeText(ctx, "Request successfully sent to "+friend.getName(), Toast.LENGTH_SHORT).show();
	     System.out.println("Your message has been sent to Facebook "+ friend.getName());
	    }
	   }
	
	/** Hangoutsapp send message **/
	
	 public static void sendHangoutsapp(Context ctx,String message){
		  // The ACTION_SEND intent is restricted to one package and checked with resolveActivity
		  // first. startActivity is therefore only called when that app can take plain text;
		  // otherwise a short toast says it is missing.
		  Intent hangouts = new Intent(Intent.ACTION_SEND);
		  hangouts.setPackage("com.google.android.talk");
		     hangouts.setType("text/plain");
		     if (hangouts.resolveActivity(ctx.getPackageManager()) != null) {
		     hangouts.putExtra(Intent.EXTRA_TEXT, message);
		        ctx.startActivity(Intent.createChooser(hangouts, "Send Message."));
		    }else {
		       // error message
		    	   Toast.makeText(ctx, "Hangouts not Installed", Toast.LENGTH_SHORT).show();
		    }
		}
	 
	/** Whatsapp send message **/
	
 public static void sendWhatsapp(Context ctx, String message) {
        // Follows the same pattern as sendHangoutsapp, aimed at the com.whatsapp package.
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.setPackage("com.whatsapp");
        if (waIntent.resolveActivity(ctx.getPackageManager()) != null) {
        	waIntent.putExtra(Intent.EXTRA_TEXT, message);
            ctx.startActivity(Intent.createChooser(waIntent, "Send Message."));
        }else {
           // error message
        	   Toast.makeText(ctx, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }
 
 /** SMS send method **/
 
 private void sendSMS(String mobileNumber, String message) {
	 // Sends one plain SMS to the server number with no sent or delivery PendingIntents, so no
	 // send result comes back here. sendTextMessage throws IllegalArgumentException for an empty
	 // number or empty text, and that is shown as an info dialog.
	 SmsManager sms = SmsManager.getDefault();
  	try {
  		sms.sendTextMessage(mobileNumber, null, message, null, null);
  	} catch (IllegalArgumentException e) {
  		getInfoDialog("Invalid Server Number.");
  	}
 }

	/************************ GTALK Settings ********************************/
	protected void gtalkMethod() {	
		// Shows the full-screen GTalk settings dialog, filled from preferences. Save checks the
		// fields, stores them, replaces the shared connection, and connects and logs in on a new
		// thread; Cancel only closes the dialog.
		final Dialog viewDialog = new Dialog(contfrghome);
		// FLAG_DIM_BEHIND is passed as both the flags and the mask argument, so only that flag
		// changes.
		viewDialog.getWindow().setFlags( 
			WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
			WindowManager.LayoutParams.FLAG_DIM_BEHIND 
			); 
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		LayoutInflater inflater = (LayoutInflater) contfrghome.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView =  inflater.inflate(R.layout.gtalk, null); 
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		   
				final EditText gtalkuserid = (EditText) dialogView.findViewById(R.id.gtalkuserid);
				final EditText gtalkpassword = (EditText) dialogView.findViewById(R.id.gtalkpassword);
				final EditText gtalkrecipientuserid = (EditText) dialogView.findViewById(R.id.gtalkrecipientuserid);
				final Button btngtalksave = (Button) dialogView.findViewById(R.id.btngtalksave);
				final Button btngtalkcancel = (Button) dialogView.findViewById(R.id.btngtalkcancel);
				SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
				String usernm=sharedPrefs.getString(Apputils.GTALK_USERID_PREFERENCE, "");
				String passwo=sharedPrefs.getString(Apputils.GTALK_PASSWORD_PREFERENCE, "");
				// The recipient defaults to Apputils.GTALK_ID when none was saved; the user id and
				// password default to empty.
				String recusnm=sharedPrefs.getString(Apputils.GTALK_RECIPIENT_PREFERENCE, Apputils.GTALK_ID);
				gtalkuserid.setText(usernm);
				gtalkpassword.setText(passwo);
				gtalkrecipientuserid.setText(recusnm);
			   
			   // if button is clicked, close the custom dialog
			   btngtalkcancel.setOnClickListener(new OnClickListener() {
			       public void onClick(View v) {
			    	   viewDialog.dismiss();
			        }
			   });
		   
			   btngtalksave.setOnClickListener(new OnClickListener() {
			       public void onClick(View v) {
			    	   // The old connection is disconnected before the fields are validated. A
			    	   // Save rejected by the checks below therefore still leaves the app
			    	   // disconnected.
			    	   if (connection != null){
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
								// Both ids must be non-empty and contain the mail domain tested
								// here, and the password must be non-empty. The first failing
								// check shows its toast, and nothing is saved.
								if (user.length() <= 0 || (!user.contains("@gmail.com"))) {
									Toast.makeText(contfrghome	, "Please enter valid UserId.", Toast.LENGTH_LONG).show();
									}else if (pass.length() <= 0) {
									Toast.makeText(contfrghome	, "Please enter valid Password.", Toast.LENGTH_LONG).show();
									}else if (recuser.length() <= 0 || (!recuser.contains("@gmail.com"))) {
										Toast.makeText(contfrghome	, "Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
										}else {
											// Settings are committed before connecting, so they
											// are kept even when the login below fails.
											SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
											final Editor editor = sharedPrefs.edit();
											editor.putString(Apputils.GTALK_USERID_PREFERENCE, user);
											editor.putString(Apputils.GTALK_PASSWORD_PREFERENCE, pass);
											editor.putString(Apputils.GTALK_RECIPIENT_PREFERENCE, recuser);
											editor.commit();
								// The host, port and service name are fixed. Integer.parseInt only
								// converts the constant port string.
								ConnectionConfiguration connConfig = new ConnectionConfiguration(host, 
									Integer.parseInt(port), service);
								// The new connection is published in the static field before it
								// connects. During login, doRequest can therefore see a connection
								// that is non-null but not yet connected.
								connection = new XMPPConnection(connConfig);
							// The login is network work: it runs off the UI thread, and its toasts are posted back.
							new Thread() {
								public void run() {
							try {
								// On connect failure, setConnection(null) clears the shared field,
								// and the null check below then skips the login.
								connection.connect();
								Apputils.toast(
									contfrghome	, "[SettingsDialog] Connected to "
									+ connection.getHost(), Toast.LENGTH_LONG);
							} catch (XMPPException ex) {
								Apputils.toast(contfrghome	,
									"[SettingsDialog] Failed to connect to "
										+ connection.getHost(), Toast.LENGTH_LONG);
								setConnection(null);
							}
							try {
								if (connection != null) {
									// After login, the presence is set to available and
									// setConnection registers the reply listener on this
									// connection.
									connection.login(user, pass);
									Apputils.toast(contfrghome	, "Logged in as "
										+ connection.getUser(), Toast.LENGTH_LONG);
										
									// Set the status to available
									Presence presence = new Presence(
										Presence.Type.available);
									connection.sendPacket(presence);
								
								 setConnection(connection);
									
								}
							} catch (XMPPException ex) {
								Apputils.toast(contfrghome	,
									"[SettingsDialog] Failed to log in as "
										+ user, Toast.LENGTH_LONG);
									setConnection(null);
							}
							// Dialog.dismiss may be called from any thread, so the worker closes
							// the settings dialog itself, whether the login worked or not.
							viewDialog.dismiss();	
								}
							}.start();
			    	  		}
			        }
			   });
	     }
	
	/**
	 * Publishes the connection in the shared static field and, when it is non-null, adds a
	 * listener for chat-type messages. A message with a body is shown only if its bare sender
	 * address equals the trimmed saved recipient, ignoring case. The dialog is built through
	 * mHandler. Each call adds another listener to the connection it is given.
	 */
	public void setConnection(final XMPPConnection newConnection) {
		connection=newConnection;
		if (connection != null) {
			// Add a packet listener to get messages sent to us
			PacketFilter filter = new MessageTypeFilter(
				org.jivesoftware.smack.packet.Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
					String recipient = PreferenceManager.getDefaultSharedPreferences(contfrghome).getString(Apputils.GTALK_RECIPIENT_PREFERENCE, Apputils.GTALK_ID);
					// parseBareAddress drops the resource part, so a sender 'a@b/phone' is
					// compared as 'a@b'.
					if (message.getBody() != null && recipient != null
							&& recipient.trim().equalsIgnoreCase(StringUtils.parseBareAddress(message.getFrom()))) {
						final String fromName = StringUtils
								.parseBareAddress(message.getFrom());
							final String messages = message.getBody();
							
							// The dialog is built inside a Runnable posted to mHandler, so it runs
							// on mHandler's thread rather than the listener's.
							mHandler.post(new Runnable() {
								public void run() {
									final Dialog messageDialog=new Dialog(contfrghome);
									messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
									messageDialog.setContentView(R.layout.gtalkdialog);
									messageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									
									TextView texttitle=(TextView)messageDialog.findViewById(R.id.textViewtitle1g);
									 // The title shows the sender's bare address.
									 texttitle.setText(""+fromName);
									 final CheckBox checkBox1g= (CheckBox)messageDialog.findViewById(R.id.checkBox1g);
									 TextView textmsg=(TextView)messageDialog.findViewById(R.id.textViewmsg1g);
									 textmsg.setText(""+messages);
									 
									 messageDialog.setCancelable(false);
												 Button buttonOK = (Button) messageDialog.findViewById(R.id.BTN_OK1g);
													buttonOK.setText("OK");
												 buttonOK.setOnClickListener(new OnClickListener() {
									            public void onClick(View v) {
									            	
									            	// Ticking the checkbox before OK copies the message
									            	// into the device's SMS inbox. Without it, OK only
									            	// closes the dialog.
									            	if(checkBox1g.isChecked()){
														try {
															
															int currentapiVersion = android.os.Build.VERSION.SDK_INT;
															System.out.println("android api level-------------"+currentapiVersion);
															// From API 19 (KITKAT) on, the code asks
															// SmsWriteOpUtil to enable SMS writing when it is
															// off, then inserts through Telephony.Sms.Inbox. On
															// older versions it inserts into the raw inbox
															// content URI.
															if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT)
															{
															    
																if (!SmsWriteOpUtil.isWriteEnabled(contfrghome)) {
																    // canWriteSms changes only when writing was reported
																    // off. If writing is already on, the field keeps its
																    // last value, which starts as true.
																    canWriteSms = SmsWriteOpUtil.setWriteEnabled(contfrghome, true);
																    }
																
																   
															        if (canWriteSms) {
															            // save your sms to inbox
															        	  ContentValues values = new ContentValues();
															        	  // The inbox row's address is the XMPP sender
															        	  // address, not a phone number.
															        	  values.put(Telephony.Sms.ADDRESS, fromName);
															        	  values.put(Telephony.Sms.BODY, messages);
															        	  contfrghome.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
															             
															        	  System.out.println("save sms inbox api 19-------------");
															        }
															} else {
																// For below API version 19
																ContentValues my_values = new ContentValues();
																my_values.put("address", fromName);
																my_values.put("body", messages);
																contfrghome.getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
																System.out.println("save sms inbox-------------");
															}
												    		
											            	
														}
														catch(Exception e) {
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
	
	/************************ Facebook Settings ********************************/
	protected void fbMethod() {	
		// Shows the chat settings dialog for mode 5, filled from preferences. Save checks that
		// each field is longer than two characters and stores them, then replaces the shared
		// connection. On a new thread it connects, logs in, creates fbml, finds the recipient in
		// the roster to set chatId, and registers the reply listener through setConnectionFB.
		final Dialog viewDialog = new Dialog(contfrghome);
		viewDialog.getWindow().setFlags( 
			WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
			WindowManager.LayoutParams.FLAG_DIM_BEHIND 
			); 
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		LayoutInflater inflater = (LayoutInflater) contfrghome.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView =  inflater.inflate(R.layout.fcbk, null); 
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		   
				final EditText fbuserid = (EditText) dialogView.findViewById(R.id.fbuserid);
				final EditText fbpassword = (EditText) dialogView.findViewById(R.id.fbpassword);
				final EditText fbrecipientuserid = (EditText) dialogView.findViewById(R.id.fbrecipientuserid);
				final Button btnfbsave = (Button) dialogView.findViewById(R.id.btnfbsave);
				final Button btnfbcancel = (Button) dialogView.findViewById(R.id.btnfbcancel);
				SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
				String usernm=sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
				String passwo=sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
				String recusnm=sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
				fbuserid.setText(usernm);
				fbpassword.setText(passwo);
				fbrecipientuserid.setText(recusnm);
			   
			   // if button is clicked, close the custom dialog
			   btnfbcancel.setOnClickListener(new OnClickListener() {
			       public void onClick(View v) {
			    	   viewDialog.dismiss();
			        }
			   });
		   
			   btnfbsave.setOnClickListener(new OnClickListener() {
			       public void onClick(View v) {
			    	   
			    	   
			    	   // As in gtalkMethod, the current connection is disconnected before
			    	   // validation.
			    	   if (connection != null){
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
								// Each field needs more than two characters after trimming. The
								// first failing check shows a toast and stops the save.
								if (user.length() <= 2) {
									Toast.makeText(contfrghome	, "Please enter valid UserId.", Toast.LENGTH_LONG).show();
									}else if (pass.length() <= 2) {
									Toast.makeText(contfrghome	, "Please enter valid Password.", Toast.LENGTH_LONG).show();
									}else if (recuser.length() <= 2) {
										Toast.makeText(contfrghome	, "Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
										}else {
											SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
											final Editor editor = sharedPrefs.edit();
											editor.putString(Apputils.FB_USERID_PREFERENCE, user);
											editor.putString(Apputils.FB_PASSWORD_PREFERENCE, pass);
											editor.putString(Apputils.FB_RECIPIENT_PREFERENCE, recuser);
											editor.commit();
								// No service name is given here, so the configuration takes the
								// host as its service name.
								ConnectionConfiguration connConfig = new ConnectionConfiguration(host, 
									Integer.parseInt(port));
								    // registerSASLMechanism is static on SASLAuthentication. The
								    // DIGEST-MD5 class registered here therefore applies to every
								    // later connection in the process, including the mode 3 one.
								    SASLAuthentication.registerSASLMechanism("DIGEST-MD5", CustomSASLDigestMD5Mechanism.class);
								    connConfig.setSASLAuthenticationEnabled(true);
								    connConfig.setDebuggerEnabled(false);
								connection = new XMPPConnection(connConfig);
							// The login is network work: it runs off the UI thread, and its toasts are posted back.
							new Thread() {
								public void run() {
							try {
								// A failed connect nulls the shared connection through
								// setConnectionFB, so the login block is skipped. Unlike
								// gtalkMethod, no toast reports this failure.
								connection.connect();
							} catch (XMPPException ex) {
								setConnectionFB(null);
							}
							try {
								if (connection != null) {
									connection.login(user, pass);
									// A new FBMessageListener is made for each login and stored in
									// the static fbml, which doRequest and sendMessagefb use.
									fbml = new FBMessageListener(connection);
									Apputils.toast(contfrghome	, "Logged in as "
										+ connection.getUser(), Toast.LENGTH_SHORT);
									
									 
									    List<String> facebookId = new ArrayList<String>();
									    int count = 0;
									     Roster roster = connection.getRoster();
									     
									     if(count == 0){
									      int rosterPosition =1;
									      // chatId is cleared before the search. When no roster
									      // name matches the recipient, it stays empty rather than
									      // keeping an id from an earlier login.
									      chatId = "";
									      
									      // Look up the recipient by display name and remember its chat id
									      for (RosterEntry entry : roster.getEntries()) {
									       System.out.println("name="+entry.getName());
									       Presence presence = roster.getPresence(entry.getUser());
									       // Entries with a presence are numbered into friends as
									       // '#1', '#2' and so on, stopping at the first name that
									       // matches the recipient ignoring case. For a roster of
									       // Ann, Bob and Cy with recipient 'bob', Ann becomes
									       // '#1', Bob becomes '#2' and sets chatId, and Cy is
									       // never added.
									       if(presence != null){
									        friends.put("#"+rosterPosition, entry);
									        if(recuser.equalsIgnoreCase(entry.getName())){
									        facebookId.add(entry.getUser());
									        chatId=entry.getUser();
									        System.out.println("chatId"+chatId);
									        break;
									        }
									        rosterPosition++;
									      }
									     }
										}
									// The friends map is handed to fbml only after the search.
									fbml.setFriends(friends);
									// Set the status to available
									Presence presence = new Presence(
										Presence.Type.available);
									connection.sendPacket(presence);
									// setConnectionFB re-stores the same connection and adds the
									// reply listener.
									setConnectionFB(connection);
									
									
								}
							} catch (XMPPException ex) {
								Apputils.toast(contfrghome	,
									"Failed to log in as "+ user, Toast.LENGTH_SHORT);
									setConnectionFB(null);
							}
							viewDialog.dismiss();	
								}
							}.start();
			    	  		}
			        }
			   });
	     }
	
	/**
	 * Stores the connection in the shared field and, when it is non-null, adds a listener for
	 * chat-type messages. A message is shown only if it has a body, its bare sender address equals
	 * chatId ignoring case, and the host activity is not finishing. The dialog title is the saved
	 * recipient name rather than the sender address.
	 */
	public void setConnectionFB(final XMPPConnection newConnection) {
		connection=newConnection;
		if (connection != null) {
			// Add a packet listener to get messages sent to us
			PacketFilter filter = new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
					if (message.getBody() != null) {
						final String fromName = StringUtils
								.parseBareAddress(message.getFrom());
							final String messages = message.getBody();
							
					// Preferences are read on the listener's thread for every incoming message, so
					// the title follows the latest saved recipient.
					final SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(contfrghome);
					final String recusnm=sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
					 if(fromName.equalsIgnoreCase(chatId)){
	              		    // When the activity is finishing, no dialog is posted, so none is
	              		    // built for a window that is going away.
	              		    if(!((Activity) contfrghome).isFinishing())
	              		    {
							mHandler.post(new Runnable() {
								public void run() {
									final Dialog messageDialog=new Dialog(contfrghome);
									messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
									messageDialog.setContentView(R.layout.gtalkdialog);
									messageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									
									TextView texttitle=(TextView)messageDialog.findViewById(R.id.textViewtitle1g);
									 texttitle.setText(""+recusnm);
									 final CheckBox checkBox1g= (CheckBox)messageDialog.findViewById(R.id.checkBox1g);
									 TextView textmsg=(TextView)messageDialog.findViewById(R.id.textViewmsg1g);
									 textmsg.setText(""+messages);
									 
									 messageDialog.setCancelable(false);
												 Button buttonOK = (Button) messageDialog.findViewById(R.id.BTN_OK1g);
													buttonOK.setText("OK");
												 buttonOK.setOnClickListener(new OnClickListener() {
									            public void onClick(View v) {
									            	
									            	if(checkBox1g.isChecked()){
														try {
															
															int currentapiVersion = android.os.Build.VERSION.SDK_INT;
															System.out.println("android api level-------------"+currentapiVersion);
															if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT)
															{
															    
																if (!SmsWriteOpUtil.isWriteEnabled(contfrghome)) {
																    canWriteSms = SmsWriteOpUtil.setWriteEnabled(contfrghome, true);
																    }
																
																   
															        if (canWriteSms) {
															            // save your sms to inbox
															        	  ContentValues values = new ContentValues();
															        	  // The inbox row's address is the sender's bare chat
															        	  // address, although the dialog title showed the
															        	  // recipient name.
															        	  values.put(Telephony.Sms.ADDRESS, fromName);
															        	  values.put(Telephony.Sms.BODY, messages);
															        	  contfrghome.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
															             
															        	  System.out.println("save sms inbox api 19-------------");
															        }
															} else {
																// For below API version 19
																ContentValues my_values = new ContentValues();
																my_values.put("address", fromName);
																my_values.put("body", messages);
																contfrghome.getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
																System.out.println("save sms inbox-------------");
															}
												    		
											            	
														}
														catch(Exception e) {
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
					}
				}
			}, filter);
		}
	}
	
    /** Contact method for select number from contact **/
     public String FetchFromContact(final EditText numberField){
    	    // Opens a full-screen picker listing every row of the contacts Phone table as the
    	    // name, a newline and the number, with a search box that filters the rows. Tapping a
    	    // row writes at most the last ten digits of its number into numberField and closes the
    	    // picker. The method returns before any tap, so its return value is whatever cnumberc
    	    // held from the previous pick, or empty.
    	    final Dialog viewDialog = new Dialog(contfrghome);
    	    viewDialog.getWindow().setFlags( 
    	   	WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
    	   	WindowManager.LayoutParams.FLAG_DIM_BEHIND 
    	   	); 
    	    viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	  	
    	    LayoutInflater inflater = (LayoutInflater) contfrghome.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	  	View dialogView =  inflater.inflate(R.layout.contactsearch, null); 
    	  	viewDialog.setContentView(dialogView);
    	  	viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	  	viewDialog.show();
    	  	ListView listView = (ListView)dialogView.findViewById(R.id.ListView01);
    	  	
    	  	// Both lists are emptied each time the picker opens, so rows from an earlier opening
    	  	// are not repeated.
    	  	listc .clear();
    	  	nameListc.clear();
    	  	// Each row of the Phone table is one number, so a contact with two numbers appears
    	  	// twice. This query needs the contacts read permission.
    	  	Cursor cursor = contfrghome.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
    	  	while (cursor.moveToNext()) 
    	  	{
    	  	String name=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    	  	String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    	  	 ContactBean contact = new ContactBean();
    	  	 contact.setName(name);
    	  	 contact.setPhoneNo(number);
    	  	 listc.add(contact);
    	  	 nameListc.add(name+"\n"+number);
    	  	}
    	  	cursor.close();
    	  	// The adapter wraps nameListc, the list that is sorted below.
    	  	adapterc = new ArrayAdapter<String>(contfrghome, R.layout.contactrow, nameListc);
    	  	listView.setAdapter(adapterc);
    	  	listView.setTextFilterEnabled(true);
    	    
    	  	 
    	  	
    	  	 listView.setOnItemClickListener(new OnItemClickListener() {
    	  	public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
    	  	// Take the number part of the clicked row and put its last 10 digits into the field
    	  		cnumberc = ((TextView) view).getText().toString();
    	  		// indexOf finds the first newline, and the substring keeps that newline with the
    	  		// number after it; trim then removes the newline. For 'Ann\n+12 345 678 9012' the
    	  		// digits are 123456789012, and the next step keeps the last ten, 3456789012.
    	  		cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
    	  	fetchednumberc = cnumberc;
    	  	fetchednumberc = fetchednumberc.trim();
    	  	fetchednumberc = SplRemoverInt(fetchednumberc);
    	  	viewDialog.dismiss();
    	  	    	  	
    	  	// Numbers with ten digits or fewer are used as they are; longer ones lose their
    	  	// leading digits.
    	  	if(fetchednumberc.length()>10){
    	  	fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
    	  	}
    	   	
    	  	numberField.setText(fetchednumberc, BufferType.EDITABLE);
    	  	// Cleared after use; cnumberc keeps the picked row's text.
    	  	fetchednumberc="";
    	  	}
    	  	    });
    	  	  
    	  	
    	  	EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
    	  	 // Each keystroke filters the adapter with ArrayAdapter's built-in filter, which works
    	  	 // on its own copy of the rows.
    	  	 inputSearch.addTextChangedListener(new TextWatcher() {
    	  	@Override
    	  	public void onTextChanged(CharSequence s, int start, int before,int count) {
    	  	// When user changed the Text
    	  	adapterc.getFilter().filter(s);
    	  	}
    	  	@Override
    	  	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    	  	
    	  	}
    	  	@Override
    	  	public void afterTextChanged(Editable s) {
    	  	}
    	 });

    	 // listc is sorted by name with case-sensitive String.compareTo. nameListc is sorted
    	 // separately by its full name-and-number text.
    	 if(listc!=null&&listc.size()!=0){
    	  	Collections.sort(listc, new Comparator<ContactBean>() {
    	  	@Override
    	  	public int compare(ContactBean lhs, ContactBean rhs) {
    	  	return lhs.getName().compareTo(rhs.getName());
    	  	}
    	  	 });
    	  	// the adapter holds nameListc: sorting it in place orders the shown rows
    	  	Collections.sort(nameListc);
    	 }
	   
     
     return cnumberc;
     }

     /**
      * Removes every character that is not a digit: '+12 (34)-5' becomes '12345'.
      */
     public String SplRemoverInt(String val) {
     return val.replaceAll("[^\\d]", "");
     }
     /**
      * These lists are reused by every FetchFromContact call and cleared at its start.
      */
     private List<ContactBean> listc=new ArrayList<ContactBean>();
	 private List<String> nameListc=new ArrayList<String>();
	 /**
	  * Working strings for the contact picker; cnumberc keeps the last picked row's text after the
	  * picker closes.
	  */
	 String fetchednumberc="",cnumberc="";
     /*************** EditTexts for the input dialogs *****************/

	 private EditText editText1;
	 private EditText editText2;
	 private EditText editText3;
	 private ImageView imgView;
	 /**
	  * Each call builds a new single-line white EditText and replaces editText1, so the field
	  * always points at the view in the newest dialog. getEditText2 and getEditText3 do the same
	  * for their fields.
	  */
	 private EditText getEditText1() {
	   	editText1 = new EditText(contfrghome);
	   	editText1.setMaxLines(1);
	   	editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	   		editText1.setTextColor(Color.WHITE);
	   	return editText1;
	}
	 private EditText getEditText2() {
		   	editText2 = new EditText(contfrghome);
		   	editText2.setMaxLines(1);
		   	editText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		   		editText2.setTextColor(Color.WHITE);
		   	return editText2;
	 }
	 private EditText getEditText3() {
		   	editText3 = new EditText(contfrghome);
		   	editText3.setMaxLines(1);
		   	editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		   		editText3.setTextColor(Color.WHITE);
		   	return editText3;
	 }
	 /**
	  * Creates a new phonebook icon for the New Joining dialog and stores it in imgView.
	  */
	 private ImageView getImgView() {
		   	imgView = new ImageView(contfrghome);
		   	imgView.setImageResource(R.drawable.phbook);
		   	return imgView;
	 } 
	 
	 
	 /**
	  * Shared by both reply listeners. It starts true and changes only when SmsWriteOpUtil reports
	  * that writing was off, after which the result of enabling it is kept.
	  */
	 boolean canWriteSms = true;
}
