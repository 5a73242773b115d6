/*
 * Backs up and restores the app's SQLite database through dialogs. Export copies the database file
 * to the root of external storage, under a name the user types or a default one. Import shows a
 * progress dialog and scans external storage on a worker thread for files ending in ".db",
 * labelling each with its SQLite version; it then posts the count to a handler that lists them.
 * The chosen file's table layout is checked on the UI thread, its rows are merged on another
 * worker thread, and a second handler reports the result. The fields fileList, path, errorCode,
 * errorMessage, successCode and successMessage carry state between these threads and handlers, and
 * flags in the BACK_UP and DATABASE preferences record each finished step.
 */
package com.dortelor.mybookslibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Each instance runs export or import flows for the given Context, which is used to build every
 * AlertDialog and ProgressDialog shown along the way.
 */
public class DatabaseImportExport implements Runnable {

    /**
     * Files found by getfile, in scan order; entry i matches label i in path and the item index
     * passed to the chooser's click listener, which is how a tap maps back to a file.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Filled alongside fileList with the same files' paths; run takes its size as the number of
     * files found.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Labels for the import chooser, built by run on the worker thread and read by handler after
     * the message arrives.
     */
    private String[] path = null;
    /**
     * Spinner shown while the storage scan runs; handler dismisses it.
     */
    private ProgressDialog pd;
    /**
     * Spinner shown while rows are merged; handle dismisses it.
     */
    private ProgressDialog progressDoalog;
    private Context context;

    /**
     * Set by checkDbIsValid: 1 when a table's columns differ, 2 for an SQLite or other error, 3
     * for an IllegalArgumentException; handle shows errorMessage for codes 1 to 4.
     */
    private int errorCode;
    /**
     * Set to 1 by importDatabase once merging ends; handle then shows successMessage.
     */
    private int successCode;
    private String errorMessage;
    private String successMessage;

    public DatabaseImportExport(Context context) { this.context = context; }

    /**
     * First step of export: the OK button opens the name prompt and Cancel does nothing.
     */
    public void exportDB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.Export_database_internal));
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    inputDatabaseName();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        builder.create().show();
    }

    /**
     * Inflates a layout holding an EditText with id file_name; OK exports under the typed name,
     * the neutral button under "mybookslibrary", and both then store export=false in BACK_UP.
     */
    private void inputDatabaseName() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_database_name, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Enter_file_name));
        builder.setView(textEntryView).setPositiveButton(R.string.alert_dialog_ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    EditText fileNameEditText = (EditText) textEntryView.findViewById(R.id.file_name);
                    // The text is used exactly as typed, with no trimming or check; exportDatabase
                    // appends ".db".
                    String newFileName = fileNameEditText.getText().toString();
                    exportDatabase(newFileName);
                    // Mode 0 is Context.MODE_PRIVATE; the flag is written after exportDatabase
                    // returns, whether the copy succeeded or not.
                    SharedPreferences backupData = context.getSharedPreferences("BACK_UP", 0);
                    SharedPreferences.Editor editor = backupData.edit();
                    editor.putBoolean("export", false);
                    editor.commit();
                }
            })
            .setNeutralButton(R.string.alert_dialog_default, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    exportDatabase("mybookslibrary");
                    SharedPreferences backupData = context.getSharedPreferences("BACK_UP", 0);
                    SharedPreferences.Editor editor = backupData.edit();
                    editor.putBoolean("export", false);
                    editor.commit();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        builder.create().show();
    }

    /**
     * Copies the app's database file byte for byte; for the name "backup" the target is the
     * external storage root path followed by "/backup.db", and FileOutputStream truncates any file
     * already there.
     */
    private void exportDatabase(String newFileName) {
        // getDatabasePath gives the app-private location of the named database; the file is read
        // directly as bytes, not through SQLite.
        File oldDb = context.getDatabasePath("freebookslibrary.db");
        String newDb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + newFileName + ".db";
        // A single transferFrom from position 0 for src.size() bytes; both channels are closed
        // whether it succeeds or fails.
        try (FileChannel src = new FileInputStream(oldDb).getChannel();
             FileChannel dst = new FileOutputStream(newDb).getChannel()) {
            dst.transferFrom(src, 0, src.size());
            // Runs on the thread of the dialog button that called it, so the alert can be shown
            // directly.
            alert(context.getResources().getString(R.string.Database_exported_internal));
        } catch(IOException e) {
            e.printStackTrace();
            alert(context.getResources().getString(R.string.Failed_export_database_internal));
        }
    }

    /**
     * First step of import: the OK button starts the scan and Cancel does nothing.
     */
    public void importDB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.Import_database));
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    showImportDialog();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        builder.create().show();
    }

    /**
     * The dialog is indeterminate and not cancelable, so it stays up until handler dismisses it
     * after run posts its message.
     */
    private void showImportDialog() {
        pd = ProgressDialog.show(context, context.getResources().getString(R.string.Working),
                                               context.getResources().getString(R.string.Please_wait) + "...", true, false);
        // The recursive walk of external storage runs on its own thread; run reports back through
        // handler.
        new Thread(this).start();
    }

    /** Leaves a file that is not SQLite in place; Android's default handler would delete it. */
    private static final DatabaseErrorHandler KEEP_FILE = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
        }
    };

    /**
     * Worker-thread body started by showImportDialog; it only fills fields and sends a message,
     * leaving all dialogs to handler.
     */
    public void run() {
        getfile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        int size = filePaths.size();
        path = new String[size];
        for(int i = 0; i < size; i++) {
            // Stays -1 when the file cannot be opened as SQLite, so such files are still listed,
            // showing ver=-1.
            int version = -1;
            try {
                String path = fileList.get(i).getPath();
                // Opened read-only only to read the version.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, KEEP_FILE);
                version = db.getVersion();
                db.close();
            } catch(Exception e) {
                //should not be here
            }
            // For a second file named books.db at version 1 the label is "2) books.db (ver=1)".
            this.path[i] = (i+1) +") "+fileList.get(i).getName() + " (ver="+version+")";
        }

        // Only the count travels in the message; handler reads the labels and files from fields.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("size", size);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that creates this
     * object, and handleMessage runs there, where dialogs can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(pd != null) {
                pd.dismiss();
            }
            int size = msg.getData().getInt("size");
            // When files were found, tapping list item which selects fileList entry which;
            // import=false goes into BACK_UP after a file is picked, or right away when none was
            // found.
            if(size > 0) {          //means we have found atleast one ".db" file.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.Choose_Import_File));
                builder.setItems(path, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = fileList.get(which);
                        File db = file.getAbsoluteFile();
                        // The layout check runs here on the UI thread; only the row copying moves
                        // to a worker thread.
                        verifyDatabase(db);
                        SharedPreferences backupData = context.getSharedPreferences("BACK_UP", 0);
                        SharedPreferences.Editor editor = backupData.edit();
                        editor.putBoolean("import", false);
                        editor.commit();
                    }
                });
                builder.create().show();
            } else {
                alert(context.getResources().getString(R.string.No_database_found_imported));
                SharedPreferences backupData = context.getSharedPreferences("BACK_UP", 0);
                SharedPreferences.Editor editor = backupData.edit();
                editor.putBoolean("import", false);
                editor.commit();
            }
        }
    };

    /**
     * Depth-first walk that appends each file whose name ends in ".db" (case-sensitive) to both
     * fileList and filePaths; the returned list is the shared field itself, and run does not use
     * it.
     */
    private ArrayList<File> getfile(File dir) {
        // listFiles returns null for a directory that cannot be read, and the check skips it.
        File listFile[] = dir.listFiles();
        if(listFile != null && listFile.length > 0) {
            for(int i = 0; i < listFile.length; i++) {
                if(listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                } else {
                    if(listFile[i].getName().endsWith(".db")) {
                        fileList.add(listFile[i]);
                        filePaths.add(listFile[i].getPath());
                    }
                }
            }
        }
        return fileList;
    }

    /*method used to verify database file before importing, in case of there is an unwanted file*/
    private void verifyDatabase(File db) {
        // On a false result checkDbIsValid has already set errorCode and errorMessage, which are
        // shown without importing.
        if(checkDbIsValid(db)) {
            progressDoalog = new ProgressDialog(context);
            progressDoalog.setTitle(context.getResources().getString(R.string.Importing) + " " + context.getResources().getString(R.string.Database));
            progressDoalog.setMessage(context.getResources().getString(R.string.Importing) + "...");
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDoalog.show();
            // Merging opens many database connections and decodes images, so it runs off the UI
            // thread and tells handle when it ends.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        importDatabase(db);
                        // Reached only when importDatabase returns without throwing.
                        handle.sendEmptyMessage(0);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            alert(errorMessage);
        }
    }


    /**
     * Like handler, bound to the Looper of the creating thread; it runs after the merge thread
     * finishes and reports the outcome.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progressDoalog != null) {
                progressDoalog.dismiss();
            }
            // All four codes show errorMessage; they differ only in which text was stored with
            // them.
            if(errorCode == 1) {
                alert(errorMessage);
            } else if(errorCode == 2) {
                alert(errorMessage);
            } else if(errorCode == 3) {
                alert(errorMessage);
            } else if(errorCode == 4) {
                alert(errorMessage);
            }
            // successCode is written by importDatabase on the worker thread before the message
            // that triggers this handler is sent.
            if(successCode == 1) {
                alert(successMessage);
            }
            // Records in the DATABASE preferences that an import finished; this is written
            // whatever the codes were.
            SharedPreferences databasePrefs = context.getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = databasePrefs.edit();
            editor.putBoolean("import", true);
            editor.commit();
        }
    };

    /**
     * Accepts a file only if its version is 1, each of the six book tables returns exactly the 26
     * columns of columns_library in that order, and TABLE_MAGAZINE returns the 21 of
     * columns_magazine, with names compared ignoring case; otherwise it sets errorCode and
     * errorMessage and returns false.
     */
    private boolean checkDbIsValid(File db) {
        try {
            String path = db.getPath();
            // Opened read-only with KEEP_FILE so that checking a candidate does not write to it.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, KEEP_FILE);
            int version_new = database.getVersion();
            Cursor[] cursor = null;
             if (version_new == 1) {
                String[] columns_library = {"ID", "TITLE", "AUTHORS", "IMAGE", "LANGUAGE", "ISBN", "PRICE", "CURRENCY", "PAGES", "DATE_ADDED", "FORMAT", "STATUS",
                            "CATEGORY", "GENRE", "PUBLISHER", "PUBLISHED_DATE", "SERIES", "VOLUME", "EDITION", "GOOGLE_ID", "NLB", "NAME", "ON_DATE", "DUE_DATE", "DATE", "TIME"};
                 // A table must return exactly this many columns, 26.
                 int coulumn_size = columns_library.length;
                 String[] table_name = {"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED"};
                 cursor = new Cursor[table_name.length];
                 for(int i = 0; i < cursor.length; i++) {
                     // select * returns columns in the table's defined order, which the positional
                     // name check below relies on; a table missing from the file makes rawQuery
                     // throw an SQLiteException, giving errorCode 2.
                     cursor[i] = database.rawQuery("select * from " + table_name[i] + " order by ID", null);
                 }
                 for(int j = 0; j < cursor.length; j++) {
                     int count = cursor[j].getColumnCount();
                     // Same as count != coulumn_size: one extra or one missing column both fail.
                     if(count < coulumn_size || count > coulumn_size) {  //we have db corrupt
                         errorCode = 1;
                         errorMessage = context.getResources().getString(R.string.Database_is_corrupt);
                         return false;
                     }
                     for(int k = 0; k < coulumn_size; k++) {
                         // Compares by position, so the right columns in another order still fail,
                         // while case is ignored, so "title" matches "TITLE".
                         if(!cursor[j].getColumnName(k).equalsIgnoreCase(columns_library[k])) {
                             errorCode = 1;    //we have db corrupt
                             errorMessage = context.getResources().getString(R.string.Database_is_corrupt);
                             return false;
                         }
                     }
                 }

                // The magazine layout of 21 columns, checked with the same count-then-names rule.
                String[] columns_magazine = {"ID", "TITLE", "IMAGE", "VOLUME", "ISSUE", "ISSN", "DATE_ADDED", "PRICE", "CURRENCY", "MONTH", "YEAR", "COUNTRY", "LANGUAGE",
                                  "FORMAT", "STATUS", "NLB", "NAME", "ON_DATE", "DUE_DATE", "DATE", "TIME"};
                  coulumn_size = columns_magazine.length;
                 cursor[0] = database.rawQuery("select * from TABLE_MAGAZINE order by ID", null);
                 int count = cursor[0].getColumnCount();
                 if(count < coulumn_size || count > coulumn_size) {  //we have db corrupt
                     errorCode = 1;
                     errorMessage = context.getResources().getString(R.string.Database_is_corrupt);
                     return false;
                 }
                 for(int l = 0; l < coulumn_size; l++) {
                     if(!cursor[0].getColumnName(l).equalsIgnoreCase(columns_magazine[l])) {
                         errorCode = 1;    //we have db corrupt
                         errorMessage = context.getResources().getString(R.string.Database_is_corrupt);
                         return false;
                     }
                 }
            }
            database.close();
            for(int i = 0; i < cursor.length; i++) {
                cursor[i].close();
            }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            errorCode = 3;
            errorMessage = context.getResources().getString(R.string.e1);
            return false;
        } catch(SQLiteException e) {
            e.printStackTrace();
            errorCode = 2;
            errorMessage = context.getResources().getString(R.string.e2);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 2;
            errorMessage = context.getResources().getString(R.string.e3);
            return false;
        }
        return true;
    }

    /**
     * Merges the checked file into the app's data: for version 1, each row of the six book tables
     * and of TABLE_MAGAZINE is added through DatabaseHelper to the table of the same name, unless
     * the helper already returns a row for that title there. successCode is set whatever the
     * version was.
     */
    private void importDatabase(File db) {
        String path = db.getPath();
        // Opened without KEEP_FILE, unlike in the checks; the file has already passed
        // checkDbIsValid by this point.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        int version = database.getVersion();
        database.close();

        if (version == 1) {
            String[] table_name = {"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED"};

            for (int i = 0; i < table_name.length; i++) {
                // getAllRows opens a separate connection for each table.
                Cursor cursor = getAllRows(db, table_name[i]);
                if(cursor.moveToFirst()) {
                    do {
                        // Indexes follow the column order enforced by checkDbIsValid: 0 is ID,
                        // which is not copied, 1 is TITLE, and so on up to 25 for TIME.
                        String Title = cursor.getString(1);
                        String Authors = cursor.getString(2);
                        // IMAGE is read as a blob, and a null blob leaves the Bitmap null.
                        byte img[] = cursor.getBlob(3);
                        String Language = cursor.getString(4);
                        String ISBN = cursor.getString(5);
                        String Price = cursor.getString(6);
                        String Currency = cursor.getString(7);
                        String Pages = cursor.getString(8);
                        String Date_Added = cursor.getString(9);
                        String Format = cursor.getString(10);
                        String Status = cursor.getString(11);
                        String Category = cursor.getString(12);
                        String Genre = cursor.getString(13);
                        String Publisher = cursor.getString(14);
                        String Published_Date = cursor.getString(15);
                        String Series = cursor.getString(16);
                        String Volume = cursor.getString(17);
                        String Edition = cursor.getString(18);
                        String GoogleID = cursor.getString(19);
                        String NLB = cursor.getString(20);
                        String Name = cursor.getString(21);
                        String onDate = cursor.getString(22);
                        String dueDate = cursor.getString(23);
                        String Date = cursor.getString(24);
                        String Time = cursor.getString(25);

                        Bitmap Image = null;
                        if(img != null) {
                            // decodeByteArray returns null when the bytes cannot be decoded as an
                            // image, so such a row is added with no image.
                            Image = BitmapFactory.decodeByteArray(img, 0, img.length);
                        }

                        // A new helper is opened and closed for every row.
                        DatabaseHelper helper = new DatabaseHelper(context);
                        // An imported row is skipped when its title already exists in the same
                        // target table; titles in other tables are not checked.
                        Cursor test = helper.getBook(Title, table_name[i]);
                        if (test.moveToFirst()) {
                            // book already present, nothing to add
                            Title.equals(test.getString(1));
                        } else {
                            helper.addBook(Title, Authors, Image, Language, ISBN, Price, Currency, Pages, Date_Added, Format, Status,
                                                          Category, Genre, Publisher, Published_Date, Series, Volume, Edition, GoogleID, NLB, Name, onDate, dueDate, Date, Time, table_name[i]);
                        }
                        test.close();
                        helper.close();
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Magazine rows use indexes 1 to 20 in columns_magazine order, with IMAGE at 2 rather
            // than 3.
            Cursor cursor = getAllRows(db, "TABLE_MAGAZINE");
            if(cursor.moveToFirst()) {
                do {
                    String Title_mag = cursor.getString(1);
                    byte[] image_mag = cursor.getBlob(2);
                    String Volume_mag = cursor.getString(3);
                    String Issue_mag = cursor.getString(4);
                    String ISSN_mag = cursor.getString(5);
                    String Date_Added_mag = cursor.getString(6);
                    String Price_mag = cursor.getString(7);
                    String Currency_mag = cursor.getString(8);
                    String Month_mag = cursor.getString(9);
                    String Year_mag = cursor.getString(10);
                    String Country_mag = cursor.getString(11);
                    String Language_mag = cursor.getString(12);
                    String Format_mag = cursor.getString(13);
                    String Status_mag = cursor.getString(14);
                    String NLB_mag = cursor.getString(15);
                    String Name_mag = cursor.getString(16);
                    String onDate_mag = cursor.getString(17);
                    String dueDate_mag = cursor.getString(18);
                    String Date_mag = cursor.getString(19);
                    String Time_mag = cursor.getString(20);

                    Bitmap Image = null;
                    if(image_mag != null) {
                        Image = BitmapFactory.decodeByteArray(image_mag, 0, image_mag.length);
                    }

                    DatabaseHelper helper = new DatabaseHelper(context);
                    Cursor test = helper.getMagazine(Title_mag, "TABLE_MAGAZINE");
                    if (test.moveToFirst()) {
                        // magazine already present, nothing to add
                        Title_mag.equals(test.getString(1));
                    } else {
                        helper.addMagazine(Title_mag, Image, Volume_mag, Issue_mag, ISSN_mag, Date_Added_mag, Price_mag,
                                         Currency_mag, Month_mag, Year_mag, Country_mag, Language_mag, Format_mag, Status_mag, NLB_mag, Name_mag, onDate_mag, dueDate_mag, Date_mag, Time_mag, "TABLE_MAGAZINE");
                    }
                    test.close();
                    helper.close();
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Set on the worker thread; handle reads both after the empty message arrives.
        successCode = 1;
        successMessage = context.getResources().getString(R.string.Database_imported_successfully);
    }

    /**
     * Opens a read-write connection to the file and returns all rows of table, or null when the
     * version is not 1; the connection stays open because the returned cursor reads through it.
     */
    private Cursor getAllRows(File db, String table) {
        String path = db.getPath();
        SQLiteDatabase mydatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        int version = mydatabase.getVersion();
        Cursor cursor = null;
        if (version == 1) {
            // table is always one of the fixed names passed by importDatabase.
            cursor = mydatabase.rawQuery("select * from " + table, null);
            return cursor;
        }
        return cursor;
    }

    /**
     * Shows a dialog with only an OK button, whose null listener just dismisses it; worker threads
     * reach it through handler or handle.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.create().show();
    }
}
