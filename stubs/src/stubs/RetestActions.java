// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * lop/labRetestAction.htm: the retest list, one retest's parameters, the request dialog's lists of
 * processed lots, samples and labels, and the save. One retest is kept a process; saving again
 * replaces its parameters.
 */
public final class RetestActions {

    private RetestActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/labRetestAction.htm";

        // T1: retests of the office's lots of material commId; lotNo (part of the lot code) and
        // sampleNo filter when given.
        s.on(path, "getLabRetestDetailsMobile", p -> {
            String lotNo = p.getOrDefault("lotNo", "").toLowerCase();
            String sampleNo = p.getOrDefault("sampleNo", "");
            JsonArray arr = new JsonArray();
            for (Store.Retest r : st.retests) {
                Store.Lot lot = officeLot(st, p, r.lotId);
                if (lot == null || !lot.lotCode.toLowerCase().contains(lotNo)
                        || !(sampleNo.isEmpty() || sampleNo.equals(r.sampleNo))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("processId", r.processId);
                o.addProperty("lotId", r.lotId);
                o.addProperty("lotNo", lot.lotCode);
                o.addProperty("sampleNo", r.sampleNo);
                o.addProperty("labelId", r.labelNo);
                o.addProperty("commNm", Store.name(st.commodities, lot.commId));
                o.addProperty("lotDt", Store.dmy(lot.lotDt));
                o.addProperty("user", r.user);
                arr.add(o);
            }
            return arr.toString();
        });

        // T2: the retest of processId with all the process's parameters, "checked" "1" when retested.
        s.on(path, "getLabRetestDetailsViewMobile", p -> {
            JsonArray arr = new JsonArray();
            Store.Retest r = retest(st, p.get("processId"));
            Store.Process pr = r == null ? null : st.process(r.processId);
            if (pr == null) return arr.toString();
            JsonObject o = new JsonObject();
            o.addProperty("processId", r.processId);
            o.addProperty("lotId", r.lotId);
            o.addProperty("lotNo", st.lot(r.lotId).lotCode);
            o.addProperty("sampleNo", r.sampleNo);
            o.addProperty("labelId", r.labelNo);
            o.addProperty("processDt", Store.dmy(pr.processDt));
            o.add("paramLists", params(st, pr, r));
            arr.add(o);
            return arr.toString();
        });

        // T4: the office's active lots of the material that have a processed label.
        s.on(path, "getAllLotDetailsMobile", p -> {
            JsonArray arr = new JsonArray();
            for (Store.Lot l : st.lots) {
                if (officeLot(st, p, l.lotId) == null || !"A".equals(l.status)) continue;
                for (Store.Sample smp : l.samples) {
                    if (st.processByLabel(smp.labelNo) != null) {
                        arr.add(combo(l.lotId, l.lotCode));
                        break;
                    }
                }
            }
            return arr.toString();
        });

        // T5: the lot's samples that have a process.
        s.on(path, "getAllSampleByLotMobile", p -> {
            JsonArray arr = new JsonArray();
            Store.Lot l = officeLot(st, p, p.get("lotId"));
            if (l != null) {
                for (Store.Sample smp : l.samples) {
                    if (st.processByLabel(smp.labelNo) != null) arr.add(combo(smp.sampleNo, smp.sampleNo));
                }
            }
            return arr.toString();
        });

        // T6: labels of sample sampleNo (in the office's lots of the material), each with its processId.
        s.on(path, "getAllLabelBySampleMobile", p -> {
            JsonArray arr = new JsonArray();
            for (Store.Process pr : st.processes) {
                if (!pr.sampleNo.equals(p.get("sampleNo")) || officeLot(st, p, pr.lotId) == null) continue;
                JsonObject o = combo(pr.labelNo, pr.labelNo);
                o.addProperty("processId", pr.processId);
                arr.add(o);
            }
            return arr.toString();
        });

        // T7: the label's parameters with their values ("checked" when already retested).
        s.on(path, "getLabParamDetailsMobile", p -> {
            Store.Process pr = st.processByLabel(p.get("labelNo"));
            if (pr == null || officeLot(st, p, pr.lotId) == null) return "[]";
            JsonArray arr = params(st, pr, retest(st, pr.processId));
            for (int i = 0; i < arr.size(); i++) {
                Store.Result res = pr.results.get(i);
                arr.get(i).getAsJsonObject().addProperty("pValue", res.pValue);
                arr.get(i).getAsJsonObject().addProperty("cValue", res.cValue);
            }
            return arr.toString();
        });

        // T3/T8: stores the ticked parameters (paramList [{"paraId":..}]) as the process's retest.
        s.on(path, "saveRetestMobile", p -> {
            if (!st.tokenOk(p)) return "200";
            Store.Process pr = st.process(p.getOrDefault("processId", ""));
            if (pr == null || !pr.labelNo.equals(p.get("labelNo"))) return "1";
            List<String> ids = new ArrayList<>();
            JsonArray list = StubServer.GSON.fromJson(p.getOrDefault("paramList", "[]"), JsonArray.class);
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getAsJsonObject().get("paraId").getAsString();
                for (Store.Result res : pr.results) if (res.paramId.equals(id)) ids.add(id);
            }
            if (ids.isEmpty()) return "1";
            Store.Retest r = retest(st, pr.processId);
            if (r == null) {
                r = new Store.Retest();
                st.retests.add(r);
            }
            r.processId = pr.processId;
            r.labelNo = pr.labelNo;
            r.lotId = pr.lotId;
            r.sampleNo = pr.sampleNo;
            r.user = p.get("defaultUser");
            r.retestDt = Store.today();
            r.paramIds = ids;
            pr.retest = "Y";
            return "0";
        });
    }

    /** The lot when it belongs to the request's office (companyId) and material (commId), else null. */
    private static Store.Lot officeLot(Store st, Map<String, String> p, String lotId) {
        Store.Lot l = lotId == null ? null : st.lot(lotId);
        return l != null && l.officeId.equals(p.get("companyId")) && l.commId.equals(p.get("commId")) ? l : null;
    }

    private static Store.Retest retest(Store st, String processId) {
        for (Store.Retest r : st.retests) if (r.processId.equals(processId)) return r;
        return null;
    }

    /** One {paramId, paramNm, paramType, checked} a result of the process, in its order. */
    private static JsonArray params(Store st, Store.Process pr, Store.Retest r) {
        JsonArray arr = new JsonArray();
        for (Store.Result res : pr.results) {
            JsonObject o = new JsonObject();
            o.addProperty("paramId", res.paramId);
            o.addProperty("paramNm", Store.name(st.params, res.paramId));
            o.addProperty("paramType", res.paramType);
            o.addProperty("checked", r != null && r.paramIds.contains(res.paramId) ? "1" : "0");
            arr.add(o);
        }
        return arr;
    }

    private static JsonObject combo(String id, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("comboId", id);
        o.addProperty("comboText", text);
        return o;
    }
}
