/*
 * Lets a logged-in user search lab samples by commodity group, material, lot number, sample
 * number, date range and receive status, and pages the results into a RecyclerView. onCreateView
 * binds the views and fills the status spinner from a fixed two-entry list, then getCommodityGrp
 * asks the server for commodity groups. Choosing a group calls getCommodity for that group's
 * materials, and the search button calls getSearchData, which posts the filters and stores the
 * returned JSON array. The spinners pass their selections to the other methods through hidden text
 * views that hold comboIds, and JSON arrays whose index matches the spinner position. The paging
 * buttons then slice pages out of the stored array through LabSampleSearchPaginator, using
 * currentPage and totalPages.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.draridex.msklop.adapter.labAdapter.LabSampleSearchAdapter;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.paginator.labPaginator.LabSampleSearchPaginator;
import com.draridex.msklop.utils.RequestHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabSampleReceiveDetailsFragment extends Fragment {
    /**
     * editSampleStatus holds the status code ("R" or "P") of the chosen status, not its label, and
     * getSearchData sends that code.
     */
    EditText editSampleNo,editLotNo,editSampleStatus;
    Button btn_Reset,btn_search,nextBtn,prevBtn,editFromDt,editToDt;
    /**
     * textViewCommodityGrp and textViewCommodity hold the comboId of the selected group and
     * material. getCommodity and getSearchData read these instead of asking the spinners.
     */
    TextView txtOffice,textViewCommodityGrp,textViewCommodity;
    /**
     * Holds the whole array from the last successful search. The next and previous buttons cut
     * each page from it rather than asking the server again.
     */
    JSONArray jsonArraySearchData;
    /**
     * Each array has a placeholder with an empty comboId at index 0, followed by the server
     * entries. Index i therefore matches spinner position i, because the string lists also start
     * with a "Select ..." label.
     */
    private JSONArray resultCommodity,resultCommodityGrp;
    /**
     * Holds the two fixed status entries, R then P. The status listener maps a spinner position to
     * its code through this array.
     */
    JSONArray resultSampleStatus;

    /**
     * These request codes go to requestPermissions, so the host's permission callback can tell the
     * read request from the write request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123 ;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654 ;
    RecyclerView rv;
    /**
     * Base server address from shared preferences, read once in initialization. Every request URL
     * is this prefix plus an endpoint path.
     */
    String getGSetIp;
    private ArrayList<String> listCommodityGrp;
    private ArrayList<String> listCommodity;
    private ArrayList<String> listSampleStatus;
    //Spinner for Dropdown List
    Spinner spinnerCommodityGrp,spinnerCommodity,spinnerSampleStatus;
    //Pagination
    LabSampleSearchPaginator p = new LabSampleSearchPaginator();
    /**
     * totalPages is the zero-based index of the last page, not a count of pages. currentPage is
     * also zero-based and goes back to 0 on each new search.
     */
    private int totalPages = 0;
    private int currentPage = 0;

    /**
     * initialization must run before onClick and onListener, because both attach listeners to
     * views that initialization looks up. The login check comes last: it starts LoginActivity but
     * still returns the inflated view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lab_sample_receive_details, container, false);
        initialization(root);
        onClick();
        onListener();
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            Intent Login = new Intent(getContext(), LoginActivity.class);
            startActivity(Login);
        }
        return root;
    }

    /**
     * Binds the views and gives both commodity spinners a one-entry placeholder adapter, so they
     * are not empty while the server request is pending. It also builds the status spinner, shows
     * the office name, and then starts the commodity group fetch.
     */
    public void initialization(View root){
        getGSetIp =  SharedPrefManager.getInstance(getContext()).getIpConfig();
        editSampleNo=root.findViewById(R.id.editSampleNo);
        editLotNo=root.findViewById(R.id.editLotNo);
        spinnerSampleStatus=root.findViewById(R.id.spinnerSampleStatus);
        editSampleStatus=root.findViewById(R.id.editSampleStatus);
        btn_search=root.findViewById(R.id.btn_search);
        btn_Reset=root.findViewById(R.id.btn_Reset);
        txtOffice = root.findViewById(R.id.txtOffice);
        editFromDt=root.findViewById(R.id.editFromDt);
        editToDt=root.findViewById(R.id.editToDt);
        rv=root.findViewById(R.id.rv);
        nextBtn=root.findViewById(R.id.nextBtn);
        prevBtn=root.findViewById(R.id.prevBtn);
        // Paging stays off until a search response decides how many rows there are.
        nextBtn.setEnabled(false);prevBtn.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //Commodity Group
        listCommodityGrp = new ArrayList<>();
        listCommodity = new ArrayList<>();
        spinnerCommodityGrp = root.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = root.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp = root.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = root.findViewById(R.id.textViewCommodity);
        // Position 0 is the placeholder. getCommodityGrp clears this list and refills it when its
        // response arrives.
        listCommodityGrp.add("Select Commodity");
        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(adapter);
            spinnerCommodityGrp.setElevation(0);
        }
        listCommodity.add("Select Material");
        if (listCommodity.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14, listCommodity);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(adapter);
            spinnerCommodity.setElevation(0);
        }
        //Adding and creating the dropdown list for sampleStatus
        listSampleStatus=new ArrayList<>();
        // The fixed statuses are parsed from JSON so that they have the same comboId and comboText
        // shape as the server lists. The same position-to-comboId lookup then works for all three
        // spinners.
        try {
            //Creating static json object with comboId and ComboText
            String s="{\"comboData\":[{\"comboId\":\"R\",\"comboText\":\"Received Sample\"},{\"comboId\":\"P\",\"comboText\":\"Pending Sample\"}]}";
            JSONObject jsonObject=new JSONObject(s);
            JSONArray jsonArray=jsonObject.getJSONArray("comboData");
            resultSampleStatus=jsonArray;
            //Adding the varibales to the listSampleStatus
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                json.getString("comboId");
                String comboText = json.getString("comboText");
                listSampleStatus.add(comboText);
            }
        }catch (Exception exception){}
        //SET AND CREATE ARRAY ADAPTER OF LIST-SAMPLESTATUS
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14,listSampleStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSampleStatus.setAdapter(adapter);
        spinnerSampleStatus.setPadding(0, 0, 0, 0);
        //SET DEFAULT SELECTED SAMPLESTATUS
        spinnerSampleStatus.setSelection(1);
        editSampleStatus.setText(("P"));
        // Copies the comboId at the selected position, so position 0 writes "R" and position 1
        // writes "P". An out-of-range position or a missing array is caught and leaves the
        // previous code in place.
        spinnerSampleStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    JSONObject json = resultSampleStatus.getJSONObject(i);
                    editSampleStatus.setText(json.getString("comboId"));
                }catch (Exception e){}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //SET DEFAULT SAMPLE STATUS
                editSampleStatus.setText("P");
            }
        });
        // The office name is shown only when the stored value is non-null and non-empty. Otherwise
        // the layout's own text stays.
        if (SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")) {
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }
        // Runs after the spinners have adapters. The response replaces the group list
        // asynchronously, after this method has returned.
        getCommodityGrp();
    }

    public void onClick(){
        btn_Reset.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Reset clears the text inputs, sets the status back to P at position 1,
                        // and empties both hidden comboIds. It also moves both commodity spinners
                        // to their placeholder at position 0.
                        editSampleNo.setText("");editLotNo.setText("");editFromDt.setText("");editToDt.setText("");
                        spinnerSampleStatus.setSelection(1);
                        editSampleStatus.setText("P");
                        textViewCommodityGrp.setText("");spinnerCommodityGrp.setSelection(0);
                        textViewCommodity.setText("");spinnerCommodity.setSelection(0);
                    }
                }
        );
        btn_search.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // A new search always starts at the first page, and the response handler
                        // uses this value to render page 0.
                        currentPage=0;
                        getSearchData();
                        // checkPermission casts the context to an Activity, so this works only
                        // while the fragment is attached to its host Activity.
                        checkPermission(getContext());
                    }
                }
        );
        //NEXT BTN
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages through jsonArraySearchData, the array kept from the last successful
                // search. A fresh adapter is built for the new page, and toggleButtons then
                // updates which buttons are enabled.
                currentPage = currentPage + 1;
                rv.setAdapter(new LabSampleSearchAdapter(getContext(),p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });
        //PREV BTN
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the next button: steps back one page, rebuilds the adapter from the
                // stored array, and rechecks the buttons.
                currentPage = currentPage - 1;
                rv.setAdapter(new LabSampleSearchAdapter(getContext(),p.generatePage(currentPage,jsonArraySearchData)));
                toggleButtons();
            }
        });
    }

    public void onListener(){
        editFromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Launch the calendar
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String month = "";
                                String day = "";
                                // DatePicker months are zero-based, so 1 is added before padding.
                                // For example, monthOfYear 2 and dayOfMonth 5 become "05/03/"
                                // followed by the year.
                                monthOfYear = monthOfYear + 1;
                                if (monthOfYear < 10) {
                                    month = "0" + monthOfYear;
                                } else {
                                    // month starts as "", so this only turns a two-digit month
                                    // into text, for example 11 becomes "11".
                                    month = month + monthOfYear;
                                }
                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = day + dayOfMonth;
                                }
                                // getSearchData sends this dd/MM/yyyy text as fromDate, trimmed
                                // but otherwise unchanged.
                                editFromDt.setText(day + "/" + month + "/" + year);
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });
        // Same as the from-date picker, but the formatted date goes into editToDt and is sent as
        // toDate.
        editToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Launch the calendar
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String month = "";
                                String day = "";
                                monthOfYear = monthOfYear + 1;
                                if (monthOfYear < 10) {
                                    month = "0" + monthOfYear;
                                } else {
                                    month = month + monthOfYear;
                                }
                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = day + dayOfMonth;
                                }
                                editToDt.setText(day + "/" + month + "/" + year);
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });
        //spinner on selected and nothing selected for CommodityGrp
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Server group k sits at position k+1 because of the placeholder at index 0.
                    // Selecting the placeholder stores an empty comboId.
                    JSONObject json = resultCommodityGrp.getJSONObject(i);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(json.getString("comboId"));
                    // Each time the group changes, the material list is rebuilt with only its
                    // placeholder. This keeps spinnerCommodity and resultCommodity aligned while
                    // the new group's materials load.
                    resultCommodity = null;
                    listCommodity.clear();
                    //CREATING STRING JSON_ARRAY
                    String s="[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]";
                    JSONArray jsonArray=new JSONArray(s);
                    //ADDING STATIC_STRING TO JASONARRAY
                    resultCommodity=jsonArray;
                    listCommodity.add("Select Material");
                    if (listCommodity.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(adapter);
                        spinnerCommodity.setElevation(0);
                    }
                    // Only a real group with a non-empty comboId fetches materials. Choosing the
                    // placeholder leaves the material spinner with just "Select Material".
                    if (textViewCommodityGrp.getText().toString().equals("") || textViewCommodityGrp.getText().toString() == null) {
                    } else {
                        //ADDING COMMODITY
                        getCommodity();
                    }
                }catch(Exception e){}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clears the material comboId when no group is selected. The group comboId is left
                // as it is.
                textViewCommodity.setText("");
            }
        });
        //spinner on selected and nothing selected for Commodity
        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // resultCommodity is replaced whenever the group changes or materials arrive,
                    // so position i always refers to the array that currently backs the spinner.
                    JSONObject json = resultCommodity.getJSONObject(i);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(json.getString("comboId"));
                }catch(Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                textViewCommodity.setText("");
            }
        });
    }

    /**
     * The last-page test runs before the first-page test. With totalPages 2, page 0 enables only
     * next, page 1 enables both, and page 2 enables only previous.
     */
    private void toggleButtons() {
        if (currentPage == totalPages) {
            //last page
            prevBtn.setEnabled(true);nextBtn.setEnabled(false);prevBtn.setBackgroundResource(R.drawable.gradient_button);nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
        } else if (currentPage == 0) {
            //first page
            prevBtn.setEnabled(false);nextBtn.setEnabled(true);prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);nextBtn.setBackgroundResource(R.drawable.gradient_button);
        } else if (currentPage >= 1 && currentPage <= totalPages) {
            //it's between the first and last page, so let's enable
            //both buttons
            prevBtn.setEnabled(true);nextBtn.setEnabled(true);prevBtn.setBackgroundResource(R.drawable.gradient_button);nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }
    }

    //Making Notification channel
    void makeNotificationChannel(String id, String name, int importance)
    {
        // NotificationChannel exists only from API level 26, and getActivity() must be non-null,
        // so this needs an attached fragment on that API level or newer.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(true);
        // Registers the channel with the system notification service. The badge setting is applied
        // before registration so that it is part of the channel.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Checks write access first, then read access, and requests at most one permission per call.
     * It returns false whenever it has just issued a request, and true only when both permissions
     * are already granted. The context must be an Activity because of the casts.
     */
    public static  boolean checkPermission(final Context context)
    {
        // Both rationale branches make the same request, so the result of
        // shouldShowRequestPermissionRationale does not change what the user sees.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        }
        else if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.READ_EXTERNAL_STORAGE)){
                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }else{
                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        }else{
            return true;
        }
    }

    private void getCommodityGrp() {
        // The dialog is dismissed in every callback path: success, a JSON error and a network
        // error.
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    // used getIP inorder to refer to global ip and port set by user
                    String finalUrl = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";
                    // The user name and office id are read before the request is built, so
                    // getParams sends the values stored at the time of the call.
                    final String defaultUser =  SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        // The dialog is dismissed first, so a detached fragment
                                        // does not leave it showing. The method then returns
                                        // without touching any views.
                                        if (getContext() == null) return;
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultCommodityGrp = null;
                                        listCommodityGrp.clear();
                                        //Creating The Static Json Array
                                        String s="[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]";
                                        // The placeholder goes first and each server entry follows
                                        // it, so the array length is the server count plus one.
                                        // For example, three groups give four entries, and spinner
                                        // position 2 maps to the second server group.
                                        JSONArray json=new JSONArray(s);
                                        //Adding the static array to the resultCommodityGrp
                                        resultCommodityGrp=json;
                                        listCommodityGrp.add("Select Commodity");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json1 = (JSONObject) jsonArray.get(i);
                                            resultCommodityGrp.put(jsonArray.getJSONObject(i));
                                            json1.getString("comboId");
                                            // Labels are trimmed for display. The stored JSON
                                            // objects keep their original text and are read only
                                            // for comboId.
                                            String comboText=json1.getString("comboText").trim();
                                            listCommodityGrp.add(comboText);
                                        }
                                        if (listCommodityGrp.size() > 0) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14, listCommodityGrp);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            // Replacing the adapter shows the rebuilt list and
                                            // triggers the group listener for the new selection.
                                            spinnerCommodityGrp.setAdapter(adapter);
                                            spinnerCommodityGrp.setElevation(0);
                                        }
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ProgressHelper.dismissDialog();
                            // A network failure shows a retry message only while the fragment
                            // still has a context.
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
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
                    // Waits up to 20 seconds per attempt, with Volley's default retry count and
                    // backoff.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request is queued from a worker thread through the RequestHandler
                    // singleton. Volley delivers its listeners on the main thread, so they can
                    // update views directly.
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    //GET COMMODITY FROM COMMODITY GROUP FROM HERE
    private void getCommodity() {
        //SHOWING PROGRESS DIALOG
        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        // Fetches the materials for the group whose comboId is currently in textViewCommodityGrp.
        // Only the group listener calls this, and only for a non-empty comboId.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String finalUrl = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // The group id is read once, so changing the group later does not alter the
                    // parameters of a request that is already queued.
                    final String commGrpId = textViewCommodityGrp.getText().toString();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    //Dismiss the progress dialog once the response arrives
                                    ProgressHelper.dismissDialog();
                                    // Returns early if the fragment was detached while the request
                                    // was in flight.
                                    if (getContext() == null) return;
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultCommodity = null;
                                        listCommodity.clear();
                                        //Creating The static JsonArray
                                        String s="[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]";
                                        JSONArray json=new JSONArray(s);
                                        //Adding the static array s to the resultCommodity
                                        resultCommodity=json;
                                        listCommodity.add("Select Material");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json1 = (JSONObject) jsonArray.get(i);
                                            // Each server material is appended after the
                                            // placeholder, keeping array index equal to spinner
                                            // position, just as for groups.
                                            resultCommodity.put(jsonArray.getJSONObject(i));
                                            json1.getString("comboId");
                                            String comboText=json1.getString("comboText").trim();
                                            listCommodity.add(comboText);
                                        }
                                        if (listCommodity.size() > 0) {
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            // The new adapter replaces the placeholder-only list
                                            // that the group listener installed.
                                            spinnerCommodity.setAdapter(adapter);
                                            spinnerCommodity.setElevation(0);
                                        }
                                    } catch (JSONException e) {
                                        //DISMISS THE PROGREESS DIALOG IF IT TRY CATCH BLOCK FAILED
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        // On failure, only the dialog is dismissed. The material spinner keeps
                        // just its placeholder, so a search stays blocked until a group is chosen
                        // again.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            //DISMISS DIALOG CALLING
                            ProgressHelper.dismissDialog();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);
                            // commGrpId is the comboId of the selected group. Materials are
                            // filtered on the server by this id and by the office.
                            params.put("commGrpId", commGrpId);
                            params.put("companyId", companyId);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception exception) {}
            }
        }).start();
    }

    /**
     * Validates the group, then the material, then the stored login, before posting the filters.
     * Lot number, sample number and dates may be empty; they are sent as empty strings.
     */
    private void getSearchData() {
        String lotNo = editLotNo.getText().toString().trim();
        String sampleNo = editSampleNo.getText().toString().trim();
        final String  commId = textViewCommodity.getText().toString().trim();
        String commGrpId = textViewCommodityGrp.getText().toString().trim();
        final String fromDate = editFromDt.getText().toString().trim();
        final String toDate   = editToDt.getText().toString().trim();
        String sampleStatus = editSampleStatus.getText().toString().trim();
        // An empty status falls back to P, the same default the status spinner starts with.
        if (sampleStatus.equals("") || sampleStatus == null) {
            sampleStatus = "P";
        }
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
        final String sampleNoF = sampleNo;
        final String sampleStatusF = sampleStatus;
        final String lotNoF = lotNo;
        // commGrpId is used only for this check and is not one of the posted parameters. An empty
        // value or "0" is treated as no selection.
        if (commGrpId.equals("") || commGrpId.equals("0")) {
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }else{
            if(commId.equals("") || commId.equals("0")){
                Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
            } else {
                // Both a token and a user name must be stored. Otherwise the user is sent to
                // LogoutFragment instead of searching.
                if (SharedPrefManager.getInstance(getContext()).getUserToken() != null && (SharedPrefManager.getInstance(getContext()).getUserName() != null)) {
                    ProgressHelper.showDialog(getContext(), "Fetching Data...");
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // used getIP inorder to refer to global ip and port set by user
                                final String finalUrl = getGSetIp + "lop/sampleReceiveAction.htm?action=getReceiveSamplesMobile";
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                                        new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                ProgressHelper.dismissDialog();
                                                // Returns early on a detached fragment, so no views
                                                // are touched after the screen is gone.
                                                if (getContext() == null) return;
                                                try {
                                                    JSONArray jsonArray = new JSONArray(response);
                                                    //PAGINATION Adding Value to the jsonArraySearch Data
                                                    jsonArraySearchData = jsonArray;
                                                    // With fewer than 6 rows both paging buttons stay
                                                    // off. Otherwise only next is enabled, because the
                                                    // first page is the one shown.
                                                    if (jsonArraySearchData.length() < 6) {
                                                        prevBtn.setEnabled(false);
                                                        nextBtn.setEnabled(false);
                                                        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                        nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                    } else {
                                                        prevBtn.setEnabled(false);nextBtn.setEnabled(true);
                                                        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);nextBtn.setBackgroundResource(R.drawable.gradient_button);
                                                    }
                                                    // currentPage is 0 here when the search button
                                                    // started the request, so the first page of the new
                                                    // array is shown.
                                                    rv.setAdapter(new LabSampleSearchAdapter(getContext(), p.generatePage(currentPage, jsonArraySearchData)));
                                                    //Calculate the total pages here
                                                    totalPages = (p.TOTAL_NUM_ITEMS - 1) / p.ITEMS_PER_PAGE;
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // A response that is not a JSON array is handled the
                                                    // same way as a network error.
                                                    searchFailed();
                                                }
                                            }
                                        }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ProgressHelper.dismissDialog();
                                        if (getContext() == null) return;
                                        searchFailed();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("lotNo", lotNoF);
                                        params.put("sampleNo", sampleNoF);
                                        params.put("sampleStatus", sampleStatusF);
                                        params.put("companyId", companyId);
                                        params.put("commId", commId);
                                        params.put("fromDate", fromDate);
                                        params.put("toDate", toDate);
                                        return params;
                                    }
                                };
                                // The search waits up to 30 seconds per attempt, longer than the
                                // 20 seconds used by the dropdown lookups.
                                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                            } catch (Exception exception) {}
                        }
                    }).start();
                } else {
                    //If the user token or username is null
                    //Redirecting to logout
                    Toast.makeText(getContext(), "Something Wrong..Log In Again", Toast.LENGTH_LONG).show();
                    // The logout screen replaces this fragment in the nav_host_fragment container.
                    FragmentManager fragmentManager = getParentFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.nav_host_fragment, new LogoutFragment()).commit();
                }
            }
        }
    }

    /** A failed or unreadable search clears the earlier rows and the paging, and says so. */
    private void searchFailed() {
        rv.setAdapter(null);
        // jsonArraySearchData still holds the previous result, and disabling both buttons stops
        // paging from showing those old rows.
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
    }
}
