/*
 * Mode chooser shown after login. The Next button stores an integer mode under MODE_PREFERENCE in
 * the default SharedPreferences and opens MainActivity. The sms and whatsapp choices (modes 1 and
 * 4) are saved at once. The gtalk, fb and hng choices (modes 3, 5 and 6) are saved only when a
 * network is active or connecting; otherwise an error alert appears and nothing changes. Back
 * finishes the screen and sends the task to the background.
 */
package com.zalbedor.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class SelectMode extends Activity {

    private RadioButton smsRadioButton,whatsappRadioButton,gtalkRadioButton,hngRadioButton,fbRadioButton;
    private Context cont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        // Keeps this activity for use inside the anonymous listeners, where "this" would refer to
        // the listener instead.
        cont = this;

        Button nextButton = (Button) findViewById(R.id.btn_next);
        smsRadioButton = (RadioButton) findViewById(R.id.radioButtonSMS);
        gtalkRadioButton = (RadioButton) findViewById(R.id.radioButtonGTALK);
        whatsappRadioButton = (RadioButton) findViewById(R.id.radioButtonWHATS);
        fbRadioButton = (RadioButton) findViewById(R.id.radioButtonFBK);
        hngRadioButton = (RadioButton) findViewById(R.id.radioButtonHNG);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);

                // Network state is read once per click, before the checked mode is known, but it
                // is consulted only for the three chat modes. getActiveNetworkInfo returns null
                // when no network is active, which is why each check tests for null first.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // Buttons are tested in this order: sms, gtalk, whatsapp, fb, then hng. Only the
                // first checked button is acted on, and a click with none checked does nothing.
                if (smsRadioButton.isChecked()) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putInt(Apputils.MODE_PREFERENCE, 1);
                    editor.commit();




                    // finish() before startActivity keeps this chooser off the back stack, so Back
                    // from MainActivity does not return to it.
                    finish();
                    Intent homeScreenIntent = new Intent(SelectMode.this,
                            MainActivity.class);
                    startActivity(homeScreenIntent);

                } else if (gtalkRadioButton.isChecked()) {

                    // isConnectedOrConnecting also accepts a network that is still connecting, so
                    // the mode can be saved before the connection is usable.
                    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putInt(Apputils.MODE_PREFERENCE, 3);
                        editor.commit();

                        finish();
                        Intent homeScreenIntent = new Intent(SelectMode.this,
                                MainActivity.class);
                        startActivity(homeScreenIntent);

                    } else {
                        // Neither the stored mode nor this screen changes, so the user can connect
                        // and press Next again or pick another mode.
                        final AlertDialog internet = new AlertDialog.Builder(cont).create();
                        internet.setTitle("Error!");
                        internet.setMessage("Intenet connection is not available.");
                        internet.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                internet.dismiss();
                            }
                        });
                        internet.show();
                    }

                } else if (whatsappRadioButton.isChecked()) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putInt(Apputils.MODE_PREFERENCE, 4);
                    editor.commit();

                    finish();
                    Intent homeScreenIntent = new Intent(SelectMode.this,
                            MainActivity.class);
                    startActivity(homeScreenIntent);

                }
                else if (fbRadioButton.isChecked()) {

                    // Same network rule as the gtalk branch, but the stored value is 5.
                    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putInt(Apputils.MODE_PREFERENCE, 5);
                        editor.commit();

                        finish();
                        Intent homeScreenIntent = new Intent(SelectMode.this,
                                MainActivity.class);
                        startActivity(homeScreenIntent);

                    } else {
                        final AlertDialog internet = new AlertDialog.Builder(cont).create();
                        internet.setTitle("Error!");
                        internet.setMessage("Intenet connection is not available.");
                        internet.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                internet.dismiss();
                            }
                        });
                        internet.show();
                    }

                }
                else if (hngRadioButton.isChecked()) {

                    // Same network rule again, with 6 as the stored value.
                    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putInt(Apputils.MODE_PREFERENCE, 6);
                        editor.commit();

                        finish();
                        Intent homeScreenIntent = new Intent(SelectMode.this,
                                MainActivity.class);
                        startActivity(homeScreenIntent);

                    } else {
                        final AlertDialog internet = new AlertDialog.Builder(cont).create();
                        internet.setTitle("Error!");
                        internet.setMessage("Intenet connection is not available.");
                        internet.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                internet.dismiss();
                            }
                        });
                        internet.show();
                    }

                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Moving the task to the back hides the app instead of returning to any earlier screen.
        moveTaskToBack(true);
    }
}
