package com.draridex.msklop;

import stubs.Store;

/**
 * Puts a registered, received and analysed lot straight into the stub's store, as the shared
 * convention has the earlier screens leave it: one sample with its label, a Process for the label
 * with one Result a parameter of the material (pValue, unit %), approved (cValue, publishDt) when
 * publishDt is given.
 */
public final class ApprovedLots {

    private ApprovedLots() {}

    /** values: one a parameter of commId, in the store's order; dates yyyy-MM-dd. */
    public static Store.Process add(Store st, String commId, String lotDt, String publishDt, String... values) {
        Store.Lot lot = new Store.Lot();
        lot.lotId = st.nextId();
        lot.lotCode = "LOT/" + lot.lotId;
        lot.officeId = "11";
        lot.commId = commId;
        lot.lotDt = lotDt;
        lot.quantity = "100";
        lot.samplingSize = "2";
        lot.source = "Farm A";
        lot.challanNo = "CH-" + lot.lotId;
        Store.Sample s = new Store.Sample();
        s.lotId = lot.lotId;
        s.sampleNo = "S" + lot.lotId;
        s.labelNo = "L" + lot.lotId;
        s.status = "R";
        s.receiveDt = lotDt;
        lot.samples.add(s);
        st.lots.add(lot);

        Store.Process pr = new Store.Process();
        pr.processId = st.nextId();
        pr.labelNo = s.labelNo;
        pr.lotId = lot.lotId;
        pr.sampleNo = s.sampleNo;
        pr.processDt = lotDt;
        pr.publishDt = publishDt;
        int i = 0;
        for (Store.Param p : st.params) {
            if (!p.commId.equals(commId)) continue;
            Store.Result r = new Store.Result();
            r.paramId = p.id;
            r.paramType = p.type;
            r.pValue = values[i++];
            r.cValue = publishDt.isEmpty() ? "" : r.pValue;
            r.uomId = "63";
            pr.results.add(r);
        }
        st.processes.add(pr);
        return pr;
    }
}
