/*
 * Collects a name, email, mobile number, city and a topic chosen from a radio group, checks them
 * in a fixed order, and hands a composed message to an email app. onCreate inflates the layout,
 * binds the views in initComponent and makes the activity the inquiry button's click handler.
 * onClick stops at the first failing check and shows its message in a snackbar. When every check
 * passes and a connection is available, it builds the body text and opens a chooser for a send
 * intent.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

public class InquiryActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RadioGroup radioGroup;
    private EditText edTextName,edTextEmail,edTextMobile,edTextCity;
    private Button btnInquiry;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        context = this;
        initComponent();
        btnInquiry.setOnClickListener(this);
    }

    private void initComponent() {

        // Toolbar Set
        toolbar = findViewById(R.id.activity_inquiry_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InquiryActivity.this.finish();
            }
        });

        // EditText Set
        edTextName = findViewById(R.id.activity_inquiry_edText_name);
        edTextEmail = findViewById(R.id.activity_inquiry_edText_email);
        edTextMobile = findViewById(R.id.activity_inquiry_edText_mobile);
        edTextCity = findViewById(R.id.activity_inquiry_edText_city);

        // RadioGroup Set
        radioGroup = findViewById(R.id.activity_inquiry_radio_group);

        // Button Set
        btnInquiry = findViewById(R.id.activity_inquiry_btn_inquiry);
    }

    @Override
    public void onClick(View view) {
        // Only the inquiry button is handled here; the toolbar's navigation has its own listener
        // that finishes the activity.
        if (view == btnInquiry){

            // Each check trims the field first. The order decides which message the user sees when
            // several fields are wrong: an empty email comes before a bad email format, and a bad
            // phone format comes before a length other than exactly 10 characters.
            if (edTextName.getText().toString().trim().equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter Full Name", "OK", btnInquiry);
            } else if (edTextEmail.getText().toString().trim().equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter Email ID", "OK", btnInquiry);
            } else if (!Utility.emailValidator(edTextEmail.getText().toString().trim())){
                // SnackBar
                Utility.showSnackBar(context, "Invalid Email format..!", "OK", btnInquiry);
            } else if (edTextMobile.getText().toString().trim().equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter Mobile number", "OK", btnInquiry);
            } else if (!Utility.phoneValidation(edTextMobile.getText().toString().trim())){
                // SnackBar
                Utility.showSnackBar(context, "Invalid Mobile number format..!", "OK", btnInquiry);
            } else if (edTextMobile.getText().toString().trim().length()!=10){
                // SnackBar
                Utility.showSnackBar(context, "Invalid Mobile Number", "OK", btnInquiry);
            } else if (edTextCity.getText().toString().trim().equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter City name", "OK", btnInquiry);
            } else {

                // When Utility reports no connection, the click ends here and no message is shown.
                if (Utility.isInternetAvailable(context)){
                    // The topic is the label of the checked radio button, looked up by its id in
                    // this activity's layout.
                    int iSelectedID = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton  = findViewById(iSelectedID);
                    String sQueFrom = radioButton.getText().toString();

                    // The body uses the untrimmed field text, so spaces around an entry reach the
                    // message even though the checks ignored them.
                    String sMessage = "Hello Acme, I am "+edTextName.getText().toString()+" from "+edTextCity.getText().toString();
                    sMessage = sMessage + " and I want to more know about "+sQueFrom+"."+"\nHere is my\nEmail ID : "+edTextEmail.getText().toString();
                    sMessage=sMessage + "\nContact : "+edTextMobile.getText().toString() + "\n\n\n-------------------------------------------------------\nAcme Online - StockMarkets Chart";

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of recipient addresses, here holding a single
                    // entry.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@acme.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT,"Inquiry from Acme App");
                    intent.putExtra(Intent.EXTRA_TEXT,sMessage);
                    // The message/rfc822 type limits the choices to apps that handle email-style
                    // messages.
                    intent.setType("message/rfc822");
                    // createChooser asks the user to pick an app each time instead of using a
                    // default handler.
                    startActivity(Intent.createChooser(intent, "Select an Email Client:"));
                }


            }

        }
    }

}
