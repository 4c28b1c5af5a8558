/*
 * Holds one row of a process-analysis search result as eight strings, filled by
 * LabSampleTProcesAnlysSearchPaginator.generatePage from one JSON object per row. Unlike the other
 * search rows, it has no serial-number field.
 */
package com.draridex.msklop.model.labModel;

public class LabSampleTProcessAnlysSearchDTO {
    private String processId;
    /**
     * Filled from the JSON key lotNo by the paginator, so it carries the lot number under this
     * name.
     */
    private String memoCode;
    private String sampleNo;
    /**
     * Filled from the JSON key labelId.
     */
    private String labelNo;
    private String commo;
    private String rcvDate;
    /**
     * Filled from the JSON key retest.
     */
    private String status;
    private String publishBy;

    public LabSampleTProcessAnlysSearchDTO() {
    }

    /**
     * Arguments are taken by position: the paginator passes processId, lotNo, sampleNo, labelId,
     * commNm, recvDt, retest and publishBy, which land in the fields in the order of this
     * parameter list.
     */
    public LabSampleTProcessAnlysSearchDTO(String processId, String memoCode, String sampleNo, String labelNo, String commo, String rcvDate, String status, String publishBy) {
        this.processId = processId;
        this.memoCode = memoCode;
        this.sampleNo = sampleNo;
        this.labelNo = labelNo;
        this.commo = commo;
        this.rcvDate = rcvDate;
        this.status = status;
        this.publishBy = publishBy;
    }

    public String getCommo() {
        return commo;
    }

    public String getLabelNo() {
        return labelNo;
    }

    public String getMemoCode() {
        return memoCode;
    }

    public String getProcessId() {
        return processId;
    }

    public String getPublishBy() {
        return publishBy;
    }

    public String getRcvDate() {
        return rcvDate;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public String getStatus() {
        return status;
    }

    public void setCommo(String commo) {
        this.commo = commo;
    }

    public void setLabelNo(String labelNo) {
        this.labelNo = labelNo;
    }

    public void setMemoCode(String memoCode) {
        this.memoCode = memoCode;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setPublishBy(String publishBy) {
        this.publishBy = publishBy;
    }

    public void setRcvDate(String rcvDate) {
        this.rcvDate = rcvDate;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
