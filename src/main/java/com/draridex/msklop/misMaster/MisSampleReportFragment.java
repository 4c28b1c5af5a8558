/*
 * Lets the user pick a commodity group, then a material within it, plus a date range, and exports
 * the matching sample report as an .xlsx workbook under Downloads/LOP, which it then tries to open
 * in a viewer. Setup loads the group list from the server. Picking a group clears the material
 * list and fetches that group's materials. Each pick copies the entry's comboId into a text view,
 * and the export step reads those views as its filters. Each network call shows the shared
 * progress dialog first, and the reply, error and parse-failure paths dismiss it. The export runs
 * only after both storage permissions are granted.
 */
package com.draridex.msklop.misMaster;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment with no arguments: every value it needs comes from SharedPrefManager, the server
 * replies and the user's picks on screen.
 */
public class MisSampleReportFragment extends Fragment {
    Button editFromDt, editToDt,btn_Reset,btn_export;
    private ArrayList<String> listCommodityGrp;
    private ArrayList<String> listCommodity;
    /**
     * Holds one JSON object per spinner entry, in the same order as listCommodityGrp, so spinner
     * position i reads object i. Index 0 is always a placeholder whose comboId is empty.
     */
    private JSONArray resultCommodityGrp;
    private JSONArray resultCommodity;
    /**
     * The two commodity text views hold the comboId of the current picks rather than their display
     * text. The listeners write them, and excelDownLoad and getCommodity read them back as request
     * values.
     */
    TextView textViewCommodityGrp, textViewCommodity, txtOffice;
    /**
     * Server base address read from preferences. Each request path is appended straight onto it
     * with no separator, so the stored value must carry its own trailing slash for the URL to
     * form.
     */
    String getGSetIp;
    /**
     * The two request codes tag permission requests, so a result can be matched to the permission
     * that was asked for.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    Spinner spinnerCommodityGrp, spinnerCommodity;

    public MisSampleReportFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Builds the view, takes over the host toolbar, wires the widgets and starts the group
        // fetch. The order matters: initialization assigns the fields that onClick and onListener
        // use.
        View view = inflater.inflate(R.layout.fragment_mis_sample_report, container, false);
        setHasOptionsMenu(true);
        // The toolbar and drawer are looked up in the host activity, not in this fragment's
        // layout. The host must therefore contain R.id.toolbar and R.id.drawer_layout, or these
        // casts and calls fail.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.hamburger);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                // Toggles the left drawer: opens it when closed and closes it when open.
                if(!drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.openDrawer(Gravity.LEFT);
                }else {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });
        // Must come before onClick and onListener, because those dereference the buttons and
        // spinners assigned here.
        initialization(view);
        onClick();
        onListener();
        // The login check runs after setup, so the group request has already been queued and the
        // view is still returned when the login screen is started.
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }

        return view;
    }
    /**
     * Reads the server address, binds every widget and gives each spinner a one-item placeholder
     * list so it shows a prompt before any data arrives. It then starts the group fetch last, once
     * the adapters exist for the reply to replace.
     */
    public void initialization(View view){
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        editFromDt = (Button) view.findViewById(R.id.editFromDt);
        editToDt = (Button) view.findViewById(R.id.editToDt);
        btn_Reset = (Button) view.findViewById(R.id.btn_Reset);
        btn_export = (Button) view.findViewById(R.id.btn_export);

        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp = (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = (TextView) view.findViewById(R.id.textViewCommodity);
        txtOffice = (TextView) view.findViewById(R.id.txtOffice);

        listCommodityGrp = new ArrayList<String>();
        listCommodity = new ArrayList<String>();

        // The office name is shown only when preferences hold a non-empty value; otherwise the
        // layout's own text stays.
        if(SharedPrefManager.getInstance(getContext()).getAccessOfficeName() !=null
                && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }
        // resultCommodityGrp is still null at this point, so a selection event on this placeholder
        // reaches the listener's catch block and copies no comboId.
        listCommodityGrp.add("Select Commodity");
        // This check always passes here because one item was just added; the same pattern recurs
        // wherever the lists are rebuilt.
        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> adapterCommodityGrp = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            adapterCommodityGrp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(adapterCommodityGrp);
            spinnerCommodityGrp.setElevation(0);
        }
        listCommodity.add("Select Material");
        if (listCommodity.size() > 0) {
            ArrayAdapter<String> adapterCommodity = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
            adapterCommodity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(adapterCommodity);
            spinnerCommodity.setElevation(0);
        }
        // Runs last so the reply replaces adapters that already exist.
        getCommodityGrp();
    }
    public void onClick()
    {
        // Both date buttons open a picker set to today and write the chosen day back as dd/MM/yyyy
        // with zero padding. excelDownLoad parses that exact pattern, so the two formats must stay
        // in step.
        editFromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);  // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: "+monthOfYear+" Day: "+dayOfMonth+" Year: "+year);
                                // DatePicker months start at zero. For example, index 2 becomes
                                // "03" after this increment and padding, and day 7 becomes "07".
                                monthOfYear += 1;
                                String monthString =(monthOfYear < 10)?("0"+monthOfYear):String.valueOf(monthOfYear);
                                String dayString =(dayOfMonth < 10)?("0"+dayOfMonth):String.valueOf(dayOfMonth);
                                editFromDt.setText(dayString + "/" + monthString + "/" +year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // Nothing forces the end date to follow the start date. excelDownLoad takes the absolute
        // difference, so either order passes its span check.
        editToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);  // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: "+monthOfYear+" Day: "+dayOfMonth+" Year: "+year);
                                monthOfYear += 1;
                                String monthString =(monthOfYear < 10)?("0"+monthOfYear):String.valueOf(monthOfYear);
                                String dayString =(dayOfMonth < 10)?("0"+dayOfMonth):String.valueOf(dayOfMonth);
                                editToDt.setText(dayString + "/" + monthString + "/" +year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // checkPermission returns false whenever it has to request a permission. In that case
        // nothing is exported on this tap, and the user taps again after granting.
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermission(getContext())) {
                    excelDownLoad();
                }
            }
        });

        // Clears both dates and both hidden ids, then selects the placeholders. If the group
        // spinner was on another entry, moving to 0 fires its listener, which copies the
        // placeholder's empty comboId and rebuilds the material list without a fetch.
        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFromDt.setText("");
                editToDt.setText("");
                textViewCommodityGrp.setText("");
                spinnerCommodityGrp.setSelection(0);
                textViewCommodity.setText("");
                spinnerCommodity.setSelection(0);

            }
        });
    }
    public void onListener() {
        // Spinner position i is read straight from resultCommodityGrp, which relies on the array
        // and the display list being built in the same order with the placeholder at 0. Any
        // exception, such as the array still being null, is swallowed and leaves the views
        // unchanged.
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    JSONObject json = resultCommodityGrp.getJSONObject(i);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(json.getString("comboId"));
                    // The material data is replaced before any fetch, so the material picked under
                    // an old group cannot survive into a new one.
                    resultCommodity = null;
                    listCommodity.clear();
                    // The placeholder carries an empty comboId. Picking it leaves
                    // textViewCommodity blank, and excelDownLoad then asks for a material.
                    resultCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");
                    listCommodity.add("Select Material");
                    if (listCommodity.size() > 0) {
                        ArrayAdapter<String> adapterCommodity = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        adapterCommodity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(adapterCommodity);
                        spinnerCommodity.setElevation(0);
                    }
                    // A fetch runs only for a real group. The placeholder's empty id skips it,
                    // which leaves just the "Select Material" entry.
                    if(!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString() !=null )
                    {
                        getCommodity();
                    }
                }catch (Exception e){}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView){
                // When the group spinner loses its selection, only the material id is cleared; the
                // group id keeps its last value.
                textViewCommodity.setText("");
            }
        });

        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // Uses the same index alignment as the group list: position 0 is the
                    // placeholder and position n is the n-th server entry.
                    JSONObject json = resultCommodity.getJSONObject(i);

                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(json.getString("comboId"));
                }catch (Exception e){}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView){
                textViewCommodity.setText("");
            }
        });
    }

    //this method is used to getting commodity group
    private void getCommodityGrp(){
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";
                    // Read into finals so the anonymous getParams override can capture them when
                    // the request body is built.
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The dialog is dismissed on success, on a JSON failure
                                        // and on a network error, so it never stays up after a
                                        // reply. A screen left before the reply has nothing to fill.
                                        ProgressHelper.dismissDialog();
                                        // getContext is null once the fragment has been detached.
                                        // The reply then returns before touching the adapters,
                                        // since building an ArrayAdapter needs a context.
                                        if (getContext() == null) return;
                                        JSONArray jsonarray = new JSONArray(response);

                                        // Both the list and the array are rebuilt from scratch, so
                                        // a repeated fetch never piles duplicates onto earlier
                                        // entries.
                                        resultCommodityGrp =null;
                                        listCommodityGrp.clear();
                                        // The placeholder is put back first so server entries
                                        // start at index 1. For example, a reply of 3 groups gives
                                        // a list of 4, and spinner position 2 maps to the reply's
                                        // element 1.
                                        resultCommodityGrp = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        listCommodityGrp.add("Select Commodity");
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                                            // The whole server object is stored, so the listener
                                            // reads comboId from the object. Only the display list
                                            // gets the trimmed comboText.
                                            resultCommodityGrp.put(jsonarray.getJSONObject(i));
                                            String comboId = jsonobject.getString("comboId");
                                            String comboText = jsonobject.getString("comboText").trim();
                                            listCommodityGrp.add(comboText);
                                        }
                                        // Replacing the adapter puts the spinner back on position
                                        // 0, the placeholder.
                                        if (listCommodityGrp.size() > 0) {
                                            ArrayAdapter<String> adapterCommodityGrp = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                                            adapterCommodityGrp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodityGrp.setAdapter(adapterCommodityGrp);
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
                                    // On a network error or timeout, only the dialog closes; the
                                    // spinner keeps its earlier contents.
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);
                            params.put("companyId", companyId);
                            return params;
                        }
                    };

                    // Each attempt waits up to 20000 ms, with Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(getContext()).addToRequestQueue
                            (stringRequest);

                }catch (Exception e){ }
            }
        });
        thread.start();
    }

    //this method is used to getting commodity
    private void getCommodity(){
        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // The group id is read when the thread runs, not when the fetch is started, so
                    // it reflects the text view at that moment.
                    final String commGrpId = textViewCommodityGrp.getText().toString();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        if (getContext() == null) return;

                                        JSONArray jsonarray = new JSONArray(response);

                                        resultCommodity =null;
                                        listCommodity.clear();
                                        // Only comboId is ever read from this placeholder; the
                                        // spinner shows "Select Material" from listCommodity. The
                                        // differing text in the JSON has no effect on display.
                                        resultCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        listCommodity.add("Select Material");
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                                            resultCommodity.put(jsonarray.getJSONObject(i));

                                            String comboId = jsonobject.getString("comboId");
                                            String comboText = jsonobject.getString("comboText").trim();
                                            listCommodity.add(comboText);
                                        }
                                        if (listCommodity.size() > 0) {
                                            ArrayAdapter<String> adapterCommodity = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                                            adapterCommodity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodity.setAdapter(adapterCommodity);
                                            spinnerCommodity.setElevation(0);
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
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);
                            // The group id sent here is the comboId that the group listener copied
                            // into textViewCommodityGrp.
                            params.put("commGrpId", commGrpId);
                            params.put("companyId", companyId);
                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(getContext()).addToRequestQueue
                            (stringRequest);

                }catch (Exception e){ }
            }
        });
        thread.start();
    }

    /**
     * Returns true only when both write and read storage are granted. Write is checked first;
     * while it is missing, read is not checked at all. Either rationale branch sends the same
     * request. For example, with write granted and read denied, it requests read with code 123 and
     * returns false. The context must be an Activity for the casts to succeed.
     */
    public static boolean checkPermission(Context cnt) {
        int result1 = ContextCompat.checkSelfPermission(cnt, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) cnt, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) cnt, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) cnt, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            int result = ContextCompat.checkSelfPermission(cnt, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) cnt, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) cnt, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) cnt, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            }
            return true;
        }
    }
    /**
     * Checks the inputs in a fixed order (group, material, dates, span) and shows the first
     * failing message. Only when all pass does it show the dialog and send the report request with
     * the material id and the raw date strings.
     */
    public void excelDownLoad(){
        String startDate = editFromDt.getText().toString().trim();
        String endDate = editToDt.getText().toString().trim();
        String commGrpId = textViewCommodityGrp.getText().toString().trim();
        String commId = textViewCommodity.getText().toString().trim();
        String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

        // Stays 0 when either date fails to parse, for example when blank. Empty dates then fall
        // through to the "select date" message instead of the span check.
        long daysBetween = 0;
        String pattern= "dd/MM/yyyy";
        SimpleDateFormat myFormat = new SimpleDateFormat(pattern);
        try {
            Date date1 = myFormat.parse(startDate);
            Date date2 = myFormat.parse(endDate);
            // The absolute value makes the order irrelevant, and integer division drops partial
            // days. A gap of 180 days and 23 hours yields 180 and passes; a gap of 181 days is
            // rejected.
            long diff = Math.abs(date1.getTime() - date2.getTime());
            daysBetween = (diff / (1000 * 60 * 60 * 24));
        }catch (Exception e) {
        }
        // An id of "0" counts as no selection, the same as an empty id.
        if(commGrpId.equals("") || commGrpId.equals("0")){
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }else if(commId.equals("") || commId.equals("0")){
            Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
        }else if(startDate.equals("") || endDate.equals("")){
            Toast.makeText(getContext(),"Please select date", Toast.LENGTH_LONG).show();
        }else if (daysBetween > 180) {
            Toast.makeText(getContext(), "Please select dates between 180 days", Toast.LENGTH_LONG).show();
        }else{
            // The dialog shown here is dismissed later, either in getParamDetails' failure paths
            // or inside exportReport.
            ProgressHelper.showDialog(getContext(), "Exporting data...");
            String url = getGSetIp + "lop/sampleReportAction.htm?action="+"getSampleReportMobile";
            getParamDetails(url, commId, startDate, endDate);
        }
    }

    //this method is used to getting parameter details
    private void getParamDetails(final String url, final String commId, final String fromDate, final String toDate){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // A detached fragment has no context for the file provider
                                        // or the viewer, so the export stops here.
                                        if (getContext() == null) { ProgressHelper.dismissDialog(); return; }
                                        JSONArray jsonarray = new JSONArray(response);

                                        // The name is the current epoch milliseconds, giving names
                                        // such as 1700000000000.xlsx, so repeated exports do not
                                        // collide within the same folder.
                                        String fileName = String.format("%d.xlsx", System.currentTimeMillis());

                                        exportReport(fileName, jsonarray);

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
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("commId", commId);
                            params.put("fromDate", fromDate);
                            params.put("toDate", toDate);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(getContext()).addToRequestQueue
                            (stringRequest);

                }catch (Exception e){ }
            }
        });
        thread.start();
    }
    /**
     * Builds one sheet: a styled header row, then one row per report record. Columns 0 to 8 are
     * fixed fields, and each parameter gets its own column from 9 onward. The workbook is then
     * written to Downloads/LOP and handed to a viewer through the file provider.
     */
    private void exportReport(String fileName, JSONArray jsonarray){
        Workbook wb=new XSSFWorkbook();
        // A single style is shared by every header cell: solid black fill, white font and thin
        // white borders. Data cells get no style.
        CellStyle cellStyle = wb.createCellStyle();
        cellStyle.setFillForegroundColor(IndexedColors.BLACK.getIndex());
        cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        Font font = wb.createFont();
        font.setColor(IndexedColors.WHITE.getIndex());
        cellStyle.setFont(font);
        cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        cellStyle.setBottomBorderColor(IndexedColors.WHITE.getIndex());
        cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        cellStyle.setLeftBorderColor(IndexedColors.WHITE.getIndex());
        cellStyle.setBorderRight(CellStyle.BORDER_THIN);
        cellStyle.setRightBorderColor(IndexedColors.WHITE.getIndex());
        cellStyle.setBorderTop(CellStyle.BORDER_THIN);
        cellStyle.setTopBorderColor(IndexedColors.WHITE.getIndex());
        Sheet sheet=wb.createSheet("Report List");
        Row row=sheet.createRow(0);
        Cell cellHeader1=row.createCell(0);
        cellHeader1.setCellValue("LOT NO");
        cellHeader1.setCellStyle(cellStyle);
        Cell cellHeader2 =row.createCell(1);
        cellHeader2.setCellValue("LOT DATE");
        cellHeader2.setCellStyle(cellStyle);
        Cell cellHeader3 =row.createCell(2);
        cellHeader3.setCellValue("SAMPLE NO");
        cellHeader3.setCellStyle(cellStyle);
        Cell cellHeader4=row.createCell(3);
        cellHeader4.setCellValue("LABEL");
        cellHeader4.setCellStyle(cellStyle);
        Cell cellHeader5=row.createCell(4);
        cellHeader5.setCellValue("CHALLAN");
        cellHeader5.setCellStyle(cellStyle);
        Cell cellHeader6 =row.createCell(5);
        cellHeader6.setCellValue("SOURCE");
        cellHeader6.setCellStyle(cellStyle);
        Cell cellHeader7 =row.createCell(6);
        cellHeader7.setCellValue("QTY (MT)");
        cellHeader7.setCellStyle(cellStyle);
        Cell cellHeader8 =row.createCell(7);
        cellHeader8.setCellValue("SAMPLING SIZE");
        cellHeader8.setCellStyle(cellStyle);
        Cell cellHeader9 =row.createCell(8);
        cellHeader9.setCellValue("PUBLISH DATE");
        cellHeader9.setCellStyle(cellStyle);

        try {
            // Parameter headers come only from the first record's paramList. An empty reply makes
            // get(0) throw, which is caught here, so the file still gets the nine fixed headers
            // and no data rows.
            JSONObject jsonobjectCols = (JSONObject) jsonarray.get(0);
            JSONArray jsonCols = new JSONArray(jsonobjectCols.getString("paramList"));

            for (int j = 0; j < jsonCols.length(); j++) {
                JSONObject jsonobjectColsss = (JSONObject) jsonCols.get(j);

                String paramName = jsonobjectColsss.getString("paramNm");
                String paramValue = jsonobjectColsss.getString("paramVal");

                // Parameter j goes to column 9 + j. For example, a first record listing two
                // parameters puts their names in columns 9 and 10.
                Cell cell = row.createCell(9 +(j));
                cell.setCellValue(paramName);
                cell.setCellStyle(cellStyle);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Row i + 1 holds record i, because row 0 is the header. A missing key in any record
            // throws to the catch below, which stops the loop. Rows already written stay, and the
            // file is still saved.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject__ = (JSONObject) jsonarray.get(i);

                String lotNo = jsonobject__.getString("lotNo");
                String lotDt = jsonobject__.getString("lotDt");
                String sampleNo = jsonobject__.getString("sampleNo");
                String labelNo = jsonobject__.getString("labelNo");
                String challan = jsonobject__.getString("challan");
                String source = jsonobject__.getString("source");
                String qty = jsonobject__.getString("qty");
                String sampleSize = jsonobject__.getString("sampleSize");
                String publishDt = jsonobject__.getString("publishDt");

                Row row__ =sheet.createRow(i+1);
                Cell cell1=row__.createCell(0);
                cell1.setCellValue(lotNo);
                Cell cell2 =row__.createCell(1);
                cell2.setCellValue(lotDt);
                Cell cell3 =row__.createCell(2);
                cell3.setCellValue(sampleNo);
                Cell cell4=row__.createCell(3);
                cell4.setCellValue(labelNo);
                Cell cell5=row__.createCell(4);
                cell5.setCellValue(challan);
                Cell cell6 =row__.createCell(5);
                cell6.setCellValue(source);
                Cell cell7 =row__.createCell(6);
                // Quantity and the other fields are stored as text cells, exactly as the server
                // sent them, not as numbers.
                cell7.setCellValue(qty);
                Cell cell8 =row__.createCell(7);
                cell8.setCellValue(sampleSize);
                Cell cell9 =row__.createCell(8);
                cell9.setCellValue(publishDt);

                // Each record's values are placed by position j, not matched by name. They line up
                // under the headers only if every record lists its parameters in the same order as
                // the first one.
                JSONArray jsonCols = new JSONArray(jsonobject__.getString("paramList"));

                for (int j = 0; j < jsonCols.length(); j++) {
                    JSONObject jsonobjectColsss = (JSONObject) jsonCols.get(j);

                    String paramName = jsonobjectColsss.getString("paramNm");
                    String paramValue = jsonobjectColsss.getString("paramVal");

                    Cell cell_cols = row__.createCell(9 +(j));
                    cell_cols.setCellValue(paramValue);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The files go to the public Downloads directory, in a LOP folder created when it is
        // missing. Both branches then create the file the same way.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LOP" );
        File file;
        if (!dir.exists()){
            dir.mkdirs();
            file = new File(dir,fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            file = new File(dir,fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The dialog closes here, before the workbook is written, so a slow write runs with no
        // progress shown.
        ProgressHelper.dismissDialog();

        //write the workbook in the file system
        try {
            // The stream is closed after the write, also when the write fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                wb.write(out);
            }
            // The provider authority is the package name plus ".provider". It must match a
            // FileProvider declared in the manifest, or getUriForFile throws.
            if(file.isFile()){
                Uri uri = FileProvider.getUriForFile(getContext(),getContext().getPackageName() + ".provider", file);
                try {
                    Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);
                    intentOpenFile.setDataAndType(uri, "application/vnd.ms-excel");
                    intentOpenFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The read grant lets the chosen viewer open the content URI. When no app
                    // handles the type, the exception is caught and the saved file simply stays in
                    // the folder.
                    intentOpenFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intentOpenFile);
                } catch (ActivityNotFoundException e) {
                    ProgressHelper.dismissDialog();
                }
            }
        } catch (FileNotFoundException e) {
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        } catch (IOException e) {
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        }
    }
}
