/*
 * Shows the pending sample held under a scanned label and lets the user mark it as received on the
 * server. Setup reads the server base address and the held label from SharedPrefManager. When a
 * label is held, getSearchData posts it and fills the sample number, memo number and memo date
 * from the reply. Add More and Submit both call a save method that posts the label with the stored
 * user name and token, then branches on the reply code. They differ only when the fields are still
 * empty: Add More drops the label and returns to the scan screen, while Submit just warns. The
 * held label in shared preferences ties this screen to the scan flow, and most exits from this
 * screen clear it first.
 */
package com.draridex.msklop.labMaster;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.HomeFragment;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabSampleReceiveDtlsByLabelFragment extends Fragment {

    Button btnAddMore,btnSubmit,btnCancel;
    /**
     * Views are looked up in initialization. The three sample fields are emptied and refilled only
     * by getSearchData, and both save buttons treat empty fields as meaning no sample was loaded.
     */
    TextView txtLabelNo,txtSampleNo,txtMemoNo,txtMemoDt,txtOffice;

    /**
     * Server base address, read once in initialization and used only by getSearchData; the save
     * methods read the address again on each call.
     */
    String getGSetIp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lab_sample_receive_dtls_by_label, container, false);
        // Views and listeners are set up before the view is returned. getSearchData may start a
        // request from inside this call, so initialization looks up the text views it writes
        // before it starts the lookup.
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        // With no held label there is nothing to show, so the scan fragment is swapped in. The
        // method does not return here: the remaining setup still runs on this view, and the lookup
        // below is skipped because the same check fails.
        if (SharedPrefManager.getInstance(getContext()).getHoldLabel() == null){
            getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
        }
        txtLabelNo = view.findViewById(R.id.txtLabelNo);
        txtSampleNo = view.findViewById(R.id.txtSampleNo);
        txtMemoNo = view.findViewById(R.id.txtMemoNo);
        txtMemoDt = view.findViewById(R.id.txtMemoDt);
        btnAddMore = view.findViewById(R.id.btnAddMore);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnCancel = view.findViewById(R.id.btnCancel);
        txtOffice = view.findViewById(R.id.txtOffice);
        // The label appears at once, while sample number, memo number and memo date arrive later,
        // and only if the lookup reply parses.
        if (SharedPrefManager.getInstance(getContext()).getHoldLabel() != null){
            String getLabelNo = SharedPrefManager.getInstance(getContext()).getHoldLabel();
            txtLabelNo.setText(getLabelNo);
            getSearchData(getLabelNo);
        }
        // A null or empty office name leaves the layout's own text in place.
        if (SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }
        btnAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getSampleNo = txtSampleNo.getText().toString();
                String getMemoNo = txtMemoNo.getText().toString();
                // Empty fields mean the lookup has not filled them: it failed, found no rows or is
                // still pending. Add More then abandons this label by clearing it and reopening
                // the scan fragment, which starts the scanner again when camera permission is
                // granted.
                if (getSampleNo.equals("") || getMemoNo.equals("")){
                    SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                    getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
                }else {
                    // The label sent is the one in preferences, not the text in txtLabelNo; both
                    // come from the same held value read during setup.
                    String holdLabel = SharedPrefManager.getInstance(getContext()).getHoldLabel();
                    saveReceivedSampleMore(holdLabel);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getSampleNo = txtSampleNo.getText().toString();
                String getMemoNo = txtMemoNo.getText().toString();
                // Unlike Add More, Submit keeps the label and stays on this screen when nothing
                // was loaded.
                if (getSampleNo.equals("") || getMemoNo.equals("")){
                    Toast.makeText(getContext(), "Sample not found", Toast.LENGTH_LONG).show();
                }else {
                    String holdLabel = SharedPrefManager.getInstance(getContext()).getHoldLabel();
                    saveReceivedSample(holdLabel);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops the held label before going home, so this fragment, if created
                // again without a new label, redirects to the scan screen during setup.
                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment()).commit();
            }
        });
    }

    /**
     * Looks up the pending sample for a label and fills the three sample fields. Order matters:
     * the progress dialog is shown and the fields are cleared before any check, so a refused or
     * failed lookup leaves them empty and the buttons see no sample. The request is queued only
     * when an office id and both credentials are stored; each refusing branch dismisses the dialog
     * itself.
     */
    private void getSearchData(String labelNo) {
        ProgressHelper.showDialog(getContext(),"Fetching Data...");
        // Office id captured now and sent later as companyId when the request body is built.
        String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
        txtSampleNo.setText("");
        txtMemoNo.setText("");
        txtMemoDt.setText("");
        if (SharedPrefManager.getInstance(getContext()).getAccessOffice() == null){
            Toast.makeText(getContext(), "Please select Office", Toast.LENGTH_LONG).show();
            ProgressHelper.dismissDialog();
        }else if (SharedPrefManager.getInstance(getContext()).getUserToken() != null &&
                SharedPrefManager.getInstance(getContext()).getUserName() != null){
            // The request is built and handed to the shared queue from a separate thread; the
            // queue performs the network call itself.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Endpoint is the stored base address followed directly by the action
                        // path, so the base must end with a slash for the URL to be well formed.
                        String url = getGSetIp+"lop/sampleReceiveAction.htm?action=getReceiveSamplesMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ProgressHelper.dismissDialog();
                                        try {
                                            // The reply must be a JSON array, and only its first
                                            // element is read. An empty array makes get(0) throw
                                            // JSONException, and a missing key throws from
                                            // getString before any setText runs, so in both cases
                                            // the fields stay empty. Example: for
                                            // [{"lotId":"7","lotNo":"M1","sampleNo":"S1","lotDt":"D1"}],
                                            // S1 goes to the sample number, M1 to the memo number
                                            // and D1 to the memo date.
                                            JSONArray jsonArraySamples = new JSONArray(response);
                                            JSONObject obj = (JSONObject) jsonArraySamples.get(0);
                                            String getLotId = obj.getString("lotId");
                                            String getLotNo = obj.getString("lotNo");
                                            String getSampleNo = obj.getString("sampleNo");
                                            String getLotDt = obj.getString("lotDt");
                                            txtSampleNo.setText(getSampleNo);
                                            txtMemoNo.setText(getLotNo);
                                            txtMemoDt.setText(getLotDt);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network or server error only the dialog is closed.
                                        // The fields stay empty, so Submit will refuse and Add
                                        // More will return to scanning.
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                // Sent as a form body: the label, a fixed sample status and the
                                // office id read before the thread started.
                                params.put("labelNo", labelNo);
                                params.put("sampleStatus", "P");
                                params.put("companyId", companyId);
                                return params;
                            }
                        };

                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }else {
            // Missing credentials send the user to the logout screen, and the held label is left
            // as it is.
            Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
            ProgressHelper.dismissDialog();
            getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
        }
    }

    /**
     * Posts the held label with the stored user name and token to the save action and reacts to
     * the reply code. Its body matches saveReceivedSample; Add More and Submit differ only in how
     * they treat empty fields before calling. Reply "0" confirms and returns to scanning. Reply
     * "1" keeps the label so the user can try again. Reply "200" means the session ended and leads
     * to logout. Any other text is shown as an error before returning to scanning.
     */
    public void saveReceivedSampleMore(String labelNo) {

        // Credentials are captured here and read later by getParams when the queue builds the
        // body; the check below only tests that both were stored.
        String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
        String token = SharedPrefManager.getInstance(getContext()).getUserToken();

        if (SharedPrefManager.getInstance(getContext()).getUserToken() != null &&
                SharedPrefManager.getInstance(getContext()).getUserName() != null){
            try{
                ProgressHelper.showDialog(getContext(),"Receiving...");
                String ip= SharedPrefManager.getInstance(getContext()).getIpConfig();
                // Same base address plus action path as the lookup, but the base is read fresh
                // from preferences rather than taken from getGSetIp.
                String url = ip+"lop/sampleReceiveAction.htm?action=saveSampleReceiveMobile";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The reply is compared as plain text with equals, so surrounding
                                // whitespace or a JSON wrapper around the code falls through to
                                // the final error branch.
                                ProgressHelper.dismissDialog();
                                try{
                                    if (response.equals("0")){
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        // Full width, with height fitted to the content.
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Not cancelable, so back or an outside tap cannot close
                                        // it; only the OK handler closes it and performs the
                                        // follow-up navigation.
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        msg.setText("Sample Received Successfully...");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                                // Clearing the held label before going back to
                                                // scanning ends this label's cycle. A details screen
                                                // opened without a new label redirects to scanning
                                                // during setup.
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
                                            }
                                        });
                                        msgOk.show();
                                    }else if (response.equals("1")){
                                        // On reply "1" both a toast and a dialog are shown. OK
                                        // only closes the dialog, keeping the label and this
                                        // screen so Submit or Add More can be pressed again.
                                        Toast.makeText(getContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        msg.setText("Sorry..Try Again..");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                            }
                                        });
                                        msgOk.show();
                                    }else if (response.equals("200")){
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        // Reply "200" is handled as an expired session: OK clears
                                        // the label and opens the logout fragment.
                                        msg.setText("Your session has expired! Please, login again");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
                                            }
                                        });
                                        msgOk.show();
                                    }else {
                                        // Any other reply, including an empty body, ends this
                                        // label's cycle with an error message.
                                        Dialog dialog = new Dialog(getContext());
                                        dialog.setContentView(R.layout.message_box);
                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        dialog.setCancelable(false);
                                        Button button = (Button) dialog.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) dialog.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) dialog.findViewById(R.id.txtValShow);
                                        msg.setText("!Error occured...");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
                                            }
                                        });
                                        dialog.show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure or timeout only closes the progress dialog. No
                                // message is shown and the label stays held, so the button can be
                                // pressed again.
                                ProgressHelper.dismissDialog();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("labelNo", labelNo);
                        params.put("defaultUser", defaultUser);
                        params.put("token", token);
                        return params;
                    }
                };
                // Zero retries: Volley sends the save once, and a timeout goes to the error
                // listener instead of repeating the POST. The backoff multiplier has no effect
                // when no retry happens.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 2500));
                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
            }catch (Exception e){
                // Catches only failures while building or queuing the request; reply handling runs
                // later in the listeners.
                Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
            // Without both credentials nothing is sent and the user is taken to logout; the held
            // label is not cleared here.
            getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
        }
    }
    /**
     * Same request, reply codes and dialogs as saveReceivedSampleMore; Submit calls it after its
     * empty-field check passes.
     */
    public void saveReceivedSample(String labelNo) {

        String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
        String token = SharedPrefManager.getInstance(getContext()).getUserToken();

        if (SharedPrefManager.getInstance(getContext()).getUserToken() != null &&
                SharedPrefManager.getInstance(getContext()).getUserName() != null){
            try{
                ProgressHelper.showDialog(getContext(),"Receiving...");
                String ip= SharedPrefManager.getInstance(getContext()).getIpConfig();
                String url = ip+"lop/sampleReceiveAction.htm?action=saveSampleReceiveMobile";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ProgressHelper.dismissDialog();
                                try{
                                    // "0" is the only reply that confirms the save.
                                    if (response.equals("0")){
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        msg.setText("Sample Received Successfully...");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
                                            }
                                        });
                                        msgOk.show();
                                    }else if (response.equals("1")){
                                        // The label stays held after "1", so Submit can be tried
                                        // again on the same screen.
                                        Toast.makeText(getContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        msg.setText("Sorry..Try Again..");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                            }
                                        });
                                        msgOk.show();
                                    }else if (response.equals("200")){
                                        Dialog msgOk = new Dialog(getContext());
                                        msgOk.setContentView(R.layout.message_box);
                                        msgOk.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        msgOk.setCancelable(false);
                                        Button button = (Button) msgOk.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) msgOk.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) msgOk.findViewById(R.id.txtValShow);
                                        msg.setText("Your session has expired! Please, login again");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                msgOk.dismiss();
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
                                            }
                                        });
                                        msgOk.show();
                                    }else {
                                        // Unrecognised replies end the cycle and send the user
                                        // back to scanning.
                                        Dialog dialog = new Dialog(getContext());
                                        dialog.setContentView(R.layout.message_box);
                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        dialog.setCancelable(false);
                                        Button button = (Button) dialog.findViewById(R.id.btnOk);
                                        TextView msg = (TextView) dialog.findViewById(R.id.txtMsg);
                                        TextView valShow = (TextView) dialog.findViewById(R.id.txtValShow);
                                        msg.setText("!Error occured...");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                SharedPrefManager.getInstance(getContext()).setHoldLabel(null);
                                                getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LabSampleReceiveFragment()).commit();
                                            }
                                        });
                                        dialog.show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ProgressHelper.dismissDialog();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("labelNo", labelNo);
                        params.put("defaultUser", defaultUser);
                        params.put("token", token);
                        return params;
                    }
                };
                // Sent once with no retry, as in saveReceivedSampleMore.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 2500));
                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
            }catch (Exception e){
                Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_SHORT).show();
            }
        }else {
            // Without both credentials nothing is sent and the user is taken to logout.
            Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
            getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
        }
    }
}
