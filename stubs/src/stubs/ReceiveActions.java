// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Sample receiving at the lab: lop/sampleReceiveAction.htm. */
public final class ReceiveActions {

    private ReceiveActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/sampleReceiveAction.htm";

        // Samples of active lots in the office (companyId) with status sampleStatus. With labelNo
        // (the scanned label) only that label's sample.
        s.on(path, "getReceiveSamplesMobile", p -> {
            JsonArray arr = new JsonArray();
            for (Store.Lot l : st.lots) {
                if (!"A".equals(l.status) || !l.officeId.equals(p.get("companyId"))) continue;
                for (Store.Sample x : l.samples) {
                    if (!x.status.equals(p.get("sampleStatus"))) continue;
                    if (p.containsKey("labelNo") && !p.get("labelNo").equals(x.labelNo)) continue;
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

        // Receives the pending sample of labelNo and opens its lab process: "0", "1" when there is
        // no pending sample of that label, "200" for a bad session.
        s.on(path, "saveSampleReceiveMobile", p -> {
            if (!st.tokenOk(p)) return "200";
            Store.Sample x = st.sampleByLabel(p.get("labelNo"));
            if (x == null || !"P".equals(x.status)) return "1";
            x.status = "R";
            x.receiveDt = Store.today();
            x.receivedBy = p.get("defaultUser");
            Store.Process pr = new Store.Process();
            pr.processId = st.nextId();
            pr.labelNo = x.labelNo;
            pr.lotId = x.lotId;
            pr.sampleNo = x.sampleNo;
            pr.processDt = Store.today();
            for (Store.SampleParam sp : x.params) {
                Store.Result r = new Store.Result();
                r.paramId = sp.paramId;
                r.paramType = sp.paramType;
                pr.results.add(r);
            }
            st.processes.add(pr);
            return "0";
        });
    }
}
