// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * lop/jobRegisterAction.htm (sample numbers; save, search, details and cancel of a job (lot) with
 * its samples and parameters) and the lot's label PDF of lop/printReport.htm.
 */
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

        // lotId "0": a new lot, answered "0|<lot no>". Otherwise an edit of that lot, answered "0",
        // which stores the commId it is sent.
        s.on(path, "saveJobRegisterMobile", p -> {
            if (!st.tokenOk(p)) return "200";
            if (!"0".equals(p.get("lotId"))) {
                Store.Lot lot = st.lot(p.get("lotId"));
                if (lot == null) return "1";
                lot.commId = p.get("commId");
                fill(st, lot, p);
                return "0";
            }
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

        // Lots of the office and material, newest first; lotNo (part of the lot number), fromDate and
        // toDate (memo date, inclusive) filter when given.
        s.on(path, "getJobRegisterAllMobile", p -> {
            String lotNo = p.getOrDefault("lotNo", "").trim().toLowerCase();
            String from = Store.iso(p.getOrDefault("fromDate", "")), to = Store.iso(p.getOrDefault("toDate", ""));
            JsonArray rows = new JsonArray();
            List<Store.Lot> lots = new ArrayList<>(st.lots);
            Collections.reverse(lots);
            for (Store.Lot l : lots) {
                if (!l.officeId.equals(p.get("companyId")) || !l.commId.equals(p.get("commodity"))
                        || !l.lotCode.toLowerCase().contains(lotNo)
                        || Store.outside(l.lotDt, from, to)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("lotId", l.lotId);
                o.addProperty("lotCode", l.lotCode);
                o.addProperty("lotDtText", Store.dmy(l.lotDt));
                o.addProperty("commNm", Store.name(st.commodities, l.commId));
                o.addProperty("qty", l.quantity);
                o.addProperty("source", l.source);
                o.addProperty("challan", l.challanNo);
                o.addProperty("status", l.status);
                rows.add(o);
            }
            return rows.toString();
        });

        // One lot with its samples (chk "1" once received) and their parameters; dates yyyy-MM-dd.
        s.on(path, "getJobDetailsByLotId", p -> {
            Store.Lot l = st.lot(p.get("lotId"));
            JsonArray answer = new JsonArray();
            if (l == null) return answer.toString();
            Store.Commodity comm = Store.find(st.commodities, l.commId);
            JsonObject o = new JsonObject();
            o.addProperty("status", l.status);
            o.addProperty("officeId", l.officeId);
            o.addProperty("lotCode", l.lotCode);
            o.addProperty("lotDt", l.lotDt);
            o.addProperty("commId", l.commId);
            o.addProperty("cgrpNm", comm == null ? "" : Store.name(st.commodityGroups, comm.groupId));
            o.addProperty("commNm", comm == null ? "" : comm.name);
            o.addProperty("samplingStDt", l.sampStDt);
            o.addProperty("samplingEnDt", l.sampEnDt);
            o.addProperty("prepStDt", l.prepStDt);
            o.addProperty("prepEnDt", l.prepEnDt);
            o.addProperty("qty", l.quantity);
            o.addProperty("smpSize", l.samplingSize);
            o.addProperty("source", l.source);
            o.addProperty("challan", l.challanNo);
            o.addProperty("remarks", l.remarks);
            o.addProperty("noSamples", l.noSamples);
            JsonArray grid = new JsonArray(), params = new JsonArray();
            for (Store.Sample x : l.samples) {
                JsonObject g = new JsonObject();
                g.addProperty("sampleNo", x.sampleNo);
                g.addProperty("chk", "R".equals(x.status) ? "1" : "0");
                g.addProperty("labNm", Store.name(st.labs, x.labId));
                g.addProperty("labId", x.labId);
                g.addProperty("qty", x.qty);
                g.addProperty("noPack", x.noPack);
                g.addProperty("methText", Store.name(st.methods, x.methId));
                g.addProperty("methId", x.methId);
                g.addProperty("uomId", x.uomId);
                g.addProperty("uomText", Store.name(st.uoms, x.uomId));
                g.addProperty("desc", x.desc);
                grid.add(g);
                for (Store.SampleParam sp : x.params) {
                    JsonObject q = new JsonObject();
                    q.addProperty("sampleNo", x.sampleNo);
                    q.addProperty("paramId", sp.paramId);
                    q.addProperty("paramText", Store.name(st.params, sp.paramId));
                    q.addProperty("paramType", sp.paramType);
                    params.add(q);
                }
            }
            o.add("jobRegGridDtls", grid);
            o.add("jobRegParamDtls", params);
            answer.add(o);
            return answer.toString();
        });

        // Sets the lot's status to activeStatus ("I", cancelled).
        s.on(path, "cancelJobRegister", p -> {
            if (!st.tokenOk(p)) return "200";
            Store.Lot lot = st.lot(p.get("lotId"));
            if (lot == null) return "1";
            lot.status = p.get("activeStatus");
            return "0";
        });

        // reportType lopLabel: a PDF with one label block a sample of the lot (GET or POST, query only).
        s.on("lop/printReport.htm", "getPDFReport", p -> labelPdf(st, st.lot(p.get("lotId"))));
    }

    /** The lot's sample labels as a PDF, handed to StubServer as one char a byte. */
    private static String labelPdf(Store st, Store.Lot lot) {
        // PDFBox keeps its cache of the system's fonts in the home directory unless told otherwise
        if (System.getProperty("pdfbox.fontcache") == null) System.setProperty("pdfbox.fontcache", "target");
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA, 11);
                text.setLeading(15);
                text.newLineAtOffset(50, 740);
                for (Store.Sample x : lot == null ? new ArrayList<Store.Sample>() : lot.samples) {
                    text.showText("LOT NO: " + lot.lotCode + "   SAMPLE NO: " + x.sampleNo);
                    text.newLine();
                    text.showText("LABEL NO: " + x.labelNo + "   " + Store.name(st.commodities, lot.commId)
                            + "   " + Store.name(st.labs, x.labId));
                    text.newLine();
                    text.newLine();
                }
                text.endText();
            }
            doc.save(out);
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
            // an edited lot: a sample already stored keeps its label and its receipt
            Store.Sample old = null;
            for (Store.Sample y : lot.samples) if (y.sampleNo.equals(x.sampleNo)) old = y;
            x.labelNo = old == null ? "L" + st.nextId() : old.labelNo;
            if (old != null) {
                x.status = old.status;
                x.receiveDt = old.receiveDt;
                x.receivedBy = old.receivedBy;
            }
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
