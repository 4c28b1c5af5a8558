package com.draridex.msklop.paginator.labPaginator;

import com.draridex.msklop.model.labModel.LabSampleTProcessAnlysSearchDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slices process analysis results into pages of five. listResult is never assigned here.
 */
public class LabSampleTProcesAnlysSearchPaginator {
    public int ITEMS_REMAINING;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_PER_PAGE = 5;
    public int LAST_PAGE;

    List<LabSampleTProcessAnlysSearchDTO> listResult;

    /**
     * pageNo counts from 0. For 7 items, page 0 returns indices 0 to 4 and page 1 returns 5 and 6.
     */
    public ArrayList<LabSampleTProcessAnlysSearchDTO> generatePage(int pageNo, JSONArray jsonArray) {
        TOTAL_NUM_ITEMS = jsonArray.length();
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE; // Finds how many items will remain
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE; // Finds out how many full pages there will be
        int startIndex = pageNo * ITEMS_PER_PAGE; // Finds the point where we should start adding items to ArrayList.
        int endOfPage = startIndex + ITEMS_PER_PAGE; // Finds the end of the page

        ArrayList<LabSampleTProcessAnlysSearchDTO> list = new ArrayList<>();

        // The remainder check keeps a short final page from reading past the array. An exact
        // multiple of five has no short page.
        if (pageNo == LAST_PAGE && ITEMS_REMAINING > 0) { // If it's on last page and it's not full

            for (int i = startIndex; i < ITEMS_REMAINING + startIndex; i++) { // We use the starting index as such and the remaining items to end the list
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    // No serial number is built here, unlike the job register and sample search
                    // rows.
                    String processId = data.getString("processId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelId = data.getString("labelId");
                    String commNm = data.getString("commNm");
                    String recvDt = data.getString("recvDt");
                    // The retest key is stored as the DTO's status.
                    String retest = data.getString("retest");
                    String publishBy = data.getString("publishBy");
                    list.add(new LabSampleTProcessAnlysSearchDTO(processId, lotNo, sampleNo, labelId, commNm, recvDt, retest, publishBy));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else { // When full page
            for (int i = startIndex; i < endOfPage; i++) {
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String processId = data.getString("processId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelId = data.getString("labelId");
                    String commNm = data.getString("commNm");
                    String recvDt = data.getString("recvDt");
                    String retest = data.getString("retest");
                    String publishBy = data.getString("publishBy");
                    list.add(new LabSampleTProcessAnlysSearchDTO(processId, lotNo, sampleNo, labelId, commNm, recvDt, retest, publishBy));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return list;

    }
}
