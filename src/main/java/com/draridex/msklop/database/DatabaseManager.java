/*
 * Caches server data on the device in a SQLite database named CRM, with one table for each kind of
 * data. Each table keeps its payload in one text column. A refresh (the ins methods) deletes every
 * row and then inserts a single new row. The get methods return a cursor over all rows, the update
 * methods overwrite the payload with "1", and the del methods empty a table. The meeting table
 * also stores a customer id and a second string beside the payload, and it is the only table whose
 * row can be updated or deleted by id. Every method is package-private, so only classes in this
 * package can call them.
 */
package com.draridex.msklop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Each table name is used word for word in both CREATE and DROP statements; renaming one
     * leaves existing installs without that table until DATABASE_VERSION is raised so onUpgrade
     * rebuilds the schema.
     */
    private static final String TABLE_CUSTOMER_MASTER="customerMaster";

    private static final String TABLE_APPO_PURPOSE_MASTER="appoPurposeMaster";

    private static final String TABLE_MEETING_EXP_MASTER="meetingExpMaster";

    private static final String TABLE_EADA_MASTER="eadaMaster";
    private static final String TABLE_PROPOSITION_MASTER="propositionMaster";

    private static final String TABLE_AGENCY_MASTER="agencyMaster";

    private static final String TABLE_BG_MASTER="bgMaster";

    private static final String TABLE_COUNTRY_MASTER="countryMaster";

    private static final String TABLE_CURRENCY_MASTER = "currencyMaster";

    private static final String TABLE_MEETING_MASTER = "meetingMaster";

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing installs, which drops and
     * recreates every table and so throws away all cached data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CRM";


    /**
     * slno is the AUTOINCREMENT key in every table, so its values are never reused, even after a
     * table has been emptied.
     */
    private static final String COLUMN_SLNO = "slno";
    private static final String COLUMN_CUST_ID = "customerid";
    /**
     * Column allrecordinstring; it and customerid exist only in the meeting table.
     */
    private static final String COLUMN_APPO_DATE = "allrecordinstring";
    /**
     * holdstring carries each table's payload as nullable TEXT, so a null passed to an ins method
     * is stored as NULL.
     */
    private static final String COLUMN_STRING_ALL = "holdstring";

    /**
     * Nothing is opened here; SQLiteOpenHelper creates the file and runs onCreate on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the CRM file does not yet exist, and again from onUpgrade. Nine of the tables
     * get the same two columns, slno and holdstring.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_CUSTOMER_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_APPO_PURPOSE_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_MEETING_EXP_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_EADA_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_PROPOSITION_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_AGENCY_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_BG_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_COUNTRY_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_CURRENCY_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT NULL\n" +
                ");";
        db.execSQL(sql);

        // Places customerid and allrecordinstring between slno and holdstring, so SELECT * on this
        // table returns slno, customerid, allrecordinstring, holdstring in that order.
        sql = "CREATE TABLE " + TABLE_MEETING_MASTER + " (\n" +
                "    " + COLUMN_SLNO + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + COLUMN_CUST_ID + " VARCHAR(1000) NULL,\n" +
                "    " + COLUMN_APPO_DATE + " VARCHAR(1000) NULL,\n" +
                "    " + COLUMN_STRING_ALL + " TEXT  NULL\n" +
                ");";
        db.execSQL(sql);



        }

    /**
     * Uses neither version number: any upgrade drops all ten tables and rebuilds them through
     * onCreate, so no cached row survives.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_CUSTOMER_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_APPO_PURPOSE_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_MEETING_EXP_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_EADA_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_PROPOSITION_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_AGENCY_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_BG_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_COUNTRY_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_CURRENCY_MASTER + ";";
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_MEETING_MASTER + ";";
        db.execSQL(sql);



        // Recreates the schema after the drops; without this call the tables would be gone and
        // every query in this class would fail.
        onCreate(db);
    }

    /**
     * Replaces the customer cache with one row holding holdString and returns true when the insert
     * succeeds. The delete and the insert are separate statements with no transaction around them,
     * so a failed insert leaves the table empty and returns false. Every ins method below follows
     * this delete-then-insert order.
     */
    boolean insCustomerList(String holdString){
        // getReadableDatabase normally hands back the same writable database as
        // getWritableDatabase, which is what lets this delete go through.
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_CUSTOMER_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and the
        // comparison turns that into false.
        return  (db.insert(TABLE_CUSTOMER_MASTER, null, contentValues) != -1);
    }

    boolean insAppoPurposeList(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_APPO_PURPOSE_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_APPO_PURPOSE_MASTER, null, contentValues) != -1);
    }

    boolean insMeetExp(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_MEETING_EXP_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_MEETING_EXP_MASTER, null, contentValues) != -1);
    }

    boolean insEada(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_EADA_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_EADA_MASTER, null, contentValues) != -1);
    }

    boolean insProposition(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_PROPOSITION_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_PROPOSITION_MASTER, null, contentValues) != -1);
    }

    boolean insAgencyList(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_AGENCY_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_AGENCY_MASTER, null, contentValues) != -1);
    }

    boolean insBGList(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_BG_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_BG_MASTER, null, contentValues) != -1);
    }

    boolean insCountryList(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_COUNTRY_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_COUNTRY_MASTER, null, contentValues) != -1);
    }

    boolean insCurrencyList(String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        db2.delete(TABLE_CURRENCY_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_CURRENCY_MASTER, null, contentValues) != -1);
    }

    /**
     * Refreshes the meeting cache with one row of three values. Because slno is AUTOINCREMENT, the
     * new row's slno keeps rising across refreshes: it is 1 after the first call and 2 after the
     * second. Callers of updateMemberById or delMemberBySlno therefore need to read slno from
     * getAllMeetingList rather than assume 1.
     */
    boolean insNewMeetingList(String customerid, String allrecordinstring, String holdString){
        SQLiteDatabase db2 = getReadableDatabase();
        // Clears every meeting row, not only the rows for this customerid, so only the row
        // inserted below remains.
        db2.delete(TABLE_MEETING_MASTER, null, null);

        //REFRESH ROWS
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CUST_ID, customerid);
        contentValues.put(COLUMN_APPO_DATE, allrecordinstring);
        contentValues.put(COLUMN_STRING_ALL, holdString);
        SQLiteDatabase db = getWritableDatabase();
        return  (db.insert(TABLE_MEETING_MASTER, null, contentValues) != -1);
    }



    /**
     * Returns an open cursor over every row, with no ORDER BY. The caller owns the cursor and must
     * close it. After an ins call it holds one row, and after a successful del call it holds none.
     * The other get methods work the same way.
     */
    Cursor getAllCustomer() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_CUSTOMER_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getAllAppoPurpose() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_APPO_PURPOSE_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * getMeetExp, getEada and getProposition lack the "All" in their names but also return every
     * row of their table.
     */
    Cursor getMeetExp() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_MEETING_EXP_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getEada() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_EADA_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getProposition() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_PROPOSITION_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getAllAgency() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_AGENCY_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getAllBG() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_BG_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getAllCountry() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_COUNTRY_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    Cursor getAllCurrency() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_CURRENCY_MASTER;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Columns come back as slno, customerid, allrecordinstring, holdstring, following the CREATE
     * statement in onCreate.
     */
    Cursor getAllMeetingList() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_MEETING_MASTER ;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }



    /**
     * Sets holdstring to "1" in every customer row, because no where clause is given, which
     * overwrites the cached payload. It returns true only when exactly one row changed: one row
     * gives true, an empty table gives 0 and false, and two rows are both updated yet still give
     * false. The other table-wide update methods behave the same way.
     */
    boolean updateCustomer() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_CUSTOMER_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateAppoPurpose() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_APPO_PURPOSE_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateMeetExp() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_MEETING_EXP_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateEada() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_EADA_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateAgency() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_AGENCY_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateBG() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_BG_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateCountry() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_COUNTRY_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    boolean updateCurrency() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_CURRENCY_MASTER, contentValues, null, null);
        if(result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Marks one meeting row by setting its holdstring to "1", and returns true only when exactly
     * one row matched. The id is bound as a text argument, and the slno column's integer affinity
     * makes a text id such as "2" match the row whose slno is 2.
     */
    boolean updateMemberById(String slno) {
        SQLiteDatabase db = this.getWritableDatabase();
        // a null id matches no row
        if (slno == null) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STRING_ALL, "1");
        int result = db.update(TABLE_MEETING_MASTER, contentValues, "slno=?", new String[]{slno});
        if(result == 1) {
            return true;
        }
        return false;
    }




    /**
     * Empties the customer table and returns true when at least one row was removed. An already
     * empty table gives false even though nothing failed, and the other table-wide del methods
     * behave the same way.
     */
    boolean delCustomer() {
        SQLiteDatabase db = getReadableDatabase();
        // A null where clause deletes every row, and the returned count is the number of rows
        // removed.
        int result = db.delete(TABLE_CUSTOMER_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delAppoPurpose() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_APPO_PURPOSE_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delMeetExp() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_MEETING_EXP_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delEada() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_EADA_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delAgency() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_AGENCY_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delBG() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_BG_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delCountry() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_COUNTRY_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean delCurrency() {
        SQLiteDatabase db = getReadableDatabase();
        int result = db.delete(TABLE_CURRENCY_MASTER, null, null);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the meeting row whose slno equals the given id. It returns true when any row was
     * removed, and false for a null id or one that matches no row.
     */
    boolean delMemberBySlno(String slno) {
        SQLiteDatabase db = getReadableDatabase();
        // a null id matches no row
        if (slno == null) {
            return false;
        }
        // The id is passed as a bound argument instead of being joined into the SQL text, so it is
        // always compared as a value.
        int result = db.delete(TABLE_MEETING_MASTER, "slno=?", new String[]{slno});
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
}
