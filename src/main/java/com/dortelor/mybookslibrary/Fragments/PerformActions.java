/*
 * Maps a list number from 0 to 6 onto a database table and a display name, and wraps the
 * DatabaseHelper calls that read, search, add, copy, move, update, delete and count books in those
 * tables. Every method resolves the table through getTableName, opens its own DatabaseHelper,
 * works through a Cursor, and closes the cursor and helper before it returns, so no database
 * handle outlives a call. The list readers use the "SORTING" preferences to pick the row order and
 * the "VIEWS" preferences to decide whether to load the cover blob. They build ObjectBook
 * instances from fixed cursor positions, from 0 for the ID through 25 for the time. Copy and move
 * read a full row and insert it again through the full addBook, and move deletes the source row
 * only after that insert succeeds.
 */
package com.dortelor.mybookslibrary.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.DatabaseHelper;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;

/**
 * The only state is the context, so one instance can serve any number of calls; each call builds
 * and closes its own DatabaseHelper and reads preferences fresh, so a changed sort or view setting
 * takes effect on the next call.
 */
public class PerformActions {

    /**
     * Used for both preference files, for string resources in getListName and copy or move, and as
     * the argument for every DatabaseHelper created here.
     */
    private Context context;

    public PerformActions(Context context)
    {
        this.context =context;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // This method is used to list all the books in the table specified using the listSelect value.

    public ArrayList getAllList(Integer listSelect)
    {
        // Each list keeps its own sort key in "SORTING", and a key that was never stored reads as
        // 1, which selects the "asc" query below.
        SharedPreferences mySettingsSort = this.context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);

        int sort = -1;

        if (listSelect == 0)
            sort = mySettingsSort.getInt("sort_library", 1);

        else if (listSelect == 1)
            sort = mySettingsSort.getInt("sort_read", 1);

        else if (listSelect == 2)
            sort = mySettingsSort.getInt("sort_unread", 1);

        else if (listSelect == 3)
            sort = mySettingsSort.getInt("sort_wish", 1);

        else if (listSelect == 4)
            sort = mySettingsSort.getInt("sort_lend", 1);

        else if (listSelect == 5)
            sort = mySettingsSort.getInt("sort_borrowed", 1);

        else if (listSelect == 6)
            sort = mySettingsSort.getInt("sort_magazine", 1);

        // This helper is closed on both exits below, after the cursor it produced has been closed.
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        Cursor res = null;

        // The stored value picks the query: 0 uses the one-argument getAllBooks, 1 passes "asc"
        // and 2 passes "desc". For example, if sort_wish holds 2 and listSelect is 3, the call is
        // getAllBooks("TABLE_WISH", "desc").
        if (sort == 0)
            res = myDB.getAllBooks(tName);
        else if (sort == 1)
            res = myDB.getAllBooks(tName, "asc");
        else if (sort == 2)
            res = myDB.getAllBooks(tName, "desc");

        // res stays null when the stored sort value is not 0, 1 or 2, and also when listSelect is
        // outside 0 to 6, because sort then stays -1. Either case throws here.
        if (res.moveToFirst()) {

            ArrayList<ObjectBook> objectList = new ArrayList<>();

            do {

                ObjectBook myObjectBook = new ObjectBook();

                // The cursor positions used throughout are 0 ID, 1 book, 2 authors, 3 image blob,
                // 4 language, 5 ISBN, 6 price, 7 currency, 8 pages, 9 date added, 10 format, 11
                // status, 15 year and 19 volume ID. The two branches differ only in column 3: a
                // view value of 1, which is also the default, skips the blob, and any other value
                // loads it.
                if (listSelect == 0)
                {
                    SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                    int v = SP.getInt("view_library", 1);

                    if (v == 1)
                    {
                        myObjectBook.setID(res.getString(0));
                        myObjectBook.setBook(res.getString(1));
                        myObjectBook.setAuthors(res.getString(2));
                        myObjectBook.setLanguage(res.getString(4));
                        myObjectBook.setISBN(res.getString(5));
                        myObjectBook.setPrice(res.getString(6));
                        myObjectBook.setCurrency(res.getString(7));
                        myObjectBook.setPages(res.getString(8));
                        myObjectBook.setDateAdded(res.getString(9));
                        myObjectBook.setFormat(res.getString(10));
                        myObjectBook.setStatus(res.getString(11));
                        myObjectBook.setPublishedDate(res.getString(15)); // Year
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                    }

                    else
                    {
                        myObjectBook.setID(res.getString(0));
                        myObjectBook.setBook(res.getString(1));
                        myObjectBook.setAuthors(res.getString(2));
                        myObjectBook.setBytes(res.getBlob(3));
                        myObjectBook.setLanguage(res.getString(4));
                        myObjectBook.setISBN(res.getString(5));
                        myObjectBook.setPrice(res.getString(6));
                        myObjectBook.setCurrency(res.getString(7));
                        myObjectBook.setPages(res.getString(8));
                        myObjectBook.setDateAdded(res.getString(9));
                        myObjectBook.setFormat(res.getString(10));
                        myObjectBook.setStatus(res.getString(11));
                        myObjectBook.setPublishedDate(res.getString(15)); // Year
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                    }
                }

                else if (listSelect == 1 || listSelect == 2 || listSelect == 3)
                {
                    // Lists 1 to 3 share one branch, and v starts at 1 so that the compact,
                    // blob-free mapping is the fallback. These lists never copy the format or
                    // status columns.
                    SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);

                    int v = 1;

                    if (listSelect == 1)
                        v = SP.getInt("view_read", 1);

                    if (listSelect == 2)
                        v = SP.getInt("view_unread", 1);

                    if (listSelect == 3)
                        v = SP.getInt("view_wish", 1);

                    // Example: if view_unread holds 2, v becomes 2 for list 2, so the else branch
                    // runs and setBytes receives the blob from column 3.
                    if (v == 1)
                    {
                        myObjectBook.setID(res.getString(0));
                        myObjectBook.setBook(res.getString(1));
                        myObjectBook.setAuthors(res.getString(2));
                        myObjectBook.setLanguage(res.getString(4));
                        myObjectBook.setISBN(res.getString(5));
                        myObjectBook.setPrice(res.getString(6));
                        myObjectBook.setCurrency(res.getString(7));
                        myObjectBook.setPages(res.getString(8));
                        myObjectBook.setDateAdded(res.getString(9));
                        myObjectBook.setPublishedDate(res.getString(15)); // Year
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                    }

                    else
                    {
                        myObjectBook.setID(res.getString(0)); // ID
                        myObjectBook.setBook(res.getString(1)); // Book
                        myObjectBook.setAuthors(res.getString(2)); // Author
                        myObjectBook.setBytes(res.getBlob(3)); // Image
                        myObjectBook.setLanguage(res.getString(4)); // Language
                        myObjectBook.setISBN(res.getString(5)); // ISBN
                        myObjectBook.setPrice(res.getString(6)); // Price
                        myObjectBook.setCurrency(res.getString(7)); // Currency
                        myObjectBook.setPages(res.getString(8)); // Pages
                        myObjectBook.setDateAdded(res.getString(9)); // Date Added
                        myObjectBook.setPublishedDate(res.getString(15)); // Year
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                    }
                }

                else if (listSelect == 4 || listSelect == 5)
                {
                    // The lend and borrowed lists add columns 21 to 23, which hold the other
                    // person's name and the two dates. They do not copy the year from column 15 or
                    // the format and status columns.
                    SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                    int v = 1;

                    if (listSelect == 4)
                        v = SP.getInt("view_lend", 1);

                    if (listSelect == 5)
                        v = SP.getInt("view_borrowed", 1);

                    if (v == 1)
                    {
                        myObjectBook.setID(res.getString(0));
                        myObjectBook.setBook(res.getString(1));
                        myObjectBook.setAuthors(res.getString(2));
                        myObjectBook.setLanguage(res.getString(4));
                        myObjectBook.setISBN(res.getString(5));
                        myObjectBook.setPrice(res.getString(6));
                        myObjectBook.setCurrency(res.getString(7));
                        myObjectBook.setPages(res.getString(8));
                        myObjectBook.setDateAdded(res.getString(9));
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                        myObjectBook.setName(res.getString(21)); // Name (Whom the Book was) Lended To (or) Borrowed From
                        myObjectBook.setOnDate(res.getString(22)); // On Date (of lending or borrowing)
                        myObjectBook.setDueDate(res.getString(23)); // Due Date (Date to be returned)
                    }
                    else
                    {
                        myObjectBook.setID(res.getString(0)); // ID
                        myObjectBook.setBook(res.getString(1)); // Book
                        myObjectBook.setAuthors(res.getString(2)); // Author
                        myObjectBook.setBytes(res.getBlob(3)); // Image
                        myObjectBook.setLanguage(res.getString(4)); // Language
                        myObjectBook.setISBN(res.getString(5)); // ISBN
                        myObjectBook.setPrice(res.getString(6)); // Price
                        myObjectBook.setCurrency(res.getString(7)); // Currency
                        myObjectBook.setPages(res.getString(8)); // Pages
                        myObjectBook.setDateAdded(res.getString(9)); // Date Added
                        myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                        myObjectBook.setName(res.getString(21)); // Name (Whom the Book was) Lended To (or) Borrowed From
                        myObjectBook.setOnDate(res.getString(22)); // On Date (of lending or borrowing)
                        myObjectBook.setDueDate(res.getString(23)); // Due Date (Date to be returned)
                    }
                }

                // Every visited row is added in cursor order, so the list keeps the sort order
                // chosen above.
                objectList.add(myObjectBook);

            }
            while (res.moveToNext());

            // Both the cursor and the helper are closed before the list is returned; the
            // ObjectBook instances keep their own copies of the values read.
            res.close();
            myDB.close();

            return objectList;
        }

        else {
            // An empty table gives null rather than an empty list, so callers must check for null
            // before using the result.
            res.close();
            myDB.close();
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Search a pattern in any row in the specified table

    public ArrayList doSearch(String searchText, Integer listSelect)
    {
        // Uses the same per-list sort keys as getAllList, so search results come back in the same
        // order as the full list.
        SharedPreferences mySettingsSort = this.context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);

        int sort = -1;

        if (listSelect == 0)
            sort = mySettingsSort.getInt("sort_library", 1);

        else if (listSelect == 1)
            sort = mySettingsSort.getInt("sort_read", 1);

        else if (listSelect == 2)
            sort = mySettingsSort.getInt("sort_unread", 1);

        else if (listSelect == 3)
            sort = mySettingsSort.getInt("sort_wish", 1);

        else if (listSelect == 4)
            sort = mySettingsSort.getInt("sort_lend", 1);

        else if (listSelect == 5)
            sort = mySettingsSort.getInt("sort_borrowed", 1);

        else if (listSelect == 6)
            sort = mySettingsSort.getInt("sort_magazine", 1);

        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        Cursor res = null;

        if (sort == 0)
            res = myDB.getAllBooks(tName);
        else if (sort == 1)
            res = myDB.getAllBooks(tName, "asc");
        else if (sort == 2)
            res = myDB.getAllBooks(tName, "desc");

        // The whole table is fetched and filtered here in Java; no search condition is sent to the
        // database.
        if (res.moveToFirst())
        {
            ArrayList<ObjectBook> objectList = new ArrayList<>();

            do
            {
                // getString returns null for a NULL column; the checks below turn it into "" and
                // the values are lower-cased only in the match.
                String book = res.getString(1);
                String author = res.getString(2);
                String language = res.getString(4);
                String isbn = res.getString(5);
                String price = res.getString(6);
                String currency = res.getString(7);
                String pages = res.getString(8);
                String dateAdded = res.getString(9);

                if (book == null || book.equals(""))
                    book = "";

                if (author == null || author.equals(""))
                    author = "";

                if (language == null || language.equals(""))
                    language = "";

                if (isbn == null || isbn.equals(""))
                    isbn = "";

                if (price == null || price.equals(""))
                    price = "";

                if (currency == null || currency.equals(""))
                    currency = "";

                if (pages == null || pages.equals(""))
                    pages = "";

                if (dateAdded == null || dateAdded.equals(""))
                    dateAdded = "";

                // The object is created for every row, but it is only filled and added when the
                // row matches.
                ObjectBook myObjectBook = new ObjectBook();

                // The match is a case-insensitive substring test over eight columns: book, author,
                // language, ISBN, price, currency, pages and date added. Format, status, category
                // and the other columns are not searched. For example, searchText "SEA" matches a
                // book named "Poems of the Sea" because "poems of the sea" contains "sea". An
                // empty searchText is contained in every string, so every row matches.
                if ( (book.toLowerCase().contains(searchText.toLowerCase())) || (author.toLowerCase().contains(searchText.toLowerCase())) || (language.toLowerCase().contains(searchText.toLowerCase())) || (isbn.toLowerCase().contains(searchText.toLowerCase()))
                        || (price.toLowerCase().contains(searchText.toLowerCase())) || (currency.toLowerCase().contains(searchText.toLowerCase())) || (pages.toLowerCase().contains(searchText.toLowerCase())) || (dateAdded.toLowerCase().contains(searchText.toLowerCase()))
                        )
                {
                    // This repeats getAllList's column mapping for each list and view setting, so
                    // any change to the columns read there has to be made here as well to keep
                    // search and list results alike.
                    if (listSelect == 0)
                    {
                        SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                        int v = SP.getInt("view_library", 1);

                        if (v == 1)
                        {
                            myObjectBook.setID(res.getString(0)); // ID
                            myObjectBook.setBook(res.getString(1)); // Book
                            myObjectBook.setAuthors(res.getString(2)); // Author
                            myObjectBook.setLanguage(res.getString(4)); // Language
                            myObjectBook.setISBN(res.getString(5)); // ISBN
                            myObjectBook.setPrice(res.getString(6)); // Price
                            myObjectBook.setCurrency(res.getString(7)); // Currency
                            myObjectBook.setPages(res.getString(8)); // Pages
                            myObjectBook.setDateAdded(res.getString(9)); // Date Added
                            myObjectBook.setFormat(res.getString(10)); // Format
                            myObjectBook.setStatus(res.getString(11)); // Status
                            myObjectBook.setPublishedDate(res.getString(15)); // Year
                            myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                        }

                        else
                            {
                                myObjectBook.setID(res.getString(0)); // ID
                                myObjectBook.setBook(res.getString(1)); // Book
                                myObjectBook.setAuthors(res.getString(2)); // Author
                                myObjectBook.setBytes(res.getBlob(3)); // Image
                                myObjectBook.setLanguage(res.getString(4)); // Language
                                myObjectBook.setISBN(res.getString(5)); // ISBN
                                myObjectBook.setPrice(res.getString(6)); // Price
                                myObjectBook.setCurrency(res.getString(7)); // Currency
                                myObjectBook.setPages(res.getString(8)); // Pages
                                myObjectBook.setDateAdded(res.getString(9)); // Date Added
                                myObjectBook.setFormat(res.getString(10)); // Format
                                myObjectBook.setStatus(res.getString(11)); // Status
                                myObjectBook.setPublishedDate(res.getString(15)); // Year
                                myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                            }
                    }

                    else if (listSelect == 1 || listSelect == 2 || listSelect == 3)
                    {
                        SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);

                        int v = 1;

                        if (listSelect == 1)
                            v = SP.getInt("view_read", 1);

                        if (listSelect == 2)
                            v = SP.getInt("view_unread", 1);

                        if (listSelect == 3)
                            v = SP.getInt("view_wish", 1);

                        if (v == 1)
                        {
                            myObjectBook.setID(res.getString(0)); // ID
                            myObjectBook.setBook(res.getString(1)); // Book
                            myObjectBook.setAuthors(res.getString(2)); // Author
                            myObjectBook.setLanguage(res.getString(4)); // Language
                            myObjectBook.setISBN(res.getString(5)); // ISBN
                            myObjectBook.setPrice(res.getString(6)); // Price
                            myObjectBook.setCurrency(res.getString(7)); // Currency
                            myObjectBook.setPages(res.getString(8)); // Pages
                            myObjectBook.setDateAdded(res.getString(9)); // Date Added
                            myObjectBook.setPublishedDate(res.getString(15)); // Year
                            myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                        }

                        else
                            {
                                myObjectBook.setID(res.getString(0)); // ID
                                myObjectBook.setBook(res.getString(1)); // Book
                                myObjectBook.setAuthors(res.getString(2)); // Author
                                myObjectBook.setBytes(res.getBlob(3)); // Image
                                myObjectBook.setLanguage(res.getString(4)); // Language
                                myObjectBook.setISBN(res.getString(5)); // ISBN
                                myObjectBook.setPrice(res.getString(6)); // Price
                                myObjectBook.setCurrency(res.getString(7)); // Currency
                                myObjectBook.setPages(res.getString(8)); // Pages
                                myObjectBook.setDateAdded(res.getString(9)); // Date Added
                                myObjectBook.setPublishedDate(res.getString(15)); // Year
                                myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                            }
                    }

                    else if (listSelect == 4 || listSelect == 5)
                    {
                        SharedPreferences SP = this.context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);

                        int v = 1;

                        if (listSelect == 4)
                            v = SP.getInt("view_lend", 1);

                        if (listSelect == 5)
                            v = SP.getInt("view_borrowed", 1);

                        if (v == 1)
                        {
                            myObjectBook.setID(res.getString(0)); // ID
                            myObjectBook.setBook(res.getString(1)); // Book
                            myObjectBook.setAuthors(res.getString(2)); // Author
                            myObjectBook.setLanguage(res.getString(4)); // Language
                            myObjectBook.setISBN(res.getString(5)); // ISBN
                            myObjectBook.setPrice(res.getString(6)); // Price
                            myObjectBook.setCurrency(res.getString(7)); // Currency
                            myObjectBook.setPages(res.getString(8)); // Pages
                            myObjectBook.setDateAdded(res.getString(9)); // Date Added
                            myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                            myObjectBook.setName(res.getString(21)); // Name (Whom the Book was) Lended To (or) Borrowed From
                            myObjectBook.setOnDate(res.getString(22)); // On Date (of lending or borrowing)
                            myObjectBook.setDueDate(res.getString(23)); // Due Date (Date to be returned)
                        }

                        else
                            {
                                myObjectBook.setID(res.getString(0)); // ID
                                myObjectBook.setBook(res.getString(1)); // Book
                                myObjectBook.setAuthors(res.getString(2)); // Author
                                myObjectBook.setBytes(res.getBlob(3)); // Image
                                myObjectBook.setLanguage(res.getString(4)); // Language
                                myObjectBook.setISBN(res.getString(5)); // ISBN
                                myObjectBook.setPrice(res.getString(6)); // Price
                                myObjectBook.setCurrency(res.getString(7)); // Currency
                                myObjectBook.setPages(res.getString(8)); // Pages
                                myObjectBook.setDateAdded(res.getString(9)); // Date Added
                                myObjectBook.setGoogleID(res.getString(19)); // VolumeID
                                myObjectBook.setName(res.getString(21)); // Name (Whom the Book was) Lended To (or) Borrowed From
                                myObjectBook.setOnDate(res.getString(22)); // On Date (of lending or borrowing)
                                myObjectBook.setDueDate(res.getString(23)); // Due Date (Date to be returned)
                            }
                    }

                    // Only matching rows are added. A table with rows but no matches returns an
                    // empty list, while an empty table returns null from the else branch below.
                    objectList.add(myObjectBook);
                }

            }
            while (res.moveToNext());

            res.close();
            myDB.close();

            return objectList;
        }

        else
            {
                // The same null result as getAllList gives for an empty table.
                res.close();
                myDB.close();
                return null;
            }
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Checks whether the given book is available in the list or not

    // Returns true is the book has already been added, i.e, a book with the same name is available already in that table in the Database.

    public boolean checkBook (String book, Integer listSelect)
    {
        // The name is checked against the table picked by listSelect only, so the same title can
        // exist in another list and still give false here.
        String tName = getTableName (listSelect);

        DatabaseHelper myDB = new DatabaseHelper(this.context);

        Cursor res = myDB.checkBook(book, tName);

        boolean isPresent = false;

        // Whatever rows myDB.checkBook returns are checked again in Java on column 1, the book
        // name.
        if (res.moveToFirst())
        {
            do
            {
                // The comparison ignores case, so "Dune" and "dune" count as the same book. The
                // loop does not stop at the first hit, but the result only changes from false to
                // true.
                if (book.equalsIgnoreCase(res.getString(1)))
                    isPresent = true;

            }
            while (res.moveToNext());
        }

        // Closed on both paths, including when the cursor had no rows and the result stays false.
        res.close();
        myDB.close();

        return isPresent;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Get a particular book's specific information with the given ID

    public String getBookWithID(String ID, int listSelect, int column)
    {
        // The column argument is a raw cursor index using the same positions as elsewhere in this
        // class; for example, 5 returns the ISBN and 19 returns the volume ID.
        String tName = getTableName (listSelect);

        DatabaseHelper myDB = new DatabaseHelper(this.context);

        Cursor res = myDB.getBookWithID (ID, tName);

        // Stays null when no row has this ID; it is also null when the column itself holds NULL.
        String value = null;

        // Only the first row is read, so if several rows share the ID, the later ones are ignored.
        if (res.moveToFirst())
        {
            value = res.getString(column);
        }

        res.close();
        myDB.close();

        return value;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Get a particular book's Image value in Byte format

    public byte[] getImageWithID(String ID,  int listSelect, int column)
    {
        // Works like getBookWithID but reads a blob; the other methods here read the cover image
        // from column 3.
        String tName = getTableName (listSelect);

        DatabaseHelper myDB = new DatabaseHelper(this.context);

        Cursor res = myDB.getBookWithID (ID, tName);

        byte[] thumbnail = null;

        if (res.moveToFirst())
        {
            // Returns the raw bytes without decoding them; copyBook and moveBook show how to turn
            // them into a Bitmap with BitmapFactory.
            thumbnail = res.getBlob(column);
        }

        res.close();
        myDB.close();

        return thumbnail;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Adds a book with only the specified data; the other columns are left empty.

    public boolean addBook(String Book, String Author, Bitmap Image, String Language, String ISBN, String Pages, String DateAdded, String Category,
                           String Publisher, String Year, String Volume_ID, String Date, String Time, int listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        // A listSelect outside 0 to 6 gives a null table name, which is passed on to
        // DatabaseHelper as is.
        String tableName = getTableName (listSelect);

        // The arguments are positional and almost all are Strings, so a reordered argument still
        // compiles but is stored in the wrong column. Here 12 columns receive "": price, currency,
        // format, status, genre, series, volume, edition and the four lend or borrow fields.
        boolean insertData = myDB.addBook(Book, Author, Image, Language, ISBN, "", "", Pages, DateAdded, "", "", Category, "", Publisher, Year, "", "", "",
                Volume_ID, "", "", "", "", Date, Time, tableName);

        myDB.close();
        return insertData;
    }

    // Adds a book with only the specified data along with the lending or borrowing details; the other columns are left empty.

    public boolean addBook (String Book, String Author, Bitmap Image, String Language, String ISBN, String Pages, String DateAdded, String Category,
                            String Publisher, String Year, String Volume_ID, String Lend_or_Borrow, String Name_to, String OnDate, String DueDate,
                            String Date, String Time, int listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        boolean dataInserted = false;

        // Used for the lend and borrowed lists, where the extra four fields carry the direction
        // label, the name and the two dates.
        String tableName = getTableName(listSelect);

        // Same call as the short overload except that the four lend or borrow fields are passed
        // through, so 8 columns receive "" instead of 12.
        dataInserted = myDB.addBook(Book, Author, Image, Language, ISBN, "", "", Pages, DateAdded, "", "", Category, "", Publisher, Year, "", "", "",
                Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time, tableName);

        myDB.close();
        return dataInserted;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Adds a book with all the columns specified into the table of the given list.

    public boolean addBook(String Book, String Author, Bitmap Image, String Language, String ISBN, String Price, String Currency, String Pages, String DateAdded, String Format,
                                String Status, String Category, String Genre, String Publisher, String Year, String Series, String Volume, String Edition,
                                String Volume_ID, String Lend_or_Borrow, String Name_to, String OnDate, String DueDate, String Date, String Time, int listSelect)
    {
        // The parameters follow the same order as cursor columns 1 to 25, from Book through Time.
        // This lets copyBook and moveBook read a row by index and pass every value straight back
        // in.
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        boolean dataInserted = false;

        String tableName = getTableName(listSelect);

        // The row count is not returned here; only DatabaseHelper's insert result comes back.
        dataInserted = myDB.addBook(Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher, Year, Series, Volume,
                Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time, tableName);

        myDB.close();
        return dataInserted;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Copying Book and pasting it in the specified list.(from another list)

    public boolean copyBook(String ID, String Book, Integer listSelectPaste, Integer listSelectCopy)
    {
        // This helper is only used to read the source row; the insert goes through addBook, which
        // opens and closes its own helper.
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tableName = getTableName(listSelectCopy);

        // The row is read from the source list, listSelectCopy, while the insert below targets
        // listSelectPaste.
        Cursor res = myDB.getBookWithID(ID, tableName);

        // Each field starts as null and is filled only when the source row is found.
        String Author = null;
        String Language = null;
        String ISBN = null;
        String Price = null;
        String Currency = null;
        String Pages = null;
        String DateAdded = null;
        String Format = null;
        String Status = null;
        String Category = null;
        String Genre = null;
        String Publisher = null;
        String Year = null;
        String Series = null;
        String Volume = null;
        String Edition = null;
        String Lend_or_Borrow = null;
        String Volume_ID = null;
        String Name_to = null;
        String OnDate = null;
        String DueDate = null;
        String Date = null;
        String Time = null;
        Bitmap Image = null;

        if (res.moveToFirst())
        {
            // Column 1, the stored name, is not read; the new row takes its name from the Book
            // argument, so a copy can carry a different name than the original.
            Author = res.getString(2);
            byte[] thumbnail = res.getBlob(3);
            Language = res.getString(4);
            ISBN = res.getString(5);
            Price = res.getString(6);
            Currency = res.getString(7);
            Pages = res.getString(8);
            DateAdded = res.getString(9);
            Format = res.getString(10);
            Status = res.getString(11);
            Category = res.getString(12);
            Genre = res.getString(13);
            Publisher = res.getString(14);
            Year = res.getString(15);
            Series = res.getString(16);
            Volume = res.getString(17);
            Edition = res.getString(18);
            Volume_ID= res.getString(19);
            Lend_or_Borrow = res.getString(20);
            Name_to = res.getString(21);
            OnDate = res.getString(22);
            DueDate = res.getString(23);
            Date = res.getString(24);
            Time = res.getString(25);

            // addBook takes a Bitmap, so the stored bytes are decoded back into one; a null blob
            // leaves Image null and nothing is decoded.
            if (thumbnail != null)
                Image = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);

            // When pasting into the lend list (4) or the borrowed list (5) and the copied name is
            // empty, the direction label is replaced with the Lend_to or Borrowed_from resource
            // string. For example, copying a library book with an empty name into list 5 stores
            // the Borrowed_from text in Lend_or_Borrow. For any other target, the copied label is
            // kept.
            if (listSelectPaste == 4)
            {
                if (Name_to.equalsIgnoreCase(""))
                Lend_or_Borrow = this.context.getResources().getString(R.string.Lend_to);
            }

            else if (listSelectPaste == 5)
            {
                if (Name_to.equalsIgnoreCase(""))
                Lend_or_Borrow = this.context.getResources().getString(R.string.Borrowed_from);
            }
        }

        // Uses the full 26-argument overload, with listSelectPaste unboxed to int; the source row
        // is left untouched.
        boolean dataInserted = addBook (Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher, Year, Series, Volume,
                Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time, listSelectPaste);

        // The cursor stays open until after the insert, and the helper is closed last.
        res.close();
        myDB.close();
        return dataInserted;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Moving Book and pasting it in the specified list and deleting it from the list from which the book was selected in

    public boolean moveBook(String ID, String Book, Integer listSelectPaste, Integer listSelectCopy)
    {
        // Reads the source row exactly as copyBook does; only the delete step that follows the
        // insert is different.
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tableName = getTableName(listSelectCopy);

        // The source table is listSelectCopy; the row with this ID there is the one deleted after
        // a successful insert.
        Cursor res = myDB.getBookWithID(ID, tableName);

        String Author = null;
        String Language = null;
        String ISBN = null;
        String Price = null;
        String Currency = null;
        String Pages = null;
        String DateAdded = null;
        String Format = null;
        String Status = null;
        String Category = null;
        String Genre = null;
        String Publisher = null;
        String Year = null;
        String Series = null;
        String Volume = null;
        String Edition = null;
        String Volume_ID = null;
        String Lend_or_Borrow = null;
        String Name_to = null;
        String OnDate = null;
        String DueDate = null;
        String Date = null;
        String Time = null;
        Bitmap Image = null;

        if (res.moveToFirst())
        {
            Author = res.getString(2);
            byte[] thumbnail = res.getBlob(3);
            Language = res.getString(4);
            ISBN = res.getString(5);
            Price = res.getString(6);
            Currency = res.getString(7);
            Pages = res.getString(8);
            DateAdded = res.getString(9);
            Format = res.getString(10);
            Status = res.getString(11);
            Category = res.getString(12);
            Genre = res.getString(13);
            Publisher = res.getString(14);
            Year = res.getString(15);
            Series = res.getString(16);
            Volume = res.getString(17);
            Edition = res.getString(18);
            Volume_ID= res.getString(19);
            Lend_or_Borrow = res.getString(20);
            Name_to = res.getString(21);
            OnDate = res.getString(22);
            DueDate = res.getString(23);
            Date = res.getString(24);
            Time = res.getString(25);

            // The blob is decoded to a Bitmap for addBook, the same as in copyBook; a null blob
            // leaves Image null.
            if (thumbnail != null)
                Image = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);

            // The same label rule as copyBook: an empty name pasted into list 4 or 5 gets the
            // Lend_to or Borrowed_from string.
            if (listSelectPaste == 4)
            {
                if (Name_to.equalsIgnoreCase(""))
                    Lend_or_Borrow = this.context.getResources().getString(R.string.Lend_to);
            }

            else if (listSelectPaste == 5)
            {
                if (Name_to.equalsIgnoreCase(""))
                    Lend_or_Borrow = this.context.getResources().getString(R.string.Borrowed_from);
            }
        }

        // Insert into the target list first, so the book exists in the target before anything is
        // removed from the source.
        boolean dataInserted = addBook (Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher, Year, Series, Volume,
                Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time, listSelectPaste);

        // The cursor is closed before deleteID, which opens a separate helper of its own.
        res.close();

        // -1 marks "no delete attempted"; it stays -1 when the insert fails.
        int noOfRows = -1;

        // Deleting only after a successful insert means a failed insert leaves the book in the
        // source list.
        if (dataInserted)
            noOfRows = deleteID(ID, listSelectCopy);

        boolean pasted; // True only if the data has been added and the row has been deleted

        // Examples: the insert succeeds and the delete removes 1 row, so the result is true. The
        // insert fails, noOfRows stays -1, and the result is false. The insert succeeds but the
        // delete removes 0 rows, so the result is false although the copy now exists in the target
        // list.
        pasted = ((noOfRows != -1) && (noOfRows != 0));

        myDB.close();

        return pasted;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Return all the Details of the Book 'Object' with the given ID

    public ObjectBook getDetails (String ID,  int listSelect)
    {
        // The table decides which row is read, while the list name taken from getListName is only
        // copied onto the result for display.
        String tName = getTableName (listSelect);
        DatabaseHelper myDB = new DatabaseHelper(this.context);
        String listName = getListName (listSelect);
        Cursor res = myDB.getDetails(ID, tName);

        // The returned object is never null; when no row has this ID, it comes back with only the
        // constructor's state.
        ObjectBook myObjectBook = new ObjectBook();

        if (res.moveToFirst())
        {
            // Column 0 is not copied, so the ID is carried only by the argument. Every column from
            // 1 to 25 is copied, which makes this the only reader here that fills category, genre,
            // publisher, series, volume, edition and the date and time.
            myObjectBook.setBook(res.getString(1));
            myObjectBook.setAuthors(res.getString(2));
            myObjectBook.setBytes(res.getBlob(3)); // Image
            myObjectBook.setLanguage(res.getString(4)); // Language
            myObjectBook.setISBN(res.getString(5)); // ISBN
            myObjectBook.setPrice(res.getString(6)); // Price
            myObjectBook.setCurrency(res.getString(7)); // Currency
            myObjectBook.setPages(res.getString(8)); // Pages
            myObjectBook.setDateAdded(res.getString(9)); // Date Added
            myObjectBook.setFormat(res.getString(10)); // Format
            myObjectBook.setStatus(res.getString(11)); // Status
            myObjectBook.setCategory(res.getString(12)); // Category
            myObjectBook.setGenre(res.getString(13));  // Genre
            myObjectBook.setPublisher(res.getString(14)); // Publisher
            myObjectBook.setPublishedDate(res.getString(15)); // Year
            myObjectBook.setSeries(res.getString(16)); // Series
            myObjectBook.setVolume(res.getString(17)); // Volume
            myObjectBook.setEdition(res.getString(18)); // Edition
            myObjectBook.setGoogleID(res.getString(19)); // Volume ID
            myObjectBook.setLendBorrow(res.getString(20)); // Lent to or Borrowed from
            myObjectBook.setName(res.getString(21)); // Lend or Borrow Whom
            myObjectBook.setOnDate(res.getString(22)); // On Date of Lending (or) Borrowing
            myObjectBook.setDueDate(res.getString(23)); // Due Date by which the borrowed (or) Lent book is to be returned
            myObjectBook.setDate(res.getString(24)); // Date
            myObjectBook.setTime(res.getString(25)); // Time
            // This is null for any listSelect outside 0 to 5, because getListName has no name for
            // those values.
            myObjectBook.setList(listName); // List Name
        }

        res.close();
        myDB.close();

        return myObjectBook;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Update a book in the particular table with the given ID

    public int updateBook (String ID, String Book, String Author, Bitmap Image, String Language, String ISBN, String Price, String Currency, String Pages, String DateAdded,
                              String Format, String Status, String Category, String Genre, String Publisher, String Year, String Series, String Volume, String Edition,
                              String Volume_ID, String Lend_or_Borrow, String Name_to, String OnDate, String DueDate, String Date, String Time, Integer listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        // Arguments follow the full addBook order with ID in front; the row count from
        // DatabaseHelper is returned unchanged.
        int noOfRows = myDB.updateBook (ID, Book, Author, Image, Language, ISBN, Price, Currency, Pages, DateAdded, Format, Status, Category, Genre, Publisher,
                Year, Series, Volume, Edition, Volume_ID, Lend_or_Borrow, Name_to, OnDate, DueDate, Date, Time, tName);

        myDB.close();

        return noOfRows;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Renaming a book with the given ID in the particular table

    public int renameBook (String ID, String Book, Integer listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        // Only the ID, the new name and the table are passed; the returned count comes straight
        // from DatabaseHelper.
        int noOfRows = myDB.renameBook (ID, Book, tName);

        myDB.close();
        return noOfRows;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Delete using the ID

    public Integer deleteID (String ID, Integer listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        // moveBook relies on this count, so it must report the rows removed: 0 when no row had the
        // ID.
        Integer noOfRows = myDB.deleteID(ID, tName);
        myDB.close();

        return noOfRows;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Delete all Books in one table.

    public Integer deleteAllBooks(Integer listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper (this.context);

        String tName = getTableName (listSelect);

        // The count of removed rows is returned unchanged; the table picked by listSelect is the
        // only one affected.
        int noOfRows = myDB.deleteAllBooks(tName);

        myDB.close();

        return noOfRows;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Count the no. of rows in that table.

    public Long countAllBooks(Integer listSelect)
    {
        DatabaseHelper myDB = new DatabaseHelper(this.context);

        String tName = getTableName (listSelect);

        // Returned as a Long object, so callers that assign it to a long unbox it.
        Long count = myDB.countAllBooks(tName);

        myDB.close();

        return count;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    // Count the sum of no. of rows of all the tables.

    public int countAllBooksInDatabase()
    {
        // These strings must match the ones in getTableName, one for each list from 0 to 6; a
        // table added there also has to be added here to be counted.
        String tables[] = {"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED", "TABLE_MAGAZINE"};

        DatabaseHelper myDB = new DatabaseHelper(this.context);

        int count = 0;

        for (int i = 0; i < tables.length; i++)
        {
            // Each table's Long count is added and the sum narrowed to int on every step. For
            // example, counts of 120, 35 and 0 give 120, then 155, then 155.
            count = (int) (count + myDB.countAllBooks(tables[i]));
        }

        myDB.close();

        return count;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    public String getListName (int listSelect)
    {
        String listName;

        // Maps lists 0 to 5 to their string resources, so the text follows the device language;
        // any other value, including 6, gives null.
        if (listSelect == 0)
            listName = this.context.getResources().getString(R.string.Library_List);

        else if (listSelect == 1)
            listName = this.context.getResources().getString(R.string.Read_List);

        else if (listSelect == 2)
            listName = this.context.getResources().getString(R.string.UnRead_List);

        else if (listSelect == 3)
            listName = this.context.getResources().getString(R.string.Wish_List);

        else if (listSelect == 4)
            listName = this.context.getResources().getString(R.string.Lend_List);

        else if (listSelect == 5)
            listName = this.context.getResources().getString(R.string.Borrowed_List);

        else
            listName = null;

        return listName;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------

    public String getTableName (int listSelect)
    {
        String tName;

        // The fixed mapping used by every method in this class: 0 library, 1 read, 2 unread, 3
        // wish, 4 lend, 5 borrowed, 6 magazine. Any other value gives null, which callers pass to
        // DatabaseHelper unchecked.
        if (listSelect == 0)
            tName = "TABLE_LIBRARY";

        else if (listSelect == 1)
            tName = "TABLE_READ";

        else if (listSelect == 2)
            tName = "TABLE_UNREAD";

        else if (listSelect == 3)
            tName = "TABLE_WISH";

        else if (listSelect == 4)
            tName = "TABLE_LEND";

        else if (listSelect == 5)
            tName = "TABLE_BORROWED";

        else if (listSelect == 6)
            tName = "TABLE_MAGAZINE";

        else
            tName = null;

        return tName;
    }

    // -------------------------------------------------------------------------------------------------------------------------------------------
}
