/*
 * Binds one row of a job register search list and, when the row is tapped, opens a dialog that
 * loads that job by its lot id, lets the user edit the job and its samples, and saves or cancels
 * it on the server. Loading is a fixed chain of Volley POSTs: units, then test methods, then labs,
 * then the job itself, whose commodity id starts a chemical and then a physical parameter fetch;
 * each step starts the next only from its success listener. Sample data lives in the views
 * themselves: hidden and visible TextViews on each sample card, collected seven per sample in one
 * flat list, plus per-sample parameter lists kept as a committed copy and a working copy. Save
 * validates those views, serialises them into two JSON strings and posts them, while the print
 * icon downloads a label PDF on a background thread and opens it in a viewer.
 */
package com.draridex.msklop.view.hostingViewHolder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ActionMenuView;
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
import com.draridex.msklop.utils.DecimalDigitsInputFilter;
import com.draridex.msklop.utils.RequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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
 * Each holder binds its row views once in the constructor, while the edit-dialog views below are
 * looked up again every time a row is tapped. Every field in the dialog section therefore points
 * at the latest dialog this holder opened. Network reply handlers write through these shared
 * fields, so whichever dialog the fields point at when a reply arrives is the one that gets
 * filled.
 */
public class JobRegisterSearchViewHolder extends RecyclerView.ViewHolder{
    /**
     * Views of the edit dialog, bound in initialization. textViewDt holds the memo date that
     * bounds the first date picker, and the four sampling and preparation views form a chain in
     * which no date may be set before the one ahead of it.
     */
    TextView txtOffice, txtViewLotId, txtViewLotNo, textViewDt, textViewCommodityGrp, textViewCommodity, textViewSmpStDt, textViewSmpEnDt,
            textViewPrepStDt, textViewPrepEnDt ;
    /**
     * Editable job fields of the dialog; getJobDetailsById fills them, clearAll empties them and
     * submitJobRegister reads them trimmed into the save request.
     */
    EditText editTextQty, editTextSmpSize, editTextSource, editTextRemark, editTextChallan, editTextNoOfSmp;
    /**
     * The two close buttons only dismiss the dialog, while Save and Cancel post to the server.
     * Both are hidden when the edit permission is 0 or the loaded job has status I, and Cancel is
     * also hidden when any sample has chk 1.
     */
    Button btnCloseCrossMain, btnCancelMain, btnSaveMain, btnCloseMain;
    /**
     * linearLayoutSampleGrid receives one card per sample from createSample and is emptied by
     * clearAll; linearLayoutSampleAllParam is set hidden by initialization and clearAll.
     */
    LinearLayout linearLayoutSampleGrid, linearLayoutSampleAllParam;
    /**
     * Spinner captions. Each list begins with a Select entry so that its positions line up one to
     * one with the matching result array, letting a spinner position index straight into the JSON.
     */
    private ArrayList<String> listLab, listCommodity, listUom, listMethod, listPhyParam, listChemParam;
    /**
     * Flat store of every sample's data views in a fixed order: sample number, lab id, quantity,
     * packets, method id, description, unit id. pageValidation1 and getSmpDespDtls walk it by
     * counting positions, so adding, removing or reordering the views that createSample registers
     * changes what both of them read.
     */
    List<TextView> editTextListSampleGrid                       = null;
    /**
     * Committed parameter entries, one inner list per sample at the sample's index. Each inner
     * list holds hidden TextViews whose text is sampleNo|paramId|paramText. Validation and the
     * save request read only these committed lists.
     */
    List<List<TextView>> editPhyParamList                       = null;
    List<List<TextView>> editChemParamList                      = null;
    /**
     * Working copies edited by the parameter dialogs. The sample editor's Save copies them into
     * the committed lists, and its Cancel or Close copies the committed lists back over them, so
     * parameter changes take effect only together with a saved sample.
     */
    List<List<TextView>> editPhyParamListH                      = null;
    List<List<TextView>> editChemParamListH                     = null;
    /**
     * Combo rows from the server, each array starting with a placeholder whose comboId is empty.
     * Because spinner positions index straight into these arrays, choosing position 0 writes an
     * empty id into the hidden id view, which then fails the matching Please select check.
     */
    private JSONArray resultLab, resultUom, resultMethod, resultCommodity, resultPhyParam, resultChemParam;
    TableLayout tblParamter;
    public TableRow tableRowMain;
    /**
     * Row views bound once per holder; textViewLotId supplies the lot id used to load, save,
     * cancel and print the job shown in this row.
     */
    public TextView printImg,textViewLotId, textViewLotNo, textViewLotDt, textViewCommNm, textViewQty, textViewSource, textViewChallan, textViewStatus, textViewCancel;
    public LinearLayout linearLayoutMain;
    /**
     * The row's item view, kept for its window token when hiding the keyboard and for posting
     * toasts back to the UI thread from the download thread.
     */
    View viewMaster;

    /**
     * Server base address from shared preferences, read once when the holder is created; every
     * endpoint URL below is this string followed by a relative path.
     */
    String getGSetIp;
    /**
     * Progress counters of downloadFile: bytes written so far, the length the response declares,
     * and the percentage of the one against the other.
     */
    int downloadedSize = 0;
    int totalsize;
    float per = 0;
    Context context;
    /**
     * Job register permission flags parsed in the constructor. An edit value of 0 hides Save and
     * Cancel in the edit dialog, leaving it read-only.
     */
    int view, add, edit, del;
    public JobRegisterSearchViewHolder(View itemView){
        super(itemView);
        context = itemView.getContext();
        viewMaster = itemView;
        getGSetIp = SharedPrefManager.getInstance(context).getIpConfig();
        linearLayoutMain = itemView.findViewById(R.id.linearLayoutMain);
        tableRowMain = itemView.findViewById(R.id.tableRowMain);
        textViewLotId= itemView.findViewById(R.id.textViewLotId);
        textViewLotNo= itemView.findViewById(R.id.textViewLotNo);
        textViewLotDt= itemView.findViewById(R.id.textViewLotDt);
        textViewCommNm= itemView.findViewById(R.id.textViewCommNm);
        textViewQty= itemView.findViewById(R.id.textViewQty);
        textViewSource= itemView.findViewById(R.id.textViewSource);
        textViewChallan= itemView.findViewById(R.id.textViewChallan);
        textViewStatus= itemView.findViewById(R.id.textViewStatus);
        textViewCancel= itemView.findViewById(R.id.textViewCancel);
        printImg= itemView.findViewById(R.id.printImg);
        // Tapping the row opens the edit dialog for the lot id the row shows at that moment. The
        // id is read at click time rather than captured here, which matters because RecyclerView
        // rebinds the same holder to other rows.
        tableRowMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String lotId       = textViewLotId.getText().toString();
                viewDetailsForm(lotId);

            }
        });
        // The print icon ignores a row whose lot id is blank after trimming and otherwise starts
        // the label PDF download for that lot.
        printImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String lotId = textViewLotId.getText().toString().trim();
                if(!lotId.equals(""))
                {
                    downloadAndOpenPDF(lotId);
                }

            }
        });
        view = 0;add = 0;edit = 0;del = 0;
        // The stored permission string is split on the pipe into edit, add, view and delete flags
        // in that order; for example 1|0|1|0 gives edit 1, add 0, view 1 and delete 0. The string
        // must have at least four parts and each must parse as an integer, otherwise parseInt or
        // the array access throws and the holder cannot be built.
        String[] StrPermission=  SharedPrefManager.getInstance(context).getPermJobReg().split("\\|");
        edit = Integer.parseInt(StrPermission[0]);
        add  = Integer.parseInt(StrPermission[1]);
        view = Integer.parseInt(StrPermission[2]);
        del  = Integer.parseInt(StrPermission[3]);
    }
    /**
     * Hides the soft keyboard through the row view's window token. Any exception is swallowed, so
     * the spinner listeners and parameter fetches can call it freely.
     */
    private void keyboardHide()
    {
        try{
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewMaster.getWindowToken(), 0);
        }catch(Exception ex)
        {

        }
    }
    /**
     * Builds the edit dialog, wires it through initialization and shows it under a progress
     * overlay. The overlay is dismissed by the job details reply or by any failure a listener
     * reports along the load chain. setCancelable(false) keeps the back key and outside touches
     * from closing the dialog, so only its close buttons or a successful save or cancel close it.
     */
    private void viewDetailsForm(String lotId){
        final Dialog dialog = new Dialog(itemView.getContext());
        dialog.setContentView(R.layout.fragment_job_register_edit);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        initialization(dialog, lotId);
        dialog.show();
        ProgressHelper.showDialog(dialog.getContext(), "Fetching data...");
    }
    /**
     * Binds the freshly inflated dialog's views into the shared fields, recreates every list, then
     * starts the load chain with getUOMList, wires the buttons and date pickers, and hides Save
     * and Cancel when the edit flag is 0. The lists must be recreated before any reply arrives,
     * because the reply handlers and createSample append to them.
     */
    public void initialization(final Dialog dialog, String lotId){
        txtOffice                   = dialog.findViewById(R.id.txtOffice);
        txtViewLotNo                = dialog.findViewById(R.id.textViewLotNo);
        txtViewLotId                = dialog.findViewById(R.id.textViewLotId);
        textViewDt                  = dialog.findViewById(R.id.textViewDt);
        textViewCommodityGrp        = dialog.findViewById(R.id.textViewCommodityGrp);
        textViewCommodity           = dialog.findViewById(R.id.textViewCommodity);
        textViewSmpStDt             = dialog.findViewById(R.id.textViewSmpStDt);
        textViewSmpEnDt             = dialog.findViewById(R.id.textViewSmpEnDt);
        textViewPrepStDt            = dialog.findViewById(R.id.textViewPrepStDt);
        textViewPrepEnDt            = dialog.findViewById(R.id.textViewPrepEnDt);
        editTextQty                 = dialog.findViewById(R.id.editTextQty);
        editTextSmpSize             = dialog.findViewById(R.id.editTextSmpSize);
        editTextSource              = dialog.findViewById(R.id.editTextSource);
        editTextRemark              = dialog.findViewById(R.id.editTextRemark);
        editTextChallan             = dialog.findViewById(R.id.editTextChallan);
        editTextNoOfSmp             = dialog.findViewById(R.id.editTextNoOfSmp);
        btnCloseCrossMain           = dialog.findViewById(R.id.btnClose);
        btnCancelMain               = dialog.findViewById(R.id.btnSCancel);
        btnSaveMain                 = dialog.findViewById(R.id.btnSave);
        btnCloseMain                = dialog.findViewById(R.id.btnSClose);
        linearLayoutSampleGrid      = dialog.findViewById(R.id.linearLayoutSampleGrid);
        linearLayoutSampleAllParam  = dialog.findViewById(R.id.linearLayoutSampleAllParam);
        listUom                     = new ArrayList<String>();
        listMethod                  = new ArrayList<String>();
        listLab                     = new ArrayList<String>();
        listCommodity               = new ArrayList<String>();
        editTextListSampleGrid      = new ArrayList<TextView>();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        listPhyParam                = new ArrayList<String>();
        listChemParam               = new ArrayList<String>();
        tblParamter                 = dialog.findViewById(R.id.tblParamter);
        editPhyParamList            = new ArrayList<List<TextView>>();
        editChemParamList           = new ArrayList<List<TextView>>();
        editPhyParamListH           = new ArrayList<List<TextView>>();
        editChemParamListH          = new ArrayList<List<TextView>>();
        editTextQty.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(10,3)});
        // Starts the chain of units, then methods, then labs, then job details, so the captions
        // the sample editor's spinners need are in place before the sample cards are drawn.
        getUOMList(lotId);
        onClick(dialog);
        datePicker();
        if(edit==0)
        {
            btnSaveMain.setVisibility(View.GONE);
            btnCancelMain.setVisibility(View.GONE);
        }

    }
    /**
     * Wires the four dialog buttons. Save and Cancel receive the dialog so that a successful
     * server reply can dismiss it.
     */
    public void onClick(final Dialog dialog) {
        btnSaveMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitJobRegister(dialog);
            }
        });
        btnCancelMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelJobRegister(dialog);
            }
        });
        btnCloseCrossMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });
        btnCloseMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Attaches a date picker to each of the four date views. Each picker opens on today and
     * refuses days before the date in the preceding view of the chain memo date, sampling start,
     * sampling end, preparation start, preparation end. When that preceding view is empty or not
     * in dd/MM/yyyy form, the lower bound falls back to the current moment. Picking a date clears
     * every later date in the chain, so no stored date can fall before a new lower bound.
     */
    public void datePicker() {
        textViewSmpStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year    = calendar.get(Calendar.YEAR);
                int month   = calendar.get(Calendar.MONTH);
                int day     = calendar.get(Calendar.DAY_OF_MONTH);
                // The memo date bounds the sampling start. An empty memo date makes parse throw
                // ParseException, so the bound becomes the current time instead.
                String memoDt = textViewDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long memoMillis =0;
                try {
                    Date memoDate = sdf.parse(memoDt);
                    memoMillis = memoDate.getTime();
                } catch (ParseException e) {

                    memoMillis = calendar.getTimeInMillis();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                          new DatePickerDialog.OnDateSetListener() {

                          @Override
                          public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                int dayOfMonth) {
                              Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                              // monthOfYear counts from zero, so one is added, and both parts are
                              // padded to two digits: a day of 5 and a month index of 2 become 05
                              // and 03. The result matches the dd/MM/yyyy form that the next
                              // picker in the chain parses back.
                              String sMonth  = String.valueOf(monthOfYear + 1);
                              String sDate   = String.valueOf(dayOfMonth);
                              if((monthOfYear+1) < 10)
                                sMonth = "0" + (monthOfYear + 1);
                              if(dayOfMonth<10)
                                sDate = "0" + dayOfMonth;
                              textViewSmpStDt.setText(sDate+"/"+sMonth+"/"+year);
                              // The later dates are cleared because their lower bounds came from
                              // the old sampling start.
                              textViewSmpEnDt.setText("");
                              textViewPrepStDt.setText("");
                              textViewPrepEnDt.setText("");
                          }
                   }, year, month, day);
                datePickerDialog.setTitle("Select date");
                // setMinDate makes the bound a hard limit inside the picker widget, so earlier
                // days cannot be chosen at all.
                datePickerDialog.getDatePicker().setMinDate(memoMillis);
                datePickerDialog.show();
            }
        });
        textViewSmpEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year    = calendar.get(Calendar.YEAR);
                int month   = calendar.get(Calendar.MONTH);
                int day     = calendar.get(Calendar.DAY_OF_MONTH);
                // Sampling end may not precede sampling start; with no sampling start the bound is
                // today.
                String smpDt = textViewSmpStDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long memoMillis =0;
                Date memoDate = null;
                try {
                    memoDate = sdf.parse(smpDt);
                    memoMillis = memoDate.getTime();
                } catch (ParseException e) {
                    memoMillis = calendar.getTimeInMillis();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String sMonth  = String.valueOf(monthOfYear + 1);
                                String sDate   = String.valueOf(dayOfMonth);
                                if((monthOfYear+1) < 10)
                                    sMonth = "0" + (monthOfYear + 1);
                                if(dayOfMonth<10)
                                    sDate = "0" + dayOfMonth;
                                textViewSmpEnDt.setText(sDate+"/"+sMonth+"/"+year);
                                // Only the two preparation dates depend on the sampling end, so
                                // only they are cleared.
                                textViewPrepStDt.setText("");
                                textViewPrepEnDt.setText("");
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(memoMillis);
                datePickerDialog.show();
            }
        });
        textViewPrepStDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year    = calendar.get(Calendar.YEAR);
                int month   = calendar.get(Calendar.MONTH);
                int day     = calendar.get(Calendar.DAY_OF_MONTH);
                // Preparation start is bounded by the sampling end, not by the sampling start.
                String smpDt = textViewSmpEnDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long memoMillis =0;
                Date memoDate = null;
                try {
                    memoDate = sdf.parse(smpDt);
                    memoMillis = memoDate.getTime();
                } catch (ParseException e) {
                    memoMillis = calendar.getTimeInMillis();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String sMonth  = String.valueOf(monthOfYear + 1);
                                String sDate   = String.valueOf(dayOfMonth);
                                if((monthOfYear+1) < 10)
                                    sMonth = "0" + (monthOfYear + 1);
                                if(dayOfMonth<10)
                                    sDate = "0" + dayOfMonth;
                                textViewPrepStDt.setText(sDate+"/"+sMonth+"/"+year);
                                // Preparation end is the only date bounded by preparation start,
                                // so only it is cleared.
                                textViewPrepEnDt.setText("");
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(memoMillis);
                datePickerDialog.show();
            }
        });
        textViewPrepEnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year    = calendar.get(Calendar.YEAR);
                int month   = calendar.get(Calendar.MONTH);
                int day     = calendar.get(Calendar.DAY_OF_MONTH);
                // Last link of the chain: preparation end may not precede preparation start, and
                // setting it clears nothing.
                String smpDt = textViewPrepStDt.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                long memoMillis =0;
                Date memoDate = null;
                try {
                    memoDate = sdf.parse(smpDt);
                    memoMillis = memoDate.getTime();
                } catch (ParseException e) {
                    memoMillis = calendar.getTimeInMillis();
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String sMonth  = String.valueOf(monthOfYear + 1);
                                String sDate   = String.valueOf(dayOfMonth);
                                if((monthOfYear+1) < 10)
                                    sMonth = "0" + (monthOfYear + 1);
                                if(dayOfMonth<10)
                                    sDate = "0" + dayOfMonth;
                                textViewPrepEnDt.setText(sDate+"/"+sMonth+"/"+year);
                            }
                        }, year, month, day);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.getDatePicker().setMinDate(memoMillis);
                datePickerDialog.show();
            }
        });
    }
    /**
     * Fetches the unit list by a Volley POST carrying the user name, rebuilds listUom and
     * resultUom with the placeholder first, then hands on to getMethodList. The new thread only
     * builds and enqueues the request; any exception while doing so is swallowed.
     */
    private void getUOMList(final String lotId)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    String url =getGSetIp+"lop/commonJson.htm?action=getUOM";
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //converting response to json array
                                        JSONArray obj = new JSONArray(response);
                                        // Both the caption list and the JSON array are rebuilt
                                        // from scratch, placeholder first, so spinner position i
                                        // and resultUom element i describe the same unit. For
                                        // three server rows, listUom and resultUom each end up
                                        // with four entries. Captions are trimmed so that the
                                        // sample editor can find a card's unit name by exact
                                        // match.
                                        resultUom = null;
                                        listUom.clear();
                                        JSONArray jsArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select UOM\"}]");
                                        resultUom = jsArray;
                                        listUom.add("Select UOM");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject product = (JSONObject) obj.get(i);
                                            resultUom.put(obj.getJSONObject(i));
                                            String code = product.getString("comboId");
                                            String desc = product.getString("comboText");
                                            desc = desc.trim();
                                            listUom.add(desc);
                                        }
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                    // The next fetch sits outside the try, so the chain moves on
                                    // to methods even when this reply was not a JSON array; the
                                    // method and lab steps instead stop the chain when their reply
                                    // fails to parse.
                                    getMethodList(lotId);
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
                            //creating parameters for the post request
                            Map<String, String> params = new HashMap<String, String>();
                            //Adding parameters
                            params.put("defaultUser", defaultUser);
                            return params;
                        }
                    };
                    // 20 second initial timeout with Volley's default retry count and backoff
                    // multiplier; the job details request below uses 30 seconds.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }catch(Exception ex){
                }
            }
        });//Multi-threading
        thread.start();
    }
    /**
     * Same pattern for test methods: listMethod and resultMethod are rebuilt placeholder first,
     * and only a reply that parses completely goes on to getLabList.
     */
    private void getMethodList(final String lotId)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    String url =getGSetIp+"lop/commonJson.htm?action=getTstMethod";
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //converting response to json array
                                        JSONArray obj = new JSONArray(response);
                                        resultMethod = null;
                                        listMethod.clear();
                                        JSONArray jsArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Method\"}]");
                                        resultMethod = jsArray;
                                        listMethod.add("Select Method");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject product = (JSONObject) obj.get(i);
                                            resultMethod.put(obj.getJSONObject(i));
                                            String code = product.getString("comboId");
                                            String desc = product.getString("comboText");
                                            desc = desc.trim();
                                            listMethod.add(desc);
                                        }
                                        getLabList(lotId);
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
                            //creating parameters for the post request
                            Map<String, String> params = new HashMap<String, String>();
                            //Adding parameters
                            params.put("defaultUser", defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }catch(Exception ex){
                }
            }
        });//Multi-threading
        thread.start();
    }
    /**
     * Loads the labs for the user's access office, sent as companyId, and on a complete parse
     * moves on to the job details. Labs are the last spinner list filled before the sample cards
     * are drawn.
     */
    private void getLabList(final String lotId)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    String url =getGSetIp+"lop/commonJson.htm?action=getLabMobile";
                    final String companyId = SharedPrefManager.getInstance(context).getAccessOffice();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //converting response to json array
                                        JSONArray obj = new JSONArray(response);
                                        resultLab = null;
                                        listLab.clear();
                                        JSONArray jsArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Lab\"}]");
                                        resultLab = jsArray;
                                        listLab.add("Select Lab");
                                        for (int i = 0; i < obj.length(); i++) {
                                            JSONObject product = (JSONObject) obj.get(i);
                                            resultLab.put(obj.getJSONObject(i));
                                            String code = product.getString("comboId");
                                            String desc = product.getString("comboText");
                                            desc = desc.trim();
                                            listLab.add(desc);
                                        }
                                        getJobDetailsById(lotId);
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
                            //creating parameters for the post request
                            Map<String, String> params = new HashMap<String, String>();
                            //Adding parameters
                            params.put("companyId", companyId);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }catch(Exception ex){
                }
            }
        });//Multi-threading
        thread.start();
    }
    /**
     * Last step of the load chain. clearAll runs here, before the request, so the dialog is blank
     * and the sample and parameter lists are empty, which lets createSample insert samples at
     * positions starting from 0. The reply fills the dialog from the first object of the returned
     * array; the overlay is dismissed first in the handler so it closes even when parsing throws.
     */
    private void getJobDetailsById(final String lotId)
    {
        clearAll();
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    final String defaultOffice = SharedPrefManager.getInstance(context).getAccessOffice();
                    final String jobRegList =SharedPrefManager.getInstance(context).getIpConfig()+"lop/jobRegisterAction.htm?action=getJobDetailsByLotId";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, jobRegList,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    ProgressHelper.dismissDialog();
                                    try {
                                        // converting response to json object
                                        JSONArray jsonArray = new JSONArray(response);
                                        // Only the first element is read. An empty array makes
                                        // getJSONObject throw JSONException, which the catch below
                                        // absorbs, leaving the dialog blank.
                                        JSONObject jresponse = jsonArray.getJSONObject(0);
                                        if(jresponse.optString("status").equals("I")) {
                                            btnSaveMain.setVisibility(View.GONE);
                                            btnCancelMain.setVisibility(View.GONE);
                                        }
                                        // optString returns the text null for a JSON null, so each
                                        // field is copied only when it is not that literal. The
                                        // office id is shown in the dialog's lot id view.
                                        if(!jresponse.optString("officeId").equals("null")) {
                                            String officeId = jresponse.optString("officeId");
                                            txtViewLotId.setText(officeId);
                                        }
                                        if(!jresponse.optString("lotCode").equals("null")) {
                                            String jobCode = jresponse.optString("lotCode");
                                            txtViewLotNo.setText(jobCode);
                                        }
                                        // Server dates are read as yyyy-MM-dd at the start of the
                                        // string: characters 8 and 9 give the day, 5 and 6 the
                                        // month and 0 to 3 the year, reassembled as dd/MM/yyyy for
                                        // the pickers. A value shorter than ten characters makes
                                        // substring throw StringIndexOutOfBoundsException.
                                        if(!jresponse.optString("lotDt").equals("null") && !jresponse.optString("lotDt").equals(""))
                                        {
                                            String ldtpart     = jresponse.optString("lotDt");
                                            String sdtDay      = ldtpart.substring(8,10);
                                            String sdtMon      = ldtpart.substring(5,7);
                                            String sdtYear     = ldtpart.substring(0,4);
                                            String sdt         = sdtDay+"/"+sdtMon+"/"+sdtYear;
                                            textViewDt.setText(sdt);
                                        }
                                        if(!jresponse.optString("commId").equals("null"))
                                        {
                                            final String commId = jresponse.optString("commId");
                                            // The commodity view shows the name; its tag keeps
                                            // the id that Save sends.
                                            textViewCommodity.setTag(commId);
                                            // The commodity id starts the chemical and then
                                            // physical parameter fetches, which fill the caption
                                            // lists of the two parameter dialogs.
                                            getChemParameter(commId);
                                        }
                                        if(!jresponse.optString("cgrpNm").equals("null"))
                                            textViewCommodityGrp.setText(jresponse.optString("cgrpNm"));
                                        if(!jresponse.optString("commNm").equals("null"))
                                            textViewCommodity.setText(jresponse.optString("commNm"));
                                        // Empty strings are skipped as well as null, so an unset
                                        // date leaves its view blank and the next picker falls
                                        // back to today as its bound.
                                        if(!jresponse.optString("samplingStDt").equals("null") && !jresponse.optString("samplingStDt").equals("")) {

                                            String ldtpart     = jresponse.optString("samplingStDt");
                                            String sdtDay      = ldtpart.substring(8,10);
                                            String sdtMon      = ldtpart.substring(5,7);
                                            String sdtYear     = ldtpart.substring(0,4);
                                            String sdt         = sdtDay+"/"+sdtMon+"/"+sdtYear;
                                            textViewSmpStDt.setText(sdt);
                                        }
                                        if(!jresponse.optString("samplingEnDt").equals("null") && !jresponse.optString("samplingEnDt").equals("")) {

                                            String ldtpart     = jresponse.optString("samplingEnDt");
                                            String sdtDay      = ldtpart.substring(8,10);
                                            String sdtMon      = ldtpart.substring(5,7);
                                            String sdtYear     = ldtpart.substring(0,4);
                                            String sdt         = sdtDay+"/"+sdtMon+"/"+sdtYear;
                                            textViewSmpEnDt.setText(sdt);
                                        }
                                        if(!jresponse.optString("prepStDt").equals("null") && !jresponse.optString("prepStDt").equals("")) {
                                            String ldtpart      = jresponse.optString("prepStDt");
                                            String prepStDtDay  = ldtpart.substring(8,10);
                                            String prepStDtMon  = ldtpart.substring(5,7);
                                            String prepStDtYear = ldtpart.substring(0,4);
                                            String prepStDt     = prepStDtDay+"/"+prepStDtMon+"/"+prepStDtYear;
                                            textViewPrepStDt.setText(prepStDt);
                                        }
                                        if(!jresponse.optString("prepEnDt").equals("null") && !jresponse.optString("prepEnDt").equals("")) {
                                            String ldtpart      = jresponse.optString("prepEnDt");
                                            String prepEnDtDay  = ldtpart.substring(8,10);
                                            String prepEnDtMon  = ldtpart.substring(5,7);
                                            String prepEnDtYear = ldtpart.substring(0,4);
                                            String prepEnDt     = prepEnDtDay+"/"+prepEnDtMon+"/"+prepEnDtYear;
                                            textViewPrepEnDt.setText(prepEnDt);
                                        }
                                        if(!jresponse.optString("qty").equals("null"))
                                            editTextQty.setText(jresponse.optString("qty"));
                                        if(!jresponse.optString("smpSize").equals("null"))
                                            editTextSmpSize.setText(jresponse.optString("smpSize"));
                                        if(!jresponse.optString("source").equals("null"))
                                            editTextSource.setText(jresponse.optString("source"));
                                        if(!jresponse.optString("challan").equals("null"))
                                            editTextChallan.setText(jresponse.optString("challan"));
                                        if(!jresponse.optString("remarks").equals("null"))
                                            editTextRemark.setText(jresponse.optString("remarks"));
                                        if(!jresponse.optString("noSamples").equals("null")) {
                                            editTextNoOfSmp.setText(jresponse.optString("noSamples"));
                                        }
                                        // jrpa stays null when the job has no parameter details;
                                        // createSample then gives every sample empty physical and
                                        // chemical lists.
                                        JSONArray jrpa = null;
                                        if(!jresponse.optString("jobRegParamDtls").equals("null"))
                                        {
                                            jrpa = new JSONArray(jresponse.optString("jobRegParamDtls"));
                                        }
                                        // Each grid entry becomes one card, and its position ii is
                                        // the sample's index into the four parameter lists. A chk
                                        // of 1 on any sample hides the dialog's Cancel;
                                        // createSampleEdit also hides Save for that sample.
                                        if(!jresponse.optString("jobRegGridDtls").equals("null"))
                                        {
                                            JSONArray jsonArrSmpl = new JSONArray(jresponse.optString("jobRegGridDtls"));
                                            for(int ii=0; ii<jsonArrSmpl.length(); ii++)
                                            {
                                                JSONObject jsonSmpGrid   = jsonArrSmpl.getJSONObject(ii);
                                                String sampleNo= jsonSmpGrid.optString("sampleNo");
                                                String chk     = jsonSmpGrid.optString("chk");
                                                String labNm   = jsonSmpGrid.optString("labNm");
                                                String labId   = jsonSmpGrid.optString("labId");
                                                String qty     = jsonSmpGrid.optString("qty");
                                                String pkg     = jsonSmpGrid.optString("noPack");
                                                String methNm  = jsonSmpGrid.optString("methText");
                                                String methId  = jsonSmpGrid.optString("methId");
                                                String uomId   = jsonSmpGrid.optString("uomId");
                                                String uomNm   = jsonSmpGrid.optString("uomText");
                                                String desc    = jsonSmpGrid.optString("desc");
                                                if(chk.equals("1"))
                                                    btnCancelMain.setVisibility(View.GONE);
                                                createSample(ii, chk, sampleNo, labId, labNm, qty, pkg, uomId, uomNm, methId, methNm, desc, jrpa);
                                            }
                                        }
                                    }catch (JSONException e)
                                    {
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
                            //creating parameters for the post request
                            Map<String, String> params = new HashMap<String, String>();
                            //Adding parameters
                            params.put("lotId", lotId);
                            params.put("defaultOffice", defaultOffice);
                            return params;
                        }
                    };
                    // The job details request gets a longer 30 second initial timeout than the
                    // list fetches.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }catch(Exception ex){
                }
            }
        });//Multi-threading
        thread.start();
    }
    /**
     * Loads the commodity's chemical parameters, pGrpType C, into listChemParam and
     * resultChemParam with the placeholder first, then continues to the physical set only when the
     * reply parses completely. The keyboard is hidden before the request is built.
     */
    private void getChemParameter(final String commId)
    {
        keyboardHide();
        if(!commId.equals("") && commId!=null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            //converting response to json array
                                            JSONArray obj = new JSONArray(response);
                                            // Unlike the unit, method and lab captions, parameter
                                            // captions are not trimmed; the parameter dialogs
                                            // never look them up by name, so exact matching is not
                                            // needed here.
                                            listChemParam.clear();
                                            JSONArray jsArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Parameter\"}]");
                                            resultChemParam = jsArray;
                                            listChemParam.add("Select Parameter");
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject product = (JSONObject) obj.get(i);
                                                resultChemParam.put(obj.getJSONObject(i));
                                                String code = product.getString("comboId");
                                                String desc = product.getString("comboText");
                                                listChemParam.add(desc);
                                            }
                                            getPhyParameter(commId);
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
                                //creating parameters for the post request
                                Map<String, String> params = new HashMap<String, String>();
                                //Adding parameters
                                params.put("commId", commId);
                                params.put("pGrpType", "C");
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                    } catch (Exception ex) {
                    }
                }
            });//Multi-threading
            thread.start();
        }
    }
    /**
     * Same request with pGrpType P for physical parameters. This is the end of the load chain and
     * it starts nothing further.
     */
    private void getPhyParameter(final String commId)
    {
        keyboardHide();
        if(!commId.equals("") && commId!=null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = getGSetIp + "lop/commonJson.htm?action=getParamByCommMobile";
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            //converting response to json array
                                            JSONArray obj = new JSONArray(response);
                                            listPhyParam.clear();
                                            JSONArray jsArray = new JSONArray("[{\"comboName\":\"\",\"comboId\":\"\",\"comboText\":\"Select Parameter\"}]");
                                            resultPhyParam = jsArray;
                                            listPhyParam.add("Select Parameter");
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject product = (JSONObject) obj.get(i);
                                                resultPhyParam.put(obj.getJSONObject(i));
                                                String code = product.getString("comboId");
                                                String desc = product.getString("comboText");
                                                listPhyParam.add(desc);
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
                                //creating parameters for the post request
                                Map<String, String> params = new HashMap<String, String>();
                                //Adding parameters
                                params.put("commId", commId);
                                params.put("pGrpType", "P");
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                    } catch (Exception ex) {
                    }
                }
            });//Multi-threading
            thread.start();
        }
    }
    /**
     * Draws one sample card into the grid and registers its data. The seven data views go into
     * editTextListSampleGrid in fixed order, and the entries of jrpa for this sample number are
     * split by paramType into a physical and a chemical list. index must equal the number of
     * samples already added, because add(index, ...) throws when index exceeds the list size.
     * Tapping the card opens createSampleEdit with the current texts of its views.
     */
    public void createSample(int index, String chkSampleRecv, String sampleNo, String labId, String labNm,String qty, String pkg,  String uomId, String uomNm, String methId, String methNm,  String desc, JSONArray jrpa){
        float dpWidth               = context.getResources().getDisplayMetrics().widthPixels;
        int width10                 = 0;
        int width10vw               = 0;
        int widthCol1               = 0;
        // card width and label column width depend on the screen width in pixels
        if (dpWidth<720) {
            width10vw = Math.round(dpWidth);
            width10 = Integer.parseInt(String.valueOf(Math.round(dpWidth / 11f)));
            width10vw = width10vw - width10;
            widthCol1 = 200;
        }
        else if(dpWidth==720)
        {
            width10vw = Math.round(dpWidth);
            width10   = Integer.parseInt(String.valueOf(Math.round(dpWidth / 13f)));
            width10vw = width10vw-width10;
            widthCol1 = 200;
        }
        else if(dpWidth==1080f){
            width10vw = Math.round(dpWidth)-Integer.parseInt(String.valueOf(Math.round(dpWidth/14f)));
            widthCol1 = 250;
        }
        else {
            width10vw = Math.round(dpWidth)-Integer.parseInt(String.valueOf(Math.round(dpWidth/15f)));
            widthCol1 = 270;
        }
        final LinearLayout linearLayoutSample           = new LinearLayout(context);
        linearLayoutSample.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutSample.setOrientation(LinearLayout.VERTICAL);
        linearLayoutSample.setMinimumWidth(width10vw);
        linearLayoutSample.setPadding(10, 10, 10, 10);
        linearLayoutSample.setBackground(context.getResources().getDrawable(R.drawable.shadow));
        // Sample number row: bold label, colon, then the value view, which is the first of the
        // seven registered data views.
        LinearLayout linearLayoutSampleNo = new LinearLayout(context);
        linearLayoutSampleNo.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutSampleNo.setOrientation(TableRow.HORIZONTAL);
        linearLayoutSampleNo.setPadding(5, 5, 0, 0);
        linearLayoutSampleNo.setMinimumWidth(width10vw);
        final TextView sampleNoTV = new TextView(context);
        sampleNoTV.setPadding(10,0, 0, 0);
        sampleNoTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        sampleNoTV.setText("Sample No");
        sampleNoTV.setTextSize(12);
        sampleNoTV.setTypeface(null, Typeface.BOLD);
        sampleNoTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutSampleNo.addView(sampleNoTV);
        final TextView colTV = new TextView(context);
        colTV.setPadding(0, 0, 0, 0);
        colTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        colTV.setText(":");
        colTV.setTextSize(12);
        colTV.setTypeface(null, Typeface.BOLD);
        colTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutSampleNo.addView(colTV);
        final TextView sampleNoDtTV = new TextView(context);
        sampleNoDtTV.setPadding(5, 0, 10, 0);
        sampleNoDtTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        sampleNoDtTV.setText(sampleNo);
        sampleNoDtTV.setTextSize(12);
        sampleNoDtTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutSampleNo.addView(sampleNoDtTV);
        editTextListSampleGrid.add(sampleNoDtTV);
        LinearLayout linearLayoutSampleLab = new LinearLayout(context);
        linearLayoutSampleLab.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutSampleLab.setOrientation(TableRow.HORIZONTAL);
        linearLayoutSampleLab.setPadding(5, 0, 0, 0);
        linearLayoutSampleLab.setMinimumWidth(width10vw);
        final TextView labNmTV = new TextView(context);
        labNmTV.setPadding(10,0, 0, 0);
        labNmTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        labNmTV.setText("Lab Name");
        labNmTV.setTextSize(12);
        labNmTV.setTypeface(null, Typeface.BOLD);
        labNmTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutSampleLab.addView(labNmTV);
        final TextView colleTV = new TextView(context);
        colleTV.setPadding(0, 0, 0, 0);
        colleTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        colleTV.setText(":");
        colleTV.setTextSize(12);
        colleTV.setTypeface(null, Typeface.BOLD);
        colleTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutSampleLab.addView(colleTV);
        final TextView labNmDtTV = new TextView(context);
        labNmDtTV.setPadding(5, 0, 10, 0);
        labNmDtTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        labNmDtTV.setText(labNm);
        labNmDtTV.setTextSize(12);
        labNmDtTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutSampleLab.addView(labNmDtTV);
        // The lab id sits in a hidden view beside the visible lab name and is the second
        // registered view; the id is what gets validated and saved, while the name is only
        // displayed.
        final TextView labIdTV = new TextView(context);
        labIdTV.setPadding(10, 0, 10, 0);
        labIdTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        labIdTV.setText(labId);
        labIdTV.setTextSize(12);
        labIdTV.setVisibility(View.GONE);
        labIdTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutSampleLab.addView(labIdTV);
        editTextListSampleGrid.add(labIdTV);
        LinearLayout linearLayoutQty = new LinearLayout(context);
        linearLayoutQty.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutQty.setOrientation(TableRow.HORIZONTAL);
        linearLayoutQty.setPadding(5, 0, 0, 0);
        linearLayoutQty.setMinimumWidth(width10vw);
        final TextView qtyTV = new TextView(context);
        qtyTV.setPadding(10,0, 0, 0);
        qtyTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        qtyTV.setText("Quantity");
        qtyTV.setTextSize(12);
        qtyTV.setTypeface(null, Typeface.BOLD);
        qtyTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutQty.addView(qtyTV);
        final TextView collTV = new TextView(context);
        collTV.setPadding(0, 0, 0, 0);
        collTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        collTV.setText(":");
        collTV.setTextSize(12);
        collTV.setTypeface(null, Typeface.BOLD);
        collTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutQty.addView(collTV);
        // Quantity value, the third registered view.
        final TextView qtyDtTV = new TextView(context);
        qtyDtTV.setPadding(5, 0, 10, 0);
        qtyDtTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        qtyDtTV.setText(qty);
        qtyDtTV.setTextSize(12);
        qtyDtTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutQty.addView(qtyDtTV);
        editTextListSampleGrid.add(qtyDtTV);
        LinearLayout linearLayoutPkt = new LinearLayout(context);
        linearLayoutPkt.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutPkt.setOrientation(TableRow.HORIZONTAL);
        linearLayoutPkt.setPadding(5, 0, 0, 0);
        linearLayoutPkt.setMinimumWidth(width10vw);
        final TextView pktTV = new TextView(context);
        pktTV.setPadding(10,0, 0, 0);
        pktTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        pktTV.setText("Packet ");
        pktTV.setTextSize(12);
        pktTV.setTypeface(null, Typeface.BOLD);
        pktTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutPkt.addView(pktTV);
        final TextView colPktTV = new TextView(context);
        colPktTV.setPadding(0, 0, 0, 0);
        colPktTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        colPktTV.setText(":");
        colPktTV.setTextSize(12);
        colPktTV.setTypeface(null, Typeface.BOLD);
        colPktTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutPkt.addView(colPktTV);
        // Packet count value, the fourth registered view.
        final TextView pktDtTV = new TextView(context);
        pktDtTV.setPadding(5, 0, 10, 0);
        pktDtTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        pktDtTV.setText(pkg);
        pktDtTV.setTextSize(12);
        pktDtTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutPkt.addView(pktDtTV);
        editTextListSampleGrid.add(pktDtTV);
        LinearLayout linearLayoutMethod = new LinearLayout(context);
        linearLayoutMethod.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        linearLayoutMethod.setOrientation(TableRow.HORIZONTAL);
        linearLayoutMethod.setPadding(5, 0, 0, 5);
        linearLayoutMethod.setMinimumWidth(width10vw);
        final TextView MethodTV = new TextView(context);
        MethodTV.setPadding(10,0, 0, 0);
        MethodTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        MethodTV.setText("Method ");
        MethodTV.setTextSize(12);
        MethodTV.setTypeface(null, Typeface.BOLD);
        MethodTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutMethod.addView(MethodTV);
        final TextView colMethodTV = new TextView(context);
        colMethodTV.setPadding(0, 0, 0, 0);
        colMethodTV.setLayoutParams(new TableRow.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT));
        colMethodTV.setText(":");
        colMethodTV.setTextSize(14);
        colMethodTV.setTypeface(null, Typeface.BOLD);
        colMethodTV.setTextColor(context.getColor(R.color.colorTextGren));
        linearLayoutMethod.addView(colMethodTV);
        final TextView methodNmTV = new TextView(context);
        methodNmTV.setPadding(5, 0, 10, 0);
        methodNmTV.setLayoutParams(new TableRow.LayoutParams(widthCol1, ActionMenuView.LayoutParams.WRAP_CONTENT));
        methodNmTV.setText(methNm);
        methodNmTV.setTextSize(12);
        methodNmTV.setTextColor(context.getColor(R.color.colorBlack));
        linearLayoutMethod.addView(methodNmTV);
        // Hidden method id, the fifth registered view; the visible method name next to it is not
        // registered.
        final TextView methodIdTV = new TextView(context);
        methodIdTV.setPadding(5, 0, 10, 0);
        methodIdTV.setLayoutParams(new TableRow.LayoutParams(200, ActionMenuView.LayoutParams.WRAP_CONTENT));
        methodIdTV.setText(methId);
        methodIdTV.setTextSize(12);
        methodIdTV.setTextColor(context.getColor(R.color.colorBlack));
        methodIdTV.setVisibility(View.GONE);
        linearLayoutMethod.addView(methodIdTV);
        editTextListSampleGrid.add(methodIdTV);
        // Hidden description, the sixth registered view; pageValidation1 allows it to be blank.
        final TextView methodDesTV = new TextView(context);
        methodDesTV.setPadding(5, 0, 10, 0);
        methodDesTV.setLayoutParams(new TableRow.LayoutParams(200, ActionMenuView.LayoutParams.WRAP_CONTENT));
        methodDesTV.setText(desc);
        methodDesTV.setTextSize(14);
        methodDesTV.setTextColor(context.getColor(R.color.colorBlack));
        methodDesTV.setVisibility(View.GONE);
        linearLayoutMethod.addView(methodDesTV);
        editTextListSampleGrid.add(methodDesTV);
        // The unit name is hidden and kept only so the sample editor can preselect the unit
        // spinner; it is not one of the seven registered views.
        final TextView uomNmTV = new TextView(context);
        uomNmTV.setPadding(5, 0, 10, 0);
        uomNmTV.setLayoutParams(new TableRow.LayoutParams(200, ActionMenuView.LayoutParams.WRAP_CONTENT));
        uomNmTV.setText(uomNm);
        uomNmTV.setTextSize(12);
        uomNmTV.setTextColor(context.getColor(R.color.colorBlack));
        uomNmTV.setVisibility(View.GONE);
        linearLayoutMethod.addView(uomNmTV);
        // Hidden unit id, the seventh and last registered view, which closes this sample's group
        // in the flat list.
        final TextView uomIdTV = new TextView(context);
        uomIdTV.setPadding(5, 0, 10, 0);
        uomIdTV.setLayoutParams(new TableRow.LayoutParams(200, ActionMenuView.LayoutParams.WRAP_CONTENT));
        uomIdTV.setText(uomId);
        uomIdTV.setTextSize(12);
        uomIdTV.setTextColor(context.getColor(R.color.colorBlack));
        uomIdTV.setVisibility(View.GONE);
        linearLayoutMethod.addView(uomIdTV);
        editTextListSampleGrid.add(uomIdTV);
        // hidden holder of this sample's position in the parameter lists
        final TextView viewrRecNoViewTV = new TextView(context);
        viewrRecNoViewTV.setPadding(5, 0, 10, 0);
        viewrRecNoViewTV.setLayoutParams(new TableRow.LayoutParams(200, ActionMenuView.LayoutParams.WRAP_CONTENT));
        // The index is stored as text so the click listener can parse it back; it becomes the
        // indexNo that createSampleEdit uses to reach this sample's parameter lists.
        viewrRecNoViewTV.setText(String.valueOf(index));
        viewrRecNoViewTV.setTextSize(14);
        viewrRecNoViewTV.setTextColor(context.getColor(R.color.colorBlack));
        viewrRecNoViewTV.setVisibility(View.GONE);
        linearLayoutMethod.addView(viewrRecNoViewTV);
        linearLayoutSample.addView(linearLayoutSampleNo);
        linearLayoutSample.addView(linearLayoutSampleLab);
        linearLayoutSample.addView(linearLayoutQty);
        linearLayoutSample.addView(linearLayoutPkt);
        linearLayoutSample.addView(linearLayoutMethod);
        // Fresh lists for this sample. The same list objects go into both the committed and the
        // working lists, so committed and working share one list per sample until a dialog stores
        // a different one.
        final List <TextView>editPopListPhy   = new ArrayList<TextView>();
        final List <TextView>editPopListChem   = new ArrayList<TextView>();
        if(jrpa!=null) {
            for (int kk = 0; kk < jrpa.length(); kk++) {
                try {
                    JSONObject jo = jrpa.getJSONObject(kk);
                    String smpn = jo.optString("sampleNo");
                    String paraId = jo.optString("paramId");
                    String paraNm = jo.optString("paramText");
                    String paraTyp = jo.optString("paramType");
                    // Entries are rebuilt as sampleNo|paramId|paramText, the form that the
                    // parameter dialogs split and getSmpParamDtls sends. Only entries whose
                    // sampleNo matches this card are kept, and an entry whose paramType is neither
                    // P nor C is dropped.
                    String parameter = sampleNo + "|" + paraId + "|" + paraNm;
                    if (smpn.equals(sampleNo)) {
                        final TextView editPopPra = new TextView(context);
                        editPopPra.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        editPopPra.setText(parameter);
                        if (paraTyp.equals("P")) {
                            editPopListPhy.add(editPopPra);
                        }
                        if (paraTyp.equals("C")) {
                            editPopListChem.add(editPopPra);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Inserting at index keeps each list position aligned with the index stored on the card;
        // because clearAll empties these lists before every reload, positions restart at 0.
        editPhyParamList.add(index,editPopListPhy);
        editChemParamList.add(index,editPopListChem);
        editPhyParamListH.add(index,editPopListPhy);
        editChemParamListH.add(index,editPopListChem);
        // Values are read from the card's views at click time, so changes saved earlier through
        // createSampleEdit are what the next edit starts from; chkSampleRecv is fixed when the
        // card is built.
        linearLayoutSample.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final String sampleNoDt  = sampleNoDtTV.getText().toString().trim();
                final String labNmDt     = labNmDtTV.getText().toString().trim();
                final String labIdDt     = labIdTV.getText().toString().trim();
                final String qtyDt       = qtyDtTV.getText().toString().trim();
                final String pktDt       = pktDtTV.getText().toString().trim();
                final String methodNmDt  = methodNmTV.getText().toString().trim();
                final String methodIdDt  = methodIdTV.getText().toString().trim();
                final String uomNmDt     = uomNmTV.getText().toString().trim();
                final String uomIdDt     = uomIdTV.getText().toString().trim();
                final String desDt       = methodDesTV.getText().toString().trim();
                final int pos           = Integer.parseInt(viewrRecNoViewTV.getText().toString().trim());
                createSampleEdit(pos, chkSampleRecv, sampleNoDt,labIdDt,labNmDt,qtyDt,pktDt,uomIdDt, uomNmDt, methodIdDt, methodNmDt, desDt,
                        sampleNoDtTV, labIdTV, labNmDtTV, qtyDtTV, pktDtTV, methodIdTV, methodNmTV,uomIdTV, uomNmTV, methodDesTV);
            }
        });
        linearLayoutSampleGrid.addView(linearLayoutSample);
    }
    /**
     * Opens the sample editor for the sample at indexNo, prefilled from the card's current values,
     * and on a valid Save writes the new values into the card views passed in, which are the same
     * views registered in editTextListSampleGrid. Parameter edits made through phyParamLayout and
     * chemParamLayout go to the working lists and become committed only when this editor saves;
     * its Cancel and Close discard them.
     */
    public void createSampleEdit(int indexNo, String chkSampleRecv, String sampleNo, String labId, String labNm,String qty, String pkg,  String uomId, String uomNm, String methId, String methNm, String desc,
                                 TextView sampleNoT, TextView labIdT, TextView labNmT,  TextView qtyT, TextView pktT, TextView methodIdT, TextView methodNmT, TextView uomIdT, TextView uomNmT, TextView methodDesT){
        ProgressHelper.showDialog(context, "Please wait...");
        final Dialog dialogSample               = new Dialog(context);
        dialogSample.setContentView(R.layout.pop_job_register_sample);
        dialogSample.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView editAPOPSampleNo         = (TextView)  dialogSample.findViewById(R.id.editAPOPSampleNo);
        final Spinner  spinnerAPOPLab           = (Spinner)   dialogSample.findViewById(R.id.spinnerAPOPLab);
        final TextView editAPOPLab              = (TextView)  dialogSample.findViewById(R.id.editAPOPLab);
        final TextView editAPOPLabText          = (TextView)  dialogSample.findViewById(R.id.editAPOPLabText);
        final EditText editAPOPQuantity         = (EditText)  dialogSample.findViewById(R.id.editAPOPQuantity);
        final EditText editAPOPPack             = (EditText)  dialogSample.findViewById(R.id.editAPOPPack);
        final Spinner spinnerAPOPUOM            = (Spinner)   dialogSample.findViewById(R.id.spinnerAPOPUOM);
        final TextView editAPOPUOM              = (TextView)  dialogSample.findViewById(R.id.editAPOPUOM);
        final TextView editAPOPUOMText          = (TextView)  dialogSample.findViewById(R.id.editAPOPUOMText);
        final Spinner spinnerAPOPMethod         = (Spinner)   dialogSample.findViewById(R.id.spinnerAPOPMethod);
        final TextView editAPOPMethod           = (TextView)  dialogSample.findViewById(R.id.editAPOPMethod);
        final TextView editAPOPMethodText       = (TextView)  dialogSample.findViewById(R.id.editAPOPMethodText);
        final TextView editAPOPDescription      = (TextView)  dialogSample.findViewById(R.id.editAPOPDescription);
        final Button btnPopCancel               = (Button)    dialogSample.findViewById(R.id.btnPopCancel);
        final Button btnPopSave                 = (Button)    dialogSample.findViewById(R.id.btnPopSave);
        final Button btnClose                   = (Button)    dialogSample.findViewById(R.id.btnClose);
        editAPOPQuantity.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(9,3)});
        // A sample with chk 1 can be opened and viewed but not saved.
        if(chkSampleRecv.equals("1"))
            btnPopSave.setVisibility(View.GONE);
        final TextView addPhyParam              = (TextView)  dialogSample.findViewById(R.id.addPhyParam);
        final TextView addChemParam             = (TextView)  dialogSample.findViewById(R.id.addChemParam);
        // A spinner gets an adapter only when its caption list has entries; with an empty list it
        // shows nothing and its hidden id view keeps the value prefilled at the end of this
        // method.
        if(listLab.size()>0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinner_textbox, listLab);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPLab.setAdapter(adapter);
            spinnerAPOPLab.setElevation(0);
        }
        spinnerAPOPLab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long id) {
                try{
                    // The spinner position indexes resultLab directly, so the placeholder at
                    // position 0 writes an empty lab id and caption; any exception from the lookup
                    // is ignored.
                    JSONObject jsonObject = resultLab.getJSONObject(position);
                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPLab.setText(jsonObject.getString("comboId"));
                    editAPOPLabText.setText(jsonObject.getString("comboText"));
                    keyboardHide();
                }catch(Exception ex)
                {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        if(listUom.size()>0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinner_textbox, listUom);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPUOM.setAdapter(adapter);
            spinnerAPOPUOM.setElevation(0);
        }
        spinnerAPOPUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long id) {
                try{
                    // A unit choice fills the hidden id and text views that Save reads, rather
                    // than anything on the spinner itself.
                    JSONObject jsonObject = resultUom.getJSONObject(position);
                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPUOM.setText(jsonObject.getString("comboId"));
                    editAPOPUOMText.setText(jsonObject.getString("comboText"));
                    keyboardHide();
                }catch(Exception ex)
                {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        if(listMethod.size()>0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinner_textbox, listMethod);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAPOPMethod.setAdapter(adapter);
            spinnerAPOPMethod.setElevation(0);
        }
        spinnerAPOPMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long id) {
                try{
                    JSONObject jsonObject = resultMethod.getJSONObject(position);
                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxsys);
                    editAPOPMethod.setText(jsonObject.getString("comboId"));
                    editAPOPMethodText.setText(jsonObject.getString("comboText"));
                    keyboardHide();
                }catch(Exception ex)
                {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Typing switches a field from the red validation background back to the mandatory one;
        // the description switches to the plain textbox because it is optional.
        editAPOPQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPQuantity.setBackgroundResource(R.drawable.textboxman);
                editAPOPQuantity.setPadding(10,10,10,10);

            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        editAPOPPack.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPPack.setBackgroundResource(R.drawable.textboxman);
                editAPOPPack.setPadding(10,10,10,10);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        editAPOPDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editAPOPDescription.setBackgroundResource(R.drawable.textbox);
                editAPOPDescription.setPadding(10,10,10,10);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // The sample number is taken from the editor and passed with indexNo, so new parameter
        // entries carry this sample's number and land in this sample's working list.
        addPhyParam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String sampleNo = editAPOPSampleNo.getText().toString().trim();
                phyParamLayout(indexNo, sampleNo);
            }
        });
        addChemParam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String sampleNo = editAPOPSampleNo.getText().toString().trim();
                chemParamLayout(indexNo, sampleNo);
            }
        });
        // Cancel puts the committed lists back into the working lists at indexNo, discarding
        // whatever the parameter dialogs stored since this editor opened.
        btnPopCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamList.get(indexNo));
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamList.get(indexNo));
                dialogSample.dismiss();
            }
        });
        // Close resets the working lists exactly as Cancel does.
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo,editPhyParamList.get(indexNo));
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo,editChemParamList.get(indexNo));
                dialogSample.dismiss();
            }
        });
        // Save first marks every empty required field red, then reports only the first problem in
        // the order lab, quantity, packets, method, unit, description over 200 characters and
        // missing parameters. Only when all pass does it write the values to the card's views and
        // copy the working parameter lists into the committed ones at indexNo.
        btnPopSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String labId    = editAPOPLab.getText().toString().trim();
                final String labNm    = editAPOPLabText.getText().toString().trim();
                final String qry      = editAPOPQuantity.getText().toString().trim();
                final String pkt      = editAPOPPack.getText().toString().trim();
                final String methodId = editAPOPMethod.getText().toString().trim();
                final String mrthodNm = editAPOPMethodText.getText().toString().trim();
                final String uomId    = editAPOPUOM.getText().toString().trim();
                final String uomNm    = editAPOPUOMText.getText().toString().trim();
                final String desc     = editAPOPDescription.getText().toString().trim();
                boolean noParam       = false;
                // noParam is true only when both working lists for this sample are empty; one
                // physical or one chemical entry is enough to pass.
                if(editPhyParamListH.get(indexNo).size()==0 && editChemParamListH.get(indexNo).size()==0)
                    noParam = true;
                if(labId.equals("") || labId==null)
                {
                    spinnerAPOPLab.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPLab.setPadding(0,10,10,10);
                }
                if(qry.equals("") || qry==null)
                {
                    editAPOPQuantity.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPQuantity.setPadding(10,10,10,10);
                }
                if(pkt.equals("") || pkt==null)
                {
                    editAPOPPack.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPPack.setPadding(10,10,10,10);
                }
                if(methodId.equals("") || methodId==null)
                {
                    spinnerAPOPMethod.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPMethod.setPadding(0,10,10,10);
                }
                if(uomId.equals("") || uomId==null)
                {
                    spinnerAPOPUOM.setBackgroundResource(R.drawable.textboxvalid);
                    spinnerAPOPUOM.setPadding(0,10,10,10);
                }
                // The description is optional, but over 200 characters after trimming fails;
                // exactly 200 passes.
                if(desc.length() > 200)
                {
                    editAPOPDescription.setBackgroundResource(R.drawable.textboxvalid);
                    editAPOPDescription.setPadding(10,10,10,10);
                }
                if(!labId.equals("") && labId!=null)
                {
                    if(!qry.equals("") && qry!=null)
                    {
                        if(!pkt.equals("") && pkt!=null)
                        {
                            if(!methodId.equals("") && methodId!=null)
                            {
                                if(!uomId.equals("") && uomId!=null)
                                {
                                    String message = "";
                                    if(desc.length()>200)
                                    {
                                        message = "Please enter description within 200 character";
                                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                                    }else if(noParam){

                                        message = "Please add minimum one parameter";
                                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                                    }else
                                    {
                                        labIdT.setText(labId);
                                        labNmT.setText(labNm);
                                        qtyT.setText(qry);
                                        pktT.setText(pkt);
                                        methodIdT.setText(methodId);
                                        methodNmT.setText(mrthodNm);
                                        uomIdT.setText(uomId);
                                        uomNmT.setText(uomNm);
                                        methodDesT.setText(desc);
                                        dialogSample.dismiss();
                                        // The committed entry is replaced by the working list
                                        // object itself, so after this save both lists hold the
                                        // same object for this sample.
                                        editPhyParamList.remove(indexNo);
                                        editPhyParamList.add(indexNo,editPhyParamListH.get(indexNo));
                                        editChemParamList.remove(indexNo);
                                        editChemParamList.add(indexNo,editChemParamListH.get(indexNo));
                                    }
                                }else{
                                    String message = "Please select uom";
                                    Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                                }
                            }else{
                                String message = "Please select method";
                                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                            }
                        }else{
                            String message = "Please enter no of packet";
                            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                        }
                    }else{
                        String message = "Please enter quantity";
                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                    }
                }else{
                    String message = "Please select lab";
                    Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each spinner is preselected by finding the card's displayed name in its caption list,
        // which is why captions were trimmed when those lists were built. The hidden id and text
        // views are also set directly to the card's values, so Save sees them even before the user
        // touches a spinner.
        editAPOPSampleNo.setText(sampleNo);
        editAPOPQuantity.setText(qty);
        editAPOPPack.setText(pkg);
        editAPOPDescription.setText(desc);
        spinnerAPOPLab.setSelection(listLab.indexOf(labNm.trim()));
        editAPOPLab.setText(labId);
        editAPOPLabText.setText(labNm);
        spinnerAPOPUOM.setSelection(listUom.indexOf(uomNm.trim()));
        editAPOPUOM.setText(uomId);
        editAPOPUOMText.setText(uomNm);
        spinnerAPOPMethod.setSelection(listMethod.indexOf(methNm.trim()));
        editAPOPMethod.setText(methId);
        editAPOPMethodText.setText(methNm);
        dialogSample.show();
        // The overlay shown at the start is dismissed only after the editor is on screen.
        ProgressHelper.dismissDialog();

    }
    /**
     * Edits one sample's physical parameters in a dialog. The table is rebuilt by re-adding each
     * working entry through addTableLayoutParam, which creates new TextViews in the dialog's own
     * editPopListPhy, so the working list at indexNo is untouched until Save or Cancel stores this
     * new list there; Close stores nothing.
     */
    private void phyParamLayout(int indexNo, String sampleNo)
    {
        ProgressHelper.showDialog(context, "Please wait...");
        final Dialog dialogParam            = new Dialog(context);
        dialogParam.setContentView(R.layout.pop_job_register_add_phy_param);
        dialogParam.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TableLayout tblParamter    = (TableLayout) dialogParam.findViewById(R.id.tblParamter);
        final Spinner  spinnerPopParam   = (Spinner)   dialogParam.findViewById(R.id.spinnerPopParam);
        final TextView editPopParam      = (TextView)  dialogParam.findViewById(R.id.editPopParam);
        final TextView editPopParamText  = (TextView)  dialogParam.findViewById(R.id.editPopParamText);
        final Button btnPopAdd           = (Button)    dialogParam.findViewById(R.id.btnPopAdd);
        final Button btnPopCancel        = (Button)    dialogParam.findViewById(R.id.btnPopCancel);
        final Button btnPopSave          = (Button)    dialogParam.findViewById(R.id.btnPopSave);
        final Button btnClose            = (Button)    dialogParam.findViewById(R.id.btnClose);
        final List <TextView>editPopListPhy           = new ArrayList<TextView>();
        if(listPhyParam.size()>0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinner_textbox, listPhyParam);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPopParam.setAdapter(adapter);
            spinnerPopParam.setElevation(0);
        }
        spinnerPopParam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long id) {
                try{
                    JSONObject jsonObject = resultPhyParam.getJSONObject(position);
                    spinnerPopParam.setBackgroundResource(R.drawable.textboxsys);
                    editPopParam.setText(jsonObject.getString("comboId"));
                    editPopParamText.setText(jsonObject.getString("comboText"));
                    keyboardHide();
                }catch(Exception ex)
                {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        btnPopAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String paraMaseterId  = editPopParam.getText().toString().trim();
                final String paraMaseterVal = editPopParamText.getText().toString().trim();
                boolean phyDpValid = false;

                // Duplicate check by parameter id, field 1 of each entry: with entries
                // S1|12|Colour and S1|15|Odour in the table, choosing id 15 shows the already
                // added message instead of a second row.
                for (TextView phyParam : editPopListPhy) {
                    String phyDp   = (phyParam.getText().toString().trim());
                    final String parameter[] = phyDp.split("\\|");
                    final String paramId   = parameter[1];
                    if (paraMaseterId.equals(paramId)) {
                        phyDpValid = true;
                    }
                }
                // An empty id means the placeholder is selected or nothing has been chosen yet.
                if(paraMaseterId.equals("")) {
                    final String message             = "Please select parameter";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }else if(phyDpValid){
                    final String message                = "This parameter is already added";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }else {
                    addTableLayoutParam(tblParamter, editPopListPhy, sampleNo, paraMaseterId, paraMaseterVal);
                }
            }
        });
        btnPopSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Save refuses an empty table, so it cannot store a sample with no physical
                // parameters; Cancel below stores the list even when it is empty.
                if(editPopListPhy.size()>0) {
                    editPhyParamListH.remove(indexNo);
                    editPhyParamListH.add(indexNo, editPopListPhy);
                    dialogParam.dismiss();
                }else{
                    final String message                = "Please add parameter";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel stores the dialog's current list as the working list, including any rows added or
        // deleted in this dialog.
        btnPopCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editPhyParamListH.remove(indexNo);
                editPhyParamListH.add(indexNo, editPopListPhy);
                dialogParam.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogParam.dismiss();
            }
        });
        // Rebuilding from the working list means each opening shows the state last stored by a
        // parameter dialog, even when the sample editor has not saved it yet.
        for (TextView phyParam : editPhyParamListH.get(indexNo)) {
            String phyDp   = (phyParam.getText().toString().trim());
            final String parameter[] = phyDp.split("\\|");
            final String phySampleNo      = parameter[0];
            final String phyParaMasterId = parameter[1];
            final String phyParaPhyText = parameter[2];
            addTableLayoutParam(tblParamter, editPopListPhy, phySampleNo, phyParaMasterId, phyParaPhyText);
        }
        ProgressHelper.dismissDialog();
        dialogParam.show();
    }
    /**
     * Chemical counterpart of phyParamLayout. Here Cancel and Close both store the dialog's list
     * as the working list at indexNo, while Save refuses an empty table.
     */
    private void chemParamLayout(int indexNo, String sampleNo)
    {
        ProgressHelper.showDialog(context, "Please wait...");
        final Dialog dialogParam            = new Dialog(context);
        dialogParam.setContentView(R.layout.pop_job_register_add_chem_param);
        dialogParam.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TableLayout tblParamter    = (TableLayout) dialogParam.findViewById(R.id.tblParamter);
        final Spinner  spinnerPopParam   = (Spinner)   dialogParam.findViewById(R.id.spinnerPopParam);
        final TextView editPopParam      = (TextView)  dialogParam.findViewById(R.id.editPopParam);
        final TextView editPopParamText  = (TextView)  dialogParam.findViewById(R.id.editPopParamText);
        final Button btnPopAdd           = (Button)    dialogParam.findViewById(R.id.btnPopAdd);
        final Button btnPopCancel        = (Button)    dialogParam.findViewById(R.id.btnPopCancel);
        final Button btnPopSave          = (Button)    dialogParam.findViewById(R.id.btnPopSave);
        final Button btnClose            = (Button)    dialogParam.findViewById(R.id.btnClose);
        final List <TextView>editPopListChem           = new ArrayList<TextView>();
        if(listChemParam.size()>0)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.spinner_textbox, listChemParam);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPopParam.setAdapter(adapter);
            spinnerPopParam.setElevation(0);
        }
        spinnerPopParam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View arg1, int position, long id) {
                try{
                    JSONObject jsonObject = resultChemParam.getJSONObject(position);
                    spinnerPopParam.setBackgroundResource(R.drawable.textboxsys);
                    editPopParam.setText(jsonObject.getString("comboId"));
                    editPopParamText.setText(jsonObject.getString("comboText"));
                    keyboardHide();
                }catch(Exception ex)
                {

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        btnPopAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String paraMaseterId  = editPopParam.getText().toString().trim();
                final String paraMaseterVal = editPopParamText.getText().toString().trim();
                boolean chemDpValid = false;
                // Same duplicate check by parameter id as for physical parameters.
                for (TextView chemParam : editPopListChem) {
                    String chemDp   = (chemParam.getText().toString().trim());
                    final String parameter[] = chemDp.split("\\|");
                    final String paramId   = parameter[1];
                    if (paraMaseterId.equals(paramId)) {
                        chemDpValid = true;
                    }
                }
                if(paraMaseterId.equals("")) {
                    final String message             = "Please select parameter";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }else if(chemDpValid){
                    final String message                = "This parameter is already added";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }else {
                    addTableLayoutParam(tblParamter, editPopListChem, sampleNo, paraMaseterId, paraMaseterVal);
                }
            }
        });
        btnPopCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo, editPopListChem);
                dialogParam.dismiss();
                dialogParam.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editChemParamListH.remove(indexNo);
                editChemParamListH.add(indexNo, editPopListChem);
                dialogParam.dismiss();
                dialogParam.dismiss();
            }
        });
        btnPopSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(editPopListChem.size()>0) {
                    editChemParamListH.remove(indexNo);
                    editChemParamListH.add(indexNo, editPopListChem);
                    dialogParam.dismiss();
                }else{
                    final String message                = "Please add parameter";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The table is rebuilt from the working chemical list, creating fresh entry views in
        // editPopListChem.
        for (TextView chemParam : editChemParamListH.get(indexNo)) {
            String chemDp   = (chemParam.getText().toString().trim());
            final String parameter[] = chemDp.split("\\|");
            final String chemSampleNo      = parameter[0];
            final String chemParaMasterId = parameter[1];
            final String chemParaChemText = parameter[2];
            addTableLayoutParam(tblParamter, editPopListChem, chemSampleNo, chemParaMasterId, chemParaChemText);
        }
        ProgressHelper.dismissDialog();
        dialogParam.show();
    }
    /**
     * Adds one table row for a parameter and appends its hidden entry TextView to editList. The
     * delete button removes both the row and that same TextView, so editList always matches the
     * rows shown. Widths come from the screen width in pixels: the row is 30 px narrower than the
     * screen, the name column 215 px narrower, and a spacer 75 px narrower follows the delete
     * button.
     */
    public void addTableLayoutParam(final TableLayout tableLayoutParam, final List<TextView> editList, String sampleNo, final String paramId, final String paramText) {
        float dpWidth               = this.context.getResources().getDisplayMetrics().widthPixels;
        int widthFull               = Math.round(dpWidth);
        int width10                 = 75;
        int width10vw               = widthFull - width10;
        TableRow tableRowMain           = new TableRow(context);
        tableRowMain.setPadding(10,10,0,10);
        tableRowMain.setBackgroundResource(R.drawable.table_border);
        tableRowMain.setLayoutParams(new TableLayout.LayoutParams(widthFull-30, TableRow.LayoutParams.WRAP_CONTENT));
        // hidden holder of "sampleNo|paramId|paramText"
        final TextView editTVPara = new TextView(context);
        editTVPara.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        editTVPara.setText(paramText);
        editTVPara.setTextSize(14);
        editTVPara.setPadding(0,10,0,10);
        editTVPara.setText(sampleNo+"|"+paramId+"|"+paramText);
        editTVPara.setVisibility(View.GONE);
        tableRowMain.addView(editTVPara);
        editList.add(editTVPara);
        final TextView editTVMethod = new TextView(context);
        editTVMethod.setLayoutParams(new TableRow.LayoutParams(widthFull-215, TableRow.LayoutParams.WRAP_CONTENT));
        editTVMethod.setText(paramText);
        editTVMethod.setTextSize(16);
        tableRowMain.addView(editTVMethod);
        final Button deleteBtn = new Button(context);
        deleteBtn.setLayoutParams(new TableRow.LayoutParams(80, 75));
        deleteBtn.setBackgroundResource(R.drawable.deleteicon);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is found through the button's parent, and the entry is removed by
                // reference, so two entries with equal text are never mixed up.
                final TableRow row = (TableRow) v.getParent();
                tableLayoutParam.removeView(row);
                editList.remove(editTVPara);
            }
        });
        tableRowMain.addView(deleteBtn);
        final TextView flowTV = new TextView(context);
        flowTV.setLayoutParams(new TableRow.LayoutParams(width10vw, TableRow.LayoutParams.WRAP_CONTENT));
        flowTV.setText("  ");
        flowTV.setTextSize(16);
        flowTV.setTextColor(context.getColor(R.color.colorWhite));
        tableRowMain.addView(flowTV);
        tableLayoutParam.addView(tableRowMain);
    }
    /**
     * Checks the whole job before saving and returns 0 when it passes, or 1 after a toast naming
     * the first failure in the order memo date, commodity, number of samples, sample details and
     * parameters for every sample. Sample data is read back from the registered views and
     * parameters only from the committed lists, so changes not yet saved in a sample editor do not
     * count.
     */
    public int pageValidation1() {
        final String lotDt       = textViewDt.getText().toString().trim();
        final String commodity   = textViewCommodity.getText().toString().trim();
        final String noOfSample  = editTextNoOfSmp.getText().toString().trim();
        int error                = 0;
        boolean smpInvalid       = false;
        boolean phyParamValid    = false;
        boolean chemParamValid   = false;
        int compCounter1         = 0;
        final List<String> editSample          = new ArrayList();
        // editTextListSampleGrid holds seven TextViews per sample
        for (TextView tv : editTextListSampleGrid) {
            final String tvArr = tv.getText().toString().trim();
            compCounter1++;
            if (compCounter1 == 1) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                } else {
                    editSample.add(tvArr);
                }
            }
            if (compCounter1 == 2) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                }
            }
            if (compCounter1 == 3) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                }
            }
            if (compCounter1 == 4) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                }
            }
            if (compCounter1 == 5) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                }
            }
            if (compCounter1 == 7) {
                if (tvArr.equals("") || tvArr == null) {
                    smpInvalid = true;
                }
                compCounter1 = 0;
            }
        }
        // Every sample number found in a physical entry is removed from editSample. The flag is
        // not reset, so after the first match removal is tried for each later entry, which changes
        // nothing when that number is already gone. Example: samples S1 and S2, where S1 has a
        // physical entry and S2 only chemical ones, leave S2 after this loop and nothing after the
        // chemical loop, so the check passes.
        for (List<TextView> TVlist : editPhyParamList) {
            for (TextView phyParam : TVlist) {
                String phy      = (phyParam.getText().toString().trim());
                String prts1[]  = phy.split("\\|");
                String sampleNo = prts1[0];
                if (editSample.size() > 0) {
                    for (String array : editSample) {
                        if (sampleNo.equals(array))
                            phyParamValid = true;
                    }
                    if(phyParamValid)
                    {
                        editSample.remove(sampleNo);
                    }
                }
            }
        }
        if(editSample.size()>0) {
            for (List<TextView> TVlist : editChemParamList) {
                for (TextView chemParam : TVlist) {
                    String chem     = (chemParam.getText().toString().trim());
                    String prts1[]  = chem.split("\\|");
                    String sampleNo = prts1[0];
                    if (editSample.size() > 0) {

                        for (String array : editSample) {
                            if (sampleNo.equals(array))
                                chemParamValid = true;
                        }
                        if(chemParamValid)
                        {
                            editSample.remove(sampleNo);
                        }
                    }
                }
            }
        }
        // Empty fields are marked red before a message is chosen; the number of samples also fails
        // when it is exactly 0.
        if(lotDt.equals("") || lotDt==null) {
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0,10,10,10);
        }
        if(noOfSample.equals("") || noOfSample==null || noOfSample.equals("0")) {
            editTextNoOfSmp.setBackgroundResource(R.drawable.textboxvalid);
            editTextNoOfSmp.setPadding(0,10,10,10);
        }
        if(lotDt.equals("") || lotDt==null) {
            textViewDt.setBackgroundResource(R.drawable.textboxvalid);
            textViewDt.setPadding(0,10,10,10);
        }
        if(lotDt.equals("") || lotDt==null) {
            String message = "Please select memo date";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            error = 1;
        }else if(commodity.equals("") || commodity==null) {
            String message = "Please select commodity";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            error = 1;
        }else if(noOfSample.equals("") || noOfSample==null || noOfSample.equals("0")) {
            String message = "Please enter no of sample";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            error = 1;
        }else if(smpInvalid) {
            String message = "Please fill up all sample details";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            error = 1;
        }else{
            if(editSample.size()>0) {
                String message = "Please add parameter for all samples";
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                error = 1;
            }
        }
        return error;
    }
    /**
     * Posts the job after pageValidation1 returns 0. The lot id and code come from the list row's
     * views, not from the dialog, and the grid and parameter JSON strings are built on the UI
     * thread before the request thread starts, so the request carries the values as they stood at
     * the click. The reply is a bare code: 0 saved, 1 failed, 200 session expired, anything else
     * an error.
     */
    public void submitJobRegister(final Dialog dialog)
    {
        if(pageValidation1()==0) {
            final String jobId        = textViewLotId.getText().toString();
            final String jobCode      = textViewLotNo.getText().toString();
            final String jobDt        = textViewDt.getText().toString().trim();
            // The commId parameter is the commodity id kept in the commodity text view's tag.
            final String commodity    = String.valueOf(textViewCommodity.getTag());
            final String smpStDt      = textViewSmpStDt.getText().toString().trim();
            final String smpEndDt     = textViewSmpEnDt.getText().toString().trim();
            final String prepStDt     = textViewPrepStDt.getText().toString().trim();
            final String prepEnDt     = textViewPrepEnDt.getText().toString().trim();
            final String qty          = editTextQty.getText().toString().trim();
            final String smpSize      = editTextSmpSize.getText().toString().trim();
            final String source       = editTextSource.getText().toString().trim();
            final String challan      = editTextChallan.getText().toString().trim();
            final String remark       = editTextRemark.getText().toString().trim();
            final String noOfSample   = editTextNoOfSmp.getText().toString().trim();
            final String sampleGrid   = getSmpDespDtls();
            final String sampleParam  = getSmpParamDtls();
            // The overlay is dismissed by both the success and the error listener.
            ProgressHelper.showDialog(context, "Saving Data...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jobRegList = getGSetIp + "lop/jobRegisterAction.htm?action=saveJobRegisterMobile";
                        final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                        final String token = SharedPrefManager.getInstance(context).getUserToken();
                        final String defaultOffice = SharedPrefManager.getInstance(context).getAccessOffice();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, jobRegList,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ProgressHelper.dismissDialog();
                                        try {
                                            if (response.equals("0")) {
                                                // On success the dialog's fields and lists are
                                                // cleared before it is dismissed, and a
                                                // non-cancelable message box confirms the update.
                                                clearAll();
                                                dialog.dismiss();
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                txtMsg.setText("Data update Successfully...");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            } else if (response.equals("1")) {
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Sorry..Try Again..");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            } else if (response.equals("200")) {
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Your session has expired!");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            } else {
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("!Error occured");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            }
                                        } catch (Exception e) {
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
                                params.put("defaultUser", defaultUser);
                                params.put("token", token);
                                params.put("defaultOffice", defaultOffice);
                                // This request always sends reMemo as 0.
                                params.put("reMemo", "0");
                                params.put("lotId", jobId);
                                params.put("lotCode",            jobCode);
                                params.put("lotDt",              jobDt);
                                params.put("commId",             commodity);
                                params.put("sampStDt",           smpStDt);
                                params.put("sampEnDt",           smpEndDt);
                                params.put("prepStDt",           prepStDt);
                                params.put("prepEnDt",           prepEnDt);
                                params.put("quantity",           qty);
                                params.put("samplingSize",       smpSize);
                                params.put("source",             source);
                                params.put("challanNo",          challan);
                                params.put("remarks",            remark);
                                params.put("noSamples",          noOfSample);
                                params.put("smpDespDtls",        sampleGrid);
                                params.put("smpParamDtls",       sampleParam);
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                    } catch (Exception e) {

                    }
                }});//Multi-threading
            thread.start();
        }
    }
    /**
     * Serialises the sample grid into a JSON array string of string values. Example: views holding
     * S1, 4, 2.5, 3, 9, an empty description and 6 become sampleNo S1, labId 4, qty 2.5, noPack 3,
     * methId 9, desc empty, uomId 6. An object is appended only at the seventh view, so an
     * incomplete trailing group would not be sent.
     */
    public String getSmpDespDtls()
    {
        JSONArray jsonArr = new JSONArray();

        JSONObject jsonObj   = null;
        int counter = 0;
        // every seven TextViews of the grid list make one sample object
        for(TextView tv: editTextListSampleGrid) {
            counter++;
            try {
                final String tvArray    = tv.getText().toString().trim();

                if(counter==1) {
                    jsonObj = new JSONObject();
                    jsonObj.put("sampleNo",    tvArray);
                }
                if(counter==2)
                    jsonObj.put("labId",    tvArray);
                if(counter==3)
                    jsonObj.put("qty",    tvArray);
                if(counter==4)
                    jsonObj.put("noPack",    tvArray);
                if(counter==5)
                    jsonObj.put("methId",    tvArray);
                if(counter==6)
                    jsonObj.put("desc",    tvArray);
                if(counter==7) {
                    counter = 0;
                    jsonObj.put("uomId", tvArray);
                    jsonArr.put(jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArr.toString();
    }
    /**
     * Flattens the committed parameter lists into one JSON array string, every physical entry
     * first and then every chemical one. Each entry's text is split on the pipe into sample number
     * and parameter id and gets paramType P or C; the parameter name in field 2 is not sent.
     * S1|12|Colour in a physical list becomes sampleNo S1, paramId 12, paramType P.
     */
    public String getSmpParamDtls()
    {
        JSONArray jsonArr = new JSONArray();
        JSONObject jsonObj   = null;

        for(List<TextView> TVlist: editPhyParamList){
            for(TextView phyParam: TVlist){
                try {
                    final String phyStr[] = (phyParam.getText().toString().trim()).split("\\|");
                    jsonObj = new JSONObject();
                    jsonObj.put("sampleNo",   phyStr[0]);
                    jsonObj.put("paramId",   phyStr[1]);
                    jsonObj.put("paramType",   "P");
                    jsonArr.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for(List<TextView> TVlist: editChemParamList){
            for(TextView chemParam: TVlist){
                try {
                    final String chemStr[] = (chemParam.getText().toString().trim()).split("\\|");
                    jsonObj = new JSONObject();
                    jsonObj.put("sampleNo",   chemStr[0]);
                    jsonObj.put("paramId",   chemStr[1]);
                    jsonObj.put("paramType",   "C");
                    jsonArr.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArr.toString();
    }
    /**
     * Asks the server to mark the row's lot inactive with activeStatus I, but only when the lot id
     * is non-empty and not 0. The reply codes mean the same as for save, and only success clears
     * and closes the dialog.
     */
    public void cancelJobRegister(final Dialog dialog)
    {
        final String lotId = textViewLotId.getText().toString();
        if(!lotId.equals("") && lotId!=null && !lotId.equals("0")) {
            ProgressHelper.showDialog(context, "Cancel job...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String jobRegList = getGSetIp + "lop/jobRegisterAction.htm?action=cancelJobRegister";
                        final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                        final String token = SharedPrefManager.getInstance(context).getUserToken();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, jobRegList,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            ProgressHelper.dismissDialog();
                                            if(response.equals("0")){
                                                clearAll();
                                                dialog.dismiss();
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                txtMsg.setText("Job Cancel Successfully...");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            }else if(response.equals("1")){
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Sorry..Try Again..");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            }else if(response.equals("200")){
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("Your session has expired!");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            }else{
                                                final Dialog dialogResult = new Dialog(context);
                                                dialogResult.setContentView(R.layout.message_box);
                                                dialogResult.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                dialogResult.setCancelable(false);
                                                final Button btnOk = (Button) dialogResult.findViewById(R.id.btnOk);
                                                final TextView txtMsg = (TextView) dialogResult.findViewById(R.id.txtMsg);
                                                final TextView txtValShow = (TextView) dialogResult.findViewById(R.id.txtValShow);
                                                txtMsg.setText("!Error occured");
                                                txtValShow.setText("");
                                                btnOk.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialogResult.dismiss();
                                                    }
                                                });
                                                dialogResult.show();
                                            }
                                        }catch(Exception e)
                                        {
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
                                params.put("defaultUser", defaultUser);
                                params.put("token", token);
                                params.put("lotId",      lotId);
                                params.put("activeStatus",      "I");
                                return params;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                    } catch (Exception e) {

                    }
                }
            });//Multi-threading
            thread.start();
        }
    }
    /**
     * Empties the dialog's job fields, removes every sample card and clears the grid list and all
     * four parameter lists together, because card indexes and list positions must stay aligned. It
     * runs before each job load and after a successful save or cancel.
     */
    private void clearAll(){
        textViewDt.setText("");
        textViewCommodity.setText("");
        textViewSmpStDt.setText("");
        textViewSmpEnDt.setText("");
        textViewPrepStDt.setText("");
        textViewPrepEnDt.setText("");
        editTextQty.setText("");
        editTextSmpSize.setText("");
        editTextSource.setText("");
        editTextRemark.setText("");
        editTextChallan.setText("");
        editTextNoOfSmp.setText("");
        linearLayoutSampleGrid.removeAllViews();
        linearLayoutSampleAllParam.setVisibility(View.GONE);
        editTextListSampleGrid.clear();
        editPhyParamList.clear();
        editPhyParamListH.clear();
        editChemParamList.clear();
        editChemParamListH.clear();
    }
    /**
     * Builds the label report URL for the lot and downloads it on a new thread, because
     * HttpURLConnection may not run on the main thread. The millisecond timestamp gives each
     * download its own file name, and the returned File is not used here.
     */
    void downloadAndOpenPDF(String lotId) {
        String download_file_url =getGSetIp+"lop/printReport.htm?action=getPDFReport&reportType=lopLabel&lotId="+lotId;
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                String name = "LOP_"+System.currentTimeMillis()+".pdf";
                File pdfFile = null;
                pdfFile = downloadFile(download_file_url, name);
            }});
        thread.start();
    }
    /**
     * Writes the response into Downloads/LOP on shared storage and then asks for a PDF viewer
     * through a FileProvider uri. The authority must be the package name plus ".provider". An error
     * shows a toast, and the return value is null when the file was never created.
     */
    File downloadFile(String dwnload_file_path, String fileName) {
        File file = null;
        try {
            URL url = new URL(dwnload_file_path);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            //Creating the download directory


            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS),  "LOP");

            // mkdirs creates Downloads/LOP and any missing parents; if it fails, opening the
            // output stream throws FileNotFoundException, an IOException, and the user sees the
            // retry toast.
            if(!folder.exists()){
                folder.mkdirs();
            }
            file = new File(folder, fileName);
            // try-with-resources closes both streams and the finally disconnects, whether or not
            // the copy succeeds. For an HTTP error status getInputStream throws an IOException,
            // which reaches the catch below after the empty file has already been created.
            try (FileOutputStream fileOutput = new FileOutputStream(file);
                 InputStream inputStream = urlConnection.getInputStream()) {
                totalsize = urlConnection.getContentLength();
                // Reads up to 1 MB per call and writes exactly the bytes read; the loop ends when
                // read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 1024];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // per is a percentage of the declared length: 512 KB written of a 2 MB
                    // response gives 25.
                    per = ((float) downloadedSize / totalsize) * 100;
                }
            } finally {
                urlConnection.disconnect();
            }
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", file);
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                // setFlags comes first because it replaces all flags, then addFlags adds the read
                // grant so the viewer can open the content uri.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no installed app can show a PDF, startActivity throws
                // ActivityNotFoundException, which is caught and nothing is shown.
                context.startActivity(intent);
            } catch(ActivityNotFoundException e)
            {

            }

        } catch (final MalformedURLException e) {

            e.getMessage();
            // The toast is posted to the row's view because this method runs on the download
            // thread, and a Toast has to be created on the UI thread.
            viewMaster.post(() -> Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show());

        } catch (final IOException e) {

            e.getMessage();
            viewMaster.post(() -> Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show());

        } catch (final Exception e) {
            e.getMessage();
            viewMaster.post(() -> Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show());
        }
        return file;
    }
}
