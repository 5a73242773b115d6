package com.dortelor.mybookslibrary.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.dortelor.mybookslibrary.CardView.ObjectMagazine;
import com.dortelor.mybookslibrary.DatabaseHelper;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;

/**
 * These methods run magazine table operations through DatabaseHelper. Each call opens its own
 * helper and closes it, along with any cursor, before returning.
 */
public class PerformActionsMagazine {

    private Context context;

    public PerformActionsMagazine(Context c) {

        context = c;
    }

    public ArrayList getAllList() {

        // The "sort_magazine" preference picks the query: 0 uses the helper's default order, 1
        // (the default when unset) ascending, and 2 descending.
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

        // This returns null rather than an empty list when the table has no rows, so callers must
        // check for null.
        if (c.moveToFirst()) {

            ArrayList list = new ArrayList();

            do {
                ObjectMagazine book = new ObjectMagazine();

                // The view preference is read again for every row, so each row uses whatever value
                // is stored at the moment it is read.
                SharedPreferences mPrefs1 = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                int views = mPrefs1.getInt("view_magazine", 1);

                // When the "view_magazine" preference is 1, the cover blob in column 2 is not
                // read, so list entries carry no image bytes. Any other value loads the blob as
                // well.
                if (views == 1) {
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
                    // Columns 11 and 12, country and language, are skipped in list entries. They
                    // are loaded only by getDetails.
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

    public ArrayList doSearch(String key) {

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

        // When no rows exist this returns null. When rows exist but none match, it returns an
        // empty list, so callers can tell the two cases apart.
        if (c.moveToFirst()) {

            String book1, book2, book3, book4, book5, book6, book7, book8, book9, book10;
            ArrayList list = new ArrayList();

            do {
                // A NULL column reads as null and is turned into "" below. Each column and the key
                // are lower-cased in the comparisons so the key can match regardless of case.
                book1 = c.getString(1);
                book2 = c.getString(3);
                book3 = c.getString(4);
                book4 = c.getString(5);
                book5 = c.getString(9);
                book6 = c.getString(10);
                book7 = c.getString(13);
                book8 = c.getString(14);
                book9 = c.getString(7);
                book10 = c.getString(6);

                if (book1 == null || book1.equals(""))
                    book1 = "";
                if (book2 == null || book2.equals(""))
                    book2 = "";
                if (book3 == null || book3.equals(""))
                    book3 = "";
                if (book4 == null || book4.equals(""))
                    book4 = "";
                if (book5 == null || book5.equals(""))
                    book5 = "";
                if (book6 == null || book6.equals(""))
                    book6 = "";
                if (book7 == null || book7.equals(""))
                    book7 = "";
                if (book8 == null || book8.equals(""))
                    book8 = "";
                if (book9 == null || book9.equals(""))
                    book9 = "";
                if (book10 == null || book10.equals(""))
                    book10 = "";

                ObjectMagazine book = new ObjectMagazine();
				
				// A row is kept if the key appears as a substring of any of ten fields: title,
				// volume, issue, ISSN, month, year, format, status, price or date added. For
				// example, the key "2019" matches a row whose year column is "2019".
				if (book1.toLowerCase().contains(key.toLowerCase()) || book2.toLowerCase().contains(key.toLowerCase())
					|| book3.toLowerCase().contains(key.toLowerCase()) || book4.toLowerCase().contains(key.toLowerCase())
					|| book5.toLowerCase().contains(key.toLowerCase()) || book6.toLowerCase().contains(key.toLowerCase())
					|| book7.toLowerCase().contains(key.toLowerCase()) || book8.toLowerCase().contains(key.toLowerCase())
					|| book9.toLowerCase().contains(key.toLowerCase()) || book10.toLowerCase().contains(key.toLowerCase())) {

						SharedPreferences mPrefs1 = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
						int views = mPrefs1.getInt("view_magazine", 1);

						if (views == 1) {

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

    public boolean checkMagazine(String magazine) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.checkBook(magazine, "TABLE_MAGAZINE");
        boolean flag = false;

        if (c.moveToFirst()) {

            do {

                // Only a case-insensitive exact match on column 1 sets the flag. Rows returned by
                // checkBook that differ in more than letter case do not count.
                if (magazine.equalsIgnoreCase(c.getString(1))) {

                    flag = true;
                }

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return flag;
    }

    /**
     * The value at column index posi of the first matching row is returned as a string. The result
     * is null when no row has this ID.
     */
    public String getMagazineWithID(String ID, int posi) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getMagazineWithID(ID, "TABLE_MAGAZINE");
        String data = null;

        if (c.moveToFirst()) {

            data = c.getString(posi);
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * This reads the blob at column posi of the first row with this ID, normally column 2, which
     * holds the cover bytes. The result is null when no row is found.
     */
    public byte[] getImageWithID(String ID, int posi) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getMagazineWithID(ID, "TABLE_MAGAZINE");
        byte[] data = null;

        if (c.moveToFirst()) {

            data = c.getBlob(posi);
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * If no row matches, an empty ObjectMagazine is returned instead of null. Unlike the list
     * queries, this reads every column from 1 to 20, including the lend/borrow fields, and tags
     * the object with the magazine list name.
     */
    public ObjectMagazine getDetails(String book) {

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getDetailsOfMagazine(book, "TABLE_MAGAZINE");
        ObjectMagazine list = new ObjectMagazine();

        if (c.moveToFirst()) {

            // The ID column 0 is not copied here, so the returned object has no ID set.
            list.setMagazine(c.getString(1));
            list.setBytes(c.getBlob(2));
            list.setVolume(c.getString(3));
            list.setIssue(c.getString(4));
            list.setISSN(c.getString(5));
            list.setDateAdded(c.getString(6));
            list.setPrice(c.getString(7));
            list.setCurrency(c.getString(8));
            list.setMonth(c.getString(9));
            list.setYear(c.getString(10));
            list.setCountry(c.getString(11));
            list.setLanguage(c.getString(12));
            list.setFormat(c.getString(13));
            list.setStatus(c.getString(14));
            list.setLendBorrow(c.getString(15));
            list.setName(c.getString(16));
            list.setOnDate(c.getString(17));
            list.setDueDate(c.getString(18));
            list.setDate(c.getString(19));
            list.setTime(c.getString(20));
            list.setList(context.getResources().getString(R.string.Magazine_List));
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Every argument is passed through unchanged, along with the magazine table name. The helper's
     * success flag is returned after the connection is closed.
     */
    public boolean addMagazine(String magazine, Bitmap bitmap, String volume, String issue, String issn, String date, String price, String currency,
                            String month, String year, String country, String language, String format, String status, String lend, String name, String on, String due, String date1, String time) {

        DatabaseHelper db = new DatabaseHelper(context);
        boolean done = db.addMagazine(magazine, bitmap, volume, issue, issn, date, price, currency, month, year, country, language, format, status, lend, name, on, due, date1, time, "TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * This returns the count reported by the helper's renameBook for the magazine table.
     */
    public int renameMagazine(String magazine, String newMagazine) {

        DatabaseHelper db = new DatabaseHelper(context);
        int done = db.renameBook(magazine, newMagazine, "TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * The row with magazineID is replaced with the given values. The returned int comes from the
     * helper's update.
     */
    public int updateMagazine(String magazineID, String magazine, Bitmap bitmap, String volume, String issue, String issn, String date, String price, String currency,
                           String month, String year, String country, String language, String format, String status, String lend, String name, String on, String due, String date1, String time) {

        DatabaseHelper db = new DatabaseHelper(context);
        int done = db.updateMagazine(magazineID, magazine, bitmap, volume, issue, issn, date, price, currency, month, year, country, language, format,status, lend, name, on, due,date1,time, "TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * This returns the helper's deletion count for this ID, boxed as an Integer.
     */
    public Integer deleteID(String magazine_id) {

        DatabaseHelper db = new DatabaseHelper(context);
        int done = db.deleteID(magazine_id, "TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * Every row in the magazine table is removed, and the helper's count is returned.
     */
    public Integer deleteAllMagazines() {
        DatabaseHelper db = new DatabaseHelper(context);
        int done = db.deleteAllBooks("TABLE_MAGAZINE");
        db.close();
        return done;
    }

    /**
     * This returns the helper's row count for the magazine table.
     */
    public Long countAllMagazines() {

        DatabaseHelper db = new DatabaseHelper(context);
        Long done = db.countAllBooks("TABLE_MAGAZINE");
        db.close();
        return done;
    }
}
