// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** lop/jobRegisterAction.htm: sample numbers and saving a job (lot) with its samples and parameters. */
public final class JobRegisterActions {

    private JobRegisterActions() {}

    public static void register(StubServer s) {
        Store st = s.store();
        String path = "lop/jobRegisterAction.htm";

        // noOfSample numbers joined by "|"; taken from nextId(), so unique across lots too.
        s.on(path, "getSampleNumberMobile", p -> {
            StringJoiner numbers = new StringJoiner("|");
            for (int i = Integer.parseInt(p.get("noOfSample").trim()); i > 0; i--) numbers.add("S" + st.nextId());
            return numbers.toString();
        });

        // lotId "0": a new lot, answered "0|<lot no>".
        s.on(path, "saveJobRegisterMobile", p -> {
            if (!st.tokenOk(p)) return "200";
            Store.Lot lot = new Store.Lot();
            lot.lotId = st.nextId();
            lot.lotCode = "LOT/" + Store.today().substring(0, 4) + "/" + lot.lotId;
            lot.officeId = p.getOrDefault("companyId", p.get("defaultOffice"));
            lot.commId = p.get("commId");
            lot.createdBy = p.get("defaultUser");
            fill(st, lot, p);
            st.lots.add(lot);
            return "0|" + lot.lotCode;
        });
    }

    /** Lot fields, samples (each with a unique label) and their parameters from a save request. */
    private static void fill(Store st, Store.Lot lot, Map<String, String> p) {
        lot.lotDt = Store.iso(p.get("lotDt"));
        lot.sampStDt = Store.iso(p.get("sampStDt"));
        lot.sampEnDt = Store.iso(p.get("sampEnDt"));
        lot.prepStDt = Store.iso(p.get("prepStDt"));
        lot.prepEnDt = Store.iso(p.get("prepEnDt"));
        lot.quantity = p.get("quantity");
        lot.samplingSize = p.get("samplingSize");
        lot.source = p.get("source");
        lot.challanNo = p.get("challanNo");
        lot.remarks = p.get("remarks");
        lot.noSamples = p.get("noSamples");
        List<Store.Sample> samples = new ArrayList<>();
        for (Store.Sample x : StubServer.GSON.fromJson(p.get("smpDespDtls"), Store.Sample[].class)) {
            x.lotId = lot.lotId;
            x.labelNo = "L" + st.nextId();
            samples.add(x);
        }
        for (JsonElement e : JsonParser.parseString(p.get("smpParamDtls")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Store.SampleParam sp = new Store.SampleParam();
            sp.paramId = o.get("paramId").getAsString();
            sp.paramType = o.get("paramType").getAsString();
            for (Store.Sample x : samples) if (x.sampleNo.equals(o.get("sampleNo").getAsString())) x.params.add(sp);
        }
        lot.samples = samples;
    }
}
