package com.draridex.msklop.paginator.labPaginator;

import com.draridex.msklop.model.labModel.LabSampleTRetestDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages retest rows five per page. listResult is declared but not filled by this method.
 */
public class LabSampleTRetestPaginator {
    public int ITEMS_REMAINING;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_PER_PAGE = 5;
    public int LAST_PAGE;

    List<LabSampleTRetestDTO> listResult;

    /**
     * Zero-based pageNo. For 11 items, page 2 holds only index 10.
     */
    public ArrayList<LabSampleTRetestDTO> generatePage(int pageNo, JSONArray jsonArray) {
        TOTAL_NUM_ITEMS = jsonArray.length();
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE; // Finds how many items will remain
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE; // Finds out how many full pages there will be
        int startIndex = pageNo * ITEMS_PER_PAGE; // Finds the point where we should start adding items to ArrayList.
        int endOfPage = startIndex + ITEMS_PER_PAGE; // Finds the end of the page

        ArrayList<LabSampleTRetestDTO> list = new ArrayList<>();

        // A short last page stops at startIndex + ITEMS_REMAINING. Full pages read exactly five
        // rows, even on an empty array.
        if (pageNo == LAST_PAGE && ITEMS_REMAINING > 0) { // If it's on last page and it's not full

            for (int i = startIndex; i < ITEMS_REMAINING + startIndex; i++) { // We use the starting index as such and the remaining items to end the list
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String processId = data.getString("processId");
                    String lotId = data.getString("lotId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelId = data.getString("labelId");
                    String commNm = data.getString("commNm");
                    // lotDt feeds the DTO's issueDate, and user feeds userNm.
                    String lotDt = data.getString("lotDt");
                    String user = data.getString("user");
                    list.add(new LabSampleTRetestDTO(processId, lotId, lotNo, sampleNo, labelId, commNm, lotDt,user));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else { // When full page
            for (int i = startIndex; i < endOfPage; i++) {
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String processId = data.getString("processId");
                    String lotId = data.getString("lotId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelId = data.getString("labelId");
                    String commNm = data.getString("commNm");
                    String lotDt = data.getString("lotDt");
                    String user = data.getString("user");
                    list.add(new LabSampleTRetestDTO(processId, lotId, lotNo, sampleNo, labelId, commNm, lotDt,user));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return list;

    }
}
