// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sample receiving at the lab: lop/sampleReceiveAction.htm. */
public final class ReceiveActions {

    private ReceiveActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/sampleReceiveAction.htm";

        // Samples of active lots in the office (companyId) with status sampleStatus. The scanned
        // label lookup sends labelNo: only that label's sample. The search sends commId and may
        // narrow by lotNo, sampleNo and fromDate/toDate (dd/MM/yyyy; the receive date of received
        // samples, the lot date of pending ones).
        s.on(path, "getReceiveSamplesMobile", p -> {
            String from = Store.iso(p.getOrDefault("fromDate", "")), to = Store.iso(p.getOrDefault("toDate", ""));
            JsonArray arr = new JsonArray();
            for (Store.Lot l : st.lots) {
                if (!"A".equals(l.status) || !l.officeId.equals(p.get("companyId"))) continue;
                if (p.containsKey("commId") && !l.commId.equals(p.get("commId"))) continue;
                if (!p.getOrDefault("lotNo", "").isEmpty() && !l.lotCode.equalsIgnoreCase(p.get("lotNo"))) continue;
                for (Store.Sample x : l.samples) {
                    if (!x.status.equals(p.get("sampleStatus"))) continue;
                    if (p.containsKey("labelNo") && !p.get("labelNo").equals(x.labelNo)) continue;
                    if (!p.getOrDefault("sampleNo", "").isEmpty() && !x.sampleNo.equalsIgnoreCase(p.get("sampleNo"))) continue;
                    String dt = "R".equals(x.status) ? x.receiveDt : l.lotDt;
                    if (Store.outside(dt, from, to)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("lotId", l.lotId);
                    o.addProperty("lotNo", l.lotCode);
                    o.addProperty("lotDt", Store.dmy(l.lotDt));
                    o.addProperty("sampleNo", x.sampleNo);
                    o.addProperty("labelNo", x.labelNo);
                    o.addProperty("officeId", l.officeId);
                    o.addProperty("commName", Store.name(st.commodities, l.commId));
                    o.addProperty("receiveDt", Store.dmy(x.receiveDt));
                    arr.add(o);
                }
            }
            return arr.toString();
        });

        // The registered parameters of sample sampleNo of lot lotId in the office, by group.
        s.on(path, "getParamsByLotIdSampleLabMobile", p -> {
            JsonArray arr = new JsonArray();
            Store.Lot l = st.lot(p.getOrDefault("lotId", ""));
            if (l == null || !l.officeId.equals(p.get("office"))) return arr.toString();
            for (Store.Sample x : l.samples) {
                if (!x.sampleNo.equals(p.get("sampleNo"))) continue;
                List<Store.Param> params = new ArrayList<>();
                for (Store.SampleParam sp : x.params) params.add(Store.find(st.params, sp.paramId));
                params.sort(Comparator.comparing(q -> q.groupName));
                for (Store.Param q : params) {
                    JsonObject o = new JsonObject();
                    o.addProperty("lotNo", l.lotCode);
                    o.addProperty("sampleNo", x.sampleNo);
                    o.addProperty("pGrpNm", q.groupName);
                    o.addProperty("pName", q.name);
                    arr.add(o);
                }
            }
            return arr.toString();
        });

        // Receives the pending sample of labelNo and opens its lab process: "0", "1" when there is
        // no pending sample of that label, "200" for a bad session.
        s.on(path, "saveSampleReceiveMobile", p -> {
            if (!st.tokenOk(p)) return "200";
            Store.Sample x = st.sampleByLabel(p.get("labelNo"));
            if (x == null || !"P".equals(x.status)) return "1";
            st.receive(x, Store.today(), p.get("defaultUser"));
            return "0";
        });
    }
}
