/*
 * Builds the schema once in onCreate, then serves every table through a small set of methods that
 * take the table name as a parameter. Reads are raw queries that return Cursors. Writes build
 * ContentValues through bookValues or magazineValues, which also turn a cover Bitmap into PNG
 * bytes, and return the insert's success or the number of rows affected. Several methods are
 * aliases of the ID or title lookup, so book and magazine callers can each use their own names.
 * Each method gets its connection from getReadableDatabase or getWritableDatabase, and the helper
 * caches that connection until it is closed.
 */
package com.dortelor.mybookslibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The app database: six book tables with one column layout and a magazine table. The column
 * names and their order are the ones DatabaseImportExport checks on import, and every reader
 * (PerformActions, PerformActionsMagazine, the search and "my database" screens) reads the
 * columns by position, so the order here must not change. Each query returns a cursor that the
 * caller closes before closing this helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the SQLite database; with any other name the helper would open a new, empty
     * database.
     */
    public static final String DATABASE_NAME = "freebookslibrary.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number rises above the version stored in the
     * file; as written, that changes no table.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Each table's name equals its constant's name and is used directly in SQL, so renaming one
     * would point at a table that an existing file does not have.
     */
    public static final String TABLE_LIBRARY = "TABLE_LIBRARY";
    public static final String TABLE_READ = "TABLE_READ";
    public static final String TABLE_UNREAD = "TABLE_UNREAD";
    public static final String TABLE_WISH = "TABLE_WISH";
    public static final String TABLE_LEND = "TABLE_LEND";
    public static final String TABLE_BORROWED = "TABLE_BORROWED";
    public static final String TABLE_MAGAZINE = "TABLE_MAGAZINE";

    public static final String COL_ID = "ID";
    public static final String COL_TITLE = "TITLE";
    public static final String COL_AUTHORS = "AUTHORS";
    public static final String COL_IMAGE = "IMAGE";
    public static final String COL_LANGUAGE = "LANGUAGE";
    public static final String COL_ISBN = "ISBN";
    public static final String COL_PRICE = "PRICE";
    public static final String COL_CURRENCY = "CURRENCY";
    public static final String COL_PAGES = "PAGES";
    public static final String COL_DATE_ADDED = "DATE_ADDED";
    public static final String COL_FORMAT = "FORMAT";
    public static final String COL_STATUS = "STATUS";
    public static final String COL_CATEGORY = "CATEGORY";
    public static final String COL_GENRE = "GENRE";
    public static final String COL_PUBLISHER = "PUBLISHER";
    public static final String COL_PUBLISHED_DATE = "PUBLISHED_DATE";
    public static final String COL_SERIES = "SERIES";
    public static final String COL_VOLUME = "VOLUME";
    public static final String COL_EDITION = "EDITION";
    public static final String COL_GOOGLE_ID = "GOOGLE_ID";
    public static final String COL_NLB = "NLB";   // lent to / borrowed from label
    public static final String COL_NAME = "NAME";
    public static final String COL_ON_DATE = "ON_DATE";
    public static final String COL_DUE_DATE = "DUE_DATE";
    public static final String COL_DATE = "DATE";
    public static final String COL_TIME = "TIME";
    public static final String COL_ISSUE = "ISSUE";
    public static final String COL_ISSN = "ISSN";
    public static final String COL_MONTH = "MONTH";
    public static final String COL_YEAR = "YEAR";
    public static final String COL_COUNTRY = "COUNTRY";

    /**
     * The six tables created with the book layout; the magazine table is built on its own.
     */
    private static final String[] BOOK_TABLES = {TABLE_LIBRARY, TABLE_READ, TABLE_UNREAD, TABLE_WISH, TABLE_LEND, TABLE_BORROWED};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so changes here never reach an existing
     * file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < BOOK_TABLES.length; i++) {
            // Column position matters because readers fetch columns by index: in a book row ID is
            // column 0 and IMAGE is column 3.
            db.execSQL("CREATE TABLE " + BOOK_TABLES[i] + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_TITLE + " TEXT, "
                    + COL_AUTHORS + " TEXT, "
                    + COL_IMAGE + " BLOB, "
                    + COL_LANGUAGE + " TEXT, "
                    + COL_ISBN + " TEXT, "
                    + COL_PRICE + " TEXT, "
                    + COL_CURRENCY + " TEXT, "
                    + COL_PAGES + " TEXT, "
                    + COL_DATE_ADDED + " TEXT, "
                    + COL_FORMAT + " TEXT, "
                    + COL_STATUS + " TEXT, "
                    + COL_CATEGORY + " TEXT, "
                    + COL_GENRE + " TEXT, "
                    + COL_PUBLISHER + " TEXT, "
                    + COL_PUBLISHED_DATE + " TEXT, "
                    + COL_SERIES + " TEXT, "
                    + COL_VOLUME + " TEXT, "
                    + COL_EDITION + " TEXT, "
                    + COL_GOOGLE_ID + " TEXT, "
                    + COL_NLB + " TEXT, "
                    + COL_NAME + " TEXT, "
                    + COL_ON_DATE + " TEXT, "
                    + COL_DUE_DATE + " TEXT, "
                    + COL_DATE + " TEXT, "
                    + COL_TIME + " TEXT)");
        }

        // Uses the same column names but a shorter layout without AUTHORS, so indexes differ from
        // book rows: IMAGE is column 2 here, against 3 in a book table.
        db.execSQL("CREATE TABLE " + TABLE_MAGAZINE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TITLE + " TEXT, "
                + COL_IMAGE + " BLOB, "
                + COL_VOLUME + " TEXT, "
                + COL_ISSUE + " TEXT, "
                + COL_ISSN + " TEXT, "
                + COL_DATE_ADDED + " TEXT, "
                + COL_PRICE + " TEXT, "
                + COL_CURRENCY + " TEXT, "
                + COL_MONTH + " TEXT, "
                + COL_YEAR + " TEXT, "
                + COL_COUNTRY + " TEXT, "
                + COL_LANGUAGE + " TEXT, "
                + COL_FORMAT + " TEXT, "
                + COL_STATUS + " TEXT, "
                + COL_NLB + " TEXT, "
                + COL_NAME + " TEXT, "
                + COL_ON_DATE + " TEXT, "
                + COL_DUE_DATE + " TEXT, "
                + COL_DATE + " TEXT, "
                + COL_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema, so there is nothing to upgrade.
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // All rows of a table in the order they were added.

    public Cursor getAllBooks(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // AUTOINCREMENT IDs only grow, so ordering by ID lists rows in insertion order. The table
        // name is joined into the SQL text because SQLite cannot bind a table name as a parameter,
        // so callers pass one of the constants above.
        return db.rawQuery("select * from " + table + " order by " + COL_ID, null);
    }

    // All rows of a table by title, ignoring case; "desc" gives Z to A, anything else A to Z.

    public Cursor getAllBooks(String table, String order) {
        SQLiteDatabase db = this.getReadableDatabase();
        // "DESC" and "desc" give desc, while null, "asc" or any other text gives asc, so only
        // these two keywords ever reach the SQL.
        String direction = "desc".equalsIgnoreCase(order) ? "desc" : "asc";
        // NOCASE folds only ASCII letters, so "apple" and "Apple" sort together, but accented
        // capitals are not folded.
        return db.rawQuery("select * from " + table + " order by " + COL_TITLE + " collate nocase " + direction, null);
    }

    // Rows whose title contains the given one; callers decide on an exact match themselves.

    public Cursor checkBook(String book, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The title is bound with % on both sides: "Dune" matches both "Dune" and "Children of
        // Dune". SQLite's LIKE ignores ASCII case, and a % or _ inside the given title also acts
        // as a wildcard.
        return db.rawQuery("select * from " + table + " where " + COL_TITLE + " like ?", new String[]{"%" + book + "%"});
    }

    // Rows with exactly this title.

    public Cursor getBook(String book, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Compares with = under the default BINARY collation, so letter case must match exactly.
        return db.rawQuery("select * from " + table + " where " + COL_TITLE + " = ?", new String[]{book});
    }

    public Cursor getMagazine(String magazine, String table) {
        // The magazine table also names its title column TITLE, so the book lookup serves it
        // unchanged.
        return getBook(magazine, table);
    }

    // The row with this ID (empty cursor when there is none).

    public Cursor getBookWithID(String ID, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The ID is bound as text, and the ID column's INTEGER affinity converts "5" before the
        // comparison, so it matches row 5.
        return db.rawQuery("select * from " + table + " where " + COL_ID + " = ?", new String[]{ID});
    }

    /**
     * Alias of getBookWithID; it works for any table because every table has the ID column.
     */
    public Cursor getDetails(String ID, String table) {
        return getBookWithID(ID, table);
    }

    /**
     * Also an alias of getBookWithID, since magazine rows use the same ID column.
     */
    public Cursor getMagazineWithID(String ID, String table) {
        return getBookWithID(ID, table);
    }

    public Cursor getDetailsOfMagazine(String ID, String table) {
        return getBookWithID(ID, table);
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Adds a book row; returns false when the insert fails.

    public boolean addBook(String Book, String Author, Bitmap Image, String Language, String ISBN, String Price, String Currency, String Pages, String DateAdded,
                           String Format, String Status, String Category, String Genre, String Publisher, String Year, String Series, String Volume, String Edition,
                           String Volume_ID, String Lend_or_Borrow, String Name_to, String OnDate, String DueDate, String Date, String Time, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = bookValues(Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher,
                Year, Series, Volume, Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time);
        // insert returns the new row ID, or -1 on error, which becomes false here.
        return db.insert(table, null, values) != -1;
    }

    // Replaces every column of the book row with this ID; returns the number of rows changed.

    public int updateBook(String ID, String Book, String Author, Bitmap Image, String Language, String ISBN, String Price, String Currency, String Pages, String DateAdded,
                          String Format, String Status, String Category, String Genre, String Publisher, String Year, String Series, String Volume, String Edition,
                          String Volume_ID, String Lend_or_Borrow, String Name_to, String OnDate, String DueDate, String Date, String Time, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = bookValues(Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher,
                Year, Series, Volume, Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time);
        // Every column is rewritten, image included, so a null Image stores NULL and drops the
        // current cover; callers pass the full row they want to keep. Returns 0 when no row has
        // this ID.
        return db.update(table, values, COL_ID + " = ?", new String[]{ID});
    }

    public boolean addMagazine(String Magazine, Bitmap Image, String Volume, String Issue, String ISSN, String DateAdded, String Price, String Currency,
                               String Month, String Year, String Country, String Language, String Format, String Status, String Lend_or_Borrow,
                               String Name_to, String OnDate, String DueDate, String Date, String Time, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = magazineValues(Magazine, Image, Volume, Issue, ISSN, DateAdded, Price, Currency, Month, Year, Country, Language, Format,
                Status, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time);
        // Same contract as addBook, with the magazine layout.
        return db.insert(table, null, values) != -1;
    }

    public int updateMagazine(String ID, String Magazine, Bitmap Image, String Volume, String Issue, String ISSN, String DateAdded, String Price, String Currency,
                              String Month, String Year, String Country, String Language, String Format, String Status, String Lend_or_Borrow,
                              String Name_to, String OnDate, String DueDate, String Date, String Time, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = magazineValues(Magazine, Image, Volume, Issue, ISSN, DateAdded, Price, Currency, Month, Year, Country, Language, Format,
                Status, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time);
        // As in updateBook, every magazine column is replaced and a null Image clears the cover.
        return db.update(table, values, COL_ID + " = ?", new String[]{ID});
    }

    // Sets a new title on the row with this ID; returns the number of rows changed.

    public int renameBook(String ID, String newTitle, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only TITLE is set, so the image and all other columns keep their values.
        values.put(COL_TITLE, newTitle);
        return db.update(table, values, COL_ID + " = ?", new String[]{ID});
    }

    // Deletes the row with this ID; returns the number of rows deleted (0 when none has it).

    public int deleteID(String ID, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(table, COL_ID + " = ?", new String[]{ID});
    }

    // Deletes every row of the table; returns the number of rows deleted.

    public int deleteAllBooks(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause "1" matches every row and makes delete report how many rows it removed;
        // AUTOINCREMENT still does not reuse the removed IDs.
        return db.delete(table, "1", null);
    }

    public long countAllBooks(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries runs a count query and closes its own cursor, so nothing is left for the
        // caller to close.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    private ContentValues bookValues(String Book, String Author, Bitmap Image, String Language, String ISBN, String Price, String Currency, String Pages,
                                     String DateAdded, String Format, String Status, String Category, String Genre, String Publisher, String Year,
                                     String Series, String Volume, String Edition, String Volume_ID, String Lend_or_Borrow, String Name_to,
                                     String OnDate, String DueDate, String Date, String Time) {
        // Keys are column names, so the order of the puts does not matter; only the schema's
        // column order matters to readers.
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, Book);
        values.put(COL_AUTHORS, Author);
        values.put(COL_IMAGE, getBytes(Image));
        values.put(COL_LANGUAGE, Language);
        values.put(COL_ISBN, ISBN);
        values.put(COL_PRICE, Price);
        values.put(COL_CURRENCY, Currency);
        values.put(COL_PAGES, Pages);
        values.put(COL_DATE_ADDED, DateAdded);
        values.put(COL_FORMAT, Format);
        values.put(COL_STATUS, Status);
        values.put(COL_CATEGORY, Category);
        values.put(COL_GENRE, Genre);
        values.put(COL_PUBLISHER, Publisher);
        // The parameter named Year fills PUBLISHED_DATE.
        values.put(COL_PUBLISHED_DATE, Year);
        values.put(COL_SERIES, Series);
        values.put(COL_VOLUME, Volume);
        values.put(COL_EDITION, Edition);
        // Volume_ID fills GOOGLE_ID.
        values.put(COL_GOOGLE_ID, Volume_ID);
        values.put(COL_NLB, Lend_or_Borrow);
        values.put(COL_NAME, Name_to);
        values.put(COL_ON_DATE, OnDate);
        values.put(COL_DUE_DATE, DueDate);
        values.put(COL_DATE, Date);
        values.put(COL_TIME, Time);
        return values;
    }

    private ContentValues magazineValues(String Magazine, Bitmap Image, String Volume, String Issue, String ISSN, String DateAdded, String Price,
                                         String Currency, String Month, String Year, String Country, String Language, String Format, String Status,
                                         String Lend_or_Borrow, String Name_to, String OnDate, String DueDate, String Date, String Time) {
        // Same pattern for the magazine layout; here the Year parameter fills the YEAR column.
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, Magazine);
        values.put(COL_IMAGE, getBytes(Image));
        values.put(COL_VOLUME, Volume);
        values.put(COL_ISSUE, Issue);
        values.put(COL_ISSN, ISSN);
        values.put(COL_DATE_ADDED, DateAdded);
        values.put(COL_PRICE, Price);
        values.put(COL_CURRENCY, Currency);
        values.put(COL_MONTH, Month);
        values.put(COL_YEAR, Year);
        values.put(COL_COUNTRY, Country);
        values.put(COL_LANGUAGE, Language);
        values.put(COL_FORMAT, Format);
        values.put(COL_STATUS, Status);
        values.put(COL_NLB, Lend_or_Borrow);
        values.put(COL_NAME, Name_to);
        values.put(COL_ON_DATE, OnDate);
        values.put(COL_DUE_DATE, DueDate);
        values.put(COL_DATE, Date);
        values.put(COL_TIME, Time);
        return values;
    }

    // The image is stored as PNG bytes; no image gives null, which is stored as NULL.

    private static byte[] getBytes(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the stored cover keeps every
        // pixel; its size depends on the bitmap's dimensions and content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
