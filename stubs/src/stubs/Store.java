// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * In-memory data of the replacement server. The seed file fills the master lists (and may also
 * hold lots, processes and retests, since it maps onto these fields by name). Dates are kept as
 * yyyy-MM-dd ("" when unset); the app sends dd/MM/yyyy, so convert with iso() and dmy().
 */
public class Store {

    // ---- master data (from the seed) ----
    public List<User> users = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Item> commodityGroups = new ArrayList<>();
    public List<Commodity> commodities = new ArrayList<>();
    public List<Item> labs = new ArrayList<>();
    public List<Param> params = new ArrayList<>();
    public List<Item> methods = new ArrayList<>();
    public List<Item> uoms = new ArrayList<>();
    /** Served by getAccreditationMobile; the app shows it as "Recognition" and stores ids as recog. */
    public List<Item> accreditations = new ArrayList<>();
    /** Served by getRecognitionMobile; the app shows it as "Accreditation" and stores ids as accred. */
    public List<Item> recognitions = new ArrayList<>();

    // ---- runtime data ----
    public List<Lot> lots = new ArrayList<>();
    public List<Process> processes = new ArrayList<>();
    public List<Retest> retests = new ArrayList<>();
    /** Counter behind nextId(); seed ids should stay below it. */
    public int seq = 1000;
    /** userId -> token issued at the last login. */
    public transient Map<String, String> tokens = new HashMap<>();

    /** A combo-list entry (comboId/comboText); also the base of the other master records. */
    public static class Item { public String id, name; }

    public static class Company extends Item { public List<String> users = new ArrayList<>(); }

    public static class Commodity extends Item { public String groupId; }

    /** Test parameter of one commodity; type "C" chemical or "P" physical. */
    public static class Param extends Item { public String commId, type, groupName; }

    public static class User {
        public String userId, password, fullName;
        public List<Perm> menus = new ArrayList<>();
    }

    public static class Perm {
        public String menuId;
        public int permVal, add, edit, view, del;
    }

    /** A job (lot). status "A" active, "I" cancelled. Office is the access office id. */
    public static class Lot {
        public String lotId, lotCode, officeId, commId, lotDt = "", sampStDt = "", sampEnDt = "",
                prepStDt = "", prepEnDt = "", quantity = "", samplingSize = "", source = "",
                challanNo = "", remarks = "", noSamples = "", status = "A", createdBy = "";
        public List<Sample> samples = new ArrayList<>();
    }

    /** A sample of a lot, with its label. status "P" pending, "R" received at the lab. */
    public static class Sample {
        public String lotId, sampleNo, labId, qty, noPack, methId, uomId, desc = "",
                labelNo, status = "P", receiveDt = "", receivedBy = "";
        public List<SampleParam> params = new ArrayList<>();
    }

    public static class SampleParam { public String paramId, paramType; }

    /** Lab process of one received label: analysis (pValue) and approval (cValue) results. */
    public static class Process {
        public String processId, labelNo, lotId, sampleNo, processDt = "", recog = "0", recogNo = "",
                accred = "0", accredNo = "", isComposite = "N", publishDt = "", publishBy = "",
                retest = "N";
        public List<Result> results = new ArrayList<>();
    }

    public static class Result {
        public String paramId, paramType, pValue = "", cValue = "", methodId = "", methodNo = "", uomId = "";
        /** Shown by job status as "Test Count" (testFlag). */
        public int testCount = 1;
    }

    /** A retest request on a process/label, with the parameter ids to test again. */
    public static class Retest {
        public String processId, labelNo, lotId, sampleNo, user, retestDt = "";
        public List<String> paramIds = new ArrayList<>();
    }

    /** Reads the seed file (JSON with the field names above). */
    public static Store load(String path) {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            Store s = StubServer.GSON.fromJson(r, Store.class);
            return s == null ? new Store() : s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    public String nextId() { return String.valueOf(++seq); }

    public String issueToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userId, t);
        return t;
    }

    /** True when defaultUser + token match a token issued at login. Saves answer "200" otherwise. */
    public boolean tokenOk(Map<String, String> p) {
        String t = p.get("token");
        return t != null && t.equals(tokens.get(p.get("defaultUser")));
    }

    public User user(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }

    public static <T extends Item> T find(List<T> list, String id) {
        for (T t : list) if (t.id.equals(id)) return t;
        return null;
    }

    /** Name of the item with this id, or "" if there is none. */
    public static String name(List<? extends Item> list, String id) {
        Item t = find(list, id);
        return t == null ? "" : t.name;
    }

    public Lot lot(String lotId) {
        for (Lot l : lots) if (l.lotId.equals(lotId)) return l;
        return null;
    }

    public Sample sampleByLabel(String labelNo) {
        for (Lot l : lots) for (Sample s : l.samples) if (Objects.equals(s.labelNo, labelNo)) return s;
        return null;
    }

    /** Marks the sample received and opens its label's lab process, one empty result a parameter. */
    public Process receive(Sample s, String date, String user) {
        s.status = "R";
        s.receiveDt = date;
        s.receivedBy = user;
        Process pr = new Process();
        pr.processId = nextId();
        pr.labelNo = s.labelNo;
        pr.lotId = s.lotId;
        pr.sampleNo = s.sampleNo;
        pr.processDt = date;
        for (SampleParam sp : s.params) {
            Result r = new Result();
            r.paramId = sp.paramId;
            r.paramType = sp.paramType;
            pr.results.add(r);
        }
        processes.add(pr);
        return pr;
    }

    public Process process(String processId) {
        for (Process p : processes) if (p.processId.equals(processId)) return p;
        return null;
    }

    public Process processByLabel(String labelNo) {
        for (Process p : processes) if (Objects.equals(p.labelNo, labelNo)) return p;
        return null;
    }

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** dd/MM/yyyy (as the app sends) to yyyy-MM-dd; "" when blank or not a date. */
    public static String iso(String dmy) {
        try { return LocalDate.parse(dmy.trim(), DMY).toString(); } catch (RuntimeException e) { return ""; }
    }

    /** yyyy-MM-dd to dd/MM/yyyy; "" when blank or not a date. */
    public static String dmy(String iso) {
        try { return LocalDate.parse(iso.trim()).format(DMY); } catch (RuntimeException e) { return ""; }
    }

    /** True when the yyyy-MM-dd date lies before from or after to; a blank bound is open. */
    public static boolean outside(String date, String from, String to) {
        return !from.isEmpty() && date.compareTo(from) < 0 || !to.isEmpty() && date.compareTo(to) > 0;
    }

    public static String today() { return LocalDate.now().toString(); }
}
