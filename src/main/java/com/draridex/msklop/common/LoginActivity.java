/*
 * Signs a user in. The click handler checks that all three fields are filled, saves the server
 * address with a trailing slash, and posts the id and password to the login path under that
 * address through the shared Volley queue. A progress dialog stays up from the send until an
 * answer or an error arrives. A JSON answer with status "0" stores the name, id and token in
 * SharedPrefManager and replaces this screen with CompanyActivity. Any other status shows the
 * server's msg instead.
 */
package com.draridex.msklop.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.database.Constants;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: takes the server address, user id and password, logs in against the server and
 * opens CompanyActivity.
 */
public class LoginActivity extends Activity {
    EditText editServer, editUserId, editPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        editServer = (EditText) findViewById(R.id.editServer);
        editUserId = (EditText) findViewById(R.id.editUserId);
        editPassword = (EditText) findViewById(R.id.editPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        // The address saved by the last login attempt is offered again, so the user normally types
        // only the id and password.
        String ipConfig = SharedPrefManager.getInstance(getApplicationContext()).getIpConfig();
        if (ipConfig != null) {
            editServer.setText(ipConfig);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String server = editServer.getText().toString().trim();
                String userId = editUserId.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces stay part of it; the
                // server and id are trimmed.
                String password = editPassword.getText().toString();

                // Spaces alone leave the server or id empty after trimming, so they are refused as
                // well; a password made only of spaces is still sent.
                if (server.equals("") || userId.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter server, user id and password", Toast.LENGTH_LONG).show();
                } else {
                    // every request appends its path to the stored address
                    if (!server.endsWith("/")) {
                        server = server + "/";
                    }
                    // Saved before the request goes out, so the address is kept even when the
                    // login then fails.
                    SharedPrefManager.getInstance(getApplicationContext()).setIpConfig(server);
                    userLogin(server, userId, password);
                }
            }
        });
    }

    private void userLogin(String server, final String userId, final String password) {
        // Each listener below dismisses this dialog first, so it closes on success, refusal, bad
        // JSON and network error alike.
        ProgressHelper.showDialog(LoginActivity.this, "Please wait ....");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server + Constants.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ProgressHelper.dismissDialog();
                try {
                    JSONObject obj = new JSONObject(s);
                    // The status is compared as a string. A missing key or a non-JSON body throws
                    // JSONException and ends in the generic error toast.
                    if (obj.getString("status").equals("0")) {
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(obj.getString("fullName"), obj.getString("userId"), obj.getString("token"));
                        // Finished so that Back from CompanyActivity does not return to the login
                        // form.
                        LoginActivity.this.finish();
                        startActivity(new Intent(getApplicationContext(), CompanyActivity.class));
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "!Error occured", Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressHelper.dismissDialog();
                        // Volley sends timeouts, connection failures and HTTP error statuses all
                        // to this listener, so each one shows as unreachable.
                        Toast.makeText(getApplicationContext(), "Server not reachable", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These go out as a form-encoded POST body; module is always "lab" for this
                // screen.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", userId);
                params.put("password", password);
                params.put("module", "lab");
                return params;
            }
        };

        // Each attempt waits 20000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
