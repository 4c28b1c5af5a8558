// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * lop/labProcessAction.htm: the lab processes of received labels, their analysis results
 * (Result.pValue) and their approval (Result.cValue, publishDt, publishBy).
 */
public final class ProcessActions {

    private ProcessActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/labProcessAction.htm";

        // Processes of the office and material; lot (part of its code), sample and receive dates
        // filter when given.
        s.on(path, "getAllProcessSampleMobile", p -> {
            String lotNo = p.getOrDefault("lotNo", ""), sampleNo = p.getOrDefault("sampleNo", "");
            String from = Store.iso(p.getOrDefault("fromDate", "")), to = Store.iso(p.getOrDefault("toDate", ""));
            JsonArray rows = new JsonArray();
            for (Store.Process pr : st.processes) {
                Store.Lot lot = st.lot(pr.lotId);
                Store.Sample smp = st.sampleByLabel(pr.labelNo);
                if (lot == null || smp == null || !lot.officeId.equals(p.get("companyId"))
                        || !lot.commId.equals(p.get("commId"))) continue;
                if (!lot.lotCode.toLowerCase().contains(lotNo.toLowerCase())) continue;
                if (!sampleNo.isEmpty() && !sampleNo.equals(pr.sampleNo)) continue;
                if (Store.outside(smp.receiveDt, from, to)) continue;
                rows.add(obj(
                        "processId", pr.processId,
                        "lotNo", lot.lotCode,
                        "sampleNo", pr.sampleNo,
                        "labelId", pr.labelNo,
                        "commNm", Store.name(st.commodities, lot.commId),
                        "recvDt", Store.dmy(smp.receiveDt),
                        "retest", pr.retest,
                        "publishBy", pr.publishBy));
            }
            return rows.toString();
        });

        // The process form: header, then one entry per result ("" where there is no value yet).
        s.on(path, "getSamplesDetailsByProcessIdMobile", p -> {
            Store.Process pr = st.process(p.getOrDefault("processId", ""));
            JsonArray out = new JsonArray();
            if (pr == null) return out.toString();
            Store.Lot lot = st.lot(pr.lotId);
            Store.Sample smp = st.sampleByLabel(pr.labelNo);
            Store.Commodity comm = Store.find(st.commodities, lot.commId);
            JsonObject o = obj(
                    "processId", pr.processId,
                    "processDt", pr.processDt,
                    "lotNo", lot.lotCode,
                    "lotDt", Store.dmy(lot.lotDt),
                    "sampleNo", pr.sampleNo,
                    "commGrpNm", comm == null ? "" : Store.name(st.commodityGroups, comm.groupId),
                    "commNm", comm == null ? "" : comm.name,
                    "noPack", smp == null ? "" : smp.noPack,
                    "noSamples", lot.noSamples,
                    "retest", pr.retest,
                    "accred", pr.accred,
                    "accredNo", pr.accredNo,
                    "recog", pr.recog,
                    "recogNo", pr.recogNo,
                    "isComposite", pr.isComposite,
                    "publishBy", pr.publishBy,
                    "publishDt", pr.publishDt);
            JsonArray params = new JsonArray();
            for (Store.Result r : pr.results) {
                params.add(obj(
                        "paramId", r.paramId,
                        "paramNm", Store.name(st.params, r.paramId),
                        "paramType", r.paramType,
                        "pValue", r.pValue,
                        "cValue", r.cValue,
                        "methodId", r.methodId,
                        "methodNo", r.methodNo,
                        "uomId", r.uomId,
                        "labelId", pr.labelNo));
            }
            o.add("paramListDtls", params);
            out.add(o);
            return out.toString();
        });

        // Analysis: the ticked (auditTrail) parameters get their value, method and unit; an
        // approved result is left as it is.
        s.on(path, "saveLabProcessMobile", p -> save(st, p, false));

        // Approval: every sent parameter with a value gets it as the approved value, and the
        // publish details are stored.
        s.on(path, "saveLabProcessAprvMobile", p -> save(st, p, true));
    }

    private static String save(Store st, Map<String, String> p, boolean approve) {
        if (!st.tokenOk(p)) return "200";
        Store.Process pr = st.process(p.getOrDefault("processId", ""));
        if (pr == null || !pr.labelNo.equals(p.get("labelId"))) return "1";
        pr.processDt = Store.iso(p.getOrDefault("processDt", ""));
        pr.recog = p.getOrDefault("recog", "0");
        pr.recogNo = p.getOrDefault("recogNo", "");
        pr.accred = p.getOrDefault("accred", "0");
        pr.accredNo = p.getOrDefault("accredNo", "");
        pr.isComposite = p.getOrDefault("isComposite", "N");
        if (approve) {
            pr.publishDt = Store.iso(p.getOrDefault("publishDt", ""));
            pr.publishBy = p.getOrDefault("publishBy", "");
        }
        for (JsonElement e : JsonParser.parseString(p.getOrDefault("paramList", "[]")).getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            String value = x.get("qtyVal").getAsString();
            Store.Result r = result(pr, x.get("paramId").getAsString());
            if (r == null || !"true".equals(x.get("auditTrail").getAsString())) continue;
            if (approve ? value.isEmpty() : !r.cValue.isEmpty()) continue;
            if (approve) r.cValue = value; else r.pValue = value;
            r.methodId = x.get("methId").getAsString();
            r.methodNo = x.get("methodNo").getAsString();
            r.uomId = x.get("uomId").getAsString();
        }
        return "0";
    }

    /** A JSON object of the given key/value pairs. */
    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static Store.Result result(Store.Process pr, String paramId) {
        for (Store.Result r : pr.results) if (r.paramId.equals(paramId)) return r;
        return null;
    }
}
