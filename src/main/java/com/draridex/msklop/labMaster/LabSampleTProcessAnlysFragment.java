/*
 * Shows one lab sample's analysis header and its chemical and physical parameters, and lets the
 * user edit each parameter's method, unit, value, chemists and instruments. After a login check it
 * runs a chain of POST requests (recognition, accreditation, units, methods, then the sample
 * details), each started from the previous response, so the lookup lists are filled before the
 * details are matched against them. The details response fills the header, stores the parameter,
 * chemist and instrument arrays in the Hold fields and builds one row per chemical or physical
 * parameter. Row clicks open popups whose Save buttons rewrite those Hold arrays. The page Save
 * sets audit-trail flags from the row checkboxes and, when at least one box is checked, sends a
 * request.
 */
package com.draridex.msklop.labMaster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps all of its state in fields: view references found once in initialization,
 * lookup lists filled by the request chain, and JSON arrays that the popups edit and
 * submitLabAnalysis reads.
 */
public class LabSampleTProcessAnlysFragment extends Fragment  {

    //==Verible dec for Layout Objects
    Button btnSave;
    /**
     * These three TextViews act as tap targets that toggle the collapsible sections, and they also
     * show the arrow drawable for each section's state.
     */
    TextView textChemicalArrow, textPhysicalArrow, textSolutionArrow;
    LinearLayout linearLayoutChemical, linearLayoutPhysical, linearLayoutSolution;
    /**
     * Both fields are reassigned each time the chemist or instrument popup opens, so they point at
     * the table inside the most recent dialog; addChemist and addInstrument append rows to
     * whichever table is current.
     */
    TableLayout tblChemistList, tblInstrumentist;
    /**
     * The chemical and physical tables receive one row per parameter of type "C" or "P" from
     * chemistParamTable and physicalParamTable once the details response arrives.
     */
    TableLayout tblChemicalParamList, tblPhysicalParamList, tblSolutionParamList;

    //=====Veriable Dec for Header Layout ===
    TextView editLabel, editProcessDt;
    /**
     * Header display fields; the details response writes them only for values that are not JSON
     * null, so otherwise the layout text stays.
     */
    TextView editMemoCode, editMemoDt;
    TextView editSampleNo, editCommGrp, editComm, editDespatchDt, editQty, editSampleQty;
    /**
     * The two number fields are enabled only when the matching recognition or accreditation combo
     * id is not "0".
     */
    EditText editRecognitionNo, editAccreditationNo;
    /**
     * Holds the selected recognition combo id, not its display text; both the spinner listener and
     * the details response write it.
     */
    TextView editRecognition;
    TextView editAccreditation;
    /**
     * Holds "N" or "Y", written by the composite spinner listener and by the details response.
     */
    TextView editIsComposite;
    Spinner spinnerRecognition, spinnerAccreditation, spinnerIsComposite;
    /**
     * paramListDtlsHold starts as an empty array, so popParamList and submitLabAnalysis can loop
     * over it before any details arrive. The chemist and instrument holds stay null until a
     * details response with a parameter list, which assigns them before the rows are built; the
     * popups that read them open only from those rows.
     */
    JSONArray paramListDtlsHold = new JSONArray(), chemistListDtlsHold, instrumentListDtlsHold, solutionDetailsHold;

    // ====Veriavle Dec For  NoHeader Layout ===
    String labelIdHold = "";
    /**
     * Hidden EditTexts of the open chemist popup, in pairs: the paramId field, then the chemist id
     * field. The popup's Save walks the list two at a time, so the pair order must hold.
     */
    List<EditText> editTextListChemist = null;
    /**
     * Same pairing as the chemist list: paramId field, then instrument id field, read two at a
     * time by the instrument popup's Save.
     */
    List<EditText> editTextListInstrument = null;
    /**
     * One checkbox per rendered parameter row, whose text is the paramId; submitLabAnalysis
     * matches checked boxes to held parameters by that text.
     */
    List<CheckBox> paramCheckbox = null;

    /**
     * Display texts for spinners. Each text list is filled in step with its ID list, so the same
     * index names the same combo entry in both.
     */
    private ArrayList<String> listRecognition, listAccreditation, listIsCmposite, listChemist, listInstrument,
                              listUom, listMethod, listSolution;
    /**
     * Ids parallel to the text lists; indexOf on one of these maps a stored id to the spinner
     * position of the same entry.
     */
    private ArrayList<String> listRecognitionID, listAccreditationID, listChemistID, listInstrumentID, listUomID,
                              listMethodID, listSolutionID;
    /**
     * Raw combo arrays from each lookup response, kept in response order, so a spinner position
     * indexes straight into them to get the comboId.
     */
    private JSONArray resultRecognition, resultAccreditation, resultIsComposite, resultChemist, resultInstrument,
                              resultUom, resultMethod, resultSolution;




    //  ================== Default Functions ===

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it twice.
        View view=inflater.inflate(R.layout.fragment_lab_sample_tprocess_anlys,container,false);
        //=== is to Set Layout Objects in Java objects
        initialization(view);
        // Called after initialization because it sets listeners on the view fields that
        // initialization assigns; in the other order those fields would still be null.
        onClick();
        // Without a logged-in user only the login screen opens; no request is sent.
        if(!SharedPrefManager.getInstance(getContext()).isLoggedIn()){
            // The fragment still returns its inflated view, so it shows an empty header behind the
            // login screen.
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return view;
        }
        // Calling method to get value from API
        ProgressHelper.showDialog(getContext(), "Fetching Details...");
        // First link of the chain; every later request is started from the response of the one
        // before it.
        getRecognition();
        return view;
    }


    // ============  other Functions =========================
    public void initialization(View view){
        // Set Button Objects in Java objects
        btnSave=(Button)view.findViewById(R.id.btnSave);
        // Set Textview Objects in Java objects

        //=====Veriable Dec for Header Layout ===
        editLabel=(TextView)view.findViewById(R.id.editLabel);
        editProcessDt=(TextView)view.findViewById(R.id.editProcessDt);
        editMemoCode=(TextView)view.findViewById(R.id.editMemoCode);
        editMemoDt=(TextView)view.findViewById(R.id.editMemoDt);
        editSampleNo=(TextView)view.findViewById(R.id.editSampleNo);
        editCommGrp=(TextView)view.findViewById(R.id.editCommGrp);
        editComm=(TextView)view.findViewById(R.id.editComm);
        editDespatchDt=(TextView)view.findViewById(R.id.editDespatchDt);
        editQty=(TextView)view.findViewById(R.id.editQty);
        editSampleQty=(TextView)view.findViewById(R.id.editSampleQty);
        editRecognition=(TextView)view.findViewById(R.id.editRecognition);
        editRecognitionNo=(EditText)view.findViewById(R.id.editRecognitionNo);
        editAccreditation=(TextView)view.findViewById(R.id.editAccreditation);
        editAccreditationNo=(EditText)view.findViewById(R.id.editAccreditationNo);
        editIsComposite=(TextView)view.findViewById(R.id.editIsComposite);

        // The composite spinner gets its adapter below; the recognition and accreditation spinners
        // get theirs only when their lookup responses arrive.
        spinnerRecognition=(Spinner)view.findViewById(R.id.spinnerRecognition);
        spinnerAccreditation=(Spinner)view.findViewById(R.id.spinnerAccreditation);
        spinnerIsComposite=(Spinner)view.findViewById(R.id.spinnerIsComposite);
        // Set Textview Objects in Java objects
        textChemicalArrow = (TextView) view.findViewById(R.id.textChemicalArrow);
        textPhysicalArrow = (TextView) view.findViewById(R.id.textPhysicalArrow);
        textSolutionArrow = (TextView) view.findViewById(R.id.textSolutionArrow);
        // Set LinearLayout Objects in Java objects
        linearLayoutChemical = (LinearLayout) view.findViewById(R.id.linearLayoutChemical);
        linearLayoutPhysical = (LinearLayout) view.findViewById(R.id.linearLayoutPhysical);
        linearLayoutSolution = (LinearLayout) view.findViewById(R.id.linearLayoutSolution);
        // Set TableLayout Objects in Java objects
        tblChemicalParamList = (TableLayout) view.findViewById(R.id.tblChemicalParamList);
        tblPhysicalParamList = (TableLayout) view.findViewById(R.id.tblPhysicalParamList);
        tblSolutionParamList = (TableLayout) view.findViewById(R.id.tblSolutionParamList);

        // Sections start collapsed
        linearLayoutChemical.setVisibility(LinearLayout.GONE);
        linearLayoutPhysical.setVisibility(LinearLayout.GONE);
        linearLayoutSolution.setVisibility(LinearLayout.GONE);

        //==Inti of List
        listRecognition = new ArrayList<String>();
        listRecognitionID = new ArrayList<String>();
        listAccreditation = new ArrayList<String>();
        listAccreditationID = new ArrayList<String>();
        listIsCmposite = new ArrayList<String>();

        listChemist = new ArrayList<String>();
        listChemistID = new ArrayList<String>();
        listInstrument = new ArrayList<String>();
        listInstrumentID = new ArrayList<String>();
        listUom = new ArrayList<String>();
        listUomID = new ArrayList<String>();
        listMethod = new ArrayList<String>();
        listMethodID = new ArrayList<String>();
        listSolution = new ArrayList<String>();
        listSolutionID = new ArrayList<String>();
        // Created here, so rebuilding the view also starts a new checkbox list for the rows built
        // afterwards.
        paramCheckbox = new ArrayList<CheckBox>();

        //Add Value to isComposite list
        String jsonData ="{\"comboData\":[{\"comboId\":\"N\",\"comboText\":\"No\"},{\"comboId\":\"Y\",\"comboText\":\"Yes\"}]}";
        try {
            JSONObject Jobject = new JSONObject(jsonData);
            JSONArray comboArray = Jobject.getJSONArray("comboData");
            // Kept so the composite spinner listener can turn a position into its comboId, e.g.
            // position 1 gives "Y".
            resultIsComposite = comboArray;
            for(int i=0; i<comboArray.length(); i++){
                JSONObject comboObj = (JSONObject) comboArray.get(i);
                // Only the text goes into the list; the listener reads ids back through
                // resultIsComposite rather than from a separate id list.
                String comboId = comboObj.getString("comboId");
                String comboText = comboObj.getString("comboText");
                listIsCmposite.add(comboText);
            }
        }catch (Exception e){
        }
        // With the fixed string above the list has two entries; the check only guards the case
        // where parsing failed and the catch left it empty.
        if(listIsCmposite.size()>0) {
            // simple_list_item_1 draws the closed spinner, while the dropdown resource set next
            // draws the items in the open list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listIsCmposite);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerIsComposite.setAdapter(adapter);
            spinnerIsComposite.setElevation(0);
        }

        // Maps the chosen position to its comboId through resultRecognition, which comes from the
        // same response array as the spinner's texts, so positions line up. Any exception, such as
        // a position past the array's end, is swallowed and leaves the fields unchanged.
        spinnerRecognition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject comboObj = resultRecognition.getJSONObject(position);
                    // The hidden-style TextView keeps the id, so later code sees the code value
                    // rather than the label shown in the spinner.
                    editRecognition.setText(comboObj.getString("comboId").toString());
                    // Example: entries with ids "0" and "3" at positions 0 and 1; picking position
                    // 0 disables the recognition number field, picking position 1 enables it.
                    if(comboObj.getString("comboId").toString().equals("0")){
                        editRecognitionNo.setEnabled(false);
                    }else{
                        editRecognitionNo.setEnabled(true);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule as recognition: the position maps through resultAccreditation to a comboId,
        // and only the id "0" disables the accreditation number field.
        spinnerAccreditation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject comboObj = resultAccreditation.getJSONObject(position);
                    editAccreditation.setText(comboObj.getString("comboId").toString());
                    if(comboObj.getString("comboId").toString().equals("0")){
                        editAccreditationNo.setEnabled(false);
                    }else{
                        editAccreditationNo.setEnabled(true);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Writes "N" or "Y" into editIsComposite; position 0 gives "N" and position 1 gives "Y"
        // from the fixed combo array.
        spinnerIsComposite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject comboObj = resultIsComposite.getJSONObject(position);
                    editIsComposite.setText(comboObj.getString("comboId").toString());
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the composite flag falls back to "N", the same as the
                // first entry.
                editIsComposite.setText("N");

            }
        });
    }
    /**
     * Wires the three section toggles and the page Save; each listener only reads fields already
     * set by initialization.
     */
    public void onClick(){
        textChemicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sections start GONE, so the first tap shows the section with the down arrow and
                // the next tap hides it with the up arrow again.
                if(linearLayoutChemical.getVisibility()==LinearLayout.GONE){
                    textChemicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutChemical.setVisibility(LinearLayout.VISIBLE);
                }else{
                    textChemicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutChemical.setVisibility(LinearLayout.GONE);
                }
            }
        });
        textPhysicalArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule for the physical section: GONE means show it with the down
                // arrow, otherwise hide it with the up arrow.
                if(linearLayoutPhysical.getVisibility()==LinearLayout.GONE){
                    textPhysicalArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutPhysical.setVisibility(LinearLayout.VISIBLE);
                }else{
                    textPhysicalArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutPhysical.setVisibility(LinearLayout.GONE);
                }
            }
        });
        textSolutionArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule for the solution section.
                if(linearLayoutSolution.getVisibility()==LinearLayout.GONE){
                    textSolutionArrow.setBackgroundResource(R.drawable.downarr);
                    linearLayoutSolution.setVisibility(LinearLayout.VISIBLE);
                }else{
                    textSolutionArrow.setBackgroundResource(R.drawable.uparr);
                    linearLayoutSolution.setVisibility(LinearLayout.GONE);
                }
            }
        });
        // The page Save works from paramListDtlsHold, as the popups last left it, together with
        // the row checkboxes.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLabAnalysis();
            }
        });
    }

    /**
     * A worker thread only builds and enqueues the request; the response is handled in the
     * listener. A success or a JSON parse failure moves on to getAccreditation, while a network
     * error ends the chain.
     */
    private void getRecognition(){
        // Calling API
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base address comes from the configured value in shared preferences, with
                    // the servlet path and action appended as a query.
                    String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/commonJson.htm?action=getRecognitionMobile";
                    // Read before the request is built and captured as final so getParams can put
                    // it in the POST body when Volley asks for it.
                    final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response is expected to be a JSON array of objects that each
                                // have comboId and comboText; anything else throws and lands in
                                // the catch below.
                                JSONArray comboArray = new JSONArray(response);
                                resultRecognition=null;
                                // The whole array is kept so the recognition spinner listener can
                                // look up a comboId by position.
                                resultRecognition = comboArray;
                                for(int i=0; i<comboArray.length(); i++){
                                    JSONObject comboObj = (JSONObject) comboArray.get(i);
                                    String comboId = comboObj.getString("comboId");
                                    String comboText = comboObj.getString("comboText");
                                    // Text and id are appended in the same step, keeping them at
                                    // the same index. Example: [{"comboId":"0"},{"comboId":"3"}]
                                    // gives ids ["0","3"], so id "3" later maps to spinner
                                    // position 1.
                                    listRecognition.add(comboText);
                                    listRecognitionID.add(comboId);
                                }
                                // The adapter is set inside the try, so a parse error part-way
                                // leaves the recognition spinner without any entries.
                                if(listRecognition.size()>0) {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listRecognition);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerRecognition.setAdapter(adapter);
                                    spinnerRecognition.setElevation(0);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This call sits outside the try, so a malformed response still moves
                            // the chain to the next step. A network error ends the chain: the
                            // error listener closes the dialog and says so.
                            getAccreditation();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is closed first so it does not stay open after the
                            // failure; the context check then skips the toast when the fragment is
                            // no longer attached.
                            ProgressHelper.dismissDialog();
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                        }
                    })
                    {
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError
                        {
                            // Volley builds the POST form body from this map; this lookup sends
                            // only the user name.
                            Map<String,String> params=new HashMap<>();
                            params.put("defaultUser",defaultUser);
                            return params;
                        }
                    };
                    // Waits 20000 ms for the first attempt, then uses Volley's default retry count
                    // and backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request goes onto the queue kept by the RequestHandler singleton, which
                    // sends it and calls the listeners above.
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch(Exception e){

                }
            }
        }).start();
    }

    /**
     * Second link of the chain, fed by getRecognition's response and leading to getUOMList.
     */
    private void getAccreditation(){
        // Calling API
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/commonJson.htm?action=getAccreditationMobile";
                    final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parsed the same way as the recognition response: an array of
                                // comboId and comboText objects.
                                JSONArray comboArray = new JSONArray(response);
                                resultAccreditation=null;
                                resultAccreditation = comboArray;
                                for(int i=0; i<comboArray.length(); i++){
                                    JSONObject comboObj = (JSONObject) comboArray.get(i);
                                    String comboId = comboObj.getString("comboId");
                                    String comboText = comboObj.getString("comboText");
                                    listAccreditation.add(comboText);
                                    // The details response later calls indexOf on
                                    // listAccreditationID, so this request must complete before
                                    // getDetailsByprocesID runs, which the chain order ensures.
                                    listAccreditationID.add(comboId);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike getRecognition, the adapter is set after the try, so entries
                            // parsed before a JSON error still appear in the spinner.
                            if(listAccreditation.size()>0) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listAccreditation);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerAccreditation.setAdapter(adapter);
                                spinnerAccreditation.setElevation(0);
                            }
                            // Runs whether or not parsing succeeded; only the error listener below
                            // stops the chain.
                            getUOMList();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                        }
                    })
                    {
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError
                        {
                            Map<String,String> params=new HashMap<>();
                            params.put("defaultUser",defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch(Exception e){

                }
            }
        }).start();
    }

    /**
     * Third link; it fills listUom and listUomID only. No adapter is set here because the unit
     * spinner lives in the parameter popup, which builds its adapter from these lists each time it
     * opens.
     */
    private void getUOMList(){
        // Calling API
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request body carries only the user name, as built in getParams below.
                    String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/commonJson.htm?action=getChemUomMobile";
                    final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                    final String defaultOffice=SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray comboArray = new JSONArray(response);
                                resultUom=null;
                                resultUom = comboArray;
                                for(int i=0; i<comboArray.length(); i++){
                                    JSONObject comboObj = (JSONObject) comboArray.get(i);
                                    String comboId = comboObj.getString("comboId");
                                    String comboText = comboObj.getString("comboText");
                                    // Text and id lists grow together; popParamList relies on the
                                    // shared index when it maps a held uomId to a spinner
                                    // position.
                                    listUom.add(comboText);
                                    listUomID.add(comboId);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Continues the chain to the method lookup whether or not this
                            // response parsed.
                            getMethodList();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                        }
                    })
                    {
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError
                        {
                            Map<String,String> params=new HashMap<>();
                            params.put("defaultUser",defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch(Exception e){

                }
            }
        }).start();
    }

    /**
     * Fourth link; it fills the method lists that the parameter popup's method spinner uses, then
     * starts the details request.
     */
    private void getMethodList(){
        // Calling API
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/commonJson.htm?action=getTstMethodMobile";
                    final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray comboArray = new JSONArray(response);
                                resultMethod=null;
                                resultMethod = comboArray;
                                for(int i=0; i<comboArray.length(); i++){
                                    JSONObject comboObj = (JSONObject) comboArray.get(i);
                                    String comboId = comboObj.getString("comboId");
                                    String comboText = comboObj.getString("comboText");
                                    // Same parallel filling as the unit lists, keeping each method
                                    // text at the index of its id.
                                    listMethod.add(comboText);
                                    listMethodID.add(comboId);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The details request starts only after all four lookups have
                            // answered, so the header can select the recognition and accreditation
                            // spinners by id.
                            getDetailsByprocesID();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_LONG).show();
                        }
                    })
                    {
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError
                        {
                            Map<String,String> params=new HashMap<>();
                            params.put("defaultUser",defaultUser);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch(Exception e){

                }
            }
        }).start();
    }

    //============================ For Process Header Data ============================================
    private void getDetailsByprocesID(){
        // The label is read on the calling thread before the worker starts and captured as final,
        // so getParams and the response use the same value.
        final String labelId = editLabel.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Office and commodity from shared preferences are sent with the label in the
                    // POST body.
                    final String defaultOffice=SharedPrefManager.getInstance(getContext()).getAccessOffice();
                    final String defaultCommodity=SharedPrefManager.getInstance(getContext()).getAccessBG();
                    final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                    final String token=SharedPrefManager.getInstance(getContext()).getUserToken();
                    // The process-detail action lives on a different servlet path from the lookup
                    // requests.
                    String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/labProcessAction.htm?action=getSamplesDetailsByProcessIdMobile";
                    StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before parsing, so it goes away even if the
                            // response turns out to be malformed.
                            ProgressHelper.dismissDialog();
                            // labelIdHold takes the label on any successful response, before the
                            // body is parsed, and every entry the popups save later uses it.
                            labelIdHold = labelId;
                            try{
                                JSONArray jsonArray= new JSONArray(response);
                                // Only the first element is used; an empty array throws here, the
                                // catch at the end handles it, and nothing on screen changes.
                                JSONObject jsonObject=jsonArray.getJSONObject(0);

                                // === Set Data on Header
                                if(!jsonObject.optString("processDt").equals("null"))editProcessDt.setText(jsonObject.optString("processDt"));
                                // As with processDt just above, optString turns a JSON null into
                                // the text "null", so this check keeps the layout text for null
                                // values; a missing key gives "" and does clear the field.
                                if(!jsonObject.optString("memoCode").equals("null"))editMemoCode.setText(jsonObject.optString("memoCode"));
                                if(!jsonObject.optString("memoDt").equals("null"))editMemoDt.setText(jsonObject.optString("memoDt"));
                                if(!jsonObject.optString("sampleNo").equals("null"))editSampleNo.setText(jsonObject.optString("sampleNo"));
                                if(!jsonObject.optString("commGrpNm").equals("null"))editCommGrp.setText(jsonObject.optString("commGrpNm"));
                                if(!jsonObject.optString("commNm").equals("null"))editComm.setText(jsonObject.optString("commNm"));
                                if(!jsonObject.optString("despatchDt").equals("null"))editDespatchDt.setText(jsonObject.optString("despatchDt"));
                                // editQty shows the lotNo value and editSampleQty the noSamples
                                // value.
                                if(!jsonObject.optString("lotNo").equals("null"))editQty.setText(jsonObject.optString("lotNo"));
                                if(!jsonObject.optString("noSamples").equals("null"))editSampleQty.setText(jsonObject.optString("noSamples"));
                                // The id goes into editAccreditation, and indexOf on
                                // listAccreditationID, which getAccreditation filled earlier in
                                // the chain, turns it into a spinner position. Example: ids
                                // ["0","3"] and accred "3" select position 1. The selection change
                                // can also fire the spinner listener, which applies the same
                                // enable rule.
                                if(!jsonObject.optString("accred").equals("null")) {
                                    editAccreditation.setText(jsonObject.optString("accred"));
                                    int i = listAccreditationID.indexOf(jsonObject.optString("accred"));
                                    spinnerAccreditation.setSelection(i);
                                    // Same rule as the accreditation spinner listener: the id "0"
                                    // disables the number field and any other id enables it.
                                    if(jsonObject.optString("accred").equals("0")){
                                        editAccreditationNo.setEnabled(false);
                                    }else{
                                        editAccreditationNo.setEnabled(true);
                                    }
                                }else{
                                    // A null accreditation leaves the number field disabled.
                                    editAccreditationNo.setEnabled(false);
                                }
                                // The number is written even when the field was just disabled, so
                                // a stored value stays visible.
                                if(!jsonObject.optString("accredNo").equals("null"))editAccreditationNo.setText(jsonObject.optString("accredNo"));
                                // Recognition follows the same steps as accreditation, using
                                // listRecognitionID for the position.
                                if(!jsonObject.optString("recog").equals("null")) {
                                    editRecognition.setText(jsonObject.optString("recog"));
                                    int i = listRecognitionID.indexOf(jsonObject.optString("recog"));
                                    spinnerRecognition.setSelection(i);
                                    if(jsonObject.optString("recog").equals("0")){
                                        editRecognitionNo.setEnabled(false);
                                    }else{
                                        editRecognitionNo.setEnabled(true);
                                    }
                                }else{
                                    editRecognitionNo.setEnabled(false);
                                }
                                if(!jsonObject.optString("recogNo").equals("null"))editRecognitionNo.setText(jsonObject.optString("recogNo"));
                                // "Y" selects position 1 and any other value position 0, matching
                                // the N-then-Y order of the fixed composite combo built in
                                // initialization.
                                if(!jsonObject.optString("isComposite").equals("null")){
                                    if(jsonObject.optString("isComposite").equals("Y")){
                                        spinnerIsComposite.setSelection(1);
                                    }else{
                                        spinnerIsComposite.setSelection(0);
                                    }
                                    editIsComposite.setText(jsonObject.optString("isComposite"));
                                }

                                // === Set Data on Body Layout===
                                if(!jsonObject.optString("paramListDtls").equals("null")){
                                    JSONArray paramListDtls = new JSONArray(jsonObject.optString("paramListDtls"));
                                    JSONArray chemistListDtls = new JSONArray(jsonObject.optString("chemistListDtls"));
                                    JSONArray instrumentListDtls = new JSONArray(jsonObject.optString("instrumentListDtls"));

                                    // The chemist and instrument arrays are kept as the server
                                    // sent them; the popups read their paramId, labelId and
                                    // chemistId or intrumentId keys.
                                    chemistListDtlsHold = chemistListDtls;
                                    instrumentListDtlsHold = instrumentListDtls;

                                    // A local array shadows the field while it is being built and
                                    // is assigned to the field only after the loop.
                                    JSONArray paramListDtlsHold=new JSONArray();
                                    for(int i=0;i<paramListDtls.length();i++){
                                        try{
                                            JSONObject paramObj = paramListDtls.getJSONObject(i);
                                            final String pValue = paramObj.optString("pValue");
                                            final String methodNo = paramObj.optString("methodNo");
                                            final String paramId = paramObj.optString("paramId");
                                            final String paramNm = paramObj.optString("paramNm");
                                            final String uomId = paramObj.optString("uomId");
                                            final String paramType = paramObj.optString("paramType");
                                            final String labelId = paramObj.optString("labelId");
                                            final String methodId = paramObj.optString("methodId");

                                            // The held form renames keys: paramNm becomes
                                            // paramName, methodId becomes methId and pValue
                                            // becomes qtyVal. The popups and submitLabAnalysis
                                            // read these renamed keys, and auditTrail starts as
                                            // false.
                                            JSONObject paramObjHold=new JSONObject();
                                            paramObjHold.put("paramName", paramNm);
                                            paramObjHold.put("paramId", paramId);
                                            paramObjHold.put("labelId", labelId);
                                            paramObjHold.put("methId", methodId);
                                            paramObjHold.put("methodNo", methodNo);
                                            paramObjHold.put("uomId", uomId);
                                            paramObjHold.put("qtyVal", pValue);
                                            paramObjHold.put("paramType", paramType);
                                            paramObjHold.put("auditTrail", false);
                                            paramListDtlsHold.put(paramObjHold);
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The qualified this is needed because the local array of the
                                    // same name shadows the field.
                                    LabSampleTProcessAnlysFragment.this.paramListDtlsHold = paramListDtlsHold;
                                    // Both builders get the full parameter array and each keeps
                                    // its own type, "C" or "P"; parameters of any other type stay
                                    // in the hold but get no row.
                                    chemistParamTable(tblChemicalParamList, paramListDtls, chemistListDtls, instrumentListDtls);
                                    physicalParamTable(tblPhysicalParamList, paramListDtls, chemistListDtls, instrumentListDtls);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressHelper.dismissDialog();
                        }
                    })
                    {
                        @Override
                        protected Map<String,String> getParams() throws AuthFailureError
                        {
                            Map<String,String> params=new HashMap<>();
                            params.put("labelNo",labelId);
                            params.put("processId",String.valueOf(122));
                            params.put("defaultOffice",defaultOffice);
                            params.put("defaultCommodity",defaultCommodity);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                }catch(Exception e){

                }
            }
        }).start();
    }

    //  =================================== Table View Header =====================
    private void chemistParamTable(TableLayout tableLayout, JSONArray paramListDtls, JSONArray chemistListDtls, JSONArray instrumentListDtls){
        // Widths are raw pixels taken from the screen. Example: on a 1080-pixel-wide screen the
        // row is 1025 pixels and the text box 930 pixels wide.
        final float density = getResources().getDisplayMetrics().density;
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        int boxWidth = Math.round(widthPixels / density);
        int boxWidth1 = Math.round(widthPixels)-55;
        int boxWidth2 = Math.round(widthPixels)-150;

        try {
            // getString throws on a missing key, and because the try wraps the whole loop, one bad
            // parameter stops the rest of the chemical rows from being built.
            for (int i = 0; i < paramListDtls.length(); i++) {
                JSONObject comboObj = (JSONObject) paramListDtls.get(i);
                final String paramType = comboObj.getString("paramType");
                if(paramType.equals("C")){
                    final String paramNm = comboObj.getString("paramNm");
                    final String pValue = comboObj.getString("pValue");
                    final String paramId = comboObj.getString("paramId");
                    final String methodId = comboObj.getString("methodId");
                    final String methodNo = comboObj.getString("methodNo");
                    final String uomId = comboObj.getString("uomId");


                    // Each row nests a horizontal container holding a checkbox and a vertical
                    // shadow box, and the shadow box holds a name line and a value line.
                    TableRow trNext = new TableRow(getContext());
                    trNext.setPadding(0, 5, 0, 5);
                    trNext.setLayoutParams(new TableLayout.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    trNext.setMinimumWidth(boxWidth1);

                    LinearLayout containerCheck = new LinearLayout(getContext());
                    containerCheck.setLayoutParams(new TableRow.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerCheck.setOrientation(LinearLayout.HORIZONTAL);
                    containerCheck.setMinimumWidth(boxWidth1);

                    CheckBox paramNameValue = new CheckBox(getContext());
                    paramNameValue.setPadding(10, 50, 0, 10);
                    paramNameValue.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    // The checkbox text is the paramId, not the name; submitLabAnalysis reads this
                    // text to decide which parameters get an audit trail.
                    paramNameValue.setText(paramId);
                    paramNameValue.setTextColor(getResources().getColor(R.color.colorWhite));
                    containerCheck.addView(paramNameValue);
                    // The checkbox is added to the shared list, so chemical and physical
                    // checkboxes end up in one collection.
                    paramCheckbox.add(paramNameValue);

                    LinearLayout containerText = new LinearLayout(getContext());
                    // The text box uses boxWidth2, 95 pixels narrower than the row, leaving room
                    // for the checkbox beside it.
                    containerText.setLayoutParams(new TableRow.LayoutParams(boxWidth2, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerText.setBackgroundResource(R.drawable.shadow);
                    containerText.setOrientation(LinearLayout.VERTICAL);
                    containerText.setMinimumWidth(boxWidth2);


                    LinearLayout containerName = new LinearLayout(getContext());
                    containerName.setLayoutParams(new TableRow.LayoutParams(boxWidth2, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerName.setOrientation(LinearLayout.HORIZONTAL);
                    containerName.setMinimumWidth(boxWidth2);

                    TextView paramLabel = new TextView(getContext());
                    paramLabel.setPadding(10, 10, 0, 10);
                    paramLabel.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramLabel.setText("Parameter :");
                    paramLabel.setTextSize(14);
                    paramLabel.setTextColor(getResources().getColor(R.color.colorShdowBoxText1));
                    containerName.addView(paramLabel);

                    TextView paramName = new TextView(getContext());
                    paramName.setPadding(5, 10, 0 , 10);
                    paramName.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramName.setText(paramNm);
                    paramName.setTextSize(16);
                    paramName.setTextColor(getResources().getColor(R.color.colorShdowBoxText2));
                    containerName.addView(paramName);
                    containerText.addView(containerName);


                    LinearLayout containerValue = new LinearLayout(getContext());
                    containerValue.setLayoutParams(new TableRow.LayoutParams(boxWidth2, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerValue.setOrientation(LinearLayout.HORIZONTAL);
                    containerValue.setMinimumWidth(boxWidth2);

                    TextView paramValueName = new TextView(getContext());
                    paramValueName.setPadding(10, 10, 0, 10);
                    paramValueName.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramValueName.setText("Value :");
                    paramValueName.setTextSize(14);
                    paramValueName.setTextColor(getResources().getColor(R.color.colorShdowBoxText1));
                    containerValue.addView(paramValueName);

                    TextView paramValue = new TextView(getContext());
                    paramValue.setPadding(5, 10, 0, 10);
                    paramValue.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramValue.setText(pValue);
                    paramValue.setTextSize(16);
                    paramValue.setTextColor(getResources().getColor(R.color.colorShdowBoxText2));
                    containerValue.addView(paramValue);
                    containerText.addView(containerValue);
                    // The click passes this row's values as loaded; the popup shows the ones last
                    // saved for the parameter in paramListDtlsHold.
                    containerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "C" is passed through so the popup's Save stores the parameter with
                            // the chemical type.
                            popParamList("C", paramId, paramNm, methodId, methodNo, uomId, pValue, chemistListDtls, instrumentListDtls);
                        }
                    });

                    // The order of the nesting matters: the text box goes into the check
                    // container, that container into the row, and the row into the table.
                    containerCheck.addView(containerText);
                    trNext.addView(containerCheck);
                    tableLayout.addView(trNext);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the physical rows the same way as the chemical ones, but it keeps only "P" parameters
     * and gives the text box the full boxWidth1.
     */
    private void physicalParamTable(TableLayout tableLayout, JSONArray paramListDtls, JSONArray chemistListDtls, JSONArray instrumentListDtls){
        final float density = getResources().getDisplayMetrics().density;
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        int boxWidth = Math.round(widthPixels / density);
        int boxWidth1 = Math.round(widthPixels)-55;

        try {
            for (int i = 0; i < paramListDtls.length(); i++) {
                JSONObject comboObj = (JSONObject) paramListDtls.get(i);
                final String paramType = comboObj.getString("paramType");
                // As in the chemical table, a missing key throws inside the shared try and ends
                // the loop for the remaining parameters.
                if(paramType.equals("P")){
                    final String paramNm = comboObj.getString("paramNm");
                    final String pValue = comboObj.getString("pValue");
                    final String paramId = comboObj.getString("paramId");
                    final String methodId = comboObj.getString("methodId");
                    final String methodNo = comboObj.getString("methodNo");
                    final String uomId = comboObj.getString("uomId");

                    TableRow trNext = new TableRow(getContext());
                    trNext.setPadding(0, 5, 0, 5);
                    trNext.setLayoutParams(new TableLayout.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    trNext.setMinimumWidth(boxWidth1);

                    LinearLayout containerCheck = new LinearLayout(getContext());
                    containerCheck.setLayoutParams(new TableRow.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerCheck.setOrientation(LinearLayout.HORIZONTAL);
                    containerCheck.setMinimumWidth(boxWidth1);

                    CheckBox paramNameValue = new CheckBox(getContext());
                    paramNameValue.setPadding(10, 50, 0, 10);
                    // As in the chemical rows, the paramId is the checkbox text that
                    // submitLabAnalysis matches against.
                    paramNameValue.setText(paramId);
                    paramNameValue.setTextColor(getResources().getColor(R.color.colorWhite));
                    paramNameValue.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerCheck.addView(paramNameValue);
                    paramCheckbox.add(paramNameValue);

                    LinearLayout containerText = new LinearLayout(getContext());
                    // Here the text box is as wide as the row itself, unlike the narrower chemical
                    // text box.
                    containerText.setLayoutParams(new TableRow.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerText.setBackgroundResource(R.drawable.shadow);
                    containerText.setOrientation(LinearLayout.VERTICAL);
                    containerText.setMinimumWidth(boxWidth1);

                    LinearLayout containerName = new LinearLayout(getContext());
                    containerName.setLayoutParams(new TableRow.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerName.setOrientation(LinearLayout.HORIZONTAL);
                    containerName.setMinimumWidth(boxWidth1);

                    TextView paramLabel = new TextView(getContext());
                    paramLabel.setPadding(10, 10, 0, 10);
                    paramLabel.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramLabel.setText("Parameter :");
                    paramLabel.setTextSize(14);
                    paramLabel.setTextColor(getResources().getColor(R.color.colorShdowBoxText1));
                    containerName.addView(paramLabel);

                    TextView paramName = new TextView(getContext());
                    paramName.setPadding(5, 10, 0 , 10);
                    paramName.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramName.setText(paramNm);
                    paramName.setTextSize(16);
                    paramName.setTextColor(getResources().getColor(R.color.colorShdowBoxText2));
                    containerName.addView(paramName);
                    containerText.addView(containerName);


                    LinearLayout containerValue = new LinearLayout(getContext());
                    containerValue.setLayoutParams(new TableRow.LayoutParams(boxWidth1, TableLayout.LayoutParams.WRAP_CONTENT));
                    containerValue.setOrientation(LinearLayout.HORIZONTAL);
                    containerValue.setMinimumWidth(boxWidth1);

                    TextView paramValueName = new TextView(getContext());
                    paramValueName.setPadding(10, 10, 0, 10);
                    paramValueName.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramValueName.setText("Value :");
                    paramValueName.setTextSize(14);
                    paramValueName.setTextColor(getResources().getColor(R.color.colorShdowBoxText1));
                    containerValue.addView(paramValueName);

                    TextView paramValue = new TextView(getContext());
                    paramValue.setPadding(5, 10, 0, 10);
                    paramValue.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    paramValue.setText(pValue);
                    paramValue.setTextSize(16);
                    paramValue.setTextColor(getResources().getColor(R.color.colorShdowBoxText2));
                    containerValue.addView(paramValue);
                    containerText.addView(containerValue);

                    // As in the chemical rows, the click passes this row's loaded values and the
                    // popup replaces them with any saved ones.
                    containerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "P" is passed through so the popup's Save stores the parameter with
                            // the physical type.
                            popParamList("P", paramId, paramNm, methodId, methodNo, uomId, pValue, chemistListDtls, instrumentListDtls);
                        }
                    });
                    containerCheck.addView(containerText);
                    trNext.addView(containerCheck);
                    tableLayout.addView(trNext);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }




    //  ================================= Pop Up option ===========================================
    private void popParamList(String paramTYpe, String paramId, String paramNm, String methodId, String methodNo, String uomId, String pValue, JSONArray chemistListDtls, JSONArray instrumentListDtls){
        // A new dialog is built on every click, so nothing carries over between openings except
        // what Save wrote into paramListDtlsHold.
        final Dialog paramListDialog = new Dialog(getContext());
        // Multiplying by 1.0 keeps the full screen width, used as the layout's minimum width.
        int i = (int) (getContext().getResources().getDisplayMetrics().widthPixels*1.0);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then handed to the dialog as its content.
        View layout = li.inflate(R.layout.pop_lab_sample_process_param, null);
        layout.setMinimumWidth(i);
        paramListDialog.setContentView(layout);

        // Both field lists start empty here; the chemist and instrument popups reset them again
        // when they open.
        editTextListChemist = new ArrayList<EditText>();
        editTextListInstrument = new ArrayList<EditText>();
        Button btnClose = (Button) paramListDialog.findViewById(R.id.btnClose);
        Button btnAddChemist = (Button) paramListDialog.findViewById(R.id.btnAddChemist);
        Button btnAddInstrument = (Button) paramListDialog.findViewById(R.id.btnAddInstrument);
        Button btnCancel = (Button) paramListDialog.findViewById(R.id.btnCancel);
        Button btnSave = (Button) paramListDialog.findViewById(R.id.btnSave);
        TextView editParameter = (TextView) paramListDialog.findViewById(R.id.editParameter);
        Spinner spinnerMethod = (Spinner) paramListDialog.findViewById(R.id.spinnerMethod);
        Spinner spinnerUOM = (Spinner) paramListDialog.findViewById(R.id.spinnerUOM);
        EditText editMethod = (EditText) paramListDialog.findViewById(R.id.editMethod);
        EditText editMethodNo = (EditText) paramListDialog.findViewById(R.id.editMethodNo);
        EditText editUom = (EditText) paramListDialog.findViewById(R.id.editUom);
        EditText editValue = (EditText) paramListDialog.findViewById(R.id.editValue);

        // The values last saved in the popup, held in paramListDtlsHold from the loaded ones.
        for(int h=0;h<paramListDtlsHold.length();h++){
            JSONObject held = paramListDtlsHold.optJSONObject(h);
            // optJSONObject gives null for a non-object element, which is skipped. If a paramId
            // appears more than once, the last matching entry wins.
            if(held != null && held.optString("paramId").equals(paramId)){
                methodId = held.optString("methId");
                methodNo = held.optString("methodNo");
                uomId = held.optString("uomId");
                pValue = held.optString("qtyVal");
            }
        }
        // The edit fields hold raw ids and the value; the spinners below only show the matching
        // texts.
        editParameter.setText(paramNm);
        editMethod.setText(methodId);
        editMethodNo.setText(methodNo);
        editUom.setText(uomId);
        editValue.setText(pValue);

        // indexOf returns -1 for an id that isn't in the list. Both -1 and 0 skip setSelection,
        // and the spinner stays on its first item; e.g. id "7" at index 2 selects position 2.
        if(listMethod.size()>0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listMethod);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMethod.setAdapter(adapter);
            int i1 = listMethodID.indexOf(methodId);
            if(i1>0){
                spinnerMethod.setSelection(i1);
            }else{
                spinnerMethod.setElevation(0);
            }
        }
        // Same mapping for units through listUomID: only an index above zero changes the spinner
        // from its first item.
        if(listUom.size()>0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listUom);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUOM.setAdapter(adapter);
            int i1 = listUomID.indexOf(uomId);
            if(i1>0){
                spinnerUOM.setSelection(i1);
            }else{
                spinnerUOM.setElevation(0);
            }
        }

        // Opens the chemist popup for this parameter; it shows what chemistListDtlsHold holds for
        // this paramId.
        btnAddChemist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popParamChemist(paramId, chemistListDtls);
            }
        });

        // Opens the instrument popup for this parameter; it shows what instrumentListDtlsHold
        // holds for this paramId.
        btnAddInstrument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popParamInstrument(paramId, instrumentListDtls);
            }
        });

        // Cancel only closes the dialog, so paramListDtlsHold keeps its previous entry and the
        // edits are dropped.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListDialog.dismiss();
            }
        });

        // Close behaves like Cancel and leaves the held values untouched.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListDialog.dismiss();
            }
        });
        // Save copies every other parameter into a new array and then appends a fresh entry for
        // this one, so the edited entry moves to the end. Example: holding [A, B, C] and saving B
        // gives [A, C, B'].
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray paramListDtlsHold1=new JSONArray();
                for(int i=0;i<paramListDtlsHold.length();i++){
                    try{
                        JSONObject paramObj = paramListDtlsHold.getJSONObject(i);
                        // auditTrail is carried over from the other entries unchanged; only this
                        // parameter's entry gets a new value.
                        final String auditTrail = paramObj.optString("auditTrail");
                        final String pValue = paramObj.optString("qtyVal");
                        final String methodNo = paramObj.optString("methodNo");
                        final String paramId1 = paramObj.optString("paramId");
                        final String paramNm = paramObj.optString("paramName");
                        final String uomId = paramObj.optString("uomId");
                        final String paramType = paramObj.optString("paramType");
                        final String labelId = paramObj.optString("labelId");
                        final String methodId = paramObj.optString("methId");

                        // Skipping the current paramId drops its old entry, so the append below
                        // leaves exactly one entry for it.
                        if(!paramId1.equals(paramId)) {
                            JSONObject paramObjHold = new JSONObject();
                            paramObjHold.put("paramName", paramNm);
                            paramObjHold.put("paramId", paramId1);
                            paramObjHold.put("labelId", labelId);
                            paramObjHold.put("methId", methodId);
                            paramObjHold.put("methodNo", methodNo);
                            paramObjHold.put("uomId", uomId);
                            paramObjHold.put("qtyVal", pValue);
                            paramObjHold.put("paramType", paramType);
                            paramObjHold.put("auditTrail", auditTrail);
                            paramListDtlsHold1.put(paramObjHold);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The field is replaced before the append, so the new entry goes into the filtered
                // array.
                paramListDtlsHold=paramListDtlsHold1;
                try{
                    // Values are read from the edit fields and trimmed; labelId comes from
                    // labelIdHold rather than from the old entry.
                    final String paramName = editParameter.getText().toString().trim();
                    final String methodId = editMethod.getText().toString().trim();
                    final String methodNo = editMethodNo.getText().toString().trim();
                    final String uomId = editUom.getText().toString().trim();
                    final String pValue = editValue.getText().toString().trim();

                    JSONObject paramObjHold=new JSONObject();
                    paramObjHold.put("paramName", paramName);
                    paramObjHold.put("paramId", paramId);
                    paramObjHold.put("labelId", labelIdHold);
                    paramObjHold.put("methId", methodId);
                    paramObjHold.put("methodNo", methodNo);
                    paramObjHold.put("uomId", uomId);
                    paramObjHold.put("qtyVal", pValue);
                    paramObjHold.put("paramType", paramTYpe);
                    // The flag is reset to false; submitLabAnalysis recomputes it from the
                    // checkboxes before it builds the request.
                    paramObjHold.put("auditTrail", false);
                    paramListDtlsHold.put(paramObjHold);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes only after the hold has been rewritten.
                paramListDialog.dismiss();
            }
        });

        paramListDialog.show();
    }

    /**
     * Opens the chemist list for one parameter, seeds its rows from chemistListDtlsHold, and on
     * Save replaces that parameter's chemist entries with the current rows.
     */
    private void popParamChemist(String paramId, JSONArray chemistListDtls){
        // A new dialog per opening; the table field is pointed at this dialog's table just below.
        final Dialog paramListChemist = new Dialog(getContext());
        int i = (int) (getContext().getResources().getDisplayMetrics().widthPixels*1.0);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.pop_lab_sample_process_chemist, null);
        // As in the parameter popup, the full screen width is set as the layout's minimum width.
        layout.setMinimumWidth(i);
        paramListChemist.setContentView(layout);

        Button btnClose = (Button) paramListChemist.findViewById(R.id.btnClose);
        Button btnAdd = (Button) paramListChemist.findViewById(R.id.btnAdd);
        Button btnCancel = (Button) paramListChemist.findViewById(R.id.btnCancel);
        Button btnSave = (Button) paramListChemist.findViewById(R.id.btnSave);

        tblChemistList = (TableLayout) paramListChemist.findViewById(R.id.tblChemistList);
        // Rows from an earlier opening are cleared from the table, and their fields from the list.
        tblChemistList.removeAllViews();
        // Reset in step with the cleared table, so the list holds exactly the hidden fields of
        // this dialog's rows.
        editTextListChemist = new ArrayList<EditText>();

        try{
            // Rows are seeded from chemistListDtlsHold, so earlier saves for this parameter are
            // shown when the popup is reopened.
            for(int i1=0;i1<chemistListDtlsHold.length();i1++){
                JSONObject chemistObj = chemistListDtlsHold.getJSONObject(i1);
                final String chemistId = chemistObj.optString("chemistId");
                final String paramId1 = chemistObj.optString("paramId");

                // Only entries for this paramId become rows; entries for other parameters stay in
                // the hold untouched.
                if(paramId.equals(paramId1)){
                    addChemist(chemistId, paramId1);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // A new row starts with an empty chemist id and is saved only if a spinner selection
        // writes an id into its hidden field.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChemist("", paramId);
            }
        });
        // Closing discards the row edits because chemistListDtlsHold changes only in Save.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListChemist.dismiss();
            }
        });
        // Cancel also only dismisses, leaving the held chemist entries as they were.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListChemist.dismiss();
            }
        });
        // Save keeps the entries of every other parameter, then appends one entry per current row
        // that has a non-empty chemist id.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray chemistListDtlsHold1 = new JSONArray();
                for(int i1=0;i1<chemistListDtlsHold.length();i1++){
                    try{
                        JSONObject chemistObj = chemistListDtlsHold.getJSONObject(i1);
                        final String labelId = chemistObj.optString("labelId");
                        final String chemistId = chemistObj.optString("chemistId");
                        final String paramId1 = chemistObj.optString("paramId");

                        // Entries for this paramId are dropped here and rebuilt from the rows
                        // below, so deleted rows disappear from the hold.
                        if(!paramId1.equals(paramId)){
                            JSONObject paramObjHold=new JSONObject();
                            paramObjHold.put("labelId", labelId);
                            paramObjHold.put("paramId", paramId1);
                            paramObjHold.put("chemistId", chemistId);
                            chemistListDtlsHold1.put(paramObjHold);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Replacing the field before the loop means the rows are appended to the filtered
                // array.
                chemistListDtlsHold = chemistListDtlsHold1;
                try {
                    // The list holds pairs: hidden paramId field, then hidden chemistId field
                    String paramId1 = "", chemistId = "";
                    // The counter runs 1, 2, 1, 2 over the field list. Example: fields [p1, c7,
                    // p1, ""] give one entry with paramId p1 and chemistId c7; the second row is
                    // skipped because its id is blank.
                    int i1 = 1;
                    for (EditText editChemist : editTextListChemist) {
                        if(i1==1){
                            paramId1 = editChemist.getText().toString().trim();
                        }else if(i1==2){
                            chemistId = editChemist.getText().toString().trim();
                            // A row whose spinner never wrote an id has an empty field and adds
                            // nothing.
                            if(!chemistId.equals("")) {
                                JSONObject paramObjHold = new JSONObject();
                                paramObjHold.put("labelId", labelIdHold);
                                paramObjHold.put("paramId", paramId1);
                                paramObjHold.put("chemistId", chemistId);
                                chemistListDtlsHold.put(paramObjHold);
                            }
                            // Set to 0 so the increment below brings it back to 1 for the next
                            // pair.
                            i1=0;
                        }
                        i1++;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes after the hold has been rebuilt.
                paramListChemist.dismiss();
            }
        });
        paramListChemist.show();
    }

    /**
     * Builds one chemist row: a hidden paramId field, a hidden chemist id field, a spinner and a
     * delete button. Save reads only the two hidden fields, so the spinner must write its choice
     * into them.
     */
    private void addChemist(String chemistId, String paramId){
        TableRow nextRow = new TableRow(getContext());
        nextRow.setPadding(20, 20, 0, 20);
        nextRow.setBackgroundResource(R.drawable.table_divider);
        nextRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        EditText editParamId = new EditText(getContext());
        editParamId.setBackgroundResource(R.drawable.textbox);
        editParamId.setPadding(15, 0, 0, 0);
        editParamId.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editParamId.setText(paramId);
        // GONE keeps the field out of the layout while its text is still read on Save.
        editParamId.setVisibility(EditText.GONE);
        nextRow.addView(editParamId);
        // Adding paramId first and the chemist id second sets up the pair order that the Save loop
        // counts on.
        editTextListChemist.add(editParamId);

        EditText editChemistId = new EditText(getContext());
        editChemistId.setBackgroundResource(R.drawable.textbox);
        editChemistId.setPadding(15, 0, 0, 0);
        editChemistId.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editChemistId.setText(chemistId);
        editChemistId.setVisibility(EditText.GONE);
        nextRow.addView(editChemistId);
        editTextListChemist.add(editChemistId);

        Spinner spinner1 = new Spinner(getContext());
        spinner1.setBackgroundResource(R.drawable.textbox);
        spinner1.setPadding(20, 0, 0, 0);
        spinner1.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinner1.setGravity(Gravity.CENTER_HORIZONTAL);
        // The spinner lists listChemist; its positions line up with listChemistID and
        // resultChemist.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listChemist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);
        // Only an id that is neither empty nor the text "null" is looked up; an id not in
        // listChemistID gives -1 and leaves the first item selected.
        if(!chemistId.equals("") && !chemistId.equals("null") && !chemistId.equals(null)) {
            int i = listChemistID.indexOf(chemistId);
            if(i>=0){
                spinner1.setSelection(i);
            }
        }
        // Each selection looks up the comboId by position in resultChemist and writes it into the
        // hidden field. If the lookup throws, the exception is swallowed and the field keeps its
        // previous id.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject comboObj = resultChemist.getJSONObject(position);
                    editChemistId.setText(comboObj.getString("comboId").toString());
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        nextRow.addView(spinner1);

        Button btnDel = new Button(getContext());
        btnDel.setBackgroundResource(R.drawable.del);
        btnDel.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Delete removes the row from the current table and both of its hidden fields from the
        // list, so the remaining fields stay in pairs. Example: deleting the first of two rows
        // turns [p1, c7, p1, c9] into [p1, c9].
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableRow seletedRow = (TableRow) view.getParent();
                tblChemistList.removeView(seletedRow);
                editTextListChemist.remove(editParamId);
                editTextListChemist.remove(editChemistId);

            }
        });
        nextRow.addView(btnDel);

        // The row goes into tblChemistList, the table of the dialog opened most recently.
        tblChemistList.addView(nextRow);
    }

    /**
     * Mirrors the chemist popup for instruments; the held entries use the key spelled intrumentId,
     * and the popup reads and writes that same spelling.
     */
    private void popParamInstrument(String paramId, JSONArray instrumentListDtls){
        final Dialog paramListInstrument = new Dialog(getContext());
        int i = (int) (getContext().getResources().getDisplayMetrics().widthPixels*1.0);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.pop_lab_sample_process_instrument, null);
        layout.setMinimumWidth(i);
        paramListInstrument.setContentView(layout);

        Button btnClose = (Button) paramListInstrument.findViewById(R.id.btnClose);
        Button btnAdd = (Button) paramListInstrument.findViewById(R.id.btnAdd);
        Button btnCancel = (Button) paramListInstrument.findViewById(R.id.btnCancel);
        Button btnSave = (Button) paramListInstrument.findViewById(R.id.btnSave);

        tblInstrumentist = (TableLayout) paramListInstrument.findViewById(R.id.tblInstrumentist);
        // Rows from an earlier opening are cleared here, and the field list is reset just below to
        // match.
        tblInstrumentist.removeAllViews();
        editTextListInstrument = new ArrayList<EditText>();

        try{
            for(int i1=0;i1<instrumentListDtlsHold.length();i1++){
                JSONObject instrumentObj = instrumentListDtlsHold.getJSONObject(i1);
                final String intrumentId = instrumentObj.optString("intrumentId");
                final String paramId1 = instrumentObj.optString("paramId");

                // Only this parameter's instruments become rows; the rest stay in the hold.
                if(paramId.equals(paramId1)){
                    addInstrument(intrumentId, paramId1);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // A blank row is saved only after its spinner writes an instrument id into the hidden
        // field.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addInstrument("", paramId);
            }
        });
        // Close and Cancel only dismiss, so the held instrument entries change only through Save.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListInstrument.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paramListInstrument.dismiss();
            }
        });
        // Save drops this parameter's held instruments, keeps the rest, and appends one entry per
        // row with a non-empty id, the same as the chemist Save.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray instrumentListDtlsHold1 = new JSONArray();
                for(int i1=0;i1<instrumentListDtlsHold.length();i1++){
                    try{
                        JSONObject instrumentObj = instrumentListDtlsHold.getJSONObject(i1);
                        final String labelId = instrumentObj.optString("labelId");
                        final String intrumentId = instrumentObj.optString("intrumentId");
                        final String paramId1 = instrumentObj.optString("paramId");

                        if(!paramId1.equals(paramId)){
                            JSONObject paramObjHold=new JSONObject();
                            paramObjHold.put("labelId", labelId);
                            paramObjHold.put("paramId", paramId1);
                            paramObjHold.put("intrumentId", intrumentId);
                            instrumentListDtlsHold1.put(paramObjHold);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The filtered array becomes the field first, so the rows are appended to it.
                instrumentListDtlsHold = instrumentListDtlsHold1;
                try {
                    // The list holds pairs: hidden paramId field, then hidden instrument id field
                    String paramId = "", intrumentId = "";
                    // Counts 1 for the paramId field and 2 for the instrument id field, then
                    // resets; the trace works as in the chemist Save.
                    int i1 = 1;
                    for (EditText editInstrument : editTextListInstrument) {
                        if(i1==1){
                            paramId = editInstrument.getText().toString().trim();
                        }else if(i1==2){
                            intrumentId = editInstrument.getText().toString().trim();
                            // Rows with a blank instrument id add nothing.
                            if(!intrumentId.equals("")) {
                                JSONObject paramObjHold = new JSONObject();
                                paramObjHold.put("labelId", labelIdHold);
                                paramObjHold.put("paramId", paramId);
                                paramObjHold.put("intrumentId", intrumentId);
                                instrumentListDtlsHold.put(paramObjHold);
                            }
                            i1=0;
                        }
                        i1++;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                paramListInstrument.dismiss();
            }
        });
        paramListInstrument.show();
    }

    /**
     * Builds one instrument row with the same structure as addChemist: two hidden fields, a
     * spinner over listInstrument and a delete button.
     */
    private void addInstrument(String intrumentId, String paramId){
        TableRow nextRow = new TableRow(getContext());
        nextRow.setPadding(20, 20, 0, 20);
        nextRow.setBackgroundResource(R.drawable.table_divider);
        nextRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        EditText editParamId = new EditText(getContext());
        editParamId.setBackgroundResource(R.drawable.textbox);
        editParamId.setPadding(15, 0, 0, 0);
        editParamId.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editParamId.setText(paramId);
        editParamId.setVisibility(EditText.GONE);
        nextRow.addView(editParamId);
        // The order paramId then instrument id must hold, because the Save loop reads the fields
        // two at a time.
        editTextListInstrument.add(editParamId);

        EditText editInstrumentId = new EditText(getContext());
        editInstrumentId.setBackgroundResource(R.drawable.textbox);
        editInstrumentId.setPadding(15, 0, 0, 0);
        editInstrumentId.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editInstrumentId.setText(intrumentId);
        editInstrumentId.setVisibility(EditText.GONE);
        nextRow.addView(editInstrumentId);
        editTextListInstrument.add(editInstrumentId);

        Spinner spinner1 = new Spinner(getContext());
        spinner1.setBackgroundResource(R.drawable.textbox);
        spinner1.setPadding(20, 0, 0, 0);
        spinner1.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinner1.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listInstrument);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);
        // Preselects only ids that are neither empty nor "null"; an unknown id leaves the first
        // item selected.
        if(!intrumentId.equals("") && !intrumentId.equals("null") && !intrumentId.equals(null)) {
            int i = listInstrumentID.indexOf(intrumentId);
            if(i>=0){
                spinner1.setSelection(i);
            }
        }
        // Selections write the comboId at that position of resultInstrument into the hidden field;
        // exceptions are swallowed and the field keeps its previous id.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject comboObj = resultInstrument.getJSONObject(position);
                    editInstrumentId.setText(comboObj.getString("comboId").toString());
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        nextRow.addView(spinner1);

        Button btnDel = new Button(getContext());
        btnDel.setBackgroundResource(R.drawable.del);
        btnDel.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Removes the row and both of its hidden fields, keeping the pairs in the list aligned.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableRow seletedRow = (TableRow) view.getParent();
                tblInstrumentist.removeView(seletedRow);
                editTextListInstrument.remove(editParamId);
                editTextListInstrument.remove(editInstrumentId);

            }
        });
        nextRow.addView(btnDel);

        // The row goes into tblInstrumentist, the table of the most recently opened instrument
        // dialog.
        tblInstrumentist.addView(nextRow);
    }





    //====================  NoHeader Layout Table ( This table is perent table that created in run time )
    private void solutionTable(TableLayout tableLayout){
        // Builds a single header row with a "Solution" cell and a "Method" cell; no data rows are
        // added here.
        TableRow trNext = new TableRow(getContext());
        trNext.setBackgroundResource(R.drawable.gradient_header_main);
        trNext.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView si = new TextView(getContext());
        si.setPadding(5, 15,0, 15);
        si.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
        si.setText("Solution");
        si.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        si.setTextSize(16);
        si.setTextColor(Color.WHITE);
        trNext.addView(si);

        // A 1-pixel-wide empty cell sits between the two header cells as a spacer.
        TextView empty2 = new TextView(getContext());
        empty2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.WRAP_CONTENT));
        trNext.addView(empty2);

        TextView paramId = new TextView(getContext());
        paramId.setPadding(5, 15,0, 15);
        paramId.setLayoutParams(new TableRow.LayoutParams(70, TableRow.LayoutParams.WRAP_CONTENT));
        paramId.setText("Method");
        paramId.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        paramId.setTextSize(16);
        paramId.setTextColor(Color.WHITE);
        trNext.addView(paramId);


        // The header row is added to whatever table the caller passes in.
        tableLayout.addView(trNext);
    }


    // ================ Submit Laboratory Record ===============
    private void submitLabAnalysis() {
        // 1. paramListDtlsHold2 collects every parameter from paramListDtlsHold together with its Audit Trail flag.
        JSONArray paramListDtlsHold2=new JSONArray();
        // isSelected becomes true only inside the loop, so an empty hold leaves it false and ends
        // in the toast below.
        Boolean isSelected = false;
        //2. For loop will create each json object after that object will be merge in JsonArray.
        for(int i=0;i<paramListDtlsHold.length();i++){
            try{
                // Entries are read with the renamed keys (qtyVal, methId, paramName) that the
                // details response and popup saves write.
                JSONObject paramObj = paramListDtlsHold.getJSONObject(i);
                final String pValue = paramObj.optString("qtyVal");
                final String methodNo = paramObj.optString("methodNo");
                final String paramId = paramObj.optString("paramId");

                //3. Now scanning each parameter with Auditrail
                String paramNm = paramObj.optString("paramName");
                String uomId = paramObj.optString("uomId");
                String paramType = paramObj.optString("paramType");
                String labelId = paramObj.optString("labelId");
                String methodId = paramObj.optString("methId");
                Boolean auditTrail = false;
                // Every checkbox is scanned for each parameter. Example: boxes 11 (checked) and 12
                // (unchecked) with held parameters 11, 12 and 13 give auditTrail true for 11 and
                // false for 12 and 13.
                for (CheckBox checkbox : paramCheckbox) {
                    if (checkbox.isChecked()) {
                        // Any checked box sets isSelected, whether or not its paramId matches this
                        // entry.
                        isSelected = true;
                        String auditTrailParamId = checkbox.getText().toString().trim();
                        // The match is on the checkbox text, which the row builders set to the
                        // paramId.
                        if(auditTrailParamId.equals(paramId)){
                            auditTrail = true;

                        }
                    }
                }

                //4. This is create jsonObject with each parameter with Auditrail and then marge it in JsonArray.
                JSONObject paramObjHold1=new JSONObject();
                paramObjHold1.put("paramName", paramNm);
                paramObjHold1.put("paramId", paramId);
                paramObjHold1.put("labelId", labelId);
                paramObjHold1.put("methId", methodId);
                paramObjHold1.put("methodNo", methodNo);
                paramObjHold1.put("uomId", uomId);
                paramObjHold1.put("qtyVal", pValue);
                paramObjHold1.put("paramType", paramType);
                // The flag is stored as a JSON boolean.
                paramObjHold1.put("auditTrail", auditTrail);
                paramListDtlsHold2.put(paramObjHold1);

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //5. In this both statement we transfer data to paramListDtlsHold from paramListDtlsHold2
        paramListDtlsHold=paramListDtlsHold2;
        // With no checked box only a toast is shown and no request is sent; when isSelected is
        // true the loop has run at least once, so the length check below also holds.
        if(isSelected==false) {
            Toast.makeText(getContext(), "Please Select Minimum One Parameter", Toast.LENGTH_LONG).show();
        }else if(paramListDtlsHold.length()>0){

            // Calling API
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String lop_url= SharedPrefManager.getInstance(getContext()).getIpConfig()+"lop/commonJson.htm?action=getAccreditationMobile";
                        final String defaultUser=SharedPrefManager.getInstance(getContext()).getUserName();
                        StringRequest stringRequest=new StringRequest(Request.Method.POST, lop_url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray comboArray = new JSONArray(response);
                                    resultRecognition=null;
                                    resultRecognition = comboArray;
                                    for(int i=0; i<comboArray.length(); i++){
                                        JSONObject comboObj = (JSONObject) comboArray.get(i);
                                        String comboId = comboObj.getString("comboId");
                                        String comboText = comboObj.getString("comboText");
                                        listRecognition.add(comboText);
                                        listRecognitionID.add(comboId);
                                    }
                                    if(listRecognition.size()>0) {
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listRecognition);
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinnerRecognition.setAdapter(adapter);
                                        spinnerRecognition.setElevation(0);
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getAccreditation();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        })
                        {
                            @Override
                            protected Map<String,String> getParams() throws AuthFailureError
                            {
                                Map<String,String> params=new HashMap<>();
                                params.put("processId",defaultUser);
                                params.put("labelId",defaultUser);
                                params.put("processDt",defaultUser);
                                params.put("recog",defaultUser);
                                params.put("recogNo",defaultUser);
                                params.put("accred",defaultUser);
                                params.put("accredNo",defaultUser);
                                params.put("isComposite",defaultUser);
                                params.put("publishDt",defaultUser);
                                params.put("publishBy",defaultUser);
                                params.put("paramList",defaultUser);
                                params.put("paramChemistList",defaultUser);
                                params.put("paramInstrumentList",defaultUser);
                                params.put("solutionDetails",defaultUser);
                                return params;
                            }
                        };
                        // Uses the same 20000 ms initial timeout and default retry settings as the
                        // lookup requests.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                    }catch(Exception e){

                    }
                }
            }).start();
        }
    }

}
