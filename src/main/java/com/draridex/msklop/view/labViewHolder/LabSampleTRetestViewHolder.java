/*
 * Binds one row of a lab retest list and, when the row is tapped, opens a modal form that loads
 * that process's sample details and test parameters from the server, then lets the user send a
 * chosen set of parameters for retest. The constructor caches the row's text views and parses a
 * pipe-separated retest permission string. A tap passes the row's process id through
 * viewRetestForm, initializationAdd and getSampleDetails, and the details response fills the form
 * and builds one checkbox per parameter in paramTableMaster. The dialog-view fields and the
 * paramCheckbox list are shared state that is rebound each time a form opens, so they point at the
 * most recently opened form. Save runs submitReTest, which reads the checked boxes back, posts
 * them with the form's ids and the stored user credentials, and shows a message box chosen by the
 * server's reply text.
 */
package com.draridex.msklop.view.labViewHolder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views of one list row and, once the row is tapped, references into the retest form
 * dialog. A holder can open the form many times, and each open replaces those references.
 */
public class LabSampleTRetestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row text views are public so the adapter can fill them. txtProcesId also supplies the
     * process id that the tap handler sends to the server.
     */
    public TextView txtProcesId;
    public TextView txtLotId;
    public TextView txtLotNo;
    public TextView txtSampleNo;
    public TextView txtLabelNo;
    public TextView txtIssueDt;
    public TextView txtUser;
    /**
     * Text views inside the form dialog, bound by initializationAdd and null until the first form
     * opens. getSampleDetails fills them from the response, and submitReTest reads lot id, process
     * id, sample and label back as request parameters.
     */
    TextView editAddLotNoId, editAddLotNo, editAddSampleId, editAddLabelId, editAddProcessId, editAddProcessDt;
    TextView textPhysicalArrow, textChemicalArrow;
    TableLayout tblPhysicalParamList, tblChemicalParamList;
    LinearLayout linearLayoutPhysical, linearLayoutChemical;
    /**
     * Every parameter checkbox built for the current form, physical and chemical alike.
     * initializationAdd replaces it with an empty list for each form, paramTableMaster appends to
     * it, submitReTest scans it and clearAll empties it.
     */
    List<CheckBox> paramCheckbox = null;
    Button btnPopCancel, btnClose, btnPopSave;
    TableRow tableRowMain;
    /**
     * Permission flags parsed in the constructor. In the code shown, edit set to 0 hides the Save
     * button.
     */
    int view;
    int add;
    int edit;
    int del;
    /**
     * Server base address, re-read from SharedPrefManager on each form open. Both endpoint URLs
     * are made by appending a path such as "lop/..." directly to it, so the stored value must
     * already end with a slash.
     */
    String getGSetIp;
    /**
     * Context of the row view. It is used to build the dialogs, dynamic rows and toasts, and to
     * reach the preference and request singletons.
     */
    Context context;


    /**
     * Binds the row views, wires the row tap and parses permissions. The tap listener reads the
     * process id at click time, so it uses whatever the adapter last bound into txtProcesId.
     */
    public LabSampleTRetestViewHolder(View view) {
        super(view);
        context = view.getContext();
        tableRowMain = (TableRow) view.findViewById(R.id.tableRowMain);
        txtProcesId = (TextView) view.findViewById(R.id.txtProcesId);
        txtLotId = (TextView) view.findViewById(R.id.txtLotId);
        txtLotNo = (TextView) view.findViewById(R.id.txtLotNo);
        txtSampleNo = (TextView) view.findViewById(R.id.txtSampleNo);
        txtLabelNo = (TextView) view.findViewById(R.id.txtLabelNo);
        txtIssueDt = (TextView) view.findViewById(R.id.txtIssueDt);
        txtUser = (TextView) view.findViewById(R.id.txtUser);
        context = view.getContext();
        tableRowMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim drops surrounding whitespace before the id is used as the processId request
                // field.
                String processId = txtProcesId.getText().toString().trim();
                viewRetestForm(processId);
            }
        });
        //Permission
        this.view = 0;
        add = 0;
        edit = 0;
        del = 0;
        // Expects at least four pipe-separated integers in the order edit, add, view, delete. For
        // example, "1|0|1|0" gives edit 1, add 0, view 1 and del 0. Fewer than four parts throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, and both
        // propagate out of the constructor.
        String tempPermission = SharedPrefManager.getInstance(context).getPermRetest();
        // split takes a regular expression, so the pipe is escaped. A bare | would match the empty
        // string and split between every character.
        String[] str1 = tempPermission.split("\\|");
        edit = Integer.parseInt(str1[0]);
        add = Integer.parseInt(str1[1]);
        this.view = Integer.parseInt(str1[2]);
        del = Integer.parseInt(str1[3]);
        //End permission
    }

    /**
     * Builds and shows the non-cancelable form for one process id. Views are bound and the fetch
     * is started before show. The progress dialog opened after show is closed by the fetch's
     * success, parse-failure or error callback.
     */
    private void viewRetestForm(String processId) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.pop_lab_sample_retest_edit);
        // Makes the form full screen width and only as tall as its content.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back key and outside taps do not close the form. Only Close, Cancel or a save
        // answered with "0" dismiss it.
        dialog.setCancelable(false);
        initializationAdd(dialog, processId);
        dialog.show();
        //Progress dialog
        ProgressHelper.showDialog(dialog.getContext(), "Fetching data...");
    }

    /**
     * Rebinds every form field to the new dialog and starts a fresh paramCheckbox list, so boxes
     * from an earlier form never reach this form's submit. It must run before onClickAdd and
     * getSampleDetails, because both use these fields.
     */
    private void initializationAdd(Dialog dialog, String processId) {
        // Read on every open, so a changed server address applies to the next form.
        getGSetIp = SharedPrefManager.getInstance(context).getIpConfig();
        editAddLotNoId = (TextView) dialog.findViewById(R.id.editAddLotNoId);
        editAddLotNo = (TextView) dialog.findViewById(R.id.editAddLotNo);
        editAddSampleId = (TextView) dialog.findViewById(R.id.editAddSampleId);
        editAddLabelId = (TextView) dialog.findViewById(R.id.editAddLabelId);
        editAddProcessId = (TextView) dialog.findViewById(R.id.editAddProcessId);
        editAddProcessDt = (TextView) dialog.findViewById(R.id.editAddProcessDt);
        textChemicalArrow = (TextView) dialog.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow = (TextView) dialog.findViewById(R.id.textPhysicalArrow);
        tblPhysicalParamList = (TableLayout) dialog.findViewById(R.id.tblPhysicalParamList);
        tblChemicalParamList = (TableLayout) dialog.findViewById(R.id.tblChemicalParamList);
        linearLayoutPhysical = (LinearLayout) dialog.findViewById(R.id.linearLayoutPhysical);
        linearLayoutChemical = (LinearLayout) dialog.findViewById(R.id.linearLayoutChemical);
        btnPopCancel = (Button) dialog.findViewById(R.id.btnPopCancel);
        btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnPopSave = (Button) dialog.findViewById(R.id.btnPopSave);
        paramCheckbox = new ArrayList<>();
        // Only the edit flag is consulted here. With edit 0 the Save button is removed from the
        // layout, so submitReTest cannot be reached from this form.
        if (edit == 0) {
            btnPopSave.setVisibility(View.GONE);
        }
        //Click Event
        onClickAdd(dialog);
        //Data Show
        getSampleDetails(processId);
    }

    /**
     * Wires the two section toggles and the three buttons for one dialog. The dialog is passed in
     * so Save can hand it to submitReTest, which dismisses it on success, and Close and Cancel can
     * dismiss it directly.
     */
    public void onClickAdd(final Dialog dialog) {
        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is keyed on current visibility. A GONE section becomes VISIBLE with
                // the down arrow, while any other state, VISIBLE or INVISIBLE, becomes GONE with
                // the up arrow.
                if (linearLayoutPhysical.getVisibility() == View.GONE) {
                    textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutPhysical.setVisibility(View.VISIBLE);
                } else {
                    textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutPhysical.setVisibility(View.GONE);
                }
            }
        });

        textChemicalArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the physical section, applied to the chemical list and its arrow.
                if (linearLayoutChemical.getVisibility() == View.GONE) {
                    textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutChemical.setVisibility(View.VISIBLE);
                } else {
                    textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutChemical.setVisibility(View.GONE);
                }
            }
        });

        // Save validates and posts. The form stays open unless the server answers "0".
        btnPopSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitReTest(dialog);
            }
        });

        // Close and Cancel behave identically: they dismiss the form without posting, so checkbox
        // changes are discarded.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Posts processId to the details endpoint and fills the form from the first element of the
     * returned JSON array. The background thread only builds and enqueues the request, and the
     * reply arrives through the listeners given to the queue from RequestHandler.
     */
    private void getSampleDetails(final String processId) {
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String mainUrl = getGSetIp + "lop/labRetestAction.htm?action=getLabRetestDetailsViewMobile";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {


                                    try {
                                        // Only index 0 is read. An empty array makes getJSONObject
                                        // throw JSONException, which lands in the catch below and
                                        // only closes the progress dialog, leaving the form blank.
                                        JSONArray arr = new JSONArray(response);
                                        JSONObject jsonObject = arr.getJSONObject(0);

                                        // optString returns "" for a missing key and the text
                                        // "null" for a JSON null. So each field below is filled
                                        // unless the server sent an explicit null, and a missing
                                        // key sets the field to empty text.
                                        String jsonPro = jsonObject.optString("processId").toString();
                                        String jsonLotId = jsonObject.optString("lotId").toString();
                                        String jsonLotNo = jsonObject.optString("lotNo").toString();
                                        String jsonSampleNo = jsonObject.optString("sampleNo").toString();
                                        String jsonLabelNo = jsonObject.optString("labelId").toString();
                                        String jsonProcessDt = jsonObject.optString("processDt").toString();
                                        // Taken as a string so it can be tested for "null" like
                                        // the scalar fields, then parsed again below.
                                        String jsonParamLists = jsonObject.optString("paramLists").toString();

                                        if (!jsonPro.equals("null")) {
                                            editAddProcessId.setText(jsonObject.optString("processId"));
                                        }

                                        if (!jsonLotId.equals("null")) {
                                            editAddLotNoId.setText(jsonObject.optString("lotId"));
                                        }

                                        if (!jsonLotNo.equals("null")) {
                                            editAddLotNo.setText(jsonObject.optString("lotNo"));
                                        }

                                        if (!jsonSampleNo.equals("null")) {
                                            editAddSampleId.setText(jsonObject.optString("sampleNo"));
                                        }

                                        if (!jsonLabelNo.equals("null")) {
                                            editAddLabelId.setText(jsonObject.optString("labelId"));
                                        }

                                        if (!jsonProcessDt.equals("null")) {
                                            editAddProcessDt.setText(jsonObject.optString("processDt"));
                                        }

                                        //Parameter View
                                        if (!jsonParamLists.equals("null")) {
                                            // Re-parsing the string form accepts either a nested
                                            // array or a string that holds one. An empty or
                                            // malformed value throws and skips to the catch, which
                                            // still closes the progress dialog, but no parameter
                                            // rows appear.
                                            JSONArray jArr = new JSONArray(jsonObject.optString("paramLists"));
                                            paramTableMaster(jArr);
                                        }

                                        // The progress dialog is closed on success here, on a
                                        // parse error in the catch, and on a network error in the
                                        // error listener.
                                        ProgressHelper.dismissDialog();
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }

                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            // processId is the only form field sent with the details request.
                            params.put("processId", processId);
                            return params;
                        }
                    };

                    // Sets a 20000 ms initial timeout and uses Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Hands the request to the shared queue, and the thread ends right after.
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception ex) {

                }
            }
        });
        myThread.start();
    }

    /**
     * Adds one row per parameter to the physical or chemical table. Each row is a checkbox
     * carrying the parameter id as its text, followed by a name label. Rows are appended to
     * whatever the tables already hold, and only clearAll empties them.
     */
    private void paramTableMaster(JSONArray jArr) {
        LinearLayout llrow;
        // Holds the screen width in pixels, from DisplayMetrics.widthPixels.
        float dpWidthScreen = context.getResources().getDisplayMetrics().widthPixels;
        // Row width is the screen width minus 55 pixels. For example, a 1080-pixel screen gives
        // 1025, which is used as both the layout width and the minimum width of each row and its
        // inner LinearLayout.
        int tempPrcnt = Math.round(dpWidthScreen) - 55;

        try {
            // getString throws JSONException for a missing key, which ends the whole loop. Rows
            // built before the bad entry stay in the tables and in paramCheckbox.
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jsonObject = (JSONObject) jArr.get(i);

                String paramType = jsonObject.getString("paramType");
                String paramNm = jsonObject.getString("paramNm");
                String paramId = jsonObject.getString("paramId");
                String checked = jsonObject.getString("checked");

                // Only the exact string "P" selects the physical table. Any other type, including
                // lowercase or empty, goes to the chemical table.
                if (paramType.equals("P")) {
                    TableRow tbrow = new TableRow(context);
                    tbrow.setPadding(0, 5, 0, 0);
                    tbrow.setLayoutParams(new TableLayout.LayoutParams(
                            tempPrcnt,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    tbrow.setMinimumWidth(tempPrcnt);


                    llrow = new LinearLayout(context);
                    llrow.setOrientation(LinearLayout.HORIZONTAL);
                    llrow.setMinimumWidth(tempPrcnt);


                    //First column
                    CheckBox checkBox = new CheckBox(context);
                    // Fixed box of 60 by 60 pixels.
                    checkBox.setLayoutParams(new TableRow.LayoutParams(60, 60));
                    // The parameter id is stored as the checkbox text, and submitReTest reads it
                    // back from there. This text is the only link between a box and its parameter.
                    checkBox.setText(paramId);
                    // Id text is drawn in the colorWhite resource colour, unlike the name label,
                    // which uses colorBlack.
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));

                    // Only the exact string "1" pre-checks the box. "0", "true" or any other value
                    // leaves it unchecked.
                    if (checked.equals("1")) {
                        checkBox.setChecked(true);
                    }

                    llrow.addView(checkBox);
                    // Registered for submitReTest in the order the rows are built.
                    paramCheckbox.add(checkBox);

                    TextView txtParamName = new TextView(context);
                    txtParamName.setLayoutParams(new TableRow.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    txtParamName.setPadding(10, 0, 0, 0);
                    txtParamName.setText(paramNm);
                    txtParamName.setTextSize(14);
                    txtParamName.setTextColor(context.getResources().getColor(R.color.colorBlack));

                    llrow.addView(txtParamName);

                    tbrow.addView(llrow);
                    tblPhysicalParamList.addView(tbrow);
                } else {
                    // Same row structure as the physical branch, but added to the chemical table.
                    TableRow tbrow = new TableRow(context);
                    tbrow.setPadding(0, 5, 0, 0);
                    tbrow.setLayoutParams(new TableLayout.LayoutParams(
                            tempPrcnt,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    tbrow.setMinimumWidth(tempPrcnt);


                    llrow = new LinearLayout(context);
                    llrow.setOrientation(LinearLayout.HORIZONTAL);
                    llrow.setMinimumWidth(tempPrcnt);


                    //First column
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setLayoutParams(new TableRow.LayoutParams(60, 60));
                    checkBox.setText(paramId);
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));

                    if (checked.equals("1")) {
                        checkBox.setChecked(true);
                    }

                    llrow.addView(checkBox);
                    // Chemical boxes go into the same list as physical ones, so a single submit
                    // covers both tables.
                    paramCheckbox.add(checkBox);

                    TextView txtParamName = new TextView(context);
                    txtParamName.setLayoutParams(new TableRow.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    txtParamName.setPadding(10, 0, 0, 0);
                    txtParamName.setText(paramNm);
                    txtParamName.setTextSize(14);
                    txtParamName.setTextColor(context.getResources().getColor(R.color.colorBlack));

                    llrow.addView(txtParamName);

                    tbrow.addView(llrow);
                    tblChemicalParamList.addView(tbrow);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the ids of checked boxes and refuses to post when none are checked. Otherwise it
     * posts them, together with the form ids and the stored user name, token and office, to the
     * save endpoint. The reply text then selects one of four message boxes.
     */
    public void submitReTest(final Dialog mainView) {
        boolean flag = false;
        JSONArray jsonRootObject = new JSONArray();
        // Scans every box from both tables. For example, if only boxes with text 12 and 15 are
        // checked, the result is [{"paraId":"12"},{"paraId":"15"}].
        for (CheckBox cb : paramCheckbox) {
            if (cb.isChecked()) {
                String paramId = cb.getText().toString().trim();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Each entry is an object with the single key "paraId" holding the trimmed
                    // checkbox text.
                    jsonObject.put("paraId", paramId);
                    jsonRootObject.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // flag is true only when nothing was checked. In that case a toast is shown, no request is
        // made and the form stays open.
        if (jsonRootObject.length() == 0) {
            flag = true;
        }

        if (flag == true) {
            Toast.makeText(context, "Please add minimum one parameter", Toast.LENGTH_LONG).show();
        }

        if (flag == false) {
            // Credentials and form values are read here, before the thread starts, and kept as
            // finals so getParams can use them when the queue builds the request body.
            final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
            final String token = SharedPrefManager.getInstance(context).getUserToken();
            final String companyId = SharedPrefManager.getInstance(context).getAccessOffice();
            final String lotId, sampleNo, labelNo, processId, paramList;
            lotId = editAddLotNoId.getText().toString().trim();
            processId = editAddProcessId.getText().toString().trim();
            sampleNo = editAddSampleId.getText().toString().trim();
            labelNo = editAddLabelId.getText().toString().trim();
            // The whole array is serialized to one JSON string and sent as a single form field.
            paramList = jsonRootObject.toString();

            //Progress dialog
            ProgressHelper.showDialog(context, "Saving data...");
            //End progress dialog
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String mainUrl = getGSetIp + "lop/labRetestAction.htm?action=saveRetestMobile";
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainUrl,
                                new com.android.volley.Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {


                                        try {
                                            //Progress dialog
                                            ProgressHelper.dismissDialog();
                                            // Reply "0": clears the form, shows the saved message,
                                            // then dismisses the form itself. The message box is a
                                            // separate dialog, so it stays on screen after the
                                            // form closes.
                                            if (response.equals("0")) {
                                                //Clear text fields
                                                clearAll();
                                                final Dialog dialog1 = new Dialog(context);
                                                dialog1.setContentView(R.layout.message_box);
                                                dialog1.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT,
                                                        Toolbar.LayoutParams.WRAP_CONTENT);
                                                // The message box can be closed only with its OK
                                                // button.
                                                dialog1.setCancelable(false);
                                                Button btnOk = (Button) dialog1.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Data Saved Successfully...");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                    }
                                                });
                                                dialog1.show();
                                                //end Alert
                                                mainView.dismiss();
                                            } else if (response.equals("1")) {
                                                // Reply "1" shows the retry message. The form stays
                                                // open with the user's selections.
                                                final Dialog dialog1 = new Dialog(context);
                                                dialog1.setContentView(R.layout.message_box);
                                                dialog1.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT,
                                                        Toolbar.LayoutParams.WRAP_CONTENT);
                                                dialog1.setCancelable(false);
                                                Button btnOk = (Button) dialog1.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Sorry..Try Again..");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                    }
                                                });
                                                dialog1.show();
                                                //end Alert
                                            } else if (response.equals("200")) {
                                                // Reply "200" shows the session-expired message. The
                                                // form stays open.
                                                final Dialog dialog1 = new Dialog(context);
                                                dialog1.setContentView(R.layout.message_box);
                                                dialog1.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT,
                                                        Toolbar.LayoutParams.WRAP_CONTENT);
                                                dialog1.setCancelable(false);
                                                Button btnOk = (Button) dialog1.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Your session has expired!");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                    }
                                                });
                                                dialog1.show();
                                                //end Alert
                                            } else {
                                                // Any other reply text, including an empty body,
                                                // gets the generic error box.
                                                final Dialog dialog1 = new Dialog(context);
                                                dialog1.setContentView(R.layout.message_box);
                                                dialog1.getWindow().setLayout(Toolbar.LayoutParams.MATCH_PARENT,
                                                        Toolbar.LayoutParams.WRAP_CONTENT);
                                                dialog1.setCancelable(false);
                                                Button btnOk = (Button) dialog1.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                txtMsg.setText("!Error occured");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        dialog1.dismiss();
                                                    }
                                                });
                                                dialog1.show();
                                                //end Alert
                                            }
                                        } catch (Exception ex) {
                                            // An exception while building a message box only
                                            // closes the progress dialog again.
                                            ProgressHelper.dismissDialog();
                                        }

                                    }

                                },
                                new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Runs on a network error or a timeout after retries. It
                                        // closes the progress dialog and shows a toast, and the
                                        // form stays open.
                                        ProgressHelper.dismissDialog();
                                        Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // Eight form fields are sent: user, token and office from
                                // SharedPrefManager, four values read from the form, and the
                                // serialized parameter list.
                                params.put("defaultUser", defaultUser);
                                params.put("token", token);
                                params.put("companyId", companyId);
                                params.put("lotId", lotId);
                                params.put("sampleNo", sampleNo);
                                params.put("labelNo", labelNo);
                                params.put("processId", processId);
                                params.put("paramList", paramList);

                                return params;
                            }
                        };

                        // Same timeout and retry settings as the details request.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                20000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                    } catch (Exception e) {
                    }
                }
            });
            myThread.start();
        }
    }

    /**
     * Empties four of the form's text fields, removes all parameter rows from both tables and
     * forgets their checkboxes, so a later submit from this form would find nothing checked.
     * editAddLotNo and editAddProcessDt keep their text.
     */
    private void clearAll() {
        editAddLotNoId.setText("");
        editAddSampleId.setText("");
        editAddLabelId.setText("");
        editAddProcessId.setText("");
        tblPhysicalParamList.removeAllViews();
        tblChemicalParamList.removeAllViews();
        paramCheckbox.clear();
    }
}
