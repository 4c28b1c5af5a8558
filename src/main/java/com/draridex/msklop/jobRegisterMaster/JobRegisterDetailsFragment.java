/*
 * Runs a search screen for job register records: two linked spinners pick a commodity group and
 * then a material, two buttons open date pickers, and a search posts the filters to a server and
 * pages the returned JSON array through a RecyclerView. When the view is created the group list is
 * requested at once. Choosing a group clears the material list and requests the materials for that
 * group, and each spinner writes the comboId of its selection into a TextView that the search
 * later reads. Each server call builds a Volley StringRequest on a new thread, using the base
 * address from SharedPrefManager and form parameters from getParams. Search results are kept in
 * jsonArraySearchData and handed page by page to JobRegisterSearchPaginator, while currentPage and
 * totalPages decide which of the next and previous buttons are enabled.
 */
package com.draridex.msklop.jobRegisterMaster;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import com.draridex.msklop.adapter.hostingAdapter.JobRegisterSearchAdapter;
import com.draridex.msklop.common.LoginActivity;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.paginator.hostingPaginator.JobRegisterSearchPaginator;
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

public class JobRegisterDetailsFragment extends Fragment {
    EditText editLotNo;
    /**
     * editFromDt and editToDt are buttons whose text holds the chosen date in dd/MM/yyyy form, or
     * is empty after a reset.
     */
    Button editFromDt, editToDt, btn_search, btn_Reset, nextBtn, prevBtn;
    /**
     * Holds the last parsed search result; the next and previous handlers regenerate pages from
     * it, and it stays null until a search response has been parsed.
     */
    JSONArray jsonArraySearchData;
    RecyclerView rv;
    /**
     * Server base address read from SharedPrefManager; each request URL appends a relative path
     * such as lop/commonJson.htm directly, so the stored value has to carry its own trailing
     * separator.
     */
    String getGSetIp;
    List<JobRegisterSearchAdapter> listResult;
    /**
     * One paginator serves the whole fragment; generatePage also sets TOTAL_NUM_ITEMS, which the
     * search response reads right after calling it.
     */
    JobRegisterSearchPaginator paginator = new JobRegisterSearchPaginator();
    Spinner spinnerCommodityGrp, spinnerCommodity;
    /**
     * These run parallel to the label lists below: index i of each JSON array is the object behind
     * spinner position i, with a placeholder at index 0 whose comboId is empty. The group array
     * stays null until the first group response has been parsed.
     */
    private JSONArray resultCommodityGrp, resultCommodity;
    private ArrayList<String> listCommodityGrp, listCommodity;
    /**
     * textViewCommodityGrp and textViewCommodity hold the comboId of the current spinner choices,
     * not their labels; getCommodity and getSearchData read the ids from here.
     */
    TextView txtOffice,textViewCommodityGrp, textViewCommodity;
    /**
     * Zero-based index of the last page, set from the paginator after each search response.
     */
    private int totalPages = 0;
    /**
     * Zero-based index of the page shown; only a search response resets it, and the next and
     * previous handlers move it by one.
     */
    private int currentPage = 0;

    /**
     * Request codes passed to requestPermissions so that a result callback can tell the write
     * request from the read request.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 654;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Views are bound before the listeners are set, since onClick and onListener dereference the
     * fields filled in by initialization. The login check comes last, so for a user who is not
     * logged in the commodity group request has already been queued before LoginActivity starts,
     * and the fragment still returns its view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_register_details, container, false);

        initialization(view);
        onClick();
        onListener();

        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            Intent i = new Intent(getContext(), LoginActivity.class);
            startActivity(i);
        }

        return view;
    }

    /**
     * Binds every view and puts a single placeholder label into each spinner, so both show a
     * prompt before any data arrives. It ends by calling getCommodityGrp, whose response replaces
     * the group placeholder list.
     */
    public void initialization(View view) {
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        editLotNo = view.findViewById(R.id.editLotNo);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        nextBtn = view.findViewById(R.id.nextBtn);
        prevBtn = view.findViewById(R.id.prevBtn);
        editFromDt = view.findViewById(R.id.editFromDt);
        editToDt = view.findViewById(R.id.editToDt);
        btn_Reset = view.findViewById(R.id.btn_Reset);
        btn_search = view.findViewById(R.id.btn_search);
        txtOffice = view.findViewById(R.id.txtOffice);
        // Paging stays off until a search response sets the buttons.
        nextBtn.setEnabled(false);
        prevBtn.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        listCommodityGrp = new ArrayList<>();
        listCommodity = new ArrayList<>();
        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);
        textViewCommodityGrp = (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = (TextView) view.findViewById(R.id.textViewCommodity);
        // The office label keeps its layout text when the stored office name is null or empty.
        if(SharedPrefManager.getInstance(getContext()).getAccessOfficeName() !=null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }

        // The placeholder sits at position 0, matching the placeholder object that the responses
        // later put at index 0 of the JSON arrays.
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
        getCommodityGrp();
    }

    public void onClick() {
        editFromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date each time, not on the date already shown in the
                // button.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Log.e("Date Selected", "Month: " + selectedmonth + " Day: " + selectedday + " Year: " + selectedyear);

                        // DatePicker months run from 0 to 11, so one is added before zero padding.
                        // Month index 2 on day 5 writes 05/03/ followed by the year, the
                        // dd/MM/yyyy shape that getSearchData parses.
                        selectedmonth = selectedmonth + 1;
                        String m = "" + selectedmonth;
                        String d = "" + selectedday;
                        if (selectedmonth < 10) {
                            m = "0" + selectedmonth;
                        }
                        if (selectedday < 10) {
                            d = "0" + selectedday;
                        }

                        editFromDt.setText(d + "/" + m + "/" + selectedyear);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                mDatePicker.show();
            }
        });
        // Same picker as the from date, writing into the to-date button. Both must keep the
        // dd/MM/yyyy form, or the parse in getSearchData throws and the day range check no longer
        // applies.
        editToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Log.e("Date Selected", "Month: " + selectedmonth + " Day: " + selectedday + " Year: " + selectedyear);

                        selectedmonth = selectedmonth + 1;
                        String m = "" + selectedmonth;
                        String d = "" + selectedday;
                        if (selectedmonth < 10) {
                            m = "0" + selectedmonth;
                        }
                        if (selectedday < 10) {
                            d = "0" + selectedday;
                        }

                        editToDt.setText(d + "/" + m + "/" + selectedyear);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");
                mDatePicker.show();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSearchData validates, queues the request and returns at once, so the
                // permission prompt from checkPermission can appear while the search is still
                // loading; the boolean that checkPermission returns is not used here.
                getSearchData();

                checkPermission(getContext());
            }
        });
        // Clears the inputs and the stored comboIds and returns both spinners to their
        // placeholder; the result list, page index and paging buttons stay as they were.
        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLotNo.setText("");
                editFromDt.setText("");
                editToDt.setText("");
                textViewCommodityGrp.setText("");
                // setSelection(0) fires onItemSelected only when the position actually changes.
                // When it does, the group listener reloads the material placeholder and skips the
                // fetch, because the placeholder id is empty.
                spinnerCommodityGrp.setSelection(0);
                textViewCommodity.setText("");
                spinnerCommodity.setSelection(0);
            }
        });
        // Next and previous rely on toggleButtons disabling the button at either end, which keeps
        // currentPage between 0 and totalPages. Each click builds a fresh adapter for the new page
        // from the stored search result.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage += 1;

                rv.setAdapter(new JobRegisterSearchAdapter(getContext(), paginator.generatePage(currentPage, jsonArraySearchData)));
                toggleButtons();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous mirrors next: it steps back one page and regenerates that page from the
                // same stored array.
                currentPage -= 1;

                rv.setAdapter(new JobRegisterSearchAdapter(getContext(), paginator.generatePage(currentPage, jsonArraySearchData)));
                toggleButtons();
            }
        });
    }

    public void onListener(){
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes into resultCommodityGrp, which lines up with the
                    // labels. Before the first group response that array is null, the lookup
                    // throws, and the empty catch below ignores the selection.
                    JSONObject object = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(object.getString("comboId"));

                    // Any change of group drops the old materials. The material spinner is reset
                    // to a single placeholder whose comboId is empty, so no material from the
                    // previous group can stay selected.
                    resultCommodity = null;
                    listCommodity.clear();
                    JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");
                    resultCommodity = jsonArray;
                    listCommodity.add("Select Material");

                    if (listCommodity.size() > 0) {
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox_14, listCommodity);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(dataAdapter);
                        spinnerCommodity.setElevation(0);
                    }

                    // Only a real group, whose comboId is not empty, triggers the material
                    // request; the placeholder at position 0 stops here.
                    if(!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString() !=null) {
                        getCommodity();
                    }
                } catch (Exception e) {}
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
                    // resultCommodity is either the placeholder array set by the group listener or
                    // the array rebuilt by the material response, so position i keeps matching the
                    // label at i. A failed lookup leaves the previous material id in place.
                    JSONObject object = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(object.getString("comboId"));
                } catch (Exception e) {}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                textViewCommodity.setText("");
            }
        });
    }

    /**
     * The last-page test runs before the first-page test. With totalPages 2, page 0 gets previous
     * off and next on, page 1 gets both on, and page 2 gets previous on and next off. Each state
     * also swaps the background drawable so that a disabled button looks disabled.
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
        } else if (currentPage >= 1 && currentPage <= totalPages) {
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }
    }

    /**
     * Shows a progress dialog and queues a POST for the user's commodity groups; the response and
     * error listeners both close the dialog, even when the JSON fails to parse. The worker thread
     * only builds and enqueues the request, and the response listener refills the group spinner.
     */
    private void getCommodityGrp(){
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action query parameter selects the server operation; the user and office
                    // travel in the POST form body.
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";

                    // User name and office id are read when the thread runs and captured as finals
                    // for getParams, which Volley calls when it builds the form body.
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        // The response must be a JSON array. Anything else throws
                                        // here, and the catch only closes the dialog, leaving the
                                        // previous list and adapter untouched.
                                        JSONArray arryResponse = new JSONArray(response);
                                        resultCommodityGrp = null;
                                        listCommodityGrp.clear();
                                        // The rebuilt array starts with the same placeholder as
                                        // the label list, so server item i lands at index i + 1 in
                                        // both, and spinner positions keep mapping to the right
                                        // object.
                                        JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodityGrp = jsonArray;
                                        listCommodityGrp.add("Select Commodity");

                                        for (int i = 0; i < arryResponse.length(); i++) {
                                            JSONObject object = (JSONObject) arryResponse.get(i);

                                            resultCommodityGrp.put(arryResponse.getJSONObject(i));

                                            // The label shown is the trimmed comboText; the value
                                            // read first from comboId is overwritten, but
                                            // getString still throws when either key is missing,
                                            // which sends control to the catch.
                                            String temp = object.getString("comboId");
                                            temp = object.getString("comboText").trim();
                                            listCommodityGrp.add(temp);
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

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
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
                    // Initial timeout of 20000 ms, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        }).start();
    }
    /**
     * Mirrors getCommodityGrp for materials and adds the selected group's comboId as commGrpId. It
     * is called only from the group listener, after a non-empty id has been written, and its
     * response rebuilds resultCommodity and the material labels with the same index alignment.
     */
    private void getCommodity(){
        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";

                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // The group filter is the id that the group listener has just written into
                    // this TextView.
                    final String commGrpId = textViewCommodityGrp.getText().toString();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        ProgressHelper.dismissDialog();
                                        JSONArray arryResponse = new JSONArray(response);
                                        resultCommodity = null;
                                        listCommodity.clear();
                                        JSONArray jsonArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodity = jsonArray;
                                        listCommodity.add("Select Material");

                                        for (int i = 0; i < arryResponse.length(); i++) {
                                            JSONObject object = (JSONObject) arryResponse.get(i);

                                            resultCommodity.put(arryResponse.getJSONObject(i));

                                            String temp = object.getString("comboId");
                                            temp = object.getString("comboText").trim();
                                            listCommodity.add(temp);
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

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("defaultUser", defaultUser);
                            params.put("commGrpId", commGrpId);
                            params.put("companyId", companyId);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Asks for write storage first and checks read storage only once write is granted, returning
     * true only when both are held; each path without a permission sends one request and returns
     * false. Both rationale branches send the same request. The context is cast to Activity, so
     * the answer arrives at that activity's onRequestPermissionsResult with the code passed here.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Validates the filters on the calling thread and starts the request only if they pass, so a
     * failed check shows a toast and changes nothing else. The material id is sent as commodity;
     * the group id only gates the search and is not put in the form body.
     */
    private void getSearchData(){
        final String lotNo = editLotNo.getText().toString().trim();
        final String fromDate = editFromDt.getText().toString().trim();
        final String toDate = editToDt.getText().toString().trim();
        final String commodityGrp = textViewCommodityGrp.getText().toString().trim();
        final String commodity = textViewCommodity.getText().toString().trim();
        final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

        // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over
        // instead of failing; dates set by the pickers are always valid.
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = null;
        Date d2 = null;
        long dayCount = 0;
        try {
            d1 = format.parse(fromDate);
            d2 = format.parse(toDate);
            // 86400000 is the number of milliseconds in a day, so this gives the whole days
            // between the two dates, truncated, in either order: 181 days apart gives 181 and is
            // refused below, while 180 passes. If either button is empty or unparsable, parse
            // throws, dayCount stays 0, and the search goes ahead with the raw strings.
            dayCount = Math.abs(d1.getTime() - d2.getTime()) / 86400000;
        } catch (Exception e) {
        }

        // An id of "" or "0" counts as nothing chosen; the placeholder entries carry "" as their
        // comboId.
        if(commodityGrp.equals("") || commodityGrp.equals("0")) {
            Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
        }else if(commodity.equals("") || commodity.equals("0")) {
            Toast.makeText(getContext(), "Please select material", Toast.LENGTH_LONG).show();
        }else if(dayCount > 180) {
            Toast.makeText(getContext(), "Please select dates between 180 days", Toast.LENGTH_LONG).show();
        }else {
            ProgressHelper.showDialog(getContext(), "Fetching Data...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String URL = getGSetIp + "lop/jobRegisterAction.htm?action=getJobRegisterAllMobile";
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ProgressHelper.dismissDialog();
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = new JSONArray(response);
                                            jsonArraySearchData = jsonArray;

                                            // With fewer than 6 results both paging buttons are
                                            // disabled. Otherwise previous is disabled and next is
                                            // enabled, because the view restarts at page 0.
                                            if(jsonArraySearchData.length() < 6){
                                                prevBtn.setEnabled(false);
                                                nextBtn.setEnabled(false);
                                                prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                            }else{
                                                prevBtn.setEnabled(false);
                                                nextBtn.setEnabled(true);
                                                prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                                                nextBtn.setBackgroundResource(R.drawable.gradient_button);
                                            }
                                            // A new result starts again at the first page; a search
                                            // that sends no request keeps the page shown.
                                            currentPage = 0;
                                            // Page 0 of the new result replaces whatever adapter
                                            // the list held, whether it came from an earlier
                                            // search or from paging.
                                            rv.setAdapter(new JobRegisterSearchAdapter(getContext(), paginator.generatePage(currentPage, jsonArraySearchData)));
                                            // This is read after generatePage, which is where
                                            // TOTAL_NUM_ITEMS comes from. Integer division gives
                                            // the last zero-based page index. For example, 12
                                            // items at 5 per page give 2, meaning pages 0 to 2,
                                            // and 10 items give 1, so no empty page follows.
                                            totalPages = (paginator.TOTAL_NUM_ITEMS - 1) / (paginator.ITEMS_PER_PAGE);

                                        } catch (JSONException e) {
                                            // A response that is not an array is only logged; the
                                            // previous result, page index and buttons stay
                                            // unchanged.
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure or timeout only closes the dialog, so the
                                // previous results stay on screen.
                                ProgressHelper.dismissDialog();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();

                                params.put("lotNo", lotNo);
                                params.put("fromDate", fromDate);
                                params.put("toDate", toDate);
                                params.put("companyId", companyId);
                                params.put("commodity", commodity);

                                return params;
                            }
                        };
                        // The search gets a 30-second initial timeout, longer than the 20 seconds
                        // used for the spinner lists.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }
}
