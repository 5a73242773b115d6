/*
 * Reads and writes magazine records through DatabaseHelper, always on the table named
 * "TABLE_MAGAZINE", and turns cursor rows into ObjectMagazine instances. Every method opens its
 * own DatabaseHelper from the stored Context and closes it before returning, along with any cursor
 * it used. As a result, no connection is held between calls and the methods need no particular
 * call order. The two list methods read "sort_magazine" from the "SORTING" preferences to pick the
 * query order, and "view_magazine" from "VIEWS" to decide whether each row's cover blob is loaded.
 * The write methods pass their arguments to the helper and return its success flag or row count.
 */
package com.dortelor.mybookslibrary.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.dortelor.mybookslibrary.CardView.ObjectMagazine;
import com.dortelor.mybookslibrary.DatabaseHelper;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;

public class PerformActionsMagazine {

    /**
     * Used to open DatabaseHelper and to read shared preferences and string resources; it is the
     * only state the class keeps.
     */
    private Context context;

    public PerformActionsMagazine(Context context) {

        this.context = context;
    }

    /**
     * Builds the full magazine list in the saved sort order. It returns null, not an empty list,
     * when the table has no rows, so callers must check for null before using the result.
     */
    public ArrayList getAllList() {

        SharedPreferences mPrefs = context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        // A missing key defaults to 1, so "asc" is passed until another sort is saved. A value of
        // 0 calls the helper with no direction, and 2 passes "desc".
        int sort = mPrefs.getInt("sort_magazine", 1);

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = null;
        if (sort == 0)
            c = db.getAllBooks("TABLE_MAGAZINE");
        else if (sort == 1)
            c = db.getAllBooks("TABLE_MAGAZINE", "asc");
        else if (sort == 2)
            c = db.getAllBooks("TABLE_MAGAZINE", "desc");

        // moveToFirst is false for an empty result, which leads to the null return below. The
        // cursor and helper are closed on both paths.
        if (c.moveToFirst()) {

            ArrayList list = new ArrayList();

            do {
                ObjectMagazine book = new ObjectMagazine();

                SharedPreferences views = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                // With the default value 1, the cover blob in column 2 is not read, so list items
                // carry no image bytes. Any other value also copies the blob through setBytes.
                int view = views.getInt("view_magazine", 1);

                if (view == 1) {
                    // Column indexes follow the table layout: 0 ID, 1 title, 2 cover blob, 3
                    // volume, 4 issue, 5 ISSN, 6 date added, 7 price, 8 currency, 9 month, 10
                    // year, 13 format and 14 status. Columns 11, 12 and 15 to 20 are read only by
                    // getDetails.
                    book.setID(c.getString(0));
                    book.setMagazine(c.getString(1));
                    book.setVolume(c.getString(3));
                    book.setIssue(c.getString(4));
                    book.setISSN(c.getString(5));
                    book.setDateAdded(c.getString(6));
                    book.setPrice(c.getString(7));
                    book.setCurrency(c.getString(8));
                    book.setMonth(c.getString(9));
                    book.setYear(c.getString(10));
                    book.setFormat(c.getString(13));
                    book.setStatus(c.getString(14));
                } else {
                    book.setID(c.getString(0));
                    book.setMagazine(c.getString(1));
                    book.setBytes(c.getBlob(2));
                    book.setVolume(c.getString(3));
                    book.setIssue(c.getString(4));
                    book.setISSN(c.getString(5));
                    book.setDateAdded(c.getString(6));
                    book.setPrice(c.getString(7));
                    book.setCurrency(c.getString(8));
                    book.setMonth(c.getString(9));
                    book.setYear(c.getString(10));
                    book.setFormat(c.getString(13));
                    book.setStatus(c.getString(14));
                }

                list.add(book);

            } while (c.moveToNext());

            c.close();
            db.close();
            return list;
        }
        c.close();
        db.close();
        return null;
    }

    /**
     * Runs the same sorted query as getAllList and filters the rows in Java rather than in the
     * query. It returns null only when the table is empty; when rows exist but none match, it
     * returns an empty list.
     */
    public ArrayList doSearch(String searchText) {

        SharedPreferences mPrefs = context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        int sort = mPrefs.getInt("sort_magazine", 1);

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = null;
        if (sort == 0)
            c = db.getAllBooks("TABLE_MAGAZINE");
        else if (sort == 1)
            c = db.getAllBooks("TABLE_MAGAZINE", "asc");
        else if (sort == 2)
            c = db.getAllBooks("TABLE_MAGAZINE", "desc");

        if (c.moveToFirst()) {

            String title, volume, issue, issn, month, year, format, status, price, dateAdded;
            ArrayList list = new ArrayList();

            do {
                // A NULL column reads as null and is turned into "" below. Each column and the
                // search text are lower-cased in the comparisons so the search text can match
                // regardless of case.
                title = c.getString(1);
                volume = c.getString(3);
                issue = c.getString(4);
                issn = c.getString(5);
                month = c.getString(9);
                year = c.getString(10);
                format = c.getString(13);
                status = c.getString(14);
                price = c.getString(7);
                dateAdded = c.getString(6);

                // Replacing null here lets toLowerCase be called on every field in the match test
                // below without throwing a NullPointerException.
                if (title == null || title.equals(""))
                    title = "";
                if (volume == null || volume.equals(""))
                    volume = "";
                if (issue == null || issue.equals(""))
                    issue = "";
                if (issn == null || issn.equals(""))
                    issn = "";
                if (month == null || month.equals(""))
                    month = "";
                if (year == null || year.equals(""))
                    year = "";
                if (format == null || format.equals(""))
                    format = "";
                if (status == null || status.equals(""))
                    status = "";
                if (price == null || price.equals(""))
                    price = "";
                if (dateAdded == null || dateAdded.equals(""))
                    dateAdded = "";

                ObjectMagazine book = new ObjectMagazine();
				
				// A row is kept if the search text appears as a substring of any of ten fields: title,
				// volume, issue, ISSN, month, year, format, status, price or date added. For
				// example, the search text "2019" matches a row whose year column is "2019".
				if (title.toLowerCase().contains(searchText.toLowerCase()) || volume.toLowerCase().contains(searchText.toLowerCase())
					|| issue.toLowerCase().contains(searchText.toLowerCase()) || issn.toLowerCase().contains(searchText.toLowerCase())
					|| month.toLowerCase().contains(searchText.toLowerCase()) || year.toLowerCase().contains(searchText.toLowerCase())
					|| format.toLowerCase().contains(searchText.toLowerCase()) || status.toLowerCase().contains(searchText.toLowerCase())
					|| price.toLowerCase().contains(searchText.toLowerCase()) || dateAdded.toLowerCase().contains(searchText.toLowerCase())) {

						// The view preference is read again for each matching row. With the
						// default value 1, matched items leave out the cover bytes, just as in
						// getAllList.
						SharedPreferences views = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
						int view = views.getInt("view_magazine", 1);

						if (view == 1) {

							book.setID(c.getString(0));
							book.setMagazine(c.getString(1));
							book.setVolume(c.getString(3));
							book.setIssue(c.getString(4));
							book.setISSN(c.getString(5));
							book.setDateAdded(c.getString(6));
							book.setPrice(c.getString(7));
							book.setCurrency(c.getString(8));
							book.setMonth(c.getString(9));
							book.setYear(c.getString(10));
							book.setFormat(c.getString(13));
							book.setStatus(c.getString(14));
							
						} else {
							book.setID(c.getString(0));
							book.setMagazine(c.getString(1));
							book.setBytes(c.getBlob(2));
							book.setVolume(c.getString(3));
							book.setIssue(c.getString(4));
							book.setISSN(c.getString(5));
							book.setDateAdded(c.getString(6));
							book.setPrice(c.getString(7));
							book.setCurrency(c.getString(8));
							book.setMonth(c.getString(9));
							book.setYear(c.getString(10));
							book.setFormat(c.getString(13));
							book.setStatus(c.getString(14));
						}
						// Only rows that passed the text test are added, and they are visited in
						// cursor order, so the matches keep the database sort order.
						list.add(book);
				}

			} while(c.moveToNext());

            c.close();
            db.close();
            return list;
        }
        c.close();
        db.close();
        return null;
    }

    /**
     * Reports whether any row returned by checkBook has a title in column 1 equal to the argument,
     * ignoring case. For example, "Weekly News" finds a stored "WEEKLY NEWS". The whole cursor is
     * scanned even after a match, and false is returned when the cursor is empty.
     */
    public boolean checkMagazine(String magazine) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.checkBook(magazine, "TABLE_MAGAZINE");
        boolean isPresent = false;

        if (c.moveToFirst()) {

            do {

                if (magazine.equalsIgnoreCase(c.getString(1))) {

                    isPresent = true;
                }

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return isPresent;
    }

    /**
     * The value at the given column of the first matching row is returned as a string. The result
     * is null when no row has this ID.
     */
    public String getMagazineWithID(String ID, int column) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getMagazineWithID(ID, "TABLE_MAGAZINE");
        String value = null;

        if (c.moveToFirst()) {

            // The column index goes straight to the cursor, so it must be within the columns
            // returned by the helper's query.
            value = c.getString(column);
        }
        c.close();
        db.close();
        return value;
    }

    /**
     * This reads the blob in the given column of the first row with this ID, normally column 2, which
     * holds the cover bytes. The result is null when no row is found.
     */
    public byte[] getImageWithID(String ID, int column) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getMagazineWithID(ID, "TABLE_MAGAZINE");
        byte[] thumbnail = null;

        if (c.moveToFirst()) {

            thumbnail = c.getBlob(column);
        }
        c.close();
        db.close();
        return thumbnail;
    }

    /**
     * Loads every stored field of one magazine for its detail view. When no row matches the ID, it
     * returns an ObjectMagazine with no fields set instead of null.
     */
    public ObjectMagazine getDetails(String ID) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getDetailsOfMagazine(ID, "TABLE_MAGAZINE");
        ObjectMagazine magazine = new ObjectMagazine();

        if (c.moveToFirst()) {

            magazine.setMagazine(c.getString(1));
            magazine.setBytes(c.getBlob(2));
            magazine.setVolume(c.getString(3));
            magazine.setIssue(c.getString(4));
            magazine.setISSN(c.getString(5));
            magazine.setDateAdded(c.getString(6));
            magazine.setPrice(c.getString(7));
            magazine.setCurrency(c.getString(8));
            magazine.setMonth(c.getString(9));
            magazine.setYear(c.getString(10));
            magazine.setCountry(c.getString(11));
            magazine.setLanguage(c.getString(12));
            magazine.setFormat(c.getString(13));
            magazine.setStatus(c.getString(14));
            magazine.setLendBorrow(c.getString(15));
            magazine.setName(c.getString(16));
            magazine.setOnDate(c.getString(17));
            magazine.setDueDate(c.getString(18));
            magazine.setDate(c.getString(19));
            magazine.setTime(c.getString(20));
            // The list label comes from the app's string resources rather than the database, so it
            // is the same for every magazine. It is set only when a row was found.
            magazine.setList(context.getResources().getString(R.string.Magazine_List));
        }
        c.close();
        db.close();
        return magazine;
    }

    /**
     * Hands every field and the table name to the helper and returns its boolean unchanged; the
     * Bitmap is passed on as given.
     */
    public boolean addMagazine(String magazine, Bitmap bitmap, String volume, String issue, String issn, String dateAdded, String price, String currency,
                            String month, String year, String country, String language, String format, String status, String lendBorrow, String name, String onDate, String dueDate, String date, String time) {

        DatabaseHelper db = new DatabaseHelper(context);
        boolean done = db.addMagazine(magazine, bitmap, volume, issue, issn, dateAdded, price, currency, month, year, country, language, format, status, lendBorrow, name, onDate, dueDate, date, time, "TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * Returns the row count the helper reports for renaming the record with this ID.
     */
    public int renameMagazine(String ID, String newMagazine) {

        DatabaseHelper db = new DatabaseHelper(context);
        int noOfRows = db.renameBook(ID, newMagazine, "TABLE_MAGAZINE");
        db.close();
        return noOfRows;
    }

    /**
     * Follows the same pattern as addMagazine but is keyed by magazineID, and it returns the
     * helper's row count instead of a flag.
     */
    public int updateMagazine(String magazineID, String magazine, Bitmap bitmap, String volume, String issue, String issn, String dateAdded, String price, String currency,
                           String month, String year, String country, String language, String format, String status, String lendBorrow, String name, String onDate, String dueDate, String date, String time) {

        DatabaseHelper db = new DatabaseHelper(context);
        int noOfRows = db.updateMagazine(magazineID, magazine, bitmap, volume, issue, issn, dateAdded, price, currency, month, year, country, language, format,status, lendBorrow, name, onDate, dueDate,date,time, "TABLE_MAGAZINE");
        db.close();
        return noOfRows;
    }

    /**
     * The helper's int count is autoboxed into the Integer return value.
     */
    public Integer deleteID(String magazine_id) {

        DatabaseHelper db = new DatabaseHelper(context);
        int noOfRows = db.deleteID(magazine_id, "TABLE_MAGAZINE");
        db.close();
        return noOfRows;
    }

    /**
     * Clears the whole magazine table in one helper call and returns the count the helper reports.
     */
    public Integer deleteAllMagazines() {
        DatabaseHelper db = new DatabaseHelper(context);
        int noOfRows = db.deleteAllBooks("TABLE_MAGAZINE");
        db.close();
        return noOfRows;
    }

    /**
     * Returns the helper's Long count unchanged, after the helper is closed.
     */
    public Long countAllMagazines() {

        DatabaseHelper db = new DatabaseHelper(context);
        Long count = db.countAllBooks("TABLE_MAGAZINE");
        db.close();
        return count;
    }
}
