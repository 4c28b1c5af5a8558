/*
 * Shows one lab-sample row in a RecyclerView and, when the row is tapped, opens a full-screen
 * approval dialog for that row's process id and label number. Opening the dialog binds its widgets
 * into holder fields and then loads lookup lists and the sample details through chained POST
 * requests, which fill the form and build the chemical and physical parameter tables. The
 * parameter entries live in paramListDtlsHold: the tables read it, the per-parameter edit popup
 * rewrites it, and the save step sends it as one JSON string together with the form's hidden id
 * fields. Widgets, lookup lists and parameter state are holder fields that each new dialog
 * rebinds, resets or replaces. A permission string read in the constructor decides whether Save is
 * offered.
 */
package com.draridex.msklop.view.labViewHolder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.draridex.msklop.utils.RequestHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance binds one row's text views and, on a tap, builds a new approval dialog whose
 * widgets and working data are kept in this holder's own fields.
 */
public class LabSampleTProcesAnlysSearchViewApprvHolder extends RecyclerView.ViewHolder {
    LinearLayout linearLayoutMain,linearLayoutPublish;
    TableRow tableRowMain;

    /**
     * Both click handlers read txtProcesId and txtLabelNo back at tap time, so whatever text these
     * two hold when the user taps is what the dialog requests; the other views are not read by
     * this class.
     */
    public TextView txtLotNo,txtSampleNo,txtLabelNo, txtProcesId,txtReceiveDt,txtStatus,txtPublishBy;


    /**
     * Context of the row view, reused for preferences, the request queue, adapters, popups and
     * toasts; the main dialog is built from itemView's context, which is the same view.
     */
    Context context;
    /**
     * Permission flags parsed in the constructor. Only edit is read afterwards: a value of 0 hides
     * the main Save button, both when the dialog is built and again after the details arrive.
     */
    int view,add,edit,del;

    //dlg
    TextView editSampleNo,editCommGrp,editComm,editDespatchDt,editQty,editSampleQty,editRecognition,editAccreditation,editIsComposite,editMemoCode,editMemoDt;
    /**
     * Dialog widgets, rebound by initialization each time a dialog opens, so later callbacks and
     * the submit step act on the most recently opened dialog.
     */
    EditText editRecognitionNo,editAccreditationNo,editProcessId,editLabel,editProcessDt,editPublishBy,editPublishDate;
    /**
     * Each spinner's listener writes the comboId of the picked entry into a companion text field
     * (editRecognition, editAccreditation, editIsComposite); the submit step reads those text
     * fields, not the spinners.
     */
    Spinner spinnerRecognition,spinnerAccreditation,spinnerIsComposite;
    /**
     * btnSave and btnSCancel get their listeners in onClick(Dialog), which has to run after
     * initialization has bound them.
     */
    Button btnSave,btnSCancel,btnSolAdd;
    /**
     * Collapsible sections and the footer; initialization hides all four, the arrow text views
     * toggle the chemical and physical sections, and the footer becomes visible only when the
     * details report a retest of Y.
     */
    LinearLayout linearLayoutChemical, linearLayoutPhysical, linearLayoutSolution,linearLayoutFooter;
    TextView textChemicalArrow, textPhysicalArrow, textSolutionArrow;
    /**
     * Tables that chemistParamTable and physicalParamTable append rows to; they start empty
     * because each dialog inflates its own layout.
     */
    TableLayout tblChemicalParamList, tblPhysicalParamList, tblSolutionParamList;

    /**
     * Display labels for the recognition spinner and for the fixed Yes/No composite spinner,
     * filled in response order.
     */
    private ArrayList<String> listRecognition,listIsCmposite;
    /**
     * Ids parallel to listRecognition: index i of both lists comes from the same response element,
     * so indexOf on an id gives the spinner position to select.
     */
    private ArrayList<String> listRecognitionID;
    /**
     * The raw recognition response. The spinner listener fetches the element at the selected
     * position from it, which works because the adapter list was built from this array in the same
     * order.
     */
    private JSONArray resultRecognition;

    /**
     * Accreditation labels and ids follow the same parallel-index rule as the recognition lists.
     */
    private ArrayList<String> listAccreditation;
    private ArrayList<String> listAccreditationID;
    /**
     * Raw accreditation response, indexed by spinner position in the accreditation listener.
     */
    private JSONArray resultAccreditation;

    /**
     * Built from a constant in initialization, not fetched; index 0 is N and index 1 is Y, which
     * the details response relies on when it selects a position.
     */
    private JSONArray resultIsComposite;

    /**
     * UOM lookup, fetched in the chain but used only by the parameter edit popup, where listUomID
     * maps a stored uomId to a spinner position and resultUom maps a position back to its comboId.
     */
    private ArrayList<String> listUom;
    private ArrayList<String> listUomID;
    private JSONArray resultUom;

    /**
     * Test-method lookup, used the same way as the UOM lists inside the parameter edit popup.
     */
    private ArrayList<String> listMethod;
    private ArrayList<String> listMethodID;
    private JSONArray resultMethod;

    //param aray list
    JSONArray paramListDtlsHold,chemistListDtlsHold,instrumentListDtlsHold;
    /**
     * Label id of the loaded sample, set when the details response arrives and written into each
     * parameter entry saved from the edit popup.
     */
    String labelIdHold="";
    JSONArray solutionDetailsHold;
    /**
     * Every checkbox created by the two parameter tables, chemical rows first then physical; the
     * submit step scans it to find out whether any box is ticked.
     */
    List<CheckBox> paramCheckbox=null;

    /**
     * Binds the row views, wires the tap handlers and parses the permission flags; it throws if
     * the stored permission string has fewer than four fields or a non-numeric field.
     */
    public LabSampleTProcesAnlysSearchViewApprvHolder(View v) {
        super(v);
        linearLayoutMain =(LinearLayout) v.findViewById(R.id.linearLayoutMain);
        tableRowMain=(TableRow)v.findViewById(R.id.tableRowMain);
        linearLayoutPublish=(LinearLayout)v.findViewById(R.id.linearLayoutPublish);
        txtLotNo=(TextView)v.findViewById(R.id.txtLotNo);
        txtSampleNo=(TextView)v.findViewById(R.id.txtSampleNo);
        txtLabelNo=(TextView)v.findViewById(R.id.txtLabelNo);
        txtProcesId=(TextView)v.findViewById(R.id.txtProcesId);
        txtReceiveDt=(TextView)v.findViewById(R.id.txtReceiveDt);
        txtStatus=(TextView)v.findViewById(R.id.txtStatus);
        txtPublishBy=(TextView)v.findViewById(R.id.txtPublishBy);
        context=v.getContext();
        // The parameters are read when the tap happens, not when the holder is built, so a
        // recycled holder opens the dialog for whatever row it currently shows.
        linearLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String processIdHold=txtProcesId.getText().toString().trim();
                String labelNoHold=txtLabelNo.getText().toString().trim();
                viewDetailsForm(processIdHold,labelNoHold);
            }
        });
        // The table row gets the same handler, so a tap on either container opens the dialog.
        tableRowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String processIdHold=txtProcesId.getText().toString().trim();
                String labelNoHold=txtLabelNo.getText().toString().trim();
                viewDetailsForm(processIdHold,labelNoHold);
            }
        });
        view=0; add=0; edit=0; del=0;
        // The stored string is split on a literal pipe, escaped because split takes a regex, and
        // read as edit, add, view, del in that order; for example 1|0|1|0 gives edit 1, add 0,
        // view 1 and del 0.
        String formValidation = SharedPrefManager.getInstance(context).getPermValidation();
        String[] formValidate = formValidation.split("\\|");
        edit=Integer.parseInt(formValidate[0]);
        add=Integer.parseInt(formValidate[1]);
        view=Integer.parseInt(formValidate[2]);
        del =Integer.parseInt(formValidate[3]);
    }


    /**
     * Builds a new full-screen dialog for one process id and label, binds and wires it, starts the
     * loading chain and shows it; every call creates its own dialog, and the holder's fields are
     * rebound to the newest one.
     */
    private void viewDetailsForm(String processIdHold, String labelNoHold) {
        Dialog poplist=new Dialog(itemView.getContext());
        poplist.setContentView(R.layout.pop_lab_sample_tprocess_anlys_apprv);
        Window window = poplist.getWindow();
        // MATCH_PARENT in both directions makes the dialog fill the screen, and clearing
        // FLAG_DIM_BEHIND leaves the list behind it undimmed.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Button  btnClose=(Button)poplist.findViewById(R.id.btnClose);
        // initialization must come first: onClick attaches listeners to buttons and arrows that
        // are only in the fields once initialization has bound them, and the chain appends to
        // lists that initialization has just emptied.
        initialization(poplist);
        onClick(poplist);
        // This starts a strict request chain: recognition, then accreditation, then UOM, then
        // method, then sample details. Each step is fired only from the previous step's success
        // listener. An error ends the chain at that point and closes the progress dialog, so the
        // sample details are not requested.
        getRecognition(processIdHold,labelNoHold);

        // The close button dismisses the dialog without cancelling queued requests, whose
        // listeners still write into the holder's fields when they complete.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poplist.dismiss();
            }
        });
        poplist.show();
        // The progress dialog is shown after the popup so that it sits above it. It is dismissed
        // in the sample-details response or in any error listener of the chain.
        ProgressHelper.showDialog(poplist.getContext(), "Fetching data...");
    }

    /**
     * Binds every widget of the given dialog to the holder's fields, empties the lookup lists,
     * checkbox list and parameter list, builds the fixed composite spinner and installs the three
     * spinner listeners. Emptying the lists matters because the lookup responses append to them;
     * without it a second dialog would show each lookup entry twice.
     */
    public void initialization(Dialog poplist) {
        btnSave=(Button)poplist.findViewById(R.id.btnSave);
        btnSCancel=(Button)poplist.findViewById(R.id.btnSCancel);
        btnSolAdd=(Button)poplist.findViewById(R.id.btnSolAdd);

        editLabel=(EditText)poplist.findViewById(R.id.editLabel);
        editProcessId=(EditText)poplist.findViewById(R.id.editProcessId);
        editProcessDt=(EditText)poplist.findViewById(R.id.editProcessDt);
        editMemoCode=(TextView)poplist.findViewById(R.id.editMemoCode);
        editMemoDt=(TextView)poplist.findViewById(R.id.editMemoDt);
        editSampleNo=(TextView)poplist.findViewById(R.id.editSampleNo);
        editCommGrp=(TextView)poplist.findViewById(R.id.editCommGrp);
        editComm=(TextView)poplist.findViewById(R.id.editComm);
        editDespatchDt=(TextView)poplist.findViewById(R.id.editDespatchDt);
        editQty=(TextView)poplist.findViewById(R.id.editQty);
        editSampleQty=(TextView)poplist.findViewById(R.id.editSampleQty);
        editRecognition=(TextView) poplist.findViewById(R.id.editRecognition);
        editRecognitionNo=(EditText) poplist.findViewById(R.id.editRecognitionNo);
        editAccreditation =(TextView)poplist.findViewById(R.id.editAccreditation);
        editAccreditationNo=(EditText) poplist.findViewById(R.id.editAccreditationNo);
        editIsComposite =(TextView)poplist.findViewById(R.id.editIsComposite);
        editPublishBy=(EditText)poplist.findViewById(R.id.editPublishBy);
        editPublishDate=(EditText)poplist.findViewById(R.id.editPublishDate);

        spinnerRecognition=(Spinner) poplist.findViewById(R.id.spinnerRecognition);
        spinnerAccreditation=(Spinner) poplist.findViewById(R.id.spinnerAccreditation);
        spinnerIsComposite=(Spinner)poplist.findViewById(R.id.spinnerIsComposite);

        textChemicalArrow = (TextView)poplist.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow = (TextView)poplist.findViewById(R.id.textPhysicalArrow);
        textSolutionArrow = (TextView)poplist.findViewById(R.id.textSolutionArrow);

        linearLayoutChemical = (LinearLayout) poplist.findViewById(R.id.linearLayoutChemical);
        linearLayoutPhysical = (LinearLayout) poplist.findViewById(R.id.linearLayoutPhysical);
        linearLayoutSolution = (LinearLayout) poplist.findViewById(R.id.linearLayoutSolution);

        tblChemicalParamList = (TableLayout) poplist.findViewById(R.id.tblChemicalParamList);
        tblPhysicalParamList = (TableLayout) poplist.findViewById(R.id.tblPhysicalParamList);
        tblSolutionParamList = (TableLayout) poplist.findViewById(R.id.tblSolutionParamList);



        // The three sections start collapsed; the chemical and physical arrows open them on tap.
        linearLayoutChemical.setVisibility(View.GONE);
        linearLayoutPhysical.setVisibility(View.GONE);
        linearLayoutSolution.setVisibility(View.GONE);

        listRecognition=new ArrayList<>();
        listRecognitionID=new ArrayList<>();
        listAccreditation=new ArrayList<>();
        listAccreditationID=new ArrayList<>();
        listIsCmposite=new ArrayList<>();
        listUom=new ArrayList<>();
        listUomID=new ArrayList<>();
        listMethod=new ArrayList<>();
        listMethodID=new ArrayList<>();
        // Clearing paramCheckbox keeps checkboxes from an earlier dialog from counting as ticked
        // at submit time.
        paramCheckbox=new ArrayList<>();
        // If the details carry no paramListDtls the list stays empty, and the submit step then
        // ends at the minimum-parameter toast once label and publish by are filled, because
        // paramChk is only set inside the per-entry loop.
        paramListDtlsHold=new JSONArray();



        linearLayoutFooter=(LinearLayout)poplist.findViewById(R.id.linearLayoutFooter);
        // Hidden until the details response reports retest as Y.
        linearLayoutFooter.setVisibility(View.GONE);

        // Applied here for the time before the details arrive and again after them, because the
        // retest branch can make Save visible.
        if (edit == 0) {
            btnSave.setVisibility(View.GONE);
        }

        try {
            // Fixed two-entry combo list in the same comboId/comboText shape as the server
            // lookups, so the same parsing loop and position-indexed listener apply; the catch
            // below is there for the checked JSONException.
            String result="{\"comboData\":[{\"comboId\":\"N\",\"comboText\":\"No\"},{\"comboId\":\"Y\",\"comboText\":\"Yes\"}]}";
            JSONObject jsonObject=new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("comboData");
            resultIsComposite = jsonArray;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = null;
                obj = (JSONObject) jsonArray.get(i);
                String key = obj.getString("comboId");
                String value = obj.getString("comboText");
                listIsCmposite.add(value);
            }
        } catch (Exception x) {
        }
        if(listIsCmposite.size()>0){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textbox, listIsCmposite);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerIsComposite.setAdapter(adapter);
            spinnerIsComposite.setElevation(0);
        }

        // Copies the picked recognition id into editRecognition and enables the number field
        // unless the id is 0. An exception, such as a position past the end of resultRecognition,
        // is ignored and leaves the previous id in place.
        spinnerRecognition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    JSONObject jsonObject = resultRecognition.getJSONObject(position);
                    editRecognition.setText(jsonObject.getString("comboId"));
                    if(jsonObject.getString("comboId").equals("0")){
                        editRecognitionNo.setEnabled(false);
                    }else{
                        editRecognitionNo.setEnabled(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same rule for accreditation: the id goes to editAccreditation and an id of 0 disables
        // the accreditation number field.
        spinnerAccreditation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    JSONObject jsonObject = resultAccreditation.getJSONObject(position);
                    editAccreditation.setText(jsonObject.getString("comboId"));
                    if(jsonObject.getString("comboId").equals("0")){
                        editAccreditationNo.setEnabled(false);
                    }else{
                        editAccreditationNo.setEnabled(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Writes N or Y into editIsComposite from the fixed array; when nothing is selected the
        // field falls back to N.
        spinnerIsComposite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    JSONObject jsonObject = resultIsComposite.getJSONObject(position);
                    editIsComposite.setText(jsonObject.getString("comboId"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                editIsComposite.setText("N");
            }
        });

    }

    /**
     * Wires the dialog's buttons; despite its name it is a plain method called once per dialog
     * after initialization, and the dialog argument is captured so Save and Cancel can close that
     * dialog.
     */
    public void onClick(Dialog poplist) {
        textChemicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the toggle state: a GONE section opens and gets the down arrow,
                // anything else collapses and gets the up arrow.
                if (linearLayoutChemical.getVisibility() == View.GONE) {
                    textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutChemical.setVisibility(View.VISIBLE);
                } else {
                    textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutChemical.setVisibility(View.GONE);
                }
            }
        });

        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayoutPhysical.getVisibility() == View.GONE) {
                    textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutPhysical.setVisibility(View.VISIBLE);
                } else {
                    textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutPhysical.setVisibility(View.GONE);
                }
            }
        });


        // Save hands the dialog to the submit step so that the response listeners can dismiss it.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLabAnalysisApprv(poplist);
            }
        });

        btnSCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poplist.dismiss();
            }
        });
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window that v belongs to;
     * any exception is swallowed.
     */
    private void keyboardHide(View v){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * First link of the loading chain. The background thread only builds and enqueues a POST
     * carrying defaultUser; the response listener fills the recognition lists and spinner and then
     * calls getAccreditation with the same process id and label.
     */
    private void getRecognition(final String processIdHold,final String labelNoHold) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL= SharedPrefManager.getInstance(context).getIpConfig()+"lop/commonJson.htm?action=getRecognitionMobile";
                    // Read here and captured as final so getParams can send it when Volley builds
                    // the request body.
                    final String defaultUser= SharedPrefManager.getInstance(context).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The response must be a JSON array of objects with
                                        // comboId and comboText. Labels and ids are appended in
                                        // array order, so for a three-element response spinner
                                        // position 2, listRecognitionID index 2 and
                                        // resultRecognition index 2 all name the same entry.
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultRecognition = null;
                                        resultRecognition = jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = null;
                                            obj = (JSONObject) jsonArray.get(i);
                                            String key = obj.getString("comboId");
                                            String value = obj.getString("comboText");
                                            listRecognition.add(value);
                                            listRecognitionID.add(key);
                                        }
                                        // The adapter is only set when at least one entry arrived,
                                        // and editRecognition starts at 0 so the submit step has
                                        // an id even if no selection callback runs.
                                        if(listRecognition.size()>0){
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textbox, listRecognition);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerRecognition.setAdapter(adapter);
                                            spinnerRecognition.setElevation(0);
                                            editRecognition.setText("0");
                                        }
                                    } catch (JSONException e) {
                                        // A parse error is only logged; because getAccreditation
                                        // is called outside the try, the chain still moves on with
                                        // whatever entries were added before the failure.
                                        e.printStackTrace();
                                    }
                                    getAccreditation(processIdHold,labelNoHold);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network or server error dismisses the progress dialog and
                                    // does not call getAccreditation, so the rest of the chain
                                    // never runs for this dialog.
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        // Volley sends this map as the form-encoded POST body.
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("defaultUser", defaultUser);
                            return params;
                        }

                    };
                    // 20000 ms per attempt, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Requests go through the app-wide queue of RequestHandler. If building or
                    // enqueueing throws, the exception is dropped and no listener runs, so neither
                    // the next step nor the progress dismissal happens.
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Second link: same request pattern as getRecognition, filling the accreditation lists; on
     * success it calls getUOMList.
     */
    private void getAccreditation(final String processIdHold, final String labelNoHold) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL= SharedPrefManager.getInstance(context).getIpConfig()+"lop/commonJson.htm?action=getAccreditationMobile";
                    final String defaultUser= SharedPrefManager.getInstance(context).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultAccreditation = null;
                                        resultAccreditation= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = null;
                                            obj = (JSONObject) jsonArray.get(i);
                                            String key = obj.getString("comboId");
                                            String value = obj.getString("comboText");
                                            listAccreditation.add(value);
                                            listAccreditationID.add(key);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Unlike the recognition step, the adapter is set outside the
                                    // try, so after a parse error the spinner still shows any
                                    // entries parsed before it; editAccreditation starts at 0.
                                    if(listAccreditation.size()>0){
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textbox, listAccreditation);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinnerAccreditation.setAdapter(adapter);
                                        spinnerAccreditation.setElevation(0);
                                        editAccreditation.setText("0");
                                    }
                                    // The chain advances even when parsing failed.
                                    getUOMList(processIdHold,labelNoHold);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // An error here stops the chain before the UOM, method and
                                    // details requests.
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("defaultUser", defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Third link: loads the UOM lookup without touching any spinner, since only the parameter edit
     * popup shows it, then calls getMethodList.
     */
    private void getUOMList(final String processIdHold,final String labelNoHold) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL= SharedPrefManager.getInstance(context).getIpConfig()+"lop/commonJson.htm?action=getChemUomMobile";
                    final String defaultUser= SharedPrefManager.getInstance(context).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultUom = null;
                                        resultUom= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = null;
                                            obj = (JSONObject) jsonArray.get(i);
                                            String key = obj.getString("comboId");
                                            String value = obj.getString("comboText");
                                            listUom.add(value);
                                            listUomID.add(key);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    getMethodList(processIdHold,labelNoHold);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("defaultUser", defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Fourth link: loads the test-method lookup for the edit popup and then requests the sample
     * details.
     */
    private void getMethodList(final String processIdHold,final String labelNoHold) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String URL= SharedPrefManager.getInstance(context).getIpConfig()+"lop/commonJson.htm?action=getTstMethodMobile";
                    final String defaultUser= SharedPrefManager.getInstance(context).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultMethod = null;
                                        resultMethod= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = null;
                                            obj = (JSONObject) jsonArray.get(i);
                                            String key = obj.getString("comboId");
                                            String value = obj.getString("comboText");
                                            listMethod.add(value);
                                            listMethodID.add(key);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The method and UOM lists are filled before the details
                                    // request, so any parameter card built from the details opens
                                    // a popup with both lookups available.
                                    getDetailsByprocesID(processIdHold,labelNoHold);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("defaultUser", defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Last link: shows the label at once, then POSTs labelNo, processId and companyId and fills
     * the form from the first element of the returned array. It closes the progress dialog, sets
     * each field whose value is not JSON null, decides Save and footer visibility, selects the
     * stored recognition, accreditation and composite entries, and rebuilds the parameter list and
     * tables.
     */
    private void getDetailsByprocesID(final String processId, final String labelId) {
        editLabel.setText(labelId);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // companyId is the office stored in preferences, not a value from the row.
                    final String companyId = SharedPrefManager.getInstance(context).getAccessOffice();
                    String URL= SharedPrefManager.getInstance(context).getIpConfig()+"lop/labProcessAction.htm?action=getSamplesDetailsByProcessIdMobile";

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The progress dialog closes before parsing, so a malformed
                                    // response still clears it.
                                    ProgressHelper.dismissDialog();
                                    // Kept so the edit popup can stamp this label on the parameter
                                    // it saves.
                                    labelIdHold=labelId;
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(response);
                                        // Only element 0 is used. An empty array makes
                                        // getJSONObject throw, which the outer catch logs, leaving
                                        // the form with only the label filled.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        // optString turns a JSON null into the text null and a
                                        // missing key into an empty string, so these checks skip
                                        // nulls, while a missing key still writes an empty string.
                                        if (!jsonObject.optString("processId").equals("null")) {
                                            editProcessId.setText(jsonObject.optString("processId"));
                                        }
                                        // The server date is read by position: characters 0 to 3
                                        // as year, 5 to 6 as month and 8 to 9 as day, rearranged
                                        // into dd/MM/yyyy, so the value must start with a
                                        // yyyy-MM-dd shape at least ten characters long; anything
                                        // after it is ignored.
                                        if (!jsonObject.optString("processDt").equals("null") && !jsonObject.optString("processDt").equals("")) {
                                            String dateInString = jsonObject.optString("processDt");
                                            final String receiveDt = dateInString.substring(8, 10)+"/"+dateInString.substring(5, 7)+"/"+dateInString.substring(0, 4);
                                            editProcessDt.setText(receiveDt);
                                        }else{
                                            // With no process date, today is shown instead. The
                                            // pattern ends with a space, which the submit step
                                            // removes with trim.
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy ");
                                            final String assDate= dateFormat.format(calendar.getTime());
                                            editProcessDt.setText(assDate);
                                        }

                                        // Lot number and lot date fill the memo fields; the
                                        // sample, commodity group, commodity and quantity fields
                                        // below are copied the same way, skipping only JSON null.
                                        if (!jsonObject.optString("lotNo").equals("null")) {
                                            editMemoCode.setText(jsonObject.optString("lotNo"));
                                        }
                                        if (!jsonObject.optString("lotDt").equals("null")) {
                                            editMemoDt.setText(jsonObject.optString("lotDt"));
                                        }
                                        if (!jsonObject.optString("sampleNo").equals("null")) {
                                            editSampleNo.setText(jsonObject.optString("sampleNo"));
                                        }
                                        if (!jsonObject.optString("commGrpNm").equals("null")) {
                                            editCommGrp.setText(jsonObject.optString("commGrpNm"));
                                        }
                                        if (!jsonObject.optString("commNm").equals("null")) {
                                            editComm.setText(jsonObject.optString("commNm"));
                                        }
                                        if (!jsonObject.optString("noPack").equals("null")) {
                                            editQty.setText(jsonObject.optString("noPack"));
                                        }
                                        if (!jsonObject.optString("noSamples").equals("null")) {
                                            editSampleQty.setText(jsonObject.optString("noSamples"));
                                        }
                                        // Retest Y hides Save and shows the footer; any other
                                        // non-null value shows Save and hides the footer. A null
                                        // retest keeps whatever initialization left.
                                        if (!jsonObject.optString("retest").equals("null")) {
                                            if(jsonObject.optString("retest").equals("Y")){
                                                btnSave.setVisibility(View.GONE);
                                                linearLayoutFooter.setVisibility(View.VISIBLE);
                                            }else{
                                                btnSave.setVisibility(View.VISIBLE);
                                                linearLayoutFooter.setVisibility(View.GONE);
                                            }
                                        }

                                        // Permission wins over the retest branch: without edit
                                        // rights Save stays hidden even when retest is not Y.
                                        if (edit == 0) {
                                            btnSave.setVisibility(View.GONE);
                                        }

                                        // The id is written to the hidden field and its spinner
                                        // position looked up in listAccreditationID, which is why
                                        // accreditation has to load before the details. An id of
                                        // 0, or a null value, leaves the accreditation number
                                        // disabled.
                                        if (!jsonObject.optString("accred").equals("null")) {
                                            editAccreditation.setText(jsonObject.optString("accred"));
                                            int setSpiner=listAccreditationID.indexOf(jsonObject.optString("accred"));
                                            spinnerAccreditation.setSelection(setSpiner);
                                            if(jsonObject.optString("accred").equals("0")){
                                                editAccreditationNo.setEnabled(false);
                                            }else{
                                                editAccreditationNo.setEnabled(true);
                                            }
                                        }else{
                                            editAccreditationNo.setEnabled(false);
                                        }
                                        if (!jsonObject.optString("accredNo").equals("null")) {
                                            editAccreditationNo.setText(jsonObject.optString("accredNo"));
                                        }
                                        // Recognition follows the same rule against
                                        // listRecognitionID.
                                        if (!jsonObject.optString("recog").equals("null")) {
                                            editRecognition.setText(jsonObject.optString("recog"));
                                            int setSpiner=listRecognitionID.indexOf(jsonObject.optString("recog"));
                                            spinnerRecognition.setSelection(setSpiner);
                                            if(jsonObject.optString("recog").equals("0")){
                                                editRecognitionNo.setEnabled(false);
                                            }else{
                                                editRecognitionNo.setEnabled(true);
                                            }
                                        }else{
                                            editRecognitionNo.setEnabled(false);
                                        }
                                        if (!jsonObject.optString("recogNo").equals("null")) {
                                            editRecognitionNo.setText(jsonObject.optString("recogNo"));
                                        }
                                        // Y selects index 1 and any other value index 0, matching
                                        // the fixed N/Y order built in initialization; the hidden
                                        // field receives the raw value.
                                        if (!jsonObject.optString("isComposite").equals("null")) {
                                            if(jsonObject.optString("isComposite").equals("Y")){
                                                spinnerIsComposite.setSelection(1);
                                            }else{
                                                spinnerIsComposite.setSelection(0);
                                            }
                                            editIsComposite.setText(jsonObject.optString("isComposite"));
                                        }
                                        // Copied when present; an empty publish by makes the
                                        // submit step refuse to save.
                                        if (!jsonObject.optString("publishBy").equals("null")) {
                                            editPublishBy.setText(jsonObject.optString("publishBy"));
                                        }
                                        // Publish date uses the same positional date conversion
                                        // and the same today fallback as the process date.
                                        if (!jsonObject.optString("publishDt").equals("null") && !jsonObject.optString("publishDt").equals("")) {
                                            String dateInString = jsonObject.optString("publishDt");
                                            final String dateFormat = dateInString.substring(8, 10)+"/"+dateInString.substring(5, 7)+"/"+dateInString.substring(0, 4);
                                            editPublishDate.setText(dateFormat);
                                        }else{
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat dateformate = new SimpleDateFormat("dd/MM/yyyy ");
                                            final String assDate= dateformate.format(calendar.getTime());
                                            editPublishDate.setText(assDate);
                                        }

                                        //param list
                                        if (!jsonObject.optString("paramListDtls").equals("null")) {
                                            // optString gives the JSON text of the value whether
                                            // the server sent a nested array or an array encoded
                                            // as a string, and reparsing accepts both.
                                            JSONArray paramAddList = new JSONArray(jsonObject.optString("paramListDtls"));
                                            // Each entry is normalised into the shape the tables,
                                            // popup and submit step use: paramNm becomes
                                            // paramName, methodId becomes methId, and pValue or
                                            // cValue becomes qtyVal.
                                            JSONArray samplesHold = new JSONArray();
                                            for (int i = 0; i < paramAddList.length(); i++) {
                                                try {
                                                    JSONObject obj = paramAddList.getJSONObject(i);
                                                    String qtyVal = obj.optString("pValue");
                                                    String cValue = obj.optString("cValue");
                                                    String methNo = obj.optString("methodNo");
                                                    String paramId = obj.optString("paramId");
                                                    String paramName = obj.optString("paramNm");
                                                    String uomId = obj.optString("uomId");
                                                    String paramType = obj.optString("paramType");
                                                    String labelId = obj.optString("labelId");
                                                    String methId = obj.optString("methodId");
                                                    // a chemist value, when present, overrides the physical value
                                                    if (!cValue.equals("") && cValue != null) {
                                                        qtyVal = cValue;
                                                    }
                                                    JSONObject jsonString = new JSONObject();
                                                    jsonString.put("paramName", paramName);
                                                    jsonString.put("paramId", paramId);
                                                    jsonString.put("labelId", labelId);
                                                    jsonString.put("methId", methId);
                                                    jsonString.put("methodNo", methNo);
                                                    jsonString.put("uomId", uomId);
                                                    jsonString.put("qtyVal", qtyVal);
                                                    jsonString.put("paramType", paramType);
                                                    try {
                                                        // Loaded entries carry auditTrail false; the submit
                                                        // step rewrites each entry with true.
                                                        jsonString.put("auditTrail", false);
                                                        samplesHold.put(jsonString);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The normalised list replaces the holder's list;
                                            // entries of type C go to the chemical table and type
                                            // P to the physical table, and an entry of any other
                                            // type is kept for submission but shown in neither.
                                            paramListDtlsHold = samplesHold;
                                            chemistParamTable(tblChemicalParamList);
                                            physicalParamTable(tblPhysicalParamList);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ProgressHelper.dismissDialog();
                                }
                            }) {
                        // labelNo and processId come from the tapped row, companyId from
                        // preferences.
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("labelNo",labelId );
                            params.put("processId",processId );
                            params.put("companyId", companyId);
                            return params;
                        }
                    };
                    // This request allows 30000 ms per attempt, longer than the lookups.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Appends one row to the given table for each type C entry of paramListDtlsHold: a checkbox
     * whose text is the paramId, then a card showing the parameter name and value. Tapping the
     * card opens popParamList for that paramId with the card's value view, so a save there updates
     * the text in place.
     */
    private void chemistParamTable(TableLayout tblParamList) {
        float px = 0;
        px = context.getResources().getDisplayMetrics().widthPixels;
        // Width example: widthPixels 1080 gives otdWidth 1025,
        // widthDivide round(154.3) = 154 and newChildCheckBox 926.
        int otdWidth = Math.round(px) - 55;
        int widthDivide = Math.round(px / 7);
        // Parsing the string form of widthDivide gives back the same number, so childCheckSpace
        // equals widthDivide.
        int childCheckSpace = Integer.parseInt(String.valueOf(widthDivide));
        int newChildCheckBox = Math.round(px) - childCheckSpace;
        try {
            // The catch sits outside the loop, so a JSON error on one entry stops the table at
            // that entry and later entries are not shown.
            for (int i = 0; i < paramListDtlsHold.length(); i++) {
                JSONObject obj = (JSONObject) paramListDtlsHold.get(i);
                String paramType = obj.getString("paramType");
                if(paramType.equals("C")) {
                    String paramNm = obj.getString("paramName");
                    String qtyVal = obj.getString("qtyVal");
                    final String paramId = obj.getString("paramId");
                    String methId = obj.getString("methId");
                    String methodNo = obj.getString("methodNo");
                    String uomId = obj.getString("uomId");

                    TableRow row = new TableRow(context);
                    row.setPadding(0, 0, 0, 0);
                    // Row and outer container get otdWidth, the screen width less 55 px.
                    TableLayout.LayoutParams rowParam = new TableLayout.LayoutParams(otdWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(rowParam);
                    row.setMinimumWidth(otdWidth);

                    LinearLayout linearLayoutUsageMain = new LinearLayout(context);
                    linearLayoutUsageMain.setLayoutParams(new TableRow.LayoutParams(otdWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutUsageMain.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutUsageMain.setMinimumWidth(otdWidth);


                    // The checkbox text is the paramId, which the submit step reads back; width is
                    // 70 px and the text colour comes from colorWhite.
                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setPadding(10, 0, 0, 0);
                    checkBox.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(paramId);
                    checkBox.setWidth(70);
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    linearLayoutUsageMain.addView(checkBox);

                    // Registered in the shared list that the submit step scans.
                    paramCheckbox.add(checkBox);

                    // An entry with an empty value gets a disabled checkbox, so it cannot be
                    // ticked.
                    if (qtyVal.equals("") || qtyVal == null) {
                        checkBox.setEnabled(false);
                    }

                    // The card takes newChildCheckBox, the width left beside the checkbox column,
                    // and uses the shadow drawable as its background.
                    final LinearLayout linearLayoutParamMain = new LinearLayout(context);
                    linearLayoutParamMain.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParamMain.setBackgroundResource(R.drawable.shadow);
                    linearLayoutParamMain.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutParamMain.setMinimumWidth(newChildCheckBox);

                    LinearLayout linearLayoutParam = new LinearLayout(context);
                    linearLayoutParam.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam.setMinimumWidth(newChildCheckBox);

                    TextView textParamHead = new TextView(context);
                    textParamHead.setPadding(10, 10, 0, 10);
                    textParamHead.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamHead.setText("Parameter :");
                    textParamHead.setTextSize(14);
                    textParamHead.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam.addView(textParamHead);

                    TextView textParamName = new TextView(context);
                    textParamName.setPadding(5, 10, 0, 10);
                    textParamName.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamName.setText(paramNm);
                    textParamName.setTextSize(16);
                    textParamName.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam.addView(textParamName);

                    linearLayoutParamMain.addView(linearLayoutParam);

                    LinearLayout linearLayoutParamVal = new LinearLayout(context);
                    linearLayoutParamVal.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParamVal.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParamVal.setMinimumWidth(newChildCheckBox);

                    TextView textParamValHead = new TextView(context);
                    textParamValHead.setPadding(10, 10, 0, 10);
                    textParamValHead.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamValHead.setText("Value :");
                    textParamValHead.setTextSize(14);
                    textParamValHead.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParamVal.addView(textParamValHead);

                    // This view is handed to the popup, which sets its text after a save, so the
                    // card shows the edited value without the table being rebuilt.
                    TextView textParamValue = new TextView(context);
                    textParamValue.setPadding(5, 10, 0, 10);
                    textParamValue.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamValue.setText(qtyVal);
                    textParamValue.setTextSize(16);
                    textParamValue.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParamVal.addView(textParamValue);

                    linearLayoutParamMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popParamList("C", paramId, textParamValue);
                        }
                    });
                    linearLayoutParamMain.addView(linearLayoutParamVal);
                    linearLayoutUsageMain.addView(linearLayoutParamMain);
                    row.addView(linearLayoutUsageMain);
                    tblParamList.addView(row);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Builds the type P rows the same way as chemistParamTable, with a different row width and 5
     * px of vertical row padding.
     */
    private void physicalParamTable(TableLayout tblParamList) {
        float px = 0, dp = 0;
        dp = context.getResources().getDisplayMetrics().density;
        px = context.getResources().getDisplayMetrics().widthPixels;
        // Here the row width is the screen width in density-independent units: 1080 px at density
        // 3.0 gives 360. The card width is still in pixels, screen width minus round(px / 7).
        int densityDpi = Math.round(px / dp);
        int otdWidth = densityDpi;
        int widthDivide = Math.round(px / 7);
        int childCheckSpace = Integer.parseInt(String.valueOf(widthDivide));
        int newChildCheckBox = Math.round(px) - childCheckSpace;
        try {
            for (int i = 0; i < paramListDtlsHold.length(); i++) {
                JSONObject obj = (JSONObject) paramListDtlsHold.get(i);
                String paramType = obj.getString("paramType");
                if(paramType.equals("P")) {
                    String paramNm = obj.getString("paramName");
                    String qtyVal = obj.getString("qtyVal");
                    final String paramId = obj.getString("paramId");
                    String methId = obj.getString("methId");
                    String methodNo = obj.getString("methodNo");
                    String uomId = obj.getString("uomId");

                    TableRow row = new TableRow(context);
                    row.setPadding(0, 5, 0, 5);
                    TableLayout.LayoutParams rowParam = new TableLayout.LayoutParams(otdWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(rowParam);
                    row.setMinimumWidth(otdWidth);

                    // Unlike the chemical table, this container gets no explicit layout params, so
                    // it uses the defaults TableRow generates when it is added.
                    LinearLayout linearLayoutUsageMain = new LinearLayout(context);
                    linearLayoutUsageMain.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutUsageMain.setMinimumWidth(otdWidth);


                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setPadding(10, 0, 0, 0);
                    checkBox.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(paramId);
                    checkBox.setWidth(70);
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    linearLayoutUsageMain.addView(checkBox);

                    paramCheckbox.add(checkBox);

                    // Same rule as the chemical rows: an empty value disables the checkbox.
                    if (qtyVal.equals("") || qtyVal == null) {
                        checkBox.setEnabled(false);
                    }

                    final LinearLayout linearLayoutParamMain = new LinearLayout(context);
                    linearLayoutParamMain.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParamMain.setBackgroundResource(R.drawable.shadow);
                    linearLayoutParamMain.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutParamMain.setMinimumWidth(newChildCheckBox);

                    LinearLayout linearLayoutParam = new LinearLayout(context);
                    linearLayoutParam.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam.setMinimumWidth(newChildCheckBox);

                    TextView textParamHead = new TextView(context);
                    textParamHead.setPadding(10, 10, 0, 10);
                    textParamHead.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamHead.setText("Parameter :");
                    textParamHead.setTextSize(14);
                    textParamHead.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam.addView(textParamHead);

                    TextView textParamName = new TextView(context);
                    textParamName.setPadding(5, 10, 0, 10);
                    textParamName.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamName.setText(paramNm);
                    textParamName.setTextSize(16);
                    textParamName.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam.addView(textParamName);

                    linearLayoutParamMain.addView(linearLayoutParam);

                    LinearLayout linearLayoutParamVal = new LinearLayout(context);
                    linearLayoutParamVal.setLayoutParams(new TableRow.LayoutParams(newChildCheckBox, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParamVal.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParamVal.setMinimumWidth(newChildCheckBox);

                    TextView textParamValHead = new TextView(context);
                    textParamValHead.setPadding(10, 10, 0, 10);
                    textParamValHead.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamValHead.setText("Value :");
                    textParamValHead.setTextSize(14);
                    textParamValHead.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParamVal.addView(textParamValHead);

                    TextView textParamValue = new TextView(context);
                    textParamValue.setPadding(5, 10, 0, 10);
                    textParamValue.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textParamValue.setText(qtyVal);
                    textParamValue.setTextSize(16);
                    textParamValue.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParamVal.addView(textParamValue);

                    linearLayoutParamMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type P is passed so the edited entry keeps its physical type.
                            popParamList("P", paramId, textParamValue);
                        }
                    });
                    linearLayoutParamMain.addView(linearLayoutParamVal);
                    linearLayoutUsageMain.addView(linearLayoutParamMain);
                    row.addView(linearLayoutUsageMain);
                    tblParamList.addView(row);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Looks up the entry for paramId in paramListDtlsHold, opens a popup with its name, method,
     * method number, UOM and value, and on Save replaces that entry with the edited values. If
     * several entries share the paramId the last one found supplies the values; if none does,
     * every field starts empty and Save is hidden.
     */
    private void popParamList(String paramTYpe, final String paramId, final TextView textParamValue) {
        String resultQtyVal="",resultMethodNo="",resultParamName="",resultUomId="",resultMethodId="";
        for (int i = 0; i < paramListDtlsHold.length(); i++) {
            try {
                JSONObject obj1 = paramListDtlsHold.getJSONObject(i);
                if (obj1.optString("paramId").equals(paramId)) {
                    resultQtyVal=obj1.optString("qtyVal");
                    resultMethodNo  =obj1.optString("methodNo");
                    resultParamName =obj1.optString("paramName");
                    resultUomId=obj1.optString("uomId");
                    resultMethodId=obj1.optString("methId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String qtyVal=resultQtyVal;
        final String methNo=resultMethodNo;
        final String paramName=resultParamName;
        final String uomId=resultUomId;
        final String methId=resultMethodId;
        final Dialog poplist = new Dialog(context);
        // Multiplying by 1.00 keeps the full screen width in pixels, used as the view's minimum
        // width.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 1.00);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.pop_lab_sample_process_param, null);
        view.setMinimumWidth(width);
        poplist.setContentView(view);
        // The window attributes are copied and widened to MATCH_PARENT here but only applied after
        // show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(poplist.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // These buttons and inputs are local to this popup; btnSave here shadows the main dialog's
        // Save field.
        Button btnClose=(Button) poplist.findViewById(R.id.btnClose);
        Button btnCancel=(Button) poplist.findViewById(R.id.btnCancel);
        Button btnSave=(Button) poplist.findViewById(R.id.btnSave);
        final TextView editParameter = (TextView) poplist.findViewById(R.id.editParameter);
        final Spinner spinnerMethod = (Spinner) poplist.findViewById(R.id.spinnerMethod);
        final Spinner spinnerUOM = (Spinner) poplist.findViewById(R.id.spinnerUOM);
        final EditText editMethod = (EditText) poplist.findViewById(R.id.editMethod);
        final EditText editMethodNo = (EditText) poplist.findViewById(R.id.editMethodNo);
        final EditText editUom = (EditText) poplist.findViewById(R.id.editUom);
        final EditText editValue = (EditText) poplist.findViewById(R.id.editValue);

        // An empty value hides Save, matching the disabled checkbox for the same entry.
        if (qtyVal.equals("") || qtyVal == null) {
            btnSave.setVisibility(View.GONE);
        }
        editParameter.setText(paramName);
        // editMethod and editUom hold ids; the spinner listeners overwrite them with the comboId
        // at the picked position.
        editMethod.setText(methId);
        editMethodNo.setText(methNo);
        editUom.setText(uomId);
        editValue.setText(qtyVal);

        // The method adapter is only set when the lookup returned entries; positions map back to
        // resultMethod, built from the same response in the same order.
        if (listMethod.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textbox, listMethod);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMethod.setAdapter(adapter);
            int setSpiner=listMethodID.indexOf(methId);
            // An index of 0 or -1 is not applied, so the spinner stays on its first entry. A stored
            // methId is selected there without a layout, so that the first layout reports no
            // selection and the hidden id keeps it until the user picks an item. With none stored,
            // the first layout writes the first entry's id.
            if(setSpiner>0){
                spinnerMethod.setSelection(setSpiner);
            }else{
                if(!methId.isEmpty()){
                    spinnerMethod.setSelection(0, false);
                }
                spinnerMethod.setElevation(0);
            }
        }

        // Same adapter setup for UOM, from the lists the chain loaded.
        if (listUom.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_textbox, listUom);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUOM.setAdapter(adapter);
            int setSpiner=listUomID.indexOf(uomId);
            // Same rule for the UOM spinner: an index of 0 or -1 leaves the first entry shown and
            // a stored uomId in place.
            if(setSpiner>0){
                spinnerUOM.setSelection(setSpiner);
            }else{
                if(!uomId.isEmpty()){
                    spinnerUOM.setSelection(0, false);
                }
                spinnerUOM.setElevation(0);
            }
        }

        // Each pick writes the comboId of resultMethod at that position into editMethod; an
        // exception is ignored and keeps the previous id.
        spinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    JSONObject jsonObject = resultMethod.getJSONObject(position);
                    editMethod.setText(jsonObject.getString("comboId"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // The UOM listener does the same for editUom from resultUom.
        spinnerUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    JSONObject jsonObject = resultUom.getJSONObject(position);
                    editUom.setText(jsonObject.getString("comboId"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Cancel and the close button both dismiss without touching paramListDtlsHold.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poplist.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poplist.dismiss();
            }
        });
        // Save drops every entry with this paramId, so duplicates collapse into one, then appends
        // the edited entry at the end; the tables are not rebuilt, so only the card's value text
        // changes on screen.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keep every other parameter, then append the edited one
                JSONArray samplesHold = new JSONArray();
                for(int i = 0; i < paramListDtlsHold.length(); i++){
                    try {
                        JSONObject obj = paramListDtlsHold.getJSONObject(i);
                        String auditTrail = obj.optString("auditTrail");
                        String qtyVal = obj.optString("qtyVal");
                        String methodNo = obj.optString("methodNo");
                        String paramIdRecord = obj.optString("paramId");
                        String paramName = obj.optString("paramName");
                        String uomId = obj.optString("uomId");
                        String paramType = obj.optString("paramType");
                        String labelId = obj.optString("labelId");
                        String methId = obj.optString("methId");
                        if(!paramIdRecord.equals(paramId)) {
                            JSONObject jsonString = new JSONObject();
                            jsonString.put("paramName", paramName);
                            jsonString.put("paramId", paramIdRecord);
                            jsonString.put("labelId", labelId);
                            jsonString.put("methId", methId);
                            jsonString.put("methodNo", methodNo);
                            jsonString.put("uomId", uomId);
                            jsonString.put("qtyVal", qtyVal);
                            jsonString.put("paramType", paramType);
                            // auditTrail is copied as optString returns it, the text false for
                            // loaded entries.
                            jsonString.put("auditTrail", auditTrail);
                            samplesHold.put(jsonString);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // Swapping first means the edited entry is appended to a list that no longer holds
                // the old copy.
                paramListDtlsHold=samplesHold;

                try {
                    String editParameterHold = editParameter.getText().toString().trim();
                    String editMethodHold = editMethod.getText().toString().trim();
                    String editMethodNoHold= editMethodNo.getText().toString().trim();
                    String editUomHold= editUom.getText().toString().trim();
                    String editValueHold= editValue.getText().toString().trim();
                    // The card's value view changes at once, before the popup closes.
                    textParamValue.setText(editValueHold);
                    JSONObject jsonString = new JSONObject();
                    jsonString.put("paramName", editParameterHold);
                    jsonString.put("paramId", paramId);
                    // The label comes from the loaded sample rather than the entry's own labelId.
                    jsonString.put("labelId", labelIdHold);
                    jsonString.put("methId", editMethodHold);
                    jsonString.put("methodNo", editMethodNoHold);
                    jsonString.put("uomId", editUomHold);
                    jsonString.put("qtyVal", editValueHold);
                    // paramTYpe is the C or P passed by the table that built the card.
                    jsonString.put("paramType", paramTYpe);
                    jsonString.put("auditTrail", false);
                    paramListDtlsHold.put(jsonString);;
                }catch (JSONException e){
                    e.printStackTrace();
                }
                poplist.dismiss();
            }
        });
        poplist.show();
        poplist.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the form's text fields, rewrites every parameter entry with auditTrail true, then
     * checks label, publish by and whether any checkbox is ticked before posting the whole list;
     * the first failed check shows a toast and nothing is sent.
     */
    private void submitLabAnalysisApprv(Dialog poplist) {
        final String processId = editProcessId.getText().toString().trim();
        final String labelId = editLabel.getText().toString().trim();
        final String processDt = editProcessDt.getText().toString().trim();
        final String recognition = editRecognition.getText().toString().trim();
        final String recognitionNo = editRecognitionNo.getText().toString().trim();
        final String accreditation = editAccreditation.getText().toString().trim();
        final String accreditationNo = editAccreditationNo.getText().toString().trim();
        final String isComposite = editIsComposite.getText().toString().trim();
        final String publishDate= editPublishDate.getText().toString().trim();
        final String publishBy= editPublishBy.getText().toString().trim();
        // User name and token come from preferences and go into the POST body with the form
        // values.
        final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
        final String token = SharedPrefManager.getInstance(context).getUserToken();


        // Set while walking the entries; it stays false when the list is empty, which leads to the
        // minimum-parameter toast.
        boolean paramChk=false;

        //param list
        JSONArray samplesHold = new JSONArray();
        for(int i = 0; i < paramListDtlsHold.length(); i++){
            try {
                JSONObject obj = paramListDtlsHold.getJSONObject(i);
                final String qtyVal = obj.optString("qtyVal");
                final String methodNo = obj.optString("methodNo");
                final String paramId = obj.optString("paramId");
                String paramName = obj.optString("paramName");
                String uomId = obj.optString("uomId");
                String paramType = obj.optString("paramType");
                String paramLabelId = obj.optString("labelId");
                String methodId = obj.optString("methId");

                // paramChk turns true as soon as any box in paramCheckbox is ticked, whatever
                // paramId it carries; the boxes decide only this flag, and entries are sent
                // whether or not their own box is ticked.
                for(CheckBox checkBoxRecord:paramCheckbox){
                    if(checkBoxRecord.isChecked()){
                        paramChk =true;
                        String paramIdCheck =checkBoxRecord.getText().toString().trim();
                        if(paramIdCheck.equals(paramId)){
                            paramChk =true;
                        }
                    }
                }

                JSONObject jsonString = new JSONObject();
                jsonString.put("paramName", paramName);
                jsonString.put("paramId", paramId);
                jsonString.put("labelId", paramLabelId);
                jsonString.put("methId", methodId);
                jsonString.put("methodNo", methodNo);
                jsonString.put("uomId", uomId);
                jsonString.put("qtyVal", qtyVal);
                jsonString.put("paramType", paramType);
                // Each entry in the rebuilt list carries auditTrail true.
                jsonString.put("auditTrail", true);
                samplesHold.put(jsonString);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // The list is replaced before validation, so a refused save still leaves auditTrail true
        // on each entry.
        paramListDtlsHold=samplesHold;

        // Checks run in order: label, publish by, a ticked checkbox, then a non-empty list; the
        // first one that fails decides the toast.
        if(labelId.equals("")){
            Toast.makeText(context, "Please Select Enter Label No", Toast.LENGTH_LONG).show();
        }else if(publishBy.equals("")){
            Toast.makeText(context, "Please Enter Publish By", Toast.LENGTH_LONG).show();
        }else if(paramChk ==false){
            Toast.makeText(context, "Please Select Minimum One Parameter", Toast.LENGTH_LONG).show();
        }else if(paramListDtlsHold.length()>0){
            // The whole list goes as one JSON array string in the paramList field.
            final String paramList=paramListDtlsHold.toString();
            try {
                // Progress is shown on the holder's context; both listeners dismiss it.
                ProgressHelper.showDialog(context, "Saving ......");
                String URL = SharedPrefManager.getInstance(context).getIpConfig()+"lop/labProcessAction.htm?action=saveLabProcessAprvMobile";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Any response closes the progress and approval dialogs before the
                                // status is read.
                                ProgressHelper.dismissDialog();
                                poplist.dismiss();
                                try {
                                    // The body is a bare status code: 0 saved, 1 try again, 200
                                    // session expired, anything else a generic error.
                                    if (response.equals("0")) {
                                        Toast.makeText(context, "Data saved successfully...", Toast.LENGTH_LONG).show();
                                    }else if (response.equals("1")) {
                                        Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                    } else if (response.equals("200")) {
                                        Toast.makeText(context, "Your session has expired!", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "!Error occured", Toast.LENGTH_LONG).show();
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
                                // On a network error, both dialogs close and a failure message is
                                // shown.
                                poplist.dismiss();
                                Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                            }
                        }) {
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("processId", processId);
                        params.put("labelId", labelId);
                        params.put("processDt", processDt);
                        params.put("recog", recognition);
                        params.put("recogNo", recognitionNo);
                        params.put("accred", accreditation);
                        params.put("accredNo", accreditationNo);
                        params.put("isComposite", isComposite);
                        params.put("publishDt", publishDate);
                        params.put("publishBy", publishBy);
                        params.put("paramList", paramList);
                        params.put("defaultUser", defaultUser);
                        // The token read from preferences is sent with each save request.
                        params.put("token", token);
                        return params;
                    }
                };
                // Zero retries, so the save is sent once; the backoff multiplier of 2500 has no
                // effect without a retry.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        0,
                        2500));
                RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
            }catch (Exception e){
                Toast.makeText(context, "Sorry..Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
