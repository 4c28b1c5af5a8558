// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The MIS sample report (lop/sampleReportAction.htm): published results of a material. */
public final class ReportActions {

    private ReportActions() {}

    public static void register(StubServer s) {
        Store st = s.store();

        // M1: one row a published label of material commId whose publishDt lies in fromDate..toDate,
        // with the approved value (cValue) of each of the material's parameters, in the same order.
        s.on("lop/sampleReportAction.htm", "getSampleReportMobile", p -> {
            String from = Store.iso(p.getOrDefault("fromDate", "")), to = Store.iso(p.getOrDefault("toDate", ""));
            JsonArray arr = new JsonArray();
            for (Store.Process pr : st.processes) {
                Store.Lot lot = st.lot(pr.lotId);
                if (lot == null || !lot.commId.equals(p.get("commId")) || pr.publishDt.isEmpty()
                        || pr.publishDt.compareTo(from) < 0 || pr.publishDt.compareTo(to) > 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("lotNo", lot.lotCode);
                o.addProperty("lotDt", Store.dmy(lot.lotDt));
                o.addProperty("sampleNo", pr.sampleNo);
                o.addProperty("labelNo", pr.labelNo);
                o.addProperty("challan", lot.challanNo);
                o.addProperty("source", lot.source);
                o.addProperty("qty", lot.quantity);
                o.addProperty("sampleSize", lot.samplingSize);
                o.addProperty("publishDt", Store.dmy(pr.publishDt));
                JsonArray params = new JsonArray();
                for (Store.Param par : st.params) {
                    if (!par.commId.equals(lot.commId)) continue;
                    String val = "";
                    for (Store.Result r : pr.results) if (r.paramId.equals(par.id)) val = r.cValue;
                    JsonObject v = new JsonObject();
                    v.addProperty("paramNm", par.name);
                    v.addProperty("paramVal", val);
                    params.add(v);
                }
                o.add("paramList", params);
                arr.add(o);
            }
            return arr.toString();
        });
    }
}
