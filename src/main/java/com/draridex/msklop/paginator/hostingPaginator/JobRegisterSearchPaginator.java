package com.draridex.msklop.paginator.hostingPaginator;

import com.draridex.msklop.model.hostingModel.JobRegisterSearchDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cuts one page of rows out of a JSON array. The public counters are recomputed on every call, so
 * they describe the last array passed in.
 */
public class JobRegisterSearchPaginator {
    public int ITEMS_REMAINING;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_PER_PAGE = 5;
    public int LAST_PAGE;

    /**
     * pageNo is zero-based. With 12 items and 5 per page, pages 0 and 1 hold 5 rows each and page
     * 2 holds 2. A page past the end throws from jsonArray.get, because the full-page branch reads
     * five indices regardless of length.
     */
    public ArrayList<JobRegisterSearchDTO> generatePage(int pageNo, JSONArray jsonArray) {
        TOTAL_NUM_ITEMS=jsonArray.length();
        // With 12 items this gives 2, and it gives 0 when the count divides evenly.
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE; // Finds how many items will remain
        // With 12 items this gives 2, which is the index of the partial last page. With 10 items
        // it gives 2 as well, but no page with that index exists.
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE; // Finds out how many full pages there will be
        int startIndex = pageNo * ITEMS_PER_PAGE; // Finds the point where we should start adding items to ArrayList.
        int endOfPage = startIndex + ITEMS_PER_PAGE; // Finds the end of the page

        ArrayList<JobRegisterSearchDTO> list = new ArrayList<>();

        // Only a partial final page reads fewer than five rows. An empty array with pageNo 0 takes
        // the full-page branch.
        if (pageNo == LAST_PAGE && ITEMS_REMAINING > 0) { // If it's on last page and it's not full
            for (int i = startIndex; i < ITEMS_REMAINING + startIndex; i++) { // We use the starting index as such and the remaining items to end the list
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    // The serial number is the absolute position counted from 1, so it keeps
                    // counting across pages. Row 6 on page 1 is numbered 6.
                    String slNo = String.valueOf(i + 1);
                    String lotId = data.getString("lotId");
                    // The JSON key lotCode fills lotNo, and lotDtText fills lotDt.
                    String lotNo = data.getString("lotCode");
                    String lotDt = data.getString("lotDtText");
                    String commNm = data.getString("commNm");
                    String qty = data.getString("qty");
                    String source = data.getString("source");
                    String challan = data.getString("challan");
                    String status = data.getString("status");
                    list.add(new JobRegisterSearchDTO(slNo,lotId,lotNo,lotDt,commNm,qty,source,challan,status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        else { // When full page
            for (int i = startIndex; i < endOfPage; i++) {
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String slNo = String.valueOf(i + 1);
                    String lotId = data.getString("lotId");
                    String lotNo = data.getString("lotCode");
                    String lotDt = data.getString("lotDtText");
                    String commNm = data.getString("commNm");
                    String qty = data.getString("qty");
                    String source = data.getString("source");
                    String challan = data.getString("challan");
                    String status = data.getString("status");
                    list.add(new JobRegisterSearchDTO(slNo, lotId, lotNo, lotDt, commNm, qty, source, challan, status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
}
