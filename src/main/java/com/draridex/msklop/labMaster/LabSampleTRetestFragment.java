/*
 * Runs a lab retest screen with two parts: a search panel that lists matching records page by page
 * in a RecyclerView, and a form dialog where the user picks a lot, sample and label, ticks test
 * parameters and posts them with the saveRetestMobile action. Every server call is a Volley POST
 * built inside a new background thread against the base address held in SharedPrefManager. A
 * progress dialog is shown before each call and dismissed in its callbacks. Dropdown data lives in
 * paired fields: a JSONArray whose index 0 is a placeholder row and a String list whose index 0 is
 * the matching prompt, so a spinner position indexes straight into the array. Choosing a level
 * clears every level below it and fetches the next, ending in a checkbox table whose ticked ids
 * are sent on save.
 */
package com.draridex.msklop.labMaster;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.adapter.labAdapter.LabSampleTRetestAdapter;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.paginator.labPaginator.LabSampleTRetestPaginator;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup runs from onCreateView through initialization, which wires listeners and starts the
 * commodity group fetch. The search panel and the form dialog then share the same JSON and list
 * fields.
 */
public class LabSampleTRetestFragment extends Fragment {
    TextView txtOffice;
    /**
     * Hidden text views that hold the comboId of the current selection at each level. Later
     * fetches and validation read the id from these views, not from the spinners, and an empty
     * string means nothing real is selected.
     */
    TextView editAddCommIdGrp,editAddCommId,editAddLotNoId,editAddSampleId,editAddLabelId,editAddProcessId,textViewCommodityGrp,textViewCommodity;
    RecyclerView rv;
    /**
     * Full result of the last search, kept so the next and previous buttons can cut pages from it
     * without another request.
     */
    JSONArray jsonArraySearchData;
    /**
     * Each array pairs index for index with the list of the same suffix on the next line. Element
     * 0 is always a placeholder with an empty comboId, and element i+1 is server row i.
     */
    private JSONArray resultCommodityGrp, resultLot, resultSample, resultLabel, resultCommodityAdd, resultCommodity;
    /**
     * Spinner display texts. Index 0 is the prompt ("Select ...") and index i+1 is the trimmed
     * comboText of server row i. The adapters are built over these lists, so clearing and
     * refilling them must keep them aligned with the arrays above.
     */
    private ArrayList<String> listCommodityGrp, listLot, listSample, listLabel, listCommodityAdd, listCommodity;
    /**
     * Cuts the page for currentPage out of jsonArraySearchData. Its item counts feed totalPages
     * after a search.
     */
    LabSampleTRetestPaginator p = new LabSampleTRetestPaginator();
    /**
     * Zero-based index of the last page, and the index of the page now shown. The search button
     * resets currentPage to 0, and the next and previous buttons move it by one.
     */
    private int totalPages = 0;
    private int currentPage = 0;
    /**
     * Base address that every endpoint path ("lop/...") is appended to directly.
     */
    String getGSetIp = "";
    /**
     * Checkboxes of the current parameter table, in the order rows were added. It is rebuilt for
     * each label and read by submitRetest.
     */
    List<CheckBox> paramCheckbox = null;
    Button btnPopCancel,btnRetest,btnPopSave,prevBtn,nextBtn,btn_Reset,btn_search,btnClose;
    /**
     * Permission flags parsed from the retest permission string. Of these, edit decides whether
     * the form's save button shows.
     */
    int viewe,add,edit,del;
    EditText editSampleNo, editMemoCode, editLotNo;
    Button editFromDt,editToDt;
    TableLayout tblPhysicalParamList,tblChemicalParamList;
    LinearLayout linearLayoutPhysical,linearLayoutChemical;
    TextView textPhysicalArrow,textChemicalArrow;
    /**
     * Spinners with Add in the name live in the form dialog and are rebound each time it opens.
     * The other two belong to the search panel.
     */
    Spinner spinnerAddCommGrp,spinnerAddComm,spinnerAddLotNo,spinnerAddSample,spinnerAddLabel,spinnerCommodityGrp,spinnerCommodity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired before the login check, so the commodity group request
        // is already queued even when a login screen follows.
        View v = inflater.inflate(R.layout.fragment_lab_sample_tretest, container, false);
        initialization(v);
        // When the user is not logged in, LoginActivity is started, but this view is still
        // returned and stays behind it.
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
        return v;
    }
    public void initialization(View v)
    {
        // Reread on every setup, so a changed server address takes effect the next time the screen
        // is built.
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        editSampleNo = v.findViewById(R.id.editSampleNo);
        editMemoCode = v.findViewById(R.id.editMemoCode);
        btn_search = v.findViewById(R.id.btn_search);
        txtOffice = v.findViewById(R.id.txtOffice);
        rv = (RecyclerView) v.findViewById(R.id.rv);
        nextBtn = v.findViewById(R.id.nextBtn);
        prevBtn = v.findViewById(R.id.prevBtn);
        btn_Reset = v.findViewById(R.id.btn_Reset);
        btnRetest = v.findViewById(R.id.btnRetest);
        // Paging stays off until a search returns enough rows. The response handler in
        // getSearchData decides when to enable next.
        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        listCommodityGrp = new ArrayList<>(); listCommodity = new ArrayList<>(); listCommodityAdd = new ArrayList<>();
        spinnerCommodityGrp = (Spinner) v.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) v.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp = (TextView) v.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = (TextView) v.findViewById(R.id.textViewCommodity);
        editLotNo = v.findViewById(R.id.editLotNo);
        editFromDt = v.findViewById(R.id.editFromDt);
        editToDt = v.findViewById(R.id.editToDt);

        // Shown only when an office name is stored and non-empty. Otherwise the text from the
        // layout stays.
        if (SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")) {
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }

        // All four flags default to 0 before parsing, so the fields are not left with values from
        // an earlier setup.
        viewe = 0;add = 0;edit = 0;del = 0;
        String perm = SharedPrefManager.getInstance(getContext()).getPermRetest();
        // The stored string is pipe-separated in the order edit|add|view|delete. For example
        // "1|0|1|0" gives edit=1, add=0, viewe=1, del=0. Fewer than four parts, or a part that is
        // not an integer, throws here.
        String[] permPList = perm.split("\\|");
        edit = Integer.parseInt(permPList[0]);
        add = Integer.parseInt(permPList[1]);
        viewe = Integer.parseInt(permPList[2]);
        del = Integer.parseInt(permPList[3]);
        // Listeners go on before the first adapters are attached, so the spinners' initial
        // selection events reach them. At that point resultCommodityGrp is still null, the lookup
        // throws, and the listener's catch leaves the id fields empty.
        onClick();onListener();
        // Each spinner gets a one-item prompt list so it shows something while the group fetch is
        // still in flight.
        listCommodityGrp.add("Select Commodity");
        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(spinnerArrayAdapter);
            spinnerCommodityGrp.setElevation(0);
        }
        listCommodity.add("Select Material");
        if (listCommodity.size() > 0) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(spinnerArrayAdapter);
            spinnerCommodity.setElevation(0);
        }
        // The group list is requested last, once both spinners have listeners and adapters. Its
        // response replaces the prompt-only adapter.
        getCommodityGrp();
    }
    public void onClick()
    {
        // The from-date button opens a date picker and writes the chosen date back as its own
        // label.
        editFromDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The picker opens on today's date each time, not on the date already shown on the
                // button.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create the DatePickerDialog instance
                DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Log.e("Date Selected","Month: "+selectedMonth+" Day: "+selectedDay+" Year: "+selectedYear);
                        // DatePicker months are zero-based, so 1 is added. For example, day 7 of
                        // the first month arrives as selectedMonth 0, becomes mm 1 and is padded
                        // to "01".
                        int mm = selectedMonth+1; String dtM ="";String dd = "";
                        // 0 plus a String is string concatenation, so 0 + "1" yields "01".
                        // Two-digit values skip the pad.
                        if(mm<10) { dtM = 0+String.valueOf(mm); } else { dtM = String.valueOf(mm); }
                        if(selectedDay<10) { dd = 0+String.valueOf(selectedDay); } else { dd = String.valueOf(selectedDay); }
                        // Written as dd/MM/yyyy, so day 7 of the first month becomes "07/01/"
                        // followed by the year.
                        editFromDt.setText(dd+"/"+dtM+"/"+selectedYear);
                    }
                }, year, month, day);
                // Set dialog title
                datePicker.setTitle("Select date");
                datePicker.show();
            }
        });
        // Same picker as the from date, writing into the to-date button instead.
        editToDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create the DatePickerDialog instance
                DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Log.e("Date Selected","Month: "+selectedMonth+" Day: "+selectedDay+" Year: "+selectedYear);
                        int mm = selectedMonth+1; String dtM ="";String dd = "";
                        if(mm<10) { dtM = 0+String.valueOf(mm); } else { dtM = String.valueOf(mm); }
                        if(selectedDay<10) { dd = 0+String.valueOf(selectedDay); } else { dd = String.valueOf(selectedDay); }
                        // Formatted exactly like the from date, so both buttons hold text in the
                        // same dd/MM/yyyy shape.
                        editToDt.setText(dd+"/"+dtM+"/"+selectedYear);
                    }
                }, year, month, day);
                datePicker.setTitle("Select date");
                datePicker.show();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from hiding the keyboard is swallowed inside keyboardHide, so the
                // search always proceeds.
                keyboardHide();
                // Reset before the request, because the response handler builds the first page
                // from currentPage.
                currentPage = 0;
                // Returns at once. The list is filled later by the request's response handler, and
                // validation toasts fire here if group or material is missing.
                getSearchData();
                // The boolean result is not used. The call only asks for storage access, one
                // permission per press, after the search has been started.
                checkPermission(getContext());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No bounds check here. toggleButtons and the search handler disable next on the
                // last page, which keeps currentPage within 0..totalPages.
                currentPage += 1;
                // Each page gets a fresh adapter built from the cached search array, so paging
                // makes no network call.
                rv.setAdapter(new LabSampleTRetestAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of next. Previous is disabled on page 0, so currentPage does not go below
                // zero.
                currentPage -= 1;
                rv.setAdapter(new LabSampleTRetestAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });
        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the filter inputs and puts both spinners back on their prompt rows. The
                // listed results, the cached array and the paging state stay as they were.
                editSampleNo.setText("");editLotNo.setText("");editFromDt.setText("");editToDt.setText("");
                textViewCommodityGrp.setText("");spinnerCommodityGrp.setSelection(0);textViewCommodity.setText("");spinnerCommodity.setSelection(0);
            }
        });
        btnRetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form dialog. Each press builds a new dialog and rebinds the dialog
                // fields.
                viewRetestForm();
            }
        });
    }
    /**
     * Sets which paging buttons are active and gives the disabled one the greyed drawable. The
     * last-page test runs first, so with totalPages 0 and currentPage 0 the first branch is taken.
     * For totalPages 2: page 0 enables next only, page 1 enables both, and page 2 enables previous
     * only.
     */
    private void toggleButtons() {
        if(currentPage==totalPages) { prevBtn.setEnabled(true); nextBtn.setEnabled(false);prevBtn.setBackgroundResource(R.drawable.gradient_button);nextBtn.setBackgroundResource(R.drawable.gradient_button_disa); }
        else if(currentPage==0) { prevBtn.setEnabled(false); nextBtn.setEnabled(true);prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);nextBtn.setBackgroundResource(R.drawable.gradient_button); }
        else if(currentPage>=1 && currentPage<=totalPages) { prevBtn.setEnabled(true); nextBtn.setEnabled(true);prevBtn.setBackgroundResource(R.drawable.gradient_button);nextBtn.setBackgroundResource(R.drawable.gradient_button); }
    }
    private void keyboardHide() {
        try {
            // Both getActivity() and getCurrentFocus() can be null, for example with no focused
            // view. The resulting exception lands in the empty catch below.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex) { }
    }
    public void onListener()
    {
        // Selecting a group stores its id, resets the material spinner to its prompt and fetches
        // that group's materials.
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The spinner position is used directly as the array index. This works because
                    // element 0 of resultCommodityGrp is the placeholder that matches the prompt
                    // at list index 0.
                    JSONObject jsonObject = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    // The prompt row has an empty comboId, so choosing "Select Commodity" clears
                    // the stored group id.
                    textViewCommodityGrp.setText(jsonObject.getString("comboId"));
                    // Material is reset to a one-row placeholder pair so index 0 stays valid in
                    // the material listener before the new fetch returns.
                    resultCommodity = null;
                    listCommodity.clear();
                    JSONArray jsonArray1 = null;
                    String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]";
                    jsonArray1 = new JSONArray(jsonString);
                    resultCommodity = jsonArray1;
                    listCommodity.add("Select Material");
                    if (listCommodity.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(spinnerArrayAdapter);
                        spinnerCommodity.setElevation(0);
                    }
                    // Only a real group id triggers the material fetch. The placeholder's empty id
                    // stops here, which leaves material on its prompt.
                    String commGrpId = textViewCommodityGrp.getText().toString();
                    if (!commGrpId.equals("") && commGrpId != null) {
                        getCommodity();
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                // Clears the material id, not the group id, when the group spinner loses its
                // selection.
                textViewCommodity.setText("");

            }
        });
        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Same index mapping as the group list: position 0 is the placeholder with an
                    // empty id, and position n is server row n-1. It throws while resultCommodity
                    // is null, and the catch ignores that.
                    JSONObject jsonObject = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    // Ends the chain for the search panel. getSearchData reads this id as commId.
                    textViewCommodity.setText(jsonObject.getString("comboId"));

                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                textViewCommodity.setText("");

            }
        });
    }
    /**
     * Loads commodity groups for the current user and office, then rebuilds resultCommodityGrp and
     * listCommodityGrp. The form dialog reuses both, so they serve both parts of the screen.
     */
    private void getCommodityGrp() {
        // Shown before the thread starts, and dismissed in the response and error handlers.
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String url = getGSetIp+"lop/commonJson.htm?action=getCommodityGrpByUserMobile";
                try {
                    // User name and office are read on the worker thread and captured as finals
                    // for getParams, which Volley calls when it builds the request body.
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        // The dialog is dismissed first, so it closes even when
                                        // the fragment has detached and the rest of the handler is
                                        // skipped.
                                        if (getContext() == null) return;
                                        // If the body is not a JSON array, this throws before
                                        // anything is cleared, so the earlier group list stays in
                                        // place.
                                        JSONArray respObj = new JSONArray(result);
                                        resultCommodityGrp = null;
                                        listCommodityGrp.clear();
                                        JSONArray jsonArray = null;
                                        // Placeholder row for index 0 with an empty comboId,
                                        // paired with the prompt added to the list just below.
                                        String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]";
                                        jsonArray = new JSONArray(jsonString);
                                        resultCommodityGrp = jsonArray;
                                        listCommodityGrp.add("Select Commodity");
                                        // Each server row is appended to both structures in the
                                        // same step, keeping indexes aligned. For example, two
                                        // rows returned give three entries in each: prompt, row 0,
                                        // row 1. Picking position 2 then reads row 1's comboId.
                                        for (int j = 0; j < respObj.length(); j++) {
                                            JSONObject jA = (JSONObject) respObj.get(j);
                                            resultCommodityGrp.put(respObj.getJSONObject(j));
                                            String comboId = jA.getString("comboId");
                                            // Only the display text is trimmed. The stored JSON
                                            // row keeps the server's comboText unchanged.
                                            String comboText = jA.getString("comboText").trim();
                                            listCommodityGrp.add(comboText);
                                        }
                                        if (listCommodityGrp.size() > 0) {
                                            // A new adapter replaces the old one, so the spinner
                                            // shows the rebuilt list from position 0.
                                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodityGrp.setAdapter(spinnerArrayAdapter);
                                            spinnerCommodityGrp.setElevation(0);
                                        }
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network or server error the old list stays, and the
                                    // user gets a retry toast only while the fragment is still
                                    // attached.
                                    ProgressHelper.dismissDialog();
                                    if (getContext() == null) return;
                                    Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);
                            params.put("companyId", companyId);
                            return params;
                        }
                    };
                    // 20-second initial timeout, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Sent through the shared queue in RequestHandler, not one made here, so this
                    // thread only builds and enqueues the request.
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }
    /**
     * Loads the materials of the group held in textViewCommodityGrp and rebuilds the search
     * panel's material spinner and resultCommodity.
     */
    private void getCommodity() {
        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        Thread thread = new Thread(new Runnable() {
            public void run() {

                String url = getGSetIp +"lop/commonJson.htm?action=getCommodityByUserMobile";
                try {
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                        // The group id is read from the hidden view when the thread runs, so it
                        // reflects the selection at that moment.
                        final String commGrpId = textViewCommodityGrp.getText().toString();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            ProgressHelper.dismissDialog();
                                            if (getContext() == null) return;
                                            JSONArray respObj = new JSONArray(result);
                                            resultCommodity = null;
                                            listCommodity.clear();
                                            JSONArray jsonArray = null;
                                            // The placeholder JSON text differs from the prompt
                                            // added below, but only its empty comboId is ever
                                            // read.
                                            String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]";
                                            jsonArray = new JSONArray(jsonString);
                                            resultCommodity = jsonArray;
                                            listCommodity.add("Select Material");
                                            // Same pairing loop as the group fetch. Position n on
                                            // the material spinner reads server row n-1.
                                            for (int j = 0; j < respObj.length(); j++) {
                                                JSONObject jA = (JSONObject) respObj.get(j);
                                                resultCommodity.put(respObj.getJSONObject(j));
                                                String comboId = jA.getString("comboId");
                                                String comboText = jA.getString("comboText").trim();
                                                listCommodity.add(comboText);
                                            }
                                            if (listCommodity.size() > 0) {
                                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerCommodity.setAdapter(spinnerArrayAdapter);
                                                spinnerCommodity.setElevation(0);
                                            }
                                        } catch (JSONException e) {
                                            ProgressHelper.dismissDialog();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    // Errors only close the progress dialog. The material spinner
                                    // keeps the one-row placeholder set by the group listener.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("defaultUser", defaultUser);
                                params.put("commGrpId", commGrpId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }
    /**
     * Same endpoint as getCommodity, but driven by the dialog's group id. It fills spinnerAddComm
     * and resultCommodityAdd, leaving the search panel's material list untouched.
     */
    private void getCommodityAdd() {
        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        Thread thread = new Thread(new Runnable() {
            public void run()
            {
                String url = getGSetIp +"lop/commonJson.htm?action=getCommodityByUserMobile";
                try {
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                        // Group id set by the dialog's group listener just before this call.
                        final String commGrpId = editAddCommIdGrp.getText().toString();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            ProgressHelper.dismissDialog();
                                            if (getContext() == null) return;
                                            JSONArray respObj = new JSONArray(result);
                                            resultCommodityAdd = null;
                                            listCommodityAdd.clear();
                                            JSONArray jsonArray = null;
                                            // Index 0 is the placeholder with an empty comboId, so
                                            // the dialog's material listener skips the lot fetch
                                            // for the prompt row.
                                            String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]";
                                            jsonArray = new JSONArray(jsonString);
                                            resultCommodityAdd = jsonArray;
                                            listCommodityAdd.add("Select Material");
                                            for (int j = 0; j < respObj.length(); j++) {
                                                JSONObject jA = (JSONObject) respObj.get(j);
                                                resultCommodityAdd.put(respObj.getJSONObject(j));
                                                String comboId = jA.getString("comboId");
                                                String comboText = jA.getString("comboText").trim();
                                                listCommodityAdd.add(comboText);
                                            }
                                            if (listCommodityAdd.size() > 0) {
                                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityAdd);
                                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                // Setting the adapter resets the material spinner,
                                                // and its listener then clears the lot, sample and
                                                // label levels below it.
                                                spinnerAddComm.setAdapter(spinnerArrayAdapter);
                                                spinnerAddComm.setElevation(0);
                                            }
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
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("defaultUser", defaultUser);
                                params.put("commGrpId", commGrpId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }
    /**
     * Registers a notification channel with the given id, name and importance and with badges
     * enabled. NotificationChannel needs Android 8.0 (API 26) or later.
     */
    void makeNotificationChannel(String id, String name,int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
    /**
     * Request codes passed to requestPermissions. The platform hands them back in the permission
     * result callback so the answer can be matched to its request.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE  = 123;
    /**
     * Checks write access first, then read access. When the first missing permission is found, it
     * issues a request for that one alone and returns false at once. It returns true only when
     * both are already granted. The context must be an Activity because of the casts below.
     */
    public static boolean checkPermission(final Context context){
        if (ContextCompat.checkSelfPermission(context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            // The same request is issued whether or not the platform says a rationale is due, so
            // no explanation is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // Returning here means a second missing permission is asked for only on a later call.
            return false;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        }
        // Reached only when both storage permissions are already granted.
        return true;
    }
    /**
     * Validates that a group and a material are chosen and that a session is stored. It then posts
     * the lot, sample, office and material filters and shows the first page of results. Paging
     * state is set in the response handler.
     */
    private void getSearchData() {

        // All filter values are read and trimmed on the calling thread before the worker starts.
        // The group id is used only for the check below and is not sent.
        final String lotNo = editLotNo.getText().toString().trim();
        final String sampleNo = editSampleNo.getText().toString().trim();
        final String commGrpId = textViewCommodityGrp.getText().toString().trim();
        final String commId = textViewCommodity.getText().toString().trim();
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

        // Both ids must be non-empty and not "0". The prompt rows carry an empty id, so leaving
        // either spinner on its prompt fails here with the matching toast.
        if (!commGrpId.equals("") && !commGrpId.equals("0")) {
            if (!commId.equals("") && !commId.equals("0")) {
                // Both the stored token and the user name must be present. Otherwise the user is
                // sent to LogoutFragment instead of making the call.
                if (SharedPrefManager.getInstance(getContext()).getUserToken() != null && SharedPrefManager.getInstance(getContext()).getUserName() != null) {
                    ProgressHelper.showDialog(getContext(), "Fetching Data...");
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                String url = getGSetIp + "lop/labRetestAction.htm?action=getLabRetestDetailsMobile";
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        ProgressHelper.dismissDialog();
                                        try {
                                            JSONArray jsonArray = new JSONArray(result);
                                            jsonArraySearchData = jsonArray;
                                            // Fewer than 6 rows disables both paging buttons. Six
                                            // or more enables next only, because the first page is
                                            // shown.
                                            if(jsonArraySearchData.length()<6) { prevBtn.setEnabled(false); nextBtn.setEnabled(false);prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);nextBtn.setBackgroundResource(R.drawable.gradient_button_disa); }
                                            else { prevBtn.setEnabled(false); nextBtn.setEnabled(true);prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);nextBtn.setBackgroundResource(R.drawable.gradient_button); }

                                            // Builds the page for currentPage, which the search
                                            // button set to 0.
                                            rv.setAdapter(new LabSampleTRetestAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));
                                            // Last page index from the paginator's counts, read
                                            // after generatePage has run. For example, 12 items at
                                            // 5 per page give (12 - 1) / 5 = 2, so pages 0, 1 and
                                            // 2.
                                            totalPages = (p.TOTAL_NUM_ITEMS - 1) / p.ITEMS_PER_PAGE;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("lotNo", lotNo);
                                        params.put("sampleNo", sampleNo);
                                        params.put("companyId", companyId);
                                        params.put("commId", commId);
                                        return params;
                                    }
                                };
                                // The search gets a 50-second initial timeout, longer than the 20
                                // seconds used for the dropdown lookups.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                            } catch (Exception e) {
                            }
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
                    // A missing token or user name replaces the current screen in
                    // nav_host_fragment with the logout screen.
                    getParentFragmentManager()
                            .beginTransaction()
                            .replace(R.id.nav_host_fragment, new LogoutFragment())
                            .commit();
                }
            } else {
                Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }
    }
    //V I E W  F O R M
    private void viewRetestForm() {

        // A new dialog is built on every press. initializationAdd rebinds all dialog fields to its
        // views, so later fetch callbacks write to this newest dialog.
        final Dialog viewDialog = new Dialog(getContext());
        viewDialog.setContentView(R.layout.pop_lab_sample_retest);
        viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back press and outside taps do not close it. Only Close, Cancel or a save that returns
        // "0" dismiss it.
        viewDialog.setCancelable(false);
        // Views are wired and listeners attached before show, so the first selection events
        // already find them.
        initializationAdd(viewDialog);
        viewDialog.show();
    }
    private void initializationAdd(Dialog v)
    {
        // The base address is reread so the dialog's calls use the current stored address.
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        spinnerAddCommGrp = (Spinner) v.findViewById(R.id.spinnerAddCommGrp);
        spinnerAddComm = (Spinner) v.findViewById(R.id.spinnerAddComm);
        spinnerAddLotNo = (Spinner) v.findViewById(R.id.spinnerAddLotNo);
        spinnerAddSample = (Spinner) v.findViewById(R.id.spinnerAddSample);
        spinnerAddLabel = (Spinner) v.findViewById(R.id.spinnerAddLabel);
        editAddCommIdGrp = v.findViewById(R.id.editAddCommIdGrp);
        editAddCommId = v.findViewById(R.id.editAddCommId);
        editAddLotNoId = v.findViewById(R.id.editAddLotNoId);
        editAddSampleId = v.findViewById(R.id.editAddSampleId);
        editAddLabelId = v.findViewById(R.id.editAddLabelId);
        editAddProcessId = v.findViewById(R.id.editAddProcessId);

        textChemicalArrow = (TextView) v.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow = (TextView) v.findViewById(R.id.textPhysicalArrow);
        tblPhysicalParamList  = (TableLayout) v.findViewById(R.id.tblPhysicalParamList);
        tblChemicalParamList  = (TableLayout) v.findViewById(R.id.tblChemicalParamList);
        linearLayoutPhysical  = (LinearLayout) v.findViewById(R.id.linearLayoutPhysical);
        linearLayoutChemical  = (LinearLayout) v.findViewById(R.id.linearLayoutChemical);
        btnPopCancel = v.findViewById(R.id.btnPopCancel);
        btnClose = v.findViewById(R.id.btnClose);
        btnPopSave = v.findViewById(R.id.btnPopSave);

        // Without edit permission the save button is removed from the layout, so submitRetest
        // cannot be reached from this dialog.
        if(edit == 0) {
            btnPopSave.setVisibility(View.GONE);
        }

        // Lot, sample and label lists and the checkbox list start fresh for each dialog. The
        // material list is shared with getCommodityAdd and is not recreated.
        listLot = new ArrayList<>(); listSample = new ArrayList<>(); listLabel = new ArrayList<>(); paramCheckbox = new ArrayList<CheckBox>();
        // Listeners are attached before any adapter, so the selection events that follow
        // setAdapter run the reset logic.
        onListenerAdd();onClickAdd(v);
        // Reuses the group list already fetched for the search panel. Dialog group positions
        // therefore index into resultCommodityGrp, and if that fetch has not returned, only the
        // prompt is offered.
        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAddCommGrp.setAdapter(spinnerArrayAdapter);
            spinnerAddCommGrp.setElevation(0);
        }
        listCommodityAdd.add("Select Material");
        if (listCommodityAdd.size() > 0) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityAdd);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAddComm.setAdapter(spinnerArrayAdapter);
            spinnerAddComm.setElevation(0);
        }

    }
    /**
     * Wires the form's chain: group, then material, lot, sample, label and parameters. Each
     * listener stores the chosen id, clears the parameter table and every level below, then
     * fetches the next level only for a real id.
     */
    public void onListenerAdd()
    {
        spinnerAddCommGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // The group array is shared with the search panel, so position n reads the
                    // same row both spinners show.
                    JSONObject jsonObject = resultCommodityGrp.getJSONObject(position);
                    spinnerAddCommGrp.setBackgroundResource(R.drawable.textboxsys);
                    editAddCommIdGrp.setText(jsonObject.getString("comboId"));
                    String commGrpId = editAddCommIdGrp.getText().toString();
                    // Checkbox views and their list are cleared together so submitRetest never
                    // reads boxes from an earlier label.
                    tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
                    paramCheckbox.clear();
                    // The lower arrays are set to null, not seeded. A selection on those spinners
                    // before their fetch returns throws inside the listener, and the catch leaves
                    // their ids empty.
                    resultCommodityAdd = null;
                    listCommodityAdd.clear();
                    editAddCommId.setText("");
                    listCommodityAdd.add("Select Material");
                    if (listCommodityAdd.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityAdd);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddComm.setAdapter(spinnerArrayAdapter);
                        spinnerAddComm.setElevation(0);
                    }
                    // Lot, sample and label each get a prompt-only list and an empty id, so
                    // validation fails until the user picks them again.
                    resultLot = null;
                    listLot.clear();
                    editAddLotNoId.setText("");
                    listLot.add("Select Lot No");
                    if (listLot.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLot);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLotNo.setAdapter(spinnerArrayAdapter);
                        spinnerAddLotNo.setElevation(0);
                    }
                    resultSample = null;
                    listSample.clear();
                    editAddSampleId.setText("");
                    listSample.add("Select Sample");
                    if (listSample.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listSample);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddSample.setAdapter(spinnerArrayAdapter);
                        spinnerAddSample.setElevation(0);
                    }
                    resultLabel = null;
                    listLabel.clear();
                    editAddLabelId.setText("");
                    listLabel.add("Select Label No");
                    if (listLabel.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLabel);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLabel.setAdapter(spinnerArrayAdapter);
                        spinnerAddLabel.setElevation(0);
                    }
                    // Despite the name, this is the group id. A non-empty value starts the
                    // dialog's material fetch.
                    String commId = editAddCommIdGrp.getText().toString();
                    if (!commId.equals("") && commId != null) {
                        getCommodityAdd();
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                editAddCommId.setText("");
            }
        });
        spinnerAddComm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position n reads the material row that getCommodityAdd put at index n.
                    JSONObject jsonObject = resultCommodityAdd.getJSONObject(position);
                    spinnerAddComm.setBackgroundResource(R.drawable.textboxsys);
                    editAddCommId.setText(jsonObject.getString("comboId"));
                    String commId = editAddCommId.getText().toString();
                    // Material changes make any loaded parameters stale, so they are dropped here.
                    tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
                    paramCheckbox.clear();

                    resultLot = null;
                    listLot.clear();
                    editAddLotNoId.setText("");
                    listLot.add("Select Lot No");
                    if (listLot.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLot);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLotNo.setAdapter(spinnerArrayAdapter);
                        spinnerAddLotNo.setElevation(0);
                    }
                    resultSample = null;
                    listSample.clear();
                    editAddSampleId.setText("");
                    listSample.add("Select Sample");
                    if (listSample.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listSample);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddSample.setAdapter(spinnerArrayAdapter);
                        spinnerAddSample.setElevation(0);
                    }
                    resultLabel = null;
                    listLabel.clear();
                    editAddLabelId.setText("");
                    listLabel.add("Select Label No");
                    if (listLabel.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLabel);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLabel.setAdapter(spinnerArrayAdapter);
                        spinnerAddLabel.setElevation(0);
                    }



                    // Lots are requested only for a real material id: empty (the prompt row) and
                    // "0" are skipped.
                    if(!commId.equals("0") && !commId.equals("") && commId != null) { getLotList(commId); }

                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                editAddCommId.setText("");
            }
        });
        spinnerAddLotNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position n reads lot row n-1 from getLotList, offset by the placeholder at
                    // index 0.
                    JSONObject jsonObject = resultLot.getJSONObject(position);
                    spinnerAddLotNo.setBackgroundResource(R.drawable.textboxsys);
                    editAddLotNoId.setText(jsonObject.getString("comboId"));
                    String lotId = editAddLotNoId.getText().toString();
                    // The material id is read again so the sample fetch is scoped to both material
                    // and lot.
                    String commId = editAddCommId.getText().toString();
                    tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
                    paramCheckbox.clear();


                    resultSample = null;
                    listSample.clear();
                    editAddSampleId.setText("");
                    listSample.add("Select Sample");
                    if (listSample.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listSample);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddSample.setAdapter(spinnerArrayAdapter);
                        spinnerAddSample.setElevation(0);
                    }
                    resultLabel = null;
                    listLabel.clear();
                    editAddLabelId.setText("");
                    listLabel.add("Select Label No");
                    if (listLabel.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLabel);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLabel.setAdapter(spinnerArrayAdapter);
                        spinnerAddLabel.setElevation(0);
                    }

                    // A real lot id requests that lot's samples. The prompt row's empty id leaves
                    // the sample list on its prompt.
                    if(!lotId.equals("0") && !lotId.equals("") && lotId != null) { getSampleList(commId,lotId); }

                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                editAddLotNoId.setText("");
            }
        });
        spinnerAddSample.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position n reads sample row n-1 from getSampleList.
                    JSONObject jsonObject = resultSample.getJSONObject(position);
                    spinnerAddSample.setBackgroundResource(R.drawable.textboxsys);
                    editAddSampleId.setText(jsonObject.getString("comboId"));
                    String sampleNo = editAddSampleId.getText().toString();
                    String commId = editAddCommId.getText().toString();
                    tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
                    paramCheckbox.clear();

                    resultLabel = null;
                    listLabel.clear();
                    editAddLabelId.setText("");
                    listLabel.add("Select Label No");
                    if (listLabel.size() > 0) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLabel);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAddLabel.setAdapter(spinnerArrayAdapter);
                        spinnerAddLabel.setElevation(0);
                    }

                    // The sample's comboId is sent as sampleNo to fetch its labels, together with
                    // the material id.
                    if(!sampleNo.equals("0") && !sampleNo.equals("") && sampleNo != null) { getLabelList(commId,sampleNo); }

                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                editAddSampleId.setText("");
            }
        });
        spinnerAddLabel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Label rows are stored whole by getLabelList, so fields beyond comboId are
                    // available here.
                    JSONObject jsonObject = resultLabel.getJSONObject(position);
                    spinnerAddLabel.setBackgroundResource(R.drawable.textboxsys);
                    editAddLabelId.setText(jsonObject.getString("comboId"));
                    // Each label row carries processId (the placeholder none, which clears it). It
                    // is kept in a hidden field and sent on save.
                    editAddProcessId.setText(jsonObject.optString("processId"));
                    String labelNo = editAddLabelId.getText().toString();
                    String commId = editAddCommId.getText().toString();
                    tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
                    paramCheckbox.clear();
                    // Parameters load only for a real label id, and they always replace the table
                    // cleared just above.
                    if(!labelNo.equals("0") && !labelNo.equals("") && labelNo != null) { getParamList(commId,labelNo); }

                } catch (Exception e) {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Only the label id is cleared. processId keeps the value from the last selected
                // label.
                editAddLabelId.setText("");
            }
        });
    }
    /**
     * Handles the dialog's buttons: two section toggles, save, and two dismiss buttons.
     */
    public void onClickAdd(Dialog mainView)
    {
        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The physical section's visibility flips on each tap, and the arrow drawable
                // changes with it.
                if(linearLayoutPhysical.getVisibility() == View.GONE) { textPhysicalArrow.setBackgroundResource(R.drawable.downarr); linearLayoutPhysical.setVisibility(View.VISIBLE); }
                else { textPhysicalArrow.setBackgroundResource(R.drawable.uparr); linearLayoutPhysical.setVisibility(View.GONE); }
            }
        });
        textChemicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the chemical section.
                if(linearLayoutChemical.getVisibility() == View.GONE) { textChemicalArrow.setBackgroundResource(R.drawable.downarr); linearLayoutChemical.setVisibility(View.VISIBLE); }
                else { textChemicalArrow.setBackgroundResource(R.drawable.uparr); linearLayoutChemical.setVisibility(View.GONE); }
            }
        });
        btnPopSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Validation and the request both happen in submitRetest. A failed check
                    // leaves the dialog open.
                    submitRetest(mainView);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and Cancel both just dismiss. The dialog's fields stay bound until the
                // next dialog opens.
                mainView.dismiss();
            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.dismiss();
            }
        });
    }
    /**
     * Fetches the lots of a material for the office and rebuilds resultLot and listLot in the
     * placeholder-first layout.
     */
    private void getLotList(String commId) {
        ProgressHelper.showDialog(getContext(), "Fetching Data...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String url = getGSetIp +"lop/labRetestAction.htm?action=getAllLotDetailsMobile";
                try {
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            // Lots are parsed and refilled without a detach check.
                                            // The progress dialog is dismissed only after the
                                            // spinner has its new adapter.
                                            JSONArray respObj = new JSONArray(result);
                                            resultLot = null;
                                            listLot.clear();
                                            JSONArray jsonArray = null;
                                            // Placeholder row with an empty comboId at index 0,
                                            // matching the "Select Lot No" prompt.
                                            String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Lot No\"}]";
                                            jsonArray = new JSONArray(jsonString);
                                            resultLot = jsonArray;
                                            listLot.add("Select Lot No");
                                            // Each server row goes to index j+1 in both
                                            // structures, so two lots yield three spinner entries.
                                            for (int j = 0; j < respObj.length(); j++) {
                                                JSONObject jA = (JSONObject) respObj.get(j);
                                                resultLot.put(respObj.getJSONObject(j));
                                                String comboId = jA.getString("comboId");
                                                String comboText = jA.getString("comboText").trim();
                                                listLot.add(comboText);
                                            }
                                            if (listLot.size() > 0) {
                                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLot);
                                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerAddLotNo.setAdapter(spinnerArrayAdapter);
                                                spinnerAddLotNo.setElevation(0);
                                            }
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
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // Only material and office are sent for this lookup.
                                params.put("commId", commId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }
    /**
     * Fetches the samples in one lot of a material. It fills resultSample and listSample so sample
     * position n maps to server row n-1.
     */
    private void getSampleList(String commId,String lotId) {
        ProgressHelper.showDialog(getContext(), "Fetching Data...");
        Thread thread = new Thread(new Runnable() {
            public void run() {

                String url = getGSetIp +"lop/labRetestAction.htm?action=getAllSampleByLotMobile";
                try {

                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {

                                            JSONArray respObj = new JSONArray(result);
                                            resultSample = null;
                                            listSample.clear();
                                            JSONArray jsonArray = null;
                                            // The prompt here reads "Select Sample No", while the
                                            // dialog's reset uses "Select Sample". Either way
                                            // index 0 carries an empty id.
                                            String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Sample No\"}]";
                                            jsonArray = new JSONArray(jsonString);
                                            resultSample = jsonArray;
                                            listSample.add("Select Sample No");
                                            for (int j = 0; j < respObj.length(); j++) {
                                                JSONObject jA = (JSONObject) respObj.get(j);
                                                resultSample.put(respObj.getJSONObject(j));
                                                String comboId = jA.getString("comboId");
                                                String comboText = jA.getString("comboText").trim();
                                                listSample.add(comboText);
                                            }
                                            if (listSample.size() > 0) {
                                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listSample);
                                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerAddSample.setAdapter(spinnerArrayAdapter);
                                                spinnerAddSample.setElevation(0);
                                            }
                                            // Dismissed after the adapter swap, so the progress
                                            // stays up until the new samples show.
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
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // The lot, material and office ids are all sent for the sample
                                // lookup.
                                params.put("lotId", lotId);
                                params.put("commId", commId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }
    /**
     * Fetches the labels of one sample and rebuilds resultLabel and listLabel. Each full row is
     * stored, so the label listener can read its extra fields.
     */
    private void getLabelList(String commId,String sampleNo) {
        ProgressHelper.showDialog(getContext(), "Fetching Data...");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String url = getGSetIp +"lop/labRetestAction.htm?action=getAllLabelBySampleMobile";
                try {
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            JSONArray respObj = new JSONArray(result);
                                            resultLabel = null;
                                            listLabel.clear();
                                            JSONArray jsonArray = null;
                                            String jsonString = "[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Label No\"}]";
                                            jsonArray = new JSONArray(jsonString);
                                            resultLabel = jsonArray;
                                            listLabel.add("Select Label No");
                                            for (int j = 0; j < respObj.length(); j++) {
                                                JSONObject jA = (JSONObject) respObj.get(j);
                                                // Whole rows are kept, not just ids, because the
                                                // label listener reads more than comboId from them.
                                                resultLabel.put(respObj.getJSONObject(j));
                                                String comboId = jA.getString("comboId");
                                                String comboText = jA.getString("comboText").trim();
                                                listLabel.add(comboText);
                                            }
                                            if (listLabel.size() > 0) {
                                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listLabel);
                                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerAddLabel.setAdapter(spinnerArrayAdapter);
                                                spinnerAddLabel.setElevation(0);
                                            }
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
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // sampleNo carries the sample's comboId taken from the sample
                                // spinner.
                                params.put("sampleNo", sampleNo);
                                params.put("commId", commId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }
    /**
     * Fetches the parameters defined for a label. It renames the server fields into the shape
     * paramTableMaster reads and hands that array over to draw the checkbox rows.
     */
    private void getParamList(String commId,String labelNo) {
        ProgressHelper.showDialog(getContext(), "Fetching Data...");
        Thread thread = new Thread(new Runnable() {
            public void run() {

                String url = getGSetIp +"lop/labRetestAction.htm?action=getLabParamDetailsMobile";
                try {
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            JSONArray respObj = new JSONArray(result);
                                            // A new array is built rather than the response
                                            // reused, because the server's paramNm field becomes
                                            // paramName here.
                                            JSONArray jsonArray = new JSONArray();
                                            for (int j = 0; j < respObj.length(); j++) {
                                                // Each row has its own try, so one bad row is
                                                // skipped and the rest still render.
                                                try {
                                                    JSONObject jsonObject = respObj.getJSONObject(j);

                                                    // optString returns an empty string for a missing
                                                    // key, so every field below is a String even when
                                                    // the server omits it.
                                                    final String paramId = jsonObject.optString("paramId");
                                                    final String paramName = jsonObject.optString("paramNm");
                                                    final String cValue = jsonObject.optString("cValue");
                                                    final String pValue = jsonObject.optString("pValue");
                                                    final String checked = jsonObject.optString("checked");
                                                    final String paramType = jsonObject.optString("paramType");

                                                    // Create a new JSONObject with the desired keys
                                                    JSONObject newObject = new JSONObject();
                                                    newObject.put("paramName", paramName);
                                                    newObject.put("paramId", paramId);
                                                    newObject.put("pValue", pValue);
                                                    newObject.put("cValue", cValue);
                                                    newObject.put("paramType", paramType);
                                                    // Every box starts unticked. The server's checked
                                                    // value is read but not used to pre-tick anything.
                                                    newObject.put("checked", false);

                                                    jsonArray.put(newObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The tables were cleared by the label listener before
                                            // the call, so this only adds rows.
                                            paramTableMaster(jsonArray);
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
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("labelNo", labelNo);
                                params.put("commId", commId);
                                params.put("companyId", companyId);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }
    /**
     * Draws one row per parameter: a checkbox and a name label. Rows whose paramType is "P" go to
     * the physical table, and every other type goes to the chemical one. Each checkbox is also
     * added to paramCheckbox for saving.
     */
    private void paramTableMaster(JSONArray jsonArray) {

        float density        = getContext().getResources().getDisplayMetrics().density;
        float widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int width1    = Math.round(widthPixels/density);
        int width2    = Math.round(widthPixels);

        // Row width is the screen width in pixels minus 55. For example, a 1080-pixel-wide screen
        // gives rows 1025 pixels wide.
        String dispWidth = String.valueOf((width2-55));
        String phyWidth = String.valueOf(Math.round(widthPixels/4));

        int columnWidth = Integer.parseInt(dispWidth);
        int lblWidth = Integer.parseInt(phyWidth);
        int width3 = Math.round(widthPixels);

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String paramType = jsonObject.getString("paramType");
                final String paramValue = jsonObject.getString("cValue");
                final String paramValue1 = jsonObject.getString("pValue");
                final String paramLabel = jsonObject.getString("paramName");
                final String paramLabel1 = jsonObject.getString("paramId");

                // Only an exact "P" counts as physical. An empty or any other paramType lands in
                // the chemical table.
                if (paramType.equals("P")) {
                    TableRow tr = new TableRow(getContext());
                    tr.setPadding(0, 5, 0, 0);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams
                            (
                                    columnWidth,
                                    TableRow.LayoutParams.WRAP_CONTENT
                            );
                    tr.setLayoutParams(lp);
                    tr.setMinimumWidth(columnWidth);

                    LinearLayout row1 = new LinearLayout(getContext());
                    row1.setOrientation(LinearLayout.HORIZONTAL);
                    row1.setMinimumWidth(columnWidth);

                    // the checkbox text carries the parameter id read back on save
                    final CheckBox chkBtn = new CheckBox(getContext());
                    // The physical checkbox is 60 by 60 pixels, and the chemical one below is 80
                    // by 60.
                    chkBtn.setLayoutParams(new TableRow.LayoutParams(60, 60));
                    chkBtn.setText(paramLabel1);
                    // The id text is drawn in white on the checkbox.
                    chkBtn.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                    row1.addView(chkBtn);
                    // Checkboxes are appended in row order across both tables, so paramCheckbox
                    // mixes physical and chemical boxes.
                    paramCheckbox.add(chkBtn);

                    if (!paramValue.equals("") && paramValue != null) { paramValue1.equals(""); }
                    TextView paramLbl = new TextView(getContext());
                    paramLbl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    paramLbl.setPadding(10, 0, 0, 0);

                    // The visible name sits next to the checkbox in a black, 14sp TextView.
                    paramLbl.setText(paramLabel);
                    paramLbl.setTextSize(14);
                    paramLbl.setTextColor(getContext().getResources().getColor(R.color.colorBlack));
                    row1.addView(paramLbl);
                    tr.addView(row1);

                    // The row is added to the physical table, inside the collapsible physical
                    // section.
                    tblPhysicalParamList.addView(tr);
                } else {
                    TableRow tr = new TableRow(getContext());
                    tr.setPadding(0, 5, 0, 0);
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams
                            (
                                    columnWidth,
                                    TableRow.LayoutParams.WRAP_CONTENT
                            );
                    tr.setLayoutParams(lp);
                    tr.setMinimumWidth(columnWidth);

                    LinearLayout row1 = new LinearLayout(getContext());
                    row1.setOrientation(LinearLayout.HORIZONTAL);
                    row1.setMinimumWidth(columnWidth);

                    final CheckBox chkBtn = new CheckBox(getContext());
                    chkBtn.setLayoutParams(new TableRow.LayoutParams(80, 60));
                    // Same id-in-text scheme as the physical row, so submitRetest reads both
                    // tables the same way.
                    chkBtn.setText(paramLabel1);
                    chkBtn.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                    row1.addView(chkBtn);
                    paramCheckbox.add(chkBtn);

                    if (!paramValue.equals("") && paramValue != null) { paramValue1.equals(""); }
                    TextView paramLbl = new TextView(getContext());
                    paramLbl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    paramLbl.setPadding(10, 0, 0, 0);
                    paramLbl.setText(paramLabel);
                    paramLbl.setTextSize(14);
                    paramLbl.setTextColor(getContext().getResources().getColor(R.color.colorBlack));
                    row1.addView(paramLbl);
                    tr.addView(row1);

                    // Any non-"P" row is added to the chemical table.
                    tblChemicalParamList.addView(tr);

                }
            }


        } catch (JSONException e) {
            // A row missing one of the read keys throws, which stops the loop. Rows added before
            // it stay, and later rows are not drawn.
            e.printStackTrace();
        }

    }
    /**
     * Marks every empty lot, sample or label id with the error background, then shows one toast
     * for the first missing field in that order. It returns 1 if any is missing and 0 when all
     * three are set.
     */
    public int pageValidation1() {

        final String lotNo = editAddLotNoId.getText().toString().trim();
        final String sampleNo = editAddSampleId.getText().toString().trim();
        final String labelNo = editAddLabelId.getText().toString().trim();
        int count = 0;

        // Every empty field is highlighted, not just the first. For example, with a lot chosen but
        // no sample, both the sample and label spinners turn red.
        if(lotNo.equals("") || lotNo == null) {
            spinnerAddLotNo.setBackgroundResource(R.drawable.textboxvalid); spinnerAddLotNo.setPadding(0, 10,10,10);
        }
        if(sampleNo.equals("") || sampleNo == null) {
            spinnerAddSample.setBackgroundResource(R.drawable.textboxvalid); spinnerAddSample.setPadding(0, 10,10,10);
        }
        if(labelNo.equals("") || labelNo == null) {
            spinnerAddLabel.setBackgroundResource(R.drawable.textboxvalid); spinnerAddLabel.setPadding(0, 10,10,10);
        }

        // The nested checks mean only one toast appears. With lot and sample both empty, only
        // "Please select lot no" shows.
        if (!lotNo.equals("") && lotNo != null) {
            if (!sampleNo.equals("") && sampleNo != null) {
                if (!labelNo.equals("") && labelNo != null) {
                }  else { Toast.makeText(getContext(), "Please select label no", Toast.LENGTH_LONG).show(); count = 1;}
            } else { Toast.makeText(getContext(), "Please select sample no", Toast.LENGTH_LONG).show(); count = 1; }
        } else { Toast.makeText(getContext(), "Please select lot no", Toast.LENGTH_LONG).show(); count = 1;}

        // The caller adds this to its counter, so any non-zero result blocks the save.
        return count;
    }
    /**
     * Saves the form. It validates the ids, gathers the ticked parameter ids as JSON and posts
     * them with the session token. It then shows a message box chosen by the reply text.
     */
    public void submitRetest(Dialog mainView) {
        // Shown before any check, so every early exit below must dismiss it, and each branch does.
        ProgressHelper.showDialog(getContext(), "Saving Data...");

        int count = 0;
        // Validation runs before the checkbox count, so its toasts show even when nothing is
        // ticked.
        count = count + pageValidation1();
        JSONArray jsonParamList = new JSONArray();

        // The id is read back from the checkbox text. Unticked boxes are skipped, so the order
        // follows the table order.
        for (CheckBox checkBox : paramCheckbox) {
            if (checkBox.isChecked()) {
                String paraId = checkBox.getText().toString().trim();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("paraId", paraId);
                    jsonParamList.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // With nothing ticked the save just stops. No message is added beyond any toast from
        // validation.
        if (jsonParamList.length() == 0) {
            //Parameter Checked Validation
            ProgressHelper.dismissDialog();
        } else {
            // A count of 1 means an id was missing. The toast from pageValidation1 has already
            // told the user which one.
            if (count != 0) {
                //Data Input Validation
                ProgressHelper.dismissDialog();
            } else {
                // Every value is read on the calling thread before the worker starts and is
                // captured as a final for getParams.
                final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                final String token = SharedPrefManager.getInstance(getContext()).getUserToken();
                final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                final String lotId = editAddLotNoId.getText().toString().trim();
                final String processId = editAddProcessId.getText().toString().trim();
                final String sampleNo = editAddSampleId.getText().toString().trim();
                final String labelNo = editAddLabelId.getText().toString().trim();
                // Serialized list of ticked ids. For example, ticking boxes with ids "12" and "15"
                // sends [{"paraId":"12"},{"paraId":"15"}].
                final String paramList = jsonParamList.toString();

                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {

                        String url = getGSetIp +"lop/labRetestAction.htm?action=saveRetestMobile";
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String result) {
                                                ProgressHelper.dismissDialog();
                                                try {
                                                    // The reply is a bare status string. "0" means
                                                    // saved, "1" means not saved, "200" means session
                                                    // expired, and anything else is treated as an error.
                                                    if (result.equals("0")) {
                                                        // The dialog's ids and parameter table are cleared
                                                        // before the confirmation shows, so pressing save
                                                        // again fails validation.
                                                        clearAll();
                                                        final Dialog dialog1 = new Dialog(getContext());
                                                        dialog1.setContentView(R.layout.message_box);
                                                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        dialog1.setCancelable(false);
                                                        final Button button = (Button) dialog1.findViewById(R.id.btnOk);
                                                        TextView text = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                        TextView text1 = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                        text.setText("Data Saved Successfully...");
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                dialog1.dismiss();
                                                            }
                                                        });
                                                        dialog1.show();
                                                        // The form closes right after the confirmation
                                                        // opens, leaving only the message box on screen.
                                                        mainView.dismiss();
                                                    } else if(result.equals("1")) {
                                                        final Dialog dialog1 = new Dialog(getContext());
                                                        dialog1.setContentView(R.layout.message_box);
                                                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        dialog1.setCancelable(false);
                                                        final Button button = (Button) dialog1.findViewById(R.id.btnOk);
                                                        TextView text = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                        TextView text1 = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                        text.setText("Sorry..Try Again..");
                                                        text1.setText("");
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                dialog1.dismiss();
                                                            }
                                                        });
                                                        dialog1.show();
                                                    } else if(result.equals("200")) {
                                                        final Dialog dialog1 = new Dialog(getContext());
                                                        dialog1.setContentView(R.layout.message_box);
                                                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        dialog1.setCancelable(false);
                                                        final Button button = (Button) dialog1.findViewById(R.id.btnOk);
                                                        TextView text = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                        TextView text1 = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                        text.setText("Your session has expired!");
                                                        text1.setText("");
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                dialog1.dismiss();
                                                                getParentFragmentManager()
                                                                        .beginTransaction()
                                                                        .replace(R.id.nav_host_fragment, new LogoutFragment())
                                                                        .commit();
                                                            }
                                                        });
                                                        dialog1.show();
                                                    } else {
                                                        final Dialog dialog1 = new Dialog(getContext());
                                                        dialog1.setContentView(R.layout.message_box);
                                                        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        dialog1.setCancelable(false);
                                                        final Button button = (Button) dialog1.findViewById(R.id.btnOk);
                                                        TextView text = (TextView) dialog1.findViewById(R.id.txtMsg);
                                                        TextView text1 = (TextView) dialog1.findViewById(R.id.txtValShow);
                                                        text.setText("!Error occured");
                                                        text1.setText("");
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                dialog1.dismiss();
                                                            }
                                                        });
                                                        dialog1.show();

                                                    }
                                                } catch (Exception e) {
                                                    ProgressHelper.dismissDialog();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Network and server errors only close the progress
                                                // dialog. No message is shown, and the form keeps
                                                // its selections.
                                                ProgressHelper.dismissDialog();
                                            }
                                        }
                                ) {

                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("defaultUser", defaultUser);
                                        // The token goes with the save request, and a "200" reply
                                        // from the server triggers the session-expired path above.
                                        params.put("token", token);
                                        params.put("companyId", companyId);
                                        params.put("lotId", lotId);
                                        params.put("sampleNo", sampleNo);
                                        params.put("labelNo", labelNo);
                                        // The process id comes from the last label row chosen,
                                        // kept in its hidden field.
                                        params.put("processId", processId);
                                        params.put("paramList", paramList);

                                        return params;
                                    }
                                };
                                // 20-second initial timeout with Volley's default retries.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                        } catch (Exception e) {
                        }
                    }
                });
                thread.start();
            }
        }
    }
    /**
     * Clears the hidden lot, sample, label and process ids and removes the parameter rows and
     * their checkboxes. The spinners keep their displayed items.
     */
    private void clearAll()
    {
        editAddLotNoId.setText("");spinnerAddLotNo.setElevation(0);editAddSampleId.setText("");spinnerAddSample.setElevation(0);editAddLabelId.setText("");
        editAddProcessId.setText("");spinnerAddLabel.setElevation(0);tblPhysicalParamList.removeAllViews();tblChemicalParamList.removeAllViews();
        // Emptying the list matters, because submitRetest reads only paramCheckbox and stale boxes
        // would resend old ids.
        paramCheckbox.clear();
    }

}
