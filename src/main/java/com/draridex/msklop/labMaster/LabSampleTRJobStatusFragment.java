/*
 * Runs a lab sample search screen for the signed-in user's office. The user picks a commodity
 * group and a material from two spinners that are filled by server lookups, may enter a lot number
 * and a date range, and the matching samples come back as a JSON array shown one page at a time in
 * a RecyclerView. The chosen group and material ids are kept in two TextViews, which the material
 * lookup and the search read back, while two JSONArrays sit index for index beside the spinners'
 * label lists. Each lookup or search builds a Volley POST on a new thread, using the base address
 * and user fields from SharedPrefManager, with a progress dialog shown until the reply or error
 * arrives. Paging state is the current and last page index plus the stored result array, which the
 * next and previous buttons slice through the paginator.
 */
package com.draridex.msklop.labMaster;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.draridex.msklop.adapter.labAdapter.LabSampleTRJobStatusAdapter;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.model.labModel.LabSampleSearchDTO;
import com.draridex.msklop.paginator.labPaginator.LabSampleTRJobStatusPaginator;
import com.draridex.msklop.utils.RequestHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabSampleTRJobStatusFragment extends Fragment {

    /**
     * Request codes handed to requestPermissions by checkPermission; the host activity's
     * permission result callback gets them back and can tell the write request from the read
     * request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;
    RecyclerView rv;
    EditText editLotNo, editTextDateFrom, editTextTo;
    Button editFromDt, editToDt, btn_search;
    TextView txtOffice, textViewCommodityGrp, textViewCommodity;
    AutoCompleteTextView actvCustomer;
    Button nextBtn, prevBtn, btn_Reset;
    Spinner spinnerCommodityGrp, spinnerCommodity;
    private ArrayList<String> listCommodityGrp;
    private ArrayList<String> listCommodity;
    /**
     * Each array runs parallel to its label list: entry i holds the comboId behind spinner
     * position i, and entry 0 is a placeholder whose comboId is empty. Both stay null until their
     * first lookup or reset fills them.
     */
    private JSONArray resultCommodityGrp, resultCommodity;
    List<LabSampleSearchDTO> listResult;
    /**
     * Result array from the most recent search that parsed; the paging buttons cut pages from it,
     * and a failed search disables those buttons without clearing it.
     */
    JSONArray jsonArraySearchData;
    /**
     * Builds each page of rows from the stored result array; its item count and page size are read
     * right after the first page is built to work out the last page index.
     */
    LabSampleTRJobStatusPaginator p = new LabSampleTRJobStatusPaginator();
    /**
     * Zero-based index of the last page; toggleButtons compares it with currentPage, which is the
     * zero-based index of the page on screen.
     */
    private int totalPages = 0;
    private int currentPage = 0;
    /**
     * Base server address, read once in initialization; every request URL is this value with an
     * endpoint path appended.
     */
    String getGSetIp = "";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view=inflater.inflate(R.layout.fragment_lab_sample_t_r_job_status, container, false);

        // Runs before the login check below, so the commodity group lookup is already queued even
        // when the user turns out not to be signed in.
        initialization(view);

        // When no user is signed in, the login screen is started, but the view is still built and
        // returned.
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        return view;
    }

    public void initialization(View view){
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();

        rv=(RecyclerView)view.findViewById(R.id.rv);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        prevBtn = (Button) view.findViewById(R.id.prevBtn);
        btn_Reset=(Button) view.findViewById(R.id.btn_Reset);
        // Paging stays off until a search reply shows whether there is more than one page of rows.
        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        listCommodityGrp = new ArrayList<String>();
        listCommodity = new ArrayList<String>();
        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp =  (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity =  (TextView) view.findViewById(R.id.textViewCommodity);


        editLotNo = (EditText) view.findViewById(R.id.editLotNo);
        editFromDt = (Button) view.findViewById(R.id.editFromDt);
        editToDt= (Button) view.findViewById(R.id.editToDt);

        btn_search = (Button) view.findViewById(R.id.btn_search);
        txtOffice = (TextView) view.findViewById(R.id.txtOffice);

        // The office label keeps its layout text unless a non-empty office name is saved.
        if (SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")) {
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }

        // Listeners are attached before the adapters below are set, so the selection callbacks can
        // fire as soon as each spinner receives its first list.
        onClick();
        onListener();

        // Each spinner starts with a single placeholder so it has something to show before its
        // lookup answers; the size checks always pass here because an item was just added.
        listCommodityGrp.add("Select Commodity");
        if (listCommodityGrp.size() > 0) {

            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(dataAdapter);
            spinnerCommodityGrp.setElevation(0);
        }

        listCommodity.add("Select Material");
        if (listCommodity.size() > 0) {

            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_textbox_14, listCommodity);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(dataAdapter);
            spinnerCommodity.setElevation(0);
        }
        // Fills the group spinner from the server; the material spinner is filled only after a
        // real group is chosen.
        getCommodityGrp();

    }

    public void onClick() {

        // The picker opens on today's date and writes the choice back as the button's text, which
        // getSearchData later parses.
        editFromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Log.e("Date Selected","Month: "+monthOfYear+" Day: "+ dayOfMonth + " Year: " + year);
                        String yearStr = String.valueOf(year);
                        // DatePicker months are zero-based, so one is added before padding; for
                        // example, March 5 arrives as month 2 and day 5 and is written as 05/03/
                        // plus the year.
                        monthOfYear = monthOfYear + 1;
                        String month, day;
                        if(monthOfYear < 10){
                            month = "0"+monthOfYear;
                        }else {
                            month = String.valueOf(monthOfYear);
                        }

                        if(dayOfMonth < 10){
                            day = "0"+dayOfMonth;
                        }else {
                            day = String.valueOf(dayOfMonth);
                        }
                        // The dd/MM/yyyy layout built here must match the pattern getSearchData
                        // parses; any other layout would fail to parse and skip the 180-day check.
                        editFromDt.setText(day + "/"+ month + "/" +yearStr);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }

        });

        editToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Log.e("Date Selected","Month: "+monthOfYear+" Day: "+ dayOfMonth + " Year: " + year);
                        String yearStr = String.valueOf(year);
                        monthOfYear = monthOfYear + 1;
                        String month, day;
                        if(monthOfYear < 10){
                            month = "0"+monthOfYear;
                        }else {
                            month = String.valueOf(monthOfYear);
                        }

                        if(dayOfMonth < 10){
                            day = "0"+dayOfMonth;
                        }else {
                            day = String.valueOf(dayOfMonth);
                        }
                        editToDt.setText(day + "/" + month + "/" + yearStr);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }

        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHide();
                // Set back to the first page before the search so a new result set always opens at
                // page 0, whatever page the previous results were on.
                currentPage = 0;
                getSearchData();
                // Runs after the search request is started, and its result is not used, so the
                // search goes ahead whether or not storage access is granted.
                checkPermission(getContext());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves forward one page and rebuilds the adapter from the stored array; the
                // button is only enabled when toggleButtons or the search reply found a later
                // page.
                currentPage = currentPage + 1;
                rv.setAdapter(new LabSampleTRJobStatusAdapter(getContext(),
                        p.generatePage(currentPage, jsonArraySearchData)));

                toggleButtons();
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves back one page in the same way; toggleButtons then disables Previous once
                // page 0 is reached.
                currentPage = currentPage - 1;
                rv.setAdapter(new LabSampleTRJobStatusAdapter(getContext(),
                        p.generatePage(currentPage, jsonArraySearchData)));
                toggleButtons();
            }
        });

        // Clears the inputs and the chosen ids but leaves the displayed results and paging as they
        // were.
        btn_Reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                editLotNo.setText("");
                editFromDt.setText("");
                editToDt.setText("");

                textViewCommodityGrp.setText("");
                // Selecting position 0 can fire the group listener, which rebuilds the material
                // spinner with only its placeholder; clearing the id text first keeps a stale id
                // from being read in the meantime.
                spinnerCommodityGrp.setSelection(0);
                textViewCommodity.setText("");
                spinnerCommodity.setSelection(0);
            }
        });
    }

    /**
     * Sets both paging buttons' enabled state and background from currentPage and totalPages.
     */
    private void toggleButtons() {
        // The last-page test runs before the first-page test, so with one page (totalPages 0) at
        // page 0, Previous is enabled and Next disabled.
        if (currentPage == totalPages) {
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(false);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);

            nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
        } else if (currentPage == 0) {
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        } else if (currentPage >= 1 && currentPage <= totalPages) {
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }
    }

    private void keyboardHide() {
        try {
            // Hide the keyboard.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With nothing focused, getCurrentFocus returns null and the exception is swallowed,
            // which leaves no keyboard to hide.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // Ignore exceptions if any
        }
    }

    /**
     * Each spinner position is looked up in its parallel JSONArray, and the comboId found there is
     * copied into the hidden TextView that the lookups and the search read.
     */
    public void onListener() {
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {

                    // Before the group lookup answers, resultCommodityGrp is null; the resulting
                    // exception is swallowed and the group id stays empty.
                    JSONObject objCommodityGrp = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(objCommodityGrp.getString("comboId"));


                    // Changing the group throws away the old material list and puts back a single
                    // placeholder, so a material from another group cannot stay selected.
                    resultCommodity = null;
                    listCommodity.clear();

                    resultCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");
                    listCommodity.add("Select Material");
                    if (listCommodity.size() > 0) {
                        ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(dataAdapter);
                        spinnerCommodity.setElevation(0);
                    }
                    // Position 0 carries an empty comboId, so picking the placeholder resets the
                    // materials without asking the server for them.
                    if(!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString()!=null){
                        getCommodity();
                    }
                }
                catch(Exception e)
                {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // Only the material id is cleared here, not the group id.
                textViewCommodity.setText("");
            }
        } );

        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // Position i maps to entry i because entry 0 of the array is a placeholder, as
                    // is item 0 of the label list.
                    JSONObject objCommodity = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(objCommodity.getString("comboId"));
                }
                catch(Exception e)
                {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // With no material chosen, the search is refused by the material check in
                // getSearchData.
                textViewCommodity.setText("");
            }
        } );
    }

    /**
     * Asks the server for the commodity groups available to this user and office, then rebuilds
     * the group spinner with the placeholder first and the server entries after it, in reply
     * order.
     */
    private void getCommodityGrp() {

        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        // The worker thread only builds and queues the request; the reply and error callbacks are
        // run by the request queue.
        Thread myThread = new Thread(() -> {
            try {
                String strUrl = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";
                final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
                        response -> {
                    try {
                        ProgressHelper.dismissDialog();
                        // The fragment may have been detached by the time the reply arrives;
                        // without a context no adapter can be built, so the reply is dropped once
                        // the dialog is closed.
                        if (getContext() == null) return;
                        JSONArray jsonArray = new JSONArray(response);

                        resultCommodityGrp = null;

                        listCommodityGrp.clear();

                        // The placeholder goes in first so that JSON index and spinner position
                        // stay aligned once the server entries are appended.
                        resultCommodityGrp = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");

                        listCommodityGrp.add("Select Commodity");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objIns = (JSONObject) jsonArray.get(i);

                            // Every server entry is appended to both lists in the same loop pass,
                            // keeping the two lists equal in length.
                            resultCommodityGrp.put(jsonArray.getJSONObject(i));
                            String comboIdCommoGrp = objIns.getString("comboId");
                            // Labels are trimmed for display only; the stored JSON entry keeps its
                            // original text and its comboId.
                            String comboTextCommoGrp = objIns.getString("comboText").trim();

                            listCommodityGrp.add(comboTextCommoGrp);
                        }

                        if (listCommodityGrp.size() > 0) {

                            ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCommodityGrp.setAdapter(dataAdapter);
                            spinnerCommodityGrp.setElevation(0);
                        }

                    } catch (JSONException e) {
                        ProgressHelper.dismissDialog();
                    }
                }, error -> {
                    ProgressHelper.dismissDialog();
                    if (getContext() == null) return;
                    // On any network or server error, the group spinner keeps whatever list it
                    // already had.
                    Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                }) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();

                        // The user name and office id come from saved settings and are captured
                        // before the request is built, so getParams sends the values current at
                        // call time.
                        params.put("defaultUser", defaultUser);
                        params.put("companyId", companyId);

                        return params;
                    }
                };
                // Allows 20,000 ms per attempt, with Volley's default retry count and backoff.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

            } catch (Exception e) {
            }
        });
        myThread.start();
    }

    /**
     * Asks the server for the materials in the chosen group and rebuilds the material spinner in
     * the same placeholder-first way as the group spinner.
     */
    private void getCommodity() {

        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        Thread myThread = new Thread(() -> {
            try {
                String strUrl = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";
                final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                // The group id is read once here; a group change after this call starts another
                // lookup rather than altering this one.
                final String commGrpId = textViewCommodityGrp.getText().toString();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
                        response -> {
                    try {
                        ProgressHelper.dismissDialog();
                        if (getContext() == null) return;
                        JSONArray jsonArray = new JSONArray(response);

                        resultCommodity = null;
                        listCommodity.clear();

                        // Entry 0 stays a placeholder with an empty comboId so it lines up with
                        // the "Select Material" label added next.
                        resultCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                        listCommodity.add("Select Material");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objIns = (JSONObject) jsonArray.get(i);

                            resultCommodity.put(jsonArray.getJSONObject(i));
                            String comboIdCommo = objIns.getString("comboId");
                            String comboTextCommo = objIns.getString("comboText").trim();

                            // Each label is added in the same pass as its JSON entry, so position
                            // i in the spinner still maps to entry i.
                            listCommodity.add(comboTextCommo);

                        }

                        if (listCommodity.size() > 0) {

                            ArrayAdapter dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCommodity.setAdapter(dataAdapter);
                            spinnerCommodity.setElevation(0);
                        }


                    } catch (JSONException e) {
                        ProgressHelper.dismissDialog();
                    }
                }, error -> ProgressHelper.dismissDialog()) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();

                        params.put("defaultUser", defaultUser);
                        params.put("commGrpId", commGrpId);
                        params.put("companyId", companyId);
                        return params;
                    }
                };
                // Same 20,000 ms per-attempt timeout as the group lookup.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

            } catch (Exception e) {
            }
        });
        myThread.start();
    }

    /**
     * Registers a notification channel with badges turned on; Android treats a repeat call with an
     * existing id as an update of that channel, not as a new one.
     */
    void makeNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel;
        channel = new NotificationChannel(id, name, importance);

        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Asks for write access first and read access only once write is granted, one permission per
     * call; it returns true only when both are already held. The context is cast to Activity, so
     * it must be one.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request, so whether a rationale would be shown makes no
            // difference here.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // False means a request was just sent; the answer comes later through the activity's
            // permission callback, not through this return value.
            return false;
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the inputs in order (group, then material, then date span) and shows the first
     * failure as a toast; only if all pass and the user is still signed in does it post the search
     * and show the first page of the reply.
     */
    private void getSearchData() {

        final String lotNo = editLotNo.getText().toString().trim();
        final String commGrpId = textViewCommodityGrp.getText().toString().trim();
        final String commId = textViewCommodity.getText().toString().trim();
        final String fromDate = editFromDt.getText().toString().trim();
        final String toDate = editToDt.getText().toString().trim();
        // The office id comes from saved settings, not from the office label on screen.
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
        long diffDays = 0;
        // Default SimpleDateFormat parsing is lenient, so an out-of-range text such as day 32
        // rolls over into the next month instead of failing.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        try{
            Date startDate = sdf.parse(fromDate);
            Date endDate = sdf.parse(toDate);
            // The absolute value makes the order of the two dates irrelevant. The span is in whole
            // days, rounded down after dividing by 86,400,000 ms; for example, dates 181 days
            // apart give 181 and are rejected, and dates 180 apart pass.
            long difference = Math.abs(startDate.getTime() - endDate.getTime());
            long differenceDates = difference / (24 * 60 * 60 * 1000);
            diffDays = differenceDates;
        }catch(Exception e){
            // Missing or invalid dates leave the range check at zero days
        }

        // An id of "0" is refused in the same way as an empty one.
        if(commGrpId.equals("") || commGrpId.equals("0")){
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }else if(commId.equals("")){
            Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
        }else if (diffDays > 180) {
            Toast.makeText(getContext(), "Please select dates between 180 days", Toast.LENGTH_LONG).show();
        }else{

            // Without a saved token and user name, no request is sent; instead the logout screen
            // replaces the current content.
            if(SharedPrefManager.getInstance(getContext()).getUserToken() != null && SharedPrefManager.getInstance(getContext()).getUserName() != null){
                ProgressHelper.showDialog(getContext(), "Fetching Data...");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strUrl = getGSetIp + "lop/labResultAction.htm?action=getLabSamplesReportMobile";
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
                                    response -> {
                                        // The dialog is closed before the detached check so it
                                        // never stays on screen when the reply is dropped.
                                        ProgressHelper.dismissDialog();
                                        if (getContext() == null) return;
                                        try {

                                            JSONArray jsonArray = new JSONArray(response);
                                            // Kept in the field so the paging buttons can cut
                                            // later pages from the same reply without another
                                            // request.
                                            jsonArraySearchData = jsonArray;

                                            // Fewer than 6 rows leaves both buttons off; from 6
                                            // rows on, Next is enabled, and toggleButtons takes
                                            // over once the user starts paging.
                                            if (jsonArraySearchData.length() < 6) {
                                                prevBtn.setEnabled(false);
                                                nextBtn.setEnabled(false);
                                                prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                            } else {
                                                prevBtn.setEnabled(false);
                                                nextBtn.setEnabled(true);
                                                prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                nextBtn.setBackgroundResource(R.drawable.gradient_button);
                                            }

                                            // Uses currentPage, which the search button has just
                                            // set to 0, so every new result set opens on its first
                                            // page.
                                            rv.setAdapter(new LabSampleTRJobStatusAdapter(getContext(), p.generatePage(currentPage, jsonArraySearchData)));
                                            // The last zero-based page index: for example, 12
                                            // items at 5 per page give (12 - 1) / 5 = 2, so pages
                                            // 0 to 2; 5 items give 0.
                                            totalPages = (p.TOTAL_NUM_ITEMS - 1) / p.ITEMS_PER_PAGE;

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            searchFailed();
                                        }
                                    }, error -> {
                                        ProgressHelper.dismissDialog();
                                        if (getContext() == null) return;
                                        searchFailed();
                                    }) {
                                @Override
                                protected Map<String, String> getParams()
                                        throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();

                                    // The second put of companyId replaces the first with the same
                                    // value, so the body carries five fields; empty lot number and
                                    // dates are sent as empty strings.
                                    params.put("lotNo", lotNo);
                                    params.put("companyId", companyId);
                                    params.put("fromDate", fromDate);
                                    params.put("toDate", toDate);
                                    params.put("companyId", companyId);
                                    params.put("commodity", commId);

                                    return params;
                                }
                            };
                            // The search allows 50,000 ms per attempt, longer than the 20,000 ms
                            // the lookups use.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);

                        } catch (Exception e) {
                        }
                    }
                }).start();
            }else{
                Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
                // Replaces whatever is shown in the host's nav_host_fragment container with the
                // logout screen.
                getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
            }
        }
    }

    /** A failed or unreadable search clears the earlier rows and the paging, and says so. */
    private void searchFailed() {
        // Removing the adapter empties the list, and turning both paging buttons off keeps the
        // user from paging into the earlier result array.
        rv.setAdapter(null);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
    }
}
