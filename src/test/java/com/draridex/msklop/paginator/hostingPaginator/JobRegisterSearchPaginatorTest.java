/*
 * A plain JUnit test of JobRegisterSearchPaginator. It builds rows shaped like the lot search
 * answer and checks that generatePage cuts them into pages of five, maps the lot id, lot code and
 * serial number, and sets LAST_PAGE.
 */
package com.draridex.msklop.paginator.hostingPaginator;

import static org.junit.Assert.assertEquals;

import com.draridex.msklop.model.hostingModel.JobRegisterSearchDTO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class JobRegisterSearchPaginatorTest {

    /**
     * Row i has lotId i and lotCode LOT plus i, with the other fields empty.
     */
    private static JSONArray rows(int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 1; i <= n; i++) {
            a.put(new JSONObject().put("lotId", "" + i).put("lotCode", "LOT" + i).put("lotDtText", "")
                    .put("commNm", "").put("qty", "").put("source", "").put("challan", "").put("status", "A"));
        }
        return a;
    }

    @Test
    public void pagesHoldFiveRowsAndTheLastTheRest() throws Exception {
        JobRegisterSearchPaginator paginator = new JobRegisterSearchPaginator();
        JSONArray twelve = rows(12);

        List<JobRegisterSearchDTO> first = paginator.generatePage(0, twelve);
        assertEquals(5, first.size());
        assertEquals("1", first.get(0).getLotId());
        // Twelve rows make pages 0 to 4, 5 to 9 and 10 to 11, so page 2 holds LOT11 and LOT12,
        // with serial number 12 last.
        List<JobRegisterSearchDTO> last = paginator.generatePage(2, twelve);
        assertEquals(2, last.size());
        assertEquals("LOT11", last.get(0).getLotNo());
        assertEquals("12", last.get(1).getSlNo());
        // LAST_PAGE is 2 for twelve rows, the index of the third page.
        assertEquals(2, paginator.LAST_PAGE);
        // a full last page is served whole
        assertEquals(5, paginator.generatePage(1, rows(10)).size());
    }
}
