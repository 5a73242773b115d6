/*
 * Runs a form for adding a book to the list chosen by the "fragmentNumber" extra, where 4 uses the
 * Lend_List strings and 5 the Borrowed_List strings. onCreate binds the views, fills the five
 * spinners, pre-fills the added and on dates with today and registers a network receiver that
 * loads an ad. Every click goes through onClick, which matches the clicked view. Save runs a
 * duplicate check through PerformActions and then proceed(), which validates the fields in a fixed
 * order and calls addBook for the current list, and may also add copies to lists 0 to 3. Gallery
 * and camera picks pass through runtime permission checks and return in onActivityResult, which
 * sets selectedImageBitmap and imageReady for proceed() to read.
 */
package com.dortelor.mybookslibrary.Add_Edit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * This one instance is the click listener for every button and icon, the network listener for ads
 * and the selection listener for all five spinners, so each callback must first tell which view or
 * event it got.
 */
public class AddLendBorrow extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener {

    /**
     * Read from the intent in onCreate, with -1 when the extra is missing. Only 4 and 5 set the
     * heading, label and currentList. The raw value is also passed as the list number to checkBook
     * and addBook.
     */
    int fragmentNumber;
    private TextView textHeading;
    private Button btnSave;
    private Button btnReset;
    private Button btnCancel;
    private EditText editBook;
    private EditText editAuthors;
    private EditText editISBN;
    private EditText editPrice;
    private EditText editPages;
    private EditText editDateAdded;
    private EditText editCategory;
    private EditText editPublisher;
    private EditText editPublishedDate;
    private EditText editSeries;
    private EditText editVolume;
    private EditText editEdition;
    private EditText editGoogleID;
    private EditText editName;
    private EditText editOnDate;
    private EditText editDueDate;
    /**
     * The title as read when Save is pressed. The duplicate dialog and the result toasts quote it.
     */
    private String book;
    private ImageView image;
    private ImageView pickDateAdded;
    private ImageView pickPublishedDate;
    private ImageView pickDueDate;
    private ImageView pickOnDate;
    private Button btnDetails1;
    private Button btnDetails2;
    private ScrollView scrollView1;
    private ScrollView scrollView2;
    /**
     * true shows the first page of fields (scrollView1), false shows the second. The details
     * buttons set it and onResume reapplies it, so resuming returns to the page last shown.
     */
    private boolean details = true;
    private Spinner spinnerLanguage;
    private Spinner spinnerCurrency;
    private Spinner spinnerFormat;
    private Spinner spinnerStatus;
    private Spinner spinnerGenres;
    private ImageView imageDelete;
    private ImageView imageGallery;
    private ImageView imageCamera;
    /**
     * The content URI returned by the gallery picker. It is used to find a file path, to decode
     * the image when no path works, and to load the preview with Glide.
     */
    private Uri selectedImageURI;
    /**
     * Filled by the gallery or camera result. proceed() replaces it with a resized copy, or with
     * null when imageReady is false, before it is stored.
     */
    private Bitmap selectedImageBitmap;
    private CheckBox checkLibrary;
    /**
     * Recomputed from fragmentNumber at the start of every click so that the duplicate message and
     * the toasts name the list. It stays null when fragmentNumber is neither 4 nor 5.
     */
    private String currentList;
    /**
     * Set only by proceed(), once the price and currency check passes.
     */
    private boolean proceedPrice = false;
    private TextView textLendBorrow;
    /**
     * True only while selectedImageBitmap holds a picked or captured image. Reset and delete clear
     * it, and then no picture is passed to addBook.
     */
    private boolean imageReady = false;

    /**
     * Shared scratch values. getCurrentDate fills the year, the 0-based month and the day, which
     * the date pickers open on. getCurrentTime fills the hour, minute and second just before a
     * save.
     */
    int mYear, mMonth, mDay, mHour, mMinute, mSecond;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Looked up only when an ad is going to be requested, so it stays null for users with a
     * purchase flag set.
     */
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_lend_borrow);

        Intent intent = getIntent();
        // -1 is the default when the extra is absent. Neither the 4 nor the 5 branch below then
        // matches.
        fragmentNumber = intent.getIntExtra("fragmentNumber", -1);


        btnSave = findViewById(R.id.buttonSave);
        btnReset = findViewById(R.id.buttonReset);
        btnCancel = findViewById(R.id.buttonCancel);
        btnDetails1 = findViewById(R.id.buttonDetails1);
        btnDetails2 = findViewById(R.id.buttonDetails2);
        // All five buttons share this activity as their listener. onClick tells them apart by
        // comparing object identity.
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        editBook = findViewById(R.id.editBook);
        editAuthors = findViewById(R.id.editAuthors);
        editISBN = findViewById(R.id.editISBN);
        editPrice = findViewById(R.id.editPrice);
        editPages = findViewById(R.id.editPages);
        editDateAdded = findViewById(R.id.editDateAdded);
        editCategory = findViewById(R.id.editCategory);
        editPublisher = findViewById(R.id.editPublisher);
        editPublishedDate = findViewById(R.id.editPublishedDate);
        editSeries = findViewById(R.id.editSeries);
        editVolume = findViewById(R.id.editVolume);
        editEdition = findViewById(R.id.editEdition);
        editGoogleID = findViewById(R.id.editGoogleID);
        textLendBorrow = findViewById(R.id.editLendBorrow);
        editName = findViewById(R.id.editName);
        editOnDate = findViewById(R.id.editOnDate);
        editDueDate = findViewById(R.id.editDueDate);

        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        spinnerCurrency = findViewById(R.id.spinnerCurrency);
        spinnerFormat = findViewById(R.id.spinnerFormat);
        spinnerStatus = findViewById(R.id.spinnerStatus);
        spinnerGenres = findViewById(R.id.spinnerGenres);

        pickDateAdded = findViewById(R.id.pickDateAdded);
        pickPublishedDate = findViewById(R.id.pickPublishedDate);
        pickOnDate = findViewById(R.id.pickOnDate);
        pickDueDate = findViewById(R.id.pickDueDate);
        pickDateAdded.setOnClickListener(this);
        pickPublishedDate.setOnClickListener(this);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);

        image = findViewById(R.id.imageBook);
        imageDelete = findViewById(R.id.imageDelete);
        imageGallery = findViewById(R.id.imageGallery);
        imageCamera = findViewById(R.id.imageCamera);
        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);


        scrollView1 = findViewById(R.id.scrollView1);
        scrollView2 = findViewById(R.id.scrollView2);

        checkLibrary = findViewById(R.id.checkLibrary);


        // proceed() treats a selected entry that reads "Select", in any letter case, as no choice.
        // Language must not be left that way. The other spinners store an empty string for it.
        String[] array_languages = getResources().getStringArray(R.array.array_languages);
        String[] array_currency = getResources().getStringArray(R.array.array_currency);
        String[] array_format = getResources().getStringArray(R.array.array_format);
        String[] array_status = getResources().getStringArray(R.array.array_status);
        String[] array_genres = getResources().getStringArray(R.array.array_genres);

        // The adapters hold the resource arrays as they are, so a spinner position is an index
        // into its array, and that index is what onItemSelected saves.
        ArrayAdapter<String> adapterLanguages = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, array_languages);
        ArrayAdapter<String> adapterCurrency = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, array_currency);
        ArrayAdapter<String> adapterFormat = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, array_format);
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, array_status);
        ArrayAdapter<String> adapterGenres = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, array_genres);


        adapterLanguages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapterLanguages);
        // Each spinner reports to onItemSelected, which saves the chosen position in the
        // "SPINNERS" preferences under a key for that spinner.
        spinnerLanguage.setOnItemSelectedListener(this);

        adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(adapterCurrency);
        spinnerCurrency.setOnItemSelectedListener(this);

        adapterFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFormat.setAdapter(adapterFormat);
        spinnerFormat.setOnItemSelectedListener(this);

        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapterStatus);
        spinnerStatus.setOnItemSelectedListener(this);

        adapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(adapterGenres);
        spinnerGenres.setOnItemSelectedListener(this);


        String heading = null;


        // The label set on textLendBorrow here is later sent to addBook as the lend text, unless
        // the name field is empty.
        if (fragmentNumber == 4) {
            heading = getResources().getString(R.string.Lend_List);
            textLendBorrow.setText(getResources().getString(R.string.Lend_To));
        } else if (fragmentNumber == 5) {
            heading = getResources().getString(R.string.Borrowed_List);
            textLendBorrow.setText(getResources().getString(R.string.Borrowed_From));
        }

        textHeading = findViewById(R.id.heading);
        // With a fragmentNumber other than 4 or 5, heading is still null at this point.
        textHeading.setText(heading);

        //  For Ads
        networkStateReceiver = new NetworkStateReceiver();
        // The receiver calls networkAvailable or networkUnavailable on this activity when a
        // connectivity broadcast arrives.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Today's date is the value the form opens with; dates picked later stay. The format is
        // day-month-year without zero padding, e.g. 5-3-2024 (8 characters) up to 15-12-2024 (10),
        // which is the length range proceed() accepts.
        getCurrentDate();
        // Calendar months run from 0, so 1 is added. Today, 5 March, has mMonth 2 and is written
        // as 5-3-2024.
        editDateAdded.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        editOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Puts back the page chosen with the details buttons. The enabled state keeps the button
        // of the shown page from being pressed again.
        if (details) {
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        } else {
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both steps of onCreate's ad setup, so the destroyed activity receives no more
        // connectivity callbacks.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    //  For Ads
    @Override
    public void networkAvailable() {
        // Both purchase flags default to false, so a fresh install with no saved purchases
        // requests an ad. Either flag set to true skips the request.
        SharedPreferences preferencesProducts = getSharedPreferences("PRODUCTS", MODE_PRIVATE);
        boolean boughtFullProduct = preferencesProducts.getBoolean("buy_full_product", false);
        boolean removeAds = preferencesProducts.getBoolean("buy_remove_ads", false);
        if (!(boughtFullProduct || removeAds)) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner is made visible only after an ad has loaded, so a failed load leaves it
            // in whatever state the layout gives it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    //  For Ads
    @Override
    public void networkUnavailable() {

    }

    @Override
    public void onClick(View v) {

        // currentList is set before any branch runs, because both the duplicate dialog and
        // proceed() quote it.
        if (fragmentNumber == 4) {
            currentList = getResources().getString(R.string.Lend_List);
        } else if (fragmentNumber == 5) {
            currentList = getResources().getString(R.string.Borrowed_List);
        }


        if (v == btnCancel) {
            // Resets the saved currency position to 0 before closing. commit writes synchronously,
            // so the value is stored before finish runs.
            SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currencies", 0);
            editor.commit();
            finish();
        }

        if (v == btnReset) {
            // Clears every text field, puts every spinner back to position 0 and unticks the
            // library box. The added and on dates are cleared as well, so proceed() rejects a save
            // until a new added date is picked. The shown page and selectedImageBitmap are left as
            // they are. With imageReady false, the old bitmap is not stored.
            try {
                editBook.setText("");
                editAuthors.setText("");

                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));

                spinnerLanguage.setSelection(0);

                editISBN.setText("");
                editPrice.setText("");
                spinnerCurrency.setSelection(0);

                editPages.setText("");
                editDateAdded.setText("");
                spinnerFormat.setSelection(0);
                spinnerStatus.setSelection(0);

                editCategory.setText("");
                spinnerGenres.setSelection(0);
                editPublisher.setText("");
                editPublishedDate.setText("");
                editSeries.setText("");
                editVolume.setText("");
                editEdition.setText("");
                editGoogleID.setText("");
                editName.setText("");
                editOnDate.setText("");
                editDueDate.setText("");

                checkLibrary.setChecked(false);
                imageReady = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A title that is empty or only spaces, such as "   ", trims to length 0 and gets an
        // alert. Any other title is checked against the current list before proceed() runs.
        if (v == btnSave) {
            book = editBook.getText().toString();
            boolean isEmpty = book.trim().length() <= 0;
            if (isEmpty) {
                alert(getResources().getString(R.string.Add_Book), getResources().getString(R.string.Please_enter_a_book));
            } else {
                PerformActions checker = new PerformActions(this);
                // checkBook is asked about the list given by fragmentNumber only. Copies that
                // proceed() may add to lists 0 to 3 are checked there separately.
                boolean duplicate = checker.checkBook(book, fragmentNumber);
                if (duplicate) { // Duplicate book

                    AlertDialog.Builder builderDuplicate = new AlertDialog.Builder(this);
                    builderDuplicate.setTitle(getResources().getString(R.string.Add_Book));
                    builderDuplicate.setMessage("\"" + book + "\"" + " " + getResources().getString(R.string.is_already_saved_in) + " " + currentList);
                    // The positive button lets the user save a title the list already holds. The
                    // negative button only closes the dialog.
                    builderDuplicate.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            proceed();
                        }
                    });
                    builderDuplicate.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    builderDuplicate.create().show();
                } else {
                    proceed();
                }
            }
        }


        // Only this picker refreshes the date first. The other pickers open on whatever
        // mYear/mMonth/mDay were last set, normally by onCreate.
        if (v == pickDateAdded) {
            getCurrentDate();
            // The listener writes the chosen date in the same day-month-year form as onCreate.
            // Adding 1 turns the 0-based monthOfYear into a calendar month.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    editDateAdded.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickPublishedDate) {
            // Opens on mYear, mMonth and mDay as they stand. After a save attempt these hold
            // whatever getCurrentDate last stored.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    editPublishedDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickOnDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    editOnDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickDueDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    editDueDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        // The placeholder icon goes back and imageReady is cleared. selectedImageBitmap keeps its
        // value, but proceed() sets it to null instead of storing it.
        if (v == imageDelete) {
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }

        if (v == imageGallery) {
            // The gallery opens at once when access is already granted. Otherwise a permission
            // request is made and onRequestPermissionsResult opens the gallery on a grant.
            checkStoragePermissions();
        }

        if (v == imageCamera) {
            // Same flow for the camera, using request code 33 and then importCamera.
            checkCameraPermissions();
        }


        // For details1 details2

        if (v == btnDetails1) {
            // Recording the page in details lets onResume show it again when the activity comes
            // back.
            details = true;
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }

        if (v == btnDetails2) {
            details = false;
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }

    /**
     * Runs the checks in order: language, ISBN length, price with currency, added date, then the
     * on date when a name is given. The first failure shows an alert and returns, leaving the form
     * open for edits. When every check passes, it stores the book, adds any copies and closes the
     * activity.
     */
    private void proceed() {

        if (spinnerLanguage.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            alert(getResources().getString(R.string.Invalid_Language), getResources().getString(R.string.Enter_valid_language));
            return;
        }


        String ISBN = editISBN.getText().toString();
        // Only the length is checked, and the content is not. Empty, 10 or 13 characters pass. A
        // 12-character entry such as 978014312345 is rejected.
        if (!(ISBN.length() == 0 || ISBN.length() == 10 || ISBN.length() == 13)) {
            alert(getResources().getString(R.string.Invalid_ISBN), getResources().getString(R.string.Enter_valid_ISBN));
            return;
        }


        String price = editPrice.getText().toString();
        String currency = spinnerCurrency.getSelectedItem().toString();

        // The price and currency must both be set or both be empty. Empty price with "Select"
        // passes. Empty price with a currency gets the price alert. A price with "Select" gets the
        // currency alert. A price with a currency passes.
        if (price.length() == 0) {   // if price box is empty, currency should be empty too
            if (currency.equalsIgnoreCase("Select")) {

                proceedPrice = true;
            } else {
                proceedPrice = false;
                alert(getResources().getString(R.string.Invalid_Price), getResources().getString(R.string.Enter_valid_price));
                return;
            }
        } else if (price.length() > 0) {  // if price box is not empty, a currency must be selected
            if (currency.equalsIgnoreCase("Select")) {
                proceedPrice = false;
                alert(getResources().getString(R.string.Invalid_Currency), getResources().getString(R.string.Enter_valid_currency));
                return;
            } else {
                proceedPrice = true;
            }
        }

        String dateAdded = editDateAdded.getText().toString();
        int dateLength = dateAdded.length();
        // Accepts 8 to 10 characters, the range of the unpadded d-m-yyyy form. 1-1-2024 has 8 and
        // 31-12-2024 has 10. An empty field after Reset has 0 and fails.
        if (!(dateLength == 8 || dateLength == 9 || dateLength == 10)) {
            alert(getResources().getString(R.string.Invalid_Date), getResources().getString(R.string.Enter_valid_date));
            return;
        }

        String name = editName.getText().toString();
        // The on date is required only when a name is given. With no name, the lend fields are
        // blanked before saving anyway.
        if (name.length() != 0) {
            String onDate = editOnDate.getText().toString();
            int onDateLength = onDate.length();
            if (!(onDateLength == 8 || onDateLength == 9 || onDateLength == 10)) {
                alert(getResources().getString(R.string.Invalid_OnDate), getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }


        if (proceedPrice) {

            // All values are read again here rather than reused from the checks above, so each
            // call to addBook gets the text as it stands at save time.
            String title = editBook.getText().toString();
            String authors = editAuthors.getText().toString();

            String language = spinnerLanguage.getSelectedItem().toString();

            String isbn = editISBN.getText().toString();
            String priceVal = editPrice.getText().toString();
            String currencyToSend = spinnerCurrency.getSelectedItem().toString();

            String pagesText = editPages.getText().toString();
            String dateAddedText = editDateAdded.getText().toString();
            String formatToSend = spinnerFormat.getSelectedItem().toString();

            String statusToSend = spinnerStatus.getSelectedItem().toString();

            String categoryText = editCategory.getText().toString();
            String genreToSend = spinnerGenres.getSelectedItem().toString();
            String publisherText = editPublisher.getText().toString();
            String publishedDateText = editPublishedDate.getText().toString();

            String seriesText = editSeries.getText().toString();
            String volumeText = editVolume.getText().toString();
            String editionText = editEdition.getText().toString();
            String googleIDText = editGoogleID.getText().toString();
            String lendText = textLendBorrow.getText().toString();
            String nameText = editName.getText().toString();
            String onDate = editOnDate.getText().toString();
            String dueDateText = editDueDate.getText().toString();

            getCurrentTime();
            // Hour and minute are joined without padding, so 09:05 becomes "9:05" in neither case
            // but "9:5".
            String timeAdded = mHour + ":" + mMinute;

            // A spinner still on "Select" is stored as an empty string, not as the word.
            if (currencyToSend.equalsIgnoreCase("Select")) {
                currencyToSend = "";
            }
            if (formatToSend.equalsIgnoreCase("Select")) {
                formatToSend = "";
            }
            if (statusToSend.equalsIgnoreCase("Select")) {
                statusToSend = "";
            }
            if (genreToSend.equalsIgnoreCase("Select")) {
                genreToSend = "";
            }

            // With no name, the label, on date and due date are blanked as well. No partial lend
            // record is stored for a book that has no person set.
            if (nameText.equalsIgnoreCase("")) {
                lendText = "";
                nameText = "";
                onDate = "";
                dueDateText = "";
            }

            // Scaled only for a fresh image. Otherwise no picture is passed.
            if (imageReady == true) {
                // The bitmap is resized in place before the first addBook, so the main record and
                // every copy below share the same scaled image.
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            PerformActions performActions = new PerformActions(this);
            // The return value decides only which toast is shown. The copies below and finish()
            // run whether or not this insert succeeded.
            boolean added = performActions.addBook(title, authors, selectedImageBitmap, language, isbn, priceVal, currencyToSend, pagesText, dateAddedText, formatToSend, statusToSend, categoryText, genreToSend, publisherText, publishedDateText, seriesText, volumeText, editionText, googleIDText, lendText, nameText, onDate, dueDateText, dateAddedText, timeAdded, fragmentNumber);
            if (added) {
                Toast.makeText(AddLendBorrow.this, "\"" + book + "\"" + " " + getResources().getString(R.string.is_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddLendBorrow.this, "\"" + book + "\"" + " " + getResources().getString(R.string.is_not_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();
            }


            // When the library box is ticked, the same record, lend fields included, goes to list
            // 0 unless list 0 already holds that title.
            if (checkLibrary.isChecked()) {
                boolean exist = performActions.checkBook(title, 0);
                if (!exist) {
                    performActions.addBook(title, authors, selectedImageBitmap, language, isbn, priceVal, currencyToSend, pagesText, dateAddedText, formatToSend, statusToSend, categoryText, genreToSend, publisherText, publishedDateText, seriesText, volumeText, editionText, googleIDText, lendText, nameText, onDate, dueDateText, dateAddedText, timeAdded, 0);
                }
            }

            // The status text is compared with the Read, UnRead and Wish strings, which send a
            // copy to list 1, 2 or 3. These copies pass empty format, status and lend fields. A
            // blank status or any other status adds no copy.
            if (statusToSend.equalsIgnoreCase(getResources().getString(R.string.Read))) {
                boolean exist = performActions.checkBook(title, 1);
                if (!exist) {
                    performActions.addBook(title, authors, selectedImageBitmap, language, isbn, priceVal, currencyToSend, pagesText, dateAddedText, "", "", categoryText, genreToSend, publisherText, publishedDateText, seriesText, volumeText, editionText, googleIDText, "", "", "", "", dateAddedText, timeAdded, 1);
                }
            } else if (statusToSend.equalsIgnoreCase(getResources().getString(R.string.UnRead))) {
                boolean exist = performActions.checkBook(title, 2);
                if (!exist) {
                    performActions.addBook(title, authors, selectedImageBitmap, language, isbn, priceVal, currencyToSend, pagesText, dateAddedText, "", "", categoryText, genreToSend, publisherText, publishedDateText, seriesText, volumeText, editionText, googleIDText, "", "", "", "", dateAddedText, timeAdded, 2);
                }
            } else if (statusToSend.equalsIgnoreCase(getResources().getString(R.string.Wish))) {
                boolean exist = performActions.checkBook(title, 3);
                if (!exist) {
                    performActions.addBook(title, authors, selectedImageBitmap, language, isbn, priceVal, currencyToSend, pagesText, dateAddedText, "", "", categoryText, genreToSend, publisherText, publishedDateText, seriesText, volumeText, editionText, googleIDText, "", "", "", "", dateAddedText, timeAdded, 3);
                }
            }

            // Closes the form after every insert, whatever the outcome of the inserts.
            finish();

        }
    }

    /**
     * Returns the input unchanged when it already has exactly the target size. Otherwise it makes
     * a mutable copy and scales that copy so its shorter side becomes min(width, height), keeping
     * the aspect ratio. A 400x300 image with 200, 200 becomes 266x200. A 150x100 image is returned
     * as an unscaled copy, because its shorter side is already under 200.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {

        if (bitmap.getHeight() == height && bitmap.getWidth() == width) {
            return bitmap;
        }

        // The smaller target side is the cap. For the 200 by 200 call in proceed() this is 200.
        int max = Math.min(width, height);

        Bitmap bmCopy = bitmap;
        try {
            bmCopy = bitmap.copy(bitmap.getConfig(), true);
            // Scale the shorter side down to max, keeping the aspect ratio
            if (bmCopy.getHeight() > bmCopy.getWidth()) {
                if (bmCopy.getWidth() > max) {
                    // The width is the shorter side here, so it becomes max and the height grows
                    // by the same ratio. 300x600 becomes 200x400.
                    bmCopy = Bitmap.createScaledBitmap(bmCopy, max, (int) (max * ((double) bmCopy.getHeight() / bmCopy.getWidth())), false);
                }
            } else {
                if (bmCopy.getHeight() > max) {
                    bmCopy = Bitmap.createScaledBitmap(bmCopy, (int) (max * ((double) bmCopy.getWidth() / bmCopy.getHeight())), max, false);
                }
            }

        } catch (Exception e) {
        }

        // Any exception thrown during copy or scaling is swallowed. The caller then gets either
        // the original or the partly processed bitmap.
        return bmCopy;
    }


    /**
     * Request code 111 is the value onActivityResult matches to handle the picked image.
     */
    public void importGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 111);
    }

    public void checkStoragePermissions() {
        // Below API 23, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                // Code 11 is matched in onRequestPermissionsResult, which opens the gallery if the
                // first result is a grant.
                requestStoragePermission(11);
            }
        }
    }

    /**
     * Returns true only when both the read and the write storage permissions are held.
     */
    public boolean isReadWriteStorageAllowed() {
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if ((readPermission == PackageManager.PERMISSION_GRANTED) && (writePermission == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }
        return false;
    }

    public void requestStoragePermission(int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the write permission is requested, and onRequestPermissionsResult looks at the
        // first entry of grantResults alone.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }


    /**
     * ACTION_IMAGE_CAPTURE with no output URI returns a small thumbnail in the "data" extra, which
     * onActivityResult reads for request 222.
     */
    public void importCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 222);
    }

    public void checkCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isCameraAllowed()) {
                importCamera();
            } else {
                // Code 33 is matched in onRequestPermissionsResult, which starts the camera on a
                // grant.
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestCameraPermission(int requestCode) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Each code maps to one action: 11 reopens the gallery and 33 the camera. An empty
     * grantResults array, which happens when the request is interrupted, counts as a denial and
     * shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importGallery();
            } else {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importCamera();
            } else {
                Toast.makeText(this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for an OK result. A cancelled pick leaves the earlier image,
        // selectedImageBitmap and imageReady untouched.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {

                // The picture is decoded from the file path in the DATA column, or from the URI
                // when the picker's content provider gives no readable path.
                selectedImageURI = data.getData();

                String[] columns = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageURI, columns, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    // getColumnIndex returns -1 when the provider lacks the DATA column. The check
                    // keeps getString from being called with that index.
                    if (cursor.moveToFirst() && cursor.getColumnIndex(columns[0]) >= 0) {
                        picturePath = cursor.getString(cursor.getColumnIndex(columns[0]));
                    }
                    cursor.close();
                }
                // Decode selected image for selectedImageBitmap
                selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                if (selectedImageBitmap == null) {
                    try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                        selectedImageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // Unreadable as well: no picture is kept.
                    }
                }
                // imageReady follows the outcome of the decode. A pick that could not be decoded
                // stores no picture, even though Glide may still show a preview.
                imageReady = selectedImageBitmap != null;

                // The preview is loaded from the URI separately from the decoded bitmap,
                // center-cropped into the view, with err_image shown if loading fails.
                Glide.with(getApplicationContext()).load(selectedImageURI)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image);


            }
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // The camera result is the thumbnail from the "data" extra. It is shown at once
                // and marked ready for proceed() to resize and store.
                selectedImageBitmap = (Bitmap) data.getExtras().get("data");
                image.setImageBitmap(selectedImageBitmap);
                imageReady = true;
            }
        }
    }

    /**
     * Saves the chosen position under a key for each spinner. Picking the third currency writes
     * currencies = 2. commit stores it synchronously. Cancel later resets currencies to 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Spinners that are not listed fall through without a put, and the commit then has nothing
        // to write.
        switch (parent.getId()) {
            case R.id.spinnerLanguage:
                editor.putInt("languages", position);
                break;
            case R.id.spinnerCurrency:
                editor.putInt("currencies", position);
                break;
            case R.id.spinnerFormat:
                editor.putInt("format", position);
                break;
            case R.id.spinnerStatus:
                editor.putInt("status", position);
                break;
            case R.id.spinnerGenres:
                editor.putInt("genres", position);
                break;
        }
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Calendar.MONTH is 0 for January through 11 for December. Callers add 1 when they format the
     * month, and pass the raw value to DatePickerDialog, which also expects it 0-based.
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * HOUR_OF_DAY gives 0 to 23, so a save at 3 PM records "15:" followed by the minute.
     */
    private void getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    /**
     * The OK button has a null listener, so tapping it only closes the dialog and the form stays
     * as it was.
     */
    private void alert(String title, String message) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(title);
        builderSingle.setMessage(message);
        builderSingle.setPositiveButton(R.string.alert_dialog_ok, null);
        builderSingle.show();
    }


}
