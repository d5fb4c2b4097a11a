/*
 * Login screen that collects the server number, user id, password and authorised number and checks
 * them with the same ordered rules as the settings fragment. Valid input is saved to the default
 * SharedPreferences, and the screen is replaced by SelectMode. On every resume it re-reads the
 * saved values, and if they already pass the rules it moves straight to SelectMode, so a user with
 * valid saved details never sees the form. Cancel and Back both finish the activity and send the
 * task to the background.
 */
package com.zalbedor.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends Activity {

    private EditText edtusrid,edtpassword,edtservno,edtauthno;
    private Button btnsetup,btncancel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the field and button ids looked up below, or findViewById
        // returns null and wiring the listeners fails.
        setContentView(R.layout.fragmentsetting);


        edtusrid=(EditText)findViewById(R.id.setuserid);
        edtpassword=(EditText)findViewById(R.id.setpassword);
        edtservno=(EditText)findViewById(R.id.setserverno);
        edtauthno=(EditText)findViewById(R.id.setauthno);

        btnsetup=(Button)findViewById(R.id.setsave);
        btncancel=(Button)findViewById(R.id.setcancel);

        btnsetup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String sn = edtservno.getText().toString().trim();
                String ui = edtusrid.getText().toString().trim();
                String pw = edtpassword.getText().toString().trim();
                String an = edtauthno.getText().toString().trim();

                // The checks run in this order and only the first failure is shown. For example,
                // an empty user id with a valid server number reports "Invalid User Id." and saves
                // nothing.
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
                else
                {
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Apputils.SERVERNO_PREFERENCE, sn);
                    editor.putString(Apputils.USERID_PREFERENCE, ui);
                    editor.putString(Apputils.PASSWORD_PREFERENCE, pw);
                    editor.putString(Apputils.AUTHNO_PREFERENCE, an);
                    // The values are committed synchronously before leaving, so the onResume check
                    // below accepts them the next time this activity resumes.
                    editor.commit();


                    // finish() only schedules teardown, so the intent below is still started.
                    // Finishing first keeps this screen off the back stack, so Back from
                    // SelectMode does not return to it.
                    finish();
                    Intent homeScreenIntent = new Intent(LoginActivity.this,
                            SelectMode.class);
                    startActivity(homeScreenIntent);

                }
            }
        });
        btncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing and then moving the task to the back hides the app instead of showing
                // whatever activity lies beneath.
                finish();
                moveTaskToBack(true);
            }
        });

    }
    /**
     * Shows the same dialog as the settings fragment: a title that cannot be cancelled, a
     * scrolling message, and OK and Cancel buttons that only dismiss it.
     */
    private void getInfoDialog(String message) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        TextView tv = (TextView) dialog.findViewById(R.id.textViewtitle1);
        tv.setText("Info!!!");

        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);


        textmsg.setText(message);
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

    @Override
    protected void onResume() {
        super.onResume();

            // Skip the login screen when valid details are already saved
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            String serno = sharedPrefs.getString(Apputils.SERVERNO_PREFERENCE, "");
            String usrid = sharedPrefs.getString(Apputils.USERID_PREFERENCE, "");
            String pass = sharedPrefs.getString(Apputils.PASSWORD_PREFERENCE, "");
            String authno = sharedPrefs.getString(Apputils.AUTHNO_PREFERENCE, "");

        // Skips only when the saved details pass the save checks: both numbers 10 characters, a
        // non-empty user id and a password of at least 2 characters. Otherwise the form stays for entry.
        if(serno.length() == 10 && usrid.length() > 0 && pass.length() > 1 && authno.length() == 10 )
        {
            // onResume runs every time this activity returns to the foreground, so a valid saved
            // set always forwards to SelectMode without the user touching the form.
            finish();
            Intent intent = new Intent(this, SelectMode.class);
            startActivity(intent);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Sends the whole task to the background, so Back leaves the app instead of revealing an
        // earlier screen.
        moveTaskToBack(true);
    }




}
