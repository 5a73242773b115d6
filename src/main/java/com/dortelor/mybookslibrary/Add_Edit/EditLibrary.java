/*
 * Loads one stored book, chosen by the id and list number in the launching intent, into an edit
 * form, lets the user change it, checks it and writes it back through PerformActions before
 * closing. onCreate fills the text fields and six spinners from the record, matching stored
 * spinner text against the resource arrays. onClick then routes every button, date picker and
 * image control, and Save runs a duplicate-title check before proceed() validates and updates.
 * Pictures picked from the gallery or taken with the camera arrive in onActivityResult as
 * selectedImageBitmap, and imageReady decides whether that bitmap or null is saved. Each spinner
 * selection is mirrored into the "SPINNERS" preferences, and ads load when the network receiver
 * reports connectivity.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/** Edit Book from Libraries **/

public class EditLibrary extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener {

    /**
     * Registered for connectivity broadcasts in onCreate with this activity added as its listener;
     * onDestroy removes the listener and unregisters it, so both steps must stay paired.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * The form is split over these two scroll views; only one is visible at a time, chosen by the
     * details flag.
     */
    private ScrollView scrollView1,scrollView2;
    private Button btnSave,btnReset,btnCancel,btnDetails1,btnDetails2;
    private EditText updateBook,updateAuthors,updateISBN,updatePrice,updatePages,updateDateAdded,updateCategory;
    private EditText updatePublisher,updateVolume,updatePublishedDate,updateSeries,updateEdition,updateGoogleID;
    private EditText updateName,updateOnDate,updateDueDate;
    private String updatedBook;
    private Spinner updateSpinnerLanguage,updateSpinnerCurreny,updateSpinnerFormat,updateSpinnerStatus,updateSpinnerGenres,updateSpinnerLendBorrow;
    /**
     * mDay, mMonth and mYear hold today's date, refreshed in onResume, and seed the date pickers
     * and the lend/borrow on-date. mMonth is zero-based as Calendar gives it, so every text built
     * from it adds 1. The hour and minute are filled by getCurrentTime just before saving.
     */
    private int mDay, mMonth, mYear, mHour, mMinute,mSecond;
    private ImageView updateImage,pickDateAdded,pickPublishedDate,pickOnDate,pickDueDate;
    private ImageView imageDelete,imageGallery,imageCamera;
    private TextView textTitle;
    /**
     * Both come from the launching intent. selectedBook is the title as it was when editing began,
     * so saving under the same title skips the duplicate warning.
     */
    private String id,selectedBook;
    /**
     * True shows scrollView1, false shows scrollView2; onResume reapplies it, so the panel choice
     * survives the activity returning to the foreground.
     */
    private boolean details = true;
    /**
     * Set only inside proceed(); while it is still false, Cancel writes rememberCurrency back into
     * the "currencies" preference.
     */
    private boolean proceedPrice = false;
    /**
     * Whether selectedImageBitmap should be saved. It is set when a stored, picked or captured
     * image is decoded and cleared by Reset and the delete icon; when false, proceed() saves a
     * null image.
     */
    private boolean imageReady = false;
    /**
     * fragmentNumber is -1 when the intent has no such extra and is passed with the id to every
     * PerformActions call. rememberCurrency is the currency preference read at start;
     * lendBorrowIndex is the last lend/borrow position acted on.
     */
    private int fragmentNumber,rememberCurrency,lendBorrowIndex;
    private Bitmap selectedImageBitmap;
    private Uri selectedImageURI;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_library);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        selectedBook = intent.getStringExtra("selectedBook");
        fragmentNumber = intent.getIntExtra("fragmentNumber",-1);

        btnSave = (Button) findViewById(R.id.buttonSave);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDetails1 = (Button) findViewById(R.id.buttonDetails1);
        btnDetails2 = (Button) findViewById(R.id.buttonDetails2);
        // Every button and icon shares this activity as click listener; onClick tells them apart
        // by comparing view references.
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        updateBook = (EditText) findViewById(R.id.editBook);
        updateAuthors = (EditText) findViewById(R.id.editAuthors);
        updateISBN = (EditText) findViewById(R.id.editISBN);
        updatePrice = (EditText) findViewById(R.id.editPrice);
        updatePages = (EditText) findViewById(R.id.editPages);
        updateDateAdded = (EditText) findViewById(R.id.editDateAdded);
        updateCategory = (EditText) findViewById(R.id.editCategory);
        updatePublisher = (EditText) findViewById(R.id.editPublisher);
        updatePublishedDate = (EditText) findViewById(R.id.editPublishedDate);
        updateSeries = (EditText) findViewById(R.id.editSeries);
        updateVolume = (EditText) findViewById(R.id.editVolume);
        updateEdition = (EditText) findViewById(R.id.editEdition);
        updateGoogleID = (EditText) findViewById(R.id.editGoogleID);
        updateName = (EditText) findViewById(R.id.editName);        //Name of Lent/Borrowed Books
        updateOnDate = (EditText) findViewById(R.id.editOnDate);    //Date on which Book is Lent/Borrowed
        updateDueDate = (EditText) findViewById(R.id.editDueDate);  //Due Date of Lent/Borrowed Books
        updateSpinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        updateSpinnerCurreny = (Spinner) findViewById(R.id.spinnerCurrency);
        updateSpinnerFormat = (Spinner) findViewById(R.id.spinnerFormat);
        updateSpinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
        updateSpinnerGenres = (Spinner) findViewById(R.id.spinnerGenres);
        updateSpinnerLendBorrow = (Spinner) findViewById(R.id.spinnerLendBorrow);
        pickDateAdded = (ImageView) findViewById(R.id.pickDateAdded);
        pickPublishedDate = (ImageView) findViewById(R.id.pickPublishedDate);
        pickOnDate = (ImageView) findViewById(R.id.pickOnDate);
        pickDueDate = (ImageView) findViewById(R.id.pickDueDate);
        pickDateAdded.setOnClickListener(this);
        pickPublishedDate.setOnClickListener(this);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);
        updateImage = (ImageView) findViewById(R.id.imageBook);
        imageDelete = (ImageView) findViewById(R.id.imageDelete);
        imageGallery = (ImageView) findViewById(R.id.imageGallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

        // Each spinner is backed by its string array resource. The same arrays are read again
        // below to turn stored text back into a position, so the item order must match in both
        // places.
        String[] arrayLanguages = getResources().getStringArray(R.array.array_languages);
        String[] arrayCurrency = getResources().getStringArray(R.array.array_currency);
        String[] arrayFormat = getResources().getStringArray(R.array.array_format);
        String[] arrayStatus = getResources().getStringArray(R.array.array_status);
        String[] arrayGenres = getResources().getStringArray(R.array.array_genres);
        String[] arrayLendBorrow = getResources().getStringArray(R.array.array_lend_borrow);
        ArrayAdapter<String> dataAdapterLanguage = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayLanguages);
        ArrayAdapter<String> dataAdapterCurrency = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayCurrency);
        ArrayAdapter<String> dataAdapterFormat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayFormat);
        ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayStatus);
        ArrayAdapter<String> dataAdapterGenres = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayGenres);
        ArrayAdapter<String> dataAdapterLendBorrow = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayLendBorrow);
        dataAdapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLanguage.setAdapter(dataAdapterLanguage);
        // Every spinner reports to onItemSelected, which stores its position in the "SPINNERS"
        // preferences.
        updateSpinnerLanguage.setOnItemSelectedListener(this);
        dataAdapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerCurreny.setAdapter(dataAdapterCurrency);
        updateSpinnerCurreny.setOnItemSelectedListener(this);
        dataAdapterFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerFormat.setAdapter(dataAdapterFormat);
        updateSpinnerFormat.setOnItemSelectedListener(this);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerStatus.setAdapter(dataAdapterStatus);
        updateSpinnerStatus.setOnItemSelectedListener(this);
        dataAdapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerGenres.setAdapter(dataAdapterGenres);
        updateSpinnerGenres.setOnItemSelectedListener(this);
        dataAdapterLendBorrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLendBorrow.setAdapter(dataAdapterLendBorrow);
        updateSpinnerLendBorrow.setOnItemSelectedListener(this);

        textTitle = (TextView) findViewById(R.id.addBook);
        textTitle.setText(getResources().getString(R.string.Edit_Book));

        // Each field is filled by its own getBookWithID call for the same id and list number; only
        // the third argument differs, and each field must keep its own number.
        PerformActions performActions = new PerformActions(EditLibrary.this);
        updateBook.setText(performActions.getBookWithID(id, fragmentNumber,1));
        updateAuthors.setText(performActions.getBookWithID(id, fragmentNumber,2));
        updateISBN.setText(performActions.getBookWithID(id, fragmentNumber,5));
        updatePrice.setText(performActions.getBookWithID(id, fragmentNumber,6));
        updatePages.setText(performActions.getBookWithID(id, fragmentNumber,8));
        updateDateAdded.setText(performActions.getBookWithID(id, fragmentNumber,9));
        updateCategory.setText(performActions.getBookWithID(id, fragmentNumber,12));
        updatePublisher.setText(performActions.getBookWithID(id, fragmentNumber,14));
        updatePublishedDate.setText(performActions.getBookWithID(id, fragmentNumber,15));
        updateSeries.setText(performActions.getBookWithID(id, fragmentNumber,16));
        updateVolume.setText(performActions.getBookWithID(id, fragmentNumber,17));
        updateEdition.setText(performActions.getBookWithID(id, fragmentNumber,18));
        updateGoogleID.setText(performActions.getBookWithID(id, fragmentNumber,19));
        updateName.setText(performActions.getBookWithID(id, fragmentNumber,21));
        updateOnDate.setText(performActions.getBookWithID(id, fragmentNumber,22));
        updateDueDate.setText(performActions.getBookWithID(id, fragmentNumber,23));

        //Retrieve Image from Database
        byte[] imageBytes = performActions.getImageWithID(id, fragmentNumber,3);
        // Without stored bytes the placeholder stays and imageReady stays false, so saving without
        // picking a picture stores no image. With bytes, Glide shows them while the same bytes are
        // decoded into selectedImageBitmap, so an unchanged picture is saved back, resized, by
        // proceed().
        if (imageBytes != null) {
            Glide.with(getApplicationContext())
                    .load(imageBytes)                       //Glide accepts the following: Image URL, Local Path, File Object, Resource ID or Bytes Array.
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)                   //Uses disk storage to store previously cached image data
                    .into(updateImage);

            selectedImageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imageReady = true;
        }

        //Get Spinner Item
        String[] languages = getResources().getStringArray(R.array.array_languages);
        // Stored text is matched against the array ignoring case; when nothing matches, the index
        // stays 0 and the first item is selected. The same search repeats below for currency,
        // format, status, genres and lend/borrow.
        String languageName = performActions.getBookWithID(id, fragmentNumber,4);
        int languageIndex = 0;
        for (int l = 0; l < languages.length; l++) {
            if (languageName.equalsIgnoreCase(languages[l])) {
                languageIndex = l;
                break;
            }
        }
        String[] currencies = getResources().getStringArray(R.array.array_currency);
        String currencyName = performActions.getBookWithID(id, fragmentNumber,7);
        int currencyIndex = 0;
        for (int c = 0; c < currencies.length; c++) {
            if (currencyName.equalsIgnoreCase(currencies[c])) {
                currencyIndex = c;
                break;
            }
        }
        String[] formats = getResources().getStringArray(R.array.array_format);
        String formatName = performActions.getBookWithID(id, fragmentNumber,10);
        int formatIndex = 0;
        for (int f = 0; f < formats.length; f++) {
            if (formatName.equalsIgnoreCase(formats[f])) {
                formatIndex = f;
                break;
            }
        }
        String[] status = getResources().getStringArray(R.array.array_status);
        String statusName = performActions.getBookWithID(id, fragmentNumber,11);
        int statusIndex = 0;
        for (int s = 0; s < status.length; s++) {
            if (statusName.equalsIgnoreCase(status[s])) {
                statusIndex = s;
                break;
            }
        }
        String[] genres = getResources().getStringArray(R.array.array_genres);
        String genresName = performActions.getBookWithID(id, fragmentNumber,13);
        int genresIndex = 0;
        for (int g = 0; g < genres.length; g++) {
            if (genresName.equalsIgnoreCase(genres[g])) {
                genresIndex = g;
                break;
            }
        }
        String[] lendBorrows = getResources().getStringArray(R.array.array_lend_borrow);
        String lendBorrowName = performActions.getBookWithID(id, fragmentNumber,20);
        // Stored in the field rather than a local, so onItemSelected can tell the position
        // restored here from a later change by the user and keep the stored on-date.
        lendBorrowIndex = 0;
        for (int lb = 0; lb < lendBorrows.length; lb++) {
            if (lendBorrowName.equalsIgnoreCase(lendBorrows[lb])) {
                lendBorrowIndex = lb;
                break;
            }
        }

        //Set Spinner Item Value to Database Value
        updateSpinnerLanguage.setSelection(languageIndex);
        updateSpinnerCurreny.setSelection(currencyIndex);
        updateSpinnerFormat.setSelection(formatIndex);
        updateSpinnerStatus.setSelection(statusIndex);
        updateSpinnerGenres.setSelection(genresIndex);
        updateSpinnerLendBorrow.setSelection(lendBorrowIndex);

        //Remember saved currency selection so it can be restored on cancel
        SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        // Read in onCreate, before the currency spinner's selection callback has run, so it holds
        // the value stored before this screen opened; Cancel restores it.
        rememberCurrency = spinners.getInt("currencies", 0);

        // Register BroadcastReceiver to track network connection changes.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(EditLibrary.this);
        // Listens for CONNECTIVITY_ACTION broadcasts; onDestroy must unregister this same receiver
        // instance.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the panel chosen by details and keeps the two buttons in step, so the button
        // for the panel on screen is disabled.
        if (details == true) {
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

        // Refreshing here keeps the pickers and the lend/borrow on-date at today even when the
        // activity resumes on a later day.
        getCurrentDate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove BroadcastReceiver to track network connection changes.
        networkStateReceiver.removeListener(EditLibrary.this);
        this.unregisterReceiver(networkStateReceiver);

    }

    @Override
    public void onClick(View v) {

        // Unless a save attempt has set proceedPrice, the currency preference is put back to the
        // value read in onCreate, undoing writes the currency spinner made on this screen.
        if (v == btnCancel) {
            if ((proceedPrice == false)) {
                //Reset Saved previously saved currency value in SharedPreferences
                SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
                SharedPreferences.Editor editor = spinners.edit();
                editor.putInt("currencies", rememberCurrency);
                editor.commit();
                finish();
            }
            finish();
        }
        // Reset only clears the form: empty text, first spinner items and the add placeholder
        // picture, with imageReady false so a later save stores no image. Nothing is written to
        // the database until Save; the spinner resets still reach onItemSelected.
        if (v == btnReset) {
            updateBook.setText("");
            updateAuthors.setText("");
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            updateSpinnerLanguage.setSelection(0);
            updateISBN.setText("");
            updatePrice.setText("");
            updateSpinnerCurreny.setSelection(0);
            updatePages.setText("");
            updateDateAdded.setText("");
            updateSpinnerFormat.setSelection(0);
            updateSpinnerStatus.setSelection(0);
            updateCategory.setText("");
            updateSpinnerGenres.setSelection(0);
            updatePublisher.setText("");
            updatePublishedDate.setText("");
            updateSeries.setText("");
            updateVolume.setText("");
            updateEdition.setText("");
            updateGoogleID.setText("");
            updateSpinnerLendBorrow.setSelection(0);
            updateName.setText("");
            updateOnDate.setText("");
            updateDueDate.setText("");
            imageReady = false;
        }

        // Save rejects a blank or whitespace-only title. Otherwise, if checkBook reports the title
        // in this list and it differs, ignoring case, from the title the book had on opening, a
        // dialog lets the user save anyway or cancel; in every other case proceed() runs directly.
        if (v == btnSave) {

            updatedBook = updateBook.getText().toString();
            boolean isEmpty = false;

            if (updatedBook.trim().length() > 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }
            if (isEmpty) {
                alert(getResources().getString(R.string.Edit_Book), getResources().getString(R.string.Please_enter_a_book));
            } else if (new PerformActions(EditLibrary.this).checkBook(updatedBook, fragmentNumber) && !selectedBook.equalsIgnoreCase(updatedBook)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditLibrary.this);
                alertDialog.setTitle(getResources().getString(R.string.Edit_Book));
                alertDialog.setMessage("\"" + updatedBook + "\" " + getResources().getString(R.string.is_already_saved_in) + " " + getResources().getString(R.string.Library_List));
                alertDialog.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        proceed();
                    }
                });
                alertDialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                alertDialog.create();
                alertDialog.show();
            } else {
                proceed();
            }
        }

        if (v == pickDateAdded) {
            // The four date icons open a picker starting at today and write the choice as
            // day-month-year without padding; DatePicker months are zero-based, hence the +1. A
            // one- or two-digit day and month with a four-digit year gives 8 to 10 characters, the
            // lengths proceed() accepts.
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditLibrary.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    updateDateAdded.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickPublishedDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditLibrary.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    updatePublishedDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickOnDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditLibrary.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    updateOnDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickDueDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditLibrary.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    updateDueDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        // Only the form changes here; the stored image is replaced by null when the book is saved
        // with imageReady false.
        if (v == imageDelete) {
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }

        // Both image icons first check runtime permission: the picker or camera opens at once when
        // allowed, otherwise after the permission answer reaches onRequestPermissionsResult.
        if (v == imageGallery) {
            checkStoragePermissions();
        }

        if (v == imageCamera) {
            checkCameraPermissions();
        }

        // Same panel switch as in onResume, also recording the choice in details.
        if (v == btnDetails1) {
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
     * Checks the form and writes it back only when every check passes. A "Select" language and the
     * lend/borrow checks stop at the first failure with one alert, while the ISBN, price and
     * date-added checks all run, so several alerts can appear together; any failed flag skips the
     * update and leaves the screen open.
     */
    public void proceed() {

        boolean proceedISBN = true;
        boolean proceedDate = false;

        // Spinners are compared by their displayed text, so an item reading "Select" in any letter
        // case counts as no choice.
        if ((updateSpinnerLanguage.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            alert(getResources().getString(R.string.Invalid_Language), getResources().getString(R.string.Enter_valid_language));
            return;
        }

        // Only the length is checked: empty, 10 or 13 characters pass, while 12 characters, for
        // example, raise the ISBN alert.
        if (updateISBN.getText().toString().length() == 0 || updateISBN.getText().toString().length() == 10 || updateISBN.getText().toString().length() == 13) {
            proceedISBN = true;
        } else {
            proceedISBN = false;
            alert(getResources().getString(R.string.Invalid_ISBN), getResources().getString(R.string.Enter_valid_ISBN));
        }

        // Price and currency must be both empty or both filled: no price with "Select" passes,
        // "12.50" with a currency passes, a price with "Select" raises the currency alert and a
        // currency without price raises the price alert. These four branches cover every
        // combination, so proceedPrice is always assigned.
        if ((updatePrice.getText().toString().length() == 0) && (updateSpinnerCurreny.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            proceedPrice = true;
        } else if ((updatePrice.getText().toString().length() > 0) && (!updateSpinnerCurreny.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            proceedPrice = true;
        } else if ((updatePrice.getText().toString().length() > 0) && (updateSpinnerCurreny.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            proceedPrice = false;
            alert(getResources().getString(R.string.Invalid_Currency), getResources().getString(R.string.Enter_valid_currency));
        } else if ((updatePrice.getText().toString().length() == 0) && (!updateSpinnerCurreny.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            proceedPrice = false;
            alert(getResources().getString(R.string.Invalid_Price), getResources().getString(R.string.Enter_valid_price));
        }

        // The date added is required and only its length is checked: 8 to 10 characters, matching
        // the picker's output; an empty field fails.
        if (updateDateAdded.getText().toString().length() == 8 || updateDateAdded.getText().toString().length() == 9 || updateDateAdded.getText().toString().length() == 10) {
            proceedDate = true;
        } else {
            proceedDate = false;
            alert(getResources().getString(R.string.Invalid_Date), getResources().getString(R.string.Enter_valid_date));
        }

        // Any lend/borrow choice other than "Select" requires a name and an on-date of 8 to 10
        // characters; the due date is not checked.
        if (!(updateSpinnerLendBorrow.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
            if ((updateName.getText().toString().length() == 0)) {
                alert(getResources().getString(R.string.Invalid_Name), getResources().getString(R.string.Enter_valid_name));
                return;
            }
            if (!(updateOnDate.getText().toString().length() == 8 || updateOnDate.getText().toString().length() == 9 || updateOnDate.getText().toString().length() == 10)) {
                alert(getResources().getString(R.string.Invalid_OnDate), getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }

        // Reached only after the early returns above; the record is written only when all three
        // flags hold.
        if ((proceedISBN == true) && (proceedPrice == true) && (proceedDate == true)) {

            String book = updateBook.getText().toString();
            String authors = updateAuthors.getText().toString();
            String language = updateSpinnerLanguage.getSelectedItem().toString();
            String isbn = updateISBN.getText().toString();
            String price = updatePrice.getText().toString();
            String currency = updateSpinnerCurreny.getSelectedItem().toString();
            String pages = updatePages.getText().toString();
            String dateAdded = updateDateAdded.getText().toString();
            String format = updateSpinnerFormat.getSelectedItem().toString();
            String status = updateSpinnerStatus.getSelectedItem().toString();
            String category = updateCategory.getText().toString();
            String genres = updateSpinnerGenres.getSelectedItem().toString();
            String publisher = updatePublisher.getText().toString();
            String publishedDate = updatePublishedDate.getText().toString();
            String series = updateSeries.getText().toString();
            String volume = updateVolume.getText().toString();
            String edition = updateEdition.getText().toString();
            String googleID = updateGoogleID.getText().toString();
            String lendBorrow = updateSpinnerLendBorrow.getSelectedItem().toString();
            String name = updateName.getText().toString();
            String onDate = updateOnDate.getText().toString();
            String dueDate = updateDueDate.getText().toString();

            // Stamps the update with today's date from onResume and the current time, both
            // unpadded: five past nine gives "9:5".
            getCurrentTime();
            String actionDate = (mDay + "-" + (mMonth + 1) + "-" + mYear);
            String actionTime = (mHour + ":" + mMinute);

            //Unselected spinners are stored as empty values
            if (currency.equalsIgnoreCase("Select")) {currency = "";}
            // Language needs no such step, since proceed() already returned when it read "Select".
            if (format.equalsIgnoreCase("Select")) {format = "";}
            if (status.equalsIgnoreCase("Select")) {status = "";}
            if (genres.equalsIgnoreCase("Select")) {genres = "";}
            // With no lend/borrow choice the name, on-date and due date are blanked too, so no
            // borrower details are saved without one.
            if (lendBorrow.equalsIgnoreCase("Select")) {lendBorrow = "";
                name = "";
                onDate = "";
                dueDate = "";
            }

            //If image is not null, resize
            if (imageReady == true) {
                // Scales so the shorter side is at most 200 pixels while keeping the aspect ratio;
                // see resizeBitmap.
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            //Update Database
            long rowsUpdated = new PerformActions(EditLibrary.this).updateBook(id, book, authors, selectedImageBitmap, language, isbn, price, currency, pages, dateAdded, format, status, category, genres, publisher, publishedDate, series, volume, edition, googleID, lendBorrow, name, onDate, dueDate, actionDate, actionTime,fragmentNumber);

            // A positive count means a row was changed. The activity closes either way, so a
            // failed update is reported only by the toast.
            if (rowsUpdated > 0) {
                Toast.makeText(EditLibrary.this, getResources().getString(R.string.edit_successful), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(EditLibrary.this, getResources().getString(R.string.edit_failed), Toast.LENGTH_LONG).show();
            }
            finish();

        }

    }

    /**
     * Scales a bitmap so its shorter side equals the smaller of the two limits, keeping the aspect
     * ratio. A bitmap exactly maxWidth by maxHeight is returned as is; one whose shorter side is
     * already within the limit comes back as a mutable copy. With 200 by 200 limits, 400 by 300
     * has ratio 400/300, so height becomes 200 and width (int)(200 × 1.333) = 266; 150 by 500 is
     * returned unscaled. On any exception the bitmap reached so far, original or copy, is
     * returned.
     */
    public Bitmap resizeBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        if (bm.getHeight() == maxHeight && bm.getWidth() == maxWidth) {
            return bm;
        }
        int maxSize = Math.min(maxWidth, maxHeight);
        Bitmap resizedBitmap = bm;
        try {
            resizedBitmap = bm.copy(bm.getConfig(), true);
            if (resizedBitmap.getHeight() <= resizedBitmap.getWidth()) {
                // Shorter side is the height: scale it down to maxSize
                if (resizedBitmap.getHeight() <= maxSize) {
                    return resizedBitmap;
                }
                double ratio = ((double) resizedBitmap.getWidth() / (double) resizedBitmap.getHeight());
                int height = maxSize;
                // The int cast truncates, so the longer side can come out up to one pixel short of
                // the exact ratio.
                int width = (int) (height * ratio);
                resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, width, height, false);
            } else {
                // Shorter side is the width: scale it down to maxSize
                if (resizedBitmap.getWidth() <= maxSize) {
                    return resizedBitmap;
                }
                double ratio = ((double) resizedBitmap.getHeight() / (double) resizedBitmap.getWidth());
                int width = maxSize;
                int height = (int) (width * ratio);
                resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, width, height, false);
            }
            return resizedBitmap;
        } catch (Exception e) {
            return resizedBitmap;
        }
    }

    /**
     * Request code 111 sends the picked item to the gallery branch of onActivityResult.
     */
    public void importGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 111);
    }

    /**
     * Below API 23 permissions are granted at install, so the gallery opens directly. From API 23
     * on, both storage permissions must already be granted; otherwise a request with code 11 is
     * made and onRequestPermissionsResult opens the gallery once it is granted.
     */
    public void checkStoragePermissions() {
        int myVersion = Build.VERSION.SDK_INT;
        if (myVersion < Build.VERSION_CODES.M) {
            //less than 23
            importGallery();
        } else if (myVersion >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                requestStoragePermission(11);
            }
        }
    }

    /**
     * True only when both read and write external storage permissions are granted.
     */
    public boolean isReadWriteStorageAllowed() {
        int readPermission = ContextCompat.checkSelfPermission(EditLibrary.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(EditLibrary.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests write external storage permission under the given code; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission(final int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(EditLibrary.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request Permission
        ActivityCompat.requestPermissions(EditLibrary.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Request code 222 sends the capture to onActivityResult, which reads the picture from the
     * "data" extra.
     */
    public void importCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 222);
    }

    /**
     * Same pattern as the storage check: below API 23 the camera opens directly, otherwise only
     * with CAMERA granted, or after a request with code 33 is answered.
     */
    public void checkCameraPermissions() {
        int myVersion = Build.VERSION.SDK_INT;
        if (myVersion < Build.VERSION_CODES.M) {
            //less than 23
            importCamera();
        } else if (myVersion >= Build.VERSION_CODES.M) {
            if (isCameraAllowed()) {
                importCamera();
            } else {
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(EditLibrary.this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the camera permission under the given code; onRequestPermissionsResult opens the
     * camera once it is granted.
     */
    public void requestCameraPermission(final int requestCode) {
        ContextCompat.checkSelfPermission(EditLibrary.this, Manifest.permission.CAMERA);
        // Request Permission
        ActivityCompat.requestPermissions(EditLibrary.this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Matches the request codes used above: 11 opens the gallery and 33 the camera once granted,
     * and code 22 does nothing further when granted. Only the first result is read; a denial or an
     * empty result array from an interrupted request shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importGallery();
            } else {
                Toast.makeText(EditLibrary.this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(EditLibrary.this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importCamera();
            } else {
                Toast.makeText(EditLibrary.this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 is the gallery pick and 222 the camera capture; another code or a cancelled result
        // leaves the current picture and imageReady unchanged.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // The picked item is resolved to a file path through its DATA column, then decoded
                // from that path for saving (or from the URI when there is no readable path),
                // while Glide shows it straight from the URI.
                selectedImageURI = data.getData();

                //Image Path
                String imagePath = "";
                // When the provider returns no cursor, no DATA column (index -1) or no row,
                // imagePath stays empty, decodeFile returns null and the stream fallback below
                // decodes the picture.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };               //get path using content resolver
                Cursor cursor = getContentResolver().query(selectedImageURI, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

                //Convert Path to Bitmap
                selectedImageBitmap = BitmapFactory.decodeFile(imagePath);
                if (selectedImageBitmap == null) {
                    try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                        selectedImageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // Unreadable as well: no picture is kept.
                    }
                }
                // imageReady follows the decode result, so a picture that Glide can show but
                // BitmapFactory cannot read is displayed yet not saved.
                imageReady = selectedImageBitmap != null;

                //Display Image
                Glide.with(getApplicationContext())
                        .load(selectedImageURI)                       //Glide accepts the following: Image URL, Local Path, File Object, Resource ID or Bytes Array.
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)                   //Uses disk storage to store previously cached image data
                        .into(updateImage);
            }
        }
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // With no output location in the intent, the camera returns a small bitmap in the
                // "data" extra; that bitmap is both shown and kept for saving.
                selectedImageBitmap = (Bitmap) extras.get("data");
                updateImage.setImageBitmap(selectedImageBitmap);
                imageReady = true;
            }
        }
    }

    @Override
    public void networkAvailable() {
        //show ads if not enabled ad removal purchase
        SharedPreferences products = getSharedPreferences("PRODUCTS",0);
        // Ads are requested only when neither the full-product nor the ad-removal purchase flag is
        // stored; each connectivity report of this kind builds a new request.
        boolean remainingPurchaseFullProduct = products.getBoolean("buy_full_product",false);
        boolean remainingPurchaseRemoveAds = products.getBoolean("buy_remove_ads",false);
        if ((remainingPurchaseFullProduct == false) && (remainingPurchaseRemoveAds == false)) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Losing connectivity changes nothing here; an ad already shown keeps its visibility.
     */
    @Override
    public void networkUnavailable() {

    }

    /**
     * Stores the chosen position of whichever spinner fired under its own key in "SPINNERS". For
     * lend/borrow it also sets the on-date: a position equal to lendBorrowIndex, such as the one
     * restored in onCreate, leaves it alone, positions 1 and 2 put today's date in it, and any
     * other new position clears it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        SharedPreferences.Editor editor = spinners.edit();
        switch (parent.getId()) {
            case R.id.spinnerLanguage:( editor).putInt("languages", position );
                break;
            case R.id.spinnerCurrency:(editor).putInt("currencies", position );
                break;
            case R.id.spinnerFormat:(editor).putInt("format", position );
                break;
            case R.id.spinnerStatus:(editor).putInt("status", position );
                break;
            case R.id.spinnerGenres:(editor).putInt("genres", position );
                break;
            case R.id.spinnerLendBorrow:(editor).putInt("lend_borrow", position );

                //Set Today Date when the choice changes, not when the stored choice is shown
                if (position == lendBorrowIndex) {
                    break;
                }
                lendBorrowIndex = position;
                if ((position == 1) || (position == 2)) {
                    updateOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
                } else {
                    updateOnDate.setText("");
                }
                break;
        }
        // The commit runs after every case, including the lend/borrow break that skips the date
        // update, so the position is always stored.
        editor.commit();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //Provide today date
    private void getCurrentDate() {
        // Calendar months run 0 to 11, so every text built from mMonth adds 1.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    //Provide current time
    private void getCurrentTime() {
        // Called from proceed() just before the action timestamp is built; that text uses the hour
        // and minute.
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    //alert message for different fields
    private void alert(String alertTitle,String alertMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditLibrary.this);
        alertDialog.setTitle(alertTitle);
        alertDialog.setMessage(alertMessage);
        alertDialog.setPositiveButton(R.string.alert_dialog_ok , null);
        alertDialog.show();
    }

}

// END OF EDITLIBRARY ACTIVITY //
