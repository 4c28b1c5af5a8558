package com.draridex.msklop.paginator.labPaginator;

import com.draridex.msklop.model.labModel.LabSampleSearchDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same page slicing as the other paginators: five rows per page, zero-based page numbers, counters
 * refreshed on each call.
 */
public class LabSampleSearchPaginator {

    public int ITEMS_REMAINING;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_PER_PAGE = 5;
    public int LAST_PAGE;

    public ArrayList<LabSampleSearchDTO> generatePage(int pageNo, JSONArray jsonArray) {
        TOTAL_NUM_ITEMS = jsonArray.length();
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE; // Finds how many items will remain
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE; // Finds out how many full pages there will be
        int startIndex = pageNo * ITEMS_PER_PAGE; // Finds the point where we should start adding items to ArrayList.
        int endOfPage = startIndex + ITEMS_PER_PAGE; // Finds the end of the page

        ArrayList<LabSampleSearchDTO> list = new ArrayList<>();

        // A partial last page is read up to startIndex + ITEMS_REMAINING. Every other page reads
        // five indices, so asking past the end throws from jsonArray.get.
        if (pageNo == LAST_PAGE && ITEMS_REMAINING > 0) { // If it's on last page and it's not full

            for (int i = startIndex; i < ITEMS_REMAINING + startIndex; i++) { // We use the starting index as such and the remaining items to end the list
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    // Numbered by absolute position plus one, so the count continues across pages.
                    String slNo = String.valueOf(i + 1);
                    String lotId = data.getString("lotId");
                    // officeId is stored in the DTO's labId slot.
                    String officeId = data.getString("officeId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelNo = data.getString("labelNo");
                    String commName = data.getString("commName");
                    String receiveDt = data.getString("receiveDt");
                    list.add(new LabSampleSearchDTO(slNo, lotId, officeId, lotNo, sampleNo, labelNo, commName, receiveDt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else { // When full page
            for (int i = startIndex; i < endOfPage; i++) {
                try {
                    JSONObject data = (JSONObject) jsonArray.get(i);
                    String slNo = String.valueOf(i + 1);
                    String lotId = data.getString("lotId");
                    String officeId = data.getString("officeId");
                    String lotNo = data.getString("lotNo");
                    String sampleNo = data.getString("sampleNo");
                    String labelNo = data.getString("labelNo");
                    String commName = data.getString("commName");
                    String receiveDt = data.getString("receiveDt");
                    list.add(new LabSampleSearchDTO(slNo, lotId, officeId, lotNo, sampleNo, labelNo, commName, receiveDt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
}
