/*
 * Holds one row of a lab-sample search result as eight strings, filled by
 * LabSampleSearchPaginator.generatePage from one JSON object per row.
 */
package com.draridex.msklop.model.labModel;

public class LabSampleSearchDTO {
    /**
     * Set to i + 1 for array index i, so numbering runs on across pages instead of restarting at 1
     * on each page.
     */
    private String slNo;
    private String lotId;
    /**
     * Filled from the JSON key officeId, not a key named labId.
     */
    private String labId;
    private String lotNo;
    private String sampleNo;
    private String labelNo;
    private String commo;
    private String rcvDate;

    public LabSampleSearchDTO() {
    }

    /**
     * Parameter order must match the paginator's call, which passes lotId, officeId, lotNo,
     * sampleNo, labelNo, commName and receiveDt after the serial number; being all strings, a
     * mismatch would not be caught at compile time.
     */
    public LabSampleSearchDTO(String slNo,String lotId, String labId, String lotNo, String sampleNo, String labelNo, String commo, String rcvDate) {
        this.slNo = slNo;
        this.lotId = lotId;
        this.labId = labId;
        this.lotNo = lotNo;
        this.sampleNo = sampleNo;
        this.labelNo = labelNo;
        this.commo = commo;
        this.rcvDate = rcvDate;
    }

    public String getCommo() {
        return commo;
    }

    public String getLabId() {
        return labId;
    }

    public String getLabelNo() {
        return labelNo;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getRcvDate() {
        return rcvDate;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public String getSlNo() {
        return slNo;
    }

    public void setCommo(String commo) {
        this.commo = commo;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setLabelNo(String labelNo) {
        this.labelNo = labelNo;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public void setRcvDate(String rcvDate) {
        this.rcvDate = rcvDate;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }
}
