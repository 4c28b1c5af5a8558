/*
 * Runs a job-register form inside a fragment. On creation it fetches commodity, UOM, method and
 * lab lists through a chain of POST requests, each queued from the previous one's success handler.
 * Picking a commodity fetches its chemical parameters and then its physical ones. Pressing OK asks
 * the server for sample numbers and builds one tappable card per number. Tapping a card opens a
 * popup whose Save writes lab, quantity, packets, method, UOM, description and parameter ticks
 * back into that card. The cards' values live in shared fields: a flat list of seven TextViews per
 * card, and per-card checkbox lists whose text is the sample number and the parameter id joined by
 * "|". Save runs pageValidation1 and then posts the header fields together with JSON strings built
 * from those lists.
 */
package com.draridex.msklop.jobRegisterMaster;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.DecimalDigitsInputFilter;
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
 * All form state lives in fields, and every listener and network callback reads or writes them.
 * The views and lists set up in initialization must therefore exist before any callback fires. One
 * instance serves one form; nothing here resets the header fields after a save.
 */
public class JobRegisterFragmentOld extends Fragment {

    /**
     * textViewCommodity holds the comboId of the chosen commodity, not its label. The parameter
     * requests and the final save both read the id from it. The five date views hold dd/MM/yyyy
     * text written by the pickers. Only textViewDt is required by pageValidation1.
     */
    TextView textViewDt, textViewCommodity, textViewSmpStDt, textViewSmpEnDt, textViewPrepStDt, textViewPrepEnDt;
    /**
     * Shows the access office name stored in SharedPrefManager when one is present. Otherwise it
     * keeps the text from the layout.
     */
    TextView txtOffice;
    /**
     * editTextNoOfSmp drives sample-number generation, and any edit to it clears the cards. The
     * other fields are posted trimmed, as typed, and only editTextNoOfSmp is validated among them.
     */
    EditText editTextQty, editTextSmpSize, editTextSource, editTextRemark, editTextChallan, editTextNoOfSmp;
    Spinner spinnerCommodity;
    /**
     * btnOK is disabled while sample numbers are being generated, and the count watcher or a
     * failed request enables it again. btnSave runs validation and submission. btnCancel is looked
     * up but no listener is set here.
     */
    Button btnSave, btnCancel, btnOK;
    /**
     * linearLayoutSampleGrid holds one card per sample. linearLayoutSampleAllParam is hidden at
     * start and again on every clear.
     */
    LinearLayout linearLayoutSampleGrid, linearLayoutSampleAllParam;

    /**
     * Flat list of the TextViews that carry each card's values, seven per card in a fixed order:
     * sample number, lab id, quantity, packets, method id, description, UOM id. pageValidation1
     * and getSmpDespDtls read it by position within each group of seven, so the order of the add
     * calls in createSample must stay as it is. Two cards give 14 entries, and the second card's
     * sample number sits at index 7.
     */
    List<TextView> editTextListSampleGrid = null;
    /**
     * One list of physical-parameter checkboxes per card, kept at the card's index. The inner list
     * stays empty until that card's popup is saved, and Save then replaces it with the checkboxes
     * built in the popup. The text of a box is the card's sample number and the parameter id
     * joined by "|".
     */
    List<List<CheckBox>> paramPhyCheckbox = null;
    /**
     * Chemical counterpart of paramPhyCheckbox, indexed the same way. The lists at the same index
     * in both fields belong to the same card.
     */
    List<List<CheckBox>> paramChemCheckbox = null;

    /**
     * Server lists kept as JSON so that a spinner position maps straight to an object. For
     * commodity, UOM, method and lab, index 0 is a placeholder with an empty comboId, and index i
     * matches index i of the label list of the same kind. resultChemParam and resultPhyParam hold
     * the raw parameter arrays for the selected commodity, with no placeholder.
     */
    private JSONArray resultCommodity, resultUom, resultMethod, resultLab, resultChemParam, resultPhyParam;
    /**
     * Labels shown in the spinners, filled in step with the JSON arrays above so that positions
     * line up. Each is cleared before it is refilled.
     */
    private ArrayList<String> listUom, listMethod, listLab, listCommodity, listChemParam, listPhyParam;

    /**
     * Server address prefix read from SharedPrefManager. Every URL is built by appending a path
     * such as "lop/commonJson.htm" directly to it, so the stored value must already end with the
     * separator the path needs.
     */
    String getGSetIp;

    /**
     * Inflates the form and wires it in one pass. Because initialization starts the list requests,
     * fetching begins as soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View root = inflater.inflate(R.layout.fragment_job_register, container, false);
        initialization(root);

        return root;
    }

    /**
     * Looks up the views, creates the shared lists, shows the office name, then starts the
     * commodity fetch and registers all listeners. The lists are created before getCommodity and
     * the listeners because the response handlers, watchers and popups write into them.
     * getCommodity returns as soon as its thread is started, so the listener registration that
     * follows runs right away on the calling thread.
     */
    public void initialization(View v){

        // Read once per view creation. A later change to the stored address reaches this form only
        // when initialization runs again.
        getGSetIp = SharedPrefManager.getInstance(getContext()).getIpConfig();

        spinnerCommodity = v.findViewById(R.id.spinnerCommodity);

        txtOffice = v.findViewById(R.id.txtOffice);

        textViewDt = v.findViewById(R.id.textViewDt);
        textViewCommodity = v.findViewById(R.id.textViewCommodity);
        textViewSmpStDt = v.findViewById(R.id.textViewSmpStDt);
        textViewSmpEnDt = v.findViewById(R.id.textViewSmpEnDt);
        textViewPrepStDt = v.findViewById(R.id.textViewPrepStDt);
        textViewPrepEnDt = v.findViewById(R.id.textViewPrepEnDt);


        editTextQty = v.findViewById(R.id.editTextQty);
        editTextSmpSize = v.findViewById(R.id.editTextSmpSize);
        editTextSource = v.findViewById(R.id.editTextSource);
        editTextRemark = v.findViewById(R.id.editTextRemark);
        editTextChallan = v.findViewById(R.id.editTextChallan);
        editTextNoOfSmp = v.findViewById(R.id.editTextNoOfSmp);
        btnSave = v.findViewById(R.id.btnSave);
        btnCancel = v.findViewById(R.id.btnCancel);
        linearLayoutSampleGrid = v.findViewById(R.id.linearLayoutSampleGrid);
        linearLayoutSampleAllParam = v.findViewById(R.id.linearLayoutSampleAllParam);
        btnOK = v.findViewById(R.id.btnOK);

        // Created empty so that the popup's size checks and indexOf lookups find nothing, instead
        // of failing, before the server lists arrive.
        listUom = new ArrayList<>();
        listMethod = new ArrayList<>();
        listLab = new ArrayList<>();
        listCommodity = new ArrayList<>();

        editTextListSampleGrid = new ArrayList<>();

        linearLayoutSampleAllParam.setVisibility(View.GONE);

        listPhyParam = new ArrayList<>();
        listChemParam = new ArrayList<>();

        paramPhyCheckbox = new ArrayList<>();
        paramChemCheckbox = new ArrayList<>();

        // The name is shown only when it is neither null nor empty.
        if(SharedPrefManager.getInstance(getContext()).getAccessOfficeName() != null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")) {
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }



        // The popup's quantity field uses the same filter class with (9,3) instead of (10,3).
        editTextQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10,3)});



        // getCommodity opens the progress dialog and starts the chained list fetch that later
        // fills the commodity spinner. The listeners, pickers and watcher are then attached on
        // this thread.
        getCommodity();
        onClick();
        onListener();
        datePicker();
        onTextWatcher();
    }

    public void onClick(){

        //Ok Button
        btnOK.setOnClickListener(new View.OnClickListener() {
            // Runs on every OK tap. It validates the commodity first and the count second, and
            // sends a request only when both pass.
            @Override
            public void onClick(View view) {
                keyboardHide();

                // Old cards leave the screen before the request is sent. The lists behind them are
                // emptied in the success handler of getSampleNoGenerater.
                linearLayoutSampleGrid.removeAllViews();

                int editNoOfSmple = 0;
                // Negative counts also end at the prompt below, because only values above zero
                // start a request.
                try {
                    editNoOfSmple = Integer.parseInt(editTextNoOfSmp.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Empty or invalid input is treated as zero samples
                }
                // The commodity is checked first. With no commodity the count is never examined,
                // and only the spinner is highlighted.
                String commodity = textViewCommodity.getText().toString().trim();
                if(commodity != null && !commodity.equals("")){
                    if(editNoOfSmple > 0){
                        // The button is disabled while numbers are generated. Any edit to the
                        // sample count enables it again through the text watcher, and so does a
                        // failed request.
                        btnOK.setEnabled(false);
                        btnOK.setBackgroundResource(R.drawable.gradient_button_disa);
                        // getSampleNoGenerater reads the count from editTextNoOfSmp again on its
                        // own thread instead of using the value parsed here.
                        getSampleNoGenerater();
                    }else{
                        // textboxvalid marks the field as invalid. The count watcher swaps it back
                        // to textboxman on the next edit.
                        editTextNoOfSmp.setBackgroundResource(R.drawable.textboxvalid);
                        editTextNoOfSmp.setPadding(0,10,10,10);
                        Toast.makeText(getContext(),"Please enter No Of Sample",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // The spinner keeps this highlight until a commodity is picked, when the
                    // selection listener sets textboxsys.
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerCommodity.setPadding(0,10,10,10);
                    Toast.makeText(getContext(),"Please select commodity",Toast.LENGTH_LONG).show();
                }

            }
        });


        //SAVE
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All checks live in submitJobRegister and pageValidation1. A tap always runs the
                // full validation and shows a toast for the first failure.
                submitJobRegister();
            }
        });
    }

    /**
     * Ties the commodity spinner to the parameter fetch. Position i of the spinner indexes
     * resultCommodity directly, which works because both were built from the same response with
     * the placeholder at index 0.
     */
    public void onListener(){

        // SELECT COMMODITY
        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try{
                    // Picking position 0, the placeholder, writes an empty id, so no cards are
                    // cleared and no parameters are fetched. If resultCommodity is still null, the
                    // exception is swallowed and the stored id stays unchanged.
                    JSONObject obj = resultCommodity.getJSONObject(i);

                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(obj.getString("comboId"));

                    if(!textViewCommodity.getText().toString().equals("") && textViewCommodity.getText().toString() != null){

                        // The cards are cleared before the new fetch because their checkbox lists
                        // were built against the previous commodity's parameters. Any saved lab,
                        // quantity and parameter choices are lost at this point.
                        clearSampleParam();
                        getChemParameter();

                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the id makes pageValidation1 report a missing commodity.
                textViewCommodity.setText("");
            }
        });

    }

    public void  datePicker(){
        // SELECT MEMO Date
        textViewDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date Picker
                final Calendar c = Calendar.getInstance();
                // A new Calendar is created on each tap, so the dialog always opens on today's
                // date, not on the value already shown in the view.
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // set date in proper format to text view
                                monthOfYear = monthOfYear + 1;
                                // DatePicker months run from 0 to 11, hence the +1 before padding.
                                // With monthOfYear 0 and dayOfMonth 9, the text becomes "09/01/"
                                // followed by the year.
                                String monthString = String.valueOf(monthOfYear);
                                // Padding keeps day and month at two digits, so every date written
                                // by these pickers has the same dd/MM/yyyy layout.
                                if(monthOfYear < 10){
                                    monthString = "0"+monthOfYear;
                                }
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayOfMonth < 10){
                                    dayString = "0"+dayOfMonth;
                                }
                                // This value is posted as lotDt. pageValidation1 requires it to be
                                // non-empty and refuses the save otherwise.
                                textViewDt.setText(dayString + "/" + monthString + "/" + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select date");
                dialog.show(); // show the date picker dialog

            }
        });

        // SELECT Sampling Start Date
        textViewSmpStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date Picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // set date in proper format to text view
                                monthOfYear = monthOfYear + 1;
                                String monthString = String.valueOf(monthOfYear);
                                if(monthOfYear < 10){
                                    monthString = "0"+monthOfYear;
                                }
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayOfMonth < 10){
                                    dayString = "0"+dayOfMonth;
                                }
                                // Same steps as the memo date. The value is posted as sampStDt,
                                // and pageValidation1 does not check it, so it can be sent empty.
                                textViewSmpStDt.setText(dayString + "/" + monthString + "/" + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select date");
                dialog.show(); // show the date picker dialog

            }
        });

        // SELECT Sampling End Date
        textViewSmpEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date Picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // set date in proper format to text view
                                monthOfYear = monthOfYear + 1;
                                String monthString = String.valueOf(monthOfYear);
                                if(monthOfYear < 10){
                                    monthString = "0"+monthOfYear;
                                }
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayOfMonth < 10){
                                    dayString = "0"+dayOfMonth;
                                }
                                // Same steps as the memo date. The value is posted as sampEnDt, is
                                // not validated, and nothing compares it with the start date.
                                textViewSmpEnDt.setText(dayString + "/" + monthString + "/" + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select date");
                dialog.show(); // show the date picker dialog

            }
        });

        // SELECT Preparation Start Date
        textViewPrepStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date Picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // set date in proper format to text view
                                monthOfYear = monthOfYear + 1;
                                String monthString = String.valueOf(monthOfYear);
                                if(monthOfYear < 10){
                                    monthString = "0"+monthOfYear;
                                }
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayOfMonth < 10){
                                    dayString = "0"+dayOfMonth;
                                }
                                // Same steps as the memo date. The value is posted as prepStDt and
                                // is not validated.
                                textViewPrepStDt.setText(dayString + "/" + monthString + "/" + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select date");
                dialog.show(); // show the date picker dialog

            }
        });

        // SELECT Preparation End Date
        textViewPrepEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Date Picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Date Picker Dialog
                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // set date in proper format to text view
                                monthOfYear = monthOfYear + 1;
                                String monthString = String.valueOf(monthOfYear);
                                if(monthOfYear < 10){
                                    monthString = "0"+monthOfYear;
                                }
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayOfMonth < 10){
                                    dayString = "0"+dayOfMonth;
                                }
                                // Same steps as the memo date. The value is posted as prepEnDt and
                                // is not validated.
                                textViewPrepEnDt.setText(dayString + "/" + monthString + "/" + year);
                            }
                        }, year, month, day);
                dialog.setTitle("Select date");
                dialog.show(); // show the date picker dialog

            }
        });


    }

    /**
     * Any change to the sample count clears every card together with its parameter choices and
     * enables OK again, even when the number stays the same. A save after such an edit therefore
     * needs OK pressed again, or pageValidation1 finds an empty grid.
     */
    public void onTextWatcher(){

        //No of Sample Editext
        editTextNoOfSmp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Undoes the textboxvalid highlight set by the OK handler or pageValidation1 as
                // soon as the user types.
                editTextNoOfSmp.setBackgroundResource(R.drawable.textboxman);
                editTextNoOfSmp.setPadding(0,10,10,10);

                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.gradient_button);
                // Runs on every keystroke. Typing "12" therefore clears the grid twice, once for
                // each character.
                clearSampleParam();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.gradient_button);
            }
        });



    }

    private void keyboardHide(){
        // Hides the soft keyboard using the window token of the focused view. With no focused view
        // or no activity, the lookup throws and the catch swallows it, so the call then does
        // nothing.
        try {
            InputMethodManager imm = (InputMethodManager) JobRegisterFragmentOld.this.getActivity().getSystemService(JobRegisterFragmentOld.this.getActivity().INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = JobRegisterFragmentOld.this.getActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch(Exception e){

        }
    }

    private void getCommodity() {

        // This dialog stays open across all four list requests. Only getLabList's success handler
        // or a failure at any step closes it.
        ProgressHelper.showDialog(getContext(), "Fetching data...");
        // First link of the list chain: commodity, then UOM, method and lab. Each request is
        // started from the previous one's success handler. The thread only builds the request and
        // queues it through RequestHandler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveURL = getGSetIp+"lop/commonJson.htm?action=getCommodityByUserMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String defaultOffice = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                    // POST with form parameters taken from getParams. The response body must be a
                    // JSON array of objects that each carry comboId and comboText.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray obj = new JSONArray(response);
                                        JSONArray resultObj;
                                        // The old array is replaced and listCommodity is cleared,
                                        // so a repeated call leaves exactly one placeholder
                                        // followed by the new items.
                                        resultCommodity = null;
                                        listCommodity.clear();
                                        // The placeholder has an empty comboId, so selecting it
                                        // counts as no commodity. Its comboText matches the first
                                        // label added below, which keeps spinner positions equal
                                        // to array indexes. A response with two items gives three
                                        // entries in each, and position 2 maps to the second
                                        // server item.
                                        resultObj = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodity = resultObj;
                                        listCommodity.add("Select Commodity");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject employee = (JSONObject) obj.get(i);
                                            // Each server object is appended unchanged. An object
                                            // without comboId or comboText throws JSONException,
                                            // which ends this handler, closes the dialog and stops
                                            // the chain before UOM.
                                            resultCommodity.put(obj.getJSONObject(i));
                                            String comboId = employee.getString("comboId");
                                            String comboText = employee.getString("comboText").trim();
                                            listCommodity.add(comboText);

                                        }

                                        if(listCommodity.size() > 0){
                                            // The spinner layout comes from spinner_textbox and
                                            // the drop-down from the platform's simple item
                                            // layout. Setting the adapter makes the spinner select
                                            // position 0, the placeholder.
                                            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getContext(),R.layout.spinner_textbox, listCommodity);
                                            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodity.setAdapter(adapter4);
                                            spinnerCommodity.setElevation(0);
                                        }
                                        // UOM is requested only after the commodity spinner has
                                        // been filled. A parse failure above skips this call, so
                                        // the UOM, method and lab lists keep whatever they held
                                        // before.
                                        getUOMList();

                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure ends the chain here. The spinner keeps its
                                    // earlier adapter, or none on first load.
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            // The user name goes as defaultUser and the access office as
                            // companyId, so the server can filter commodities by both.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);
                            params.put("companyId", defaultOffice);

                            return params;
                        }
                    };

                    // Initial timeout of 20000 ms with Volley's default retry count and backoff
                    // multiplier. Every request in this class uses the same policy.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){

                }
            }
        });
        thread.start();
    }

    private void getUOMList() {

        // Second link. It fills listUom and resultUom with a "Select UOM" placeholder at index 0,
        // then moves on to the method list.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveURL = getGSetIp+"lop/commonJson.htm?action=getUOM";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray obj = new JSONArray(response);
                                        JSONArray resultObj;
                                        resultUom = null;
                                        listUom.clear();
                                        // An empty placeholder id means the popup's Save treats an
                                        // unchanged UOM spinner as "Please select uom".
                                        resultObj = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select UOM\"}]");
                                        resultUom = resultObj;
                                        listUom.add("Select UOM");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject employee = (JSONObject) obj.get(i);
                                            resultUom.put(obj.getJSONObject(i));
                                            String comboId = employee.getString("comboId");
                                            String comboText = employee.getString("comboText").trim();
                                            listUom.add(comboText);

                                        }
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                    // Called after the try block, so the chain goes on to the
                                    // method list even when this response fails to parse. Only a
                                    // network error stops it at this step.
                                    getMethodList();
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
                            // Only the user name is sent. UOMs do not depend on the chosen
                            // commodity.
                            params.put("defaultUser", defaultUser);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){

                }
            }
        });
        thread.start();
    }

    private void getMethodList() {

        // Third link. It fills listMethod and resultMethod with a "Select Method" placeholder,
        // then requests the lab list.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveURL = getGSetIp+"lop/commonJson.htm?action=getTstMethod";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray obj = new JSONArray(response);
                                        JSONArray resultObj;
                                        resultMethod = null;
                                        listMethod.clear();
                                        // The placeholder id is empty, so an untouched method
                                        // spinner fails the popup's method check.
                                        resultObj = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Method\"}]");
                                        resultMethod = resultObj;
                                        listMethod.add("Select Method");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject employee = (JSONObject) obj.get(i);
                                            resultMethod.put(obj.getJSONObject(i));
                                            String comboId = employee.getString("comboId");
                                            String comboText = employee.getString("comboText").trim();
                                            listMethod.add(comboText);

                                        }

                                        // Labs are requested only after the methods parse. A parse
                                        // failure stops the chain here and closes the dialog.
                                        getLabList();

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

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){

                }
            }
        });
        thread.start();
    }

    private void getLabList() {

        // Last link. It fills listLab and resultLab with a "Select Lab" placeholder and closes the
        // progress dialog opened in getCommodity.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveURL = getGSetIp+"lop/commonJson.htm?action=getLabMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray obj = new JSONArray(response);
                                        JSONArray resultObj;
                                        resultLab = null;
                                        listLab.clear();
                                        // The placeholder id is empty, which makes the popup's
                                        // Save report "Please select lab" until a real lab is
                                        // picked.
                                        resultObj = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Lab\"}]");
                                        resultLab = resultObj;
                                        listLab.add("Select Lab");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject employee = (JSONObject) obj.get(i);
                                            resultLab.put(obj.getJSONObject(i));
                                            String comboId = employee.getString("comboId");
                                            String comboText = employee.getString("comboText").trim();
                                            listLab.add(comboText);

                                        }

                                        // The only dismiss on the chain's full success path.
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

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("defaultUser", defaultUser);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){

                }
            }
        });
        thread.start();
    }

    /**
     * Fetches the chemical parameters for the commodity id in textViewCommodity, then chains
     * getPhyParameter for the physical ones. The two requests use the same action and the same
     * commId, and differ only in pGrpType: C here, P there.
     */
    private void getChemParameter() {

        // The soft keyboard is hidden first so it does not cover the progress dialog.
        keyboardHide();
        String commodity = textViewCommodity.getText().toString().trim();
        // Captured as a final copy so the request built on the worker thread carries the id that
        // was current when this method ran.
        final String commId = commodity;

        // An empty id sends no request and shows no dialog. The spinner listener already filters
        // the placeholder out.
        if(!commId.equals("") && commId != null) {

            ProgressHelper.showDialog(getContext(), "Fetching data...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String saveURL = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Each of the two parameter requests shows and closes its
                                        // own dialog. This one closes before getPhyParameter opens
                                        // the next.
                                        ProgressHelper.dismissDialog();
                                        try {
                                            JSONArray obj = new JSONArray(response);
                                            resultChemParam = null;
                                            // Stored raw, with no placeholder. The popup builds
                                            // one checkbox per element, reading comboId as the
                                            // parameter id and comboText as the label.
                                            resultChemParam = obj;

                                            // The physical list is requested only after the
                                            // chemical list parses. If the parse fails,
                                            // resultPhyParam keeps its earlier content.
                                            getPhyParameter();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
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
                                // "C" selects the chemical group. getPhyParameter sends "P" to the
                                // same action.
                                params.put("pGrpType", "C");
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

    }

    /**
     * Same request as getChemParameter with pGrpType P. The result goes to resultPhyParam and ends
     * the parameter chain.
     */
    private void getPhyParameter() {

        keyboardHide();
        String commodity = textViewCommodity.getText().toString().trim();
        final String commId = commodity;

        if(!commId.equals("") && commId != null) {

            ProgressHelper.showDialog(getContext(), "Fetching data...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String saveURL = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ProgressHelper.dismissDialog();
                                        try {
                                            JSONArray obj = new JSONArray(response);
                                            resultPhyParam = null;
                                            // Read only when a card's popup opens, so a popup
                                            // opened before this arrives shows no physical rows.
                                            resultPhyParam = obj;

                                        } catch (JSONException e) {
                                            e.printStackTrace();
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
                                params.put("pGrpType", "P");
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

    }

    /**
     * Asks the server for sample numbers for the count in editTextNoOfSmp and builds one card per
     * number returned. The number of cards follows the response, not the typed count: a response
     * of "A|B|C" yields three cards indexed 0, 1 and 2.
     */
    private void getSampleNoGenerater(){

        // The OK button stays disabled after success until the count is edited, so this request is
        // not repeated for the same count.
        ProgressHelper.showDialog(getContext(),"Fetching data...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String saveURL = getGSetIp+"lop/jobRegisterAction.htm?action=getSampleNumberMobile";
                    // Read inside the worker thread and sent exactly as typed, trimmed.
                    final String noOfSample = editTextNoOfSmp.getText().toString().trim();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // A response without "|" gives one card holding the whole
                                    // text. An empty response gives one card with an empty sample
                                    // number, which pageValidation1 reports as missing details.
                                    String[] arrOfStr = response.split("\\|");

                                    ProgressHelper.dismissDialog();

                                    // The grid and both checkbox lists are cleared before the
                                    // cards are rebuilt because createSample appends the grid
                                    // views and inserts at position txtNo. Without the clear,
                                    // the old cards' entries would stay in the lists.
                                    editTextListSampleGrid.clear();
                                    paramPhyCheckbox.clear();
                                    paramChemCheckbox.clear();

                                    // The loop index becomes the card index. createSample stores
                                    // it in the card and uses it to place the card's checkbox
                                    // lists.
                                    for (int i = 0; i < arrOfStr.length; i++) {

                                        String sampleNumber = arrOfStr[i];

                                        // Lab, quantity, packets, UOM, method and description
                                        // start empty, and the user fills them by tapping the
                                        // card. A card left untouched fails pageValidation1.
                                        createSample(i, sampleNumber,"","","","","","","","","");

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The cards removed by the OK handler are not restored. The
                                    // user retries with OK, which is enabled again here.
                                    ProgressHelper.dismissDialog();
                                    btnOK.setEnabled(true);
                                    btnOK.setBackgroundResource(R.drawable.gradient_button);
                                    Toast.makeText(getContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();

                            // The count goes to the server as typed text. The OK handler has
                            // already confirmed that it parses to a value above zero.
                            params.put("noOfSample", noOfSample);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );

                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch (Exception e){


                }
            }
        });
        thread.start();
    }

    /**
     * Builds the card for sample txtNo. It shows five label rows (sample, lab, quantity, packets,
     * method) and holds hidden views for the ids, description, UOM and card index. It appends
     * seven views to editTextListSampleGrid and inserts empty checkbox lists at index txtNo. Cards
     * must be created with txtNo equal to the current list sizes, counting up from 0: a larger
     * index makes the list insert throw, and a smaller one shifts other cards' lists.
     */
    public void createSample(int txtNo, String sampleNo, String labId, String labName, String qty, String noPack, String uomId, String uomText, String methodId, String methodName, String descp){


        // The screen width in pixels picks both the card width and the width of the label column.
        float dpWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // width is the screen width minus a fraction of it, and width1 is the label column. At
        // 1080 px: 1080 - round(1080/14) = 1080 - 77 = 1003, label 250. At 720 px: 720 - 55 = 665,
        // label 200. Below 720, for example 480: 480 - round(43.6) = 436, label 200. Any other
        // width, for example 1440: 1440 - 96 = 1344, label 270.
        int width  = 0, width1 = 0, width2 = 0;

            //Mobile width
            if (dpWidth == 1080) {

                width = Math.round(dpWidth);
                // The String round trip returns the same int that Math.round produced, so width
                // ends as the screen width minus round(width / 14).
                width = width - Integer.parseInt(String.valueOf(Math.round(dpWidth / 14)));
                width1 = 250;

            } else if (dpWidth == 720) {

                width = Math.round(dpWidth);
                width = width - Integer.parseInt(String.valueOf(Math.round(dpWidth / 13)));
                width1 = 200;
            }else if (dpWidth < 720) {

                width = Math.round(dpWidth);
                width = width - Integer.parseInt(String.valueOf(Math.round(dpWidth / 11)));
                width1 = 200;
            } else {

                width = Math.round(dpWidth);
                width = width - Integer.parseInt(String.valueOf(Math.round(dpWidth / 15)));
                width1 = 270;
            }

            //Linear Layout
            width2 = Math.round(dpWidth);

        // The whole card is one vertical layout with a shadow background. Its click listener, set
        // further down, opens the edit popup.
        LinearLayout linearLayoutBasicHead = new LinearLayout(getContext());
        linearLayoutBasicHead.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutBasicHead.setOrientation(LinearLayout.VERTICAL);
        linearLayoutBasicHead.setMinimumWidth(width);
        linearLayoutBasicHead.setPadding(10, 10, 10, 10);
        // getDrawable(int) on Resources uses the context's theme implicitly. ContextCompat, used
        // elsewhere in this class, has a theme-aware variant.
        Drawable drawableBox = getContext().getResources().getDrawable(R.drawable.shadow);
        linearLayoutBasicHead.setBackground(drawableBox);

            // Linear 1 Sample No------------
        LinearLayout linearLayout1_Sample = new LinearLayout(getContext());
        linearLayout1_Sample.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout1_Sample.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1_Sample.setPadding(5, 5, 0, 0);
        linearLayout1_Sample.setMinimumWidth(width);
            //Text 1
            TextView textViewSample = new TextView(getContext());
            textViewSample.setPadding(10, 0, 0, 0);
            textViewSample.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewSample.setText("Sample No");
            textViewSample.setTextSize(12);
            textViewSample.setTypeface(null, Typeface.BOLD);
            textViewSample.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout1_Sample.addView(textViewSample);
            //Text 2
            TextView textViewSample1 = new TextView(getContext());
            textViewSample1.setPadding(0, 0,0, 0);
            textViewSample1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewSample1.setText(":");
            textViewSample1.setTextSize(12);
            textViewSample1.setTypeface(null, Typeface.BOLD);
            textViewSample1.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout1_Sample.addView(textViewSample1);
            //Text 3
            TextView editTextSample2 = new TextView(getContext());
            editTextSample2.setPadding(5, 0, 10, 0);
            editTextSample2.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextSample2.setText(sampleNo);
            editTextSample2.setTextSize(12);
            editTextSample2.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout1_Sample.addView(editTextSample2);
            // First of the card's seven grid entries. Its text also becomes the prefix of every
            // checkbox text created for this card in the popup.
            editTextListSampleGrid.add(editTextSample2);

            //Linear 2 LAB------------
        LinearLayout linearLayout2_Lab = new LinearLayout(getContext());
        linearLayout2_Lab.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2_Lab.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2_Lab.setPadding(5, 0, 0, 0);
        linearLayout2_Lab.setMinimumWidth(width);
            //Text 1
            TextView textViewLab = new TextView(getContext());
            textViewLab.setPadding(10, 0, 0, 0);
            textViewLab.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewLab.setText("Lab Name");
            textViewLab.setTextSize(12);
            textViewLab.setTypeface(null, Typeface.BOLD);
            textViewLab.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout2_Lab.addView(textViewLab);
            //Text 2
            TextView textViewLab1 = new TextView(getContext());
            textViewLab1.setPadding(0, 0,0, 0);
            textViewLab1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewLab1.setText(":");
            textViewLab1.setTextSize(12);
            textViewLab1.setTypeface(null, Typeface.BOLD);
            textViewLab1.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout2_Lab.addView(textViewLab1);
            //Text 3
            TextView editTextLab2 = new TextView(getContext());
            editTextLab2.setPadding(5, 0, 10, 0);
            editTextLab2.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The visible lab name is not in the grid list. Only the hidden id below is validated
            // and posted, and the name is kept so the popup can reselect the lab by label.
            editTextLab2.setText(labName);
            editTextLab2.setTextSize(12);
            editTextLab2.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout2_Lab.addView(editTextLab2);
            //TEXT
            TextView editTextLabId = new TextView(getContext());
            editTextLabId.setPadding(10, 0, 10, 0);
            editTextLabId.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextLabId.setText(labId);
            editTextLabId.setTextSize(12);
            editTextLabId.setVisibility(View.GONE);
            editTextLabId.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout2_Lab.addView(editTextLabId);
            // Second grid entry: the lab id, hidden. The popup's Save writes it back into this
            // view.
            editTextListSampleGrid.add(editTextLabId);

            //Linear 3 Qty------------
        LinearLayout linearLayout3_Qty = new LinearLayout(getContext());
        linearLayout3_Qty.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout3_Qty.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3_Qty.setPadding(5, 0, 0, 0);
        linearLayout3_Qty.setMinimumWidth(width);
            //Text 1
            TextView textViewQty = new TextView(getContext());
            textViewQty.setPadding(10, 0, 0, 0);
            textViewQty.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewQty.setText("Quantity");
            textViewQty.setTextSize(12);
            textViewQty.setTypeface(null, Typeface.BOLD);
            textViewQty.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout3_Qty.addView(textViewQty);
            //Text 2
            TextView textViewQty1 = new TextView(getContext());
            textViewQty1.setPadding(0, 0,0, 0);
            textViewQty1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewQty1.setText(":");
            textViewQty1.setTextSize(12);
            textViewQty1.setTypeface(null, Typeface.BOLD);
            textViewQty1.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout3_Qty.addView(textViewQty1);
            //Text 3

            TextView editTextQty2 = new TextView(getContext());
            editTextQty2.setPadding(5, 0, 10, 0);
            editTextQty2.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextQty2.setText(qty);
            editTextQty2.setTextSize(12);
            editTextQty2.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout3_Qty.addView(editTextQty2);
            // Third grid entry: the quantity, shown on the card and posted as qty.
            editTextListSampleGrid.add(editTextQty2);

            //Linear 4 Packet------------
        LinearLayout linearLayout4_Packet = new LinearLayout(getContext());
        linearLayout4_Packet.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout4_Packet.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout4_Packet.setPadding(5, 0, 0, 0);
        linearLayout4_Packet.setMinimumWidth(width);
            //Text 1
            TextView textViewAddNew = new TextView(getContext());
            textViewAddNew.setPadding(10, 0, 0, 0);
            textViewAddNew.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewAddNew.setText("Packet ");
            textViewAddNew.setTextSize(12);
            textViewAddNew.setTypeface(null, Typeface.BOLD);
            textViewAddNew.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout4_Packet.addView(textViewAddNew);
            //Text 2
            TextView textViewAddNew1 = new TextView(getContext());
            textViewAddNew1.setPadding(0, 0,0, 0);
            textViewAddNew1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewAddNew1.setText(":");
            textViewAddNew1.setTextSize(12);
            textViewAddNew1.setTypeface(null, Typeface.BOLD);
            textViewAddNew1.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout4_Packet.addView(textViewAddNew1);
            //Text 3
            TextView editTextAddNew2 = new TextView(getContext());
            editTextAddNew2.setPadding(5, 0, 10, 0);
            editTextAddNew2.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextAddNew2.setText(noPack);
            editTextAddNew2.setTextSize(12);
            editTextAddNew2.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout4_Packet.addView(editTextAddNew2);
            // Fourth grid entry: the number of packets, posted as noPack.
            editTextListSampleGrid.add(editTextAddNew2);

            //Linear 5 Method------------
        LinearLayout linearLayout5_Method = new LinearLayout(getContext());
        linearLayout5_Method.setLayoutParams(new TableRow.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout5_Method.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5_Method.setPadding(5, 0, 0, 5);
        linearLayout5_Method.setMinimumWidth(width);
            //Text 1
            TextView textViewMethod = new TextView(getContext());
            textViewMethod.setPadding(10, 0, 0, 0);
            textViewMethod.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewMethod.setText("Method ");
            textViewMethod.setTextSize(12);
            textViewMethod.setTypeface(null, Typeface.BOLD);
            textViewMethod.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout5_Method.addView(textViewMethod);
            //Text 2
            TextView textViewMethod1 = new TextView(getContext());
            textViewMethod1.setPadding(0, 0,0, 0);
            textViewMethod1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewMethod1.setText(":");
            textViewMethod1.setTextSize(14);
            textViewMethod1.setTypeface(null, Typeface.BOLD);
            textViewMethod1.setTextColor(getContext().getColor(R.color.colorTextGren));
            linearLayout5_Method.addView(textViewMethod1);
            //Text 3
            TextView editTextMethod2 = new TextView(getContext());
            editTextMethod2.setPadding(5, 0, 10, 0);
            editTextMethod2.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The visible method name is not in the grid list. The popup uses it to find the
            // spinner position again.
            editTextMethod2.setText(methodName);
            editTextMethod2.setTextSize(12);
            editTextMethod2.setTextColor(getContext().getColor(R.color.colorBlack));
            linearLayout5_Method.addView(editTextMethod2);

            //TEXT
            TextView editTextMethodId = new TextView(getContext());
            editTextMethodId.setPadding(5, 0, 10, 0);
            editTextMethodId.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextMethodId.setText(methodId);
            editTextMethodId.setTextSize(12);
            editTextMethodId.setTextColor(getContext().getColor(R.color.colorBlack));
            editTextMethodId.setVisibility(View.GONE);
            linearLayout5_Method.addView(editTextMethodId);
            // Fifth grid entry: the hidden method id, posted as methId.
            editTextListSampleGrid.add(editTextMethodId);

            //Desc TEXT
            TextView editTextMethodDesc = new TextView(getContext());
            editTextMethodDesc.setPadding(5, 0, 10, 0);
            editTextMethodDesc.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextMethodDesc.setText(descp);
            editTextMethodDesc.setTextSize(14);
            editTextMethodDesc.setTextColor(getContext().getColor(R.color.colorBlack));
            editTextMethodDesc.setVisibility(View.GONE);
            linearLayout5_Method.addView(editTextMethodDesc);
            // Sixth grid entry: the description, hidden on the card. pageValidation1 skips this
            // position, so the description is the only optional card field.
            editTextListSampleGrid.add(editTextMethodDesc);

            //UOM TEXT
            TextView editTextMethodUom = new TextView(getContext());
            editTextMethodUom.setPadding(5, 0, 10, 0);
            editTextMethodUom.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The UOM label is kept hidden and out of the grid list, only so the popup can
            // reselect the UOM by label.
            editTextMethodUom.setText(uomText);
            editTextMethodUom.setTextSize(12);
            editTextMethodUom.setTextColor(getContext().getColor(R.color.colorBlack));
            editTextMethodUom.setVisibility(View.GONE);
            linearLayout5_Method.addView(editTextMethodUom);

            //UOM ID TEXT
            TextView editTextMethodUomId = new TextView(getContext());
            editTextMethodUomId.setPadding(5, 0, 10, 0);
            editTextMethodUomId.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            editTextMethodUomId.setText(uomId);
            editTextMethodUomId.setTextSize(12);
            editTextMethodUomId.setTextColor(getContext().getColor(R.color.colorBlack));
            editTextMethodUomId.setVisibility(View.GONE);
            linearLayout5_Method.addView(editTextMethodUomId);
            // Seventh and last grid entry: the UOM id. getSmpDespDtls closes a sample object when
            // it reaches this position.
            editTextListSampleGrid.add(editTextMethodUomId);

            //Sample index TEXT
            TextView editTextMethodIndex = new TextView(getContext());
            editTextMethodIndex.setPadding(5, 0, 10, 0);
            editTextMethodIndex.setLayoutParams(new TableRow.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The card index is stored as text so the click listener can recover it. It is parsed
            // back to an int and used to find this card's checkbox lists.
            editTextMethodIndex.setText(String.valueOf(txtNo));
            editTextMethodIndex.setTextSize(14);
            editTextMethodIndex.setTextColor(getContext().getColor(R.color.colorBlack));
            editTextMethodIndex.setVisibility(View.GONE);
            linearLayout5_Method.addView(editTextMethodIndex);

            //Add view in Linear
            linearLayoutBasicHead.addView(linearLayout1_Sample);
            // Rows are stacked in the order sample, lab, quantity, packets, method. The hidden
            // views ride inside the lab and method rows.
            linearLayoutBasicHead.addView(linearLayout2_Lab);
            linearLayoutBasicHead.addView(linearLayout3_Qty);
            linearLayoutBasicHead.addView(linearLayout4_Packet);
            linearLayoutBasicHead.addView(linearLayout5_Method);

            // These lists start empty. A new card therefore has no parameters until its popup is
            // saved, and pageValidation1 flags it until then.
            List<CheckBox> paramPhyCheckboxList = new ArrayList<>();
            List<CheckBox> paramChemCheckboxList = new ArrayList<>();

            // Inserts at txtNo. With the lists cleared and cards created from 0 upward, this index
            // equals the current size, so the call appends.
            paramPhyCheckbox.add(txtNo, paramPhyCheckboxList);
            paramChemCheckbox.add(txtNo, paramChemCheckboxList);

        // Values are read from the views at tap time, not from the method's arguments, so a second
        // tap shows what the previous popup saved.
        linearLayoutBasicHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String vSampleNo = editTextSample2.getText().toString().trim();
                String vLabName = editTextLab2.getText().toString().trim();
                String vLabId = editTextLabId.getText().toString().trim();
                String vQty = editTextQty2.getText().toString().trim();
                String vNoPacket = editTextAddNew2.getText().toString().trim();
                String vMethod = editTextMethod2.getText().toString().trim();
                String vMethodId = editTextMethodId.getText().toString().trim();
                String vUomId = editTextMethodUomId.getText().toString().trim();
                String vUomText = editTextMethodUom.getText().toString().trim();
                String vDesc = editTextMethodDesc.getText().toString().trim();
                // This parse cannot fail for cards built here, because the hidden index view
                // always holds String.valueOf of an int.
                int vTx = Integer.parseInt(editTextMethodIndex.getText().toString().trim());


                // Both values and views are passed. The popup prefills from the values and writes
                // saved results straight back into the views, so the card updates without being
                // rebuilt.
                createSampleEdit(vTx, vSampleNo, vLabId, vLabName, vQty, vNoPacket, vUomId, vUomText, vMethodId, vMethod,vDesc, editTextSample2, editTextLabId, editTextLab2,
                        editTextQty2, editTextAddNew2, editTextMethodId, editTextMethod2, editTextMethodUomId, editTextMethodUom,editTextMethodDesc);

            }
        });

        // Cards are appended in creation order, so the visible order matches the grid list and the
        // checkbox list indexes.
        linearLayoutSampleGrid.addView(linearLayoutBasicHead);
    }
    /**
     * Opens the popup for card lCounting, prefilled from the e-values, with one checkbox per known
     * physical and chemical parameter. Save checks lab, quantity, packets, method, UOM,
     * description length and at least one ticked parameter. On success it writes the values into
     * the pe-views and replaces the card's two checkbox lists with the popup's. Cancel or close
     * drops the popup's boxes, so the card keeps its earlier choices.
     */
    public void createSampleEdit(int lCounting, String eSample, String eLabId, String eLabName, String eQty, String ePack, String eUomId, String eUomText, String eMethod, String eMethodText,String eDesc, TextView peSample, TextView peLabId, TextView peLabName, TextView peQty, TextView pePack, TextView peMethodId, TextView peMethod, TextView peUomId, TextView peUomText, TextView peMethodDesc){

        // The progress dialog covers building the popup and its parameter rows, and is closed at
        // the end of this method.
        ProgressHelper.showDialog(getContext(),"Please wait......");

        Dialog sampleEdit = new Dialog(getContext());
        sampleEdit.setContentView(R.layout.pop_job_register_sample);
        // MATCH_PARENT width makes the popup span the window. The parameter rows below size
        // themselves from the screen width as well.
        sampleEdit.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView editAPOPSampleNo = sampleEdit.findViewById(R.id.editAPOPSampleNo);
        Spinner spinnerAPOPLab = sampleEdit.findViewById(R.id.spinnerAPOPLab);
        TextView editAPOPLab = sampleEdit.findViewById(R.id.editAPOPLab);
        TextView editAPOPLabText = sampleEdit.findViewById(R.id.editAPOPLabText);
        EditText editAPOPQuantity = sampleEdit.findViewById(R.id.editAPOPQuantity);
        EditText editAPOPPack = sampleEdit.findViewById(R.id.editAPOPPack);
        Spinner spinnerAPOPUOM = sampleEdit.findViewById(R.id.spinnerAPOPUOM);
        TextView editAPOPUOM = sampleEdit.findViewById(R.id.editAPOPUOM);
        TextView editAPOPUOMText = sampleEdit.findViewById(R.id.editAPOPUOMText);
        Spinner spinnerAPOPMethod = sampleEdit.findViewById(R.id.spinnerAPOPMethod);
        TextView editAPOPMethod = sampleEdit.findViewById(R.id.editAPOPMethod);
        TextView editAPOPMethodText = sampleEdit.findViewById(R.id.editAPOPMethodText);
        TextView editAPOPDescription = sampleEdit.findViewById(R.id.editAPOPDescription);
        Button btnPopCancel = (Button) sampleEdit.findViewById(R.id.btnPopCancel);
        Button btnPopSave = (Button) sampleEdit.findViewById(R.id.btnPopSave);
        Button btnClose = (Button) sampleEdit.findViewById(R.id.btnClose);

        // Slightly tighter than the header quantity filter, which uses (10,3).
        editAPOPQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9,3)});

        TableLayout tblPhysicalParamList = sampleEdit.findViewById(R.id.tblPhysicalParamList);
        TableLayout tblChemicalParamList = sampleEdit.findViewById(R.id.tblChemicalParamList);

        TextView textPhysicalArrow = sampleEdit.findViewById(R.id.textPhysicalArrow);
        TextView textChemicalArrow = sampleEdit.findViewById(R.id.textChemicalArrow);

        LinearLayout linearLayoutPhysical = sampleEdit.findViewById(R.id.linearLayoutPhysical);
        LinearLayout linearLayoutChemical = sampleEdit.findViewById(R.id.linearLayoutChemical);

        // Fresh lists that phyParameter and chemParameter fill. They become the card's lists only
        // when Save passes, so ticks made here have no effect until then.
        List<CheckBox> paramPhyCheckboxPopAddHold = new ArrayList<>();
        List<CheckBox> paramChemCheckboxPopAddHold = new ArrayList<>();


        //Select Lab
        if(listLab.size() > 0){
            // While the lab list has not arrived, listLab is empty and the spinner gets no
            // adapter, so no lab can be chosen and Save reports a missing lab.
            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getContext(),R.layout.spinner_textbox, listLab);
            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPLab.setAdapter(adapter4);
            spinnerAPOPLab.setElevation(0);
        }
        spinnerAPOPLab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try{
                    // Position i indexes resultLab because listLab and resultLab were built in
                    // step. The placeholder at 0 writes an empty id, which Save treats as no lab.
                    // If resultLab is still null, the exception is swallowed and the hidden views
                    // keep their values.
                    JSONObject obj = resultLab.getJSONObject(i);

                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxsys);
                    // The id and the label are both kept. The id is posted, and the label goes
                    // back onto the card and is used to reselect this spinner next time.
                    editAPOPLab.setText(obj.getString("comboId"));
                    editAPOPLabText.setText(obj.getString("comboText"));

                    keyboardHide();

                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Select UOM
        if(listUom.size() > 0){
            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getContext(),R.layout.spinner_textbox, listUom);
            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPUOM.setAdapter(adapter4);
            spinnerAPOPUOM.setElevation(0);
        }
        spinnerAPOPUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try{
                    // Same mapping as the lab spinner, against resultUom. The placeholder leaves
                    // the UOM id empty.
                    JSONObject obj = resultUom.getJSONObject(i);

                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPUOM.setText(obj.getString("comboId"));
                    editAPOPUOMText.setText(obj.getString("comboText"));

                    keyboardHide();

                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Select Method
        if(listMethod.size() > 0){
            ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getContext(),R.layout.spinner_textbox, listMethod);
            adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPMethod.setAdapter(adapter4);
            spinnerAPOPMethod.setElevation(0);
        }
        spinnerAPOPMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try{
                    // Same mapping as the lab spinner, against resultMethod. The placeholder
                    // leaves the method id empty.
                    JSONObject obj = resultMethod.getJSONObject(i);

                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPMethod.setText(obj.getString("comboId"));
                    editAPOPMethodText.setText(obj.getString("comboText"));

                    keyboardHide();

                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Reset highlight on edit
        editAPOPQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a textboxvalid highlight left by a failed Save as soon as the quantity is
                // edited.
                editAPOPQuantity.setBackgroundResource(R.drawable.textboxman);
                editAPOPQuantity.setPadding(10,10,10,10);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editAPOPPack.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the packets highlight in the same way as the quantity field.
                editAPOPPack.setBackgroundResource(R.drawable.textboxman);
                editAPOPPack.setPadding(10,10,10,10);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editAPOPDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resets the description to the plain textbox drawable after a length highlight
                // from Save.
                editAPOPDescription.setBackgroundResource(R.drawable.textbox);
                editAPOPDescription.setPadding(10,10,10,10);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Physical Parameter For Add
        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the physical parameter table. A hidden table is shown with the down
                // arrow, and a shown one is hidden with the up arrow.
                if(linearLayoutPhysical.getVisibility() == View.GONE){
                    textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutPhysical.setVisibility(View.VISIBLE);
                }else {
                    textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutPhysical.setVisibility(View.GONE);
                }

            }
        });

        textChemicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(linearLayoutChemical.getVisibility() == View.GONE){
                    textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutChemical.setVisibility(View.VISIBLE);
                }else {
                    textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutChemical.setVisibility(View.GONE);
                }

            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without Save leaves the card's views and checkbox lists untouched. The
                // popup's checkboxes are simply dropped.
                sampleEdit.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sampleEdit.dismiss();
            }
        });

        btnPopSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values come from the hidden id and label views that the spinner listeners fill,
                // not from the spinners themselves.
                String vLabId = editAPOPLab.getText().toString().trim();
                String vLabName = editAPOPLabText.getText().toString().trim();
                String vQty = editAPOPQuantity.getText().toString().trim();
                String vPack = editAPOPPack.getText().toString().trim();
                String vMethodId = editAPOPMethod.getText().toString().trim();
                String vMethodName = editAPOPMethodText.getText().toString().trim();
                String vUomId = editAPOPUOM.getText().toString().trim();
                String vUomText = editAPOPUOMText.getText().toString().trim();
                String vDescription = editAPOPDescription.getText().toString().trim();

                // Every failing field is highlighted first. The nested checks below then show a
                // toast only for the first failure, in the order lab, quantity, packets, method,
                // UOM, description, parameters.
                if(vLabId.equals("") || vLabId == null){
                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPLab.setPadding(0,10,10,10);
                }

                if(vQty.equals("") || vQty == null){
                    editAPOPQuantity.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPQuantity.setPadding(10,10,10,10);
                }

                if(vPack.equals("") || vPack == null){
                    editAPOPPack.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPPack.setPadding(10,10,10,10);
                }

                if(vMethodId.equals("") || vMethodId == null){
                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPMethod.setPadding(0,10,10,10);
                }

                if(vUomId.equals("") || vUomId == null){
                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPUOM.setPadding(0,10,10,10);
                }

                // 201 characters or more is highlighted and blocks the save, while exactly 200
                // passes.
                if(vDescription.length() > 200){
                    editAPOPDescription.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPDescription.setPadding(10,10,10,10);
                }

                // True when any box in either group is ticked. One tick in either group is enough
                // for this card.
                boolean paramValidation = false;




                for (CheckBox phyCheck : paramPhyCheckboxPopAddHold){

                    if(phyCheck.isChecked()){

                        paramValidation = true;

                    }

                }

                for (CheckBox phyCheck : paramChemCheckboxPopAddHold){

                    if(phyCheck.isChecked()){

                        paramValidation = true;

                    }

                }



                if(!vLabId.equals("") && vLabId != null) {
                    if(!vQty.equals("") && vQty != null) {
                        if(!vPack.equals("") && vPack != null) {
                            if(!vMethodId.equals("") && vMethodId != null) {
                                if(!vUomId.equals("") && vUomId != null) {
                                    if (vDescription.length() > 200) {
                                        Toast.makeText(getContext(), "Please enter description within 200 character", Toast.LENGTH_LONG).show();
                                    } else {

                                        if(paramValidation == true) {
                                            // The card's views are updated in place. Their
                                            // positions in editTextListSampleGrid do not change,
                                            // so validation and submission see the new values.
                                            peLabId.setText(vLabId);
                                            peLabName.setText(vLabName);
                                            peQty.setText(vQty);
                                            pePack.setText(vPack);
                                            peMethodId.setText(vMethodId);
                                            peMethod.setText(vMethodName);
                                            peUomId.setText(vUomId);
                                            peUomText.setText(vUomText);
                                            peMethodDesc.setText(vDescription);

                                            // Remove then add at the same index swaps this card's
                                            // lists without shifting any other card's lists, which
                                            // keeps index lCounting tied to this card.
                                            paramPhyCheckbox.remove(lCounting);
                                            paramChemCheckbox.remove(lCounting);


                                            paramPhyCheckbox.add(lCounting, paramPhyCheckboxPopAddHold);
                                            paramChemCheckbox.add(lCounting, paramChemCheckboxPopAddHold);

                                            paramPhyCheckbox.toString();
                                            paramChemCheckbox.toString();

                                            sampleEdit.dismiss();
                                            // Returning here skips the general toast below, which
                                            // is shown after every failed check.
                                            return;

                                        }else {
                                            Toast.makeText(getContext(), "Please select minimum one parameter", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }else{
                                    Toast.makeText(getContext(), "Please select uom", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(getContext(), "Please select method", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getContext(), "Please enter no of packet", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getContext(), "Please enter quantity", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getContext(), "Please select lab", Toast.LENGTH_LONG).show();
                }

                // Shown after the specific toast on every failed path, so a failed Save produces
                // two messages.
                Toast.makeText(getContext(), "Please fill up all the details.", Toast.LENGTH_LONG).show();
            }
        });


        //Fill current sample values
        editAPOPSampleNo.setText(eSample);
        // The fields are filled after the listeners are set, so these setText calls also fire the
        // watchers, which reset the highlights to their normal drawables.
        editAPOPQuantity.setText(eQty);
        editAPOPPack.setText(ePack);
        editAPOPDescription.setText(eDesc);
        // Spinners are positioned by finding the card's trimmed label in the list of the same
        // kind. The hidden id and label views then receive the card's values.
        spinnerAPOPLab.setSelection(listLab.indexOf(eLabName.trim()));
        editAPOPLab.setText(eLabId);
        editAPOPLabText.setText(eLabName);
        spinnerAPOPUOM.setSelection(listUom.indexOf(eUomText.trim()));
        editAPOPUOM.setText(eUomId);
        editAPOPUOMText.setText(eUomText);
        spinnerAPOPMethod.setSelection(listMethod.indexOf(eMethodText.trim()));
        editAPOPMethod.setText(eMethod);
        editAPOPMethodText.setText(eMethodText);


        // The dialog is shown before the parameter rows are added. The rows are built into its
        // tables while it is already showing.
        sampleEdit.show();

        // The card's sample number becomes the prefix of every checkbox text built below.
        String txtSampleNo = peSample.getText().toString().trim();

        // Each row starts checked when the card's stored list at lCounting holds a checked box
        // with the same sample-number and parameter-id text, so earlier choices survive reopening.
        phyParameter(resultPhyParam,tblPhysicalParamList,lCounting, paramPhyCheckboxPopAddHold,txtSampleNo);
        chemParameter(resultChemParam,tblChemicalParamList, lCounting, paramChemCheckboxPopAddHold,txtSampleNo);

        ProgressHelper.dismissDialog();
    }

    /**
     * Adds one row per element of objResultP to the table. Each row has a checkbox whose text is
     * vSampleNo, "|" and comboId, and a label showing comboText. Every box goes into
     * paramPhyCheckboxPopAdd. A null array builds no rows. pCount must be a valid index into
     * paramPhyCheckbox, which holds for cards created by createSample.
     */
    private void phyParameter(JSONArray objResultP, TableLayout tblPhysicalParamList, int pCount, List<CheckBox> paramPhyCheckboxPopAdd,String vSampleNo){


        float dpWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        int width  = 0, width1 = 0, width2 = 0;

        // Rows are the screen width less 30 px, and the inner layout is the screen width less 75
        // px. At 1080 px that gives rows of 1050 px and an inner width of 1005 px.
        width = Math.round(dpWidth);
        width1 = width - 75;

        width2 = Math.round(dpWidth);

        try {
            // The null check sits in the loop condition, so a missing parameter array simply
            // builds an empty table.
            for (int i = 0; objResultP != null && i < objResultP.length(); i++) {
                JSONObject obj = (JSONObject) objResultP.get(i);

                String pId = obj.getString("comboId");
                String pText = obj.getString("comboText");

                TableRow row = new TableRow(getContext());
                row.setPadding(0, 0, 0, 0);
                row.setLayoutParams(new TableLayout.LayoutParams(width - 30, TableLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout linearLayoutBasicHead = new LinearLayout(getContext());
                linearLayoutBasicHead.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutBasicHead.setOrientation(LinearLayout.VERTICAL);
                linearLayoutBasicHead.setMinimumWidth(width - 30);
                linearLayoutBasicHead.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));

                LinearLayout linearLayout1 = new LinearLayout(getContext());
                linearLayout1.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setMinimumWidth(width - 30);
                linearLayout1.setPadding(10, 15, 0, 15);

                CheckBox paramCheckbox = new CheckBox(getContext());
                // A fixed 80 by 60 px checkbox, with the parameter name in a separate TextView
                // beside it.
                paramCheckbox.setLayoutParams(new TableRow.LayoutParams(80, 60));

                // getSmpParamDtls and pageValidation1 split this text on "|". It only round-trips
                // when neither the sample number nor the id contains "|". Sample "S-1" and id "12"
                // give "S-1|12".
                paramCheckbox.setText(vSampleNo+"|"+pId);

                paramCheckbox.setTextColor(getContext().getResources().getColor(R.color.colorBackground1));

                //Check
                for (CheckBox paramStoreDb :  paramPhyCheckbox.get(pCount)) {

                    // Matching uses the full text, so a box saved under a different sample number
                    // never pre-checks a box here.
                    if(paramStoreDb.isChecked()){
                        String sampleParamShow = paramStoreDb.getText().toString().trim();
                        String sampleParamDb = vSampleNo+"|"+pId;

                        if(sampleParamDb.equals(sampleParamShow)){
                            paramCheckbox.setChecked(true);
                        }
                    }
                }

                linearLayout1.addView(paramCheckbox);

                // Every box is collected, ticked or not. The card's list later holds the whole
                // set, and only ticked boxes are posted.
                paramPhyCheckboxPopAdd.add(paramCheckbox);

                TextView textView4 = new TextView(getContext());
                textView4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textView4.setText(pText);
                textView4.setTextSize(14);
                textView4.setPadding(0, 20, 0, 0);
                linearLayout1.addView(textView4);

                linearLayoutBasicHead.addView(linearLayout1);
                row.addView(linearLayoutBasicHead);
                // Rows are appended to whatever the table already holds. Each popup is a new
                // Dialog, so the table starts empty.
                tblPhysicalParamList.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chemical counterpart of phyParameter. It builds rows from objResultP, pre-checks against
     * paramChemCheckbox at pCount, and collects every box into paramChemCheckboxPopAdd.
     */
    private void chemParameter(JSONArray objResultP, TableLayout tblChemicalParamList, int pCount, List<CheckBox> paramChemCheckboxPopAdd,String vSampleNo){


        float dpWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        int width  = 0, width1 = 0, width2 = 0;

        width = Math.round(dpWidth);
        width1 = width - 75;

        width2 = Math.round(dpWidth);

        try {
            for (int i = 0; objResultP != null && i < objResultP.length(); i++) {
                JSONObject obj = (JSONObject) objResultP.get(i);

                String pId = obj.getString("comboId");
                String pText = obj.getString("comboText");

                TableRow row = new TableRow(getContext());
                row.setPadding(0, 0, 0, 0);
                row.setLayoutParams(new TableLayout.LayoutParams(width - 30, TableLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout linearLayoutBasicHead = new LinearLayout(getContext());
                linearLayoutBasicHead.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutBasicHead.setOrientation(LinearLayout.VERTICAL);
                linearLayoutBasicHead.setMinimumWidth(width - 30);
                linearLayoutBasicHead.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));

                LinearLayout linearLayout1 = new LinearLayout(getContext());
                linearLayout1.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setMinimumWidth(width - 30);
                linearLayout1.setPadding(10, 15, 0, 15);

                CheckBox paramCheckbox = new CheckBox(getContext());
                paramCheckbox.setLayoutParams(new TableRow.LayoutParams(80, 60));
                // Same "sampleNo|paramId" text as the physical boxes. Only the list a box is
                // stored in separates chemical ticks from physical ones.
                paramCheckbox.setText(vSampleNo+"|"+pId);
                paramCheckbox.setTextColor(getContext().getResources().getColor(R.color.colorBackground1));

                //Check
                for (CheckBox paramStoreDb : paramChemCheckbox.get(pCount)) {

                    // Only checked stored boxes count, so unticking a parameter and saving removes
                    // it from the next popup's pre-checks.
                    if(paramStoreDb.isChecked()){

                        String sampleParamShow = paramStoreDb.getText().toString().trim();
                        String sampleParamDb = vSampleNo+"|"+pId;

                        if(sampleParamDb.equals(sampleParamShow)){
                            paramCheckbox.setChecked(true);
                        }
                    }
                }

                linearLayout1.addView(paramCheckbox);

                // Collected into the popup's own list, which replaces the card's chemical list
                // only on a successful Save.
                paramChemCheckboxPopAdd.add(paramCheckbox);

                TextView textView4 = new TextView(getContext());
                textView4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textView4.setText(pText);
                textView4.setTextSize(14);
                textView4.setPadding(0, 20, 0, 0);
                linearLayout1.addView(textView4);

                linearLayoutBasicHead.addView(linearLayout1);

                row.addView(linearLayoutBasicHead);
                tblChemicalParamList.addView(row);



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This removes the card views, hides the parameter panel and empties the grid and checkbox
     * lists, so the removed cards are neither validated nor submitted.
     */
    private void clearSampleParam(){

        // Called on every commodity pick and every sample-count edit, so all saved card details
        // and parameter choices are lost at those moments.
        linearLayoutSampleGrid.removeAllViews();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        editTextListSampleGrid.clear();
        paramPhyCheckbox.clear();
        paramChemCheckbox.clear();

    }

    /**
     * Returns 0 when the header and every card pass, and 1 otherwise. It first highlights missing
     * header fields, then shows one toast for the first failure in the order memo date, commodity,
     * sample count, card details, card parameters. Card details are read from
     * editTextListSampleGrid in groups of seven. Parameters are read from the two checkbox lists,
     * and each tick's sample-number prefix is matched against the collected sample numbers.
     */
    public int pageValidation1(){

        String memoDt = textViewDt.getText().toString().trim();
        String commodity = textViewCommodity.getText().toString().trim();
        String noOfSample = editTextNoOfSmp.getText().toString().trim();

        // Non-empty sample numbers from all cards. A tick counts as valid only when its prefix is
        // one of these.
        List<String> sampleNoList = new ArrayList<>();

        // No sample cards (OK not pressed for the count) counts as missing sample details.
        boolean validationBlankOrNot = editTextListSampleGrid.isEmpty();

        // The counter cycles from 1 to 7 through each card's group. Two cards give 14 views
        // counted 1 to 7 twice. Position 6, the description, is never checked.
        int setGridValueCount =0;


        //Single Detail Grid
        for(TextView detailProc : editTextListSampleGrid) {

            setGridValueCount +=1;
            String getText = detailProc.getText().toString().trim();

            // Position 1 is the sample number. Non-empty values are collected for the parameter
            // check further down.
            if(setGridValueCount == 1){
                if(getText.equals("") || getText == null){
                    validationBlankOrNot = true;
                }else{
                    sampleNoList.add(getText);
                }
            }

            // Position 2, the hidden lab id, must not be empty.
            if(setGridValueCount == 2){
                if(getText.equals("") || getText == null ){
                    validationBlankOrNot = true;
                }
            }

            // Position 3, the quantity, must not be empty.
            if(setGridValueCount == 3){
                if(getText.equals("") || getText == null ){
                    validationBlankOrNot = true;
                }
            }

            // Position 4, the packet count, must not be empty.
            if(setGridValueCount == 4){
                if(getText.equals("") || getText == null ){
                    validationBlankOrNot = true;
                }
            }

            // Position 5, the hidden method id, must not be empty.
            if(setGridValueCount == 5){
                if(getText.equals("") || getText == null ){
                    validationBlankOrNot = true;
                }
            }
            // Position 7, the UOM id, closes the group. The counter resets so the next view starts
            // the next card at 1.
            if(setGridValueCount == 7){
                setGridValueCount =0;

                if(getText.equals("") || getText == null){
                    validationBlankOrNot = true;
                }
            }
        }

        // This flag becomes true as soon as one sample has no checked box, physical or chemical,
        // whose text starts with a known sample number. The physical pass notes per sample whether
        // it has one; the chemical pass then needs one only for the samples without, as the
        // popup saves a sample with a tick in either group.
        boolean validateSampleParam =false;
        // One entry per card, in card order, recording whether the card has a matching physical
        // tick.
        List<Boolean> phyParamTicked = new ArrayList<>();

        for (List<CheckBox> phyCheck1 : paramPhyCheckbox){

            boolean validateSampleParam1 =false;

            for (CheckBox phyCheck : phyCheck1){

                if(phyCheck.isChecked()){

                    String phyParamShow = phyCheck.getText().toString().trim();
                    // Only the part before the first "|" is compared. For "S-1|12" that is "S-1".
                    String phySubString[] = phyParamShow.split("\\|");

                    // The prefix is compared with every card's sample number, not only this
                    // card's.
                    for (String phyCheck2 : sampleNoList){

                        if(phySubString[0].equals(phyCheck2)){

                            validateSampleParam1 =true;

                        }
                    }
                }
            }

            // A sample without a matching physical tick is left to the chemical pass.
            phyParamTicked.add(validateSampleParam1);
        }

        if(validateSampleParam ==  false){

            // Walks the chemical lists in the same card order, taking each card's physical result
            // from the front of phyParamTicked.
            for (List<CheckBox> checkChem1 : paramChemCheckbox){

                // The chemical list at the same index belongs to the same sample.
                boolean validateSampleParam1 = phyParamTicked.remove(0);

                for (CheckBox checkChem : checkChem1){

                    if(checkChem.isChecked()){

                        String phyParamShow = checkChem.getText().toString().trim();
                        String phySubString[] = phyParamShow.split("\\|");

                        for (String phyCheck2 : sampleNoList){

                            if(phySubString[0].equals(phyCheck2)){

                                validateSampleParam1 =true;

                            }
                        }
                    }
                }

                // Stops at the first card that has neither a physical nor a chemical tick. Cards
                // after it are not examined.
                if(validateSampleParam1 ==  false && validateSampleParam == false){
                    validateSampleParam = true;
                    break;

                }
            }

        }

        // Header fields are highlighted here whatever the card checks found, so every empty header
        // field is marked even though only one toast is shown.
        if(memoDt.equals("") || memoDt == null ){
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0,10,10,10);
        }
        if(commodity.equals("") || commodity == null ){
            spinnerCommodity.setBackgroundResource(R.drawable.textboxvalid);
            spinnerCommodity.setPadding(0,10,10,10);
        }
        // Empty text and the exact text "0" both count as no sample count.
        if(noOfSample.equals("") || noOfSample == null || noOfSample.equals("0")){
            editTextNoOfSmp.setBackgroundResource(R.drawable.textboxvalid);
            editTextNoOfSmp.setPadding(0,10,10,10);
        }
        if(memoDt.equals("") || memoDt == null ){
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0,10,10,10);
        }
        // Each branch returns 1 right after its toast, so only the first failure is reported.
        if(memoDt.equals("") || memoDt == null ) {
            Toast.makeText(getContext(),"Please select memo date", Toast.LENGTH_LONG).show();
            return 1;
        }else if(commodity.equals("") || commodity == null){
            Toast.makeText(getContext(),"Please select commodity", Toast.LENGTH_LONG).show();
            return 1;
        }else if(noOfSample.equals("") || noOfSample == null || noOfSample.equals("0") ){
            Toast.makeText(getContext(),"Please enter no of sample", Toast.LENGTH_LONG).show();
            return 1;
        }else if(validationBlankOrNot == true ){
            Toast.makeText(getContext(),"Please fill up all sample details", Toast.LENGTH_LONG).show();
            return 1;
        }else if(validateSampleParam == true ){
            Toast.makeText(getContext(),"Please add paramter for all samples", Toast.LENGTH_LONG).show();
            return 1;
        }
        // 0 tells submitJobRegister to go ahead with the request.
        return 0;
    }

    /**
     * Validates the form, serializes the cards and their parameters, and posts the whole job with
     * the user, token and office from SharedPrefManager. Every form value is copied into a final
     * local before the worker thread starts, so getParams sends what the form held when Save was
     * tapped.
     */
    public void submitJobRegister(){

        int page1 = pageValidation1();

        // Built before the validity check, but used only when page1 is 0.
        String vSampleParam = getSmpParamDtls();

        if(page1 == 0) {

            // One JSON object per card, built from the grid views in groups of seven.
            String gridSampleDispatchList = getSmpDespDtls();

            final String vMemoDt = textViewDt.getText().toString().trim();
            final String vCommodity = textViewCommodity.getText().toString().trim();
            final String vSampStartDt = textViewSmpStDt.getText().toString().trim();
            final String vSampEndDt = textViewSmpEnDt.getText().toString().trim();
            final String vPrepStartDt = textViewPrepStDt.getText().toString().trim();
            final String vPrepEndtDt = textViewPrepEnDt.getText().toString().trim();
            final String vQty = editTextQty.getText().toString().trim();
            final String vSmpSize = editTextSmpSize.getText().toString().trim();
            final String vSource = editTextSource.getText().toString().trim();
            final String vChallan = editTextChallan.getText().toString().trim();
            final String vRemark = editTextRemark.getText().toString().trim();
            final String vNoSmp = editTextNoOfSmp.getText().toString().trim();

            final String vSampleDetailsGrid = gridSampleDispatchList;

            final String vRemainingParamDel = vSampleParam;


            // Closed in both the success and the error handler.
            ProgressHelper.showDialog(getContext(), "Saving Data......");


            // The thread only reads the stored credentials and queues the request. The reply is
            // handled by the listeners passed to it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        String saveURL = getGSetIp+"lop/jobRegisterAction.htm?action=saveJobRegisterMobile";

                        // The token is read at send time, so the current stored value is sent.
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        final String token = SharedPrefManager.getInstance(getContext()).getUserToken();
                        final String defaultOffice = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveURL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        ProgressHelper.dismissDialog();
                                        try
                                        {
                                            // Convert String Response in Array by separate special character

                                            String[] arrOfStr = response.split("\\|");

                                            // The first piece of the "|"-split response picks the
                                            // message: "0" saved, "1" failed, "200" session
                                            // expired, and anything else a generic error. The
                                            // remaining pieces are not read.
                                            if(arrOfStr[0].equals("0")) {

                                                final Dialog sampleEdit = new Dialog(getContext());
                                                sampleEdit.setContentView(R.layout.message_box);
                                                sampleEdit.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                // Not cancelable, so only the OK button closes the
                                                // message.
                                                sampleEdit.setCancelable(false);

                                                Button btnOk = sampleEdit.findViewById(R.id.btnOk);
                                                TextView txtMsg = sampleEdit.findViewById(R.id.txtMsg);
                                                txtMsg.setText("Data Saved Successfully...");
                                                btnOk.setOnClickListener(new View.OnClickListener(){

                                                    @Override
                                                    public void onClick(View v) {

                                                        sampleEdit.dismiss();

                                                    }
                                                });
                                                sampleEdit.show();

                                            }
                                            else if(arrOfStr[0].equals("1")) {

                                                final Dialog sampleEdit = new Dialog(getContext());
                                                sampleEdit.setContentView(R.layout.message_box);
                                                sampleEdit.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                sampleEdit.setCancelable(false)
                                                ;
                                                Button btnOk = sampleEdit.findViewById(R.id.btnOk);
                                                TextView txtMsg = sampleEdit.findViewById(R.id.txtMsg);
                                                TextView txtValNew = sampleEdit.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Sorry..Try Again..");
                                                // Only the failure, expiry and error branches clear
                                                // txtValShow. The success branch leaves that view as
                                                // the layout defines it.
                                                txtValNew.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener(){
                                                    @Override
                                                    public void onClick(View v) {
                                                        sampleEdit.dismiss();
                                                    }
                                                });
                                                sampleEdit.show();

                                            } else  if(arrOfStr[0].equals("200")){

                                                final Dialog sampleEdit = new Dialog(getContext());
                                                sampleEdit.setContentView(R.layout.message_box);
                                                sampleEdit.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                sampleEdit.setCancelable(false)
                                                ;
                                                Button btnOk = sampleEdit.findViewById(R.id.btnOk);
                                                TextView txtMsg = sampleEdit.findViewById(R.id.txtMsg);
                                                TextView txtValNew = sampleEdit.findViewById(R.id.txtValShow);
                                                // The expiry message only informs the user. The
                                                // dialog's OK just closes it and the form stays as
                                                // it is.
                                                txtMsg.setText("Your session has expired!");
                                                txtValNew.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        sampleEdit.dismiss();
                                                    }
                                                });
                                                sampleEdit.show();

                                            } else  {

                                                final Dialog sampleEdit = new Dialog(getContext());
                                                sampleEdit.setContentView(R.layout.message_box);
                                                sampleEdit.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                sampleEdit.setCancelable(false)
                                                ;
                                                Button btnOk = sampleEdit.findViewById(R.id.btnOk);
                                                TextView txtMsg = sampleEdit.findViewById(R.id.txtMsg);
                                                TextView txtValNew = sampleEdit.findViewById(R.id.txtValShow);
                                                // Any first piece other than "0", "1" or "200",
                                                // including an empty response, lands here.
                                                txtMsg.setText("!Error occured");
                                                txtValNew.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        sampleEdit.dismiss();
                                                    }
                                                });
                                                sampleEdit.show();
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The progress dialog is dismissed.
                                        ProgressHelper.dismissDialog();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {

                                Map<String, String> params = new HashMap<String, String>();

                                // The user, token and office identify the caller. The remaining
                                // keys carry the header fields and the two JSON strings.
                                params.put("defaultUser", defaultUser);
                                params.put("token", token);
                                params.put("defaultOffice", defaultOffice);
                                // reMemo, lotId and lotCode are sent as fixed values by this form:
                                // empty, "0" and empty.
                                params.put("reMemo", "");
                                params.put("lotId", "0");
                                params.put("lotCode", "");
                                params.put("lotDt", vMemoDt);
                                params.put("commId", vCommodity);
                                params.put("sampStDt", vSampStartDt);
                                params.put("sampEnDt", vSampEndDt);
                                params.put("prepStDt", vPrepStartDt);
                                params.put("prepEnDt", vPrepEndtDt);
                                params.put("quantity", vQty);
                                params.put("samplingSize", vSmpSize);
                                params.put("source", vSource);
                                params.put("challanNo", vChallan);
                                params.put("remarks", vRemark);
                                params.put("noSamples", vNoSmp);
                                // JSON array from getSmpDespDtls, for example
                                // [{"sampleNo":"S-1","labId":"4","qty":"2.5","noPack":"1","methId":"3","desc":"","uomId":"2"}]
                                // for one card.
                                params.put("smpDespDtls", vSampleDetailsGrid); // Sample Detail Grid
                                // JSON array from getSmpParamDtls, one object per ticked parameter
                                // across all cards.
                                params.put("smpParamDtls", vRemainingParamDel);



                                return params;
                            }
                        };

                        // Same 20000 ms policy as the other requests in this class.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    } catch (Exception e) {


                    }
                }
            });
            thread.start();
        }



    }

    /**
     * Turns editTextListSampleGrid into a JSON array string with one object per card, counting
     * positions 1 to 7 in each group: sampleNo, labId, qty, noPack, methId, desc, uomId. An object
     * is appended only when position 7 is reached, so a trailing group of fewer than seven views
     * adds nothing. Two full cards give a two-element array, and no cards give "[]".
     */
    public String getSmpDespDtls(){

        JSONArray jsonArrDespatchSmp = new JSONArray();
        // Position within the current card's group of seven, from 1 to 7, reset to 0 after the UOM
        // id.
        int getValCount = 0;
        JSONObject jsonObjSample = null;
        for(TextView detailProc : editTextListSampleGrid) {

            getValCount +=1;
            String getText = detailProc.getText().toString().trim();
            try {

                if (getValCount == 1) {

                    // A new object is started at position 1, so the fields of different cards
                    // never mix.
                    jsonObjSample = new JSONObject();

                    jsonObjSample.put("sampleNo", getText);

                }
                // Positions 2 to 7 write into the object begun at position 1. The values are
                // written trimmed, so empty fields are sent as "".
                if (getValCount == 2) {
                    jsonObjSample.put("labId",getText);
                }
                if (getValCount == 3) {
                    jsonObjSample.put("qty",getText);
                }
                if (getValCount == 4) {
                    jsonObjSample.put("noPack",getText);
                }
                if (getValCount == 5) {
                    jsonObjSample.put("methId",getText);
                }
                if (getValCount == 6) {
                    jsonObjSample.put("desc",getText);
                }
                if (getValCount == 7) {
                    jsonObjSample.put("uomId",getText);
                    // The counter is reset before the object is appended, so the next view starts
                    // the next card at position 1.
                    getValCount = 0;
                    jsonArrDespatchSmp.put(jsonObjSample);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The array is sent as a string under smpDespDtls.
        return jsonArrDespatchSmp.toString();
    }

    /**
     * Collects every checked box from all cards, physical first and then chemical, as objects with
     * sampleNo, paramId and paramType P or C taken from the box text. A box "S-1|12" ticked under
     * physical gives {"sampleNo":"S-1","paramId":"12","paramType":"P"}. Unchecked boxes and cards
     * whose popup was never saved add nothing, and with nothing ticked the result is "[]".
     */
    public String getSmpParamDtls(){
        JSONArray jsonArrParam = new JSONArray();

        // Card order is kept within each group, so all physical ticks of card 0 come before those
        // of card 1.
        for (List<CheckBox> phyParamSng : paramPhyCheckbox){

            for (CheckBox phyParamSng1 : phyParamSng){

                if(phyParamSng1.isChecked()){

                    String phyParamSng2 = phyParamSng1.getText().toString().trim();

                    try {
                        // Index 0 is the sample number and index 1 the parameter id, in the order
                        // phyParameter wrote them.
                        String subString[] = phyParamSng2.split("\\|");

                        JSONObject jsonPHy = new JSONObject();

                        jsonPHy.put("sampleNo", subString[0]);
                        jsonPHy.put("paramId", subString[1]);
                        jsonPHy.put("paramType","P");
                        jsonArrParam.put(jsonPHy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Chemical ticks are appended after all physical ones in the same array, told apart only
        // by paramType.
        for (List<CheckBox> chemParamSng : paramChemCheckbox){

            for (CheckBox chemParamSng2 : chemParamSng){

                if(chemParamSng2.isChecked()){

                    String phyParamSng2 = chemParamSng2.getText().toString().trim();

                    try {
                        String subString[] = phyParamSng2.split("\\|");

                        JSONObject jsonPHy = new JSONObject();

                        jsonPHy.put("sampleNo", subString[0]);
                        jsonPHy.put("paramId", subString[1]);
                        // "C" marks a chemical parameter, matching the pGrpType used when the list
                        // was fetched.
                        jsonPHy.put("paramType","C");
                        jsonArrParam.put(jsonPHy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Empty lists give the string "[]", which is still posted as smpParamDtls.
        return jsonArrParam.toString();

    }

    /**
     * Appends a row to tableAdd that shows vAddTypeRemain next to a delete button, and registers a
     * hidden TextView in paramValId whose text joins id, text and type with "|". Delete removes
     * both the row and that TextView, which keeps paramValId in step with the visible rows.
     */
    public void addTableLayoutParamOld(TableLayout tableAdd,List<TextView> paramValId, String vAddIdRemain, String vAddTextRemain, String vAddTypeRemain){


        float dpWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        int width  = 0, width1 = 0, width2 = 0;

        width = Math.round(dpWidth);
        // Same sizing as the parameter rows: the inner width is the screen width less 75 px, and
        // the rows are the screen width less 30 px.
        width1 = width - 75;

        width2 = Math.round(dpWidth);

        TableRow row = new TableRow(getContext());
        row.setPadding(0,0,0,0);
        row.setLayoutParams(new TableLayout.LayoutParams(width-30, TableLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayoutBasicHead = new LinearLayout(getContext());
        linearLayoutBasicHead.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutBasicHead.setOrientation(LinearLayout.VERTICAL);
        linearLayoutBasicHead.setMinimumWidth(width-30);
        linearLayoutBasicHead.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));

        LinearLayout linearLayout1 = new LinearLayout(getContext());
        linearLayout1.setLayoutParams(new TableRow.LayoutParams(width1, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setMinimumWidth(width-30);
        linearLayout1.setPadding(10,15,0,15);
        linearLayout1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorSystemTextBox));

        TextView editText3 = new TextView(getContext());
        editText3.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        editText3.setText(vAddTypeRemain);
        editText3.setTextSize(14);
        editText3.setPadding(0,10,0,10);
        // This text replaces the one set just above. For id "12", text "Label" and type "C", it
        // becomes "12|Label|C".
        editText3.setText(vAddIdRemain+"|"+vAddTextRemain+"|"+vAddTypeRemain);
        editText3.setVisibility(View.GONE);
        linearLayout1.addView(editText3);
        // The hidden view is what a caller reads back from paramValId. The visible label below
        // shows only the type.
        paramValId.add(editText3);

        TextView textView4 = new TextView(getContext());
        // 120 px less than the inner width, leaving room for the 80 by 80 px delete button beside
        // it.
        textView4.setLayoutParams(new TableRow.LayoutParams(width1-120, TableLayout.LayoutParams.WRAP_CONTENT));
        textView4.setText(vAddTypeRemain);
        textView4.setTextSize(14);
        textView4.setPadding(0,20,0,20);
        linearLayout1.addView(textView4);

        Button btnDelete = new Button(getContext());
        btnDelete.setLayoutParams(new TableRow.LayoutParams(80, 80));
        btnDelete.setBackgroundResource(R.drawable.del);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tableRow = row;
                // The captured row and hidden view are removed together, so a deleted entry no
                // longer appears in the table or in paramValId.
                tableAdd.removeView(tableRow);
                paramValId.remove(editText3);
            }
        });
        linearLayout1.addView(btnDelete);

        linearLayoutBasicHead.addView(linearLayout1);
        row.addView(linearLayoutBasicHead);
        tableAdd.addView(row);

    }

}
