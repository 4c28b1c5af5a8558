package com.draridex.msklop.paginator.labPaginator;

import com.draridex.msklop.model.labModel.LabSampleTRJobStatusDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages job status rows five at a time from a JSON array. The counters reflect the most recent
 * call.
 */
public class LabSampleTRJobStatusPaginator {
    public int ITEMS_REMAINING;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_PER_PAGE = 5;
    public int LAST_PAGE;

    /**
     * With 5 items and pageNo 1, LAST_PAGE is 1 but the remainder is 0. The full-page loop then
     * reads index 5 and throws.
     */
    public ArrayList<LabSampleTRJobStatusDTO> generatePage(int pageNo, JSONArray jsonArray) {
        TOTAL_NUM_ITEMS = jsonArray.length();
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE; // Finds how many items will remain
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE; // Finds out how many full pages there will be
        int startIndex = pageNo * ITEMS_PER_PAGE; // Finds the point where we should start adding items to ArrayList.
        int endOfPage = startIndex + ITEMS_PER_PAGE; // Finds the end of the page

        ArrayList<LabSampleTRJobStatusDTO> list = new ArrayList<>();

        // Only a partial final page is bounded by the remainder. Any other page assumes five
        // entries exist.
        if (pageNo == LAST_PAGE && ITEMS_REMAINING > 0) { // If it's on last page and it's not full
            for (int i = startIndex; i < ITEMS_REMAINING + startIndex; i++) { // We use the starting index as such and the remaining items to end the list
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String lotId = data.getString("lotId");
                    String lotNo = data.getString("lotNo");
                    String commNm = data.getString("commNm");
                    String lotDt = data.getString("lotDt");
                    list.add(new LabSampleTRJobStatusDTO(lotId, lotNo, commNm, lotDt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else { // When full page
            for (int i = startIndex; i < endOfPage; i++) {
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String lotId = data.getString("lotId");
                    String lotNo = data.getString("lotNo");
                    String commNm = data.getString("commNm");
                    String lotDt = data.getString("lotDt");
                    list.add(new LabSampleTRJobStatusDTO(lotId, lotNo, commNm, lotDt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
}
