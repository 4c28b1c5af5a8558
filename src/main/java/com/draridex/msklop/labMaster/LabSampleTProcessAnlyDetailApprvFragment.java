/*
 * Shows a search screen for lab process samples: the user picks a commodity group and a material
 * from spinners filled by the server, adds optional lot, sample and date filters, and gets the
 * matching rows in a paged list. onCreateView wires the views, click handlers and spinner
 * listeners, and initialization starts the group fetch. Choosing a group writes its comboId into
 * textViewCommodityGrp, resets the material spinner and fetches materials for that group; choosing
 * a material writes its comboId into textViewCommodity. Searching reads those ids and the filters,
 * posts them and keeps the returned array in jsonArraySearchData, from which the paginator p cuts
 * each page as Next and Previous move currentPage. Each server call is a Volley POST built on a
 * short-lived thread against the base address saved in SharedPrefManager, with a progress dialog
 * shown until its response or error arrives.
 */
package com.draridex.msklop.labMaster;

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
import com.draridex.msklop.adapter.labAdapter.LabSampleTProcesAnlysSearchApprvAdapter;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.model.labModel.LabSampleSearchDTO;
import com.draridex.msklop.paginator.labPaginator.LabSampleTProcesAnlysSearchPaginator;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabSampleTProcessAnlyDetailApprvFragment extends Fragment {

    AutoCompleteTextView actvCustomer;
    EditText editTextDateFrom, editTextTo,editLotNo,editSampleNo,editMemoCode;
    Button editFromDt,editToDt,btn_search,btn_Reset,nextBtn,prevBtn;

    /**
     * JSON entries that run parallel to the two spinner lists: index i holds the entry for spinner
     * position i, with a placeholder whose comboId is empty at index 0, so a selected position can
     * be looked up directly.
     */
    private JSONArray resultCommodityGrp,resultCommodity;
    List<LabSampleSearchDTO> listResult ;
    /**
     * Array from the latest successful search; every page shown by the Next and Previous buttons
     * is cut from it by p.
     */
    JSONArray jsonArraySearchData;
    /**
     * The two commodity text views hold the comboId of the current spinner choice, not its label;
     * getCommodity and getSearchData read the ids from here.
     */
    TextView textViewCommodityGrp,textViewCommodity,txtOffice;
    Spinner spinnerCommodityGrp, spinnerCommodity;
    private ArrayList<String> listCommodityGrp, listCommodity;

    RecyclerView rv;
    LabSampleTProcesAnlysSearchPaginator p = new LabSampleTProcesAnlysSearchPaginator();
    /**
     * Zero-based index of the last page, worked out after each search; toggleButtons compares
     * currentPage against it.
     */
    private int totalPages = 0;
    /**
     * Zero-based page shown in the list; the search button sets it back to 0 before each new
     * search.
     */
    private int currentPage = 0;
    /**
     * Base address read from shared preferences; every endpoint path is appended to it directly,
     * with no separator added between them.
     */
    String getGSetIp = "";

    public LabSampleTProcessAnlyDetailApprvFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_lab_sample_tprocess_anly_detail_apprv, container, false);
        // Views must be found before onClick and onListener attach handlers to them, since both
        // use the fields that initialization sets.
        initialization(view);
        onClick();
        onListener();

        // The login check runs after setup, so when no one is logged in the views are still built
        // and the commodity-group request has already been queued before LoginActivity starts.
        if(!SharedPrefManager.getInstance(getContext()).isLoggedIn()){
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        return view;
    }

    public  void initialization(View view){

        // Read first because getCommodityGrp, called at the end of this method, builds its address
        // from this value.
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        editSampleNo = (EditText)view.findViewById(R.id.editSampleNo);
        editMemoCode = (EditText)view.findViewById(R.id.editMemoCode);
        btn_search = (Button)view.findViewById(R.id.btn_search);
        txtOffice = (TextView)view.findViewById(R.id.txtOffice);

        rv = (RecyclerView)view.findViewById(R.id.rv);

        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        prevBtn = (Button) view.findViewById(R.id.prevBtn);
        btn_Reset =(Button) view.findViewById(R.id.btn_Reset);

        // Paging stays off until a search returns rows to page through.
        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        //Spinner
        listCommodityGrp = new ArrayList<>();
        listCommodity = new ArrayList<>();
        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp = (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = (TextView) view.findViewById(R.id.textViewCommodity);
        editLotNo = (EditText)view.findViewById(R.id.editLotNo);
        editFromDt = (Button)view.findViewById(R.id.editFromDt);
        editToDt = (Button)view.findViewById(R.id.editToDt);


        // The office name is shown only when it is neither null nor empty; otherwise the label
        // keeps its layout text.
        if(SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }

        // This label sits at position 0 like the placeholder that getCommodityGrp later puts at
        // index 0 of resultCommodityGrp, so both spinners show a choice before any server data
        // arrives.
        listCommodityGrp.add("Select Commodity");

        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(dataAdapter);
            spinnerCommodityGrp.setElevation(0);
        }

        listCommodity.add("Select Material");

        if (listCommodity.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(dataAdapter);
            spinnerCommodity.setElevation(0);
        }


        // Called last, after both spinners have adapters, because its response replaces the group
        // spinner's list and adapter.
        getCommodityGrp();
    }

    public void onClick(){
        editFromDt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
                //To show current date in the datepicker
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                // The dialog opens on today's date; the chosen date is written as the button's
                // text, which getSearchData sends as fromDate.
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Log.e("Date Selected", "Month: " + selectedMonth + " Day: " + selectedDay + " Year: " + selectedYear);
                        // DatePicker months start at 0, so 1 is added and single digits are
                        // zero-padded: day 7 with month index 8 gives 07/09 followed by the year,
                        // in dd/MM/yyyy form.
                        int iMonth = selectedMonth+1;
                        String sMonth = String.valueOf(iMonth);
                        String sCurrDay = String.valueOf(selectedDay);
                        if(iMonth <10){
                            sMonth = "0"+iMonth;
                        }
                        if(selectedDay <10){
                            sCurrDay = "0"+selectedDay;
                        }

                        editFromDt.setText(sCurrDay + "/" + sMonth + "/" + selectedYear);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                mDatePicker.show();
            }
        });

        editToDt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
                //To show current date in the datepicker
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                // Same dd/MM/yyyy formatting as the from-date picker; the text becomes the toDate
                // parameter of the search.
                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Log.e("Date Selected", "Month: " + selectedMonth + " Day: " + selectedDay + " Year: " + selectedYear);
                        int iMonth = selectedMonth+1;
                        String sMonth = String.valueOf(iMonth);
                        String sCurrDay = String.valueOf(selectedDay);
                        if(iMonth <10){
                            sMonth = "0"+iMonth;
                        }
                        if(selectedDay <10){
                            sCurrDay = "0"+selectedDay;
                        }

                        editToDt.setText(sCurrDay + "/" + sMonth + "/" + selectedYear);
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                mDatePicker.show();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                // A new search always starts at page 0, which getSearchData's response handler
                // passes to generatePage.
                currentPage = 0;
                getSearchData();
                // The search request is already under way when this runs, and its boolean result
                // is not used, so a permission prompt may appear while the search is loading.
                checkPermission(getContext());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The page index changes before the page is generated; only the enabled state of
                // the buttons keeps it within 0 to totalPages.
                currentPage++;
                rv.setAdapter(new LabSampleTProcesAnlysSearchApprvAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage--;
                rv.setAdapter(new LabSampleTProcesAnlysSearchApprvAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });

        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo code field is not cleared here; it is also not read by the search.
                editSampleNo.setText("");
                editLotNo.setText("");
                editFromDt.setText("");
                editToDt.setText("");
                textViewCommodityGrp.setText("");
                // If the group spinner was at another position, moving it to 0 fires its listener,
                // which writes the placeholder's empty id and rebuilds the material list with only
                // its placeholder. The shown results and paging are left as they are.
                spinnerCommodityGrp.setSelection(0);
                textViewCommodity.setText("");
                spinnerCommodity.setSelection(0);
            }
        });


    }

    /**
     * The last-page test comes first, so it wins whenever currentPage equals totalPages. With
     * totalPages 2: page 0 enables only Next, page 1 enables both, page 2 enables only Previous.
     * The drawable is switched together with the enabled flag so the look matches the state.
     */
    private void toggleButtons() {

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
        } else if (currentPage >= 1
                && (currentPage <= totalPages)) {
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }
    }

    public void onListener(){
        // The selected position indexes resultCommodityGrp directly, which works because that
        // array and listCommodityGrp were built in the same order with the placeholder at 0.
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                try {
                    // Before the group list has been loaded resultCommodityGrp is null, so this
                    // lookup throws and the empty catch leaves both text views as they were.
                    JSONObject sr = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(sr.getString("comboId"));

                    //Load Commodity
                    resultCommodity = null;
                    listCommodity.clear();

                    // The placeholder's comboId is empty, so leaving the material spinner on
                    // position 0 writes an empty id, which getSearchData rejects with "Please
                    // select material".
                    JSONArray strJSON = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");
                    resultCommodity = strJSON;
                    listCommodity.add("Select Material");

                    if (listCommodity.size() > 0) {

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(dataAdapter);
                        spinnerCommodity.setElevation(0);
                    }


                    // Only a real group has a non-empty comboId; selecting the group placeholder
                    // clears the materials without calling the server.
                    if(!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString() != null){
                        getCommodity();
                    }

                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                textViewCommodity.setText("");
            }
        });

        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                try {
                    // resultCommodity is rebuilt with a placeholder at index 0 by both the group
                    // listener and getCommodity, keeping it in step with listCommodity.
                    JSONObject sr = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(sr.getString("comboId"));

                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                textViewCommodity.setText("");
            }
        });
    }


    /**
     * When nothing has focus, getCurrentFocus returns null and the exception is swallowed, so the
     * keyboard is left as it is.
     */
    private void keyboardHide(){
        try{
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    /**
     * NotificationChannel exists only from API level 26, so this method needs that level to run.
     */
    void makeNotificationChannel(String id, String name, int importance)
    {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
    /**
     * Request codes passed with the permission requests; the activity's permission result callback
     * receives them to tell the read and write requests apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;

    /**
     * The context is cast to Activity, so it must be an Activity; a fragment passes its host.
     * Write access is checked first and the method returns false as soon as one request is made,
     * so read access is only checked on a later call once write is granted. It returns true only
     * when both are already granted.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request; whether a rationale should be shown does not
            // change what is asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // If we should give explanation of requested permissions
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                // Directly request for required permissions, without explanation
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        }
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // If we should give explanation of requested permissions
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

            } else {
                // Directly request for required permissions, without explanation
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        }
        return true;
    }



    //Spinner
    private void getCommodityGrp() {
        // The dialog is closed by both the response and the error handler, and by the JSON catch,
        // so a failed parse does not leave it open.
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");

        // The thread only builds and enqueues the request and then ends; the response arrives
        // through the Volley listeners below.
        new Thread(new Runnable() {
            public void run() {
                try {

                    // Returns the commodity groups for the user and office given in getParams.
                    final String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";


                    // User name and office are read when the request is built and captured as
                    // finals for getParams.
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        // Once the fragment is detached getContext returns null;
                                        // the dialog has already been dismissed, so returning here
                                        // only skips the view updates.
                                        if (getContext() == null) return;

                                        JSONArray jArray = new JSONArray(response);
                                        // The previous group data is discarded and rebuilt with
                                        // the placeholder first, matching the "Select Commodity"
                                        // label at position 0 of the list.
                                        resultCommodityGrp =  null;
                                        listCommodityGrp.clear();

                                        JSONArray strJSON = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodityGrp = strJSON;
                                        listCommodityGrp.add("Select Commodity");

                                        // Server items go after the placeholder, so server item k
                                        // lands at position k+1 in both resultCommodityGrp and
                                        // listCommodityGrp. Each item needs a comboText; one
                                        // without it throws a JSONException and stops the loop.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject e = (JSONObject) jArray.get(i);
                                            resultCommodityGrp.put(jArray.getJSONObject(i));
                                            e.getString("comboId");
                                            String comboText = e.getString("comboText");
                                            // Only the trimmed label is shown; the comboId stays
                                            // in resultCommodityGrp for the selection listener to
                                            // read.
                                            String comboName = comboText.trim();
                                            listCommodityGrp.add(comboName);
                                        }
                                        if (listCommodityGrp.size() > 0) {

                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodityGrp.setAdapter(dataAdapter);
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
                                    ProgressHelper.dismissDialog();
                                    if (getContext() == null) return;
                                    // Only group-loading errors show a message; material-loading
                                    // errors close the dialog silently.
                                    Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();

                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();

                            map.put("defaultUser", defaultUser);
                            map.put("companyId", companyId);

                            return map;
                        }
                    };

                    // The first attempt waits 20000 ms; Volley's default of one retry with backoff
                    // multiplier 1 gives the retry 20000 + 20000 × 1 = 40000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        }).start();
    }



    //Spinner
    private void getCommodity() {
        // Called from the group listener only when a real group id is set, so commGrpId below is
        // never the placeholder's empty id.
        ProgressHelper.showDialog(getContext(), "Fetching Material...");

        new Thread(new Runnable() {
            public void run() {
                try {

                    final String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";

                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // The group id written by the group listener just before this call; it filters
                    // the materials returned.
                    final String commGrpId = textViewCommodityGrp.getText().toString();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        if (getContext() == null) return;

                                        JSONArray jArray = new JSONArray(response);
                                        resultCommodity =  null;
                                        listCommodity.clear();

                                        // Only the placeholder's comboId is ever read, so its
                                        // comboText does not reach the screen; the spinner shows
                                        // "Select Material" from listCommodity.
                                        JSONArray strJSON = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodity = strJSON;
                                        listCommodity.add("Select Material");

                                        // Same alignment as for the groups: server item k goes to
                                        // position k+1 in resultCommodity and listCommodity.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject e = (JSONObject) jArray.get(i);
                                            resultCommodity.put(jArray.getJSONObject(i));
                                            e.getString("comboId");
                                            String comboText = e.getString("comboText");
                                            String comboName = comboText.trim();
                                            listCommodity.add(comboName);
                                        }
                                        if (listCommodity.size() > 0) {

                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodity.setAdapter(dataAdapter);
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
                                    // No message on failure; the material spinner keeps the
                                    // placeholder-only list that the group listener set.
                                    ProgressHelper.dismissDialog();

                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();


                            map.put("defaultUser", defaultUser);
                            map.put("commGrpId", commGrpId);
                            map.put("companyId", companyId);

                            return map;
                        }
                    };

                    // 20000 ms for the first attempt and 40000 ms for the single default retry, as
                    // for the group request.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        }).start();
    }




    private void getSearchData(){

        // All filters are read on the main thread before the worker starts and captured as finals,
        // since getParams runs later.
        final String lotNo = editLotNo.getText().toString().trim();
        final String sampleNo = editSampleNo.getText().toString().trim();
        final String commodityGrpId = textViewCommodityGrp.getText().toString().trim();
        final String commId = textViewCommodity.getText().toString().trim();
        final String fromDate = editFromDt.getText().toString().trim();
        final String toDate = editToDt.getText().toString().trim();
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

        // An empty id or "0" both count as nothing chosen, for the group and for the material.
        if(!commodityGrpId.equals("") && !commodityGrpId.equals("0")){
           if(!commId.equals("") && !commId.equals("0")){
               // The token and user name are only checked for null here; neither is sent in the
               // parameters.
               if((SharedPrefManager.getInstance(getContext()).getUserToken() != null) && (SharedPrefManager.getInstance(getContext()).getUserName() != null)){

                   ProgressHelper.showDialog(getContext(), "Fetching Data...");

                   new Thread(new Runnable() {
                       public void run() {
                           try {

                               // Returns an array of sample rows matching the parameters below.
                               final String URL = getGSetIp + "lop/labProcessAction.htm?action=getAllProcessSampleMobile";


                               StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                                       new Response.Listener<String>() {

                                           @Override
                                           public void onResponse(String response) {
                                               // The dialog is dismissed before parsing, so a
                                               // malformed response still closes it; such a
                                               // response then clears the earlier results.
                                               ProgressHelper.dismissDialog();
                                               if (getContext() == null) return;
                                               try {
                                                   final JSONArray result = new JSONArray(response);
                                                   jsonArraySearchData = result;

                                                   // Fewer than six rows leaves both buttons off; six
                                                   // or more turns on Next only, since the list starts
                                                   // at page 0. toggleButtons is not called here, so
                                                   // these states are set directly.
                                                   if (jsonArraySearchData.length() < 6){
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

                                                   // currentPage is 0 here because the search button
                                                   // reset it before calling getSearchData.
                                                   rv.setAdapter(new LabSampleTProcesAnlysSearchApprvAdapter(getContext(), p.generatePage(currentPage,jsonArraySearchData)));

                                                   // The zero-based index of the last page, using
                                                   // integer division: 12 items at 5 per page give (12
                                                   // - 1) / 5 = 2, so pages 0, 1 and 2; 10 items give 9
                                                   // / 5 = 1, so pages 0 and 1.
                                                   totalPages = (p.TOTAL_NUM_ITEMS - 1) / p.ITEMS_PER_PAGE;

                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                                   searchFailed();
                                               }
                                           }
                                       },
                                       new Response.ErrorListener() {
                                           @Override
                                           public void onErrorResponse(VolleyError error) {
                                               ProgressHelper.dismissDialog();
                                               if (getContext() == null) return;
                                               searchFailed();

                                           }
                                       }) {
                                   @Override
                                   protected Map<String, String> getParams() throws AuthFailureError {
                                       Map<String, String> map = new HashMap<>();
                                       // The commodity group id gates the request but is not sent;
                                       // the material id and the optional filters are, with empty
                                       // strings for fields left blank.
                                       map.put("lotNo", lotNo);
                                       map.put("sampleNo", sampleNo);
                                       map.put("companyId", companyId);
                                       map.put("commId", commId);
                                       map.put("fromDate", fromDate);
                                       map.put("toDate", toDate);

                                       return map;
                                   }
                               };

                               // Search waits 50000 ms on the first attempt; with Volley's default
                               // single retry and backoff 1 the retry waits 100000 ms.
                               stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                       50000,
                                       DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                       DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                               RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                           } catch (Exception e) {

                           }
                       }
                   }).start();

               }else{
                   // A missing token or user name is treated as a broken session: the user is told
                   // and the logout screen replaces the current one in the host container.
                   Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
                   getParentFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
               }
           }else{
               // Reached when a group is chosen but the material spinner is still on its
               // placeholder or holds "0".
               Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
           }
        }else{
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }


    }

    /** A failed or unreadable search clears the earlier rows and the paging, and says so. */
    private void searchFailed() {
        // A null adapter empties the list. jsonArraySearchData and totalPages keep their old
        // values, but both buttons are disabled, so no old page can be reached until the next
        // successful search.
        rv.setAdapter(null);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
    }
}
