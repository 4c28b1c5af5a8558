/*
 * Holds one retest row as eight strings, built by LabSampleTRetestPaginator.generatePage from one
 * JSON object per row. A missing key makes getString throw JSONException, which the paginator
 * catches, so that row is dropped from the page rather than stored half filled.
 */
package com.draridex.msklop.model.labModel;

public class LabSampleTRetestDTO {

    private String processId;
    private String lotId;
    private String lotNo;
    private String sampleNo;
    /**
     * Filled from the JSON key labelId.
     */
    private String labelNo;
    private String commNm;
    /**
     * Filled from the JSON key lotDt, so it holds the lot date under this name.
     */
    private String issueDate;
    /**
     * Filled from the JSON key user.
     */
    private String userNm;

    public LabSampleTRetestDTO() {
    }

    /**
     * The paginator passes arguments in this exact order; all are strings, so the compiler cannot
     * catch a swap.
     */
    public LabSampleTRetestDTO(String processId, String lotId, String lotNo, String sampleNo, String labelNo, String commNm, String issueDate, String userNm) {
        this.processId = processId;
        this.lotId = lotId;
        this.lotNo = lotNo;
        this.sampleNo = sampleNo;
        this.labelNo = labelNo;
        this.commNm = commNm;
        this.issueDate = issueDate;
        this.userNm = userNm;
    }

    public String getCommNm() {
        return commNm;
    }

    public String getIssueDate() {
        return issueDate;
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

    public String getProcessId() {
        return processId;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setCommNm(String commNm) {
        this.commNm = commNm;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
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

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }
}
