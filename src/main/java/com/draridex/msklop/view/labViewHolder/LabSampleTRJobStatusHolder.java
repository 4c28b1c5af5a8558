/*
 * Shows one lab lot row in a RecyclerView and, when the row is tapped, opens a dialog for browsing
 * that lot's test results. The dialog runs a chain of three POST requests: the lot id loads sample
 * numbers, a chosen sample loads label numbers, and a chosen label loads parameter results. Each
 * step clears whatever the later steps had filled, and the results are grouped into cards in a
 * physical or a chemical table. The last raw result array is kept in holdParamDtlsArr, flagged by
 * chkParaDtls, and the export button writes it to an .xlsx file in Downloads and asks another app
 * to open it.
 */
package com.draridex.msklop.view.labViewHolder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the row's own views plus the views of the dialog it opened most recently. The dialog
 * fields are rebound by initializationView each time the row is tapped, so the listeners always
 * act on the newest dialog's views and state.
 */
public class LabSampleTRJobStatusHolder extends RecyclerView.ViewHolder {
    public LinearLayout linearLayoutMain;
    public TableRow tableRowMain;
    public TextView printImg,textViewLotId, textViewLotNo, textViewLotDt, textViewCommNm;
    /**
     * Set to 1 only after the last parameter fetch returned at least one entry, otherwise 0. The
     * export button builds a report only when it is 1. Every sample change, label change or new
     * dialog sets it back to 0 before any new fetch.
     */
    int chkParaDtls;
    Context context;
    /**
     * Permission flags parsed from the stored job permission string in the constructor. They start
     * at 0 and are then overwritten with whatever the four parts of that string hold.
     */
    int view, add, edit, del;
    View viewMaster;
    TextView editAddLotNoId,editPopSampleNo,editPopLabel,editPopProcessDt,editPopLotNo;
    Button btnExporExcel, btnClose, btnPopCancel;
    TableLayout tblChemicalParamList, tblPhysicalParamList;
    TextView textChemicalArrow, textPhysicalArrow;
    LinearLayout linearLayoutChemical, linearLayoutPhysical;
    Spinner spinnerPopSampleNo,spinnerPopLabel;
    /**
     * Display texts for the sample spinner. Index n here and index n in resultSampleNo describe
     * the same choice, and index 0 is the placeholder in both.
     */
    private ArrayList<String> listSampleNo;
    private ArrayList<String> listLabelNo;
    /**
     * JSON lists that run parallel to the two spinners' text lists. The item selected listeners
     * look up the chosen position here to read its comboId, so each must be rebuilt together with
     * its text list or the positions stop matching.
     */
    private JSONArray resultSampleNo, resultLabelNo;
    /**
     * Raw, ungrouped result array from the last parameter fetch; the export writes it row for row.
     * It becomes null on any sample or label change and stays null until the next response
     * arrives.
     */
    JSONArray holdParamDtlsArr;
    List<CheckBox> paramCheckbox = null;
    /**
     * Server address prefix read from preferences each time a dialog opens. Every request URL is
     * this string with its action path appended directly, so the prefix has to end where that path
     * can follow.
     */
    String getGSetIp;

    /**
     * Binds the row views once per holder and hides printImg. The click listener is set here so
     * each holder reacts with the values its row shows at the moment of the tap, and the
     * permission string is parsed on every holder creation.
     */
    public LabSampleTRJobStatusHolder(View masterView) {
        super(masterView);
        context = masterView.getContext();
        viewMaster = masterView;

        linearLayoutMain = (LinearLayout) viewMaster.findViewById(R.id.linearLayoutMain);
        tableRowMain = (TableRow) viewMaster.findViewById(R.id.tableRowMain);
        textViewLotId = (TextView) viewMaster.findViewById(R.id.textViewLotId);
        textViewLotNo = (TextView) viewMaster.findViewById(R.id.textViewLotNo);
        textViewLotDt = (TextView) viewMaster.findViewById(R.id.textViewLotDt);
        textViewCommNm = (TextView) viewMaster.findViewById(R.id.textViewCommNm);
        printImg = ( TextView) viewMaster.findViewById(R.id.printImg);
        printImg.setVisibility(View.GONE);

        tableRowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lot id and lot number are read from the row's own text views at tap time, so
                // the dialog always reflects what the row currently displays rather than what it
                // showed when the holder was built.
                String getLotId = textViewLotId.getText().toString();
                String getLotNo = textViewLotNo.getText().toString();

                viewJobStatusForm(getLotId, getLotNo);
            }
        });

        // Zero defaults, replaced just below once the permission string has been split and parsed.
        view = 0;
        add = 0;
        edit = 0;
        del = 0;
        ///find permission for read and write
        String getFormPermission = (SharedPrefManager.getInstance(context)).getPermJobReg();
        // The stored value is pipe-separated and read by position: part 0 is edit, 1 add, 2 view,
        // 3 del. For example "1|0|1|0" gives edit 1, add 0, view 1, del 0. The pipe is escaped
        // because split takes a regex, where a bare "|" would split between every character. Fewer
        // than four parts throws ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException, both out of the constructor.
        String[] permission = getFormPermission.split("\\|");
        edit = Integer.parseInt(permission[0]);
        add = Integer.parseInt(permission[1]);
        view = Integer.parseInt(permission[2]);
        del = Integer.parseInt(permission[3]);
    }

    /**
     * Builds a new dialog for each tap. The views are wired and the sample request is started
     * before show(), and the progress dialog is opened only after show() so it appears on top of
     * the job status dialog. That progress dialog is closed by the sample request's success or
     * error callback.
     */
    private void viewJobStatusForm(String getLotId, String getLotNo) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.pop_lab_sample_job_status);
        // Called after setContentView so the window spans the full screen width and takes only as
        // much height as the layout needs.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so back presses and taps outside do not close it; only the Close and
        // Cancel buttons dismiss it.
        dialog.setCancelable(false);

        this.initializationView(dialog,getLotId, getLotNo);

        dialog.show();
        ProgressHelper.showDialog(dialog.getContext(), "Fetching data...");
    }

    /**
     * Binds every dialog view into the holder's fields, then resets the per-dialog state before
     * attaching listeners, because those listeners read the same fields. The lot id and lot number
     * are written into the dialog before getSampleNo starts, and the export header later reads the
     * lot number back from that field.
     */
    private void initializationView(Dialog dialog, String getLotId, String getLotNo) {
        getGSetIp = (SharedPrefManager.getInstance(context)).getIpConfig();
        editAddLotNoId = (TextView) dialog.findViewById(R.id.editAddLotNoId);
        editPopLotNo = (TextView) dialog.findViewById(R.id.editPopLotNo);
        editPopSampleNo = (TextView) dialog.findViewById(R.id.editPopSampleNo);
        editPopLabel = (TextView) dialog.findViewById(R.id.editPopLabel);
        editPopProcessDt = (TextView) dialog.findViewById(R.id.editPopProcessDt);
        btnExporExcel = (Button) dialog.findViewById(R.id.btnExporExcel);

        spinnerPopSampleNo =(Spinner)dialog.findViewById(R.id.spinnerPopSampleNo);
        spinnerPopLabel =(Spinner)dialog.findViewById(R.id.spinnerPopLabel);

        textChemicalArrow= (TextView) dialog.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow = (TextView) dialog.findViewById(R.id.textPhysicalArrow);

        tblPhysicalParamList = (TableLayout) dialog.findViewById(R.id.tblPhysicalParamList);
        tblChemicalParamList = (TableLayout) dialog.findViewById(R.id.tblChemicalParamList);

        linearLayoutPhysical = (LinearLayout) dialog.findViewById(R.id.linearLayoutPhysical);
        linearLayoutChemical = (LinearLayout) dialog.findViewById(R.id.linearLayoutChemical);

        btnPopCancel=(Button) dialog.findViewById(R.id.btnPopCancel);
        btnClose = (Button) dialog.findViewById(R.id.btnClose);

        // Fresh lists for each dialog, so choices loaded for an earlier dialog never reach this
        // one's spinners. chkParaDtls is reset as well, which blocks export until this dialog
        // fetches its own results even though holdParamDtlsArr may still hold an older array.
        paramCheckbox = new ArrayList<>();
        listSampleNo= new ArrayList<>();
        listLabelNo = new ArrayList<>();
        chkParaDtls = 0;

        // Listeners are attached before any adapter is set, since adapters only arrive with the
        // asynchronous responses that follow.
        onClickAdd(dialog);
        onListener();

        editAddLotNoId.setText(getLotId);
        editPopLotNo.setText(getLotNo);

        // Starts the first request of the chain; the sample spinner stays empty until its response
        // arrives.
        getSampleNo(getLotId);
    }

    /**
     * Wires the two section toggles and the three buttons of the dialog. The dialog is copied into
     * a final local so the anonymous listeners can capture it.
     */
    public void onClickAdd(Dialog dialog1) {
        final Dialog dialog = dialog1;

        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Works as a toggle keyed on the section's current visibility: a section that is
                // GONE is shown with the down arrow, and any other state, visible or invisible, is
                // hidden with the up arrow.
                if(linearLayoutPhysical.getVisibility()==View.GONE){
                    textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutPhysical.setVisibility((View.VISIBLE));
                }else{
                    textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutPhysical.setVisibility((View.GONE));
                }
            }
        });

        textChemicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Same toggle as the physical section, acting on the chemical layout and its
                // arrow.
                if(linearLayoutChemical.getVisibility() == View.GONE) {
                    textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutChemical.setVisibility((View.VISIBLE));
                }else{
                    textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutChemical.setVisibility((View.GONE));
                }
            }
        });

        // Close and Cancel do the same thing: both only dismiss the dialog. Holder fields such as
        // holdParamDtlsArr keep their values until the next dialog resets them.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Export checks run in order: sample chosen, then label chosen, then results present.
        btnExporExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks read the hidden text fields, not the spinners. Those fields hold the
                // selected item's comboId, and each placeholder item has an empty comboId, so a
                // spinner still on its placeholder fails its check.
                String getSampleNo = editPopSampleNo.getText().toString();
                String getLabelNo = editPopLabel.getText().toString();
                if (getSampleNo.equals("")) {
                    Toast.makeText(context, "Please select sample no", Toast.LENGTH_LONG).show();
                } else if (getLabelNo.equals("")) {
                    Toast.makeText(context, "Please select label no", Toast.LENGTH_LONG).show();
                } else if (chkParaDtls == 1) {
                    ProgressHelper.showDialog(context, "Exporting data...");
                    // The file name is the current millisecond count plus .xlsx, for example
                    // 123456789 gives "123456789.xlsx", so exports made in different milliseconds
                    // get different names.
                    String fileName = String.format("%d.xlsx", System.currentTimeMillis());
                    // The export runs synchronously on the click thread; the progress dialog
                    // opened just above is closed inside exportReport.
                    exportReport(fileName, holdParamDtlsArr);
                } else {
                    Toast.makeText(context, "No Result Found", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Attaches the two selection listeners that drive the request chain. A sample choice clears
     * the label list and the results and then fetches labels; a label choice clears the results
     * and then fetches parameters.
     */
    public void onListener()
    {
        spinnerPopSampleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes resultSampleNo directly, which lines up because both
                    // that array and the spinner's text list start with the placeholder entry. A
                    // JSON error here, or any other exception in this block, is swallowed and
                    // leaves the dialog as it stood at that point.
                    JSONObject returnObj = resultSampleNo.getJSONObject(position);
                    spinnerPopSampleNo.setBackgroundResource(R.drawable.textboxsys);
                    editPopSampleNo.setText(returnObj.getString("comboId"));
                    String getSampleNo = returnObj.getString("comboId");

                    // Everything derived from the previous sample is cleared before the label
                    // fetch starts: the results, the export flag, the process date, the label list
                    // and both tables. Without this, export could still pick up the previous
                    // label's data.
                    holdParamDtlsArr = null;
                    chkParaDtls = 0;
                    editPopProcessDt.setText("");

                    resultLabelNo = null;
                    listLabelNo.clear();
                    // The label list restarts with only its placeholder, whose comboId is empty,
                    // so the label check on export fails until a real label is chosen from the
                    // response.
                    resultLabelNo = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Label No\"}]");
                    listLabelNo.add("Select Label No");

                    ArrayAdapter<String> data_adapter1;
                    // A new adapter replaces the old one so the label spinner offers only the
                    // placeholder. If the label listener is called for position 0 it reads the
                    // placeholder's empty comboId and starts no fetch.
                    data_adapter1 = new ArrayAdapter<String>(context, R.layout.spinner_textbox, listLabelNo);
                    data_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerPopLabel.setAdapter(data_adapter1);
                    spinnerPopLabel.setElevation(0);
                    tblPhysicalParamList.removeAllViews();
                    tblChemicalParamList.removeAllViews();

                    // Only a real sample starts the label fetch; the placeholder at position 0 has
                    // an empty comboId and stops here.
                    if (!getSampleNo.equals("") && getSampleNo != null) {
                        getLabelNo(getSampleNo);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the sample field is emptied, so the export check rejects it.
                editPopSampleNo.setText("");
            }
        });

        spinnerPopLabel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                JSONObject returnObj1 = null;
                try {
                    // Same index alignment as the sample spinner: resultLabelNo and listLabelNo
                    // each begin with one placeholder entry.
                    returnObj1 = resultLabelNo.getJSONObject(position);
                    spinnerPopLabel.setBackgroundResource(R.drawable.textboxsys);
                    editPopLabel.setText(returnObj1.getString("comboId"));
                    String getLabelNo = returnObj1.getString("comboId");
                    // Old results are wiped before the new fetch so the tables never mix two
                    // labels, and chkParaDtls goes back to 0 until the response shows there are
                    // results.
                    editPopProcessDt.setText("");

                    tblPhysicalParamList.removeAllViews();
                    tblChemicalParamList.removeAllViews();
                    holdParamDtlsArr = null;
                    chkParaDtls = 0;

                    // The placeholder's empty comboId skips the fetch, leaving the tables empty
                    // and the export blocked.
                    if (!getLabelNo.equals("") && getLabelNo != null) {
                        getParamDetails(getLabelNo);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the label field is emptied, so the export check stops at the
                // label step.
                editPopLabel.setText("");
            }
        });
    }

    /**
     * Posts the lot id and rebuilds the sample spinner from the response. The background thread
     * only builds the request and hands it to the RequestHandler queue; the response arrives later
     * through the listener. Exceptions while building or queueing are swallowed.
     */
    private void getSampleNo(String lotId) {
        final String getLotId = lotId;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is the configured prefix with the action path appended as is.
                    String insertUrl = getGSetIp + "lop/labResultAction.htm?action=getSampleNoByLotIdMobile";
                    // User name and access office come from preferences and are sent as
                    // defaultUser and companyId with every request of this chain.
                    final String getUserId = (SharedPrefManager.getInstance(context)).getUserName();
                    final String getCompId = (SharedPrefManager.getInstance(context)).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, insertUrl,
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {
                                    // Dismisses the progress dialog opened by viewJobStatusForm, on
                                    // success and on error alike.
                                    ProgressHelper.dismissDialog();
                                    try {
                                        // The response must be a JSON array of objects with
                                        // comboId and comboText. Anything else throws
                                        // JSONException, which is ignored and leaves the spinner's
                                        // earlier contents in place.
                                        JSONArray jsonArray0 = new JSONArray(response);
                                        resultSampleNo = null;
                                        listSampleNo.clear();
                                        // The placeholder at index 0 has an empty comboId and
                                        // keeps the JSON list and the text list in step; for
                                        // example a response with two samples yields three entries
                                        // in each.
                                        String sampleStr = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Sample No\"}]";
                                        JSONArray jsonArrSample = new JSONArray(sampleStr);
                                        resultSampleNo = jsonArrSample;
                                        listSampleNo.add("Select Sample No");

                                        for (int i = 0; i < jsonArray0.length(); i++) {
                                            JSONObject comboObject = (JSONObject) jsonArray0.get(i);
                                            JSONObject mObject = jsonArray0.getJSONObject(i);
                                            // Each object is appended whole, so the listener can
                                            // later read its comboId by spinner position.
                                            resultSampleNo.put(mObject);

                                            String id = comboObject.getString("comboId");
                                            // The display text is comboText trimmed. getString
                                            // throws if comboText or comboId is missing, which
                                            // ends the loop in the ignored catch before the
                                            // adapter is set.
                                            String name = comboObject.getString("comboText").trim();

                                            listSampleNo.add(name);
                                        }

                                        // Always true because of the placeholder, so an adapter is
                                        // set even for an empty response, leaving only the
                                        // placeholder to pick.
                                        if (listSampleNo.size() > 0) {
                                            ArrayAdapter<String> data_adapter;
                                            // The closed spinner uses the app's spinner_textbox
                                            // layout, while the drop-down uses the platform's
                                            // simple item layout.
                                            data_adapter = new ArrayAdapter<String>(context, R.layout.spinner_textbox, listSampleNo);
                                            data_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerPopSampleNo.setAdapter(data_adapter);
                                            spinnerPopSampleNo.setElevation(0);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            params.put("defaultUser", getUserId);
                            params.put("companyId", getCompId);
                            params.put("lotId", getLotId);

                            return params;
                        }
                    };

                    // Each attempt waits up to 20000 ms, with Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Same pattern as getSampleNo, but for the labels of one sample. Unlike getSampleNo, it opens
     * its own progress dialog before starting and closes it on success, on a parse failure and on
     * a network error alike.
     */
    private void getLabelNo(String sampleNo) {
        final String getSampleNo = sampleNo;
        ProgressHelper.showDialog(context, "Fetching data...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String insertUrl = getGSetIp + "lop/labResultAction.htm?action=getSampleNoByLabelIdMobile";
                    final String getUserId = (SharedPrefManager.getInstance(context)).getUserName();
                    final String getCompId = (SharedPrefManager.getInstance(context)).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, insertUrl,
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        // resultLabelNo is replaced rather than appended to, so
                                        // labels from an earlier sample never remain.
                                        JSONArray jsonArray0 = new JSONArray(response);
                                        resultLabelNo = null;
                                        listLabelNo.clear();
                                        // Placeholder object with an empty comboId at index 0. The
                                        // listener reads only its comboId, while the spinner shows
                                        // the text added to listLabelNo.
                                        String sampleStr = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Sample No\"}]";
                                        JSONArray jsonArrSample = new JSONArray(sampleStr);
                                        resultLabelNo = jsonArrSample;
                                        listLabelNo.add("Select Label No");

                                        for (int i = 0; i < jsonArray0.length(); i++) {
                                            JSONObject comboObject = (JSONObject) jsonArray0.get(i);
                                            JSONObject mObject = jsonArray0.getJSONObject(i);
                                            // Kept in step with listLabelNo, so position n means
                                            // the same label in both.
                                            resultLabelNo.put(mObject);

                                            String id = comboObject.getString("comboId");
                                            String name = comboObject.getString("comboText").trim();

                                            listLabelNo.add(name);
                                        }

                                        if (listLabelNo.size() > 0) {
                                            ArrayAdapter<String> data_adapter;
                                            data_adapter = new ArrayAdapter<String>(context, R.layout.spinner_textbox, listLabelNo);
                                            data_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerPopLabel.setAdapter(data_adapter);
                                            spinnerPopLabel.setElevation(0);
                                        }

                                        // Dismissed only after the adapter is set, so the spinner
                                        // is already filled when the progress dialog goes away.
                                        ProgressHelper.dismissDialog();
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            params.put("defaultUser", getUserId);
                            params.put("companyId", getCompId);
                            params.put("sampleNo", getSampleNo);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches the parameter results for one label, keeps the raw array for export and draws the
     * cards. The label listener has already cleared both tables before this runs, so the new cards
     * go into empty tables.
     */
    private void getParamDetails(String labelNo) {
        final String getLabelNo = labelNo;
        ProgressHelper.showDialog(context, "Fetching data...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String insertUrl = getGSetIp + "lop/labResultAction.htm?action=getLabParamDetailsMobile";
                    final String getUserId = (SharedPrefManager.getInstance(context)).getUserName();
                    final String getCompId = (SharedPrefManager.getInstance(context)).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, insertUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    ProgressHelper.dismissDialog();
                                    try {
                                        JSONArray jsonArray0 = new JSONArray(response);
                                        // Stored even when empty, while the flag below stays 0;
                                        // for example a response of [] keeps export at "No Result
                                        // Found" and draws nothing.
                                        holdParamDtlsArr = jsonArray0;

                                        if (holdParamDtlsArr.length()>0) {  //Report Check
                                            chkParaDtls = 1;
                                        }

                                        // paramTableMaster is reached only with at least one
                                        // entry, which it needs to have a group to close after its
                                        // last row.
                                        if (jsonArray0.length() > 0) {
                                            paramTableMaster(jsonArray0);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            params.put("defaultUser", getUserId);
                            params.put("companyId", getCompId);
                            params.put("labelNo", getLabelNo);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Draws one card per raw result row, with no grouping: name, unit, then value and test count
     * on one line. Type "P" goes to the physical table and any other type to the chemical table;
     * the first row's processDt fills the process date.
     */
    private void paramTableMasterOLd(JSONArray paramResultDtls) {
        // Widths come from the screen width in pixels: paddingBoxPixel is the width minus 180, and
        // k is the width minus a fifth of it. For example 1080 px gives 900 and 1080 minus 216,
        // that is 864. Math.round of a float already returns an int, and the String round trip
        // turns it back into the same int.
        final float widthPix = context.getResources().getDisplayMetrics().widthPixels;
        int paddingBoxPixel = Math.round(widthPix) - 180;

        int f = Integer.parseInt(String.valueOf(Math.round(widthPix/5)));
        int k = Math.round(widthPix - f);

        try {
            for (int i = 0; i < paramResultDtls.length(); i++) {
                JSONObject returnObj = (JSONObject) paramResultDtls.get(i);

                String paramName = returnObj.getString("paramNm");
                String paramValue = returnObj.getString("pVal");
                String paramUom = returnObj.getString("uomNm");
                String processDate = returnObj.getString("processDt");
                String paramRowCount = returnObj.getString("testFlag");
                String paramType = returnObj.getString("paramType");

                // Only the first row sets the process date; dates on later rows are not shown.
                if (i == 0) {
                    editPopProcessDt.setText(processDate);
                }

                if (paramType.equals("P")) {
                    TableRow row0 = new TableRow(context);
                    row0.setPadding(0, 0, 0, 0);
                    row0.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    // The card's minimum width k leaves a fifth of the screen unused, while each
                    // line inside has at least paddingBoxPixel.
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout0.addView(textView15);

                    LinearLayout linearLayout1 = new LinearLayout(context);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout1.setMinimumWidth(paddingBoxPixel);

                    TextView textView18 = new TextView(context);
                    textView18.setPadding(10, 0, 0, 0);
                    textView18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView18.setText("Uom :");
                    textView18.setTextSize(12);
                    textView18.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView18.setTypeface(textView18.getTypeface(), Typeface.BOLD);
                    linearLayout1.addView(textView18);

                    TextView textView19 = new TextView(context);
                    textView19.setPadding(10, 0, 0, 0);
                    textView19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView19.setText(paramUom);
                    textView19.setTextSize(12);
                    textView19.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout1.addView(textView19);

                    LinearLayout linearLayout2 = new LinearLayout(context);
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout2.setMinimumWidth(paddingBoxPixel);

                    TextView textView20 = new TextView(context);
                    textView20.setPadding(10, 0, 0, 5);
                    textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView20.setText("Value :");
                    textView20.setTextSize(12);
                    textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                    linearLayout2.addView(textView20);

                    TextView textView21 = new TextView(context);
                    textView21.setPadding(10, 0, 0, 5);
                    textView21.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView21.setText(paramValue);
                    textView21.setTextSize(12);
                    textView21.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout2.addView(textView21);

                    TextView textView24 = new TextView(context);
                    // The larger left padding of 30 separates the test count from the value on the
                    // same line.
                    textView24.setPadding(30, 0, 0, 5);
                    textView24.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView24.setText("Test Count :");
                    textView24.setTextSize(12);
                    textView24.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView24.setTypeface(textView24.getTypeface(), Typeface.BOLD);
                    linearLayout2.addView(textView24);

                    TextView textView25 = new TextView(context);
                    textView25.setPadding(10, 0, 0, 5);
                    textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView25.setText(paramRowCount);
                    textView25.setTextSize(12);
                    textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                    linearLayout2.addView(textView25);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);
                    alwaysBlockDetailsWorkShop.addView(linearLayout1);
                    alwaysBlockDetailsWorkShop.addView(linearLayout2);
                    row0.addView(alwaysBlockDetailsWorkShop);
                    tblPhysicalParamList.addView(row0);
                } else {
                    TableRow row = new TableRow(context);
                    row.setPadding(0, 0, 0, 0);
                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout0.addView(textView15);

                    LinearLayout linearLayout1 = new LinearLayout(context);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout1.setMinimumWidth(paddingBoxPixel);

                    TextView textView18 = new TextView(context);
                    textView18.setPadding(10, 0, 0, 0);
                    textView18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView18.setText("Uom :");
                    textView18.setTextSize(12);
                    textView18.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView18.setTypeface(textView18.getTypeface(), Typeface.BOLD);
                    linearLayout1.addView(textView18);

                    TextView textView19 = new TextView(context);
                    textView19.setPadding(10, 0, 0, 0);
                    textView19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView19.setText(paramUom);
                    textView19.setTextSize(12);
                    textView19.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout1.addView(textView19);

                    LinearLayout linearLayout2 = new LinearLayout(context);
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout2.setMinimumWidth(paddingBoxPixel);

                    TextView textView20 = new TextView(context);
                    textView20.setPadding(10, 0, 0, 5);
                    textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView20.setText("Value :");
                    textView20.setTextSize(12);
                    textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                    linearLayout2.addView(textView20);

                    TextView textView21 = new TextView(context);
                    textView21.setPadding(10, 0, 0, 5);
                    textView21.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView21.setText(paramValue);
                    textView21.setTextSize(12);
                    textView21.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout2.addView(textView21);

                    TextView textView24 = new TextView(context);
                    textView24.setPadding(30, 0, 0, 5);
                    textView24.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView24.setText("Test Count :");
                    textView24.setTextSize(12);
                    textView24.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView24.setTypeface(textView24.getTypeface(), Typeface.BOLD);
                    linearLayout2.addView(textView24);

                    TextView textView25 = new TextView(context);
                    textView25.setPadding(10, 0, 0, 5);
                    textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView25.setText(paramRowCount);
                    textView25.setTextSize(12);
                    textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                    linearLayout2.addView(textView25);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);
                    alwaysBlockDetailsWorkShop.addView(linearLayout1);
                    alwaysBlockDetailsWorkShop.addView(linearLayout2);
                    row.addView(alwaysBlockDetailsWorkShop);
                    tblChemicalParamList.addView(row);
                }
            }
        } catch (JSONException e) {
            // A JSON error on any row stops drawing at that row; cards already added stay in the
            // tables.
            e.printStackTrace();
        }
    }

    /**
     * Groups consecutive rows by parameter name in the same way as paramTableMaster, then draws
     * one card per group. Each card shows the name and unit once, followed by one "Value / Test
     * Count" line per grouped reading.
     */
    private void paramTableMasterOld1(JSONArray paramResultDtls)
    {
        JSONArray mMArr = new JSONArray();

        String holdPrevParam = "";
        JSONObject mObjPD = null;
        JSONArray mArrPD = null;

        // consecutive rows of the same parameter are grouped into one entry with their values in "rDtls"
        for (int i = 0; ; i++) {
            try {
                if (i >= paramResultDtls.length()) {
                    mObjPD.put("rDtls", mArrPD);
                    mMArr.put(mObjPD);
                    break;
                }
                JSONObject returnObj = (JSONObject) paramResultDtls.get(i);

                String paramName = returnObj.getString("paramNm");
                String paramUom = returnObj.getString("uomNm");
                String processDate = returnObj.getString("processDt");
                String paramType = returnObj.getString("paramType");
                String pValue = returnObj.getString("pVal");
                String pTestCount = returnObj.getString("testFlag");

                if(paramName.equals(holdPrevParam))
                {
                    JSONObject mObjPDR = new JSONObject();
                    mObjPDR.put("pVal", pValue);
                    mObjPDR.put("testFlag", pTestCount);

                    mArrPD.put(mObjPDR);
                }
                else
                {
                    // Before a new group opens, the previous one is closed and added, except on
                    // the first row, where no group is open yet.
                    if(holdPrevParam!="" && mArrPD.length()>0)
                    {
                        mObjPD.put("rDtls",mArrPD);
                        mMArr.put(mObjPD);
                    }
                    mObjPD = new JSONObject();

                    mObjPD.put("paramName", paramName);
                    mObjPD.put("processDt", processDate);
                    mObjPD.put("paramType", paramType);
                    mObjPD.put("uomNm", paramUom);

                    mArrPD = new JSONArray();

                    JSONObject mObjPDR = new JSONObject();
                    mObjPDR.put("pVal", pValue);
                    mObjPDR.put("testFlag", pTestCount);

                    mArrPD.put(mObjPDR);

                    holdPrevParam = paramName;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        final float widthPix = context.getResources().getDisplayMetrics().widthPixels;
        int paddingBoxPixel = Math.round(widthPix) - 180;

        int f = Integer.parseInt(String.valueOf(Math.round(widthPix/5)));
        int k = Math.round(widthPix - f);

        try {
            for (int m = 0; m < mMArr.length(); m++) {
                JSONObject returnObj = (JSONObject) mMArr.get(m);

                String paramName = returnObj.getString("paramName");
                String processDate = returnObj.getString("processDt");
                String paramType = returnObj.getString("paramType");
                String paramUom = returnObj.getString("uomNm");
                JSONArray paramDtlsArr = new JSONArray(returnObj.getString("rDtls"));

                if (m == 0) {
                    editPopProcessDt.setText(processDate);
                }

                if (paramType.equals("P")) {
                    TableRow row0 = new TableRow(context);
                    row0.setPadding(0, 0, 0, 0);
                    row0.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText3));
                    linearLayout0.addView(textView15);

                    LinearLayout linearLayout1 = new LinearLayout(context);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout1.setMinimumWidth(paddingBoxPixel);

                    TextView textView18 = new TextView(context);
                    textView18.setPadding(10, 0, 0, 0);
                    textView18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView18.setText("Uom :");
                    textView18.setTextSize(12);
                    textView18.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView18.setTypeface(textView18.getTypeface(), Typeface.BOLD);
                    linearLayout1.addView(textView18);

                    TextView textView19 = new TextView(context);
                    textView19.setPadding(10, 0, 0, 0);
                    textView19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView19.setText(paramUom);
                    textView19.setTextSize(12);
                    textView19.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout1.addView(textView19);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);
                    alwaysBlockDetailsWorkShop.addView(linearLayout1);

                    for (int j = 0; j < paramDtlsArr.length(); j++)
                    {
                        JSONObject returnObj1 = (JSONObject) paramDtlsArr.get(j);

                        String paramValue = returnObj1.getString("pVal");
                        String paramRowCount = returnObj1.getString("testFlag");

                        LinearLayout linearLayout2 = new LinearLayout(context);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout2.setMinimumWidth(paddingBoxPixel);

                        TextView textView20 = new TextView(context);
                        textView20.setPadding(10, 0, 0, 5);
                        textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView20.setText("Value :");
                        textView20.setTextSize(12);
                        textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView20);

                        TextView textView21 = new TextView(context);
                        textView21.setPadding(10, 0, 0, 5);
                        textView21.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
                        textView21.setText(paramValue);
                        textView21.setTextSize(12);
                        textView21.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        linearLayout2.addView(textView21);

                        TextView textView24 = new TextView(context);
                        textView24.setPadding(30, 0, 0, 5);
                        textView24.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView24.setText("Test Count :");
                        textView24.setTextSize(12);
                        textView24.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView24.setTypeface(textView24.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView24);

                        TextView textView25 = new TextView(context);
                        textView25.setPadding(10, 0, 0, 5);
                        textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                        textView25.setText(paramRowCount);
                        textView25.setTextSize(12);
                        textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                        linearLayout2.addView(textView25);

                        alwaysBlockDetailsWorkShop.addView(linearLayout2);
                    }

                    row0.addView(alwaysBlockDetailsWorkShop);
                    tblPhysicalParamList.addView(row0);
                }
                else
                {
                    TableRow row = new TableRow(context);
                    row.setPadding(0, 0, 0, 0);
                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText3));
                    linearLayout0.addView(textView15);

                    LinearLayout linearLayout1 = new LinearLayout(context);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout1.setMinimumWidth(paddingBoxPixel);

                    TextView textView18 = new TextView(context);
                    textView18.setPadding(10, 0, 0, 0);
                    textView18.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView18.setText("Uom :");
                    textView18.setTextSize(12);
                    textView18.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView18.setTypeface(textView18.getTypeface(), Typeface.BOLD);
                    linearLayout1.addView(textView18);

                    TextView textView19 = new TextView(context);
                    textView19.setPadding(10, 0, 0, 0);
                    textView19.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView19.setText(paramUom);
                    textView19.setTextSize(12);
                    textView19.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    linearLayout1.addView(textView19);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);
                    alwaysBlockDetailsWorkShop.addView(linearLayout1);

                    for (int j = 0; j < paramDtlsArr.length(); j++)
                    {
                        JSONObject returnObj1 = (JSONObject) paramDtlsArr.get(j);

                        String paramValue = returnObj1.getString("pVal");
                        String paramRowCount = returnObj1.getString("testFlag");

                        LinearLayout linearLayout2 = new LinearLayout(context);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout2.setMinimumWidth(paddingBoxPixel);

                        TextView textView20 = new TextView(context);
                        textView20.setPadding(10, 0, 0, 5);
                        textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView20.setText("Value :");
                        textView20.setTextSize(12);
                        textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView20);

                        TextView textView21 = new TextView(context);
                        textView21.setPadding(10, 0, 0, 5);
                        textView21.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
                        textView21.setText(paramValue);
                        textView21.setTextSize(12);
                        textView21.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        linearLayout2.addView(textView21);

                        TextView textView24 = new TextView(context);
                        textView24.setPadding(30, 0, 0, 5);
                        textView24.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView24.setText("Test Count :");
                        textView24.setTextSize(12);
                        textView24.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView24.setTypeface(textView24.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView24);

                        TextView textView25 = new TextView(context);
                        textView25.setPadding(10, 0, 0, 5);
                        textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                        textView25.setText(paramRowCount);
                        textView25.setTextSize(12);
                        textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                        linearLayout2.addView(textView25);

                        alwaysBlockDetailsWorkShop.addView(linearLayout2);
                    }

                    row.addView(alwaysBlockDetailsWorkShop);
                    tblChemicalParamList.addView(row);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups runs of consecutive rows that share a parameter name: rows A, A, B become group A
     * with two readings and group B with one, while A, B, A gives three groups. Each group takes
     * processDt, paramType and uomNm from its first row. Each group then becomes one card, in the
     * physical table for type "P" or the chemical table otherwise, with the name on top and, for
     * each reading, a "Test Count" line followed by a "Uom / Value" line.
     */
    private void paramTableMaster(JSONArray paramResultDtls)
    {
        JSONArray mMArr = new JSONArray();

        String holdPrevParam = "";
        JSONObject mObjPD = null;
        JSONArray mArrPD = null;

        // consecutive rows of the same parameter are grouped into one entry with their values in "rDtls"
        for (int i = 0; ; i++) {
            try {
                // The loop header has no bound; this branch runs once i passes the last row and
                // adds the final open group. It needs at least one row, which getParamDetails
                // ensures before calling.
                if (i >= paramResultDtls.length()) {
                    mObjPD.put("rDtls", mArrPD);
                    mMArr.put(mObjPD);
                    break;
                }
                JSONObject returnObj = (JSONObject) paramResultDtls.get(i);

                String paramName = returnObj.getString("paramNm");
                String paramUom = returnObj.getString("uomNm");
                String processDate = returnObj.getString("processDt");
                String paramType = returnObj.getString("paramType");
                String pValue = returnObj.getString("pVal");
                String pTestCount = returnObj.getString("testFlag");

                // A row with the same name as the open group adds only its value and test count;
                // its own unit, type and date are not kept.
                if(paramName.equals(holdPrevParam))
                {
                    JSONObject mObjPDR = new JSONObject();
                    mObjPDR.put("pVal", pValue);
                    mObjPDR.put("testFlag", pTestCount);

                    mArrPD.put(mObjPDR);
                }
                else
                {
                    // Before a new group opens, the previous one is closed and added to mMArr,
                    // except on the first row, where no group exists yet.
                    if(holdPrevParam!="" && mArrPD.length()>0)
                    {
                        mObjPD.put("rDtls",mArrPD);
                        mMArr.put(mObjPD);
                    }
                    mObjPD = new JSONObject();

                    mObjPD.put("paramName", paramName);
                    mObjPD.put("processDt", processDate);
                    mObjPD.put("paramType", paramType);
                    mObjPD.put("uomNm", paramUom);

                    mArrPD = new JSONArray();

                    JSONObject mObjPDR = new JSONObject();
                    mObjPDR.put("pVal", pValue);
                    mObjPDR.put("testFlag", pTestCount);

                    mArrPD.put(mObjPDR);

                    // Tracks the open group's name for the comparison on the next row.
                    holdPrevParam = paramName;
                }

            } catch (JSONException e) {
                // A JSON error, such as a missing key, ends grouping at that row. Groups closed so
                // far are still drawn below, but the group that was open is not added.
                e.printStackTrace();
                break;
            }
        }

        // Same width derivation as the other drawing methods: for a 1080 px screen, lines get a
        // minimum of 900 px and cards a minimum of 864 px.
        final float widthPix = context.getResources().getDisplayMetrics().widthPixels;
        int paddingBoxPixel = Math.round(widthPix) - 180;

        int f = Integer.parseInt(String.valueOf(Math.round(widthPix/5)));
        int k = Math.round(widthPix - f);

        try {
            for (int m = 0; m < mMArr.length(); m++) {
                JSONObject returnObj = (JSONObject) mMArr.get(m);

                String paramName = returnObj.getString("paramName");
                String processDate = returnObj.getString("processDt");
                String paramType = returnObj.getString("paramType");
                String paramUom = returnObj.getString("uomNm");
                // rDtls is read back as its JSON text and parsed into a new array, so the loop
                // below works on a copy of the readings.
                JSONArray paramDtlsArr = new JSONArray(returnObj.getString("rDtls"));

                // Only the first group sets the dialog's process date, and the export header later
                // reads that field.
                if (m == 0) {
                    editPopProcessDt.setText(processDate);
                }

                // "P" chooses the physical table; every other type value, including "C", goes to
                // the chemical table.
                if (paramType.equals("P")) {
                    TableRow row0 = new TableRow(context);
                    row0.setPadding(0, 0, 0, 0);
                    row0.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText3));
                    // Bold is applied on top of textView14's typeface, so the name matches its
                    // label's font.
                    textView15.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView15);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);

                    // Each reading adds two lines, so a group with three readings gets six lines
                    // under its name.
                    for (int j = 0; j < paramDtlsArr.length(); j++)
                    {
                        JSONObject returnObj1 = (JSONObject) paramDtlsArr.get(j);

                        String paramValue = returnObj1.getString("pVal");
                        String paramRowCount = returnObj1.getString("testFlag");

                        LinearLayout linearLayout2 = new LinearLayout(context);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout2.setMinimumWidth(paddingBoxPixel);

                        TextView textView20 = new TextView(context);
                        textView20.setPadding(10, 0, 0, 5);
                        textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView20.setText("Test Count :");
                        textView20.setTextSize(12);
                        textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView20);

                        TextView textView25 = new TextView(context);
                        textView25.setPadding(10, 0, 0, 5);
                        textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                        textView25.setText(paramRowCount);
                        textView25.setTextSize(12);
                        textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                        linearLayout2.addView(textView25);

                        LinearLayout linearLayout3 = new LinearLayout(context);
                        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout3.setMinimumWidth(paddingBoxPixel);

                        TextView textView26 = new TextView(context);
                        // The larger left padding of 40 sets the "Uom" line apart from the "Test
                        // Count" line above it.
                        textView26.setPadding(40, 0, 0, 0);
                        textView26.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView26.setText("Uom :");
                        textView26.setTextSize(12);
                        textView26.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView26.setTypeface(textView26.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView26);

                        TextView textView27 = new TextView(context);
                        textView27.setPadding(10, 0, 0, 0);
                        // The unit gets a fixed 200 px width so the "Value" labels of all readings
                        // line up, whatever the length of the unit text.
                        textView27.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.MATCH_PARENT));
                        textView27.setText(paramUom);
                        textView27.setTextSize(12);
                        textView27.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        linearLayout3.addView(textView27);


                        TextView textView22 = new TextView(context);
                        textView22.setPadding(10, 0, 0, 5);
                        textView22.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView22.setText("Value :");
                        textView22.setTextSize(12);
                        textView22.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView22.setTypeface(textView22.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView22);

                        TextView textView23 = new TextView(context);
                        textView23.setPadding(10, 0, 0, 5);
                        textView23.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView23.setText(paramValue);
                        textView23.setTextSize(12);
                        textView23.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        textView23.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView23);

                        alwaysBlockDetailsWorkShop.addView(linearLayout2);
                        alwaysBlockDetailsWorkShop.addView(linearLayout3);
                    }

                    row0.addView(alwaysBlockDetailsWorkShop);
                    tblPhysicalParamList.addView(row0);
                }
                else
                {
                    // Same layout as the physical branch; only the target table differs.
                    TableRow row = new TableRow(context);
                    row.setPadding(0, 0, 0, 0);
                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); // TableLayout is the parent view

                    LinearLayout alwaysBlockDetailsWorkShop = new LinearLayout(context);
                    alwaysBlockDetailsWorkShop.setBackgroundResource(R.drawable.shadow);
                    alwaysBlockDetailsWorkShop.setOrientation(LinearLayout.VERTICAL);
                    alwaysBlockDetailsWorkShop.setMinimumWidth(k);

                    LinearLayout linearLayout0 = new LinearLayout(context);
                    linearLayout0.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout0.setMinimumWidth(paddingBoxPixel);

                    TextView textView14 = new TextView(context);
                    textView14.setPadding(10, 0, 0, 0);
                    textView14.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textView14.setText("Param Name :");
                    textView14.setTextSize(12);
                    textView14.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    textView14.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView14);

                    TextView textView15 = new TextView(context);
                    textView15.setPadding(10, 0, 0, 0);
                    textView15.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textView15.setText(paramName);
                    textView15.setTextSize(12);
                    textView15.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText3));
                    textView15.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                    linearLayout0.addView(textView15);

                    alwaysBlockDetailsWorkShop.addView(linearLayout0);

                    for (int j = 0; j < paramDtlsArr.length(); j++)
                    {
                        JSONObject returnObj1 = (JSONObject) paramDtlsArr.get(j);

                        String paramValue = returnObj1.getString("pVal");
                        String paramRowCount = returnObj1.getString("testFlag");

                        LinearLayout linearLayout2 = new LinearLayout(context);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout2.setMinimumWidth(paddingBoxPixel);

                        TextView textView20 = new TextView(context);
                        textView20.setPadding(10, 0, 0, 5);
                        textView20.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView20.setText("Test Count :");
                        textView20.setTextSize(12);
                        textView20.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView20.setTypeface(textView20.getTypeface(), Typeface.BOLD);
                        linearLayout2.addView(textView20);

                        TextView textView25 = new TextView(context);
                        textView25.setPadding(10, 0, 0, 5);
                        textView25.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                        textView25.setText(paramRowCount);
                        textView25.setTextSize(12);
                        textView25.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText4));
                        linearLayout2.addView(textView25);

                        LinearLayout linearLayout3 = new LinearLayout(context);
                        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout3.setMinimumWidth(paddingBoxPixel);

                        TextView textView26 = new TextView(context);
                        textView26.setPadding(40, 0, 0, 0);
                        textView26.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView26.setText("Uom :");
                        textView26.setTextSize(12);
                        textView26.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView26.setTypeface(textView26.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView26);

                        TextView textView27 = new TextView(context);
                        textView27.setPadding(10, 0, 0, 0);
                        textView27.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.MATCH_PARENT));
                        textView27.setText(paramUom);
                        textView27.setTextSize(12);
                        textView27.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        linearLayout3.addView(textView27);


                        TextView textView22 = new TextView(context);
                        textView22.setPadding(10, 0, 0, 5);
                        textView22.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView22.setText("Value :");
                        textView22.setTextSize(12);
                        textView22.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                        textView22.setTypeface(textView22.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView22);

                        TextView textView23 = new TextView(context);
                        textView23.setPadding(10, 0, 0, 5);
                        textView23.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView23.setText(paramValue);
                        textView23.setTextSize(12);
                        textView23.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        textView23.setTypeface(textView14.getTypeface(), Typeface.BOLD);
                        linearLayout3.addView(textView23);

                        alwaysBlockDetailsWorkShop.addView(linearLayout2);
                        alwaysBlockDetailsWorkShop.addView(linearLayout3);
                    }

                    row.addView(alwaysBlockDetailsWorkShop);
                    tblChemicalParamList.addView(row);
                }
            }
        } catch (JSONException e) {
            // A JSON error while drawing stops at that group; cards already added stay in the
            // tables.
            e.printStackTrace();
        }
    }



    /**
     * Writes a single sheet: four labelled header rows taken from the dialog's text fields, a
     * blank row, a column heading row, then one row per raw result entry. The report uses the
     * ungrouped array, so repeated readings of a parameter appear as separate rows. It then saves
     * the workbook to Downloads/LOP and starts a viewer through a FileProvider URI.
     */
    private void exportReport(String filename, JSONArray jsonArray)
    {
        // Header values come from the dialog fields, so they match what the user sees: the lot
        // number, the chosen sample and label comboIds and the first group's process date.
        String getLotNo = editPopLotNo.getText().toString();
        String getSampleNo = editPopSampleNo.getText().toString();
        String getLabelNo = editPopLabel.getText().toString();
        String getProcessDate = editPopProcessDt.getText().toString();

        Workbook mWorkbook = new XSSFWorkbook();

        // One shared style, white text on a solid black fill with thin white borders, is applied
        // to the header and heading cells; data cells keep the default style.
        CellStyle mCellStyle = mWorkbook.createCellStyle();
        mCellStyle.setFillForegroundColor(IndexedColors.BLACK.getIndex());
        mCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        Font mFont = mWorkbook.createFont();
        mFont.setColor(IndexedColors.WHITE.getIndex());
        mCellStyle.setFont(mFont);
        mCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        mCellStyle.setBottomBorderColor(IndexedColors.WHITE.getIndex());
        mCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        mCellStyle.setLeftBorderColor(IndexedColors.WHITE.getIndex());
        mCellStyle.setBorderRight(CellStyle.BORDER_THIN);
        mCellStyle.setRightBorderColor(IndexedColors.WHITE.getIndex());
        mCellStyle.setBorderTop(CellStyle.BORDER_THIN);
        mCellStyle.setTopBorderColor(IndexedColors.WHITE.getIndex());

        Sheet mSheet = mWorkbook.createSheet("Report List");

        Row mHeaderRow = mSheet.createRow(0);
        Cell mHCell0 = mHeaderRow.createCell(0);
        mHCell0.setCellValue("LOT NO");
        mHCell0.setCellStyle(mCellStyle);
        Cell mHCell0V = mHeaderRow.createCell(1);
        mHCell0V.setCellValue(getLotNo);
        mHCell0V.setCellStyle(mCellStyle);
        // The value cell is merged across columns 1 to 4 of its row, so it spans the width of the
        // data table below.
        mSheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 4));

        Row mHeaderRow1 = mSheet.createRow(1);
        Cell mHCell1 = mHeaderRow1.createCell(0);
        mHCell1.setCellValue("SAMPLE NO");
        mHCell1.setCellStyle(mCellStyle);
        Cell mHCell1V = mHeaderRow1.createCell(1);
        mHCell1V.setCellValue(getSampleNo);
        mHCell1V.setCellStyle(mCellStyle);
        mSheet.addMergedRegion(new CellRangeAddress(1, 1, 1, 4));

        Row mHeaderRow2 = mSheet.createRow(2);
        Cell mHCell2 = mHeaderRow2.createCell(0);
        mHCell2.setCellValue("LABEL NO");
        mHCell2.setCellStyle(mCellStyle);
        Cell mHCell2V = mHeaderRow2.createCell(1);
        mHCell2V.setCellValue(getLabelNo);
        mHCell2V.setCellStyle(mCellStyle);
        mSheet.addMergedRegion(new CellRangeAddress(2, 2, 1, 4));

        Row mHeaderRow3 = mSheet.createRow(3);
        Cell mHCell3 = mHeaderRow3.createCell(0);
        mHCell3.setCellValue("PROCESS DATE");
        mHCell3.setCellStyle(mCellStyle);
        Cell mHCell3V = mHeaderRow3.createCell(1);
        mHCell3V.setCellValue(getProcessDate);
        mHCell3V.setCellStyle(mCellStyle);
        mSheet.addMergedRegion(new CellRangeAddress(3, 3, 1, 4));

        // Row 4 stays blank as a separator, and the column headings go in row 5.
        Row mHeaderRow4 = mSheet.createRow(4);
        Cell mHCell4 = mHeaderRow4.createCell(0);
        mHCell4.setCellValue("");

        Row mHeaderRow5 = mSheet.createRow(5);
        Cell mHCell5 = mHeaderRow5.createCell(0);
        mHCell5.setCellValue("PARAMETER TYPE");
        mHCell5.setCellStyle(mCellStyle);
        Cell mHCell6 = mHeaderRow5.createCell(1);
        mHCell6.setCellValue("PARAMETER NAME");
        mHCell6.setCellStyle(mCellStyle);
        Cell mHCell7 = mHeaderRow5.createCell(2);
        mHCell7.setCellValue("UOM");
        mHCell7.setCellStyle(mCellStyle);
        Cell mHCell8 = mHeaderRow5.createCell(3);
        mHCell8.setCellValue("VALUE");
        mHCell8.setCellStyle(mCellStyle);
        Cell mHCell9 = mHeaderRow5.createCell(4);
        mHCell9.setCellValue("TEST COUNT");
        mHCell9.setCellStyle(mCellStyle);

        // Data rows start at row 6: entry 0 goes to row 6 and entry 3 to row 9.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject returnObj = jsonArray.getJSONObject(i);
                String paramType = "Physical";
                // optString returns an empty string for a missing key, so a missing or unknown
                // type is written as Physical; only "C" becomes Chemical.
                if (returnObj.optString("paramType").toString().equals("C")) {
                    paramType = "Chemical";
                }
                String paramName = returnObj.optString("paramNm").toString();
                String paramUom = returnObj.optString("uomNm").toString();
                String paramValue = returnObj.optString("pVal").toString();
                String paramRowCount = returnObj.optString("testFlag").toString();

                Row mDataRow = mSheet.createRow(i + 6);
                mDataRow.createCell(0).setCellValue(paramType);
                mDataRow.createCell(1).setCellValue(paramName);
                mDataRow.createCell(2).setCellValue(paramUom);
                mDataRow.createCell(3).setCellValue(paramValue);
                mDataRow.createCell(4).setCellValue(paramRowCount);
            } catch (JSONException e) {
                // getJSONObject throws when an entry is not an object, before that entry's row is
                // created, so the row stays empty and the remaining entries are still written.
                e.printStackTrace();
            }
        }

        // The target folder is LOP under the public Downloads directory; mkdirs creates it
        // together with any missing parents on the first export.
        File mFileLoc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LOP");
        File mFileGal = null;
        // Both branches create the same file. createNewFile returns false without error when the
        // name already exists, and an IOException there is only logged, so any write problem
        // surfaces at the stream below.
        if (!mFileLoc.exists()) {
            mFileLoc.mkdirs();
            mFileGal = new File(mFileLoc, filename);
            try {
                mFileGal.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mFileGal = new File(mFileLoc, filename);
            try {
                mFileGal.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The progress dialog is closed before writing, so the write and the viewer launch run
        // with no progress shown.
        ProgressHelper.dismissDialog();
        try {
            // The whole workbook is serialized in one call. An IOException here skips the viewer
            // launch; the stream is closed either way.
            try (FileOutputStream mFileOut = new FileOutputStream(mFileGal)) {
                mWorkbook.write(mFileOut);
            }

            // The viewer is started only when the path is a regular file after the write.
            if (mFileGal.isFile()) {
                // The authority is the package name plus ".provider"; FileProvider.getUriForFile
                // throws IllegalArgumentException if no provider with that authority covers the
                // LOP folder.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", mFileGal);
                {
                    try
                    {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setDataAndType(uri, "application/vnd.ms-excel");
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The read grant lets the receiving app open the content URI without
                        // storage access of its own.
                        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(mIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // When no app can handle the type the launch fails quietly, and the file
                        // stays in the folder.
                        ProgressHelper.dismissDialog();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException, for example when the folder could not be created, is caught
            // before the general IOException; both only dismiss the progress dialog and log.
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        } catch (IOException e) {
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        }
    }
}
