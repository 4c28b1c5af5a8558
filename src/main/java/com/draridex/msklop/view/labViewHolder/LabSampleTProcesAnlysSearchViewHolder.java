/*
 * Runs one row of a lab sample search list and the analysis dialog that opens when the row is
 * tapped. The adapter fills the row's text views, and a tap reads the process ID and label back
 * from them. The dialog then binds its views and starts a chain of server requests, where each
 * response starts the next: recognition, accreditation, units, test methods, then the sample
 * details. The lookup lists and paramListDtlsHold are fields of the holder. The per-parameter edit
 * dialog and the save both read and replace paramListDtlsHold. Saving posts the form and the
 * parameter list as JSON, with each parameter's flag taken from the check boxes.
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
 * A row holder that also keeps the state of the detail dialog it opens: the views that
 * initialization binds, the lookup arrays and lists loaded by the request chain, the parameter
 * rows in paramListDtlsHold and the check boxes built for them. These are fields, not locals.
 * Opening the dialog again from the same row rebinds and resets them, so the code then works on
 * the newest dialog only.
 */
public class LabSampleTProcesAnlysSearchViewHolder extends RecyclerView.ViewHolder {


    /**
     * Public so the adapter can write the row's values. Both click handlers read txtProcesId and
     * txtLabelNo back at tap time, so these two must hold the row's process ID and label before
     * the user taps.
     */
    public TextView txtLotNo;
    public TextView txtSampleNo;
    public TextView txtLabelNo;
    public TextView txtProcesId;
    public TextView txtReceiveDt;
    public TextView txtStatus;
    public TextView txtPublishBy;

    /**
     * linearLayoutPublish is hidden in the constructor. The main container and the table row both
     * open the detail dialog.
     */
    LinearLayout linearLayoutMain, linearLayoutPublish;
    TableRow tableRowMain;
    Button btnSave,btnSCancel,btnSolAdd;
    /**
     * Dialog fields bound in initialization and read by submitLabAnalysis. The text views
     * editRecognition, editAccreditation and editIsComposite hold the comboId picked in a spinner,
     * not the text the spinner shows, and those IDs are what gets posted.
     */
    EditText editLabel,editProcessId,editProcessDt,editRecognitionNo,editAccreditationNo,editPublishBy,editPublishDate;
    TextView editMemoCode,editMemoDt,editSampleNo,editCommGrp,editComm,editDespatchDt,editQty,editSampleQty,editRecognition,editAccreditation,editIsComposite;

    Spinner spinnerAccreditation,spinnerRecognition,spinnerIsComposite;
    /**
     * Raw lookup arrays, kept so that a spinner position can be turned back into its comboId. Each
     * listener calls getJSONObject(position), so each array must be in the same order as the name
     * list behind its spinner adapter.
     */
    private JSONArray resultAccreditation,resultRecognition,resultUom,resultMethod,resultIsComposite;
    /**
     * Parallel lists: entry i of a name list is the comboText whose comboId is entry i of the
     * matching ID list. Name lists feed the spinner adapters, and ID lists are searched with
     * indexOf to turn a stored ID into a spinner position. listIsCmposite has no ID list because
     * its two IDs sit at fixed positions.
     */
    private ArrayList<String> listAccreditation, listAccreditationID,listUom,listUomID,listRecognition,listRecognitionID,listMethod,listMethodID,listIsCmposite;

    /**
     * The arrow views toggle the chemical and physical sections, and the two tables receive the
     * rows built from paramListDtlsHold.
     */
    TextView textChemicalArrow,textPhysicalArrow,textSolutionArrow;
    LinearLayout linearLayoutChemical,linearLayoutPhysical,linearLayoutFooter;
    TableLayout tblChemicalParamList,tblPhysicalParamList;

    /**
     * The label handed to getDetailsByprocesID. It is stored only when the details response
     * arrives, and popParamList writes it into the row it rebuilds. Until a response comes back it
     * keeps its earlier value, which is empty at first.
     */
    String labelIdHold="";
    /**
     * Every check box built by the two table methods, one per parameter, with the paramId as its
     * text. submitLabAnalysis matches checked boxes to parameters through that text.
     * initialization resets it to an empty list, and it is null until the first dialog opens.
     */
    List<CheckBox> paramCheckbox = null;

    /**
     * Working list of parameter rows as JSON objects keyed paramName, paramId, labelId, methId,
     * methodNo, uomId, qtyVal, cQtyVal, paramType and auditTrail. The details response fills it,
     * the edit dialog's save replaces it, and submitLabAnalysis rebuilds it again with rows that
     * have no cQtyVal.
     */
    JSONArray paramListDtlsHold;
    Context context;

    /**
     * Permission flags parsed from the stored mask in the constructor. An edit value of 0 hides
     * the save button, both when the dialog is set up and again after the details arrive.
     */
    int view;
    int add;
    int edit;
    int del;

    /**
     * Binds the row views, makes both row containers open the detail dialog, and reads the
     * permission mask once. A mask stored later affects only holders created after that.
     */
    public LabSampleTProcesAnlysSearchViewHolder(View itemView) {
        super(itemView);
        linearLayoutMain = itemView.findViewById(R.id.linearLayoutMain);
        tableRowMain = itemView.findViewById(R.id.tableRowMain);
        linearLayoutPublish = itemView.findViewById(R.id.linearLayoutPublish);

        txtLotNo = (TextView) itemView.findViewById(R.id.txtLotNo);
        txtSampleNo = (TextView) itemView.findViewById(R.id.txtSampleNo);
        txtLabelNo = (TextView) itemView.findViewById(R.id.txtLabelNo);
        txtProcesId = (TextView) itemView.findViewById(R.id.txtProcesId);
        txtReceiveDt = (TextView) itemView.findViewById(R.id.txtReceiveDt);
        txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
        txtPublishBy = (TextView) itemView.findViewById(R.id.txtPublishBy);
        // The row's context, used for the dialogs, adapters, toasts and preference reads in this
        // class.
        context = itemView.getContext();

        linearLayoutPublish.setVisibility(View.GONE);

        linearLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read when the row is tapped, not when the holder is built, so the
                // dialog opens for whatever data the adapter bound last.
                String processId=txtProcesId.getText().toString().trim();
                String labelNo=txtLabelNo.getText().toString().trim();
                viewDetailsForm(processId,labelNo);
            }
        });

        // Does the same as the outer container, so a tap on the table row also opens the dialog.
        tableRowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String processId=txtProcesId.getText().toString().trim();
                String labelNo=txtLabelNo.getText().toString().trim();
                viewDetailsForm(processId,labelNo);

            }
        });

        // Defaults before parsing. The mask must hold at least four pipe-separated integers. A
        // shorter mask or a non-number throws out of the constructor before all four flags are
        // assigned.
        view = 0;
        add = 0;
        edit = 0;
        del = 0;
        String mask = SharedPrefManager.getInstance(context).getPermAnalysis();
        // split takes a regular expression, so the pipe is escaped. Example: the mask "1|0|1|0"
        // gives edit=1, add=0, view=1 and del=0, because parts are read in the order edit, add,
        // view, del.
        String[] maskArray = mask.split("\\|");
        edit = Integer.parseInt(maskArray[0]);
        add= Integer.parseInt(maskArray[1]);
        view = Integer.parseInt(maskArray[2]);
        del = Integer.parseInt(maskArray[3]);

    }



    /**
     * Builds the full-screen detail dialog for one process and label. initialization has to run
     * before onClick, because onClick attaches listeners to views that initialization binds. Both
     * have to run before the request chain, whose responses write into those views and reset
     * lists.
     */
    private void viewDetailsForm(String pId,String labelNo) {
        final Dialog dialog = new Dialog(itemView.getContext());
        dialog.setContentView(R.layout.pop_lab_sample_tprocess_anlys);
        Window window = dialog.getWindow();
        // MATCH_PARENT on both axes makes the dialog fill the screen. Clearing FLAG_DIM_BEHIND
        // leaves the screen behind it undimmed.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Button btnClose=(Button)dialog.findViewById(R.id.btnClose);

        // Binds views and resets lists for this dialog. The onClick call after it is this class's
        // own method, not a view callback, and wires the buttons of this dialog.
        initialization(dialog);
        onClick(dialog);
        // The lookups run strictly one after another: the getRecognitionMobile list, the
        // getAccreditationMobile list, units, test methods, then the sample details. The details
        // step selects spinner positions by looking up IDs in the lists loaded earlier, so it has
        // to come last.
        getRecognition(pId,labelNo);



        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The progress dialog appears after the chain has been started. It is closed by the
        // details response, or by the error listener of whichever request in the chain fails
        // first.
        dialog.show();
        ProgressHelper.showDialog(dialog.getContext(), "Fetching data...");

    }

    /**
     * Binds the dialog views and resets every lookup list, the check box list and the parameter
     * list. It also fills the fixed Yes/No composite spinner and wires the spinners that copy the
     * selected comboId into their hidden text fields.
     */
    public void initialization(Dialog dialog) {
        // Views are looked up on every open because each dialog inflates its own layout. From here
        // on the fields point at the newest dialog.
        btnSave=(Button)dialog.findViewById(R.id.btnSave);
        btnSCancel=(Button)dialog.findViewById(R.id.btnSCancel);
        btnSolAdd=(Button)dialog.findViewById(R.id.btnSolAdd);


        editLabel=(EditText)dialog.findViewById(R.id.editLabel);
        editProcessId=(EditText)dialog.findViewById(R.id.editProcessId);
        editProcessDt=(EditText)dialog.findViewById(R.id.editProcessDt);
        editMemoCode=(TextView)dialog.findViewById(R.id.editMemoCode);
        editMemoDt=(TextView)dialog.findViewById(R.id.editMemoDt);
        editSampleNo=(TextView)dialog.findViewById(R.id.editSampleNo);
        editCommGrp=(TextView)dialog.findViewById(R.id.editCommGrp);
        editComm=(TextView)dialog.findViewById(R.id.editComm);
        editDespatchDt=(TextView)dialog.findViewById(R.id.editDespatchDt);
        editQty=(TextView)dialog.findViewById(R.id.editQty);
        editSampleQty=(TextView)dialog.findViewById(R.id.editSampleQty);
        editRecognition=(TextView)dialog.findViewById(R.id.editRecognition);
        editRecognitionNo=(EditText)dialog.findViewById(R.id.editRecognitionNo);
        editAccreditation=(TextView)dialog.findViewById(R.id.editAccreditation);
        editAccreditationNo=(EditText)dialog.findViewById(R.id.editAccreditationNo);
        editIsComposite=(TextView)dialog.findViewById(R.id.editIsComposite);
        editPublishBy=(EditText)dialog.findViewById(R.id.editPublishBy);
        editPublishDate=(EditText)dialog.findViewById(R.id.editPublishDate);

        spinnerRecognition=(Spinner)dialog.findViewById(R.id.spinnerRecognition);
        spinnerAccreditation=(Spinner)dialog.findViewById(R.id.spinnerAccreditation);
        spinnerIsComposite=(Spinner)dialog.findViewById(R.id.spinnerIsComposite);

        textChemicalArrow=(TextView)dialog.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow=(TextView)dialog.findViewById(R.id.textPhysicalArrow);
        textSolutionArrow=(TextView)dialog.findViewById(R.id.textSolutionArrow);

        linearLayoutChemical=(LinearLayout)dialog.findViewById(R.id.linearLayoutChemical);
        linearLayoutPhysical=(LinearLayout)dialog.findViewById(R.id.linearLayoutPhysical);
        tblChemicalParamList=(TableLayout)dialog.findViewById(R.id.tblChemicalParamList);
        tblPhysicalParamList=(TableLayout)dialog.findViewById(R.id.tblPhysicalParamList);

        // Both parameter sections start collapsed, and the arrow handlers set up in onClick toggle
        // them.
        linearLayoutChemical.setVisibility(View.GONE);
        linearLayoutPhysical.setVisibility(View.GONE);

        // New lists on every open. The lookup responses append to these lists, so reusing old ones
        // would duplicate entries and shift the positions that indexOf returns.
        listRecognition = new ArrayList<String>();
        listRecognitionID = new ArrayList<String>();

        listAccreditation = new ArrayList<String>();
        listAccreditationID = new ArrayList<String>();

        listIsCmposite = new ArrayList<String>();

        listUom = new ArrayList<String>();
        listUomID = new ArrayList<String>();

        listMethod = new ArrayList<String>();
        listMethodID = new ArrayList<String>();

        // Reset so the check boxes and parameter rows of an earlier dialog are not carried into
        // this dialog's save.
        paramCheckbox = new ArrayList<CheckBox>();
        paramListDtlsHold = new JSONArray();
        // The footer starts hidden. The details response shows it only for a sample marked as a
        // retest.
        linearLayoutFooter = (LinearLayout)dialog.findViewById(R.id.linearLayoutFooter);
        linearLayoutFooter.setVisibility(View.GONE);

        try {
            // A fixed two-entry list, so position 0 is N (No) and position 1 is Y (Yes). The
            // details response relies on this order when it selects 1 for Y and 0 for anything
            // else.
            String IsComposite="{\"comboData\":[{\"comboId\":\"N\",\"comboText\":\"No\"},{\"comboId\":\"Y\",\"comboText\":\"Yes\"}]}";
            JSONObject isCompositeJson = new JSONObject(IsComposite);
            JSONArray isCompositeJsonArray = isCompositeJson.getJSONArray("comboData");
            resultIsComposite=isCompositeJsonArray;
            for (int i = 0; i < isCompositeJsonArray.length(); i++) {
                JSONObject jsonobject = (JSONObject)isCompositeJsonArray.get(i);
                String id = jsonobject.getString("comboId");
                String name = jsonobject.getString("comboText");
                listIsCmposite.add(name);
            }
        }
        catch (Exception e){

        }

        // The fixed JSON always parses, so the composite spinner gets its adapter before any
        // request returns.
        if(listIsCmposite.size()>0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(context, R.layout.spinner_textbox,listIsCmposite);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerIsComposite.setAdapter(dataAdapter);
            spinnerIsComposite.setElevation(0);
        }

        // Copies the chosen comboId into editRecognition and enables the number field only for a
        // non-zero ID. Example: choosing an entry whose comboId is "0" disables editRecognitionNo,
        // while "3" enables it. Any exception, such as a position outside resultRecognition, is
        // swallowed and the fields keep their old values.
        spinnerRecognition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = resultRecognition.getJSONObject(position);
                    editRecognition.setText(obj.getString("comboId"));

                    if(obj.getString("comboId").equals("0")){
                        editRecognitionNo.setEnabled(false);
                    }
                    else{
                        editRecognitionNo.setEnabled(true);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule for accreditation: the comboId goes into editAccreditation, and only a
        // non-zero ID enables editAccreditationNo.
        spinnerAccreditation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = resultAccreditation.getJSONObject(position);
                    editAccreditation.setText(obj.getString("comboId"));

                    if(obj.getString("comboId").equals("0")){
                        editAccreditationNo.setEnabled(false);
                    }
                    else{
                        editAccreditationNo.setEnabled(true);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Turns the position into N or Y through resultIsComposite. With no selection the hidden
        // field falls back to N, so the save never posts an empty composite flag from this path.
        spinnerIsComposite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = resultIsComposite.getJSONObject(position);
                    editIsComposite.setText(obj.getString("comboId"));
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editIsComposite.setText("N");
            }
        });



        // Without edit permission the save button is hidden at once, before the details response
        // could show it.
        if (edit == 0 ) {
            btnSave.setVisibility(View.GONE);
        }
    }



    /**
     * Wires the two section toggles and the save and cancel buttons of the given dialog. It
     * depends on initialization having bound these fields for the same dialog.
     */
    public void onClick(Dialog dialog) {

        textChemicalArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a section shows the down arrow, and closing it shows the up
                        // arrow.
                        if(linearLayoutChemical.getVisibility() == View.GONE){
                            textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                            linearLayoutChemical.setVisibility(View.VISIBLE);

                        }
                        else{
                            textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                            linearLayoutChemical.setVisibility(View.GONE);

                        }
                    }
                }
        );

        // Same toggle for the physical section, with its own arrow and container.
        textPhysicalArrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(linearLayoutPhysical.getVisibility() == View.GONE){
                            textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                            linearLayoutPhysical.setVisibility(View.VISIBLE);

                        }
                        else{
                            textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                            linearLayoutPhysical.setVisibility(View.GONE);

                        }
                    }
                }
        );

        // On clicking save button
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is passed on so that the save's response or error can close it.
                submitLabAnalysis(dialog);
            }
        });

        btnSCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }



    // Hide Auto Key Board
    private void keyboardHide(View view){
        // Hides the soft keyboard for the window that holds the given view. Any exception is
        // swallowed, so a failure leaves the keyboard as it was.
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch(Exception e){

        }
    }

    /**
     * First link of the request chain. The thread only builds the request and adds it to the
     * queue, and Volley then runs the call and the listeners. The success listener calls
     * getAccreditation whether or not parsing worked. A network error closes the progress dialog
     * and ends the chain.
     */
    private void getRecognition(String processId,String labelId) {

        //sending a volley request to fetch data
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    // This step fetches the getRecognitionMobile action, and its result fills
                    // the recognition spinner and listRecognitionID.
                    String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/commonJson.htm?action=getRecognitionMobile";
                    // The user name is read here and captured as final so that getParams, which
                    // Volley calls later, can post it as defaultUser.
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        // The body must be a JSON array of objects with comboId
                                        // and comboText. An object missing either key throws and
                                        // ends the loop, leaving the lists with only the entries
                                        // added before it.
                                        JSONArray jsonArray = new JSONArray(response);
                                        resultRecognition=null;
                                        resultRecognition= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject)jsonArray.get(i);
                                            String id = jsonobject.getString("comboId");
                                            String name = jsonobject.getString("comboText");
                                            listRecognition.add(name);
                                            listRecognitionID.add(id);
                                        }

                                        if(listRecognition.size()>0) {
                                            //creating spinner adapter with reponse from server
                                            ArrayAdapter<String> dataAdapter = new ArrayAdapter(context, R.layout.spinner_textbox,listRecognition);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            //attaching adapter to spinner
                                            spinnerRecognition.setAdapter(dataAdapter);
                                            spinnerRecognition.setElevation(0);
                                            // Starts the hidden field at "0" to match the initial
                                            // selection. The details response overwrites it with
                                            // the stored ID when the sample has one.
                                            editRecognition.setText("0");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }

                                    // Placed after the catch, so the chain goes on even when this
                                    // response did not parse.
                                    getAccreditation(processId,labelId);

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // On failure the chain stops here: the progress dialog closes
                                    // and the details are never requested.
                                    ProgressHelper.dismissDialog();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();

                            params.put( "defaultUser", defaultUser);

                            return params;
                        }
                    };

                    // A 20-second initial timeout, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //adding the string request to request queue
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }catch(Exception e){

                }
            }});

        thread.start();
    }

    /**
     * Second link of the chain. It fetches the getAccreditationMobile action into the accreditation
     * spinner, then calls getUOMList.
     */
    private void getAccreditation(String pId,String labelNo) {

        //sending a volley request to fetch data
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    // The response fills listAccreditation, listAccreditationID and resultAccreditation.
                    String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/commonJson.htm?action=getAccreditationMobile";
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONArray jsonArray = new JSONArray(response);
                                        resultAccreditation=null;
                                        resultAccreditation= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject)jsonArray.get(i);
                                            String id = jsonobject.getString("comboId");
                                            String name = jsonobject.getString("comboText");
                                            listAccreditation.add(name);
                                            listAccreditationID.add(id);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }

                                    // Unlike the recognition step, the adapter check sits outside
                                    // the try. It runs even when parsing failed part-way, using
                                    // whatever entries were added by then.
                                    if(listAccreditation.size()>0) {
                                        //creating spinner adapter with reponse from server
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter(context, R.layout.spinner_textbox,listAccreditation);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        //attaching adapter to spinner
                                        spinnerAccreditation.setAdapter(dataAdapter);
                                        spinnerAccreditation.setElevation(0);
                                        // Resets the hidden field to "0" for the initial
                                        // selection, as the recognition step does.
                                        editAccreditation.setText("0");
                                    }

                                    // Next link. The units, then the methods, then the details
                                    // follow in that order.
                                    getUOMList(pId,labelNo);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    ProgressHelper.dismissDialog();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();

                            params.put( "defaultUser", defaultUser);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //adding the string request to request queue
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }catch(Exception e){

                }
            }});

        thread.start();
    }

    /**
     * Third link. Loads the unit entries into listUom, listUomID and resultUom without a spinner
     * of its own, because popParamList builds its unit spinner from these lists later. It then
     * calls getMethodList, even after a parse failure.
     */
    private void getUOMList(String pId,String labelNo) {

        //sending a volley request to fetch data
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    // Same request shape as the earlier lookups: it posts defaultUser and expects
                    // a comboId/comboText array.
                    String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/commonJson.htm?action=getChemUomMobile";
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONArray jsonArray = new JSONArray(response);
                                        resultUom=null;
                                        resultUom= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject)jsonArray.get(i);
                                            String id = jsonobject.getString("comboId");
                                            String name = jsonobject.getString("comboText");
                                            listUom.add(name);
                                            listUomID.add(id);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }


                                    // Continues to the method lookup whether or not the unit list
                                    // parsed.
                                    getMethodList(pId,labelNo);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    ProgressHelper.dismissDialog();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();

                            params.put( "defaultUser", defaultUser);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //adding the string request to request queue
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }catch(Exception e){

                }
            }});

        thread.start();
    }

    /**
     * Fourth link. Loads the test methods into listMethod, listMethodID and resultMethod for the
     * per-parameter dialog, then starts the details request.
     */
    private void getMethodList(String pId,String labelNo) {

        //sending a volley request to fetch data
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/commonJson.htm?action=getTstMethodMobile";
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONArray jsonArray = new JSONArray(response);
                                        resultMethod=null;
                                        resultMethod= jsonArray;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobject = (JSONObject)jsonArray.get(i);
                                            String id = jsonobject.getString("comboId");
                                            String name = jsonobject.getString("comboText");
                                            listMethod.add(name);
                                            listMethodID.add(id);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }

                                    // By this point the unit and method lists are filled, ready
                                    // for popParamList once the tables exist.
                                    getDetailsByprocesID(pId,labelNo);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    ProgressHelper.dismissDialog();
                                }
                            }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();

                            params.put( "defaultUser", defaultUser);

                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //adding the string request to request queue
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }catch(Exception e){

                }
            }});

        thread.start();
    }

    /**
     * Last link. Fills the form from the sample's stored analysis and builds both parameter
     * tables. It must follow the lookups because it turns the stored recognition and accreditation
     * IDs into spinner positions with indexOf on the lists they filled. It posts label, process ID
     * and access office rather than the user name.
     */
    private void getDetailsByprocesID(final String processId, final String labelId) {
        // The label field is set before the request, so it shows the tapped label even when the
        // request fails.
        editLabel.setText(labelId);
        //sending a volley request to fetch data
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    final String accessOffice = SharedPrefManager.getInstance(context).getAccessOffice();
                    String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/labProcessAction.htm?action=getSamplesDetailsByProcessIdMobile";

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The progress dialog closes as soon as any response arrives,
                                    // before the body is parsed.
                                    ProgressHelper.dismissDialog();

                                    labelIdHold=labelId;

                                    try {

                                        JSONArray jsonArray = new JSONArray(response);


                                        JSONObject obj;
                                        // Only the first element is read. An empty array throws
                                        // JSONException, and the form keeps only the label set
                                        // earlier.
                                        obj = jsonArray.getJSONObject(0);

                                        // optString turns a JSON null into the text "null", which
                                        // is why each field is compared to that string before it
                                        // is shown. A missing key gives an empty string, which is
                                        // shown as empty.
                                        if (!obj.optString("processId").equals("null")) {
                                            editProcessId.setText(obj.optString("processId"));
                                        }
                                        if (!obj.optString("processDt").equals("null")&& !obj.optString("processDt").equals("")) {
                                            String dateTime = obj.optString("processDt");
                                            // Takes characters 0–4 as the year, 5–7 as the month
                                            // and 8–10 as the day of a value shaped yyyy-MM-dd...,
                                            // giving dd/MM/yyyy. A value shorter than ten
                                            // characters throws here, and the outer catch leaves
                                            // the fields below unset.
                                            String processDt = dateTime.substring(8, 10) + "/" + dateTime.substring(5, 7) + "/" + dateTime.substring(0, 4);
                                            editProcessDt.setText(processDt);
                                        }
                                        else{
                                            // With no stored process date the field shows today's
                                            // date. The pattern ends with a space, which the trim
                                            // in submitLabAnalysis removes before sending.
                                            Calendar approveCal = Calendar.getInstance();
                                            SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy ");
                                            String Date = df1.format(approveCal.getTime());
                                            editProcessDt.setText(Date);
                                        }

                                        if (!obj.optString("lotNo").equals("null")) {
                                            editMemoCode.setText(obj.optString("lotNo"));
                                        }
                                        if (!obj.optString("lotDt").equals("null")) {
                                            editMemoDt.setText(obj.optString("lotDt"));
                                        }
                                        if (!obj.optString("sampleNo").equals("null")) {
                                            editSampleNo.setText(obj.optString("sampleNo"));
                                        }
                                        if (!obj.optString("commGrpNm").equals("null")) {
                                            editCommGrp.setText(obj.optString("commGrpNm"));
                                        }
                                        if (!obj.optString("commNm").equals("null")) {
                                            editComm.setText(obj.optString("commNm"));
                                        }
                                        if (!obj.optString("noPack").equals("null")) {
                                            editQty.setText(obj.optString("noPack"));
                                        }
                                        if (!obj.optString("noSamples").equals("null")) {
                                            editSampleQty.setText(obj.optString("noSamples"));
                                        }

                                        // A retest sample hides save and shows the footer, and any
                                        // other value does the opposite. When retest is null
                                        // neither is touched. The edit check below runs
                                        // afterwards, so missing edit permission hides save in
                                        // every case.
                                        if (!obj.optString("retest").equals("null")) {
                                            if(obj.optString("retest").equals("Y")){
                                                btnSave.setVisibility(View.GONE);
                                                linearLayoutFooter.setVisibility(View.VISIBLE);
                                            }
                                            else{
                                                btnSave.setVisibility(View.VISIBLE);
                                                linearLayoutFooter.setVisibility(View.GONE);
                                            }

                                        }
                                        if (edit == 0 ) {
                                            btnSave.setVisibility(View.GONE);
                                        }

                                        // Sets the hidden field, selects the matching spinner
                                        // entry and enables the number field only for a non-zero
                                        // ID. When the selection changes, the spinner listener
                                        // writes the same comboId again. A null accred keeps the
                                        // number field disabled.
                                        if (!obj.optString("accred").equals("null")) {
                                            editAccreditation.setText(obj.optString("accred"));
                                            int position = listAccreditationID.indexOf(obj.optString("accred"));
                                            spinnerAccreditation.setSelection(position);
                                            if(obj.optString("accred").equals("0")){
                                                editAccreditationNo.setEnabled(false);
                                            }
                                            else{
                                                editAccreditationNo.setEnabled(true);
                                            }
                                        }
                                        else{
                                            editAccreditationNo.setEnabled(false);
                                        }
                                        if (!obj.optString("accredNo").equals("null")) {
                                            editAccreditationNo.setText(obj.optString("accredNo"));
                                        }

                                        // Same handling for recognition: the stored ID goes into
                                        // the hidden field, its position in listRecognitionID is
                                        // selected, and only a non-zero ID enables the number
                                        // field.
                                        if (!obj.optString("recog").equals("null")) {
                                            editRecognition.setText(obj.optString("recog"));
                                            int position = listRecognitionID.indexOf(obj.optString("recog"));
                                            spinnerRecognition.setSelection(position);

                                            if(obj.optString("recog").equals("0")){
                                                editRecognitionNo.setEnabled(false);
                                            }
                                            else{
                                                editRecognitionNo.setEnabled(true);
                                            }
                                        }
                                        else{
                                            editRecognitionNo.setEnabled(false);
                                        }

                                        if (!obj.optString("recogNo").equals("null")) {
                                            editRecognitionNo.setText(obj.optString("recogNo"));
                                        }

                                        // Composite is chosen by fixed position, 1 for Y and 0 for
                                        // any other value, matching the N/Y order built in
                                        // initialization.
                                        if (!obj.optString("isComposite").equals("null")) {

                                            if(obj.optString("isComposite").equals("Y")) {
                                                spinnerIsComposite.setSelection(1);
                                            }
                                            else{
                                                spinnerIsComposite.setSelection(0);
                                            }

                                            editIsComposite.setText(obj.optString("isComposite"));
                                        }

                                        if (!obj.optString("publishBy").equals("null")) {
                                            editPublishBy.setText(obj.optString("publishBy"));
                                        }
                                        // Same reordering as the process date, but with no
                                        // fallback: an empty or null publish date leaves the field
                                        // blank.
                                        if (!obj.optString("publishDt").equals("null") && !obj.optString("publishDt").equals("")) {
                                            String dateTime = obj.optString("publishDt");
                                            String publishDt = dateTime.substring(8, 10) + "/" + dateTime.substring(5, 7) + "/" + dateTime.substring(0, 4);
                                            editPublishDate.setText(publishDt);
                                        }

                                        // paramListDtls is read as a JSON array through its string
                                        // form and copied into rows with the local key names.
                                        // pValue becomes qtyVal, cValue becomes cQtyVal, and every
                                        // row starts with auditTrail false. A row that fails to
                                        // parse is skipped and the others are kept.
                                        if (!obj.optString("paramListDtls").equals("null")) {
                                            JSONArray paramListDtlsHoldArr = new JSONArray(obj.optString("paramListDtls"));
                                            JSONArray tempJsonArr = new JSONArray();
                                            for (int i = 0; i < paramListDtlsHoldArr.length(); i++) {
                                                try {
                                                    JSONObject obj1 = paramListDtlsHoldArr.getJSONObject(i);
                                                    String value = obj1.optString("pValue");
                                                    String acceptVal = obj1.optString("cValue");

                                                    String methodNo = obj1.optString("methodNo");
                                                    String paramId = obj1.optString("paramId");
                                                    String paramNm = obj1.optString("paramNm");
                                                    String uomId = obj1.optString("uomId");
                                                    String paramType = obj1.optString("paramType");
                                                    String labelId = obj1.optString("labelId");
                                                    String methId = obj1.optString("methodId");

                                                    JSONObject row = new JSONObject();
                                                    row.put("paramName", paramNm);
                                                    row.put("paramId", paramId);
                                                    row.put("labelId", labelId);
                                                    row.put("methId", methId);
                                                    row.put("methodNo", methodNo);
                                                    row.put("uomId", uomId);
                                                    row.put("qtyVal", value);
                                                    row.put("cQtyVal", acceptVal);
                                                    row.put("paramType", paramType);
                                                    try {
                                                        row.put("auditTrail",false);
                                                        tempJsonArr.put(row);
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                            // The tables are built only after the new list is in
                                            // place, because both read paramListDtlsHold.
                                            paramListDtlsHold =tempJsonArr;
                                            chemistParamTable(tblChemicalParamList);
                                            physicalParamTable(tblPhysicalParamList);
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            },
                            //Create an error listener to handle errors appropriately.
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    ProgressHelper.dismissDialog();
                                }


                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> postParam = new HashMap<String, String>();

                            // The details are looked up by the tapped label and process ID, with
                            // the stored access office sent as companyId.
                            postParam.put("labelNo", labelId);
                            postParam.put("processId", processId);
                            postParam.put("companyId", accessOffice);


                            return postParam;
                        }

                    };


                    // A 30-second initial timeout, longer than the lookups' 20 seconds, with
                    // default retries and backoff.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }catch(Exception e){

                }
            }});

        thread.start();

    }

    /**
     * Adds one row for each parameter whose paramType is C. Each row has a check box labelled with
     * the paramId and a shadowed box with the parameter name and value, and tapping the box opens
     * popParamList. Rows are appended to the table as it stands.
     */
    private void chemistParamTable(TableLayout tableLayoutParam){

        float dpWidth2 = context.getResources().getDisplayMetrics().widthPixels;

        // Sizes come from the screen width in pixels. Example: a 1080-pixel screen gives a row
        // width of 1025, a quarter of 270, and a value box of 1080 − 270 = 810.
        int widthTblParam = Math.round(dpWidth2)-55;
        int paramWidth =Integer.parseInt(String.valueOf(Math.round(dpWidth2/4)));
        int valWidth = Math.round(dpWidth2)-paramWidth;

        try {

            String paramName;
            String qtyVal;
            String cQtyVal;
            String uomId;
            String methId;
            String methodNo;
            for (int j = 0; j < paramListDtlsHold.length(); j++) {
                JSONObject object = paramListDtlsHold.getJSONObject(j);
                // getString throws for a row that lacks paramType or any key read below. The catch
                // is outside the loop, so such a row ends the table at that point.
                if(object.getString("paramType").equals("C")) {
                    paramName = object.getString("paramName");
                    qtyVal = object.getString("qtyVal");
                    cQtyVal = object.getString("cQtyVal");
                    final String paramId = object.getString("paramId");
                    methId = object.getString("methId");
                    methodNo = object.getString("methodNo");
                    uomId = object.getString("uomId");

                    TableRow tblRow = new TableRow(context);
                    tblRow.setPadding(0, 0, 0, 0);
                    tblRow.setLayoutParams(new TableLayout.LayoutParams(widthTblParam, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tblRow.setMinimumWidth(widthTblParam);

                    LinearLayout mainLayout = new LinearLayout(context);
                    mainLayout.setLayoutParams(new TableRow.LayoutParams(widthTblParam, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mainLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mainLayout.setMinimumWidth(widthTblParam);

                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setPadding(5, 0, 0, 0);
                    checkBox.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(paramId);
                    checkBox.setWidth(70);
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    mainLayout.addView(checkBox);

                    // Registered so that submitLabAnalysis can read isChecked and the text of
                    // every box.
                    paramCheckbox.add(checkBox);

                    // A parameter that already has an accepted value, meaning a non-empty cQtyVal,
                    // gets a disabled check box, so it cannot be flagged for the save.
                    if(!cQtyVal.equals("")&& cQtyVal != null){
                        checkBox.setEnabled(false);
                    }

                    LinearLayout linearLayoutParam = new LinearLayout(context);
                    linearLayoutParam.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam.setBackgroundResource(R.drawable.shadow);
                    linearLayoutParam.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutParam.setMinimumWidth(valWidth);

                    LinearLayout linearLayoutParam1 = new LinearLayout(context);
                    linearLayoutParam1.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam1.setMinimumWidth(valWidth);

                    TextView textParameter = new TextView(context);
                    textParameter.setPadding(10, 10, 0, 10);
                    textParameter.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textParameter.setText("Parameter :");
                    textParameter.setTextSize(14);
                    textParameter.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam1.addView(textParameter);

                    TextView text = new TextView(context);
                    text.setPadding(5, 10, 0, 10);
                    text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    text.setText(paramName);
                    text.setTextSize(16);
                    text.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam1.addView(text);

                    linearLayoutParam.addView(linearLayoutParam1);

                    LinearLayout linearLayoutParam2 = new LinearLayout(context);
                    linearLayoutParam2.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam2.setMinimumWidth(valWidth);

                    TextView textValue = new TextView(context);
                    textValue.setPadding(10, 10, 0, 10);
                    textValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textValue.setText("Value :");
                    textValue.setTextSize(14);
                    textValue.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam2.addView(textValue);

                    // Final so the click handler can pass it on. popParamList's save writes the
                    // new value straight into this view.
                    final TextView value = new TextView(context);
                    value.setPadding(5, 10, 0, 10);
                    value.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    value.setText(qtyVal);
                    value.setTextSize(16);
                    value.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam2.addView(value);

                    // Captures type C and the paramId. popParamList looks the parameter up by that
                    // ID in the current paramListDtlsHold, so it sees edits made earlier in the
                    // same dialog.
                    linearLayoutParam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popParamList("C",paramId,value);
                        }
                    });

                    linearLayoutParam.addView(linearLayoutParam2);

                    mainLayout.addView(linearLayoutParam);
                    tblRow.addView(mainLayout);
                    tableLayoutParam.addView(tblRow);
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same layout and rules as chemistParamTable for rows whose paramType is P, added to the
     * physical table. The differences are a vertical row padding of 5 and no explicit layout
     * params on the inner horizontal layout.
     */
    private void physicalParamTable(TableLayout tableLayoutParam){

        float dpWidth2 = context.getResources().getDisplayMetrics().widthPixels;

        int widthTblParam = Math.round(dpWidth2)-55;
        int paramWidth =Integer.parseInt(String.valueOf(Math.round(dpWidth2/4)));
        int valWidth = Math.round(dpWidth2)-paramWidth;

        try {

            String paramName;
            String qtyVal;
            String cQtyVal;
            String uomId;
            String methId;
            String methodNo;
            for (int j = 0; j < paramListDtlsHold.length(); j++) {
                JSONObject object = paramListDtlsHold.getJSONObject(j);
                if(object.getString("paramType").equals("P")) {
                    paramName = object.getString("paramName");
                    qtyVal = object.getString("qtyVal");
                    cQtyVal = object.getString("cQtyVal");
                    final String paramId = object.getString("paramId");
                    methId = object.getString("methId");
                    methodNo = object.getString("methodNo");
                    uomId = object.getString("uomId");

                    TableRow tblRow = new TableRow(context);
                    tblRow.setPadding(0, 5, 0, 5);
                    tblRow.setLayoutParams(new TableLayout.LayoutParams(widthTblParam, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tblRow.setMinimumWidth(widthTblParam);

                    LinearLayout mainLayout = new LinearLayout(context);
                    mainLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mainLayout.setMinimumWidth(widthTblParam);

                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setPadding(5, 0, 0, 0);
                    checkBox.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBox.setText(paramId);
                    checkBox.setWidth(70);
                    checkBox.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    mainLayout.addView(checkBox);

                    paramCheckbox.add(checkBox);

                    // Same lock as the chemical rows: a non-empty accepted value disables the box.
                    if(!cQtyVal.equals("")&& cQtyVal != null){
                        checkBox.setEnabled(false);
                    }

                    LinearLayout linearLayoutParam = new LinearLayout(context);
                    linearLayoutParam.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam.setBackgroundResource(R.drawable.shadow);
                    linearLayoutParam.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutParam.setMinimumWidth(valWidth);

                    LinearLayout linearLayoutParam1 = new LinearLayout(context);
                    linearLayoutParam1.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam1.setMinimumWidth(valWidth);

                    TextView textParameter = new TextView(context);
                    textParameter.setPadding(10, 10, 0, 10);
                    textParameter.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textParameter.setText("Parameter :");
                    textParameter.setTextSize(14);
                    textParameter.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam1.addView(textParameter);

                    TextView text = new TextView(context);
                    text.setPadding(5, 10, 0, 10);
                    text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    text.setText(paramName);
                    text.setTextSize(16);
                    text.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam1.addView(text);

                    linearLayoutParam.addView(linearLayoutParam1);

                    LinearLayout linearLayoutParam2 = new LinearLayout(context);
                    linearLayoutParam2.setLayoutParams(new TableRow.LayoutParams(valWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayoutParam2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParam2.setMinimumWidth(valWidth);

                    TextView textValue = new TextView(context);
                    textValue.setPadding(10, 10, 0, 10);
                    textValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textValue.setText("Value :");
                    textValue.setTextSize(14);

                    textValue.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                    linearLayoutParam2.addView(textValue);

                    final TextView value = new TextView(context);
                    value.setPadding(5, 10, 0, 10);
                    value.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    value.setText(qtyVal);
                    value.setTextSize(16);
                    value.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                    linearLayoutParam2.addView(value);

                    linearLayoutParam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes P so that a saved edit keeps this parameter in the physical
                            // group.
                            popParamList("P",paramId,value);
                        }
                    });

                    linearLayoutParam.addView(linearLayoutParam2);

                    mainLayout.addView(linearLayoutParam);
                    tblRow.addView(mainLayout);
                    tableLayoutParam.addView(tblRow);
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog to edit one parameter's method, method number, unit and value. It reads the
     * parameter from paramListDtlsHold by paramId and fills the method and unit spinners from the
     * lists loaded by the request chain. On save it replaces that parameter's row and updates the
     * value shown in the table.
     */
    private void popParamList(final String paramTYpe,final String paramId,final TextView valueText) {

        String qtyVal="";
        String cQtyVal="";
        String methodNo="";
        String paramNm="";
        String uomId="";
        String methId="";

        JSONObject obj;
        // Every match overwrites the locals, so if two rows share a paramId the last one wins.
        // With no match every field stays empty.
        for (int j = 0; j < paramListDtlsHold.length(); j++) {
            try {
                obj = paramListDtlsHold.getJSONObject(j);
                if (obj.optString("paramId").equals(paramId)) {
                    qtyVal = obj.optString("qtyVal");
                    cQtyVal = obj.optString("cQtyVal");
                    methodNo = obj.optString("methodNo");
                    paramNm = obj.optString("paramName");
                    uomId = obj.optString("uomId");
                    methId = obj.optString("methId");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //creating a popup dialog
        final Dialog dialog = new Dialog(context);
        // Multiplying by 1.0 and casting back keeps the full screen width in pixels.
        int widthTblParam = (int)(context.getResources().getDisplayMetrics().widthPixels*1.0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popuplyt = inflater.inflate(R.layout.pop_lab_sample_process_param, null);
        popuplyt.setMinimumWidth(widthTblParam);
        dialog.setContentView(popuplyt);

        // full-width window attributes, applied once the dialog is shown
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        Button btnAddChemist = (Button) dialog.findViewById(R.id.btnAddChemist);
        Button btnAddInstrument = (Button) dialog.findViewById(R.id.btnAddInstrument);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);

        TextView editParameter = (TextView) dialog.findViewById(R.id.editParameter);
        Spinner spinnerMethod = (Spinner) dialog.findViewById(R.id.spinnerMethod);
        Spinner spinnerUOM = (Spinner) dialog.findViewById(R.id.spinnerUOM);

        final EditText editMethod = (EditText) dialog.findViewById(R.id.editMethod);
        final EditText editMethodNo = (EditText) dialog.findViewById(R.id.editMethodNo);
        final EditText editUom = (EditText) dialog.findViewById(R.id.editUom);
        final EditText editValue = (EditText) dialog.findViewById(R.id.editValue);

        // With an accepted value, meaning a non-empty cQtyVal, the save button is hidden, so the
        // parameter can be viewed but not changed here.
        if(!cQtyVal.equals("")&& cQtyVal != null){
            btnSave.setVisibility(View.GONE);
        }

        editParameter.setText(paramNm);
        editMethod.setText(methId);
        editMethodNo.setText(methodNo);
        editUom.setText(uomId);
        editValue.setText(qtyVal);

        // The spinner is filled only when the method lookup returned entries. Otherwise editMethod
        // keeps the stored ID and no listener can change it.
        if(listMethod.size()>0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(context, R.layout.spinner_textbox,listMethod);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMethod.setAdapter(dataAdapter);
            // Only a position above 0 is applied. If the ID is not found (-1) or is the first
            // entry, the spinner stays on index 0. A stored ID is selected there without a layout,
            // so that the first layout reports no selection.
            int position = listMethodID.indexOf(methId);
            if(position>0) {
                spinnerMethod.setSelection(position);
            }
            else{
                if(!methId.isEmpty()) {
                    spinnerMethod.setSelection(0, false);
                }
                spinnerMethod.setElevation(0);
            }
        }

        // Units use the same selection rule as methods. Example: a stored uomId found at index 3
        // selects 3, while one at index 0 or not found leaves the spinner on index 0.
        if(listUom.size()>0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(context, R.layout.spinner_textbox,listUom);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUOM.setAdapter(dataAdapter);
            int position = listUomID.indexOf(uomId);
            if(position>0) {
                spinnerUOM.setSelection(position);
            }
            else{
                if(!uomId.isEmpty()) {
                    spinnerUOM.setSelection(0, false);
                }
                spinnerUOM.setElevation(0);
            }
        }

        // The spinner also fires on its first layout when the stored ID was found past index 0,
        // and writes that same ID, or when none is stored, and writes the first method's ID. A
        // stored ID that was not found stays in editMethod until the user picks a method.
        spinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = resultMethod.getJSONObject(position);
                    editMethod.setText(obj.getString("comboId"));
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Turns the chosen unit position into its comboId through resultUom, which is in the same
        // order as listUom.
        spinnerUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = resultUom.getJSONObject(position);
                    editUom.setText(obj.getString("comboId"));
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Replaces the edited row in paramListDtlsHold and shows the new value in the table, but
        // sends nothing to the server. Only submitLabAnalysis posts the list.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                String paramName;
                String qtyVal;
                String cParamId;
                String uomId;
                String methId;
                String methodNo;
                String labelId;
                String paramType;

                // creating a new array to filter parameter
                JSONArray tblRowJsonArray = new JSONArray();
                // The list is rebuilt without the edited paramId, and a new row is appended after
                // it. The edited parameter therefore moves to the end of the list. Rebuilt rows
                // keep their cQtyVal, so accepted values stay locked.
                for (int j = 0; j < paramListDtlsHold.length(); j++) {
                    try {
                        JSONObject obj=paramListDtlsHold.getJSONObject(j);
                        String auditTrail = obj.optString("auditTrail");
                        qtyVal = obj.optString("qtyVal");
                        methodNo = obj.optString("methodNo");
                        cParamId= obj.optString("paramId");
                        paramName = obj.optString("paramName");
                        uomId = obj.optString("uomId");
                        paramType = obj.optString("paramType");
                        labelId = obj.optString("labelId");
                        methId = obj.optString("methId");
                        if(!cParamId.equals(paramId)) {

                            JSONObject row = new JSONObject();
                            row.put("paramName", paramName);
                            row.put("paramId", cParamId);
                            row.put("labelId", labelId);
                            row.put("methId", methId);
                            row.put("methodNo", methodNo);
                            row.put("uomId", uomId);
                            row.put("qtyVal", qtyVal);
                            row.put("cQtyVal", obj.optString("cQtyVal"));
                            row.put("paramType", paramType);
                            row.put("auditTrail", auditTrail);
                            tblRowJsonArray.put(row);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // From here until the put below, paramListDtlsHold has no row for the edited
                // parameter.
                paramListDtlsHold=tblRowJsonArray;

                try {
                    String paramValue = editParameter.getText().toString().trim();
                    methId = editMethod.getText().toString().trim();
                    methodNo = editMethodNo.getText().toString().trim();
                    uomId = editUom.getText().toString().trim();
                    qtyVal = editValue.getText().toString().trim();
                    // The table cell changes before the row is built, so the screen shows the new
                    // value even if a put below throws.
                    valueText.setText(qtyVal);
                    JSONObject newRow = new JSONObject();
                    newRow.put("paramName", paramValue);
                    newRow.put("paramId", paramId);
                    // The new row takes labelIdHold, the label of the last details response,
                    // rather than the row's earlier labelId. It has no cQtyVal, so reopening this
                    // parameter finds an empty accepted value and shows save.
                    newRow.put("labelId", labelIdHold);
                    newRow.put("methId", methId);
                    newRow.put("methodNo",methodNo);
                    newRow.put("uomId", uomId);
                    newRow.put("qtyVal", qtyVal);
                    newRow.put("paramType", paramTYpe);
                    newRow.put("auditTrail", false);
                    paramListDtlsHold.put(newRow);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                dialog.dismiss();
            }
        });

        // Window attributes are applied after show so that the dialog takes the full width.
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Collects the form fields, rebuilds the parameter list with an auditTrail flag taken from the
     * check boxes, and posts everything to the save action. Validation runs after the rebuild: an
     * empty label or no checked box only shows a message, and an empty list sends nothing.
     */
    private void submitLabAnalysis(final Dialog dialog) {
        // getting form values

        String processId=editProcessId.getText().toString().trim();
        String labelId=editLabel.getText().toString().trim();
        String processDt=editProcessDt.getText().toString().trim();
        final String recognition=editRecognition.getText().toString().trim();
        final String recognitionNo=editRecognitionNo.getText().toString().trim();
        final String accreditation=editAccreditation.getText().toString().trim();
        final String accreditationNo=editAccreditationNo.getText().toString().trim();
        final String isComposite=editIsComposite.getText().toString().trim();

        String publishDate=editPublishDate.getText().toString().trim();
        final String publishBy=editPublishBy.getText().toString().trim();
        final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
        final String token = SharedPrefManager.getInstance(context).getUserToken();
        // Becomes true when any check box is checked, whichever parameter it belongs to.
        boolean selectCheckbox=false;

        String paramId;
        String uomId;
        String methId;
        String methodNo;
        String qtyVal;
        String paramName;
        String paramType;
        boolean auditTrail;
        // creating a new array with the audit flag of each parameter
        JSONArray tblRowJsonArray = new JSONArray();
        // Each row is copied without cQtyVal, so the posted list carries no accepted values and
        // paramListDtlsHold loses them from here on.
        for (int j = 0; j < paramListDtlsHold.length(); j++) {
            JSONObject obj;
            try {

                obj = paramListDtlsHold.getJSONObject(j);
                qtyVal = obj.optString("qtyVal");
                methodNo = obj.optString("methodNo");
                paramId= obj.optString("paramId");
                paramName = obj.optString("paramName");
                uomId = obj.optString("uomId");
                paramType = obj.optString("paramType");
                String rowLabelId = obj.optString("labelId");
                methId = obj.optString("methId");

                // A row is flagged only when a checked box's text equals its paramId. Example:
                // with boxes for paramIds 7 and 9 and only 9 checked, row 9 gets true and row 7
                // gets false.
                auditTrail=false;
                for(CheckBox c: paramCheckbox){
                    if(c.isChecked()) {
                        selectCheckbox=true;
                        String paramIds = c.getText().toString().trim();

                        if(paramIds.equals(paramId)){
                            auditTrail=true;
                        }
                    }
                }

                JSONObject row = new JSONObject();
                row.put("paramName", paramName);
                row.put("paramId", paramId);
                row.put("labelId", rowLabelId);
                row.put("methId", methId);
                row.put("methodNo",methodNo);
                row.put("uomId", uomId);
                row.put("qtyVal", qtyVal);
                row.put("paramType", paramType);
                row.put("auditTrail", auditTrail);
                tblRowJsonArray.put(row);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The rebuilt list replaces the field even when the checks below stop the save.
        paramListDtlsHold=tblRowJsonArray;

        // Checks run in order: the label first, then at least one checked box, then a non-empty
        // list. When the third check fails, no message is shown.
        if (labelId.equals("")) {
            Toast.makeText(context, "Please Select Enter Label No", Toast.LENGTH_LONG).show();
        }
        else  if (!selectCheckbox) {
            Toast.makeText(context, "Please Select Minimum One Parameter", Toast.LENGTH_LONG).show();
        }
        else if (paramListDtlsHold.length() > 0) {
            // The whole list is sent as one JSON string in the paramList form field.
            final String getparamList = paramListDtlsHold.toString();

            try {

                ProgressHelper.showDialog(context, "Saving .....");
                String url = SharedPrefManager.getInstance(context).getIpConfig() + "lop/labProcessAction.htm?action=saveLabProcessMobile";

                //Creating string request object
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String ServerResponse) {

                                // Any response closes both the progress dialog and the detail
                                // dialog, so the form is gone even when the save was refused.
                                ProgressHelper.dismissDialog();
                                dialog.dismiss();
                                try {
                                    // The body is a status code: 0 means saved, 1 a failed save
                                    // and 200 an expired session. Any other body shows a generic
                                    // error.
                                    if(ServerResponse.equals("0")){
                                        Toast.makeText(context, "Data saved successfully...", Toast.LENGTH_LONG).show();
                                    }else if(ServerResponse.equals("1")){
                                        Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                                    }else if(ServerResponse.equals("200")){
                                        Toast.makeText(context, "Your session has expired!", Toast.LENGTH_LONG).show();
                                    }
                                    else {

                                        Toast.makeText(context, "!Error occured", Toast.LENGTH_LONG).show();

                                    }
                                }catch(Exception e){
                                    e.printStackTrace();

                                }

                            }
                        },
                        //Create an error listener to handle errors appropriately.
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A network error also closes the detail dialog, so the user has
                                // to reopen the row to try again.
                                ProgressHelper.dismissDialog();
                                dialog.dismiss();
                                Toast.makeText(context, "Sorry..Try Again..", Toast.LENGTH_LONG).show();
                            }


                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        // processId, labelId, processDt and publishDate are not declared final.
                        // The anonymous class can still read them because they are effectively
                        // final.
                        params.put("processId", processId);
                        params.put("labelId", labelId);
                        params.put("processDt", processDt);
                        // recog, accred and isComposite carry the comboIds held in the hidden text
                        // fields, not the spinner text.
                        params.put("recog", recognition);
                        params.put("recogNo", recognitionNo);
                        params.put("accred", accreditation);
                        params.put("accredNo", accreditationNo);
                        params.put("isComposite", isComposite);
                        params.put("publishDt", publishDate);
                        params.put("publishBy", publishBy);
                        params.put("paramList", getparamList);
                        params.put("defaultUser", defaultUser);
                        // The stored token is sent with the user name, and a 200 reply above is
                        // treated as an expired session.
                        params.put("token", token);

                        return params;
                    }

                };

                // A retry count of 0 means Volley does not resend the save on its own.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 2500.0F));

                RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                // Catches a failure while building or queuing the request and shows a short
                // message instead.
                Toast.makeText(context, "Sorry..Try Again", Toast.LENGTH_SHORT).show();

            }
        }


    }
}
