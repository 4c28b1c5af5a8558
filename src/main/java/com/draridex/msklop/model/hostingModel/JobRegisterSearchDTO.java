/*
 * Holds one row of a job-register search result as nine strings, built by
 * JobRegisterSearchPaginator.generatePage from one JSON object per row. The no-argument
 * constructor and setters let a row be filled field by field instead. Every value, quantity
 * included, stays text, so nothing is parsed or formatted here.
 */
package com.draridex.msklop.model.hostingModel;

public class JobRegisterSearchDTO {
    /**
     * One-based position of the row across the whole JSON array, not within the page: with five
     * rows per page, the first row of page 2 is array index 10 and gets "11".
     */
    private String slNo;
    private String lotId;
    /**
     * Filled from the JSON key lotCode, while lotDt comes from lotDtText.
     */
    private String lotNo;
    private String lotDt;
    private String commNm;
    private String qty;
    private String source;
    private String challan;
    private String status;

    public JobRegisterSearchDTO() {

    }

    /**
     * All nine parameters are strings, so swapped arguments still compile; the paginator passes
     * them in exactly this order.
     */
    public JobRegisterSearchDTO(String slNo, String lotId, String lotNo, String lotDt, String commNm, String qty, String source, String challan, String status) {
        this.slNo = slNo;
        this.lotId = lotId;
        this.lotNo = lotNo;
        this.lotDt = lotDt;
        this.commNm = commNm;
        this.qty = qty;
        this.source = source;
        this.challan = challan;
        this.status = status;
    }

    public String getChallan() {
        return challan;
    }

    public String getCommNm() {
        return commNm;
    }

    public String getLotDt() {
        return lotDt;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getQty() {
        return qty;
    }

    public String getSlNo() {
        return slNo;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public void setChallan(String challan) {
        this.challan = challan;
    }

    public void setCommNm(String commNm) {
        this.commNm = commNm;
    }

    public void setLotDt(String lotDt) {
        this.lotDt = lotDt;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
