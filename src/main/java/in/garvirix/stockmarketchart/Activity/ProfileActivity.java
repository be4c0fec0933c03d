/*
 * Shows and edits the signed-in Parse user's profile. loadData fetches the user's "_User" row and
 * fills four TextViews, and those TextViews are also the only edit buffer. showEditDialog writes
 * into them, and updateInfo validates their text and saves it to the current ParseUser. The
 * reset-password flow sends a reset request for the username captured during loading.
 * initComponent has to run before any click listener is attached, and progressBar has to exist
 * before loadData shows it. One ProgressDialog is reused by the loading, reset and update flows.
 */
package in.garvirix.stockmarketchart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Toolbar toolbar;
    TextView tvName, tvEmail, tvNumber, tvCity, tvUpdate, tvResetPassword;

    /**
     * Shared by all three background flows, and each completion callback dismisses it before
     * showing its result.
     */
    private ProgressDialog progressBar;

    /**
     * Filled from the "username" column when loading succeeds, and used as the address for the
     * password reset request. It stays null if loading never succeeded.
     */
    String userEmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = this;

        pref = getApplicationContext().getSharedPreferences("RGTSPreference", MODE_PRIVATE);
        editor = pref.edit();

        initComponent();

        // Created before loadData, because loadData calls show() on it immediately.
        progressBar = new ProgressDialog(context);

        // When offline, a dialog that cannot be cancelled appears, and its OK button closes the
        // activity instead of showing empty fields.
        if (Utility.isInternetAvailable(context)) {
            loadData();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage("No Internet connection.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create().show();
        }

        // Listeners are attached whatever the load outcome. All six views go through onClick,
        // which tells them apart by identity.
        tvName.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvNumber.setOnClickListener(this);
        tvCity.setOnClickListener(this);

        tvUpdate.setOnClickListener(this);
        tvResetPassword.setOnClickListener(this);

    }

    public void initComponent() {

        toolbar = findViewById(R.id.activity_profile_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_profile);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName = findViewById(R.id.activity_profile_tv_name);
        tvEmail = findViewById(R.id.activity_profile_tv_email);
        tvNumber = findViewById(R.id.activity_profile_tv_number);
        tvCity = findViewById(R.id.activity_profile_tv_city);
        tvUpdate = findViewById(R.id.activity_profile_tv_update);
        tvResetPassword = findViewById(R.id.activity_profile_tv_reset_password);

    }

    /**
     * Shows a blocking progress dialog and then queries "_User" for the row whose objectId matches
     * the current user, taking the first match in the background. It relies on a signed-in current
     * user, since it calls getObjectId on that user directly.
     */
    public void loadData() {
        progressBar.setMessage("Loading...");
        progressBar.setCancelable(false);
        progressBar.show();
        final ParseUser parseUser = ParseUser.getCurrentUser();

        ParseQuery<ParseObject> readData = ParseQuery.getQuery("_User");
        readData.whereEqualTo("objectId", parseUser.getObjectId());
        readData.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // Dismissed before checking the result, so both the success and error paths close
                // it.
                progressBar.dismiss();
                if (e == null) {
                    // A missing FullName becomes an empty string rather than a placeholder, so
                    // updateInfo will then ask for a name.
                    tvName.setText(object.getString("FullName") == null ? "" : object.getString("FullName"));
                    userEmailId = object.getString("username");
                    // The email falls back to the placeholder when it is null or empty. Number and
                    // city fall back only on null, so a stored empty string shows as blank.
                    if (object.getString("email") == null || object.getString("email").equalsIgnoreCase("")
                            || object.getString("email").length() == 0) {
                        // The placeholder lives in the TextView itself, so updateInfo validates it
                        // like user input. For example, "Not Submitted" in the number field fails
                        // the 10-digit check, and in the city field it counts as no city.
                        tvEmail.setText("Not Submitted");
                    } else {
                        tvEmail.setText("" + object.getString("email"));
                    }

                    if (object.getString("TempMobileNumber") == null) {
                        tvNumber.setText("Not Submitted");
                    } else {
                        tvNumber.setText("" + object.getString("TempMobileNumber"));
                    }

                    if (object.getString("City") == null) {
                        tvCity.setText("Not Submitted");
                    } else {
                        tvCity.setText("" + object.getString("City"));
                    }

                } else {
                    // Any query failure, including no matching row, shows a dialog whose OK button
                    // closes the activity.
                    new AlertDialog.Builder(context)
                            .setTitle("Error")
                            .setMessage("Something went wrong. Please try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create().show();
                }
            }
        });
    }


    /**
     * Opens a dialog with a fresh, empty EditText, not one pre-filled with the current value.
     * Pressing Edit copies the typed text into the given TextView. Nothing reaches the server
     * here, because changes persist only when updateInfo saves them.
     */
    private void showEditDialog(final TextView textView, String textFor) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        alert.setMessage("Edit " + textFor);
        alert.setView(edittext);

        alert.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The check uses trimmed text, but the untrimmed text is stored. For example, "
                // " is ignored and the old value kept, while "  Delhi " is stored with its spaces
                // and trimmed later on save.
                if (!edittext.getText().toString().trim().equalsIgnoreCase("")) {
                    textView.setText(edittext.getText().toString());
                }
            }
        });

        alert.show();
    }

    @Override
    public void onClick(View v) {
        if (v == tvName) {
            showEditDialog(tvName, "Name");
        } else if (v == tvEmail) {
            showEditDialog(tvEmail, "Email ID");
        } else if (v == tvNumber) {
            showEditDialog(tvNumber, "Number");
        } else if (v == tvCity) {
            showEditDialog(tvCity, "City");
        } else if (v == tvUpdate) {
            updateInfo();
        } else if (v == tvResetPassword) {
            Toast.makeText(context, "Called", Toast.LENGTH_LONG).show();
            // Asks for confirmation first. Only RESET sends the request, and Cancel just closes
            // the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Reset Password!")
                    .setMessage("Are you sure want to change password.?")
                    .setCancelable(false)
                    .setPositiveButton("RESET", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setTitle("Processing");
                            progressBar.setMessage("Please wait..!");
                            progressBar.setCancelable(false);
                            progressBar.show();
                            // Sends the reset request for userEmailId, the username read during
                            // loading, not the possibly edited email field.
                            ParseUser.requestPasswordResetInBackground(userEmailId, new RequestPasswordResetCallback() {
                                public void done(ParseException e) {
                                    // Both outcomes dismiss the progress dialog and then show a
                                    // result dialog whose OK only closes itself, so the profile
                                    // screen stays open.
                                    if (e == null) {
                                        progressBar.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setTitle("Password reset!")
                                                .setMessage("New mail for password reset successfully send on your email. Check your email.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .create().show();
                                    } else {
                                        progressBar.dismiss();
                                        new AlertDialog.Builder(context)
                                                .setTitle("Error.!")
                                                .setMessage("" + (e.getLocalizedMessage().startsWith("No user found with email") ? "No User found with email. Recheck email." : "" + e.getMessage()))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .create().show();
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Runs the checks in order and stops at the first failure with a snackbar. The name must be
     * non-empty. The email must be non-empty and pass Utility.emailValidator. The number must be
     * exactly 10 characters after trimming and pass Utility.phoneValidation. The city must be
     * non-empty and not the placeholder. Only then, and only when online, is anything saved.
     */
    private void updateInfo() {
        if (tvName.getText().toString().trim().equalsIgnoreCase("")) {
            Utility.showSnackBar(context, "Enter Name!", "OK", tvUpdate);
        } else if (tvEmail.getText().toString().trim().equalsIgnoreCase("")) {
            Utility.showSnackBar(context, "Enter Email!", "OK", tvUpdate);
        } else if (!Utility.emailValidator(tvEmail.getText().toString().trim())) {
            Utility.showSnackBar(context, "Invalid Email format..!", "OK", tvUpdate);
        } else if (tvNumber.getText().toString().trim().equalsIgnoreCase("")) {
            Utility.showSnackBar(context, "Enter Mobile Number!", "OK", tvUpdate);
        } else if (tvNumber.getText().toString().trim().length() != 10) {
            Utility.showSnackBar(context, "Only 10 digit Mobile Number", "OK", tvUpdate);
        } else if (!Utility.phoneValidation(tvNumber.getText().toString().trim())) {
            Utility.showSnackBar(context, "Invalid Mobile number format..!", "OK", tvUpdate);
        } else if (tvCity.getText().toString().trim().equalsIgnoreCase("") || tvCity.getText().toString().equals("Not Submitted")) {
            Utility.showSnackBar(context, "Enter City!", "OK", tvUpdate);
        } else {
            if (Utility.isInternetAvailable(context)) {
                progressBar.setMessage("Updating Profile...");
                progressBar.setCancelable(false);
                progressBar.show();

                // The four trimmed values are put on the current ParseUser and then saved in a
                // single background call.
                ParseUser parseUser;
                parseUser = ParseUser.getCurrentUser();
                parseUser.put("FullName", tvName.getText().toString().trim());
                parseUser.put("email", tvEmail.getText().toString().trim());
                parseUser.put("TempMobileNumber", tvNumber.getText().toString().trim());
                parseUser.put("City", tvCity.getText().toString().trim());
                parseUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // Dismissed before branching. A successful save keeps the screen open with
                        // a snackbar, while a failure shows a dialog whose OK closes the activity.
                        progressBar.dismiss();
                        if (e == null) {
                            Utility.showSnackBar(context, "Profile Updated..!", "OK", tvUpdate);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage("Something went wrong. Please try again.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).create().show();
                        }
                    }
                });
            } else {
                // When offline, nothing is put on the user or saved, and only a snackbar appears.
                Utility.showSnackBar(context, "No Internet Connection..!", "OK", tvUpdate);
            }
        }
    }
}
