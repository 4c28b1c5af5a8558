/*
 * Drives one job registration screen. The user picks a commodity group and a material, fills in
 * lot details and a chain of dates, asks the server for sample numbers, completes each sample and
 * its physical and chemical parameters in pop-up dialogs, and posts the whole job in one request.
 * Lookup lists arrive through chained POST requests, and each fills a JSON array and a label list
 * that share a placeholder at index 0. Sample values live in hidden TextViews on generated cards,
 * and parameters live in per-sample lists kept as committed and pending copies. Validation and the
 * submitted JSON are both read back from those views.
 */
package com.draridex.msklop.jobRegisterMaster;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.LogoutFragment;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.DecimalDigitsInputFilter;
import com.draridex.msklop.utils.RequestHandler;

import java.text.ParseException;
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

/**
 * Form state lives in view fields and parallel lists shared by the request callbacks, the card
 * click handlers and the pop-up dialogs. initialization must run before any of them, because it
 * creates every list they use.
 */
public class JobRegisterFragment extends Fragment {
    /**
     * Base address read from preferences once in initialization. Each request URL appends a path
     * and action query directly to it with no separator, so the stored value must already end
     * where the path starts.
     */
    String getGSetIp;
    Spinner spinnerCommodityGrp,spinnerCommodity;
    /**
     * textViewCommodityGrp and textViewCommodity hold the comboId of the chosen group and
     * material, not a label. The four sampling and preparation TextViews hold dd/MM/yyyy strings
     * that the later pickers parse for their minimum date.
     */
    TextView txtOffice, textViewDt,textViewCommodityGrp,textViewCommodity,textViewSmpStDt,textViewSmpEnDt,textViewPrepStDt,textViewPrepEnDt;
    /**
     * editTextNoOfSmp drives the sample grid: any edit to it discards the generated cards through
     * the watcher set in onTextWatcher.
     */
    EditText editTextQty,editTextSmpSize,editTextSource,editTextRemark,editTextChallan,editTextNoOfSmp;
    Button btnSave,btn_clear_add,btnOK;
    /**
     * linearLayoutSampleGrid receives one generated card per sample number returned by the server.
     */
    LinearLayout linearLayoutSampleGrid,linearLayoutSampleAllParam;
    TableLayout tblParamter;

    /**
     * Flat list of the submitted card fields, seven per card in creation order, so card k owns
     * positions 7k to 7k+6. Any change to what createSample adds here must be mirrored in
     * pageValidation1 and getSmpDespDtls, which count positions in a cycle of seven.
     */
    List<TextView> editTextListSampleGrid = null;
    /**
     * Committed parameters per card, indexed by the card's index. Each inner list holds hidden
     * TextViews whose text is sampleNo|paramId|paramName, and getSmpParamDtls and pageValidation1
     * read only these committed lists.
     */
    List<List<TextView>> editPhyParamList = null;
    List<List<TextView>> editChemParamList = null;
    /**
     * Pending copies of the two committed lists, indexed the same way. The parameter dialogs write
     * into these. The sample dialog's Save copies them into the committed lists, while its Cancel
     * and Close copy the committed lists back over them.
     */
    List<List<TextView>> editPhyParamListH = null;
    List<List<TextView>> editChemParamListH = null;

    /**
     * Each lookup keeps a JSONArray and a label list in step. Index 0 of both is a placeholder
     * whose comboId is empty, and server item i sits at index i + 1 in both, so a spinner position
     * indexes the JSON array directly for comboId and comboText.
     */
    private JSONArray resultCommodityGrp;
    private ArrayList<String> listCommodityGrp;

    private JSONArray resultCommodity;
    private ArrayList<String> listCommodity;

    /**
     * The UOM, method and lab lookups are loaded at start-up by the request chain and reused by
     * every sample dialog.
     */
    private JSONArray resultUom;
    private ArrayList<String> listUom;

    private JSONArray resultMethod;
    private ArrayList<String> listMethod;

    private JSONArray resultLab;
    private ArrayList<String> listLab;

    /**
     * Parameter lookups for the chosen material, refreshed when a material is selected. Physical
     * and chemical entries come from the same endpoint with different group types.
     */
    private JSONArray resultPhyParam;
    private ArrayList<String> listPhyParam;

    private JSONArray resultChemParam;
    private ArrayList<String> listChemParam;

    /**
     * Inflates the layout and wires everything through initialization before returning the view,
     * so all fields are set before the fragment is shown.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_job_register, container, false);
        initialization(root);
        return root;
    }
    /**
     * Finds the views, creates every list, installs placeholder adapters and starts the lookup
     * chain, then attaches listeners. The lists must exist before getCommodityGrp's callbacks or
     * any listener runs, because those clear and refill them in place.
     */
    public void initialization(View view){

        // Read only here, so a changed stored address takes effect when the view is created again.
        getGSetIp= SharedPrefManager.getInstance(getContext()).getIpConfig();
        spinnerCommodityGrp = (Spinner) view.findViewById(R.id.spinnerCommodityGrp);
        spinnerCommodity = (Spinner) view.findViewById(R.id.spinnerCommodity);
        txtOffice = (TextView) view.findViewById(R.id.txtOffice);
        textViewDt = (TextView) view.findViewById(R.id.textViewDt);
        textViewCommodityGrp = (TextView) view.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity = (TextView) view.findViewById(R.id.textViewCommodity);

        textViewSmpStDt = (TextView) view.findViewById(R.id.textViewSmpStDt);
        textViewSmpEnDt = (TextView) view.findViewById(R.id.textViewSmpEnDt);
        textViewPrepStDt = (TextView) view.findViewById(R.id.textViewPrepStDt);
        textViewPrepEnDt = (TextView) view.findViewById(R.id.textViewPrepEnDt);

        editTextQty = (EditText) view.findViewById(R.id.editTextQty);
        editTextSmpSize = (EditText) view.findViewById(R.id.editTextSmpSize);
        editTextSource = (EditText) view.findViewById(R.id.editTextSource);
        editTextRemark = (EditText) view.findViewById(R.id.editTextRemark);
        editTextChallan = (EditText) view.findViewById(R.id.editTextChallan);
        editTextNoOfSmp = (EditText) view.findViewById(R.id.editTextNoOfSmp);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btn_clear_add = (Button) view.findViewById(R.id.btn_clear_add);
        linearLayoutSampleGrid = (LinearLayout) view.findViewById(R.id.linearLayoutSampleGrid);
        linearLayoutSampleAllParam = (LinearLayout) view.findViewById(R.id.linearLayoutSampleAllParam);
        btnOK = (Button) view.findViewById((R.id.btnOK));
        listUom = new ArrayList<String>();
        listMethod = new ArrayList<String>();
        listLab = new ArrayList<String>();
        listCommodityGrp = new ArrayList<String>();
        listCommodity = new ArrayList<String>();
        editTextListSampleGrid = new ArrayList<TextView>();
        // Starts hidden, and every clear method sets it back to GONE.
        linearLayoutSampleAllParam.setVisibility(View.GONE);

        listPhyParam = new ArrayList<String>();
        listChemParam = new ArrayList<String>();
        tblParamter =(TableLayout) view.findViewById(R.id.tblParamter);
        editPhyParamList = new ArrayList<List<TextView>>();
        editChemParamList = new ArrayList<List<TextView>>();
        editPhyParamListH = new ArrayList<List<TextView>>();
        editChemParamListH = new ArrayList<List<TextView>>();


        // The office label is replaced only when preferences hold a non-empty name; otherwise the
        // layout's own text stays.
        if(SharedPrefManager.getInstance(getContext()).getAccessOfficeName()!=null && !SharedPrefManager.getInstance(getContext()).getAccessOfficeName().equals("")){
            txtOffice.setText(SharedPrefManager.getInstance(getContext()).getAccessOfficeName());
        }
        // Lot quantity input passes through DecimalDigitsInputFilter with arguments 10 and 3. The
        // sample dialog applies the same filter with 9 and 3 to its own quantity field.
        editTextQty.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(10,3)});

        // The group spinner starts with only its placeholder, so it has an adapter before data
        // arrives. resultCommodityGrp is still null here, so if the listener fires for this
        // placeholder, its lookup throws inside its try block and nothing changes.
        listCommodityGrp.add("Select Commodity");
        if (listCommodityGrp.size() > 0) {
            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listCommodityGrp) ;
            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodityGrp.setAdapter(dataAdapterCn);
            spinnerCommodityGrp.setElevation(0.0f);
        }

        // Same placeholder setup for materials. resultCommodity stays null until a group is
        // picked, so a selection reported before that changes nothing.
        listCommodity.add("Select Material");
        if (listCommodity.size() > 0) {
            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listCommodity) ;
            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCommodity.setAdapter(dataAdapterCn);
            spinnerCommodity.setElevation(0.0f);
        }
        // Starts the start-up chain: group list, then UOM, method and lab lists. Each later
        // request is issued from the previous one's response handler, so they run one after
        // another under a single progress dialog.
        getCommodityGrp();

        onClick();
        onListener();
        datePicker();
        onTextWatcher();

    }

    public void onClick(){
        // OK requests sample numbers for the count typed in editTextNoOfSmp. It empties the card
        // grid first so a repeated request does not stack cards. The card and parameter lists were
        // already cleared by the count watcher when the text last changed, which is also what
        // re-enabled OK.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHide();
                linearLayoutSampleGrid.removeAllViews();
                String sampleNoStr = editTextNoOfSmp.getText().toString().trim();
                // An empty count becomes 0 and is rejected below with a highlight and a toast.
                int sampleNo = sampleNoStr.equals("") ? 0 : Integer.parseInt(sampleNoStr);
                String commId = textViewCommodity.getText().toString().trim();
                // A material is required before sample numbers are fetched, because choosing a
                // material later clears the cards and parameters through clearSampleParam.
                if (commId == null || commId.equals("")) {
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerCommodity.setPadding(0, 10, 10, 10);
                    Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
                } else {
                    if(sampleNo>0) {
                        // OK stays disabled until the count text changes or the request fails, so
                        // the same request is not sent twice.
                        btnOK.setEnabled(false);
                        btnOK.setBackgroundResource(R.drawable.gradient_button_disa);
                        // Cards are built in getSampleNoGenerater's response handler, one per
                        // returned number.
                        getSampleNoGenerater();
                    }else{
                        editTextNoOfSmp.setBackgroundResource(R.drawable.textboxvalid);
                        editTextNoOfSmp.setPadding(0, 10, 10, 10);
                        Toast.makeText(getContext(), "Please enter No Of Sample", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btn_clear_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAll();
            }
        });

        // Save runs pageValidation1 inside submitJobRegister and posts the job only when
        // validation returns 0.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitJobRegister();
            }
        });
    }

    public void onListener(){
        // Choosing a group resets the material spinner to its placeholder. For a real group, it
        // also clears the samples and fetches that group's materials.
        spinnerCommodityGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    // The spinner position indexes resultCommodityGrp directly, relying on the
                    // placeholder at index 0 of both lists. If the lookup throws, the empty catch
                    // below leaves the previous group id in place.
                    JSONObject jresult = resultCommodityGrp.getJSONObject(position);
                    spinnerCommodityGrp.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodityGrp.setText(jresult.getString("comboId"));

                    //Setting spinner item
                    resultCommodity = null;
                    // The material list and its JSON array are rebuilt with only the placeholder
                    // before the new group's materials arrive, so a material from the old group
                    // cannot stay selectable.
                    listCommodity.clear();
                    JSONArray jCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Material\"}]");
                    resultCommodity = jCommodity;
                    listCommodity.add("Select Material");

                    if (listCommodity.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listCommodity) ;
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCommodity.setAdapter(adapter);
                        spinnerCommodity.setElevation(0.0f);
                    }

                    // The placeholder's comboId is empty, so picking "Select Commodity" resets the
                    // materials but neither clears the samples nor sends a request.
                    if(!textViewCommodityGrp.getText().toString().equals("") && textViewCommodityGrp.getText().toString()!=null){
                        // Samples and parameters belong to the old material, so they are discarded
                        // before the new group's materials load.
                        clearSampleParam();
                        getCommodity();
                    }
                }catch (Exception e){}
            }

            // Clears the material id, so a later OK press or Save reports that a commodity is
            // missing.
            public void onNothingSelected(AdapterView parent) {
                textViewCommodity.setText("");
            }
        });

        // Choosing a material stores its comboId. For a real material, it also clears the samples
        // and loads that material's chemical and then physical parameter lists.
        spinnerCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    JSONObject jresult = resultCommodity.getJSONObject(position);
                    spinnerCommodity.setBackgroundResource(R.drawable.textboxsys);
                    textViewCommodity.setText(jresult.getString("comboId"));
                    // The placeholder's empty comboId skips the reset and fetch and leaves
                    // textViewCommodity empty, so the OK button and pageValidation1 both report
                    // the missing commodity.
                    if(!textViewCommodity.getText().toString().equals("") && textViewCommodity.getText().toString()!=null){
                        clearSampleParam();
                        getChemParameter();
                    }
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {
                textViewCommodity.setText("");
            }
        });
    }

    /**
     * Five date fields form a chain: memo date, sampling start and end, preparation start and end.
     * Each picker's earliest allowed day is the previous field's date, and picking a date empties
     * every later field so the chain cannot fall out of order.
     */
    public void datePicker(){
        textViewDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // The picker opens on today; only its minimum date differs between the five
                // fields.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // The memo date cannot be earlier than the moment this dialog is opened.
                long currentDt = c.getTimeInMillis();

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added before
                                // formatting. For example, month index 2 and day 5 become "05/03/"
                                // followed by the four-digit year. The later pickers parse this
                                // same dd/MM/yyyy form, and it is also what gets submitted.
                                monthOfYear++;
                                String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                textViewDt.setText(dayStr + "/" + monthStr + "/" + year);
                                // A new memo date clears every later date, because their minimums
                                // were derived from the old memo date.
                                textViewSmpStDt.setText("");
                                textViewSmpEnDt.setText("");
                                textViewPrepStDt.setText("");
                                textViewPrepEnDt.setText("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(currentDt);

                datePickerDialog.show();
            }
        });

        textViewSmpStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // Sampling start may not precede the memo date. The text is parsed with the same
                // dd/MM/yyyy pattern that onDateSet writes, so the two patterns must change
                // together.
                String dateString = textViewDt.getText().toString().trim();
                // SimpleDateFormat parses in the device's default time zone, so the minimum
                // becomes local midnight of the memo date.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long dateMilliseconds = 0;
                try {
                    Date date = sdf.parse(dateString);
                    dateMilliseconds = date.getTime();
                } catch (ParseException e) {
                    // fall back to today when no valid date is set
                    dateMilliseconds = c.getTimeInMillis();
                }

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Logs the raw callback values with the month still zero-based.
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                monthOfYear++;
                                String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                textViewSmpStDt.setText(dayStr + "/" + monthStr + "/" + year);
                                // Changing the sampling start empties the three dates that follow
                                // it.
                                textViewSmpEnDt.setText("");
                                textViewPrepStDt.setText("");
                                textViewPrepEnDt.setText("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(dateMilliseconds);

                datePickerDialog.show();
            }
        });

        textViewSmpEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // Sampling end is bounded below by the sampling start, or by today when that field
                // is empty or unparsable.
                String dateString = textViewSmpStDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long dateMilliseconds = 0;
                try {
                    Date date = sdf.parse(dateString);
                    dateMilliseconds = date.getTime();
                } catch (ParseException e) {
                    // fall back to today when no valid date is set
                    dateMilliseconds = c.getTimeInMillis();
                }

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                monthOfYear++;
                                String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                textViewSmpEnDt.setText(dayStr + "/" + monthStr + "/" + year);
                                // Both preparation dates depended on the old sampling end, so both
                                // are cleared.
                                textViewPrepStDt.setText("");
                                textViewPrepEnDt.setText("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(dateMilliseconds);
                datePickerDialog.show();
            }
        });

        textViewPrepStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // Preparation start is bounded below by the sampling end.
                String dateString = textViewSmpEnDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long dateMilliseconds = 0;
                try {
                    Date date = sdf.parse(dateString);
                    dateMilliseconds = date.getTime();
                } catch (ParseException e) {
                    // fall back to today when no valid date is set
                    dateMilliseconds = c.getTimeInMillis();
                }

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                monthOfYear++;
                                String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth );
                                textViewPrepStDt.setText(dayStr + "/" + monthStr + "/" + year);
                                // Only preparation end follows preparation start, so only it is
                                // cleared.
                                textViewPrepEnDt.setText("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(dateMilliseconds);

                datePickerDialog.show();

            }
        });

        textViewPrepEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // Preparation end is the last link: it is bounded by preparation start and clears
                // nothing when set.
                String dateString = textViewPrepStDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long dateMilliseconds = 0;
                try {
                    Date date = sdf.parse(dateString);
                    dateMilliseconds = date.getTime();
                } catch (ParseException e) {
                    // fall back to today when no valid date is set
                    dateMilliseconds = c.getTimeInMillis();
                }

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear+" Day: "+dayOfMonth+ " Year: "+year);
                                monthOfYear++;
                                String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                textViewPrepEnDt.setText(dayStr + "/" + monthStr + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(dateMilliseconds);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Any edit to the sample count, including setText calls from the clear methods, re-enables OK
     * and discards the generated cards and every parameter list. This keeps the cards in step with
     * the count.
     */
    public void onTextWatcher(){

        editTextNoOfSmp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Restores the normal style after a validation highlight. Padding is set again
                // because setBackgroundResource adopts the new drawable's padding.
                editTextNoOfSmp.setBackgroundResource(R.drawable.textboxman);
                editTextNoOfSmp.setPadding(10, 10, 10, 10);
                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.gradient_button);
                // Cards built for an earlier count are removed here, which is why OK must be
                // pressed again after every change to the count.
                clearSampleParamBySmNo();
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Repeats the style and OK reset once the edit completes; no cards are cleared
                // here.
                editTextNoOfSmp.setBackgroundResource(R.drawable.textboxman);
                editTextNoOfSmp.setPadding(10, 10, 10, 10);
                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.gradient_button);
            }
        });


    }

    /**
     * Hides the soft keyboard for the focused view. When the fragment has no activity or nothing
     * holds focus, the lookup throws and the empty catch makes the call a no-op.
     */
    private void keyboardHide() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * First request of the start-up chain. The progress dialog shown here stays up through
     * getUOMList and getMethodList and is dismissed by getLabList, or earlier by an error or parse
     * failure along the way.
     */
    private void getCommodityGrp(){
        ProgressHelper.showDialog(getContext(), "Fetching Commodity...");
        // The worker thread reads preferences, builds the request and enqueues it; the response
        // handlers then refill the spinner and lists.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    // The action name travels as a query parameter, while the user and office go
                    // in the POST body built by getParams.
                    String url = getGSetIp + "lop/commonJson.htm?action=getCommodityGrpByUserMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The response must be a JSON array of objects with
                                        // comboId and comboText. Anything else raises
                                        // JSONException, which dismisses the dialog and stops the
                                        // chain.
                                        JSONArray jarray = new JSONArray(response);
                                        resultCommodityGrp = null;
                                        listCommodityGrp.clear();
                                        // Rebuilds the placeholder so JSON index and label index
                                        // stay aligned, with server item i at position i + 1 in
                                        // both.
                                        JSONArray jCommodityGrp = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodityGrp = jCommodityGrp;
                                        listCommodityGrp.add("Select Commodity");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject obj = (JSONObject) jarray.get(i);
                                            resultCommodityGrp.put(jarray.getJSONObject(i));
                                            String comboId = obj.getString("comboId");
                                            // Labels are trimmed for display, while the stored
                                            // JSON keeps the server's comboText unchanged.
                                            String comboText = obj.getString("comboText").trim();
                                            listCommodityGrp.add(comboText);
                                        }
                                        if (listCommodityGrp.size() > 0) {
                                            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listCommodityGrp) ;
                                            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerCommodityGrp.setAdapter(dataAdapterCn);
                                            spinnerCommodityGrp.setElevation(0.0f);
                                        }

                                        // The next lookup starts only after a parsed group
                                        // response, so a failed group request leaves the UOM,
                                        // method and lab lists empty.
                                        getUOMList();
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network error dismisses the dialog and ends the chain
                                    // without any message.
                                    ProgressHelper.dismissDialog();
                                }
                            })
                    {

                        // Volley sends these pairs as a form-encoded POST body. getParams runs
                        // when the request is sent and uses the values captured when the thread
                        // ran.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();

                            params.put("defaultUser",defaultUser);
                            params.put("companyId",companyId);
                            return params;
                        }


                    };

                    // Each attempt waits up to 20000 ms, with Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();
    }

    /**
     * Loads the materials for the group id currently held in textViewCommodityGrp and replaces the
     * material spinner's adapter with the result.
     */
    private  void getCommodity(){

        ProgressHelper.showDialog(getContext(), "Fetching Material...");
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String url = getGSetIp + "lop/commonJson.htm?action=getCommodityByUserMobile";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    // The group id is read on the worker thread, so it reflects the group held
                    // when the thread runs.
                    final String commGrpId = textViewCommodityGrp.getText().toString();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // This request's progress dialog closes as soon as any
                                        // response arrives, before parsing.
                                        ProgressHelper.dismissDialog();
                                        JSONArray jarray = new JSONArray(response);
                                        resultCommodity = null;
                                        listCommodity.clear();
                                        // The placeholder at index 0 keeps spinner positions
                                        // aligned with resultCommodity. Its empty comboId is what
                                        // makes the material listener skip clearing and fetching.
                                        JSONArray jCommodity = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Commodity\"}]");
                                        resultCommodity = jCommodity;
                                        listCommodity.add("Select Material");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject obj = (JSONObject) jarray.get(i);
                                            resultCommodity.put(jarray.getJSONObject(i));
                                            String comboId = obj.getString("comboId");
                                            String comboText = obj.getString("comboText").trim();
                                            listCommodity.add(comboText);
                                        }
                                        if (listCommodity.size() > 0) {
                                            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listCommodity) ;
                                            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            // A new adapter puts the spinner back on position 0,
                                            // the placeholder, so no parameter request starts
                                            // until the user chooses a real material.
                                            spinnerCommodity.setAdapter(dataAdapterCn);
                                            spinnerCommodity.setElevation(0.0f);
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
                            })
                    {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();

                            params.put("defaultUser",defaultUser);
                            params.put("commGrpId",commGrpId);
                            params.put("companyId",companyId);
                            return params;
                        }


                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();
    }

    /**
     * Second link of the chain. It fills the UOM lookup used by the sample dialog, running under
     * the progress dialog opened by getCommodityGrp.
     */
    private void getUOMList(){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String url = getGSetIp + "lop/commonJson.htm?action=getUOM";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jarray = new JSONArray(response);
                                        resultUom = null;
                                        listUom.clear();
                                        JSONArray jUOM = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select UOM\"}]");
                                        resultUom = jUOM;
                                        listUom.add("Select UOM");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject obj = (JSONObject) jarray.get(i);
                                            resultUom.put(jarray.getJSONObject(i));
                                            String comboId = obj.getString("comboId");
                                            String comboText = obj.getString("comboText").trim();
                                            listUom.add(comboText);
                                        }
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                    // getMethodList is called after the try, so the chain
                                    // continues even when this response cannot be parsed.
                                    getMethodList();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            })
                    {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("defaultUser",defaultUser);
                            return params;
                        }


                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();
    }

    /**
     * Third link. It fills the test method lookup and hands on to getLabList only when parsing
     * succeeds.
     */
    private void getMethodList(){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String url = getGSetIp + "lop/commonJson.htm?action=getTstMethod";
                    final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jarray = new JSONArray(response);
                                        resultMethod = null;
                                        listMethod.clear();
                                        JSONArray jMethod = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Method\"}]");
                                        resultMethod = jMethod;
                                        listMethod.add("Select Method");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject obj = (JSONObject) jarray.get(i);
                                            resultMethod.put(jarray.getJSONObject(i));
                                            String comboId = obj.getString("comboId");
                                            String comboText = obj.getString("comboText").trim();
                                            listMethod.add(comboText);
                                        }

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
                            })
                    {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();

                            params.put("defaultUser",defaultUser);
                            return params;
                        }


                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();
    }

    /**
     * Last link. It fills the lab lookup and closes the progress dialog opened by getCommodityGrp,
     * and it sends only the office id.
     */
    private void getLabList(){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String url = getGSetIp + "lop/commonJson.htm?action=getLabMobile";
                    final String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jarray = new JSONArray(response);
                                        resultLab = null;
                                        listLab.clear();
                                        JSONArray jLab = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Lab\"}]");
                                        resultLab = jLab;
                                        listLab.add("Select Lab");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject obj = (JSONObject) jarray.get(i);
                                            resultLab.put(jarray.getJSONObject(i));
                                            String comboId = obj.getString("comboId");
                                            String comboText = obj.getString("comboText").trim();
                                            listLab.add(comboText);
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
                            })
                    {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("companyId",companyId);
                            return params;
                        }


                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();


    }

    /**
     * Fetches chemical parameters (group type C) for the selected material, then chains to
     * getPhyParameter, which closes the progress dialog. An empty material id makes it return
     * without a request.
     */
    private void getChemParameter(){
        keyboardHide();

        final String commId = textViewCommodity.getText().toString().trim();
        // Nothing happens for an empty id, which is the case when the placeholder material is
        // selected.
        if (commId.equals("") || commId == null) {

        }else{
            ProgressHelper.showDialog(getContext(), "Fetching Parameter...");
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        String url = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONArray jarray = new JSONArray(response);
                                            // The label list is cleared and resultChemParam is
                                            // replaced by a new array, so both start again from
                                            // the placeholder.
                                            listChemParam.clear();
                                            JSONArray jParam = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Parameter\"}]");
                                            resultChemParam = jParam;
                                            listChemParam.add("Select Parameter");
                                            for (int i = 0; i < jarray.length(); i++) {
                                                JSONObject obj = (JSONObject) jarray.get(i);
                                                resultChemParam.put(jarray.getJSONObject(i));
                                                String comboId = obj.getString("comboId");
                                                String comboText = obj.getString("comboText");

                                                listChemParam.add(comboText);
                                            }
                                            // Physical parameters are requested only after the
                                            // chemical ones parse. A failure here leaves the
                                            // physical list from the previous material in place.
                                            getPhyParameter();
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
                                })
                        {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String,String> params = new HashMap<String,String>();
                                params.put("commId",commId);
                                params.put("pGrpType","C");

                                return params;
                            }


                        };

                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    }
                    catch (Exception e){}
                }
            });

            thread.start();
        }


    }

    /**
     * Fetches physical parameters (group type P) from the same endpoint as getChemParameter and
     * closes the progress dialog that getChemParameter opened.
     */
    private void getPhyParameter(){
        keyboardHide();

        final String commId = textViewCommodity.getText().toString().trim();
        if (commId.equals("") || commId == null) {

        }else{
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        String url = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Dismissed before parsing, so the dialog closes whether
                                        // or not the body is valid JSON.
                                        ProgressHelper.dismissDialog();
                                        try {
                                            JSONArray jarray = new JSONArray(response);
                                            listPhyParam.clear();
                                            JSONArray jParam = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Parameter\"}]");
                                            resultPhyParam = jParam;
                                            listPhyParam.add("Select Parameter");
                                            for (int i = 0; i < jarray.length(); i++) {
                                                JSONObject obj = (JSONObject) jarray.get(i);
                                                resultPhyParam.put(jarray.getJSONObject(i));
                                                String comboId = obj.getString("comboId");
                                                String comboText = obj.getString("comboText");

                                                listPhyParam.add(comboText);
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
                                })
                        {

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String,String> params = new HashMap<String,String>();

                                params.put("commId",commId);
                                params.put("pGrpType","P");

                                return params;
                            }


                        };

                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    }
                    catch (Exception e){}
                }
            });

            thread.start();
        }


    }

    /**
     * Asks the server for as many sample numbers as the count field holds and builds one card per
     * number returned. OK is re-enabled here only on a network error.
     */
    private void getSampleNoGenerater(){

        ProgressHelper.showDialog(getContext(), "Fetching data...");
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    String url = getGSetIp + "lop/jobRegisterAction.htm?action=getSampleNumberMobile";
                    // Sent as typed. The number of cards follows the reply, not this field.
                    final String noOfSample = editTextNoOfSmp.getText().toString().trim();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The reply is a |-separated list; for example, "A1|A2|A3"
                                    // gives three cards with indexes 0, 1 and 2. An empty reply
                                    // still yields one card with an empty sample number, because
                                    // split returns one element.
                                    String[] sampleNo = response.split("\\|");
                                    for(int i=0;i<sampleNo.length;i++){
                                        String SampleNum = sampleNo[i];
                                        // New cards start with every other field blank, so each
                                        // must be opened and saved before pageValidation1 accepts
                                        // it.
                                        createSample(i,SampleNum,"","","","","","","","","");
                                    }
                                    ProgressHelper.dismissDialog();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed request re-enables OK, so the same count can be
                                    // retried without editing it.
                                    ProgressHelper.dismissDialog();
                                    btnOK.setEnabled(true);
                                    btnOK.setBackgroundResource(R.drawable.gradient_button);
                                    Toast.makeText(getContext(), "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                }
                            })
                    {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("noOfSample",noOfSample);
                            return params;
                        }


                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }
                catch (Exception e){}
            }
        });

        thread.start();
    }

    /**
     * Builds one clickable sample card and registers its seven submitted fields and two empty
     * parameter lists at the given index. The index must not exceed the parameter lists' size.
     * That holds because cards are created 0, 1, 2 and so on right after the lists are cleared.
     */
    public void createSample(final int index,String sampleNo,String labId,String labName,String qty,String noPack,String uomId,String uomText,String methodId,String methodName,String description){

        // Card width depends on the exact pixel width. Below 720 it loses about 1/11 of the
        // screen, exactly 720 loses 1/13, exactly 1080 loses 1/14, and anything else loses 1/15.
        // For 1080 pixels, wid1 is 1080 - 77 = 1003 with labels of 250; for 480, it is 480 - 44 =
        // 436 with labels of 200.
        float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int wid = 0;
        int wid1 = 0;
        int wid5 = 0;
        if (screenWidth < 720) {
            wid = Math.round(screenWidth);
            wid1 = wid - Integer.parseInt(String.valueOf(Math.round(screenWidth / 11)));
            wid5 = 200;
        } else if (screenWidth == 720) {
            wid = Math.round(screenWidth);
            wid1 = wid - Integer.parseInt(String.valueOf(Math.round(screenWidth / 13)));
            wid5 = 200;
        } else if (screenWidth == 1080) {
            wid = Math.round(screenWidth);
            wid1 = wid - Integer.parseInt(String.valueOf(Math.round(screenWidth / 14)));
            wid5 = 250;
        } else {
            wid = Math.round(screenWidth);
            wid1 = wid - Integer.parseInt(String.valueOf(Math.round(screenWidth / 15)));
            wid5 = 270;
        }

        // Outer vertical card with five horizontal rows: sample number, lab, quantity, packets and
        // method. The ids and other hidden values sit in the lab and method rows.
        final LinearLayout linearLayout = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumWidth(wid1);
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shadow));

        final LinearLayout linearLayout1 = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.setLayoutParams(layoutParams1);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setPadding(5, 5, 0, 0);
        linearLayout1.setMinimumWidth(wid1);

        final TextView emptyTxt1 = new TextView(getContext());
        emptyTxt1.setPadding(10, 0, 0, 0);
        TableRow.LayoutParams layoutParams4 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt1.setLayoutParams(layoutParams4);
        emptyTxt1.setText("Sample No");
        emptyTxt1.setTextSize(12);
        emptyTxt1.setTypeface(null, Typeface.BOLD);
        emptyTxt1.setTextColor(getContext().getColor(R.color.colorTextGren));

        linearLayout1.addView(emptyTxt1);

        final TextView emptyTxt2 = new TextView(getContext());
        emptyTxt2.setPadding(0, 0, 0, 0);
        TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt2.setLayoutParams(layoutParams2);
        emptyTxt2.setText(":");
        emptyTxt2.setTextSize(12);
        emptyTxt2.setTypeface(null, Typeface.BOLD);
        emptyTxt2.setTextColor(getContext().getColor(R.color.colorTextGren));
        linearLayout1.addView(emptyTxt2);

        // Visible sample number. It is also the first of the card's seven submitted fields and the
        // key that ties parameter entries to this card.
        final TextView txtSamplNo = new TextView(getContext());
        txtSamplNo.setPadding(5, 0, 10, 0);
        TableRow.LayoutParams layoutParams7 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtSamplNo.setLayoutParams(layoutParams7);
        txtSamplNo.setText(sampleNo);
        txtSamplNo.setTextSize(12);
        txtSamplNo.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout1.addView(txtSamplNo);

        editTextListSampleGrid.add(txtSamplNo);

        final LinearLayout linearLayout2 = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams3 = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout2.setLayoutParams(layoutParams3);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setPadding(5, 0, 0, 0);
        linearLayout2.setMinimumWidth(wid1);

        final TextView emptyTxt3 = new TextView(getContext());
        emptyTxt3.setPadding(10, 0, 0, 0);
        TableRow.LayoutParams layoutParams5 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt3.setLayoutParams(layoutParams5);
        emptyTxt3.setText("Lab Name");
        emptyTxt3.setTextSize(12);
        emptyTxt3.setTypeface(null, Typeface.BOLD);
        emptyTxt3.setTextColor(getContext().getColor(R.color.colorTextGren));

        linearLayout2.addView(emptyTxt3);

        final TextView emptyTxt4 = new TextView(getContext());
        emptyTxt4.setPadding(0, 0, 0, 0);
        TableRow.LayoutParams layoutParams6 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt4.setLayoutParams(layoutParams6);
        emptyTxt4.setText(":");
        emptyTxt4.setTextSize(12);
        emptyTxt4.setTypeface(null, Typeface.BOLD);
        emptyTxt4.setTextColor(getContext().getColor(R.color.colorTextGren));
        linearLayout2.addView(emptyTxt4);

        final TextView txtLabName = new TextView(getContext());
        txtLabName.setPadding(5, 0, 10, 0);
        TableRow.LayoutParams layoutParams8 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtLabName.setLayoutParams(layoutParams8);
        txtLabName.setText(labName);
        txtLabName.setTextSize(12);
        txtLabName.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout2.addView(txtLabName);


        // The hidden lab id sits next to the visible name; only the id is submitted and validated.
        final TextView txtLabId = new TextView(getContext());
        txtLabId.setPadding(10,0,10,0);
        TableRow.LayoutParams layoutParams31 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtLabId.setLayoutParams(layoutParams31);
        txtLabId.setText(labId);
        txtLabId.setTextSize(12);
        txtLabId.setVisibility(View.GONE);
        txtLabId.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout2.addView(txtLabId);

        editTextListSampleGrid.add(txtLabId);

        final LinearLayout linearLayout3 = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams9 = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout3.setLayoutParams(layoutParams9);
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.setPadding(5,0,0,0);
        linearLayout3.setMinimumWidth(wid1);

        final TextView emptyTxt5 = new TextView(getContext());
        emptyTxt5.setPadding(10, 0, 0, 0);
        TableRow.LayoutParams layoutParams10 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt5.setLayoutParams(layoutParams10);
        emptyTxt5.setText("Quantity");
        emptyTxt5.setTextSize(12);
        emptyTxt5.setTypeface(null, Typeface.BOLD);
        emptyTxt5.setTextColor(getContext().getColor(R.color.colorTextGren));

        linearLayout3.addView(emptyTxt5);

        final TextView emptyTxt6 = new TextView(getContext());
        emptyTxt6.setPadding(0, 0, 0, 0);
        TableRow.LayoutParams layoutParams11 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt6.setLayoutParams(layoutParams11);
        emptyTxt6.setText(":");
        emptyTxt6.setTextSize(12);
        emptyTxt6.setTypeface(null, Typeface.BOLD);
        emptyTxt6.setTextColor(getContext().getColor(R.color.colorTextGren));
        linearLayout3.addView(emptyTxt6);

        final TextView txtQty = new TextView(getContext());
        txtQty.setPadding(5, 0, 10, 0);
        TableRow.LayoutParams layoutParams14 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtQty.setLayoutParams(layoutParams14);
        txtQty.setText(qty);
        txtQty.setTextSize(12);
        txtQty.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout3.addView(txtQty);

        editTextListSampleGrid.add(txtQty);

        final LinearLayout linearLayout4 = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams12 = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout4.setLayoutParams(layoutParams12);
        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout4.setPadding(5,0,0,0);
        linearLayout4.setMinimumWidth(wid1);

        final TextView emptyTxt7 = new TextView(getContext());
        emptyTxt7.setPadding(10, 0, 0, 0);
        TableRow.LayoutParams layoutParams13 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt7.setLayoutParams(layoutParams13);
        emptyTxt7.setText("Packet ");
        emptyTxt7.setTextSize(12);
        emptyTxt7.setTypeface(null, Typeface.BOLD);
        emptyTxt7.setTextColor(getContext().getColor(R.color.colorTextGren));

        linearLayout4.addView(emptyTxt7);

        final TextView emptyTxt8 = new TextView(getContext());
        emptyTxt8.setPadding(0, 0, 0, 0);
        TableRow.LayoutParams layoutParams31a = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt8.setLayoutParams(layoutParams31a);
        emptyTxt8.setText(":");
        emptyTxt8.setTextSize(12);
        emptyTxt8.setTypeface(null, Typeface.BOLD);
        emptyTxt8.setTextColor(getContext().getColor(R.color.colorTextGren));
        linearLayout4.addView(emptyTxt8);

        final TextView txtPack = new TextView(getContext());
        txtPack.setPadding(5, 0, 10, 0);
        TableRow.LayoutParams layoutParams15 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtPack.setLayoutParams(layoutParams15);
        txtPack.setText(noPack);
        txtPack.setTextSize(12);
        txtPack.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout4.addView(txtPack);

        editTextListSampleGrid.add(txtPack);

        final LinearLayout linearLayout5 = new LinearLayout(getContext());
        TableRow.LayoutParams layoutParams16 = new TableRow.LayoutParams(wid1, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout5.setLayoutParams(layoutParams16);
        linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5.setPadding(5,0,0,5);
        linearLayout5.setMinimumWidth(wid1);

        final TextView emptyTxt9 = new TextView(getContext());
        emptyTxt9.setPadding(10, 0, 0, 0);
        TableRow.LayoutParams layoutParams17 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt9.setLayoutParams(layoutParams17);
        emptyTxt9.setText("Method ");
        emptyTxt9.setTextSize(12);
        emptyTxt9.setTypeface(null, Typeface.BOLD);
        emptyTxt9.setTextColor(getContext().getColor(R.color.colorTextGren));

        linearLayout5.addView(emptyTxt9);

        final TextView emptyTxt10 = new TextView(getContext());
        emptyTxt10.setPadding(0, 0, 0, 0);
        TableRow.LayoutParams layoutParams32 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTxt10.setLayoutParams(layoutParams32);
        emptyTxt10.setText(":");
        emptyTxt10.setTextSize(14);
        emptyTxt10.setTypeface(null, Typeface.BOLD);
        emptyTxt10.setTextColor(getContext().getColor(R.color.colorTextGren));
        linearLayout5.addView(emptyTxt10);

        // The method name uses the label width wid5, so long names wrap within that width.
        final TextView txtMethod = new TextView(getContext());
        txtMethod.setPadding(5, 0, 10, 0);
        TableRow.LayoutParams layoutParams18 = new TableRow.LayoutParams(wid5, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtMethod.setLayoutParams(layoutParams18);
        txtMethod.setText(methodName);
        txtMethod.setTextSize(12);
        txtMethod.setTextColor(getContext().getColor(R.color.colorBlack));
        linearLayout5.addView(txtMethod);

        // The hidden views in this row carry values the dialog needs but the card does not show:
        // method id, description, UOM label, UOM id and the card index.
        final TextView txtMethodId = new TextView(getContext());
        txtMethodId.setPadding(5,0,10,0);
        TableRow.LayoutParams layoutParams24 = new TableRow.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtMethodId.setLayoutParams(layoutParams24);
        txtMethodId.setText(methodId);
        txtMethodId.setTextSize(12);
        txtMethodId.setTextColor(getContext().getColor(R.color.colorBlack));
        txtMethodId.setVisibility(View.GONE);
        linearLayout5.addView(txtMethodId);

        editTextListSampleGrid.add(txtMethodId);

        final TextView txtDescription = new TextView(getContext());
        txtDescription.setPadding(5,0,10,0);
        TableRow.LayoutParams layoutParams29 = new TableRow.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtDescription.setLayoutParams(layoutParams29);
        txtDescription.setText(description);
        txtDescription.setTextSize(14);
        txtDescription.setTextColor(getContext().getColor(R.color.colorBlack));
        txtDescription.setVisibility(View.GONE);
        linearLayout5.addView(txtDescription);

        editTextListSampleGrid.add(txtDescription);

        // The UOM label is kept for reopening the dialog but is not added to
        // editTextListSampleGrid, which is why the group of seven has no UOM label.
        final TextView txtUomText = new TextView(getContext());
        txtUomText.setPadding(5,0,10,0);
        TableRow.LayoutParams layoutParams30 = new TableRow.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtUomText.setLayoutParams(layoutParams30);
        txtUomText.setText(uomText);
        txtUomText.setTextSize(12);
        txtUomText.setTextColor(getContext().getColor(R.color.colorBlack));
        txtUomText.setVisibility(View.GONE);
        linearLayout5.addView(txtUomText);

        final TextView txtUomId = new TextView(getContext());
        txtUomId.setPadding(5,0,10,0);
        TableRow.LayoutParams layoutParams28 = new TableRow.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtUomId.setLayoutParams(layoutParams28);
        txtUomId.setText(uomId);
        txtUomId.setTextSize(12);
        txtUomId.setTextColor(getContext().getColor(R.color.colorBlack));
        txtUomId.setVisibility(View.GONE);
        linearLayout5.addView(txtUomId);

        editTextListSampleGrid.add(txtUomId);

        // Stores the card index as text so the click handler can find this card's parameter lists;
        // it is parsed back with Integer.parseInt.
        final TextView txtIndex = new TextView(getContext());
        txtIndex.setPadding(5,0,10,0);
        TableRow.LayoutParams layoutParams33 = new TableRow.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtIndex.setLayoutParams(layoutParams33);
        txtIndex.setText(String.valueOf(index));
        txtIndex.setTextSize(14);
        txtIndex.setTextColor(getContext().getColor(R.color.colorBlack));
        txtIndex.setVisibility(View.GONE);
        linearLayout5.addView(txtIndex);

        linearLayout.addView(linearLayout1);
        linearLayout.addView(linearLayout2);
        linearLayout.addView(linearLayout3);
        linearLayout.addView(linearLayout4);
        linearLayout.addView(linearLayout5);

        // The committed and pending slots start as the same list object, so a Cancel before any
        // parameter is added restores that shared empty list.
        final List<TextView> editPhyParamListInner = new ArrayList<TextView>();
        final List<TextView> editChemParamListInner = new ArrayList<TextView>();
        // add(index, ...) inserts at that position; an index larger than the current size throws
        // IndexOutOfBoundsException.
        editPhyParamList.add(index,editPhyParamListInner);
        editChemParamList.add(index,editChemParamListInner);
        editPhyParamListH.add(index,editPhyParamListInner);
        editChemParamListH.add(index,editChemParamListInner);

        // Opening a card passes both its current values and its views, so the dialog can write
        // saved values straight back onto this card.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String sampleNo = txtSamplNo.getText().toString().trim();
                String labName = txtLabName.getText().toString().trim();
                String labId = txtLabId.getText().toString().trim();
                String qty = txtQty.getText().toString().trim();
                String noPack = txtPack.getText().toString().trim();
                String methodName = txtMethod.getText().toString().trim();
                String methodId = txtMethodId.getText().toString().trim();
                String uomId = txtUomId.getText().toString().trim();
                String uomText = txtUomText.getText().toString().trim();
                String description = txtDescription.getText().toString().trim();
                int indexNo = Integer.parseInt(txtIndex.getText().toString().trim());
                createSampleEdit(indexNo,sampleNo,labId,labName,qty,noPack,uomId,uomText,methodId,methodName,description,txtSamplNo,txtLabId,txtLabName,txtQty,txtPack,txtMethodId,txtMethod,txtUomId,txtUomText,txtDescription);

            }
        });


        linearLayoutSampleGrid.addView(linearLayout);
    }

    /**
     * Opens the edit dialog for one card. Spinners are filled from the start-up lookups, and
     * hidden TextViews in the dialog hold the chosen ids and labels. The parameter buttons open
     * the physical or chemical dialogs, which edit the pending lists for indexNo. Save validates,
     * then copies the values onto the card views and the pending parameter lists into the
     * committed ones.
     */
    public void createSampleEdit(final int indexNo, final String sampleNo, String labId, String labName, String qty, String noPack, final String uomId, String uomText, String methodId, String methodName, String description, final TextView txtSampleNo, final TextView txtLabId, final TextView txtLabName, final TextView txtQty, final TextView txtPack, final TextView txtMethodId, final TextView txtMethod, final TextView txtUomId, final TextView txtUomText, final TextView txtDescription){

        // The progress dialog covers the setup and is dismissed right after show at the end of
        // this method.
        ProgressHelper.showDialog(getContext(), "Please wait...");
        final Dialog dialogo = new Dialog(getContext());
        dialogo.setContentView(R.layout.pop_job_register_sample);
        dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        final TextView editAPOPSampleNo = (TextView) dialogo.findViewById(R.id.editAPOPSampleNo);
        final Spinner spinnerAPOPLab = (Spinner) dialogo.findViewById(R.id.spinnerAPOPLab);
        final TextView editAPOPLab = (TextView) dialogo.findViewById(R.id.editAPOPLab);
        final TextView editAPOPLabText = (TextView) dialogo.findViewById(R.id.editAPOPLabText);
        final EditText editAPOPQuantity = (EditText) dialogo.findViewById(R.id.editAPOPQuantity);
        final EditText editAPOPPack = (EditText) dialogo.findViewById(R.id.editAPOPPack);
        final Spinner spinnerAPOPUOM = (Spinner) dialogo.findViewById(R.id.spinnerAPOPUOM);
        final TextView editAPOPUOM = (TextView) dialogo.findViewById(R.id.editAPOPUOM);
        final TextView editAPOPUOMText = (TextView) dialogo.findViewById(R.id.editAPOPUOMText);
        final Spinner spinnerAPOPMethod = (Spinner) dialogo.findViewById(R.id.spinnerAPOPMethod);
        final TextView editAPOPMethod = (TextView) dialogo.findViewById(R.id.editAPOPMethod);
        final TextView editAPOPMethodText = (TextView) dialogo.findViewById(R.id.editAPOPMethodText);
        final TextView editAPOPDescription = (TextView) dialogo.findViewById(R.id.editAPOPDescription);
        Button btnPopCancel = (Button) dialogo.findViewById(R.id.btnPopCancel);
        Button btnPopSave = (Button) dialogo.findViewById(R.id.btnPopSave);
        Button btnClose = (Button) dialogo.findViewById(R.id.btnClose);

        editAPOPQuantity.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(9, 3)});

        final TextView addPhyParam = (TextView) dialogo.findViewById(R.id.addPhyParam);
        final TextView addChemParam = (TextView) dialogo.findViewById(R.id.addChemParam);

        // If the lab request has not completed, listLab is empty and the spinner gets no adapter,
        // so no lab can be chosen.
        if (listLab.size() > 0) {
            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listLab) ;
            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPLab.setAdapter(dataAdapterCn);
            spinnerAPOPLab.setElevation(0.0f);
        }

        spinnerAPOPLab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    // The spinner position indexes resultLab directly. Choosing the placeholder
                    // writes an empty id, which Save rejects with "Please select lab".
                    JSONObject jresult = resultLab.getJSONObject(position);
                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPLab.setText(jresult.getString("comboId"));
                    editAPOPLabText.setText(jresult.getString("comboText"));
                    keyboardHide();
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        // The UOM and method spinners are filled and wired the same way as the lab spinner, from
        // listUom with resultUom and listMethod with resultMethod.
        if (listUom.size() > 0) {
            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listUom) ;
            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPUOM.setAdapter(dataAdapterCn);
            spinnerAPOPUOM.setElevation(0.0f);
        }

        spinnerAPOPUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    JSONObject jresult = resultUom.getJSONObject(position);
                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPUOM.setText(jresult.getString("comboId"));
                    editAPOPUOMText.setText(jresult.getString("comboText"));
                    keyboardHide();
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        if (listMethod.size() > 0) {
            ArrayAdapter<String> dataAdapterCn = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listMethod) ;
            dataAdapterCn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPMethod.setAdapter(dataAdapterCn);
            spinnerAPOPMethod.setElevation(0.0f);
        }

        spinnerAPOPMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    JSONObject jresult = resultMethod.getJSONObject(position);
                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPMethod.setText(jresult.getString("comboId"));
                    editAPOPMethodText.setText(jresult.getString("comboText"));
                    keyboardHide();
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        // Typing clears any validation highlight on the quantity field; the packet and description
        // watchers below do the same for their fields.
        editAPOPQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPQuantity.setBackgroundResource(R.drawable.textboxman);
                editAPOPQuantity.setPadding(10, 10, 10, 10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editAPOPPack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPPack.setBackgroundResource(R.drawable.textboxman);
                editAPOPPack.setPadding(10,10,10,10);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        editAPOPDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPDescription.setBackgroundResource(R.drawable.textbox);
                editAPOPDescription.setPadding(10,10,10,10);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // The parameter dialogs tag their rows with the sample number shown in this dialog and
        // edit the pending list at indexNo.
        addPhyParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sampleNo = editAPOPSampleNo.getText().toString().trim();
                phyParamLayout(indexNo,sampleNo);
            }
        });

        addChemParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sampleNo = editAPOPSampleNo.getText().toString().trim();
                chemParamLayout(indexNo,sampleNo);
            }
        });
        // Cancel discards pending parameter edits for this card by copying the committed lists
        // back into the pending slots; the card values are untouched.
        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamList.get(indexNo));
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamList.get(indexNo));
                dialogo.dismiss();
            }
        });

        // Close does exactly what Cancel does.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamList.get(indexNo));
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamList.get(indexNo));

                dialogo.dismiss();
            }
        });


        // Save checks fields in a fixed order: lab, quantity, packets, method, UOM, description
        // length, then at least one parameter. Every failing field is highlighted first, but only
        // the first failure is reported in a toast.
        btnPopSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String labId = editAPOPLab.getText().toString().trim();
                final String labName = editAPOPLabText.getText().toString().trim();
                final String qty = editAPOPQuantity.getText().toString().trim();
                final String noPack = editAPOPPack.getText().toString().trim();
                final String methodId = editAPOPMethod.getText().toString().trim();
                final String methodName = editAPOPMethodText.getText().toString().trim();
                final String uomId = editAPOPUOM.getText().toString().trim();
                final String uomText = editAPOPUOMText.getText().toString().trim();
                final String desc = editAPOPDescription.getText().toString().trim();
                // Parameters are counted from the pending lists, so rows added in a parameter
                // dialog count before this Save commits them.
                boolean noParam =false;
                if(editPhyParamListH.get(indexNo).size()==0 && editChemParamListH.get(indexNo).size()==0 ){
                    noParam =true;
                }

                if (labId.equals("") || labId == null) {
                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPLab.setPadding(0, 10, 10, 10);
                }

                if (qty.equals("") || qty == null) {
                    editAPOPQuantity.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPQuantity.setPadding(10, 10, 10, 10);
                }

                if (noPack.equals("") || noPack == null) {
                    editAPOPPack.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPPack.setPadding(10, 10, 10, 10);
                }

                if (methodId.equals("") || methodId == null) {
                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPMethod.setPadding(0, 10, 10, 10);
                }

                if (uomId.equals("") || uomId == null) {
                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPUOM.setPadding(0, 10, 10, 10);
                }

                // The description is optional but limited to 200 characters; exactly 200 passes.
                if (desc.length()>200) {
                    editAPOPDescription.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPDescription.setPadding(10, 10, 10, 10);
                }

                if (labId.equals("") || labId == null) {
                    Toast.makeText(getContext(),"Please select lab",Toast.LENGTH_LONG).show();
                } else {
                    if (qty.equals("") || qty == null) {
                        Toast.makeText(getContext(),"Please enter quantity",Toast.LENGTH_LONG).show();
                    } else {
                        if (noPack.equals("") || noPack == null) {
                            Toast.makeText(getContext(),"Please enter no of packet",Toast.LENGTH_LONG).show();
                        } else {
                            if (methodId.equals("") || methodId == null) {
                                Toast.makeText(getContext(),"Please select method",Toast.LENGTH_LONG).show();
                            }else{
                                if (uomId.equals("") || uomId == null) {
                                    Toast.makeText(getContext(),"Please select uom",Toast.LENGTH_LONG).show();
                                }else{
                                    if (desc.length()>200) {
                                        Toast.makeText(getContext(),"Please enter description within 200 character",Toast.LENGTH_LONG).show();
                                    }else {
                                        // A sample needs at least one parameter, and either a
                                        // physical or a chemical one is enough.
                                        if (noParam ==true) {
                                            Toast.makeText(getContext(),"Please add minimum one parameter",Toast.LENGTH_LONG).show();
                                        } else {
                                            // Writes the saved values onto the card, including the
                                            // hidden ids that getSmpDespDtls later submits.
                                            txtLabId.setText(labId);
                                            txtLabName.setText(labName);
                                            txtQty.setText(qty);
                                            txtPack.setText(noPack);
                                            txtMethodId.setText(methodId);
                                            txtMethod.setText(methodName);
                                            txtUomId.setText(uomId);
                                            txtUomText.setText(uomText);
                                            txtDescription.setText(desc);
                                            dialogo.dismiss();
                                            // Commits this card's pending parameter lists. Remove
                                            // followed by add at the same index replaces the entry
                                            // without shifting other cards.
                                            editPhyParamList.remove(indexNo);
                                            editPhyParamList.add(indexNo, editPhyParamListH.get(indexNo));
                                            editChemParamList.remove(indexNo);
                                            editChemParamList.add(indexNo, editChemParamListH.get(indexNo));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });
        // Seeds the dialog from the card; for a fresh card every value is empty.
        editAPOPSampleNo.setText(sampleNo);
        editAPOPQuantity.setText(qty);
        editAPOPPack.setText(noPack);
        editAPOPDescription.setText(description);

        // Preselects each spinner by matching the stored label with indexOf. The hidden id fields
        // are then set from the card, and any later spinner selection overwrites them from the
        // matching JSON entry.
        int lsB = listLab.indexOf(labName.trim());
        spinnerAPOPLab.setSelection(lsB);
        editAPOPLab.setText(labId);
        editAPOPLabText.setText(labName);

        int lsU = listUom.indexOf(uomText.trim());
        spinnerAPOPUOM.setSelection(lsU);
        editAPOPUOM.setText(uomId);
        editAPOPUOMText.setText(uomText);

        int lsM = listMethod.indexOf(methodName.trim());
        spinnerAPOPMethod.setSelection(lsM);
        editAPOPMethod.setText(methodId);
        editAPOPMethodText.setText(methodName);

        dialogo.show();

        ProgressHelper.dismissDialog();
    }

    /**
     * Edits one card's physical parameters in a separate dialog. Rows are rebuilt from the pending
     * list for indexNo into a fresh hold list, and added rows go into that hold list. Save, Cancel
     * and Close all put the hold list back into the pending slot, but Save alone refuses an empty
     * list.
     */
    private void phyParamLayout(final int indexNo,final String sampleNo){

        ProgressHelper.showDialog(getContext(), "Please wait...");
        final Dialog dialogo = new Dialog(getContext());
        dialogo.setContentView(R.layout.pop_job_register_add_phy_param);
        dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TableLayout tblMaster = (TableLayout) dialogo.findViewById(R.id.tblParamter);
        final Spinner spinnerPopParam = (Spinner) dialogo.findViewById(R.id.spinnerPopParam);
        final TextView editPopParam = (TextView) dialogo.findViewById(R.id.editPopParam);
        final TextView editPopParamText = (TextView) dialogo.findViewById(R.id.editPopParamText);
        Button btnPopAdd = (Button) dialogo.findViewById(R.id.btnPopAdd);
        Button btnPopCancel = (Button) dialogo.findViewById(R.id.btnPopCancel);
        Button btnPopSave = (Button) dialogo.findViewById(R.id.btnPopSave);
        Button btnClose = (Button) dialogo.findViewById(R.id.btnClose);

        // A fresh list for each dialog; the rows rebuilt below fill it, so it starts as a copy of
        // the pending entries.
        final List<TextView> editPhyParamListHold = new ArrayList<TextView>();

        if (listPhyParam.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listPhyParam) ;
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPopParam.setAdapter(adapter);
            spinnerPopParam.setElevation(0.0f);
        }

        spinnerPopParam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    JSONObject jresult = resultPhyParam.getJSONObject(position);
                    spinnerPopParam.setBackgroundResource(R.drawable.textboxsys);
                    editPopParam.setText(jresult.getString("comboId"));
                    editPopParamText.setText(jresult.getString("comboText"));
                    keyboardHide();
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        // Add reads the id and label that the spinner listener wrote into the hidden fields.
        btnPopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String paramId = editPopParam.getText().toString().trim();
                String paramName = editPopParamText.getText().toString().trim();
                boolean cont = false;
                // Rejects a parameter already in the table by comparing the paramId part of each
                // row's hidden text. With a row "A1|12|Moisture", picking id 12 again shows the
                // duplicate message.
                for(TextView chk_view:editPhyParamListHold) {
                    String teb = chk_view.getText().toString().trim();
                    String[] tebH=teb.split("\\|");
                    if(paramId.equals(tebH[1])){
                        cont = true;
                    }
                }

                // The placeholder's empty id means nothing was picked.
                if (paramId.equals("")) {
                    Toast.makeText(getContext(), "Please select parameter", Toast.LENGTH_LONG).show();
                } else if(cont == false){
                    addTableLayoutParam(tblMaster,editPhyParamListHold,sampleNo, paramId, paramName);

                }else{
                    Toast.makeText(getContext(), "This parameter is already added", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Save swaps the hold list into the pending slot; the committed list changes only when the
        // sample dialog is saved.
        btnPopSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving an empty table is refused, so at least one row must remain.
                if(editPhyParamListHold.size()>0){
                    editPhyParamListH.remove(indexNo);
                    editPhyParamListH.add(indexNo,editPhyParamListHold);


                    dialogo.dismiss();
                }else{
                    Toast.makeText(getContext(),"Please add parameter",Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel also stores the hold list in the pending slot. Rows added or deleted
                // before cancelling therefore stay pending until the sample dialog is saved or
                // cancelled.
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamListHold);

                dialogo.dismiss();
                dialogo.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamListHold);

                dialogo.dismiss();
                dialogo.dismiss();
            }
        });

        // Rebuilds rows from the pending entries by splitting each hidden
        // sampleNo|paramId|paramName text into its three parts, so none of the parts may contain
        // |.
        for(TextView chk_view:editPhyParamListH.get(indexNo)) {
            String teb = chk_view.getText().toString().trim();
            String[] tebH=teb.split("\\|");
            addTableLayoutParam(tblMaster,editPhyParamListHold,tebH[0], tebH[1], tebH[2]);
        }
        // The progress dialog closes before this dialog is shown.
        ProgressHelper.dismissDialog();
        dialogo.show();
    }
    /**
     * Chemical counterpart of phyParamLayout. It uses listChemParam, resultChemParam and the
     * pending chemical list at indexNo, with the same add, duplicate, save and cancel rules.
     */
    private void chemParamLayout(final int indexNo,final String sampleNo){

        ProgressHelper.showDialog(getContext(), "Please wait...");
        final Dialog dialogo = new Dialog(getContext());
        dialogo.setContentView(R.layout.pop_job_register_add_chem_param);
        dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final TableLayout tblMaster = (TableLayout) dialogo.findViewById(R.id.tblParamter);
        final Spinner spinnerPopParam = (Spinner) dialogo.findViewById(R.id.spinnerPopParam);
        final TextView editPopParam = (TextView) dialogo.findViewById(R.id.editPopParam);
        final TextView editPopParamText = (TextView) dialogo.findViewById(R.id.editPopParamText);

        Button btnPopAdd = (Button) dialogo.findViewById(R.id.btnPopAdd);
        Button btnPopCancel = (Button) dialogo.findViewById(R.id.btnPopCancel);
        Button btnPopSave = (Button) dialogo.findViewById(R.id.btnPopSave);
        Button btnClose = (Button) dialogo.findViewById(R.id.btnClose);

        final List<TextView> editChemParamListHold = new ArrayList<TextView>();

        if (listChemParam.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_textbox, listChemParam) ;
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPopParam.setAdapter(adapter);
            spinnerPopParam.setElevation(0.0f);
        }

        spinnerPopParam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                try {
                    JSONObject jresult = resultChemParam.getJSONObject(position);
                    spinnerPopParam.setBackgroundResource(R.drawable.textboxsys);
                    editPopParam.setText(jresult.getString("comboId"));
                    editPopParamText.setText(jresult.getString("comboText"));
                    keyboardHide();
                }catch (Exception e){}
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        btnPopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String paramId = editPopParam.getText().toString().trim();
                String paramName = editPopParamText.getText().toString().trim();
                boolean cont = false;
                for(TextView chk_view:editChemParamListHold) {
                    String teb = chk_view.getText().toString().trim();
                    String[] tebH=teb.split("\\|");
                    if(paramId.equals(tebH[1])){
                        cont = true;
                    }
                }

                if (paramId.equals("")) {
                    Toast.makeText(getContext(), "Please select parameter", Toast.LENGTH_LONG).show();
                } else if(cont == false){
                    addTableLayoutParam(tblMaster,editChemParamListHold,sampleNo, paramId, paramName);
                }else{
                    Toast.makeText(getContext(), "This parameter is already added", Toast.LENGTH_LONG).show();
                }

            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamListHold);

                dialogo.dismiss();
                dialogo.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamListHold);

                dialogo.dismiss();
                dialogo.dismiss();
            }
        });

        btnPopSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editChemParamListHold.size()>0){
                    editChemParamListH.remove(indexNo);
                    editChemParamListH.add(indexNo,editChemParamListHold);
                    dialogo.dismiss();
                }else{
                    Toast.makeText(getContext(),"Please add parameter",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Rebuilds the existing chemical rows into the fresh hold list, exactly as the physical
        // dialog does.
        for(TextView chk_view:editChemParamListH.get(indexNo)) {
            String teb = chk_view.getText().toString().trim();
            String[] tebH=teb.split("\\|");
            addTableLayoutParam(tblMaster,editChemParamListHold,tebH[0], tebH[1], tebH[2]);
        }

        ProgressHelper.dismissDialog();
        dialogo.show();
    }
    /**
     * Appends one parameter row to a dialog table and registers its hidden entry in the given hold
     * list; the row's delete button removes both. The hidden text is what every later reader
     * splits on |.
     */
    @SuppressLint("NewApi")
    public void addTableLayoutParam(final TableLayout tableLayout, final List<TextView> paramListHold,final String sampleNo, final String paramId,  String paramName){
        // Column widths derive from the screen width. For 1080 pixels, the row is 1050 wide, the
        // name column 865 and the trailing spacer 1005.
        float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int wen = Math.round(screenWidth);
        int wen3 = wen-75;

        int wc = wen-215;

        int w1=wen-30;

        TableRow row = new TableRow(getContext());
        row.setPadding(10, 10, 0, 10);
        row.setBackgroundResource(R.drawable.table_border);

        TableLayout.LayoutParams tp = new TableLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(tp);

        final TextView editParamId = new TextView(getContext());
        final TableRow.LayoutParams layoutParams21a = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParamId.setLayoutParams(layoutParams21a);
        editParamId.setText(paramName);
        editParamId.setTextSize(14);
        editParamId.setPadding(0, 10, 0, 10);

        // hidden value: sampleNo|paramId|paramName
        String al = sampleNo+"|"+paramId+"|"+paramName;
        editParamId.setText(al);
        editParamId.setVisibility(View.GONE);
        row.addView(editParamId);

        // Only the hidden TextView joins the hold list, so the list holds one entry per row.
        paramListHold.add(editParamId);

        final TextView viewParamName = new TextView(getContext());
        final TableRow.LayoutParams layoutParams21b = new TableRow.LayoutParams(wc,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewParamName.setLayoutParams(layoutParams21b);
        viewParamName.setText(paramName);
        viewParamName.setTextSize(16);
        row.addView(viewParamName);


        Button editDel = new Button(getContext());
        final TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(80, 75);
        editDel.setLayoutParams(layoutParams2);
        editDel.setBackgroundResource(R.drawable.deleteicon);
        editDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes the row holding this button and its entry in the hold list. The pending
                // list changes only when the dialog writes the hold list back.
                TableRow row =(TableRow) view.getParent();
                tableLayout.removeView(row);
                paramListHold.remove(editParamId);
            }
        });
        row.addView(editDel);

        // A blank white TextView of width wen3 pads the end of the row.
        final TextView emptyx = new TextView(getContext());
        final TableRow.LayoutParams layoutParams21c = new TableRow.LayoutParams(wen3,ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyx.setLayoutParams(layoutParams21c);
        emptyx.setText("  ");
        emptyx.setTextSize(16);
        emptyx.setTextColor(getContext().getColor(R.color.colorWhite));
        row.addView(emptyx);

        tableLayout.addView(row);
    }

    /**
     * Used when the group or material changes. It clears the cards, all per-card lists and the
     * count, and disables OK until a new count is typed.
     */
    private void clearSampleParam(){
        linearLayoutSampleGrid.removeAllViews();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        // Setting the text fires the count watcher, which enables OK and clears the lists again.
        // OK is disabled on the next line so the watcher's enable does not stick.
        editTextNoOfSmp.setText("");
        btnOK.setEnabled(false);
        editTextListSampleGrid.clear();
        editPhyParamList.clear();
        editPhyParamListH.clear();
        editChemParamList.clear();
        editChemParamListH.clear();

    }

    /**
     * Called from the count watcher. It clears cards and lists but leaves the count text and OK
     * alone, because changing the text here would fire the watcher again.
     */
    private void clearSampleParamBySmNo() {
        linearLayoutSampleGrid.removeAllViews();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        editTextListSampleGrid.clear();
        editPhyParamList.clear();
        editPhyParamListH.clear();
        editChemParamList.clear();
        editChemParamListH.clear();
    }

    /**
     * Returns 0 when the job can be submitted and 1 otherwise. It highlights the missing header
     * fields and toasts the first problem in this order: memo date, commodity, sample count,
     * sample details, parameters.
     */
    public int pageValidation1(){
        final String memoDate = textViewDt.getText().toString().trim();
        final String commId = textViewCommodity.getText().toString().trim();
        final String noSamples = editTextNoOfSmp.getText().toString().trim();
        int error = 1;

        List<String> listError = new ArrayList<String>();
        // Position within the current card's group of seven, counted 1 to 7 and reset after the
        // seventh.
        int sam_cont2 =0;
        // No sample cards (OK not pressed for the count) counts as missing sample details.
        int errorSam = editTextListSampleGrid.isEmpty() ? 1 : 0;

        // each sample holds 7 views: sampleNo, labId, qty, noPack, methodId, description, uomId
        for(TextView view:editTextListSampleGrid){
            sam_cont2 = sam_cont2+1;
            String tex = view.getText().toString().trim();

            // Slot 1 is the sample number. Non-empty ones are collected in listError as candidates
            // for the missing-parameter check.
            if(sam_cont2==1){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }else{
                    listError.add(tex);
                }
            }

            if(sam_cont2==2){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }
            }

            if(sam_cont2==3){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }
            }

            if(sam_cont2==4){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }
            }

            if(sam_cont2==5){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }
            }


            // Slot 6, the description, is not checked because it is optional. Slot 7, the UOM id,
            // ends the group and resets the counter.
            if(sam_cont2==7){
                if(tex.equals("") || tex == null){
                    errorSam =1;
                }
                sam_cont2 = 0;
            }

        }


        // Each committed parameter entry removes its sample number from listError, so what remains
        // are samples without parameters. With samples A1 and A2 and a physical entry only for A1,
        // listError ends as [A2].
        for(List<TextView> list:editPhyParamList){
            for(TextView view:list){
                String tex = view.getText().toString().trim();
                String[] tex1 = tex.split("\\|");
                String sampleNo = tex1[0];
                if(listError.size()>0) {
                    listError.toString();

                    boolean stu=false;
                    for(String sg : listError){
                        if(sampleNo.equals(sg)){
                            stu=true;
                        }
                    }

                    if(stu==true){
                        // remove(Object) drops the first matching entry only.
                        listError.remove(sampleNo);
                    }

                }
            }

        }

        // Chemical entries are scanned only when some samples still lack parameters; either kind
        // satisfies the check.
        if(listError.size()>0) {
            for (List<TextView> list2 : editChemParamList) {
                for (TextView view2 : list2) {
                    String tex2 = view2.getText().toString().trim();
                    String[] tex3 = tex2.split("\\|");
                    String sampleNo2 = tex3[0];
                    if (listError.size() > 0) {
                        listError.toString();

                        boolean stu = false;
                        for (String sg : listError) {
                            if (sampleNo2.equals(sg)) {
                                stu = true;
                            }
                        }

                        if (stu == true) {
                            listError.remove(sampleNo2);
                        }

                    }
                }

            }
        }

        // Every failing header field is highlighted before the first failure is reported below.
        if (memoDate.equals("") || memoDate == null) {
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0, 10, 10, 10);

        }

        if (commId.equals("") || commId == null) {
            spinnerCommodity.setBackgroundResource(R.drawable.textboxvalid);
            spinnerCommodity.setPadding(0, 10, 10, 10);

        }

        // A count of "0" is rejected as well as an empty one.
        if (noSamples.equals("") || noSamples == null || noSamples.equals("0")) {
            editTextNoOfSmp.setBackgroundResource(R.drawable.textboxvalid);
            editTextNoOfSmp.setPadding(0, 10, 10, 10);

        }

        if (memoDate.equals("") || memoDate == null) {
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0, 10, 10, 10);

        }

        if (memoDate.equals("") || memoDate == null) {
            Toast.makeText(getContext(), "Please select memo date", Toast.LENGTH_LONG).show();
        } else {
            if (commId.equals("") || commId == null) {
                Toast.makeText(getContext(), "Please select commodity", Toast.LENGTH_LONG).show();
            } else {
                if (noSamples.equals("") || noSamples == null || noSamples.equals("0")) {
                    Toast.makeText(getContext(), "Please enter no of sample", Toast.LENGTH_LONG).show();
                } else {

                    // errorSam covers both a grid with no cards and any card with an empty
                    // required slot.
                    if (errorSam == 1) {
                        Toast.makeText(getContext(), "Please fill up all sample details", Toast.LENGTH_LONG).show();
                    } else {

                        if (listError.size() > 0) {
                            Toast.makeText(getContext(), "Please add parameter for all samples", Toast.LENGTH_LONG).show();
                        } else {
                            error = 0;
                        }

                    }

                }
            }
        }

        return error;
    }

    /**
     * Shows a progress dialog and validates. When valid, it posts the header fields plus two JSON
     * strings built from the cards and the committed parameter lists. The server's reply decides
     * which message box appears.
     */
    public void submitJobRegister(){

        ProgressHelper.showDialog(getContext(), "Saving Data...");
        int error = pageValidation1();
        if (error == 0) {

            // Values are read before the worker starts, so edits made while the request is pending
            // do not change what is sent.
            final String lotDt = textViewDt.getText().toString().trim();
            final String commId = textViewCommodity.getText().toString().trim();
            final String sampStDt = textViewSmpStDt.getText().toString().trim();
            final String sampEnDt = textViewSmpEnDt.getText().toString().trim();
            final String prepStDt = textViewPrepStDt.getText().toString().trim();
            final String prepEnDt = textViewPrepEnDt.getText().toString().trim();
            final String quantity = editTextQty.getText().toString().trim();
            final String samplingSize = editTextSmpSize.getText().toString().trim();
            final String source = editTextSource.getText().toString().trim();
            final String challanNo = editTextChallan.getText().toString().trim();
            final String remarks = editTextRemark.getText().toString().trim();
            final String noSamples = editTextNoOfSmp.getText().toString().trim();
            // Both JSON strings are built from the views at this moment; getSmpDespDtls and
            // getSmpParamDtls define their shape.
            final String smpDespDtls = getSmpDespDtls();
            final String smpParamDtls = getSmpParamDtls();


            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String url = getGSetIp + "lop/jobRegisterAction.htm?action=saveJobRegisterMobile";
                        final String defaultUser = SharedPrefManager.getInstance(getContext()).getUserName();
                        // A session token goes with the save request; a reply status of 200 is
                        // handled as an expired session.
                        final String token = SharedPrefManager.getInstance(getContext()).getUserToken();
                        String companyId = SharedPrefManager.getInstance(getContext()).getAccessOffice();

                        StringRequest userRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ProgressHelper.dismissDialog();
                                        try {
                                            // The reply is a |-separated status and value; for
                                            // example, "0|L-17" means saved with lot number L-17.
                                            // A "0" reply without a second part throws inside this
                                            // try after clearAll has run, and the catch only
                                            // dismisses the progress dialog.
                                            String[] reply = response.split("\\|");

                                            if (reply[0].equals("0")) {

                                                // The form is cleared before the confirmation
                                                // appears, so the lot number message shows over an
                                                // empty form.
                                                clearAll();
                                                final Dialog dialogo = new Dialog(getContext());
                                                dialogo.setContentView(R.layout.message_box);
                                                dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                // The message box cannot be cancelled, so the user
                                                // must press its OK button to close it.
                                                dialogo.setCancelable(false);
                                                Button btnOk = (Button) dialogo.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialogo.findViewById(R.id.txtMsg);
                                                txtMsg.setText("Data Saved Successfully...\nLOT NO: " + reply[1]);

                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogo.dismiss();
                                                    }
                                                });
                                                dialogo.show();

                                            }else if (reply[0].equals("1")) {

                                                // Status 1 reports a failed save and leaves the form
                                                // as it was, so the user can retry.
                                                final Dialog dialogo = new Dialog(getContext());
                                                dialogo.setContentView(R.layout.message_box);
                                                dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                dialogo.setCancelable(false);
                                                Button btnOk = (Button) dialogo.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialogo.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialogo.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Sorry..Try Again..");
                                                txtValShow.setText("");

                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogo.dismiss();
                                                    }
                                                });
                                                dialogo.show();

                                            } else if (reply[0].equals("200")) {

                                                // Status 200 means the session expired. Pressing OK
                                                // replaces the current screen with LogoutFragment in
                                                // the nav_host_fragment container.
                                                final Dialog dialogo = new Dialog(getContext());
                                                dialogo.setContentView(R.layout.message_box);
                                                dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                dialogo.setCancelable(false);
                                                Button btnOk = (Button) dialogo.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialogo.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialogo.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Your session has expired!");
                                                txtValShow.setText("");

                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogo.dismiss();
                                                        Fragment fragment = new LogoutFragment();
                                                        FragmentManager fm = getParentFragmentManager();
                                                        FragmentTransaction ft = fm.beginTransaction();
                                                        ft.replace(R.id.nav_host_fragment, fragment).commit();
                                                    }
                                                });
                                                dialogo.show();
                                            } else {

                                                // Any other status shows a generic error and keeps
                                                // the form.
                                                final Dialog dialogo = new Dialog(getContext());
                                                dialogo.setContentView(R.layout.message_box);
                                                dialogo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                dialogo.setCancelable(false);
                                                Button btnOk = (Button) dialogo.findViewById(R.id.btnOk);
                                                TextView txtMsg = (TextView) dialogo.findViewById(R.id.txtMsg);
                                                TextView txtValShow = (TextView) dialogo.findViewById(R.id.txtValShow);
                                                txtMsg.setText("!Error occured");
                                                txtValShow.setText("");

                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogo.dismiss();
                                                    }
                                                });
                                                dialogo.show();
                                            }
                                        } catch (Exception e1) {
                                            ProgressHelper.dismissDialog();
                                        }

                                    }

                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network failure only closes the progress dialog, with
                                        // no message and with the form left intact.
                                        ProgressHelper.dismissDialog();
                                    }
                                }) {
                            // reMemo, lotId and lotCode are sent with the fixed values N, 0 and
                            // empty; the rest come from the values captured before the thread
                            // started.
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("defaultUser", defaultUser);
                                params.put("token", token);
                                params.put("companyId", companyId);
                                params.put("reMemo", "N");
                                params.put("lotId", "0");
                                params.put("lotCode", "");
                                params.put("lotDt", lotDt);
                                params.put("commId", commId);
                                params.put("sampStDt", sampStDt);
                                params.put("sampEnDt", sampEnDt);
                                params.put("prepStDt", prepStDt);
                                params.put("prepEnDt", prepEnDt);
                                params.put("quantity", quantity);
                                params.put("samplingSize", samplingSize);
                                params.put("source", source);
                                params.put("challanNo", challanNo);
                                params.put("remarks", remarks);
                                params.put("noSamples", noSamples);
                                params.put("smpDespDtls", smpDespDtls);
                                params.put("smpParamDtls", smpParamDtls);
                                return params;
                            }
                        };
                        userRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(userRequest);
                    } catch (Exception e) {}
                }
            });
            thread.start();

        } else {
            // Validation failed, so the progress dialog opened at the start is closed here;
            // pageValidation1 has already shown the reason.
            ProgressHelper.dismissDialog();
        }

    }
    /**
     * Turns editTextListSampleGrid into a JSON array with one object per card, reading positions 1
     * to 7 of each group. A card A1 with lab 3, quantity 2.5, 4 packets, method 9, no description
     * and UOM 1 gives
     * {"sampleNo":"A1","labId":"3","qty":"2.5","noPack":"4","methId":"9","desc":"","uomId":"1"}.
     */
    public String getSmpDespDtls(){
        JSONArray jsonArr = new JSONArray();
        JSONObject jsonObj = null;
        int sam_cont2 = 0;
        for(TextView view:editTextListSampleGrid){
            sam_cont2 = sam_cont2+1;
            try {
                String tex = view.getText().toString().trim();

                if(sam_cont2==1){
                    // A new object starts at slot 1 and the later slots add to it, so a card's
                    // seven views must stay together and in order.
                    jsonObj = new JSONObject();
                    jsonObj.put("sampleNo", tex);
                }

                if(sam_cont2==2){
                    jsonObj.put("labId", tex);
                }

                if(sam_cont2==3){
                    jsonObj.put("qty", tex);
                }

                if(sam_cont2==4){
                    jsonObj.put("noPack", tex);
                }

                if(sam_cont2==5){
                    jsonObj.put("methId", tex);
                }

                if(sam_cont2==6){
                    jsonObj.put("desc", tex);
                }

                if(sam_cont2==7){
                    jsonObj.put("uomId", tex);
                    // The object is appended only when slot 7 is reached, so an incomplete
                    // trailing group would be left out.
                    jsonArr.put(jsonObj);
                    sam_cont2 = 0;
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return jsonArr.toString();
    }
    /**
     * Flattens the committed parameter lists into one JSON array, physical entries first, then
     * chemical. A hidden text "A1|12|Moisture" in a physical list becomes
     * {"sampleNo":"A1","paramId":"12","paramType":"P"}; the parameter name is not sent.
     */
    public String getSmpParamDtls(){
        JSONArray jsonArr = new JSONArray();
        for(List<TextView> list:editPhyParamList){
            for(TextView view:list){
                try {
                    String tex = view.getText().toString().trim();
                    String[] tex1 = tex.split("\\|");
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("sampleNo",tex1[0]);
                    jsonObj.put("paramId",tex1[1]);
                    jsonObj.put("paramType","P");
                    jsonArr.put(jsonObj);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Chemical entries follow with paramType C, each tied to its sample by the sample number
        // in its text.
        for(List<TextView> list2:editChemParamList){
            for(TextView view2:list2){
                try {
                    String tex2 = view2.getText().toString().trim();
                    String[] tex3 = tex2.split("\\|");
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("sampleNo",tex3[0]);
                    jsonObj.put("paramId",tex3[1]);
                    jsonObj.put("paramType","C");
                    jsonArr.put(jsonObj);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArr.toString();
    }

    /**
     * Returns the whole form to its empty state, including every sample card and parameter list.
     * The group spinner returns to its placeholder, whose listener resets the material list.
     */
    private  void clearAll(){
        textViewDt.setText("");
        textViewCommodityGrp.setText("");
        spinnerCommodityGrp.setSelection(0);
        spinnerCommodityGrp.setElevation(0.0f);
        // The material id is cleared directly as well, so validation reports the missing commodity
        // even before the group listener runs.
        textViewCommodity.setText("");
        spinnerCommodity.setElevation(0.0f);

        textViewSmpStDt.setText("");
        textViewSmpEnDt.setText("");
        textViewPrepStDt.setText("");
        textViewPrepEnDt.setText("");

        editTextQty.setText("");
        editTextSmpSize.setText("");
        editTextSource.setText("");
        editTextRemark.setText("");
        editTextChallan.setText("");
        // Clearing the count fires its watcher, which enables OK and clears the card lists; the
        // explicit clears below reset the same state again.
        editTextNoOfSmp.setText("");
        linearLayoutSampleGrid.removeAllViews();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        editTextListSampleGrid.clear();
        editPhyParamList.clear();
        editPhyParamListH.clear();
        editChemParamList.clear();
        editChemParamListH.clear();
    }
}
