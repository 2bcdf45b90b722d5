/*
 * onClick checks that the key is not empty and that a network is available, then checkKey posts
 * the key as the form field "Key". A progress dialog covers the request and is hidden on both
 * success and error. The server's Message is shown as a toast. When MessageId is 1, the returned
 * Url is saved in SessionManager and the screen is replaced by LoginActivity. Volley errors become
 * localized toasts by error type.
 */
package com.velnotro.crystalpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnotro.crystalpos.Model.LocaleHelper;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.url.Appconfig;
import com.velnotro.crystalpos.volly.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Licence set-up: the key is checked by the licence server, and an accepted key's answer gives
 * the shop's service URL, which every later request starts with.
 */
public class PassActivity extends AppCompatActivity implements View.OnClickListener {
    NetconnectDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    EditText ed_key;
    Button btn_submit;
    SessionManager sessionManager;
    private ProgressDialog pDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with the saved language makes getString and the layouts use
        // that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.dialogMessage));
        // The dialog cannot be dismissed by the user. Only hidepDialog closes it, and both
        // listeners call it.
        pDialog.setCancelable(false);
        cd = new NetconnectDetector(this);
        sessionManager = new SessionManager(this);
        ed_key = findViewById(R.id.input_key);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The key is trimmed, so a key of spaces alone counts as empty and shows the field error.
        final String key = ed_key.getText().toString().trim();
        if (key.isEmpty()) {
            ed_key.setError(getString(R.string.emptykey));
        } else if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(PassActivity.this, getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            checkKey(key);
        }
    }

    private void checkKey(final String key) {
        showpDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, Appconfig.LICENCE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidepDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int MessageId = jsonObject.getInt("MessageId");
                    String Message = jsonObject.getString("Message");
                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                    // Any other MessageId leaves the user here after the toast, free to enter the
                    // key again.
                    if (MessageId == 1) {
                        // The service URL is stored as the base of every request path.
                        sessionManager.setLicenceUrl(jsonObject.getString("Url"));
                        startActivity(new Intent(PassActivity.this, LoginActivity.class));
                        // finish takes this screen off the back stack, so Back from the login
                        // screen does not return to it.
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field is only logged. The dialog is already
                    // hidden, and the user stays on this screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
                handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Key", key);
                return map;
            }
        };
        // A 50-second timeout with zero retries gives exactly one attempt, so the backoff
        // multiplier has no effect.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "Licence".
        AppController.getInstance().addToRequestQueue(sr, "Licence");
    }

    private void showpDialog() {
        // The isShowing check keeps a second call from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void handleVolleyError(VolleyError error) {
        // In Volley, NoConnectionError extends NetworkError, so it is tested before the
        // NetworkError branch. Auth and server errors share one message here.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(this, R.string.error_timeout, Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError || error instanceof ServerError) {
            Toast.makeText(this, R.string.error_auth_failure, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Toast.makeText(this, R.string.error_parser, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
