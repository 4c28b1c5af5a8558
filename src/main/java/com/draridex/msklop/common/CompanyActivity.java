/*
 * Lets a logged-in user pick the company (office) to work in, then stores the choice and opens
 * DrawerActivity. getComapny fetches the company list from the server and builds the spinner. It
 * keeps resultCompany and listCompany aligned index by index, with a placeholder at position 0.
 * Selecting an item copies its comboId and comboText into two text views, and the Next button
 * reads them back from there. The Back button clears every stored access setting, logs out on the
 * server and locally, and returns to LoginActivity.
 */
package com.draridex.msklop.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyActivity extends Activity {
    /**
     * textViewCompany holds the selected entry's comboId and textViewCompanyText its comboText;
     * these views are the selection state that the Next button reads.
     */
    TextView textViewCompany, textViewCompanyText;
    Spinner spinnerCompany;
    Button btnNext, btnBack;

    /**
     * Company objects in spinner order: index 0 is the placeholder and index i+1 is the server's
     * i-th entry, so a spinner position can be used directly as an index here.
     */
    private JSONArray resultCompany;
    private ArrayList<String> listCompany, listCompanyText;
    public CompanyActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_company);

        textViewCompany = (TextView) findViewById(R.id.textViewCompany);
        textViewCompanyText = (TextView) findViewById(R.id.textViewCompanyText);
        spinnerCompany = (Spinner) findViewById(R.id.spinnerCompany);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnBack =(Button) findViewById(R.id.btnBack);

        listCompany = new ArrayList<String>();
        listCompanyText = new ArrayList<String>();
        // Starts the asynchronous fetch; the spinner has no adapter until the server reply
        // arrives, and resultCompany stays null until then.
        getComapny();


        // if the user is not logged in, open the login screen
        if (!SharedPrefManager.getInstance(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

        spinnerCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Spinner position equals the resultCompany index. For example, with two
                    // companies A and B, position 2 is B and B's comboId and comboText are written
                    // below. Position 0 is the placeholder and writes an empty comboId. Before the
                    // reply resultCompany is null, and the exception is caught, leaving the views
                    // unchanged.
                    JSONObject jsonObject = resultCompany.getJSONObject(position);
                    spinnerCompany.setBackgroundResource(R.drawable.textbox);
                    textViewCompany.setText(jsonObject.getString("comboId"));
                    textViewCompanyText.setText(jsonObject.getString("comboText"));

                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Clearing the id makes Next show its "Please select company" message.
                textViewCompany.setText("");
                textViewCompanyText.setText("");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String officeId = textViewCompany.getText().toString();
                String officeName = textViewCompanyText.getText().toString();

                // The id is empty when the placeholder or nothing is selected, so only a real
                // company moves on.
                if (officeId.equals("")){
                    Toast.makeText(getApplicationContext(), "Please select company", Toast.LENGTH_LONG).show();
                } else {
                    // The office id and name stored here are what HomeFragment later shows as the
                    // company name.
                    SharedPrefManager.getInstance(getApplicationContext()).setAccessOffice(officeId);
                    SharedPrefManager.getInstance(getApplicationContext()).setAccessOfficeName(officeName);

                    // Finishing before starting DrawerActivity removes this screen from the back
                    // stack.
                    CompanyActivity.this.finish();

                    startActivity(new Intent(getApplicationContext(), DrawerActivity.class));

                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Each stored access, office and hold-label value is reset to null; HomeFragment
                // only redirects to the label screen when the hold label is non-null, so that
                // redirect stops too.
                SharedPrefManager.getInstance(getApplicationContext()).setAccessBGName(null);
                SharedPrefManager.getInstance(getApplicationContext()).setAccessBG(null);
                SharedPrefManager.getInstance(getApplicationContext()).setAccessOffice(null);
                SharedPrefManager.getInstance(getApplicationContext()).setAccessOfficeName(null);
                SharedPrefManager.getInstance(getApplicationContext()).setALLBG(null);
                SharedPrefManager.getInstance(getApplicationContext()).setALLOffice(null);

                SharedPrefManager.getInstance(getApplicationContext()).setHoldLabel(null);

                userLogOut(getApplicationContext());

                SharedPrefManager.getInstance(getApplicationContext()).logout();
                CompanyActivity.this.finish();

                startActivity(new Intent(getApplicationContext(), LoginActivity.class));

            }
        });



        
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Sends a GET logout request for the stored user with module=lab. The response's "msg" field
     * is shown as a toast. The user name is trimmed and URL-encoded, so a stored name of "a b "
     * becomes user=a%20b. The server address prefix is joined with no separator, so the stored
     * value has to end with a slash.
     */
    static void userLogOut(final Context context) {
        final String userName = SharedPrefManager.getInstance(context).getUserName();

        String ipConfig = SharedPrefManager.getInstance(context).getIpConfig();
        String getUrlData = ipConfig + "LopService/rest/lop/logout?user="+Uri.encode(userName.trim())+"&module=lab";
        StringRequest stringRequest = new StringRequest( getUrlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // A reply that is not a JSON object with a "msg" string is only logged, and no
                    // toast appears.
                    JSONObject obj = new JSONObject(s);
                    String jsonMsg = obj.getString("msg");
                    Toast.makeText(context, jsonMsg, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        // Twenty-second socket timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Enqueues a POST for the company list with the current user name as the defaultUser form
     * field. The reply handler runs on the main thread, as Volley delivers there, so it can set
     * the spinner adapter directly.
     */
    private void getComapny() {

        new Thread(new Runnable() {
            public void run() {
                try {

                    String ipConfig = SharedPrefManager.getInstance(getApplicationContext()).getIpConfig();
                    // Same address prefix as userLogOut but a different path; the stored IP
                    // configuration must end with a slash for this concatenation to form a valid
                    // URL.
                    String getUrlData = ipConfig + "lop/commonJson.htm?action=getLOPCompanyMobile";

                    final String defaultUser = SharedPrefManager.getInstance(getApplicationContext()).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, getUrlData, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONArray obj = new JSONArray(s);
                                resultCompany = null;
                                // Both lists are rebuilt from scratch on each reply, so a repeated
                                // reply does not duplicate entries.
                                listCompany.clear();
                                // The placeholder has an empty comboId so that selecting it never
                                // counts as a company; it sits at index 0 to match the "Select
                                // Company Name" label added to listCompany.
                                resultCompany = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Company Name\"}]");


                                // placeholder entry at the top of the spinner
                                listCompany.add("Select Company Name");

                                JSONObject jsonObj = null;

                                String companyId = "";

                                for(int i=0; i <obj.length();i++){

                                    jsonObj = (JSONObject) (obj.get(i));

                                    // Each server object is appended in order, keeping
                                    // resultCompany index i+1 aligned with listCompany index i+1.
                                    resultCompany.put(obj.getJSONObject(i));


                                    companyId = jsonObj.getString("comboId");
                                    // Only the trimmed comboText is shown as the label; the
                                    // comboId stays in resultCompany for the selection listener.
                                    String companyName = jsonObj.getString("comboText").trim();
                                    listCompany.add(companyName);


                                }


                                // it's creating the spinner
                                if (listCompany.size() > 0) {
                                    // The adapter renders listCompany with the spinner_textbox_14
                                    // layout, and the dropdown uses the platform's standard item
                                    // layout.
                                    ArrayAdapter<String> spinnerDataAdapter = new ArrayAdapter<String>(CompanyActivity.this.getApplicationContext(),
                                            R.layout.spinner_textbox_14, listCompany);
                                    spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                    spinnerCompany.setAdapter(spinnerDataAdapter);
                                    spinnerCompany.setElevation(0.0F);

                                    // this will automatically select the office
                                    if (SharedPrefManager.getInstance(getApplicationContext()).getAccessOffice() != null && !SharedPrefManager.getInstance(getApplicationContext()).getAccessOffice().equals("")){
                                        String getAccessOfc = SharedPrefManager.getInstance(getApplicationContext()).getAccessOffice();
                                        // the stored access office is a comboId: its spinner
                                        // position is that of its entry in resultCompany (-1 if none)
                                        int spinnerPosition = -1;
                                        // The scan does not stop early, so if several entries
                                        // share the stored comboId the last one wins.
                                        for (int p = 0; p < resultCompany.length(); p++) {
                                            if (resultCompany.getJSONObject(p).getString("comboId").equals(getAccessOfc)) spinnerPosition = p;
                                        }
                                        // setSelection fires onItemSelected, which fills the two
                                        // text views, so a previously stored office is ready for
                                        // Next without the user touching the spinner.
                                        spinnerCompany.setSelection(spinnerPosition);;
                                    }



                                }

                            } catch (JSONException e) {
                                // Raised when the reply is not a JSON array or an entry lacks
                                // comboId or comboText; the spinner is left without a new adapter.
                                Toast.makeText(getApplicationContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                            }                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(getApplicationContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                }
                            }){
                        // Volley calls this when it builds the POST body, sending defaultUser as a
                        // form field.
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("defaultUser",defaultUser);

                            return params;
                        }
                    };

                    // Twenty-second timeout per attempt with Volley's default retries and backoff.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


                } catch (Exception ee) {

                }
            }
        }).start();



    }
}
