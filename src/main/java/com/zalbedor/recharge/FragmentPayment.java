/*
 * Settings screen that shows the four stored login values (server number, user id, password and
 * authorised number) and lets the user edit them. onCreateView inflates the form, takes its
 * context from MainActivity.contMain and wires the save button. onResume reloads the fields from
 * the default SharedPreferences each time the fragment comes back. Save checks the trimmed input
 * in a fixed order and shows the first failure in an info dialog. On success it commits all four
 * values and reports that in the same kind of dialog.
 */
package com.zalbedor.recharge;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentPayment extends SherlockFragment {
    private EditText setserverno, setuserid, setpassword;
    private EditText setauthno;
    private Context contfrgpayment;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setttings, container, false);
        // The context comes from a static field on MainActivity, not from the host passed to this
        // fragment. Preferences and dialogs both use it, so it has to be set before this view is
        // created.
        contfrgpayment=MainActivity.contMain;
        // Marks this screen as page 4 in the shared static page position.
        Apputils.pagepos=4;

        setserverno = (EditText) rootView.findViewById(R.id.setserverno);
        setuserid = (EditText) rootView.findViewById(R.id.setuserid);
        setpassword = (EditText) rootView.findViewById(R.id.setpassword);
        setauthno = (EditText) rootView.findViewById(R.id.setauthno);

        Button setsave = (Button) rootView.findViewById(R.id.setsave);

        setsave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String sn = setserverno.getText().toString().trim();
                String ui=setuserid.getText().toString().trim();
                String pw=setpassword.getText().toString().trim();
                String an=setauthno.getText().toString().trim();

                // Only the first failing rule is reported. The rules are: server number exactly 10
                // characters after trimming, user id not empty, password at least 2 characters,
                // and authorised number exactly 10. For example, a 9-character server number
                // reports only that error even when every other field is blank. Only lengths are
                // checked, so letters pass the number rules.
                if (sn.length() != 10 )
                {
                    getInfoDialog("Invalid Server Number.");
                }
                else if (ui.length() <= 0 )
                {
                    getInfoDialog("Invalid User Id.");
                }
                else if (pw.length() <= 1 )
                {
                    getInfoDialog("Invalid Password");
                }
                else if (an.length() != 10)
                {
                    getInfoDialog("Invalid Authorised Number.");
                }
                else {
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgpayment);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Apputils.SERVERNO_PREFERENCE, sn);
                    editor.putString(Apputils.USERID_PREFERENCE, ui);
                    editor.putString(Apputils.PASSWORD_PREFERENCE, pw);
                    editor.putString(Apputils.AUTHNO_PREFERENCE, an);
                    // commit() writes the four values as one batch before the success dialog
                    // appears. These are the same keys LoginActivity checks when deciding whether
                    // to skip its form.
                    editor.commit();

                    getInfoDialog("Your details have been successfully updated.");

                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and then reloading from preferences discards any unsaved edits whenever the
        // fragment resumes. A key that was never saved leaves its field empty.
        setserverno.setText("");
        setuserid.setText("");
        setpassword.setText("");
        setauthno.setText("");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgpayment);

        String serno = sharedPrefs.getString(Apputils.SERVERNO_PREFERENCE, "");
        String usrid = sharedPrefs.getString(Apputils.USERID_PREFERENCE, "");
        String pass = sharedPrefs.getString(Apputils.PASSWORD_PREFERENCE, "");
        String authno = sharedPrefs.getString(Apputils.AUTHNO_PREFERENCE,"");

        setserverno.setText(serno);
        setuserid.setText(usrid);
        setpassword.setText(pass);
        setauthno.setText(authno);

    }


    /**
     * Shows a dialog the user cannot cancel, with the fixed title "Info!!!" and the given message.
     * Both OK and Cancel only dismiss it, so nothing is passed back to the caller and the dialog
     * just reports a result.
     */
    private void getInfoDialog(String message) {

        final Dialog dialog = new Dialog(contfrgpayment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        TextView tv = (TextView) dialog.findViewById(R.id.textViewtitle1);
        tv.setText("Info!!!");

        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a message longer than the text view scroll inside it.
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(false);

        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }
}
