/*
 * Shows one lab sample row in a RecyclerView. Tapping its imgView text fetches that sample's
 * parameter list from the server, shows it in a popup table and can export it as an .xlsx
 * spreadsheet. The click reads the memo id, sample number and lab id from the bound text views,
 * opens the shared ProgressHelper dialog and passes the values to createPramListTableThread, which
 * queues a Volley POST. A JSON array response goes to displayTablePopUp, which builds one table
 * row per element and wires the export and close buttons. Export hands the same array to
 * createExcelSheet. The success, parse-error and network-error paths each dismiss the
 * ProgressHelper dialog, so every showDialog call here relies on a later dismissDialog.
 */
package com.draridex.msklop.view.labViewHolder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.draridex.msklop.utils.RequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabSampleSearchViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor binds every one of these fields except textViewSlno. imgView is a TextView
     * that serves as the tap target for the parameter popup.
     */
    public TextView textViewSlno, textViewMemoId, textViewLabId, textViewMemoCode,textViewSampleNo,textViewLabelNo,
            textViewRecvDt, textViewCommodity,imgView;
    /**
     * Context of the item view, used to read preferences, queue the request, inflate and own the
     * popup Dialog, build its views and start the viewer activity.
     */
    Context context;
    /**
     * Server base address as stored when the holder is built; the request URL in
     * createPramListTableThread reads the preference again at tap time.
     */
    String getGSetIp="";

    public LabSampleSearchViewHolder(final View itemView) {
        super(itemView);
        textViewMemoId=(TextView) itemView.findViewById(R.id.textViewMemoId);
        textViewLabId=(TextView) itemView.findViewById(R.id.textViewLabId);
        textViewMemoCode=(TextView) itemView.findViewById(R.id.textViewMemoCode);
        textViewSampleNo=(TextView) itemView.findViewById(R.id.textViewSampleNo);
        textViewLabelNo=(TextView) itemView.findViewById(R.id.textViewLabelNo);
        textViewCommodity=(TextView) itemView.findViewById(R.id.textViewCommodity);
        textViewRecvDt=(TextView) itemView.findViewById(R.id.textViewRecvDt);
        imgView=(TextView) itemView.findViewById(R.id.imgView);

        context = itemView.getContext();
        getGSetIp = SharedPrefManager.getInstance(this.context).getIpConfig();

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the text views at tap time, so they reflect whatever was
                // last bound to this recycled holder.
                String memoId =textViewMemoId.getText().toString().trim() ;
                String sampleNo =textViewSampleNo.getText().toString().trim() ;
                String labId =textViewLabId.getText().toString().trim() ;

                ProgressHelper.showDialog(context, "Loading Data...");
                // memoId is passed as the lotId argument, so the server receives the memo id under
                // the key lotId.
                createPramListTableThread(memoId,sampleNo,labId);
            }
        });

    }

    /**
     * Builds and queues the parameter request on a new thread named "Excel Thread". The thread
     * only prepares and enqueues the request; the result is handled by the listeners below. Any
     * exception while building the request closes the progress dialog.
     */
    private void createPramListTableThread( final String lotId, final String sampleNo, final String labId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    // The endpoint path is appended directly to the stored base address, so that
                    // address must end with a slash for the URL to be well formed.
                    String urlTableDataJson = SharedPrefManager.getInstance(context).getIpConfig() + "lop/sampleReceiveAction.htm?action=getParamsByLotIdSampleLabMobile";
                    final String office = SharedPrefManager.getInstance(context).getAccessOffice();
                    SharedPrefManager.getInstance(context).getAccessBG();
                    final String defaultUser = SharedPrefManager.getInstance(context).getUserName();
                    // Office, user name and token are read once and captured as finals for
                    // getParams, which Volley calls when it builds the POST body.
                    final String token = SharedPrefManager.getInstance(context).getUserToken();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, urlTableDataJson,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The body must be a JSON array at top level. A JSON
                                        // object or other text throws JSONException, which only
                                        // closes the dialog, and no popup is shown.
                                        JSONArray array = new JSONArray(response);
                                        displayTablePopUp(array);
                                    } catch (JSONException e) {
                                        ProgressHelper.dismissDialog();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Timeouts, connection failures and HTTP error statuses end
                                    // here with the dialog closed and nothing shown to the user.
                                    ProgressHelper.dismissDialog();
                                }
                            })

                    {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley encodes this map as form fields in the POST body, so each of
                            // these six keys is sent on every request.
                            Map<String, String> map = new HashMap<>();
                            map.put("lotId", lotId);
                            map.put("sampleNo", sampleNo);
                            map.put("labId", labId);
                            map.put("office", office);
                            map.put("defaultUser", defaultUser);
                            map.put("token", token);
                            return map;
                        }
                    };
                    // Each attempt has a 20000 ms timeout; the retry count and backoff multiplier
                    // are Volley's defaults.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                    ProgressHelper.dismissDialog();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setName("Excel Thread");
        thread.start();
    }

    /**
     * Builds the popup from the response array. Each element becomes a TableRow holding a shadowed
     * vertical block with Sample No, Param Grp and Parameter lines. The progress dialog is then
     * closed and the dialog shown at full width. An empty array yields a popup with only its
     * buttons.
     */
    private void displayTablePopUp( final JSONArray jsonArr) {
        String lotNo, sampleNo,pGrpNm, pName;
        final Dialog paramList;
        paramList = new Dialog(context);
        TableLayout tblParaList;


        float density = context.getResources().getDisplayMetrics().density;
        float dpWidth = context.getResources().getDisplayMetrics().widthPixels;
        // width is the screen width in dp, while dpWidth itself holds pixels: for 1080 px at
        // density 2.625, 1080 / 2.625 = 411.4, rounded to 411.
        int width = Math.round(dpWidth/density);

        // fView is one seventh of the pixel width, and tW is the full width minus fView and 30 px.
        // For 1080 px, fView = 154 and tW = 1080 - 154 - 30 = 896.
        int fView = Math.round(dpWidth / 7);
        int tblWidth=Math.round(dpWidth);
        int tW = tblWidth - fView - 30;

        // tbWidth is the full pixel width, set as the minimum width of the inflated popup content.
        int tbWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 1.0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View layout = inflater.inflate(R.layout.pop_lab_sample_parameter_list, null);

        layout.setMinimumWidth(tbWidth);
        paramList.setContentView(layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(paramList.getWindow().getAttributes());
        // This copy changes nothing until it is passed to setAttributes after show() at the end of
        // the method.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        tblParaList=(TableLayout) paramList.findViewById(R.id.tblParaList);

        final Button btnExcelExport=(Button) paramList.findViewById(R.id.btnExcelExport);
        final Button btnClose = (Button) paramList.findViewById(R.id.btnClose);

        TextView textViewSampleLabel, textViewGroupLabel, textViewParameterLabel;
        TextView textViewSampleValue, textViewGroupValue, textViewParameterValue;
        LinearLayout linearLayoutSlNo;

        LinearLayout linearLayoutOne, linearLayoutTwo, lparastatus, linearLayoutThree;

        for(int i=0;i<jsonArr.length();i++) {
            try {
                JSONObject jsonValue = jsonArr.getJSONObject(i);
                // optString returns an empty string for a missing key, so absent fields show as
                // blanks instead of failing the row. Only an element that is not a JSON object
                // throws, and the catch below skips it.
                lotNo = jsonValue.optString("lotNo").toString();
                sampleNo = jsonValue.optString("sampleNo").toString();
                pGrpNm = jsonValue.optString("pGrpNm").toString();
                pName = jsonValue.optString("pName").toString();

                // Creating a new TableRow.
                TableRow tableRow = new TableRow(context);
                tableRow.setPadding(0, 0, 0, 0);
                tableRow.setMinimumWidth(width);

                linearLayoutThree = new LinearLayout(context);
                linearLayoutThree.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutThree.setMinimumWidth(width);

                //LinearLayout for sample no, param group and param name
                linearLayoutOne = new LinearLayout(context);
                linearLayoutOne.setBackgroundResource(R.drawable.shadow);
                linearLayoutOne.setOrientation(LinearLayout.VERTICAL);
                // Each inner line also gets minimum width tW, so the shadowed block spans nearly
                // the whole popup width.
                linearLayoutOne.setMinimumWidth(tW);

                linearLayoutSlNo = new LinearLayout(context);
                linearLayoutSlNo.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutSlNo.setMinimumWidth(tW);

                textViewSampleLabel = new TextView(context);
                textViewSampleLabel.setPadding(10, 5, 0, 5);
                textViewSampleLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewSampleLabel.setText("Sample No :");
                textViewSampleLabel.setTextSize(14);
                textViewSampleLabel.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                textViewSampleLabel.setTypeface(textViewSampleLabel.getTypeface(), Typeface.BOLD);
                linearLayoutSlNo.addView(textViewSampleLabel);

                textViewSampleValue = new TextView(context);
                textViewSampleValue.setPadding(5, 5, 0, 5);
                textViewSampleValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewSampleValue.setText(sampleNo);
                textViewSampleValue.setTextSize(14);
                textViewSampleValue.setTextColor(context.getResources().getColor(R.color.colorBlack));
                linearLayoutSlNo.addView(textViewSampleValue);
                linearLayoutOne.addView(linearLayoutSlNo);


                linearLayoutTwo = new LinearLayout(context);
                linearLayoutTwo.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutTwo.setMinimumWidth(tW);

                textViewGroupLabel = new TextView(context);
                textViewGroupLabel.setPadding(10, 5, 0, 5);
                textViewGroupLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewGroupLabel.setText("Param Grp :");
                textViewGroupLabel.setTextSize(14);
                // The typeface is taken from the sample label, so all three labels share the same
                // bold face.
                textViewGroupLabel.setTypeface(textViewSampleLabel.getTypeface(), Typeface.BOLD);
                textViewGroupLabel.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                linearLayoutTwo.addView(textViewGroupLabel);

                textViewGroupValue = new TextView(context);
                textViewGroupValue.setPadding(5, 5, 0, 5);
                textViewGroupValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewGroupValue.setText(pGrpNm);
                textViewGroupValue.setTextSize(14);
                textViewGroupValue.setTextColor(context.getResources().getColor(R.color.colorBlack));
                linearLayoutTwo.addView(textViewGroupValue);
                linearLayoutOne.addView(linearLayoutTwo);


                lparastatus = new LinearLayout(context);
                lparastatus.setOrientation(LinearLayout.HORIZONTAL);
                lparastatus.setMinimumWidth(tW);

                textViewParameterLabel = new TextView(context);
                textViewParameterLabel.setPadding(10, 5, 0, 5);
                textViewParameterLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewParameterLabel.setText("Parameter :");
                textViewParameterLabel.setTextSize(14);
                textViewParameterLabel.setTypeface(textViewSampleLabel.getTypeface(), Typeface.BOLD);
                textViewParameterLabel.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText1));
                lparastatus.addView(textViewParameterLabel);

                textViewParameterValue = new TextView(context);
                textViewParameterValue.setPadding(5, 5, 0, 5);
                textViewParameterValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                textViewParameterValue.setText(pName);
                textViewParameterValue.setTextSize(14);
                textViewParameterValue.setTextColor(context.getResources().getColor(R.color.colorShdowBoxText2));
                lparastatus.addView(textViewParameterValue);
                linearLayoutOne.addView(lparastatus);

                linearLayoutThree.addView(linearLayoutOne);

                tableRow.addView(linearLayoutThree);

                // Rows are appended in array order, so the popup lists parameters in the order the
                // server returned them.
                tblParaList.addView(tableRow);

            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Closes the loading dialog opened by the tap once all rows are built, before the popup
        // appears.
        ProgressHelper.dismissDialog();

        btnExcelExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ProgressHelper.showDialog(context, "Exporting Data...");
            // The name is the current time in milliseconds plus .xlsx, so each export writes a new
            // file unless two exports fall in the same millisecond.
            String FILE_NAME = String.format("%d.xlsx", System.currentTimeMillis());
            // Passes the same array the popup was built from. The workbook is built and written on
            // the thread that delivered the click.
            createExcelSheet(FILE_NAME,jsonArr);
        }
    });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                paramList.dismiss();
            }
        });
        paramList.show();
        paramList.getWindow().setAttributes(layoutParams);


    }

    //Excel Sheet Creating
    private void createExcelSheet(String fileName, JSONArray jsonResponse) {
        // Writes a header row and one row per array element into a single-sheet workbook, saves it
        // under Downloads/MskLab and asks another app to open it. The spreadsheet also carries
        // lotNo, which the popup does not show.
        String LotNo, SampleNo, ParamGrp, Parameter;

        // create a new workbook
        Workbook wb = new XSSFWorkbook();

        Sheet sheet = null;

        // create a new sheet
        sheet = wb.createSheet("Parameter List");

        // Create a row and put some cells in it. Rows are 0 based.
        Row rowHead = sheet.createRow(0);

        // Create a cell and put a value in it.
        rowHead.createCell(0).setCellValue("Lot No");
        // Columns 0 to 3 are Lot No, Sample No, Param Grp and Parameter; the data rows below fill
        // the same positions.
        rowHead.createCell(1).setCellValue("Sample No");
        rowHead.createCell(2).setCellValue("Param Grp");
        rowHead.createCell(3).setCellValue("Parameter");


        // x runs from 1 to length inclusive because row 0 holds the header, and k = x - 1 maps
        // back to the array index. For three elements, rows 1, 2 and 3 hold elements 0, 1 and 2.
        for (int x = 1; x <= jsonResponse.length(); x++) {
            int k = x - 1;
            try {
                // The sheet row is created only after the element parses, so an element that is
                // not a JSON object leaves a gap at its position rather than shifting later rows
                // up.
                JSONObject record1 = jsonResponse.getJSONObject(k);
                LotNo = record1.optString("lotNo").toString();
                SampleNo = record1.optString("sampleNo").toString();
                ParamGrp = record1.optString("pGrpNm").toString();
                Parameter = record1.optString("pName").toString();


                // Create a row and put some cells in it. Rows are 0 based.
                Row row = sheet.createRow(x);

                // Create a cell and put a value in it.
                row.createCell(0).setCellValue(LotNo);
                row.createCell(1).setCellValue(SampleNo);
                row.createCell(2).setCellValue(ParamGrp);
                row.createCell(3).setCellValue(Parameter);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The target folder is an MskLab subfolder of the shared public Downloads directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MskLab");
        File file=null;
        // Both branches build the same File; only the first creates the folder tree. A
        // createNewFile failure is only printed, and the FileOutputStream below opens or creates
        // the file again.
        if (!dir.exists()) {
            dir.mkdirs();

            File mFolder = new File(dir, fileName);

            try {
                mFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = mFolder;
        }
        else
        {
            File mFolder = new File(dir, fileName);

            try {
                mFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = mFolder;
        }

        // Write the output to a file
        try {
            // Creating the stream throws FileNotFoundException when the folder or file cannot be
            // created or opened. That path only closes the progress dialog. The stream is closed
            // after the write, also when the write fails.
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                wb.write(fileOut);
            }

            //Intent to view the file
            if (file.isFile()) {
                // The authority is the package name plus .provider and must match a FileProvider
                // declared in the app manifest, otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri  uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The read grant lets the receiving app open the content URI without storage
                    // access of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // With no app able to open the file, the dialog is closed and the saved file
                    // stays in the folder.
                    ProgressHelper.dismissDialog();
                }
            }
            // Reached both after a launch and after a missing viewer, so the dialog is closed
            // either way.
            ProgressHelper.dismissDialog();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught ahead of its parent IOException; both only close the
            // dialog and print the trace.
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        } catch (IOException e) {
            ProgressHelper.dismissDialog();
            e.printStackTrace();
        }

    }
}
