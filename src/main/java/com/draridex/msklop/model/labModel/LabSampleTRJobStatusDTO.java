/*
 * Holds one lot's id, number, commodity name and date as strings, built by
 * LabSampleTRJobStatusPaginator.generatePage from the JSON keys lotId, lotNo, commNm and lotDt.
 */
package com.draridex.msklop.model.labModel;

public class LabSampleTRJobStatusDTO {
    private String lotId;
    private String lotNo;
    private String commNm;
    private String lotDt;

    public LabSampleTRJobStatusDTO() {

    }

    /**
     * The order lotId, lotNo, commNm, lotDt matches the paginator's call.
     */
    public LabSampleTRJobStatusDTO(String lotId, String lotNo, String commNm, String lotDt) {
        this.lotId = lotId;
        this.lotNo = lotNo;
        this.commNm = commNm;
        this.lotDt = lotDt;
    }

    /**
     * Quotes each value, so an empty string shows as '' and a null field as 'null', which tells
     * the two apart in the output.
     */
    @Override
    public String toString() {
        return "LabSampleTRJobStatusDTO{" +
                "lotId='" + lotId + '\'' +
                ", lotNo='" + lotNo + '\'' +
                ", commNm='" + commNm + '\'' +
                ", lotDt='" + lotDt + '\'' +
                '}';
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
}
