/*
 * Shows a full-screen login form. When login is tapped it checks connectivity, then posts the
 * username and password to the stored licence URL plus WebService/Login through the shared Volley
 * queue. A progress dialog covers the request and is dismissed in both callbacks. A JSON reply
 * with MessageId 1 marks the session logged in and opens MainActivity, while any other id only
 * toasts the server's Message. Tapping the configuration image opens PassActivity instead.
 */
package com.velnotro.crystalpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velnotro.crystalpos.volly.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    NetconnectDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    EditText ed_email, ed_pass;
    Button btn_login;

    private String email, pass;
    ImageView imageView;
    Class<?> tClass;
    SessionManager sessionManager;
    /**
     * Wraps the base context through LocaleHelper, so resources resolve in that helper's locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onAttach(this);
        // The window flags and requestWindowFeature are set before setContentView. The framework
        // rejects a feature request made after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Created once and reused for every login attempt. Because it cannot be cancelled, the
        // user cannot dismiss it while a request is pending.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd = new NetconnectDetector(this);
        sessionManager = new SessionManager(this);
        ed_email = findViewById(R.id.input_email);
        ed_pass = findViewById(R.id.input_password);
        btn_login = findViewById(R.id.btn_login);

        imageView = findViewById(R.id.configuration);

        btn_login.setOnClickListener(this);
        imageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Boolean isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent == false) {
                    // Internet Connection is not present
                    alert.showAlertDialog(LoginActivity.this, getString(R.string.networkerro),
                            getString(R.string.connectionmsg), false);

                } else {

                    doLogin();
                    // Internet Connection is present
                }
                break;
            case R.id.configuration:
                // Finishing removes the login screen, so backing out of PassActivity does not
                // return to it.
                Intent in = new Intent(getApplicationContext(), PassActivity.class);
                startActivity(in);
                finish();
                break;
        }
    }

    private ProgressDialog pDialog;

    /**
     * The field text is captured into final locals at tap time. getParams therefore sends those
     * values even if the fields are edited while the request waits.
     */
    private void doLogin() {
        showpDialog();
        final String edEmail = ed_email.getText().toString();
        final String edPassword = ed_pass.getText().toString();
        // The path is appended directly, so the stored licence URL must already end with its
        // separator.
        StringRequest sr = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/Login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even if the body is not valid
                // JSON; a JSONException shows the parser message.
                hidepDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If either key is missing, a JSONException is thrown and the catch shows the
                    // parser-error toast instead of a server message.
                    int MessageId = jsonObject.getInt("MessageId");
                    String Message = jsonObject.getString("Message");
                    if (MessageId == 1) {
                        sessionManager.setLogin(true);
                        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_parser), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissing here too ensures a failed request never leaves the non-cancelable
                // dialog on screen.
                hidepDialog();
                handleVolleyError(error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Username", edEmail);
                map.put("Password", edPassword);
                return map;
            }
        };
        // Sets a 500000 ms timeout (about 8.3 minutes) with zero retries, so a slow login is never
        // resent.
        sr.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "Login");
    }

    /**
     * The isShowing guard makes repeated calls harmless.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * On errors this runs twice, once in the listener and once in handleVolleyError; the second
     * call does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Checks TimeoutError and NoConnectionError first. NoConnectionError is a NetworkError
     * subclass and would otherwise get the network message.
     */
    private void handleVolleyError(VolleyError error) {

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_timeout), Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_auth_failure), Toast.LENGTH_SHORT).show();
            hidepDialog();


        } else if (error instanceof ServerError) {
            Toast.makeText(getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof NetworkError) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof ParseError) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_parser), Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else {
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();

        }

    }

}
