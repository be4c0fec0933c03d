/*
 * Manages the app's single SQLite file. On first run it copies a prebuilt database from the assets
 * over a freshly created file. On later runs, when the version kept in shared preferences differs
 * from the code's version, it empties six signal tables and refills them from bundled CSV assets.
 * The constructor drives all of this, so creating an instance may copy files or do bulk inserts.
 * The other methods are small queries over the notification table, the signal tables (symbol,
 * link, count), a master NSE/BSE script list and the selected-script lists keyed by token, each
 * turning cursor rows into model objects.
 */
package in.garvirix.stockmarketchart;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import in.garvirix.stockmarketchart.Models.AllScripts;
import in.garvirix.stockmarketchart.Models.NSECashAllScriptsModel;
import in.garvirix.stockmarketchart.Models.NSEFOLiveMarketModel;
import in.garvirix.stockmarketchart.Models.NotificationsModel;
import in.garvirix.stockmarketchart.Models.SelectedNSEBSEScriptsModel;
import in.garvirix.stockmarketchart.Models.SignalsModel;
import in.garvirix.stockmarketchart.Utilis.CSVReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The databases directory of the context, set by the constructor. checkDataBase and
     * copyDataBase both build the file name from it, so it matches where SQLiteOpenHelper opens
     * DB_NAME.
     */
    private static String DB_PATH = "";
    /**
     * SQLiteOpenHelper opens the file under this name, and copyDataBase reads the asset under the
     * same name, so the bundled asset must carry exactly this name.
     */
    private static String DB_NAME = "rgts.db";


    //Table Common Column Names--
    private static final String NOTIFICATION_ID = "ID";
    /**
     * Columns of the Notification table; addNewNotification writes message and date, while ID is
     * read back but never written by this class.
     */
    private static final String NOTIFICATION_MESSAGE = "Message";
    private static final String NOTIFICATION_DATE = "Date";

    //Table Column Name

    //NSE_BSE Scripts List
    private static final String NSE_BSE_SCRIPTS_LIST_ID = "ID";
    /**
     * One set of column names serves all three script-list tables (master, selected NSE/BSE and
     * NSEFO/MCX), so the same constants build every script query.
     */
    private static final String NSE_BSE_SCRIPTS_LIST_EXCHANGE = "EXCHANGE";
    private static final String NSE_BSE_SCRIPTS_LIST_TOKEN = "TOKEN";
    private static final String NSE_BSE_SCRIPTS_LIST_SYMBOL = "SYMBOL";
    private static final String NSE_BSE_SCRIPTS_LIST_LOTSIZE = "LOTSIZE";
    private static final String NSE_BSE_SCRIPTS_LIST_MULTIPLIER = "MULTIPLIER";
    private static final String NSE_BSE_SCRIPTS_LIST_SERIES_GROUP = "SERIES_GROUP";
    private static final String NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE = "INSTRY_TYPE";
    private static final String NSE_BSE_SCRIPTS_LIST_OPT_TYPE = "OPT_TYPE";
    private static final String NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE = "STRIKE_PRICE";
    private static final String NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE = "EXPIRY_DATE";
    private static final String NSE_BSE_SCRIPTS_LIST_IS_SELECTED = "IS_SELECTED";
    private static final String NSE_BSE_SCRIPTS_LIST_POSITION = "POSITION";

    //Create table name
    private static String TABLE_NEW_NOTIFICATION = "Notification";
    /**
     * Within this class this name appears only in the DROP statement of onUpgrade.
     */
    public static String TABLE_NSEFO_MCX_WATCHLIST = "NSEFO_MCX_WatchList";
    public static String TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST = "Selected_NSE_BSE_ScriptsList";
    public static String TABLE_NEW_NSE_BSE_SCRIPTS_LIST = "New_NSE_BSE_ScriptsList";
    /**
     * The value names the Selected_NSEFO_MCX_ScriptsList table; every NSEFO/MCX method here
     * (insert, check, read, delete, reorder) goes through this constant.
     */
    public static String TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST  = "Selected_NSEFO_MCX_ScriptsList";



    /**
     * Master script list schema: the same columns as the two selected-list schemas but without
     * POSITION, so readers of this table get no position. IS_SELECTED starts as 'No' for rows
     * inserted without it. The statement runs only from onUpgrade, and IF NOT EXISTS keeps it
     * harmless when the copied file already has the table.
     */
    private static final String CREATE_TABLE_NEW_NSE_BSE_SCRIPTS_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NEW_NSE_BSE_SCRIPTS_LIST + "(" + NSE_BSE_SCRIPTS_LIST_ID + " INTEGER PRIMARY KEY,"
            + NSE_BSE_SCRIPTS_LIST_TOKEN + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SYMBOL + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_LOTSIZE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXCHANGE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_MULTIPLIER + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SERIES_GROUP + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_OPT_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_IS_SELECTED+" TEXT DEFAULT 'No')";

    /**
     * POSITION defaults to 1 and insertNSEBSEScriptSelected never sets it, so every row added to
     * the selected NSE/BSE list starts at position 1.
     */
    private static final String CREATE_TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST + "(" + NSE_BSE_SCRIPTS_LIST_ID + " INTEGER PRIMARY KEY,"
            + NSE_BSE_SCRIPTS_LIST_TOKEN + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SYMBOL + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_LOTSIZE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXCHANGE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_MULTIPLIER + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SERIES_GROUP + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_OPT_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_POSITION + " INTEGER DEFAULT 1 ,"
            + NSE_BSE_SCRIPTS_LIST_IS_SELECTED+" TEXT DEFAULT 'No')";


    /**
     * Same columns as the selected NSE/BSE schema. Rows keep POSITION 1 until updateScriptPosition
     * changes it, and getSelectedNSEFOMCXScript sorts on that value.
     */
    private static final String CREATE_TABLE_SELECTED_NSEFO_MCX_SCRIPTS_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST + "(" + NSE_BSE_SCRIPTS_LIST_ID + " INTEGER PRIMARY KEY,"
            + NSE_BSE_SCRIPTS_LIST_TOKEN + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SYMBOL + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_LOTSIZE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXCHANGE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_MULTIPLIER + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_SERIES_GROUP + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_OPT_TYPE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE + " TEXT,"
            + NSE_BSE_SCRIPTS_LIST_POSITION + " INTEGER DEFAULT 1 ,"
            + NSE_BSE_SCRIPTS_LIST_IS_SELECTED+" TEXT DEFAULT 'No')";


    /**
     * Signal table names are instance fields, so callers reach them through a helper instance and
     * pass them as the TABLE_NAME argument. No CREATE statement for these tables exists in this
     * class; the queries rely on them being present in the database file.
     */
    public String TABLE_NSE_SIGNAL = "NSE_Signal";
    public String TABLE_NSE_CASH_SIGNAL = "NSE_CASH_Signal";
    public String TABLE_MCX_SIGNAL = "MCX_Signal";
    public String TABLE_FOREX_SIGNAL = "FOREX_Signal";
    public String TABLE_NSE_EOD_SIGNAL = "NSE_EOD_Signal";
    public String TABLE_MCX_EOD_SIGNAL = "MCX_EOD_Signal";
    public String TABLE_NSE_FUTURE_EOD_SIGNAL = "NSE_FUTURE_EOD_Signal";
    public String TABLE_SELECTED_SCRIPT = "SelectedScript";


    //Table Column Name
    private String COLUMN_ID = "ID";
    /**
     * ID, SYMBOL, LINK and COUNT are the columns every signal-table query here selects; COUNT is
     * only written by updateCountInSignal.
     */
    private String COLUMN_SYMBOL = "SYMBOL";
    private String COLUMN_LINK = "LINK";
    private String COLUMN_COUNT = "COUNT";

    /**
     * Used in two ways: as the SQLiteOpenHelper version, so opening a file with a lower stored
     * version runs onUpgrade, and as the value compared with the db_version preference in
     * createDataBase to decide on a CSV reload. Raising it triggers both.
     */
    private static final int DATABASE_VERSION = 9;//this part just sets the DataBase version

    /**
     * Needed for asset access (the database copy and the CSV files) and for the Toast messages in
     * the insert methods.
     */
    private Context context;

    /**
     * The db_version entry in this preference file records the DATABASE_VERSION for which the
     * signal tables were last loaded; the one editor is reused for each write, committed with
     * apply.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Construction is not cheap: it sets DB_PATH and then runs createDataBase, which may copy the
     * asset file or reload six tables from CSV.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        // DB_PATH is static and is rewritten on every construction, just before createDataBase
        // reads it.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        pref = context.getSharedPreferences("RGTSPreference", Context.MODE_PRIVATE);
        editor = pref.edit();


        // Only Exceptions are caught here. The Error thrown when copyDataBase fails is not an
        // Exception, so a failed copy propagates out of the constructor.
        try {
            createDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Write-ahead logging is turned off on every open, so the connection uses a rollback
        // journal and committed data lives in the main rgts.db file rather than in a separate -wal
        // file.
        db.disableWriteAheadLogging();

    }

    /**
     * Left empty: it runs only for a file whose stored version is 0, and on first run the tables
     * come from copyDataBase, which overwrites the file created when createDataBase first opens
     * it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Runs when an opened file's stored version is above 0 and below DATABASE_VERSION, which can
     * include a freshly copied asset file. It adds the three script-list tables if absent and
     * drops the watch-list and SelectedScript tables along with their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE_NEW_NSE_BSE_SCRIPTS_LIST);
        db.execSQL(CREATE_TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST);
        db.execSQL(CREATE_TABLE_SELECTED_NSEFO_MCX_SCRIPTS_LIST);

        // IF EXISTS lets the drop succeed on files that never had the table; SQLite accepts the
        // single-quoted name as an identifier here.
        db.execSQL("DROP TABLE IF EXISTS '" + TABLE_NSEFO_MCX_WATCHLIST + "'");

        db.execSQL("DROP TABLE IF EXISTS '" + TABLE_SELECTED_SCRIPT + "'");
    }

    /**
     * Appends one row per record of nse_cash_new.csv to NSE_CASH_Signal with SYMBOL and LINK set.
     * Nothing is deleted first, so clearing the table beforehand with deleteAllRecord is up to the
     * caller. An IOException from opening or reading the asset is printed, and the database is
     * still closed.
     */
    public void updateNSECashTable() {
        SQLiteDatabase sqLiteDatabase = null;

        sqLiteDatabase = this.getWritableDatabase();
        // One ContentValues serves every row: each pass overwrites the same two keys before
        // insert, so no value from an earlier row carries into the next.
        ContentValues contentValues = new ContentValues();

        CSVReader csvReader = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("nse_cash_new.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            // CSVReader turns the stream into SignalsModel records; only their symbol and URL are
            // stored, and COUNT is left to the table's own default.
            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());

                sqLiteDatabase.insert(TABLE_NSE_CASH_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        sqLiteDatabase.close();
    }

    /**
     * Same flow as updateNSECashTable, reading NSE_FUTURE_NEW.csv into NSE_Signal and logging each
     * symbol and URL pair at error level as it goes.
     */
    public void updateNSEFutureTable() {
        SQLiteDatabase sqLiteDatabase = null;

        sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        CSVReader csvReader = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("NSE_FUTURE_NEW.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                Log.e("NFuture", signalsModel.getSymbol() + ":" + signalsModel.getURL());
                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_NSE_SIGNAL, null, contentValues);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sqLiteDatabase.close();


    }

    /**
     * Refills all six signal tables, each from its own CSV asset, with one try block per file: MCX
     * EOD, MCX, NSE cash EOD, NSE cash, NSE futures EOD and NSE futures. Because each file is
     * handled separately, a missing or unreadable asset leaves only its own table unfilled while
     * the rest still load. createDataBase empties these same six tables before calling this.
     */
    public void updateLiveSignalCharts() {
        SQLiteDatabase sqLiteDatabase = null;
        sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        CSVReader csvReader = null;

        InputStream is = null;
        try {
            is = context.getAssets().open("MCX_EOD_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_MCX_EOD_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream and reader variables are reassigned for the next file. The shared
        // ContentValues carries over, which does no harm because SYMBOL and LINK are set again for
        // every row.
        try {
            is = context.getAssets().open("MCX_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_MCX_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is = context.getAssets().open("NSE_Cash_EOD_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_NSE_EOD_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is = context.getAssets().open("NSE_Cash_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_NSE_CASH_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is = context.getAssets().open("NSE_Fut_EOD_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_NSE_FUTURE_EOD_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is = context.getAssets().open("NSE_Fut_Signals.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            csvReader = new CSVReader(inputStreamReader);

            ArrayList<SignalsModel> list = csvReader.getData();
            for (int i = 0; i < list.size(); i++) {
                SignalsModel signalsModel = list.get(i);

                contentValues.put(this.COLUMN_SYMBOL, signalsModel.getSymbol());
                contentValues.put(this.COLUMN_LINK, signalsModel.getURL());
                sqLiteDatabase.insert(TABLE_NSE_SIGNAL, null, contentValues);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A single close at the end covers all six loads, since one connection is used throughout.
        sqLiteDatabase.close();
    }

    /**
     * Inserts a notification unless one with the same message and date already exists. Returns
     * true only when a new row was written with a positive row id; a duplicate or a failed insert
     * (insert returns -1) gives false.
     */
    public boolean addNewNotification(final String message_p, final String date_p) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        long id = 0;

        // CheckNotification gets the same cached database object from the helper and does not
        // close it, so this connection is still open for the insert that follows.
        if (!CheckNotification(message_p, date_p)) {
            contentValues.put(this.NOTIFICATION_MESSAGE, message_p);
            contentValues.put(this.NOTIFICATION_DATE, date_p);

            id = (int) sqLiteDatabase.insert(TABLE_NEW_NOTIFICATION, null, contentValues);
            sqLiteDatabase.close();

            if (id > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            sqLiteDatabase.close();
            return false;
        }
    }

    /**
     * True when at least one row matches both message and date exactly. The ordering and LIMIT 10
     * travel in the orderBy argument; since only a count above zero matters, the limit never
     * changes the answer.
     */
    public boolean CheckNotification(final String message_p, final String date_p) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        Cursor selectQuery = sqLiteDatabase.query(TABLE_NEW_NOTIFICATION,
                new String[]{NOTIFICATION_ID, NOTIFICATION_DATE, NOTIFICATION_MESSAGE},
                NOTIFICATION_MESSAGE + "=? AND " + NOTIFICATION_DATE + "=?", new String[]{message_p, date_p},
                null, null, "ID DESC LIMIT 10");

        int count = selectQuery.getCount();
        if (count > 0) {
            selectQuery.close();
            return true;
        } else {
            selectQuery.close();
            return false;
        }
    }

    /**
     * Returns every notification, newest ID first, with a header entry added each time the date
     * changes from the previous row. A header copies the ID, message and date of the row that
     * starts its group and is flagged true; plain rows are flagged false. An empty table gives an
     * empty list.
     */
    public ArrayList<NotificationsModel> getNotifications() {
        SQLiteDatabase sqLiteDatabase = null;
        NotificationsModel notificationsModel = null;
        ArrayList<NotificationsModel> notifications = new ArrayList<NotificationsModel>();

        sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(TABLE_NEW_NOTIFICATION, new String[]{this.NOTIFICATION_ID,
                this.NOTIFICATION_MESSAGE, this.NOTIFICATION_DATE}, null, null, null, null, "ID DESC");

        // The starting value only needs to differ from the first row's date so that the first row
        // gets a header; it matches only if a stored date equals it, ignoring case. Example: rows
        // dated D1, D1, D2 in ID order yield header D1, n1, n2, header D2, n3. Because ordering is
        // by ID, a date that reappears after another date gets a second header.
        String dateKeeper = "11";
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    notificationsModel = new NotificationsModel();
                    notificationsModel.setID(cursor.getInt(cursor.getColumnIndex(this.NOTIFICATION_ID)));
                    notificationsModel.setMessage(cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_MESSAGE)));
                    notificationsModel.setDate(cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_DATE)));
                    // setDate is overloaded: the String form stores the date text, and the boolean
                    // form is false for plain rows and true for the header entries built below.
                    notificationsModel.setDate(false);
                    // A new date starts: add a date header entry before the notification
                    if (!dateKeeper.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_DATE)))) {
                        NotificationsModel dateHeaderModel = new NotificationsModel();
                        dateHeaderModel.setID(cursor.getInt(cursor.getColumnIndex(this.NOTIFICATION_ID)));
                        dateHeaderModel.setMessage(cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_MESSAGE)));
                        dateHeaderModel.setDate(cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_DATE)));
                        dateHeaderModel.setDate(true);
                        dateKeeper = cursor.getString(cursor.getColumnIndex(this.NOTIFICATION_DATE));
                        notifications.add(dateHeaderModel);
                    }
                    // The notification is added after its header, so each header comes before the
                    // rows of its date group.
                    notifications.add(notificationsModel);
                } while (cursor.moveToNext());
                notifications.trimToSize();
            }
        }

        cursor.close();
        sqLiteDatabase.close();
        return notifications;
    }

    /**
     * Adds a symbol to SelectedScript unless it is already there. A symbol already present also
     * returns true, so true means the symbol is in the table after the call; false only comes from
     * an insert that did not yield a positive id.
     */
    public boolean insertNewScript(final String symbol_p) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        long id;

        if (!CheckIsDataAlreadyInDBorNot(symbol_p)) {
            contentValues.put(this.COLUMN_SYMBOL, symbol_p);

            id = (int) sqLiteDatabase.insert(TABLE_SELECTED_SCRIPT, null, contentValues);

            sqLiteDatabase.close();

            if (id > 0) {
                return true;
            } else {
                return false;
            }


        } else {
            return true;

        }

    }

    /**
     * True when any SelectedScript row has exactly this symbol. The cursor is closed, but the
     * database is left open for the caller's insert.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String symbol_p) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();


        Cursor selectQuery = sqLiteDatabase.query(TABLE_SELECTED_SCRIPT,
                new String[]{COLUMN_ID, COLUMN_SYMBOL},
                COLUMN_SYMBOL + "=?", new String[]{symbol_p},
                null, null, COLUMN_ID);

        int count = selectQuery.getCount();
        if (count > 0) {
            selectQuery.close();

            return true;
        } else {
            selectQuery.close();
            return false;
        }

    }

    /**
     * Reads every row of the given table, in ID order, into SignalsModel objects, including COUNT.
     * The table must have ID, SYMBOL, LINK and COUNT columns, as the signal tables here do.
     */
    public ArrayList<SignalsModel> getAllSymbols(String TABLE_NAME) {
        SQLiteDatabase sqLiteDatabase = null;
        SignalsModel signal = null;
        ArrayList<SignalsModel> signals = new ArrayList<SignalsModel>();

        sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{this.COLUMN_ID,
                this.COLUMN_LINK, this.COLUMN_SYMBOL, COLUMN_COUNT}, null, null, null, null, COLUMN_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    signal = new SignalsModel();
                    signal.setID(cursor.getInt(cursor.getColumnIndex(this.COLUMN_ID)));
                    signal.setSymbol(cursor.getString(cursor.getColumnIndex(this.COLUMN_SYMBOL)));
                    signal.setURL(cursor.getString(cursor.getColumnIndex(this.COLUMN_LINK)));
                    signal.setCount(cursor.getInt(cursor.getColumnIndex(this.COLUMN_COUNT)));

                    signals.add(signal);
                } while (cursor.moveToNext());

                signals.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return signals;
    }

    /**
     * Same query and mapping as getAllSymbols, row for row.
     */
    public ArrayList<SignalsModel> NgetAllSymbols(String TABLE_NAME) {
        SQLiteDatabase sqLiteDatabase = null;
        SignalsModel signal = null;
        ArrayList<SignalsModel> signals = new ArrayList<SignalsModel>();

        sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{this.COLUMN_ID,
                this.COLUMN_LINK, this.COLUMN_SYMBOL, COLUMN_COUNT}, null, null, null, null, COLUMN_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    signal = new SignalsModel();
                    signal.setID(cursor.getInt(cursor.getColumnIndex(this.COLUMN_ID)));
                    signal.setSymbol(cursor.getString(cursor.getColumnIndex(this.COLUMN_SYMBOL)));
                    signal.setURL(cursor.getString(cursor.getColumnIndex(this.COLUMN_LINK)));
                    signal.setCount(cursor.getInt(cursor.getColumnIndex(this.COLUMN_COUNT)));

                    signals.add(signal);
                } while (cursor.moveToNext());

                signals.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return signals;
    }

    /**
     * Returns only symbols, sorted by COUNT from highest to lowest. All rows are returned, not a
     * fixed top slice, and rows with equal counts come back in no defined order. Example: counts
     * A=5, B=9, C=0 give B, A, C.
     */
    public ArrayList<String> getAllTopSymbols(String TABLE_NAME) {
        SQLiteDatabase sqLiteDatabase = null;

        ArrayList<String> signals = new ArrayList<String>();


        sqLiteDatabase = this.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{this.COLUMN_ID,
                this.COLUMN_LINK, this.COLUMN_SYMBOL, COLUMN_COUNT}, null, null, null, null, COLUMN_COUNT + " DESC");

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    signals.add(cursor.getString(cursor.getColumnIndex(this.COLUMN_SYMBOL)));
                } while (cursor.moveToNext());

                signals.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return signals;
    }

    /**
     * Symbols of NSE_EOD_Signal only, in ID order; unlike getAllSymbols, it takes no table
     * argument.
     */
    public ArrayList<String> getAllScript() {
        SQLiteDatabase sqLiteDatabase = null;

        ArrayList<String> signals = new ArrayList<String>();


        sqLiteDatabase = this.getWritableDatabase();


        Cursor cursor = sqLiteDatabase.query(TABLE_NSE_EOD_SIGNAL, new String[]{this.COLUMN_ID,
                this.COLUMN_LINK, this.COLUMN_SYMBOL, COLUMN_COUNT}, null, null, null, null, COLUMN_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    signals.add(cursor.getString(cursor.getColumnIndex(this.COLUMN_SYMBOL)));
                } while (cursor.moveToNext());

                signals.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        return signals;
    }

    /**
     * Master-list rows whose EXCHANGE equals marketType exactly, in ID order, with every stored
     * field mapped, including the IS_SELECTED text. A marketType with no rows yields an empty
     * list.
     */
    public ArrayList<NSECashAllScriptsModel> getAllNSEBSEScriptList(String marketType) {
        SQLiteDatabase sqLiteDatabase = null;

        NSECashAllScriptsModel nseCashAllScriptsModel=null;

        ArrayList<NSECashAllScriptsModel>nseCashAllScripts=new ArrayList<NSECashAllScriptsModel>();


        sqLiteDatabase = this.getWritableDatabase();


        Cursor cursor = sqLiteDatabase.query(TABLE_NEW_NSE_BSE_SCRIPTS_LIST, new String[]

                {NSE_BSE_SCRIPTS_LIST_ID,NSE_BSE_SCRIPTS_LIST_EXCHANGE,NSE_BSE_SCRIPTS_LIST_SYMBOL,NSE_BSE_SCRIPTS_LIST_TOKEN,NSE_BSE_SCRIPTS_LIST_LOTSIZE,
                        NSE_BSE_SCRIPTS_LIST_MULTIPLIER,NSE_BSE_SCRIPTS_LIST_SERIES_GROUP,NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE,NSE_BSE_SCRIPTS_LIST_OPT_TYPE,
                        NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,NSE_BSE_SCRIPTS_LIST_IS_SELECTED},
                NSE_BSE_SCRIPTS_LIST_EXCHANGE+"=?", new String[]{marketType},null, null,NSE_BSE_SCRIPTS_LIST_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {


                    nseCashAllScriptsModel=new NSECashAllScriptsModel();

                    nseCashAllScriptsModel.setId(cursor.getInt(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_ID)));
                    nseCashAllScriptsModel.setExchange(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_EXCHANGE)));
                    nseCashAllScriptsModel.setToken(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_TOKEN)));
                    nseCashAllScriptsModel.setSymbol(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_SYMBOL)));
                    nseCashAllScriptsModel.setLotsize(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_LOTSIZE)));
                    nseCashAllScriptsModel.setMultiplier(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_MULTIPLIER)));
                    nseCashAllScriptsModel.setSeriesGroup(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_SERIES_GROUP)));
                    nseCashAllScriptsModel.setInstryType(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE)));
                    nseCashAllScriptsModel.setOptType(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_OPT_TYPE)));
                    nseCashAllScriptsModel.setStrikePrice(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE)));
                    nseCashAllScriptsModel.setExpiryDate(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE)));
                    nseCashAllScriptsModel.setIsSelected(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_IS_SELECTED)));



                    nseCashAllScripts.add(nseCashAllScriptsModel);
                } while (cursor.moveToNext());

                nseCashAllScripts.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();


        return nseCashAllScripts;
    }

    /**
     * A lighter view of the same master-list rows: only the id, the symbol and a boolean selected
     * flag.
     */
    public ArrayList<AllScripts> getAllNSEBSEScript(String marketType)
    {
        SQLiteDatabase sqLiteDatabase = null;

        AllScripts allScripts=null;

        ArrayList<AllScripts>nseCashAllScripts=new ArrayList<AllScripts>();


        sqLiteDatabase = this.getWritableDatabase();


        Cursor cursor = sqLiteDatabase.query(TABLE_NEW_NSE_BSE_SCRIPTS_LIST, new String[]

                        {NSE_BSE_SCRIPTS_LIST_ID,NSE_BSE_SCRIPTS_LIST_SYMBOL,NSE_BSE_SCRIPTS_LIST_IS_SELECTED},
                NSE_BSE_SCRIPTS_LIST_EXCHANGE+"=?", new String[]{marketType},null, null,NSE_BSE_SCRIPTS_LIST_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {


                    allScripts=new AllScripts();

                    allScripts.setId(cursor.getInt(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_ID)));

                    allScripts.setName(cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_SYMBOL)));
                    // 'Yes' in any letter case counts as selected; 'No' (the column default) and
                    // any other text count as not selected.
                    if ((cursor.getString(cursor.getColumnIndex(NSE_BSE_SCRIPTS_LIST_IS_SELECTED))).equalsIgnoreCase("Yes"))
                    {
                        allScripts.setSelected(true);
                    }
                    else {
                        allScripts.setSelected(false);
                    }




                    nseCashAllScripts.add(allScripts);
                } while (cursor.moveToNext());

                nseCashAllScripts.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();


        return nseCashAllScripts;
    }

    /**
     * Returns the whole selected NSE/BSE list in ID order, with no exchange filter and with each
     * row's POSITION.
     */
    public ArrayList<NSECashAllScriptsModel> getNSEBSESelectedScript()
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ArrayList<NSECashAllScriptsModel> nseBSESelectedScript = new ArrayList<NSECashAllScriptsModel>();


        NSECashAllScriptsModel nseCashAllScriptsModel = null;


        Cursor cursor = sqLiteDatabase.query(TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST, new String[]
                        {NSE_BSE_SCRIPTS_LIST_ID,NSE_BSE_SCRIPTS_LIST_SYMBOL,NSE_BSE_SCRIPTS_LIST_IS_SELECTED,
                                NSE_BSE_SCRIPTS_LIST_EXCHANGE,NSE_BSE_SCRIPTS_LIST_TOKEN,NSE_BSE_SCRIPTS_LIST_LOTSIZE,
                                NSE_BSE_SCRIPTS_LIST_MULTIPLIER,NSE_BSE_SCRIPTS_LIST_SERIES_GROUP,NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE,
                                NSE_BSE_SCRIPTS_LIST_OPT_TYPE,NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,
                                NSE_BSE_SCRIPTS_LIST_POSITION,NSE_BSE_SCRIPTS_LIST_IS_SELECTED},
                null, null, null, null,NSE_BSE_SCRIPTS_LIST_ID);

        if(cursor!=null && cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                do{

                    nseCashAllScriptsModel = new NSECashAllScriptsModel();

                    nseCashAllScriptsModel.setId(cursor.getInt(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_ID)));
                    nseCashAllScriptsModel.setExchange(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE)));
                    nseCashAllScriptsModel.setToken(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_TOKEN)));
                    nseCashAllScriptsModel.setSymbol(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_SYMBOL)));
                    nseCashAllScriptsModel.setLotsize(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_LOTSIZE)));
                    nseCashAllScriptsModel.setMultiplier(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER)));
                    nseCashAllScriptsModel.setSeriesGroup(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_SERIES_GROUP)));
                    nseCashAllScriptsModel.setInstryType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE)));
                    nseCashAllScriptsModel.setOptType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE)));
                    nseCashAllScriptsModel.setStrikePrice(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE)));
                    nseCashAllScriptsModel.setExpiryDate(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE)));
                    nseCashAllScriptsModel.setPosition(cursor.getInt(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_POSITION)));

                    // The selected flag is set to Yes rather than read from the row, and the six
                    // price fields start at 0.0 instead of being left unset.
                    nseCashAllScriptsModel.setIsSelected("Yes");
                    nseCashAllScriptsModel.setSellPrice(0.0);
                    nseCashAllScriptsModel.setBuyPrice(0.0);
                    nseCashAllScriptsModel.setLastTradePrice(0.0);
                    nseCashAllScriptsModel.setLastSellPrice(0.0);
                    nseCashAllScriptsModel.setLastBuyPrice(0.0);
                    nseCashAllScriptsModel.setLastLastTradePrice(0.0);

                    nseBSESelectedScript.add(nseCashAllScriptsModel);

                }while(cursor.moveToNext());

            }
        }

        cursor.close();
        sqLiteDatabase.close();

        return nseBSESelectedScript;
    }

    /**
     * Symbols from SelectedScript, in ID order.
     */
    public ArrayList<String>  getSelectedScript()
    {
        SQLiteDatabase sqLiteDatabase = null;

        ArrayList<String>scripts=new ArrayList<String>();


        sqLiteDatabase = this.getWritableDatabase();


        Cursor cursor = sqLiteDatabase.query(TABLE_SELECTED_SCRIPT, new String[]

                        {this.COLUMN_ID,this.COLUMN_SYMBOL},null, null, null, null,COLUMN_ID);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    scripts.add(cursor.getString(cursor.getColumnIndex(COLUMN_SYMBOL)));
                } while (cursor.moveToNext());

                scripts.trimToSize();
            }
        }
        cursor.close();
        sqLiteDatabase.close();


        return scripts;
    }

    /**
     * Returns COUNT from the first row with this symbol, or 0 when no row matches. No ORDER BY is
     * given, so if a symbol sits on several rows, which one is read is not defined.
     */
    public int getSignalCount(String symbol,String TABLE_NAME) {
        int count = 0;

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{this.COLUMN_ID, this.COLUMN_SYMBOL, this.COLUMN_COUNT}, COLUMN_SYMBOL + "=?",
                new String[]{symbol}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {

                count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));

            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }

    /**
     * Sets COUNT to count_p on every row of the table with this symbol and returns true when at
     * least one row changed. An unknown symbol changes nothing, returns false and adds no row.
     * getSignalCount reads the value back.
     */
    public boolean updateCountInSignal(String TABLE_NAME,final String symbol, final int count_p) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(this.COLUMN_COUNT, count_p);

        int a = sqLiteDatabase.update(TABLE_NAME, contentValues, this.COLUMN_SYMBOL + " = ?",
                new String[]{symbol});

        sqLiteDatabase.close();

        if (a > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties the table and reports whether anything was removed, so an already empty table gives
     * false. createDataBase uses this result for NSE_CASH_Signal to decide whether to clear and
     * reload the others.
     */
    public boolean deleteAllRecord(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();

        // A where clause of 1 matches every row and makes delete return the number of rows
        // removed.
        int id = db.delete(TABLE_NAME, "1", null);
        db.close();

        if (id > 0) {
            return true;
        }
        return false;
    }

    /**
     * Appends one SYMBOL and LINK row to the named table without checking whether the symbol
     * already exists.
     */
    public boolean insertUpdatedScript(String symbol, String url, String TABLE_NAME) {
        SQLiteDatabase sqLiteDatabase = null;
        int id;
        sqLiteDatabase = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(this.COLUMN_SYMBOL, symbol);
        cv.put(this.COLUMN_LINK, url);

        id = (int) sqLiteDatabase.insert(TABLE_NAME, null, cv);

        sqLiteDatabase.close();

        // True is returned in every case; the insert's row id, -1 on failure, is not passed on.
        return  true;

    }

    /**
     * Called from the constructor. If the file exists, the signal tables are reloaded only when
     * the stored db_version differs from DATABASE_VERSION. Otherwise the prebuilt asset database
     * is copied into place and the current version is recorded, so a fresh copy is not reloaded
     * from CSV.
     */
    public void createDataBase() throws IOException {

            if (checkDataBase()) {
                int version = DATABASE_VERSION;
                // A missing preference reads as 1, so an existing file with no recorded version is
                // treated as out of date unless DATABASE_VERSION is 1.
                int new_version = pref.getInt("db_version", 1);

                // On a version change, reload the signal tables from the bundled CSV assets
                if (version != new_version) {

                    // This is the first open on this path, so onUpgrade may run here before any
                    // delete. The other deletes and the reload run only if this delete removed
                    // rows. With an empty NSE_CASH_Signal nothing reloads and db_version is not
                    // written, so the same check repeats on the next construction. Example: with
                    // db_version 8, DATABASE_VERSION 9 and a non-empty table, six tables are
                    // emptied and refilled, then 9 is stored.
                    boolean result = deleteAllRecord(TABLE_NSE_CASH_SIGNAL);
                    if (result) {

                        deleteAllRecord(TABLE_MCX_EOD_SIGNAL);
                        deleteAllRecord(TABLE_NSE_EOD_SIGNAL);
                        deleteAllRecord(TABLE_NSE_FUTURE_EOD_SIGNAL);
                        deleteAllRecord(TABLE_NSE_SIGNAL);
                        deleteAllRecord(TABLE_MCX_SIGNAL);
                        updateLiveSignalCharts();
                        editor.putInt("db_version", DATABASE_VERSION).apply();
                    }
                }
            } else {
                // Opening once makes SQLiteOpenHelper create the databases directory and a file,
                // so copyDataBase has somewhere to write; the connection is closed before that
                // file is replaced.
                getWritableDatabase();
                close();// to make the .db file structure compliant
                try {
                    // db_version is written only after the copy completes, so a failed copy leaves
                    // no version recorded.
                    copyDataBase();

                    editor.putInt("db_version", DATABASE_VERSION).apply();

                } catch (IOException e) {
                    // The IOException becomes an Error, which the constructor's catch of Exception
                    // does not stop.
                    throw new Error("Error copying database..");
                }
            }
    }

    /**
     * Only checks that a file exists at DB_PATH plus DB_NAME; a file that is present but empty or
     * damaged still counts as existing.
     */
    private boolean checkDataBase() {
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbFile = new File(myPath);
            return dbFile.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites the database file byte for byte with the rgts.db asset, replacing any content
     * already there.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Copies in 1024-byte chunks until read reports end of stream. Only the bytes actually
        // read are written, so a short final chunk is copied exactly.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0)
            myOutput.write(buffer, 0, length);

        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    /**
     * Adds an NSEFO/MCX script unless its token is already in that list. LOTSIZE and SERIES_GROUP
     * are not set, so they stay null, while POSITION and IS_SELECTED take their defaults of 1 and
     * 'No'. Both branches return true, so the outcome shows only through the Toast.
     */
    public boolean insertNewNSEFOMCXScript(String exchange,String expiry,String token,String symbol,
                                          String instType,String strikePrice,String optType,String multiplier)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // The duplicate test looks at the token alone, across all exchanges.
        if (!CheckIsScriptAlreadyInDBorNot(token))
        {
            ContentValues values = new ContentValues();
            values.put(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE, exchange);
            values.put(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE, expiry);
            values.put(this.NSE_BSE_SCRIPTS_LIST_TOKEN, token);
            values.put(this.NSE_BSE_SCRIPTS_LIST_SYMBOL, symbol);
            values.put(this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE, instType);
            values.put(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE, strikePrice);
            values.put(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER,multiplier);

            values.put(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE, optType);

            db.insert(TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST, null, values);

            // Toast.makeText needs a thread with a Looper, usually the main thread, so this method
            // and insertNSEBSEScriptSelected must be called from such a thread.
            Toast.makeText(context,"Script added..!",Toast.LENGTH_LONG).show();
            db.close();

            return true;
        }
        else
        {
            Toast.makeText(context,"Script Already added..!",Toast.LENGTH_LONG).show();
            db.close();
            return true;
        }
    }

    /**
     * True when any row of the NSEFO/MCX list has this token; the database stays open for
     * insertNewNSEFOMCXScript to use.
     */
    public boolean CheckIsScriptAlreadyInDBorNot(String identifier_p)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();


        Cursor selectQuery = sqLiteDatabase.query(TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST,
                new String[]{this.NSE_BSE_SCRIPTS_LIST_ID,this.NSE_BSE_SCRIPTS_LIST_TOKEN},
                NSE_BSE_SCRIPTS_LIST_TOKEN+"=?", new String[]{identifier_p},
                null, null, NSE_BSE_SCRIPTS_LIST_ID);

        int count = selectQuery.getCount();
        if (count > 0)
        {
            selectQuery.close();

            return true;
        }
        else
        {
            selectQuery.close();
            return false;
        }

    }

    /**
     * Returns the NSEFO/MCX scripts for one exchange, highest POSITION first. Example: positions
     * 3, 1, 2 come back as 3, 2, 1, and rows sharing the default 1 have no defined order among
     * themselves. Price fields start at 0.0.
     */
    public ArrayList<NSEFOLiveMarketModel> getSelectedNSEFOMCXScript(String exchange)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<NSEFOLiveMarketModel> selectedScript=new ArrayList<NSEFOLiveMarketModel>();


        NSEFOLiveMarketModel nseFutLiveMarketModel=null;


        // The exchange is compared exactly, case included.
        Cursor cursor = db.query(TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST, new String[]
                        {this.NSE_BSE_SCRIPTS_LIST_ID,this.NSE_BSE_SCRIPTS_LIST_EXCHANGE,this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,NSE_BSE_SCRIPTS_LIST_TOKEN
                                ,this.NSE_BSE_SCRIPTS_LIST_SYMBOL,this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE,this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE
                                ,this.NSE_BSE_SCRIPTS_LIST_POSITION,this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER},
                this.NSE_BSE_SCRIPTS_LIST_EXCHANGE+"=?",
                new String[]{exchange},null, null, this.NSE_BSE_SCRIPTS_LIST_POSITION+ " DESC");

        if(cursor!=null && cursor.getCount()>0)
        {
            if (cursor.moveToFirst())
            {
                do{

                    nseFutLiveMarketModel = new NSEFOLiveMarketModel();
                    nseFutLiveMarketModel.setID(cursor.getInt(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_ID)));
                    nseFutLiveMarketModel.setExchange(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE)));
                    nseFutLiveMarketModel.setExpiry(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE)));
                    nseFutLiveMarketModel.setIdentifier(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_TOKEN)));
                    nseFutLiveMarketModel.setName(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_SYMBOL)));
                    nseFutLiveMarketModel.setInstrumentType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE)));
                    nseFutLiveMarketModel.setStrikePrice(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE)));
                    nseFutLiveMarketModel.setOptionType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE)));
                    nseFutLiveMarketModel.setPosition(cursor.getInt(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_POSITION)));
                    nseFutLiveMarketModel.setMultiplier(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER)));


                    nseFutLiveMarketModel.setSellPrice(0.0);
                    nseFutLiveMarketModel.setBuyPrice(0.0);
                    nseFutLiveMarketModel.setLastTradePrice(0.0);
                    nseFutLiveMarketModel.setLastSellPrice(0.0);
                    nseFutLiveMarketModel.setLastBuyPrice(0.0);
                    nseFutLiveMarketModel.setLastLastTradePrice(0.0);


                    selectedScript.add(nseFutLiveMarketModel);
                }while(cursor.moveToNext());

                selectedScript.trimToSize();
            }
        }

        cursor.close();
        db.close();

        return selectedScript;

    }

    /**
     * Removes rows that match exchange, symbol and token together; a row that differs in any of
     * the three stays.
     */
    public void deleteNSEFOSelectedScripts(String token,String symbol,String exchange)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int num= db.delete(TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST,
                NSE_BSE_SCRIPTS_LIST_EXCHANGE + " =? AND " + NSE_BSE_SCRIPTS_LIST_SYMBOL+ " =? AND " + NSE_BSE_SCRIPTS_LIST_TOKEN + " =?",
                new String[]{exchange,symbol, token});

    }

    /**
     * Sets POSITION on the row or rows that match exchange, symbol and token, and returns true if
     * any matched. getSelectedNSEFOMCXScript sorts on this value, highest first.
     */
    public boolean updateScriptPosition(String token,String symbol,String exchange,int position)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(this.NSE_BSE_SCRIPTS_LIST_POSITION,position);

        int i=sqLiteDatabase.update(TABLE_NEW_NSEFO_MCX_SCRIPTS_LIST,contentValues,
                NSE_BSE_SCRIPTS_LIST_EXCHANGE + " =? AND " + NSE_BSE_SCRIPTS_LIST_SYMBOL+ " =? AND " + NSE_BSE_SCRIPTS_LIST_TOKEN + " =?",
                new String[]{exchange,symbol, token});

        sqLiteDatabase.close();

        if (i>0)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Adds a row to the master NSE/BSE list unless its token is already present. There is no
     * instrument-type parameter, so INSTRY_TYPE stays null, and IS_SELECTED starts as 'No'.
     * Returns true whether or not a row was added; the duplicate case is only logged.
     */
    public boolean insertNewNSEBSEScript(String exchange,String token,String symbol,String lotSize,String multiplier,
                                        String seriesGroup,String optType,String strikePrice,String expiry)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

        // The check matches on token only, so the same token under another exchange also counts as
        // present.
        if(!isScriptsAlreadyAvailable(token))
        {
            ContentValues contentValues=new ContentValues();
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE,exchange);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_SYMBOL,symbol);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_TOKEN,token);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_LOTSIZE,lotSize);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER,multiplier);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_SERIES_GROUP,seriesGroup);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE,optType);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,strikePrice);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,expiry);

            sqLiteDatabase.insert(TABLE_NEW_NSE_BSE_SCRIPTS_LIST,null,contentValues);

            sqLiteDatabase.close();
            return true;
        }
        else
        {
            Log.e("NDBLog", "Already Added");
            sqLiteDatabase.close();
            return true;
        }
    }

    /**
     * True if the master list holds any row with this token.
     */
    public boolean isScriptsAlreadyAvailable(String token_p)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

        Cursor selectQuery=sqLiteDatabase.query(TABLE_NEW_NSE_BSE_SCRIPTS_LIST, new String[]{this.NSE_BSE_SCRIPTS_LIST_ID,this.NSE_BSE_SCRIPTS_LIST_TOKEN},
                this.NSE_BSE_SCRIPTS_LIST_TOKEN + "=?", new String[]{token_p},null, null, this.NSE_BSE_SCRIPTS_LIST_ID);

        int count=selectQuery.getCount();
        if(count>0)
        {
            selectQuery.close();
            return true;
        }
        else
        {
            selectQuery.close();
            return false;
        }
    }

    /**
     * Deletes every selected NSE/BSE row with this token and returns true if at least one row was
     * removed.
     */
    public boolean deleteSelectedNSEBSEScript(String token)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();
        int i=sqLiteDatabase.delete(TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST,this.NSE_BSE_SCRIPTS_LIST_TOKEN+"=?",new String[]{token});

        sqLiteDatabase.close();
        if (i>0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Copies a script into the selected NSE/BSE list unless its token is already there, showing a
     * Toast in the duplicate case. POSITION starts at 1 and INSTRY_TYPE is not stored. Returns
     * true either way.
     */
    public boolean insertNSEBSEScriptSelected(String exchange,String token,String symbol,String lotSize,String multiplier,
                                              String seriesGroup,String optType,String strikePrice,String expiry)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

        if(!isSelectedScriptsAlreadyAvailable(token))
        {
            ContentValues contentValues=new ContentValues();
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE,exchange);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_SYMBOL,symbol);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_TOKEN,token);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_LOTSIZE,lotSize);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER,multiplier);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_SERIES_GROUP,seriesGroup);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE,optType);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,strikePrice);
            contentValues.put(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,expiry);

            sqLiteDatabase.insert(TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST,null,contentValues);

            sqLiteDatabase.close();
            return true;
        }
        else
        {
            Toast.makeText(context,"Script Already added.!", Toast.LENGTH_SHORT).show();

            sqLiteDatabase.close();
            return true;
        }

    }

    /**
     * True if the selected NSE/BSE list holds any row with this token; insertNSEBSEScriptSelected
     * uses this as its duplicate check.
     */
    public boolean isSelectedScriptsAlreadyAvailable(String token_p)
    {
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

        Cursor selectQuery=sqLiteDatabase.query(TABLE_SELECTED_NSE_BSE_SCRIPTS_LIST, new String[]{this.NSE_BSE_SCRIPTS_LIST_ID,this.NSE_BSE_SCRIPTS_LIST_TOKEN},
                this.NSE_BSE_SCRIPTS_LIST_TOKEN + "=?", new String[]{token_p},null, null, this.NSE_BSE_SCRIPTS_LIST_ID);

        int count=selectQuery.getCount();
        if(count>0)
        {
            selectQuery.close();
            return true;
        }
        else
        {
            selectQuery.close();
            return false;
        }
    }

    /**
     * The filter compares IS_SELECTED with "Yes" exactly, case included, unlike the
     * case-insensitive check in getAllNSEBSEScript. The exchange and the token take part in the
     * filter. Returns null when no row matches.
     */
    public SelectedNSEBSEScriptsModel getNSEBSEScriptToInsert(String exchange, String token)
    {
        // Each matching row replaces the model built from the previous one, so when several rows
        // match, the one with the highest ID is returned.
        SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();
        SelectedNSEBSEScriptsModel selectedNSEBSEScriptsModel = null;

        Cursor cursor = sqLiteDatabase.query(TABLE_NEW_NSE_BSE_SCRIPTS_LIST, new String[]
                        {this.NSE_BSE_SCRIPTS_LIST_ID,this.NSE_BSE_SCRIPTS_LIST_EXCHANGE,this.NSE_BSE_SCRIPTS_LIST_TOKEN,
                                this.NSE_BSE_SCRIPTS_LIST_SYMBOL,this.NSE_BSE_SCRIPTS_LIST_LOTSIZE,this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER,
                                this.NSE_BSE_SCRIPTS_LIST_SERIES_GROUP,this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE,this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE,
                                this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE,this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE,this.NSE_BSE_SCRIPTS_LIST_IS_SELECTED},
                this.NSE_BSE_SCRIPTS_LIST_EXCHANGE+ "=? AND "+this.NSE_BSE_SCRIPTS_LIST_TOKEN+ "=? AND "+this.NSE_BSE_SCRIPTS_LIST_IS_SELECTED+"=?",
                new String[]{exchange,token,"Yes"},
                null, null,NSE_BSE_SCRIPTS_LIST_ID);

        if(cursor!=null && cursor.getCount()>0)
        {
            if (cursor.moveToFirst()) {
                do {
                    selectedNSEBSEScriptsModel = new SelectedNSEBSEScriptsModel();
                    selectedNSEBSEScriptsModel.setId(cursor.getInt(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_ID)));
                    selectedNSEBSEScriptsModel.setExchange(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXCHANGE)));
                    selectedNSEBSEScriptsModel.setToken(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_TOKEN)));
                    selectedNSEBSEScriptsModel.setSymbol(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_SYMBOL)));
                    selectedNSEBSEScriptsModel.setLotSize(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_LOTSIZE)));
                    selectedNSEBSEScriptsModel.setMultiplier(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_MULTIPLIER)));
                    selectedNSEBSEScriptsModel.setSeriesGroup(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_SERIES_GROUP)));
                    selectedNSEBSEScriptsModel.setInstType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_INSTRY_TYPE)));
                    selectedNSEBSEScriptsModel.setOptType(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_OPT_TYPE)));
                    selectedNSEBSEScriptsModel.setStrikePrice(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_STRIKE_PRICE)));
                    selectedNSEBSEScriptsModel.setExpiryDate(cursor.getString(cursor.getColumnIndex(this.NSE_BSE_SCRIPTS_LIST_EXPIRY_DATE)));

                    // The flag is set to true directly, because the query already required
                    // IS_SELECTED to equal Yes.
                    selectedNSEBSEScriptsModel.setSelected(true);

                }while(cursor.moveToNext());
            }
        }

        cursor.close();
        sqLiteDatabase.close();

        return selectedNSEBSEScriptsModel;
    }



}
