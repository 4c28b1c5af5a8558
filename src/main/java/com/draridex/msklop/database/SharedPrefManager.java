package com.draridex.msklop.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One access point for everything this app keeps in the private preferences file named by
 * SHARED_PREF_NAME: session, server addresses, fingerprint login details, access lists,
 * permissions, two slots of previous sample data, and version strings. Every getter returns null
 * when its key was never written, was written with null, or was wiped by logout. Every setter
 * returns true whatever happens, because apply() queues the disk write in the background and
 * reports no result. The new value is visible to getters in this process at once.
 */
public class SharedPrefManager {

    //the constants
    private static final String SHARED_PREF_NAME = "mysharedpref12";
    /**
     * These strings are the key names stored on the device. Renaming any of them, or
     * SHARED_PREF_NAME, leaves existing values under the old name, so getters return null until
     * the value is written again. Every key must stay distinct, otherwise two setters share one
     * slot and overwrite each other.
     */
    private static final String KEY_NAME = "fullname";
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_TOKEN = "adsdsdsdasdaddaadadad242313234cd";
    private static final String KEY_IP_SERVER = "123215231254211";
    private static final String KEY_IP_SAVE_SERVER = "242344234424242";
    /**
     * These two keys and the two IP keys above are the only ones logout writes back. Every other
     * key in this list is gone after logout.
     */
    private static final String KEY_CURRENT_USERNAME = "fingerprintusername";
    private static final String KEY_CURRENT_PASS = "fingerprintpassword";
    private static final String KEY_ACCESS_OFFICE = "acessoffice";
    private static final String KEY_ACCESS_OFFICE_NAME = "acessofficename";
    private static final String KEY_ACCESS_BG = "accessbg";
    private static final String KEY_ACCESS_BG_NAME = "accessbgname";
    private static final String KEY_ALL_BG = "allbg";
    private static final String KEY_ALL_OFFICE = "alloffice";
    private static final String KEY_HOLD_LABEL = "labelnooooooo";
    private static final String KEY_HOLD_PREV_JOB_ID = "prevjobid";
    private static final String KEY_HOLD_PREV_JOB_NO = "prevjobno";
    private static final String KEY_HOLD_PREV_JOB_DT = "prevjobdate";
    private static final String KEY_HOLD_PREV_CUST_NM = "prevcustname";
    private static final String KEY_HOLD_PREV_VESSEL_NM = "prevvesselname";
    private static final String KEY_HOLD_PREV_OFFICE_NM = "prevofficename";

    /**
     * Second slot of previous sample data, kept under separate keys with the suffix 1. This class
     * never copies values between the two slots, so any shifting from one slot to the other is up
     * to the callers.
     */
    private static final String KEY_HOLD_PREV_JOB_ID1 = "prevjobid1";
    private static final String KEY_HOLD_PREV_JOB_NO1 = "prevjobno1";
    private static final String KEY_HOLD_PREV_JOB_DT1 = "prevjobdate1";
    private static final String KEY_HOLD_PREV_CUST_NM1 = "prevcustname1";
    private static final String KEY_HOLD_PREV_VESSEL_NM1 = "prevvesselname1";
    private static final String KEY_HOLD_PREV_OFFICE_NM1 = "prevofficename1";
    private static final String KEY_HOLD_APP_VERSION = "appversion";
    private static final String KEY_HOLD_PLAY_STORE_VERSION = "playstorevserion";

    /**
     * Permission values are stored as raw strings and are not interpreted here. An unset
     * permission reads back as null, not as a default.
     */
    private static final String KEY_HOLD_PERMISSION_JOB_REG = "perm_jobreg";
    private static final String KEY_HOLD_PERMISSION_RECEIVING = "perm_receiving";
    private static final String KEY_HOLD_PERMISSION_ANALYSIS = "perm_analysis";
    private static final String KEY_HOLD_PERMISSION_VALIDATION = "perm_validation";
    private static final String KEY_HOLD_PERMISSION_RETEST = "perm_restest";
    private static final String KEY_HOLD_PERMISSION_JOBSTATUS = "perm_jobstatus";
    private static final String KEY_HOLD_PERMISSION_REPORT = "perm_report";

    //we need the context to access the shared preferences
    private static Context mCtx;

    //the single instance of this class
    private static SharedPrefManager mInstance;

    /**
     * Only getInstance calls this. The context goes into a static field, so it is shared by every
     * call on the single instance.
     */
    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    //method to save permission
    public boolean setPermJobReg(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_JOB_REG, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermJobReg() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null until setPermJobReg runs, and null again after logout.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_JOB_REG, null);
        return toReturn;
    }

    //method to save permission
    public boolean setPermReceiving(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_RECEIVING, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermReceiving() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_RECEIVING, null);
        return toReturn;
    }


    //method to save permission
    public boolean setPermAnalysis(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_ANALYSIS, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermAnalysis() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_ANALYSIS, null);
        return toReturn;
    }


    //method to save permission
    public boolean setPermValidation(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_VALIDATION, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermValidation() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_VALIDATION, null);
        return toReturn;
    }


    //method to save permission
    public boolean setPermRetest(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_RETEST, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermRetest() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_RETEST, null);
        return toReturn;
    }


    //method to save permission
    public boolean setPermJobStatus(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same key that getPermJobStatus reads below.
        editor.putString(KEY_HOLD_PERMISSION_JOBSTATUS, str_perm);

        editor.apply();
        return true;
    }

    //method to save permission
    public boolean setPermReport(String str_perm) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PERMISSION_REPORT, str_perm);

        editor.apply();
        return true;
    }

    //method to get permission
    public String getPermJobStatus() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Pairs with setPermJobStatus above. Returns null until that is called, and null again
        // after logout.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PERMISSION_JOBSTATUS, null);
        return toReturn;
    }



    /**
     * Synchronized so that two threads making the first call cannot create two instances. The
     * context from the first call is kept for the life of the process and later arguments are
     * ignored. If that first context is null, every other method throws NullPointerException at
     * getSharedPreferences.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }


    //this method will store the user data in shared preferences
    public boolean userLogin(String fullname, String uid, String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The three values go through one editor, so they are applied together. A null uid removes
        // KEY_USER_NAME, which means isLoggedIn reports false even though this method returns
        // true.
        editor.putString(KEY_NAME, fullname);
        editor.putString(KEY_USER_NAME, uid);
        editor.putString(KEY_USER_TOKEN, token);

        editor.apply();
        return true;
    }

    //this method will checker whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Logged-in state depends only on the user name key. Full name and token are not checked,
        // so a stored token without a user name still counts as logged out.
        return sharedPreferences.getString(KEY_USER_NAME, null) != null;
    }

    //this method will logout the user
    public boolean logout() {

        // These four values must be read before clear(), because clear() wipes every key in the
        // file, these four included.
        String str_ip_server = this.getIpConfig();
        String str_ip_saveserver = this.getSaveIpConfig();
        String str_user_id = this.getUserNameForFinger();
        String str_user_password = this.getUserPassForFinger();

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes session data, access lists, permissions, hold label, both previous sample slots
        // and both version strings.
        editor.clear();
        editor.apply();

        // Written back after the clear with separate editors. Each apply lands in memory after the
        // clear, so these four keys survive logout. If one was absent before logout, putString
        // with null removes its key, so it stays absent instead of turning into an empty string.
        this.setIpConfig(str_ip_server);
        this.setSaveIpConfig(str_ip_saveserver);
        this.setUserNameForFinger(str_user_id);
        this.setUserPassForFinger(str_user_password);

        // Returns true without checking that the clear or the restores reached disk.
        return true;
    }

    //this method will give the logged in user
    public String getFullName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_NAME, null);
        return toReturn;
    }

    /**
     * Reads the uid passed to userLogin, not the full name.
     */
    public String getUserName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_USER_NAME, null);
        return toReturn;
    }

    public String getUserToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_USER_TOKEN, null);
        return toReturn;
    }

    //this method will save the IP
    public boolean setIpConfig(String ip) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Survives logout because logout reads this value first and writes it back afterwards.
        editor.putString(KEY_IP_SERVER, ip);

        editor.apply();
        return true;
    }

    //this method will give the IP
    public String getIpConfig() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_IP_SERVER, null);
        return toReturn;
    }

    //this method will save the IP (hold)
    public boolean setSaveIpConfig(String ipcheck) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept separately from KEY_IP_SERVER. It also survives logout.
        editor.putString(KEY_IP_SAVE_SERVER, ipcheck);

        editor.apply();
        return true;
    }

    //this method will give the IP (hold)
    public String getSaveIpConfig() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_IP_SAVE_SERVER, null);
        return toReturn;
    }

    //this method will save the user name for fingerprint login
    public boolean setUserNameForFinger(String current_user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // One of the four keys restored after logout, so the value stays across logout and login
        // cycles until it is overwritten here.
        editor.putString(KEY_CURRENT_USERNAME, current_user);

        editor.apply();
        return true;
    }

    //this method will give the user name for fingerprint login
    public String getUserNameForFinger() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_CURRENT_USERNAME, null);
        return toReturn;
    }

    //this method will save the password for fingerprint login
    public boolean setUserPassForFinger(String current_Pass) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Like the user name above, this value is written back after logout and persists until
        // overwritten.
        editor.putString(KEY_CURRENT_PASS, current_Pass);

        editor.apply();
        return true;
    }

    //this method will give the password for fingerprint login
    public String getUserPassForFinger() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_CURRENT_PASS, null);
        return toReturn;
    }

    //method to save access office
    public boolean setAccessOffice(String access_office) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cleared by logout. Callers get null from getAccessOffice until it is set again after the
        // next login.
        editor.putString(KEY_ACCESS_OFFICE, access_office);

        editor.apply();
        return true;
    }

    //method to get access office
    public String getAccessOffice() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ACCESS_OFFICE, null);
        return toReturn;
    }

    //method untuk access office name
    public boolean setAccessOfficeName(String access_office_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_OFFICE_NAME, access_office_name);

        editor.apply();
        return true;
    }

    //method to get access office name
    public String getAccessOfficeName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ACCESS_OFFICE_NAME, null);
        return toReturn;
    }

    //method to save access bg
    public boolean setAccessBG(String access_bg) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_BG, access_bg);

        editor.apply();
        return true;
    }

    //method to get access bg
    public String getAccessBG() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ACCESS_BG, null);
        return toReturn;
    }

    //set access bg name
    public boolean setAccessBGName(String access_bg_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_BG_NAME, access_bg_name);

        editor.apply();
        return true;
    }

    //get access bg name
    public String getAccessBGName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ACCESS_BG_NAME, null);
        return toReturn;
    }


    //method to save all bg
    public boolean setALLBG(String all_bg) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as one string. Any list structure inside it is not parsed or checked here.
        editor.putString(KEY_ALL_BG, all_bg);

        editor.apply();
        return true;
    }

    //method to get all bg
    public String getAllBG() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ALL_BG, null);
        return toReturn;
    }


    //method to save all office
    public boolean setALLOffice(String all_office) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as one string, like the value for KEY_ALL_BG. It is cleared by logout.
        editor.putString(KEY_ALL_OFFICE, all_office);

        editor.apply();
        return true;
    }

    //method to get all office
    public String getAllOffice() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_ALL_OFFICE, null);
        return toReturn;
    }

    //method untuk hold status
    public boolean setHoldLabel(String str_hold_label) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cleared by logout like the other session data, so getHoldLabel returns null afterwards.
        editor.putString(KEY_HOLD_LABEL, str_hold_label);

        editor.apply();
        return true;
    }

    //this method will give the tag for hold status
    public String getHoldLabel() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_LABEL, null);
        return toReturn;
    }


    //===================begin for previous sample data===========================

    //method to save prev job id
    public boolean setPrevJobId(String prev_jobid) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // First slot of previous sample data. Each field has its own key and its own apply, so a
        // reader between calls can see a mix of new and old fields.
        editor.putString(KEY_HOLD_PREV_JOB_ID, prev_jobid);

        editor.apply();
        return true;
    }

    //method to get prev job id
    public String getPrevJobId() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_ID, null);
        return toReturn;
    }

    //method to save prev job no
    public boolean setPrevJobNo(String prev_jobno) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_JOB_NO, prev_jobno);

        editor.apply();
        return true;
    }

    //method to get prev job no
    public String getPrevJobNo() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_NO, null);
        return toReturn;
    }

    //method to save prev job date
    public boolean setPrevJobDt(String prev_jobdate) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_JOB_DT, prev_jobdate);

        editor.apply();
        return true;
    }

    //method to get prev job date
    public String getPrevJobDt() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_DT, null);
        return toReturn;
    }

    //method to save prev cust name
    public boolean setPrevCustNm(String prev_cust_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_CUST_NM, prev_cust_name);

        editor.apply();
        return true;
    }

    //method to get prev cust name
    public String getPrevCustNm() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_CUST_NM, null);
        return toReturn;
    }

    //method to save prev vessel name
    public boolean setPrevVesselNm(String prev_vessel_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_VESSEL_NM, prev_vessel_name);

        editor.apply();
        return true;
    }

    //method to get vessel name
    public String getVesselNm() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads the key written by setPrevVesselNm, even though the method name lacks Prev. This
        // is the first slot.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_VESSEL_NM, null);
        return toReturn;
    }

    //method to save office name
    public boolean setPrevOfficeNm(String prev_office_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_OFFICE_NM, prev_office_name);

        editor.apply();
        return true;
    }

    //method to get office name
    public String getOfficeNm() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads the key written by setPrevOfficeNm. This is the first slot.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_OFFICE_NM, null);
        return toReturn;
    }


    //===================end For Previous Sample data===========================

    //=====================begin For Previous Sample data 1 (previous previous)===================

//method to save prev job id
    public boolean setPrevJobId1(String prev_jobid) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Slot 1 writes never touch the first-slot keys, and first-slot writes never touch these.
        editor.putString(KEY_HOLD_PREV_JOB_ID1, prev_jobid);

        editor.apply();
        return true;
    }

    //method to get prev job id
    public String getPrevJobId1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_ID1, null);
        return toReturn;
    }

    //method to save prev job no
    public boolean setPrevJobNo1(String prev_jobno) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_JOB_NO1, prev_jobno);

        editor.apply();
        return true;
    }

    //method to get prev job no
    public String getPrevJobNo1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_NO1, null);
        return toReturn;
    }

    //method to save prev job date
    public boolean setPrevJobDt1(String prev_jobdate) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_JOB_DT1, prev_jobdate);

        editor.apply();
        return true;
    }

    //method to get prev job date
    public String getPrevJobDt1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_JOB_DT1, null);
        return toReturn;
    }

    //method to save prev cust name
    public boolean setPrevCustNm1(String prev_cust_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_CUST_NM1, prev_cust_name);

        editor.apply();
        return true;
    }

    //method to get prev cust name
    public String getPrevCustNm1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_CUST_NM1, null);
        return toReturn;
    }

    //method to save prev vessel name
    public boolean setPrevVesselNm1(String prev_vessel_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_VESSEL_NM1, prev_vessel_name);

        editor.apply();
        return true;
    }

    //method to get vessel name
    public String getVesselNm1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads the key written by setPrevVesselNm1.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_VESSEL_NM1, null);
        return toReturn;
    }

    //method to save office name
    public boolean setPrevOfficeNm1(String prev_office_name) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOLD_PREV_OFFICE_NM1, prev_office_name);

        editor.apply();
        return true;
    }

    //method to get office name
    public String getOfficeNm1() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads the key written by setPrevOfficeNm1.
        String toReturn = sharedPreferences.getString(KEY_HOLD_PREV_OFFICE_NM1, null);
        return toReturn;
    }

    //=====================end For Previous Sample data 1 (previous previous)==================

    //===================begin for app version===========================

    //method to save app version (installed by user)
    public boolean setAppVersion(String app_ver) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given. No comparison with the store version happens here, and logout clears
        // this value.
        editor.putString(KEY_HOLD_APP_VERSION, app_ver);

        editor.apply();
        return true;
    }

    //method to get app version (installed by user)
    public String getAppVersion() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_APP_VERSION, null);
        return toReturn;

    }

    //method to save app version (play store)
    public boolean setPlayStoreVersion(String apps_ver) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //putting the values to our preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cleared by logout like the installed version. Any comparison has to handle null on
        // either side after a logout.
        editor.putString(KEY_HOLD_PLAY_STORE_VERSION, apps_ver);

        editor.apply();
        return true;
    }

    //method to get app version (play store)
    public String getPlayStoreVersion() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String toReturn = sharedPreferences.getString(KEY_HOLD_PLAY_STORE_VERSION, null);
        return toReturn;

    }


}
