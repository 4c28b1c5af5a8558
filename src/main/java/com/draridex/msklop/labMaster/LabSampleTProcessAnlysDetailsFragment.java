/*
 * Builds a lab sample search screen: on creation it fills a commodity spinner from the server, and
 * picking an entry there loads a matching material spinner. Each spinner is backed by a JSON array
 * whose indices line up with its labels. The chosen ids are held as text in two TextViews, which
 * the search button checks before posting lot, sample, material, date and office filters. The
 * returned JSON array is kept whole and shown one page at a time, with currentPage and totalPages
 * setting the next and previous buttons. Requests are built on a new thread and handed to a shared
 * Volley queue. Each handler first dismisses the progress dialog, and most then stop if the
 * fragment has no context.
 */
package com.draridex.msklop.labMaster;

import android.Manifest;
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
import androidx.fragment.app.FragmentTransaction;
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
import com.draridex.msklop.adapter.labAdapter.LabSampleTProcesAnlysSearchAdapter;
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

public class LabSampleTProcessAnlysDetailsFragment extends Fragment {

    /**
     * Request codes passed with the storage permission requests in checkPermission, so a later
     * result can be matched to the permission that was asked for.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;

    EditText editLotNo,editSampleNo,editMemoCode;

    Button nextBtn, prevBtn,btn_search,btn_Reset,editFromDt,editToDt;
    RecyclerView rv;
    JSONArray jsonArraySearchData;
    /**
     * Paginator whose generatePage(page, array) builds the rows given to the list adapter; its
     * TOTAL_NUM_ITEMS and ITEMS_PER_PAGE are read after a search to work out totalPages.
     */
    LabSampleTProcesAnlysSearchPaginator p = new LabSampleTProcesAnlysSearchPaginator();
    /**
     * Index of the last page counted from 0, set after each successful search; toggleButtons
     * compares currentPage against it.
     */
    private int totalPages = 0;
    /**
     * Page index passed to the paginator; search resets it to 0, and the next and previous buttons
     * move it by one.
     */
    private int currentPage = 0;
    TextView txtOffice;

    /**
     * Server base address from SharedPrefManager; the request paths are appended to it directly,
     * with no separator added in between.
     */
    String getGSetIp = "";

    List<LabSampleSearchDTO> listResult;

    Spinner spinnerCommodityGrp, spinnerCommodity;
    TextView textViewCommodityGrp, textViewCommodity;
    private ArrayList<String> listCommodityGrp;
    /**
     * Kept index-aligned with listCommodityGrp: entry 0 is a placeholder with an empty comboId,
     * and entry i+1 is server row i, so a spinner position reads its id straight from here.
     */
    private JSONArray resultCommodityGrp;
    private ArrayList<String> listCommodity;
    AutoCompleteTextView actvCustomer;
    private JSONArray resultCommodity;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lab_sample_tprocess_anlys_details, container, false);
        // Setup runs before the login check, so the commodity fetch is already queued even when
        // the login screen is started below.
        initialization(view);

        // When not logged in, LoginActivity is started, but the view is still returned and the
        // fragment stays in place.
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn ()){
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

        return view;
    }

    public void initialization(View view){

        // Read once here; every later request URL in this fragment uses this value, so a change to
        // the stored address takes effect only when the view is rebuilt.
        getGSetIp = SharedPrefManager.getInstance( getContext( ) ).getIpConfig( );

        editSampleNo = (EditText) view.findViewById(R.id.editSampleNo);
        editMemoCode = (EditText) view.findViewById(R.id.editMemoCode);
        btn_search = (Button)view.findViewById(R.id.btn_search);
        txtOffice =(TextView) view.findViewById(R.id.txtOffice);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        prevBtn = (Button) view.findViewById(R.id.prevBtn);
        btn_Reset = (Button)view.findViewById(R.id.btn_Reset);

        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        listCommodityGrp = new ArrayList<String>();
        listCommodity = new ArrayList<String>();

        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);

        textViewCommodityGrp = (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity= (TextView) view.findViewById(R.id.textViewCommodity);

        // The placeholder gives the spinner an entry before the server answers; until then
        // resultCommodityGrp is null, so a selection reaches the catch in onItemSelected and sets
        // no id.
        listCommodityGrp.add("Select Commodity");

        if (listCommodityGrp.size() > 0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(adapter);
            spinnerCommodityGrp.setElevation(0);
        }

        // Same placeholder idea for materials; resultCommodity stays null until a commodity is
        // picked, so the material listener likewise sets no id before then.
        listCommodity.add("Select Material");

        if (listCommodity.size() > 0)
        {
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(adapter2);
            spinnerCommodity.setElevation(0);
        }

        editLotNo = (EditText) view.findViewById(R.id.editLotNo);
        editFromDt = (Button) view.findViewById(R.id.editFromDt);
        editToDt = (Button) view.findViewById(R.id.editToDt);

        // The office name is shown only when it is stored and not empty; otherwise the layout's
        // own text remains.
        if (SharedPrefManager.getInstance( getContext( ) ).getAccessOfficeName() != null && !SharedPrefManager.getInstance( getContext( ) ).getAccessOfficeName().equals(""))
            txtOffice.setText(SharedPrefManager.getInstance( getContext( ) ).getAccessOfficeName());

        // The commodity list must arrive before the spinner listeners can map a position to an id,
        // but the listeners are attached right after this call, without waiting for the response.
        getCommodityGrp();

        onClick();
        onListener();

    }

    /**
     * Wires the two date buttons, search, paging and reset; paging relies on jsonArraySearchData
     * having been filled by a search first.
     */
    public void onClick(){

        editFromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date each time, not on the date already shown on the
                // button.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        Log.e("Date Selected", "Month: " + month + " Day: " + dayOfMonth + " Year: " + year);

                        // DatePicker months are zero-based, so 1 is added, and month and day are
                        // padded to two digits: month index 2 becomes "03" and day 5 becomes "05",
                        // giving day/month/year text on the button.
                        String str_month = (month + 1) + "";
                        if ((month + 1) < 10) {
                            str_month = "0" + (month + 1);
                        }
                        String str_day = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            str_day = "0" + dayOfMonth;
                        }
                        editFromDt.setText(str_day + "/" + str_month + "/" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // Same as the from-date picker, writing to the to-date button; the two dates are sent as
        // typed text and are not compared with each other.
        editToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        Log.e("Date Selected", "Month: " + month + " Day: " + dayOfMonth + " Year: " + year);

                        String str_month = (month + 1) + "";
                        if ((month + 1) < 10) {
                            str_month = "0" + (month + 1);
                        }
                        String str_day = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            str_day = "0" + dayOfMonth;
                        }
                        editToDt.setText(str_day + "/" + str_month + "/" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                // Each search starts again at the first page, since the response handler builds
                // page currentPage from the new data.
                currentPage = 0;
                getSearchData();
                // Runs right after the search is queued, not after it answers; the context is cast
                // to Activity inside checkPermission.
                checkPermission(getContext());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bound is kept only by toggleButtons disabling the button on the last page;
                // the page is rebuilt from the stored array, with no new request.
                currentPage = currentPage + 1;

                rv.setAdapter(new LabSampleTProcesAnlysSearchAdapter(getContext(), p.generatePage(currentPage, jsonArraySearchData)));
                toggleButtons();
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of next; toggleButtons disables this button on page 0, which keeps the
                // index from going below zero.
                currentPage = currentPage - 1;

                rv.setAdapter(new LabSampleTProcesAnlysSearchAdapter(getContext(), p.generatePage(currentPage, jsonArraySearchData)));
                toggleButtons();

            }
        });

        // Clears the filter inputs and moves both spinners back to the placeholder; the memo code
        // field and the result list are left as they are.
        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editSampleNo.setText("");
                editLotNo.setText("");
                editFromDt.setText("");
                editToDt.setText("");
                textViewCommodityGrp.setText("");
                // When the position actually changes, the spinner listener fires for position 0,
                // which writes the placeholder's empty id and resets the material list without
                // fetching.
                spinnerCommodityGrp.setSelection(0);
                textViewCommodity.setText("");
                spinnerCommodity.setSelection(0);
            }
        });
    }

    /**
     * Sets both buttons' enabled state and look from the page index, checking the last page first,
     * then the first page, then the pages in between. For example, with totalPages 2, page 1 falls
     * to the last branch and both buttons are enabled.
     */
    private void toggleButtons() {

        // Because the last page is tested before page 0, a single-page result (totalPages 0,
        // currentPage 0) takes this branch.
        if (currentPage == totalPages){

            prevBtn.setEnabled(true);
            nextBtn.setEnabled(false);

            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
        }else if (currentPage == 0){

            // First page of several: only forward paging is offered.
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(true);

            prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);

        }else if ((currentPage >= 1) && (currentPage <= totalPages)){

            // Middle page: both directions are open.
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);

            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }

    }

    /**
     * Hides the soft keyboard before a search. When no view has focus, getCurrentFocus returns
     * null and the catch absorbs the failure, so nothing is hidden.
     */
    private void keyboardHide() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    /**
     * The selected ids are kept as text in textViewCommodityGrp and textViewCommodity, which
     * getCommodity and getSearchData read later.
     */
    public void onListener(){

        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the parallel JSON array; position 0 is the placeholder,
                    // so its empty comboId marks "nothing chosen".
                    JSONObject jsonObject = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(jsonObject.getString("comboId"));

                    // A new commodity drops the old material choices, so a material from the
                    // previous commodity cannot stay selected; the array and list are rebuilt
                    // together to keep their indices aligned.
                    resultCommodity = null;
                    listCommodity.clear();

                    // Only comboId is read from these objects, so this placeholder yields an empty
                    // material id at position 0.
                    JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");

                    resultCommodity = jsonArray;
                    listCommodity.add("Select Material");


                    if (listCommodity.size() > 0)
                    {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext( ), R.layout.spinner_textbox_14, listCommodity);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(adapter);
                        spinnerCommodity.setElevation(0);
                    }

                    // Materials are fetched only for a real commodity; the placeholder's empty id
                    // skips the request.
                    if (!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString() != null)
                    getCommodity();

                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                textViewCommodity.setText("");
            }
        });

        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Same index mapping as the commodity spinner; before any commodity is picked
                    // resultCommodity is null, and the catch leaves the id text unchanged.
                    JSONObject jsonObject = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(jsonObject.getString("comboId"));
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                textViewCommodity.setText("");
            }
        });

    }

    /**
     * Loads the commodity list for the logged-in user and office, then rebuilds the spinner with
     * the placeholder first. The request is built on a new thread and only added to the queue
     * there; the UI updates happen in the listeners.
     */
    private void getCommodityGrp(){

        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{
                    // POST to the common JSON action; user and office ids go as form parameters
                    // from getParams.
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";

                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                ProgressHelper.dismissDialog();
                                // Stops once the fragment is detached, since building the adapter
                                // needs a context; the dialog is already dismissed.
                                if (getContext() == null) return;
                                JSONArray responseArray = new JSONArray(response);

                                // Array and label list are cleared and refilled together, so label
                                // i and JSON entry i always describe the same row.
                                resultCommodityGrp = null;
                                listCommodityGrp.clear();

                                JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");

                                resultCommodityGrp = jsonArray;
                                listCommodityGrp.add("Select Commodity");

                                // Each server row is appended after the placeholder: with three
                                // rows the spinner shows four entries, and position 2 reads server
                                // row 1.
                                for (int i = 0; i < responseArray.length(); i++)
                                {
                                    JSONObject json = (JSONObject) responseArray.get(i);
                                    resultCommodityGrp.put(responseArray.getJSONObject(i));
                                    // The value is discarded, but a row without comboId or
                                    // comboText throws JSONException, which ends the loop before
                                    // the new adapter is set.
                                    json.getString("comboId");
                                    String name = json.getString("comboText").trim();
                                    listCommodityGrp.add(name);
                                }

                                if (listCommodityGrp.size() > 0)
                                {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerCommodityGrp.setAdapter(adapter);
                                    spinnerCommodityGrp.setElevation(0);
                                }

                            } catch (JSONException e) {
                                ProgressHelper.dismissDialog();
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                            // A failed request shows a retry message only while the fragment is
                            // still attached.
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                        }
                    }) {

                        // Sent as POST form fields; the user and office values were read when the
                        // thread ran, not when the request is sent.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            params.put("defaultUser", defaultUser);
                            params.put("companyId", companyId);

                            return params;
                        }

                    };
                    // 20 second initial timeout with Volley's default retry count and backoff.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy( 20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){}
            }
        }).start();
    }

    /**
     * Loads the materials of the commodity currently chosen, using the same thread-then-queue
     * pattern and array/label alignment as getCommodityGrp.
     */
    private void getCommodity(){

        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";

                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // Read on the worker thread from the commodity id TextView; it holds the id
                    // set by the spinner listener just before this call.
                    final String commGrpId = textViewCommodityGrp.getText().toString();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                ProgressHelper.dismissDialog();
                                if (getContext() == null) return;
                                JSONArray responseArray = new JSONArray(response);

                                resultCommodity = null;
                                listCommodity.clear();

                                // The placeholder text differs from the label added below, but
                                // only comboId is read from these objects, and it is empty either
                                // way.
                                JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");

                                resultCommodity = jsonArray;
                                listCommodity.add("Select Material");

                                for (int i = 0; i < responseArray.length(); i++)
                                {
                                    JSONObject json = (JSONObject) responseArray.get(i);
                                    resultCommodity.put(responseArray.getJSONObject(i));
                                    json.getString("comboId");
                                    String name = json.getString("comboText").trim();
                                    listCommodity.add(name);
                                }

                                if (listCommodity.size() > 0)
                                {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerCommodity.setAdapter(adapter);
                                    spinnerCommodity.setElevation(0);
                                }

                            } catch (JSONException e) {
                                ProgressHelper.dismissDialog();
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the commodity request, a failure here shows no message; the
                            // material spinner keeps the single placeholder set by the commodity
                            // listener.
                            ProgressHelper.dismissDialog();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            params.put("defaultUser", defaultUser);
                            // The commodity id is sent only in this request; the search itself
                            // filters by material id.
                            params.put("commGrpId", commGrpId);
                            params.put("companyId", companyId);

                            return params;
                        }

                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy( 20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){}
            }
        }).start();
    }

    /**
     * Creates a notification channel with a visible badge; NotificationChannel exists only from
     * Android API level 26, and the call needs an attached activity.
     */
    void makeNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(true);

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Asks for write access first and for read access only once write is granted, so at most one
     * request is made per call. Both rationale branches make the same request. Returns true only
     * when both are already granted. The context must be an Activity, because the requests are
     * made through a cast to Activity.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Reached only when write access is already granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the filters, then posts the search and shows page currentPage of the result.
     * Commodity and material must both be chosen; an empty or "0" id stops with a message, and so
     * does a missing token or user name, which also swaps in the logout screen.
     */
    private void getSearchData() {

        final String lotNo = editLotNo.getText().toString().trim();
        final String sampleNo = editSampleNo.getText().toString().trim();
        // The commodity id is only checked here; the request carries the material id.
        final String commodityGrpId = textViewCommodityGrp.getText().toString().trim();
        final String commId = textViewCommodity.getText().toString().trim();
        final String fromDate = editFromDt.getText().toString().trim();
        final String toDate = editToDt.getText().toString().trim();
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

        if (commodityGrpId.equals("") || commodityGrpId.equals("0")){
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show( );
        } else if (commId.equals("") || commId.equals("0")){
            Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show( );
        } else if (SharedPrefManager.getInstance( getContext( ) ).getUserToken() == null || SharedPrefManager.getInstance( getContext( ) ).getUserName() == null){

            // A missing token or user name is treated as a broken session: the message is shown
            // and LogoutFragment replaces the current screen.
            Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show( );
            FragmentTransaction ftFirst = getParentFragmentManager().beginTransaction();
            ftFirst.replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
        }else {

            // The filter values were read above on the main thread and are captured as finals for
            // getParams.
            ProgressHelper.showDialog(getContext(), "Fetching Data...");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        String URL = getGSetIp + "lop/labProcessAction.htm?action=getAllProcessSampleMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                ProgressHelper.dismissDialog();
                                // Returns once detached; the dialog was dismissed first, so it is
                                // not left open.
                                if (getContext() == null) return;
                                try {

                                    JSONArray jsonArray = new JSONArray(response);
                                    jsonArraySearchData = jsonArray;

                                    // Under six rows both buttons start disabled; otherwise only
                                    // next is enabled, since a new search always shows page 0.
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

                                    // The full array is stored and each page is cut from it, so
                                    // paging later needs no new request.
                                    rv.setAdapter(new LabSampleTProcesAnlysSearchAdapter(getContext(), p.generatePage(currentPage, jsonArraySearchData)));
                                    // Integer division gives the last page index counted from 0:
                                    // with 12 items and 5 per page, (12 - 1) / 5 = 2, so pages 0
                                    // to 2.
                                    totalPages = (p.TOTAL_NUM_ITEMS - 1) / p.ITEMS_PER_PAGE;

                                } catch (JSONException e) {
                                    // A response that is not a JSON array is treated like a failed
                                    // request.
                                    e.printStackTrace();
                                    searchFailed();
                                }
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ProgressHelper.dismissDialog();
                                if (getContext() == null) return;
                                searchFailed();
                            }
                        }) {

                            // The dates go as the dd/MM/yyyy text shown on the buttons, or empty
                            // when none is picked; the lot and sample numbers are trimmed.
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();

                                params.put("lotNo", lotNo);
                                params.put("sampleNo", sampleNo);
                                params.put("companyId", companyId);
                                params.put("commId", commId);
                                params.put("fromDate", fromDate);
                                params.put("toDate", toDate);

                                return params;
                            }

                        };
                        // 50 second initial timeout for the search, longer than the 20 seconds of
                        // the list lookups.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /** A failed or unreadable search clears the earlier rows and the paging, and says so. */
    private void searchFailed() {
        rv.setAdapter(null);
        // jsonArraySearchData, currentPage and totalPages keep their old values; disabling both
        // buttons stops paging through stale data until the next search.
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
    }
}
