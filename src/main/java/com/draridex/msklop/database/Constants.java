/*
 * Holds the server endpoint strings the app calls, as compile-time constants. Each URL_ constant
 * is ROOT_URL followed by a servlet path. Most of them pick the server operation with an "action"
 * query parameter, while URL_LOGIN and URL_LOGOUT use a REST-style path instead. ROOT_URL and
 * every URL built from it are constant expressions, so the Java compiler copies their values into
 * each class that reads them, and editing them means rebuilding those classes too.
 */
package com.draridex.msklop.database;

public class Constants {
    /**
     * Private prefix joined to every URL_ constant below at compile time, so it cannot be swapped
     * at run time.
     */
    private static final String ROOT_URL="";
    public static final String ROOT_URL0="";
    /**
     * Two further server bases, each with a matching connect and save pair; none of the URL_
     * constants in this class is built on them.
     */
    public static final String ROOT_CON_URL1="https://portal-one.example/";
    public static final String ROOT_SAVE_URL1="https://portal-one.example/";
    public static final String ROOT_CON_URL2="http://portal-two.example/";
    public static final String ROOT_SAVE_URL2="http://portal-two.example/";

        /**
         * Login and logout sit under a REST path with no query string, unlike the action-style
         * endpoints that follow.
         */
        public static final String URL_LOGIN=ROOT_URL+"LopService/rest/lop/validate";
    public static final String URL_LOGOUT=ROOT_URL+"LopService/rest/lop/logout";
    /**
     * These action URLs already contain '?', so any extra request parameter a caller adds must
     * begin with '&' rather than '?'.
     */
    public static final String URL_MENU_BY_USER=ROOT_URL+"lop/lopUserAction.htm?action=getMenuDtlsByUser";
    public static final String URL_MENU_PERM_BY_USER=ROOT_URL+"lop/lopUserAction.htm?action=getMenuPermByUser";

    /**
     * Sample-number generation is an action on the job-register servlet, the same servlet as the
     * save, list and cancel actions further down.
     */
    public static final String URL_JOB_REGISTER_SAMPLE_NUMBER_GEN=ROOT_URL+"lop/jobRegisterAction.htm?action=getSampleNumberMobile";

    /**
     * Lookup lists come from the shared commonJson servlet, and only the action value decides
     * which list is asked for.
     */
    public static final String URL_ACCESS_COMPANY_LIST=ROOT_URL+"lop/commonJson.htm?action=getLOPCompanyMobile";
    public static final String URL_ACCESS_COMMODITY_GRP_LIST=ROOT_URL+"lop/commonJson.htm?action=getCommodityGrpByUserMobile";
    public static final String URL_ACCESS_COMMODITY_LIST=ROOT_URL+"lop/commonJson.htm?action=getCommodityByUserMobile";
    public static final String URL_JOB_REGISTER_PARAM_BY_COMMO=ROOT_URL+"lop/commonJson.htm?action=getParamByCommMobile";
    /*------------------------------URL JOB REGISTER-------------------------------*/
    public static final String URL_JOB_REGISTER_SAVE=ROOT_URL+"lop/jobRegisterAction.htm?action=saveJobRegisterMobile";
    public static final String URL_JOB_REGISTER_GET_ALL=ROOT_URL+"lop/jobRegisterAction.htm?action=getJobRegisterAllMobile";
    public static final String URL_JOB_REGISTER_GET_JOB_LOT_ID=ROOT_URL+"lop/jobRegisterAction.htm?action=getJobDetailsByLotId";
    public static final String URL_JOB_REGISTER_CANCEL=ROOT_URL+"lop/jobRegisterAction.htm?action=cancelJobRegister";


    /*------------------------------URL SAMPLE RECEIVE-------------------------------*/
    public static final String URL_LAB_SAMPLE_RECEIVE_PARAM_EXCEL1=ROOT_URL+"lop/sampleReceiveAction.htm?action=getParamsByLotIdMobile";
    /**
     * A different server action from URL_LAB_SAMPLE_RECEIVE_PARAM_EXCEL1, even though both action
     * names refer to lot-id lookups.
     */
    public static final String URL_LAB_SAMPLE_RECEIVE_PARAM_EXCEL_NEW=ROOT_URL+"lop/sampleReceiveAction.htm?action=getParamsByLotIdSampleLabMobile";
    /**
     * Ends with "lotId=" and is only complete once the lot id is appended; for example, appending
     * 42 gives a path ending in lotId=42 for the lopLabel PDF report.
     */
    public static final String URL_LAB_SAMPLE_RECEIVE_DOWNLOAD_URL=ROOT_URL+"lop/printReport.htm?action=getPDFReport&reportType=lopLabel&lotId=";
    public static final String URL_LAB_SAMPLE_RECEIVE_SAVE=ROOT_URL+"lop/sampleReceiveAction.htm?action=saveSampleReceiveMobile";
    public static final String URL_LAB_SAMPLE_RECEIVE_SEARCH=ROOT_URL+"lop/sampleReceiveAction.htm?action=getReceiveSamplesMobile";


    /*------------------------------URL COMMON-------------------------------*/
    public static final String URL_LAB_COMMON_LAB_NAME=ROOT_URL+"lop/commonJson.htm?action=getLabMobile";
    /**
     * getTstMethod here and getTstMethodMobile in URL_LAB_SAMPLE_PROCESS_TEST_METHOD are separate
     * server actions, so the two constants are not interchangeable.
     */
    public static final String URL_LAB_COMMON_TEST_METHOD=ROOT_URL+"lop/commonJson.htm?action=getTstMethod";
    public static final String URL_LAB_COMMON_UOM=ROOT_URL+"lop/commonJson.htm?action=getUOM";

    /*------------------------------URL LAB RETEST-------------------------------*/
    public static final String URL_LAB_SAMPLE_RETEST_SERACH_ALL=ROOT_URL+"lop/labRetestAction.htm?action=getLabRetestDetailsMobile";
    /**
     * The retest action names step down through lot, sample, label and parameter levels, one
     * constant per level.
     */
    public static final String URL_LAB_SAMPLE_RETEST_GET_LOT_ALL=ROOT_URL+"lop/labRetestAction.htm?action=getAllLotDetailsMobile";
    public static final String URL_LAB_SAMPLE_RETEST_GET_SAMPLE_BY_LOT=ROOT_URL+"lop/labRetestAction.htm?action=getAllSampleByLotMobile";
    public static final String URL_LAB_SAMPLE_RETEST_GET_LABEL_BY_SAMPLE=ROOT_URL+"lop/labRetestAction.htm?action=getAllLabelBySampleMobile";
    public static final String URL_LAB_SAMPLE_RETEST_GET_PARAMS_BY_LABEL=ROOT_URL+"lop/labRetestAction.htm?action=getLabParamDetailsMobile";
    public static final String URL_LAB_SAMPLE_RETEST_SAVE=ROOT_URL+"lop/labRetestAction.htm?action=saveRetestMobile";
    public static final String URL_LAB_SAMPLE_RETEST_GET_RETEST_DETAILS_BY_PROCESS_ID=ROOT_URL+"lop/labRetestAction.htm?action=getLabRetestDetailsViewMobile";

    /*------------------------------URL LAB MIS-------------------------------*/
    public static final String URL_LAB_SAMPLE_JOB_STATUS_SERACH_ALL=ROOT_URL+"lop/labResultAction.htm?action=getLabSamplesReportMobile";
    /**
     * The job-status lookups follow the same lot, sample, label and parameter steps as the retest
     * group, but on labResultAction.
     */
    public static final String URL_LAB_SAMPLE_JOB_STATUS_SERACH_SAMPLE_BY_LOTID=ROOT_URL+"lop/labResultAction.htm?action=getSampleNoByLotIdMobile";
    public static final String URL_LAB_SAMPLE_JOB_STATUS_SERACH_LABEL_BY_SAMPLE=ROOT_URL+"lop/labResultAction.htm?action=getSampleNoByLabelIdMobile";
    public static final String URL_LAB_SAMPLE_JOB_STATUS_SERACH_PARAM_BY_LABEL=ROOT_URL+"lop/labResultAction.htm?action=getLabParamDetailsMobile";

    /*------------------------------URL SAMPLE PROCESS-------------------------------*/
    public static final String URL_LAB_SAMPLE_PROCESS_SEARCH_ALL=ROOT_URL+"lop/labProcessAction.htm?action=getAllProcessSampleMobile";
    /**
     * The accreditation, test method, recognition and chemical UOM lists for sample processing are
     * served by commonJson, not by labProcessAction.
     */
    public static final String URL_LAB_SAMPLE_PROCESS_Accreditation=ROOT_URL+"lop/commonJson.htm?action=getAccreditationMobile";
    public static final String URL_LAB_SAMPLE_PROCESS_DETAILS_BY_LABEL=ROOT_URL+"lop/labProcessAction.htm?action=getSamplesDetailsByLabelMobile";
    public static final String URL_LAB_SAMPLE_PROCESS_DETAILS_BY_PROCESSID=ROOT_URL+"lop/labProcessAction.htm?action=getSamplesDetailsByProcessIdMobile";

    public static final String URL_LAB_SAMPLE_PROCESS_TEST_METHOD=ROOT_URL+"lop/commonJson.htm?action=getTstMethodMobile";
    public static final String URL_LAB_SAMPLE_PROCESS_SAVE=ROOT_URL+"lop/labProcessAction.htm?action=saveLabProcessMobile";
    public static final String URL_LAB_SAMPLE_PROCESS_Recognition=ROOT_URL+"lop/commonJson.htm?action=getRecognitionMobile";
    public static final String URL_LAB_SAMPLE_PROCESS_CHEM_UOM=ROOT_URL+"lop/commonJson.htm?action=getChemUomMobile";
 /*------------------------------URL SAMPLE PROCESS APPROVE-------------------------------*/
    public static final String URL_LAB_SAMPLE_PROCESS_APPRV_SAVE=ROOT_URL+"lop/labProcessAction.htm?action=saveLabProcessAprvMobile";

    /*------------------------------URL SAMPLE ANALYST REPORT-------------------------------*/
    public static final String URL_LAB_MIS_SAMPLE_REPORT=ROOT_URL+"lop/sampleReportAction.htm?action=getSampleReport";
    /**
     * Differs from URL_LAB_MIS_SAMPLE_REPORT only in its action value.
     */
    public static final String URL_LAB_MIS_SAMPLE_REPORT_MOBILE=ROOT_URL+"lop/sampleReportAction.htm?action=getSampleReportMobile";



}
