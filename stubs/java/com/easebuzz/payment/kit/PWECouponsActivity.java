// Stand-in for the payment kit's checkout screen: the payment service is not part of this
// program. It takes no payment and always answers unpaid: "result" is "payment_failed" and
// "payment_response" is the JSON that the kit returns, built from the extras it was given.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JSONObject response = new JSONObject();
        try {
            response.put("txnid", request.getStringExtra("trxn_id"));
            response.put("amount", String.valueOf(request.getFloatExtra("trxn_amount", 0f)));
            response.put("productinfo", request.getStringExtra("trxn_prod_info"));
            response.put("firstname", request.getStringExtra("trxn_firstname"));
            response.put("email", request.getStringExtra("trxn_email_id"));
            response.put("phone", request.getStringExtra("trxn_phone"));
            response.put("status", "failure");
            response.put("error_Message", "No payment was taken: the payment service is not available");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("result", "payment_failed");
        result.putExtra("payment_response", response.toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
