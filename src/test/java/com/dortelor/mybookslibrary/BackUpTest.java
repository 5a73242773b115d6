/*
 * Drives the main screen's export and import menu items end to end. setUp seeds two books in
 * different lists and one magazine, and start() builds MainActivity with the backup product owned
 * or not and storage granted or not. export() and importFile() then click through the dialogs with
 * the shared helpers from SearchDatabaseTest. The export writes a database file into external
 * storage, which the import later lists in a chooser that is filled asynchronously, so waitFor
 * polls the main looper until that work shows. Results are read back table by table through
 * DatabaseHelper.
 */
package com.dortelor.mybookslibrary;

import static com.dortelor.mybookslibrary.SearchDatabaseTest.dialog;
import static com.dortelor.mybookslibrary.SearchDatabaseTest.idle;
import static com.dortelor.mybookslibrary.SearchDatabaseTest.menu;
import static com.dortelor.mybookslibrary.SearchDatabaseTest.message;
import static com.dortelor.mybookslibrary.SearchDatabaseTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;

import com.android.vending.billing.BillingServiceStandIn;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Export the database to a file and import one, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class BackUpTest {
    /**
     * Used both to grant storage up front and as the permission array in the simulated answers to
     * the activity's requests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Context app = RuntimeEnvironment.getApplication();
    private final PerformActions db = new PerformActions(app);
    /**
     * The unpaid test expects this directory to hold no files, so any file found here was written
     * by the export under test.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before any start(), which is the only place the backup product is marked owned.
        BillingServiceStandIn.reset();
        // Dune goes to list 0 and Emma to list 1; the export test reads Emma back from TABLE_READ,
        // which ties list 1 to that table.
        book("Dune", 0, "Frank Herbert");
        book("Emma", 1, "Jane Austen");
        new PerformActionsMagazine(app).addMagazine("Time", null, "1", "2", "0040-781X", "1-1-2020", "5", "USD",
                "March", "2020", "US", "English", "Print", "New", "", "", "", "", "", "");
    }

    /**
     * Only the title, authors and list index vary; every other column gets fixed or empty values.
     */
    private void book(String title, int list, String authors) {
        db.addBook(title, authors, null, "English", "123", "", "", "100", "1-1-2020", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", list);
    }

    /** Starts the main screen, with the backup product owned or not, and the storage permission granted or not. */
    private void start(boolean owned, boolean granted) {
        // Both are applied before the activity is built, so MainActivity sees them while it
        // starts.
        if (owned) BillingServiceStandIn.markOwned("buy_back_up", "payload");
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Pins, in both directions, that startup records ownership in the PRODUCTS preferences
        // under buy_back_up.
        assertEquals(owned, app.getSharedPreferences("PRODUCTS", 0).getBoolean("buy_back_up", false));
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep, about ten seconds, each followed by running the main
     * looper so results posted from other threads get delivered; fails if the condition still does
     * not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void export(String name) {
        menu(main, R.id.main_export);
        assertEquals(app.getString(R.string.Export_database_internal), message());
        // The first OK accepts the export notice and opens a dialog with a file_name field; the
        // name goes in without an extension, and the file appears as shelf.db for "shelf".
        ok();
        ((EditText) dialog().findViewById(R.id.file_name)).setText(name);
        ok();
    }

    /** Import: the confirmation, the file chooser filled from storage by a worker thread, then the chosen file. */
    private void importFile(String name) throws InterruptedException {
        menu(main, R.id.main_import);
        assertEquals(app.getString(R.string.Import_database), message());
        ok();
        // The chooser has no items until its list is filled; a NullPointerException while looking
        // is treated as not shown yet.
        waitFor(() -> {
            try {
                return shadowOf(dialog()).getItems() != null;
            } catch (NullPointerException listNotShownYet) {
                return false;
            }
        });
        CharSequence[] files = shadowOf(dialog()).getItems();
        // Matching ") name (" inside an item's label picks that exact file name rather than any
        // label that merely contains it; every matching item is clicked.
        for (int i = 0; i < files.length; i++) {
            if (files[i].toString().contains(") " + name + " (")) shadowOf(dialog()).clickOnItem(i);
        }
        idle();
    }

    /**
     * Each row becomes "column 1/column 2", which is title and author for books; a magazine stored
     * with a null second value reads as "Time/null".
     */
    private List<String> titles(String table) {
        List<String> out = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(app);
        Cursor c = helper.getAllBooks(table);
        while (c.moveToNext()) out.add(c.getString(1) + "/" + c.getString(2));
        c.close();
        helper.close();
        return out;
    }

    @Test
    public void unpaidExportAndImportOfferTheAdThatIsNotLoaded() {
        // Storage is granted here, so only the missing product stands in the way of each action.
        start(false, true);
        for (int id : new int[]{R.id.main_export, R.id.main_import}) {
            menu(main, id);
            AlertDialog offer = dialog();
            assertEquals("Watch Ad", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            ok();
            assertEquals(app.getString(R.string.Rewarded_ad_not_loaded), message());
        }
        assertFalse(app.getSharedPreferences("REWARD", 0).contains("fragmentNumber"));
        assertEquals(0, storage.list().length);
    }

    @Test
    public void storagePermissionAnswerResumesExportOrImport() {
        // Owned but without storage permission, export asks with request code 22 and import with
        // 11; granting reopens the matching dialog, and denying shows a toast.
        start(true, false);
        menu(main, R.id.main_export);
        assertEquals(22, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(22, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(app.getString(R.string.Export_database_internal), message());

        menu(main, R.id.main_import);
        assertEquals(11, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(app.getString(R.string.Import_database), message());
        main.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.Permission_Denied_to_Storage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedExportWritesTheDatabaseToTheNamedFile() {
        start(true, true);
        export("shelf");
        assertEquals(app.getString(R.string.Database_exported_internal), message());
        // The copy is opened read-only as the typed name plus .db; version 1 and Emma as the first
        // TITLE in TABLE_READ show that the file holds the app's lists.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(storage, "shelf.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, copy.getVersion());
        Cursor c = copy.rawQuery("select TITLE from TABLE_READ", null);
        assertTrue(c.moveToFirst());
        assertEquals("Emma", c.getString(0));
        c.close();
        copy.close();
    }

    @Test
    public void importAddsTheFilesBooksAndMagazinesSkippingTitlesAlreadyThere() throws InterruptedException {
        start(true, true);
        // After exporting, both book lists and the magazines are emptied and Dune is stored again
        // with another author. The import keeps Dune/Someone Else because that title is already
        // there, and brings Emma and Time back from the file.
        export("shelf");
        db.deleteAllBooks(0);
        db.deleteAllBooks(1);
        new PerformActionsMagazine(app).deleteAllMagazines();
        book("Dune", 0, "Someone Else");

        importFile("shelf.db");
        // The import finishes asynchronously, so the success message is polled for instead of read
        // at once.
        waitFor(() -> app.getString(R.string.Database_imported_successfully).equals(String.valueOf(shadowOf(dialog()).getMessage())));
        assertEquals(Arrays.asList("Dune/Someone Else"), titles("TABLE_LIBRARY"));
        assertEquals(Arrays.asList("Emma/Jane Austen"), titles("TABLE_READ"));
        assertEquals(Arrays.asList("Time/null"), titles("TABLE_MAGAZINE"));
    }

    @Test
    public void aFileThatIsNotAValidDatabaseIsRefused() throws Exception {
        start(true, true);
        // A text file named .db still appears in the chooser; choosing it gives message e2, and
        // the file stays on disk.
        try (FileOutputStream out = new FileOutputStream(new File(storage, "notes.db"))) {
            out.write("just some notes, not a database".getBytes("UTF-8"));
        }
        // other.db is a real SQLite file at version 1 with the seven table names but only ID and
        // TITLE columns; it is reported as corrupt, and none of its Intruder rows reach the
        // Library list.
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(new File(storage, "other.db"), null);
        for (String table : new String[]{"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED", "TABLE_MAGAZINE"}) {
            other.execSQL("create table " + table + " (ID integer primary key, TITLE text)");
            other.execSQL("insert into " + table + " (TITLE) values ('Intruder')");
        }
        other.setVersion(1);
        other.close();

        importFile("notes.db");
        assertEquals(app.getString(R.string.e2), message());
        assertTrue("listed and refused, not deleted", new File(storage, "notes.db").exists());
        importFile("other.db");
        assertEquals(app.getString(R.string.Database_is_corrupt), message());
        assertEquals(Arrays.asList("Dune/Frank Herbert"), titles("TABLE_LIBRARY"));
    }
}
