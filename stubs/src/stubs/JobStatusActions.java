// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Job status (lop/labResultAction.htm): lots, their samples and labels, a label's results. */
public final class JobStatusActions {

    private JobStatusActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/labResultAction.htm";

        // J1: lots of the office and material; lotNo (part of the lot code) and the lot date range
        // filter when given.
        s.on(path, "getLabSamplesReportMobile", p -> {
            String lotNo = p.getOrDefault("lotNo", "").trim().toLowerCase();
            String from = Store.iso(p.getOrDefault("fromDate", "")), to = Store.iso(p.getOrDefault("toDate", ""));
            JsonArray arr = new JsonArray();
            for (Store.Lot l : st.lots) {
                if (!l.officeId.equals(p.get("companyId")) || !l.commId.equals(p.get("commodity"))
                        || !l.lotCode.toLowerCase().contains(lotNo)
                        || Store.outside(l.lotDt, from, to)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("lotId", l.lotId);
                o.addProperty("lotNo", l.lotCode);
                o.addProperty("commNm", Store.name(st.commodities, l.commId));
                o.addProperty("lotDt", Store.dmy(l.lotDt));
                arr.add(o);
            }
            return arr.toString();
        });

        // J2: the samples of a lot.
        s.on(path, "getSampleNoByLotIdMobile", p -> {
            List<Store.Item> list = new ArrayList<>();
            Store.Lot l = st.lot(p.getOrDefault("lotId", ""));
            if (l != null) for (Store.Sample x : l.samples) list.add(item(x.sampleNo));
            return StubServer.combo(list);
        });

        // J3: the labels of a sample number (the app sends no lot, so within the office's lots).
        s.on(path, "getSampleNoByLabelIdMobile", p -> {
            List<Store.Item> list = new ArrayList<>();
            for (Store.Lot l : st.lots) {
                if (!l.officeId.equals(p.get("companyId"))) continue;
                for (Store.Sample x : l.samples) {
                    if (x.sampleNo.equals(p.get("sampleNo")) && x.labelNo != null) list.add(item(x.labelNo));
                }
            }
            return StubServer.combo(list);
        });

        // J4: the label's results, the tests of a parameter together; pVal is the approved value
        // (cValue) once there is one, else the analysed value.
        s.on(path, "getLabParamDetailsMobile", p -> {
            JsonArray arr = new JsonArray();
            Store.Process pr = st.processByLabel(p.getOrDefault("labelNo", ""));
            if (pr == null) return arr.toString();
            List<Store.Result> results = new ArrayList<>(pr.results);
            results.sort(Comparator.comparing(r -> r.paramId));
            for (Store.Result r : results) {
                JsonObject o = new JsonObject();
                o.addProperty("paramNm", Store.name(st.params, r.paramId));
                o.addProperty("uomNm", Store.name(st.uoms, r.uomId));
                o.addProperty("processDt", Store.dmy(pr.processDt));
                o.addProperty("paramType", r.paramType);
                o.addProperty("pVal", r.cValue.isEmpty() ? r.pValue : r.cValue);
                o.addProperty("testFlag", String.valueOf(r.testCount));
                arr.add(o);
            }
            return arr.toString();
        });
    }

    private static Store.Item item(String text) {
        Store.Item it = new Store.Item();
        it.id = text;
        it.name = text;
        return it;
    }
}
