/*
 * Lets the user pick a provider from a grid, fill in a form dialog, and send the resulting
 * dot-separated request text over the channel chosen in preferences. onCreateView wires eight
 * category tabs to method* routines. Each routine points the grid at one set of parallel provider
 * arrays and installs a click handler that opens the matching get*Dialog. Those dialogs create
 * their fields through getEditText1..4, which also store them in shared fields, so the OK handler
 * from getMyDialog and getCommandString read the fields of the most recently built dialog. A
 * confirmed request passes through createConfirmDialog and doRequest, which after a short delay
 * sends it by SMS, an XMPP packet, an XMPP chat or a share intent, depending on the saved mode.
 */
package com.zalbedor.recharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;

public class FragmentRecharge extends SherlockFragment {
	private View rootView;
	private GridView gridView1;
	/**
	 * One underline view per category. Each method* shows its own and hides the other seven, so
	 * exactly one marks the active tab.
	 */
	private TextView txtlinerecharge, txtlinedth, txtlinestv, txtlinepp, txtlinell, txtlineele, txtlineins, txtlinemt;
	/**
	 * Context copied from MainActivity.contMain in onCreateView. Every dialog, toast, adapter,
	 * cursor query and preference lookup here uses it, including the static sendMessagefb, so it
	 * must be set before any of them run.
	 */
	private static Context contfrggrech;
	/**
	 * Icon ids and labels currently shown in the grid. They are static and overwritten by each
	 * method* call, and the grid click handlers read menuItemsrech at click time, not when the
	 * handler was installed.
	 */
	static Integer[] mThumbIdsfinalrech = { };
	static String[] menuItemsrech = {};
	/**
	 * The form dialog currently open. Callers assign it before adding fields and showing it,
	 * because the OK and Cancel handlers dismiss myDialog rather than a local reference.
	 */
	private Dialog myDialog;
	/**
	 * Fields of the current form, replaced by getEditText1..4 whenever a new dialog is built.
	 * editText1 is the field that the checks in getMyDialog and the contact picker act on.
	 * editText2 is the amount. editText3 and editText4 hold the extra fields of the landline,
	 * electricity, insurance and money forms. A form that does not build a field leaves the old
	 * view in place, and getCommandString only uses the values its menuid needs.
	 */
	private EditText editText1, editText2, editText3, editText4;
	/**
	 * Phone-book icon of the current form. Tapping it opens FetchFromContact.
	 */
	private ImageView imgView;
	
	/**
	 * In every category the name, short-code and image arrays are parallel: the grid position the
	 * user taps indexes all three. An entry added, removed or reordered in one array must change
	 * at the same index in the others.
	 */
	static final String[] mobileProviderArray = new String[] {"Vodafone", "Airtel", "Idea", "BSNL", "Uninor", "Docomo/Tata Indicom", "Reliance", "MTS", "MTNL", "Loop", "Videocon", "Aircel"};
	static final String[] mobileProviderArrayShortCode = new String[] {"VF", "AT", "ID", "BS", "UN", "TD", "RL", "MS", "MT", "LM", "VD", "AL"};
	static final Integer[] mobileProviderArrayImages = {R.drawable.vodafone, R.drawable.airtel, R.drawable.idea, R.drawable.bsnl, R.drawable.uninor, R.drawable.docomo, R.drawable.reliance, R.drawable.mts, R.drawable.mtnl, R.drawable.loop, R.drawable.videocon, R.drawable.aircel};
	
	static final String[] stvProviderArray = new String[] {"BSNL", "Uninor", "Docomo/Tata Indicom", "Videocon"};
	static final String[] stvProviderArrayShortCode = new String[] {"SBS", "SUN", "STD", "SVD"};
	static final Integer[] stvProviderArrayImages = {R.drawable.bsnl, R.drawable.uninor, R.drawable.docomo, R.drawable.videocon};
	
	static final String[] ppProviderArray = new String[] {"Vodafone", "Idea", "Airtel", "Reliance", "BSNL", "Docomo/Tata Indicom", "Loop"};
	static final String[] ppProviderArrayShortCode = new String[] {"PVF", "PID", "PAT", "PRL", "PBS", "PTD", "PLM"};
	static final Integer[] ppProviderArrayImages = {R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.reliance, R.drawable.bsnl, R.drawable.docomo, R.drawable.loop};
	
	static final String[] llProviderArray = new String[] {"Airtel", "Reliance", "BSNL", "Docomo/Tata Indicom", "MTNL"};
	static final String[] llProviderArrayShortCode = new String[] {"LAT", "LRL", "LBS", "LTD", "LMT"};
	static final Integer[] llProviderArrayImages = {R.drawable.airtel_rgh, R.drawable.reliance_rgh, R.drawable.bsnl_rgh, R.drawable.tatadocomo_rgh, R.drawable.mtnl_logo};
	
	/**
	 * Paired by index when menuid is 2. getCommandString takes the short code from
	 * dthProvidersShortCode[position].
	 */
	static final String[] dthProviders = new String[] {"Airtel Digital", "BIG Tv", "Dish Tv", "TataSky", "Videocon D2H", "SUN Tv"};
	static final String[] dthProvidersShortCode = new String[] {"AD", "BT", "DT", "TS", "VT", "SD"};
	static final Integer[] dthProvidersImages = {R.drawable.airteldth, R.drawable.bigdth, R.drawable.dishdth, R.drawable.tataskydth, R.drawable.videocondth, R.drawable.sundth};
	
	static final String[] eleProviderArray = new String[] {"MSEB", "BSES-RAJDHANI", "BSES-YAMUNA", "TATA POWER DELHI", "RELIENCE ENERGY MUMBAI", "NORTH BIHAR", "SOUTH BIHAR", "Best Electricity"};
	static final String[] eleProviderArrayShortCode = new String[] {"EMS", "EBR", "EBY", "ETP", "ERE", "ENB", "ESB", "EBE"};
	static final Integer[] eleProviderArrayImages = {R.drawable.mseb_logo, R.drawable.bsesrajdhani, R.drawable.bsesyamuna, R.drawable.tatapower, R.drawable.energy, R.drawable.northbihar, R.drawable.southbihar, R.drawable.bestele};
	
	static final String[] insProviderArray = new String[] {"LIC", "ICICI Prudential", "Tata AIE"};
	static final String[] insProviderArrayShortCode = new String[] {"ILI", "IIP", "ITA"};
	static final Integer[] insProviderArrayImages = {R.drawable.lic, R.drawable.iciciinsurance, R.drawable.tataaia};
	
	/**
	 * Only one entry, so this category's grid has a single provider.
	 */
	static final String[] mtProviderArray = new String[] {"Money Transfer"};
	static final String[] mtProviderArrayShortCode = new String[] {"MMT"};
	static final Integer[] mtProviderArrayImages = {R.drawable.paytransfer};
	/**
	 * Adapter over nameListc for the contact picker. The search box filters through it, and it is
	 * recreated each time the picker opens.
	 */
	ArrayAdapter<String> adapterc;
	/**
	 * Contacts read in FetchFromContact, cleared and refilled each time the picker opens. Sorted
	 * by name after loading.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Picker rows in the form "name\nnumber". The click handler relies on that newline to split
	 * off the number.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Number being cleaned in the contact click handler. It is emptied again once written into
	 * editText1.
	 */
	String fetchednumberc = "";
	/**
	 * Raw text from the newline onward of the last clicked contact row. It is also what
	 * FetchFromContact returns.
	 */
	String cnumberc = "";
	/**
	 * Label of the last tapped provider. The DTH handler uses a local variable instead, so this
	 * field keeps the previous category's label after a DTH tap.
	 */
	private String selectedoperatorname = "";
	/**
	 * Inflates the layout, records the shared context, opens the category stored in
	 * Apputils.rechargepos, then wires each tab to its method*. The tab views must be found before
	 * the listeners are set, so the layout has to contain every id looked up here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmenthome, container, false);
		contfrggrech = MainActivity.contMain;
		
		Apputils.pagepos = 11;
		LinearLayout linlayhrzrecharge = (LinearLayout) rootView.findViewById(R.id.linlayhrzrecharge);
		LinearLayout linlayhrzdth = (LinearLayout) rootView.findViewById(R.id.linlayhrzdth);
		LinearLayout linlayhrzstv = (LinearLayout) rootView.findViewById(R.id.linlayhrzstv);
		LinearLayout linlayhrzpp = (LinearLayout) rootView.findViewById(R.id.linlayhrzpp);
		LinearLayout linlayhrzll = (LinearLayout) rootView.findViewById(R.id.linlayhrzll);
		LinearLayout linlayhrzele = (LinearLayout) rootView.findViewById(R.id.linlayhrzele);
		LinearLayout linlayhrzins = (LinearLayout) rootView.findViewById(R.id.linlayhrzins);
		LinearLayout linlayhrzmt = (LinearLayout) rootView.findViewById(R.id.linlayhrzmt);
		
		txtlinerecharge = (TextView) rootView.findViewById(R.id.txtlinerecharge);
		txtlinedth = (TextView) rootView.findViewById(R.id.txtlinedth);
		txtlinestv = (TextView) rootView.findViewById(R.id.txtlinestv);
		txtlinepp = (TextView) rootView.findViewById(R.id.txtlinepp);
		txtlinell = (TextView) rootView.findViewById(R.id.txtlinell);
		txtlineele = (TextView) rootView.findViewById(R.id.txtlineele);
		txtlineins = (TextView) rootView.findViewById(R.id.txtlineins);
		txtlinemt = (TextView) rootView.findViewById(R.id.txtlinemt);
		
		gridView1 = (GridView) rootView.findViewById(R.id.gridView1);
		
		// Positions 0 and 1 both open the mobile category. Any value outside 0 to 8 leaves the
		// grid without an adapter until a tab is tapped.
		if(Apputils.rechargepos == 0) {
			methodRecharge();
		} else if (Apputils.rechargepos == 1) {
			methodRecharge();
		} else if (Apputils.rechargepos == 2) {
			methodDth();
		} else if (Apputils.rechargepos == 3) {
			methodStv();
		} else if (Apputils.rechargepos == 4) {
			methodPost();
		} else if (Apputils.rechargepos == 5) {
			methodLand();
		} else if (Apputils.rechargepos == 6) {
			methodEle();
		} else if (Apputils.rechargepos == 7) {
			methodIns();
		} else if (Apputils.rechargepos == 8) {
			methodMoney();
		}
		
		
		// Tapping the tab that is already active re-runs its method*, which rebuilds the same
		// adapter and handler.
		linlayhrzrecharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodRecharge();
			}
		});
		linlayhrzdth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodDth();
			}
		});
		linlayhrzstv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodStv();
			}
		});
		linlayhrzpp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodPost();
			}
		});
		linlayhrzll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodLand();
			}
		});
		linlayhrzele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodEle();
			}
		});
		linlayhrzins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodIns();
			}
		});
		linlayhrzmt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				methodMoney();
			}
		});
		return rootView;
	}
	
	/**
	 * Every method* follows one pattern: show its own underline, point the static arrays at its
	 * category, rebuild the labels, bind a fresh adapter, and replace the grid click handler. A
	 * tap then opens this category's dialog with menuid 3.
	 */
	private void methodStv() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.VISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = stvProviderArray;
		mThumbIdsfinalrech = stvProviderArrayImages;
		// Labels are rebuilt by splitting Apputils.arrayToString's result on commas. The handler
		// reads menuItemsrech[position] from this split array, while getCommandString takes the
		// short code from the original array at the same position.
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		// Setting a new listener replaces the previous category's handler, so a tap opens only
		// this category's dialog.
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getStvDialog(selectedoperatorname, 3, position);
			}
		});
	}

	/**
	 * Builds the STV form: the operator label in row 1, a number field with the phone-book icon in
	 * row 2, and the amount in row 3. menuid 3 sends the OK check to its last branch, which
	 * requires exactly 10 characters in editText1.
	 */
	protected void getStvDialog(String selectedoperatorname, int menuid, int position) {
		// myDialog must be set first, because the rows are looked up inside it and its OK and
		// Cancel handlers dismiss myDialog.
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		// getEditText1 also stores the new field in editText1. From here on, the OK handler and
		// the contact picker use this dialog's field.
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		// The icon opens the contact picker. A picked number is written to editText1, which is the
		// field just added to this row.
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}

	/**
	 * Same pattern as methodStv, using the postpaid arrays and menuid 4.
	 */
	private void methodPost() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.VISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = ppProviderArray;
		mThumbIdsfinalrech = ppProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getPostDialog(selectedoperatorname, 4, position);
			}
		});
	}
	
	/**
	 * Same layout and checks as the STV form. menuid 4 makes getCommandString use the postpaid
	 * short codes, giving code.amount.number.
	 */
	protected void getPostDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}
	
	/**
	 * Same pattern as methodStv, using the landline arrays and menuid 5.
	 */
	private void methodLand() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.VISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = llProviderArray;
		mThumbIdsfinalrech = llProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getLandDialog(selectedoperatorname, 5, position);
			}
		});
	}
	
	/**
	 * Builds the landline form: the account in row 2 (editText3), the landline number in row 3
	 * (editText1, with no contact icon), and the amount in tableRow33. With menuid 5 the OK check
	 * requires more than 8 characters in editText1, and getCommandString emits
	 * code.account.amount.landline.
	 */
	protected void getLandDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		// editText3 is a text field, so the account may contain letters. It is not checked on OK
		// and goes into the command exactly as typed, possibly empty.
		editText3 = getEditText3(); 
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setHint("Account No");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText3);
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setHint("Landline No With STD Code");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText1);
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow33 = (TableRow)myDialog.findViewById(R.id.tableRow33);
		tableRow33.addView(editText2);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}

	/**
	 * Same pattern as methodStv, using the electricity arrays and menuid 6.
	 */
	private void methodEle() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.VISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = eleProviderArray;
		mThumbIdsfinalrech = eleProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getEleDialog(selectedoperatorname, 6, position);
			}
		});
	}
	
	/**
	 * Builds a five-row form: label, billing unit (editText3), mobile with contact icon in
	 * tableRow333 (editText1), amount (editText2), and consumer number in tableRow33 (editText4).
	 * On OK only editText1 and editText2 are checked. The command is
	 * code.unit.amount.consumer.mobile.
	 */
	protected void getEleDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText3 = getEditText3(); 
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setHint("Billing Unit");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText3);
		// This mobile field gets no length filter, but with menuid 6 the OK check still requires
		// exactly 10 characters.
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow333 = (TableRow)myDialog.findViewById(R.id.tableRow333);
		tableRow333.addView(editText1);
		tableRow333.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		editText4 = getEditText4(); 
		editText4.setInputType(InputType.TYPE_CLASS_TEXT);
		editText4.setHint("Consumer No");
		editText4.setHintTextColor(Color.WHITE);
		TableRow tableRow33 = (TableRow)myDialog.findViewById(R.id.tableRow33);
		tableRow33.addView(editText4);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}

	/**
	 * Same pattern as methodStv, using the insurance arrays and menuid 7.
	 */
	private void methodIns() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.VISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		
		menuItemsrech = insProviderArray;
		mThumbIdsfinalrech = insProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getInsDialog(selectedoperatorname, 7, position);
			}
		});
	}
	
	/**
	 * Same five-row layout as the electricity form, with the date of birth in editText3 and the
	 * policy number in editText4. The command is code.dob.amount.policy.mobile.
	 */
	protected void getInsDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText3 = getEditText3(); 
		// TYPE_CLASS_DATETIME only selects the keyboard and enforces no date format. Whatever is
		// typed goes straight into the command.
		editText3.setInputType(InputType.TYPE_CLASS_DATETIME);
		editText3.setHint("Date Of Birth");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText3);
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow333 = (TableRow)myDialog.findViewById(R.id.tableRow333);
		tableRow333.addView(editText1);
		tableRow333.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		editText4 = getEditText4(); 
		editText4.setInputType(InputType.TYPE_CLASS_TEXT);
		editText4.setHint("Policy No");
		editText4.setHintTextColor(Color.WHITE);
		TableRow tableRow33 = (TableRow)myDialog.findViewById(R.id.tableRow33);
		tableRow33.addView(editText4);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}
	
	/**
	 * Same pattern as methodStv, using the single money-transfer entry and menuid 8.
	 */
	private void methodMoney() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.VISIBLE);
		menuItemsrech = mtProviderArray;
		mThumbIdsfinalrech = mtProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getMoneyDialog(selectedoperatorname, 8, position);
			}
		});
	}
	
	/**
	 * Builds a form with the IFSC code in editText3, the mobile with contact icon in editText1,
	 * the amount in editText2 and the account in editText4. The command is
	 * code.ifsc.amount.account.mobile.
	 */
	protected void getMoneyDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText3 = getEditText3(); 
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setHint("IFSC Code");
		editText3.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText3);
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow333 = (TableRow)myDialog.findViewById(R.id.tableRow333);
		tableRow333.addView(editText1);
		tableRow333.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		editText4 = getEditText4(); 
		editText4.setInputType(InputType.TYPE_CLASS_TEXT);
		editText4.setHint("Account No");
		editText4.setHintTextColor(Color.WHITE);
		TableRow tableRow33 = (TableRow)myDialog.findViewById(R.id.tableRow33);
		tableRow33.addView(editText4);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}

	/**
	 * Same pattern as methodStv, using the mobile arrays and menuid 1. This is the category opened
	 * when rechargepos is 0 or 1.
	 */
	private void methodRecharge() {
		txtlinerecharge.setVisibility(View.VISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = mobileProviderArray;
		mThumbIdsfinalrech = mobileProviderArrayImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedoperatorname = menuItemsrech[position];
				getMobileDialog(selectedoperatorname, 1, position);
			}
		});
	}
	
	/**
	 * Same three-row layout as the STV and postpaid forms. menuid 1 makes getCommandString use
	 * mobileProviderArrayShortCode.
	 */
	protected void getMobileDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 10)});
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.WHITE);
		imgView = getImgView(); 
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact();
			}
		});
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		System.out.println("Opt: ---"+selectedoperatorname);
		myDialog.show();
	}
	
	/**
	 * Same pattern as methodStv, using the DTH arrays and menuid 2. The handler keeps the label in
	 * a local variable, so the selectedoperatorname field is not updated.
	 */
	protected void methodDth() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.VISIBLE);
		txtlinestv.setVisibility(View.INVISIBLE);
		txtlinepp.setVisibility(View.INVISIBLE);
		txtlinell.setVisibility(View.INVISIBLE);
		txtlineele.setVisibility(View.INVISIBLE);
		txtlineins.setVisibility(View.INVISIBLE);
		txtlinemt.setVisibility(View.INVISIBLE);
		menuItemsrech = dthProviders;
		mThumbIdsfinalrech = dthProvidersImages;
		menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedoperatorname = menuItemsrech[position];
				getDTHDialog(selectedoperatorname, 2, position);
			}
		});
	}

	/**
	 * Builds the DTH form with the account number in editText1 (no contact icon, a filter given
	 * 16) and the amount in row 3. With menuid 2 the OK check accepts more than 4 characters in
	 * editText1, and getCommandString emits code.amount.account.
	 */
	protected void getDTHDialog(String selectedoperatorname, int menuid, int position) {
		myDialog = getMyDialog(menuid, position);
		TableRow tableRow1 = (TableRow)myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));
		editText1 = getEditText1(); 
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 16)});
		editText1.setHint("Account No");
		editText1.setHintTextColor(Color.WHITE);
		TableRow tableRow2 = (TableRow)myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] {new InputFilterMinMaxLength(0, 8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.WHITE);
		TableRow tableRow3 = (TableRow)myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		myDialog.show();
	}
	
	/**
	 * Opens an XMPP chat to the roster entry's user, passing MainActivity.fbml as the listener
	 * argument, sends the text, and toasts the entry's name through the static context. When the
	 * connection is null or not connected it returns without sending and without telling the user.
	 * An XMPPException from sendMessage propagates to the caller.
	 */
	public static void sendMessagefb(RosterEntry friend, String text) throws XMPPException {
        if (MainActivity.connection != null && MainActivity.connection.isConnected()) {
            ChatManager chatManager = MainActivity.connection.getChatManager();
            Chat chat = chatManager.createChat(friend.getUser(), MainActivity.fbml);
            chat.sendMessage(text);
            Toast.makeText(contfrggrech, "Request successfully sent to "+friend.getName(), Toast.LENGTH_SHORT).show();
            System.out.println("Your message has been sent to Facebook "+friend.getName());
        }
	}
	
	/**
	 * Shares plain text with the single app package set on the intent, through a chooser.
	 * resolveActivity returns null when no activity in that package handles ACTION_SEND for
	 * text/plain, and then only a toast is shown.
	 */
	public static void sendHangoutsapp(Context ctx, String message) {
		Intent hangouts = new Intent(Intent.ACTION_SEND);
		hangouts.setPackage("com.google.android.talk");
		hangouts.setType("text/plain");
		if (hangouts.resolveActivity(ctx.getPackageManager()) != null) {
			hangouts.putExtra(Intent.EXTRA_TEXT, message);
			ctx.startActivity(Intent.createChooser(hangouts, "Send Message."));
		} else {
			Toast.makeText(ctx, "Hangouts not Installed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as sendHangoutsapp but targets a different package. The text is only handed over, and
	 * the other app decides whether it is sent.
	 */
	public static void sendWhatsapp(Context ctx, String message) {
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		waIntent.setPackage("com.whatsapp");
		if (waIntent.resolveActivity(ctx.getPackageManager()) != null) {
			waIntent.putExtra(Intent.EXTRA_TEXT, message);
			ctx.startActivity(Intent.createChooser(waIntent, "Send Message."));
		} else {
			Toast.makeText(ctx, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends through the default SmsManager with a null service-centre address and no sent or
	 * delivery intents, so no outcome is reported back here. Only IllegalArgumentException is
	 * caught.
	 */
	private void sendSMS(String mobileNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		try {
			sms.sendTextMessage(mobileNumber, null, message, null, null);
		} catch (IllegalArgumentException e) {
			// No saved server number: SmsManager refuses an empty destination.
			getInfoDialog("Invalid Server Number.");
		}
	}
	
	/**
	 * Shows the message in the shared custom layout under the title "Info". It is not cancelable,
	 * so only OK or Cancel closes it, and both just dismiss. The scrolling movement method lets a
	 * long message scroll inside its text view.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
		text.setText("Info");
		final TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Copies all four fields (each stays "" when its view was never built), joins them with dots
	 * in the order for menuid, then clears the fields. Example: menuid 1, position 0, amount "50",
	 * mobile "1234567890" gives "VF.50.1234567890". Example: menuid 5, position 2, account "A1",
	 * amount "300", landline "0221234567" gives "LBS.A1.300.0221234567". An unknown menuid returns
	 * "".
	 */
	private String getCommandString(int menuid, int position) {
		String command = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";
		String value4 = "";
		if(editText1 != null)
			value1 = editText1.getText().toString();
		if(editText2 != null)
			value2 = editText2.getText().toString();
		if(editText3 != null)
			value3 = editText3.getText().toString();
		if(editText4 != null)
			value4 = editText4.getText().toString();
		// position indexes the short-code array of the category, and must be the grid position
		// that was tapped when the dialog opened.
		if(menuid == 1) {
			command = mobileProviderArrayShortCode[position] + "." + value2 + "." + value1;
		} else if(menuid == 2) {
			command = dthProvidersShortCode[position] + "." + value2 + "." + value1;
		} else if(menuid == 3) {
			command = stvProviderArrayShortCode[position] + "." + value2 + "." + value1;
		} else if(menuid == 4) {
			command = ppProviderArrayShortCode[position] + "." + value2 + "." + value1;
		} else if(menuid == 5) {
			command = llProviderArrayShortCode[position] + "." + value3 + "." + value2 + "." + value1;
		} else if(menuid == 6) {
			command = eleProviderArrayShortCode[position] + "." + value3 + "." + value2 + "." + value4 + "." + value1;
		} else if(menuid == 7) {
			command = insProviderArrayShortCode[position] + "." + value3 + "." + value2 + "." + value4 + "." + value1;
		} else if(menuid == 8) {
			command = mtProviderArrayShortCode[position] + "." + value3 + "." + value2 + "." + value4 + "." + value1;
		}
		// reset runs only after the values are copied, so the confirm dialog gets the full command
		// while the form fields are left blank.
		reset();
		return command;
	}
	
	/**
	 * Clears whichever field views exist, including views left over from earlier dialogs.
	 */
	private void reset() {
		if(editText1 != null)
			editText1.setText("");
		if(editText2 != null)
			editText2.setText("");
		if(editText3 != null)
			editText3.setText("");
		if(editText4 != null)
			editText4.setText("");
	}
	
	/**
	 * Shows the command for confirmation. The server number is read from preferences once, when
	 * the dialog is built, and defaults to "". OK calls doRequest and then dismisses whether or
	 * not it threw; any exception becomes a toast. Cancel drops the request, and the form was
	 * already cleared by getCommandString.
	 */
	private void createConfirmDialog(final String message) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        final String serno = prefs.getString(Apputils.SERVERNO_PREFERENCE, "");
		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
		text.setText("Confirm Details");
		final TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doRequest(serno, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Shows a progress dialog and starts a worker thread that delays briefly, then posts what=2 to
	 * messageHandler. The handler reads the saved mode and sends the message by that channel. Each
	 * implemented branch dismisses the progress dialog after its attempt.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread requestThread = new Thread() {
			@Override
			public void run() {
				// The loop only delays: waited goes 0, 100, 200, 300, so the thread sleeps three
				// times (300 ms). An interrupt ends the wait early and the message is still
				// posted.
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
				// what=2 is the only value the handler acts on. The "text" extra it carries is
				// never read in handleMessage.
				Message response = Message.obtain();
				response.what = 2;
				String text = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", text);
				response.setData(bundle);
				messageHandler.sendMessage(response);
			}

			// This field is initialised while the Thread object is constructed on the thread
			// calling doRequest, so the no-argument Handler binds to that thread's Looper.
			// handleMessage therefore runs there, not on the worker, which lets it show dialogs
			// and toasts.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message handlerMsg) {
					super.handleMessage(handlerMsg);
					switch (handlerMsg.what) {
					case 2:
						// Send mode: 1 = SMS, 3 = GTalk, 4 = WhatsApp, 6 = Hangouts, 5 = Facebook
						int selectedMode=PreferenceManager.getDefaultSharedPreferences(contfrggrech).getInt(Apputils.MODE_PREFERENCE,1);
						// Mode 1, the default when nothing is saved, sends an SMS to the server
						// number read in createConfirmDialog.
						if(selectedMode==1) {
							sendSMS(mobileNumber, message);
							progressDialog.dismiss();
						} else if(selectedMode==3) {
							// The recipient comes from preferences, defaulting to
							// Apputils.GTALK_ID, and must be longer than 11 characters. The packet
							// is sent on MainActivity.connection without checking isConnected, so
							// a failed send is what triggers the credentials hint.
							SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
							String recusnm = sharedPrefs.getString(Apputils.GTALK_RECIPIENT_PREFERENCE, Apputils.GTALK_ID);
							if(recusnm.length()>11) {
								if(MainActivity.connection != null) {
									org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(recusnm,
											org.jivesoftware.smack.packet.Message.Type.chat);
									msg.setBody(message);
									try {
										MainActivity.connection.sendPacket(msg);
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
						} else if(selectedMode==4) {
							// The share branches only start a chooser, so dismissing the progress
							// dialog here does not mean the message was delivered.
							sendWhatsapp(contfrggrech, message);
							progressDialog.dismiss();
						} else if(selectedMode==6) {
							sendHangoutsapp(contfrggrech, message);
							progressDialog.dismiss();
						} else if(selectedMode==5) {
							// This path needs a recipient longer than 2 characters, then a saved
							// user id and password each longer than 2 characters, then a non-null
							// connection. If the connection exists but is not connected, nothing
							// is sent and no dialog appears; only the progress dialog closes.
							SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
							String recusnm = sharedPrefs.getString(Apputils.FB_RECIPIENT_PREFERENCE, Apputils.FB_ID);
							if(recusnm.length()>2) {
								String usernm = sharedPrefs.getString(Apputils.FB_USERID_PREFERENCE, "");
								String passwo = sharedPrefs.getString(Apputils.FB_PASSWORD_PREFERENCE, "");
								if(usernm.length()>2 && passwo.length()>2) {
									if(MainActivity.connection != null) {
										try {
											if (MainActivity.connection != null && MainActivity.connection.isConnected()) {
										        Roster roster = MainActivity.connection.getRoster();
										        System.out.println("----roster----"+roster.getEntry(MainActivity.chatId));
										        // The roster entry is looked up by
										        // MainActivity.chatId. recusnm only takes part in
										        // the length check above.
										        RosterEntry entry = roster.getEntry(MainActivity.chatId);
									        	try {
									        	    // The roster entry for MainActivity.chatId is stored
									        	    // under "#" and handed to fbml before sending. A
									        	    // failure here, such as a recipient that the roster
									        	    // lacks, shows an info dialog.
									        	    MainActivity.friends.put("#", entry);
											        MainActivity.fbml.setFriends(MainActivity.friends);
									        		sendMessagefb(entry, message);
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

		};
		// start returns at once. doRequest does not wait for the send, so createConfirmDialog
		// dismisses its own dialog immediately.
		requestThread.start();
		
	}

	/**
	 * Opens a full-screen picker listing every phone row from the contacts provider as
	 * "name\nnumber", filtered by the search box. Picking a row writes the cleaned number into
	 * editText1 and closes the picker. The return value is cnumberc as it stands when this method
	 * returns: raw text from an earlier pick, or its initial "", because the click runs later.
	 */
	public String FetchFromContact() {
		final Dialog viewDialog = new Dialog(contfrggrech);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater viewInflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = viewInflater.inflate(R.layout.contactsearch, null);
		viewDialog.setContentView(view);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewDialog.show();
		ListView fetchedcontactlist = (ListView) view.findViewById(R.id.ListView01);
		// Both lists are cleared so that reopening the picker does not repeat contacts.
		listc.clear();
		nameListc.clear();
		
		// The query returns one row per phone number, so a contact with two numbers appears twice.
		// The cursor must be closed after the loop.
		Cursor cursor = contfrggrech.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean cont = new ContactBean();
			cont.setName(name);
			cont.setPhoneNo(number);
			listc.add(cont);
			nameListc.add(name + "\n" + number);
		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(contfrggrech, R.layout.contactrow, nameListc);
		fetchedcontactlist.setAdapter(adapterc);
		fetchedcontactlist.setTextFilterEnabled(true);
		fetchedcontactlist.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Trace: row "A\n+44 1234 567890" becomes "\n+44 1234 567890" from the newline on,
				// is trimmed to "+44 1234 567890", stripped to the digits "441234567890" (12 of
				// them), and cut to the last 10, "1234567890".
				cnumberc=((TextView) view).getText().toString();
				int i = cnumberc.indexOf("\n");
				cnumberc = cnumberc.substring(i);
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				// Keep only the last 10 digits (drops country code prefixes)
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				} 
				// editText1 is the field the latest dialog built, the one next to the icon that
				// opened this picker.
				editText1.setText(fetchednumberc, BufferType.EDITABLE);
				// Cleared so that the next pick starts from empty.
				fetchednumberc = "";
			}
		});
		
		EditText inputSearch = (EditText) view.findViewById(R.id.EditText01);
		// Each keystroke re-filters the adapter's "name\nnumber" rows with the typed text.
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				adapterc.getFilter().filter(cs);
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		if (listc != null) {
			if (listc.size() != 0) {
				// listc is sorted with String.compareTo, which is case-sensitive, so uppercase
				// names come before lowercase ones.
				Collections.sort(listc, new Comparator<ContactBean>()
				{
					@Override
					public int compare(final ContactBean lhs, final ContactBean rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				});
				// The adapter holds nameListc, so sorting it in place orders the shown rows.
				Collections.sort(nameListc);
			}
		}
		return cnumberc;
	}
	
	/**
	 * Removes every character that is not a digit. Example: "(022) 555-1234" gives "0225551234";
	 * input with no digits gives "".
	 */
	public String SplRemoverInt(String val) {
		return val.replaceAll("[^\\d]", "");
	}
	
	/**
	 * Each call creates a new single-line white field and stores it in editText1, so the previous
	 * dialog's field is no longer referenced. The caller adds it to a row. The four getters differ
	 * only in which field they fill.
	 */
	private EditText getEditText1() {
		editText1 = new EditText(contfrggrech);
		editText1.setMaxLines(1);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText1.setTextColor(Color.WHITE);
		return editText1;
	}

	private EditText getEditText2() {
		editText2 = new EditText(contfrggrech);
		editText2.setMaxLines(1);
		editText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText2.setTextColor(Color.WHITE);
		return editText2;
	}
	
	private EditText getEditText3() {
		editText3 = new EditText(contfrggrech);
		editText3.setMaxLines(1);
		editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText3.setTextColor(Color.WHITE);
		return editText3;
	}
	
	private EditText getEditText4() {
		editText4 = new EditText(contfrggrech);
		editText4.setMaxLines(1);
		editText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText4.setTextColor(Color.WHITE);
		return editText4;
	}
	
	/**
	 * Bold yellow 20dip label placed in tableRow1 to show the chosen provider.
	 */
	private TextView getTextView(String label) {
		TextView textView = new TextView(contfrggrech);
		textView.setText(label);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.YELLOW);
		return textView;
	}
	
	/**
	 * A new phone-book icon for each dialog, stored in imgView. The caller attaches the
	 * contact-picker click.
	 */
	private ImageView getImgView() {
		imgView = new ImageView(contfrggrech);
        imgView.setImageResource(R.drawable.phbook);
		return imgView;
	}
	
	/**
	 * Builds the non-cancelable form shell and titles it by menuid (any other id leaves the title
	 * as the layout set it). OK is wired to validate and confirm. The returned dialog has no
	 * fields yet: the caller adds them and must assign the dialog to myDialog, which both handlers
	 * dismiss.
	 */
	private Dialog getMyDialog(final int menuid, final int position) {
		Dialog dialog= new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mydialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
		if(menuid == 1) {
			text.setText("Mobile");
		} else if(menuid == 2) {
			text.setText("DTH");
		} else if(menuid == 3) {
			text.setText("STV");
		} else if(menuid == 4) {
			text.setText("Postpaid");
		} else if(menuid == 5) {
			text.setText("Landline");
		} else if(menuid == 6) {
			text.setText("Electricity");
		} else if(menuid == 7) {
			text.setText("Insurance");
		} else if(menuid == 8) {
			text.setText("Money Transfer");
		}
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only editText1 and editText2 are checked, at click time. menuid 2 needs more
				// than 4 characters, menuid 5 more than 8, and every other menuid exactly 10. The
				// amount must then be non-empty and parse to more than 0. Example: amount "0"
				// shows "Invalid Amount."; mobile "12345" with menuid 1 shows "Invalid Mobile
				// No.".
				if (menuid == 2) {
					String mobn = editText1.getText().toString().trim();
					String amtn = editText2.getText().toString().trim();
					if (!(mobn.length() > 4)) {
						editText1.setError("Invalid Account No.");
					} else if(amtn.length()<=0) {
						editText2.setError("Invalid Amount.");
					} else {
						int am = Integer.parseInt(amtn);
						if(am<=0) {
							editText2.setError("Invalid Amount.");
						} else {
							// getCommandString runs before dismiss and clears the fields. The form
							// closes only on valid input, so an error stays visible on the field
							// that failed.
							createConfirmDialog(getCommandString(menuid, position));
							myDialog.dismiss();
						}
					}
				} else if(menuid == 5) {
					String mobn = editText1.getText().toString().trim();
					String amtn = editText2.getText().toString().trim();
					if (!(mobn.length() > 8)) {
						editText1.setError("Invalid Landline No.");
					} else if(amtn.length()<=0) {
						editText2.setError("Invalid Amount.");
					} else {
						int am = Integer.parseInt(amtn);
						if(am<=0) {
							editText2.setError("Invalid Amount.");
						} else {
							createConfirmDialog(getCommandString(menuid, position));
							myDialog.dismiss();
						}
					}
				} else {
					String mobn = editText1.getText().toString().trim();
					String amtn = editText2.getText().toString().trim();
					if (!(mobn.length() == 10)) {
						editText1.setError("Invalid Mobile No.");
					} else if(amtn.length()<=0) {
						editText2.setError("Invalid Amount.");
					} else {
						int am = Integer.parseInt(amtn);
						if(am<=0) {
							editText2.setError("Invalid Amount.");
						} else {
							createConfirmDialog(getCommandString(menuid, position));
							myDialog.dismiss();
						}
					}
				}
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves the typed text in the field views; they are replaced when the next
				// dialog is built.
				myDialog.dismiss();
			}
		});
		return dialog;
	}
	
}
