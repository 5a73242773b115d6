/*
 * Lets the user edit one saved book in the lend list (fragmentNumber 4) or the borrowed list
 * (fragmentNumber 5). onCreate reads each column of the row chosen by id through PerformActions
 * into text fields and spinners. The Save button goes through onClick to proceed(), which checks
 * the inputs and writes every field back with updateBook. The picture is shared through
 * selectedImageBitmap and imageReady: they are filled from the stored bytes or from a gallery or
 * camera result, and cleared by Reset or Delete. Spinner choices are written to the "SPINNERS"
 * preferences, and a network receiver loads a banner ad unless a purchase flag is set.
 */
package com.dortelor.mybookslibrary.Add_Edit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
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

public class EditLendBorrow extends AppCompatActivity implements View.OnClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener,
        AdapterView.OnItemSelectedListener
{

    /**
     * Row id taken from the intent; every getBookWithID and getImageWithID call and the final
     * updateBook call use it.
     */
    private String id;
    /**
     * Lend/borrow fields are updateName, updateOnDate and updateDueDate; the rest are the general
     * book fields. Reset clears all of them.
     */
    private EditText updateBook, updateAuthors, updateISBN, updatePrice, updatePages, updateDateAdded,
            updateCategory, updatePublisher, updatePublishedDate, updateSeries, updateVolume,
            updateEdition, updateGoogleID, updateName, updateOnDate, updateDueDate;
    private TextView textLendBorrow, textHeading, textTitle;
    private ImageView updateImage, pickDateAdded, pickPublishedDate, pickOnDate, pickDueDate,
            imageDelete, imageGallery, imageCamera;
    private Spinner updateSpinnerLanguage, updateSpinnerCurreny, updateSpinnerFormat, updateSpinnerStatus, updateSpinnerGenres;
    private Button btnSave, btnReset, btnCancel, btnDetails1, btnDetails2;
    private ScrollView scrollView1, scrollView2;
    private LinearLayout layoutAddToLibrary;

    private AdView adView;

    private String currentList;

    /**
     * updatedBook is the title read at Save; selectedBook is the title passed in the intent. Save
     * compares the two, ignoring case, so that keeping a book's own title does not count as a
     * duplicate.
     */
    private String updatedBook, selectedBook;

    /**
     * rememberCurrency is the "currencies" position read from SPINNERS in onCreate and written
     * back on Cancel. fragmentNumber selects the list for every PerformActions call; it is -1 when
     * the extra is absent.
     */
    private int rememberCurrency, fragmentNumber;

    /**
     * details picks which of the two scroll views is shown (true shows scrollView1). proceedPrice
     * is set by proceed() and read by Cancel. imageReady says whether selectedImageBitmap should
     * be saved.
     */
    private boolean details = true,proceedPrice=false, imageReady = false;

    private NetworkStateReceiver networkStateReceiver;

    /**
     * Filled by getCurrentDate in onResume and by getCurrentTime in proceed. mMonth is zero-based,
     * as Calendar returns it, so code that shows it adds 1.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mSecond;

    private Uri selectedImageURI;
    /**
     * Set from the stored image bytes, from a decoded gallery file or from the camera thumbnail.
     * proceed() only uses it when imageReady is true.
     */
    private Bitmap selectedImageBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_edit_lend_borrow);

        Intent intent = getIntent();
        // When the "fragmentNumber" extra is missing it becomes -1. Then neither title branch
        // below runs, the heading is set to null and the lend/borrow label keeps its layout text.
        id = intent.getStringExtra("id");
        selectedBook = intent.getStringExtra("selectedBook");
        fragmentNumber = intent.getIntExtra("fragmentNumber",-1);

        btnSave = (Button) findViewById(R.id.buttonSave);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDetails1 = (Button) findViewById(R.id.buttonDetails1);
        btnDetails2 = (Button) findViewById(R.id.buttonDetails2);

        btnSave.setOnClickListener(EditLendBorrow.this);
        btnReset.setOnClickListener(EditLendBorrow.this);
        btnCancel.setOnClickListener(EditLendBorrow.this);
        btnDetails1.setOnClickListener(EditLendBorrow.this);
        btnDetails2.setOnClickListener(EditLendBorrow.this);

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

        textLendBorrow = (TextView) findViewById(R.id.editLendBorrow);
        updateName = (EditText) findViewById(R.id.editName);
        updateOnDate = (EditText) findViewById(R.id.editOnDate);
        updateDueDate = (EditText) findViewById(R.id.editDueDate);

        updateSpinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        updateSpinnerCurreny = (Spinner) findViewById(R.id.spinnerCurrency);
        updateSpinnerFormat = (Spinner) findViewById(R.id.spinnerFormat);
        updateSpinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
        updateSpinnerGenres = (Spinner) findViewById(R.id.spinnerGenres);

        pickDateAdded = (ImageView) findViewById(R.id.pickDateAdded);
        pickPublishedDate = (ImageView) findViewById(R.id.pickPublishedDate);
        pickOnDate = (ImageView) findViewById(R.id.pickOnDate);
        pickDueDate = (ImageView) findViewById(R.id.pickDueDate);

        pickDateAdded.setOnClickListener(EditLendBorrow.this);
        pickPublishedDate.setOnClickListener(EditLendBorrow.this);
        pickOnDate.setOnClickListener(EditLendBorrow.this);
        pickDueDate.setOnClickListener(EditLendBorrow.this);

        updateImage = (ImageView) findViewById(R.id.imageBook);
        imageDelete = (ImageView) findViewById(R.id.imageDelete);
        imageGallery = (ImageView) findViewById(R.id.imageGallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);

        imageDelete.setOnClickListener(EditLendBorrow.this);
        imageGallery.setOnClickListener(EditLendBorrow.this);
        imageCamera.setOnClickListener(EditLendBorrow.this);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

        layoutAddToLibrary = (LinearLayout) findViewById(R.id.layoutAddToLibrary);
        layoutAddToLibrary.setVisibility(View.GONE);

        String[] languages = getResources().getStringArray(R.array.array_languages);
        String[] currencies = getResources().getStringArray(R.array.array_currency);
        String[] formats = getResources().getStringArray(R.array.array_format);
        String[] status = getResources().getStringArray(R.array.array_status);
        String[] genres = getResources().getStringArray(R.array.array_genres);

        // Each adapter is built from a string-array resource. The same arrays are read again
        // further down to turn the stored text into spinner positions, so a row's value and its
        // entry must match ignoring case.
        ArrayAdapter<String> adapterLanguage = new ArrayAdapter<String>(EditLendBorrow.this, android.R.layout.simple_spinner_dropdown_item,languages);
        ArrayAdapter<String> adapterCurrency = new ArrayAdapter<String>(EditLendBorrow.this, android.R.layout.simple_spinner_dropdown_item,currencies);
        ArrayAdapter<String> adapterFormat = new ArrayAdapter<String>(EditLendBorrow.this, android.R.layout.simple_spinner_dropdown_item,formats);
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(EditLendBorrow.this, android.R.layout.simple_spinner_dropdown_item,status);
        ArrayAdapter<String> adapterGenres = new ArrayAdapter<String>(EditLendBorrow.this, android.R.layout.simple_spinner_dropdown_item,genres);

        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLanguage.setAdapter(adapterLanguage);
        updateSpinnerLanguage.setOnItemSelectedListener(EditLendBorrow.this);

        adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerCurreny.setAdapter(adapterCurrency);
        updateSpinnerCurreny.setOnItemSelectedListener(EditLendBorrow.this);

        adapterFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerFormat.setAdapter(adapterFormat);
        updateSpinnerFormat.setOnItemSelectedListener(EditLendBorrow.this);

        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerStatus.setAdapter(adapterStatus);
        updateSpinnerStatus.setOnItemSelectedListener(EditLendBorrow.this);

        adapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerGenres.setAdapter(adapterGenres);
        updateSpinnerGenres.setOnItemSelectedListener(EditLendBorrow.this);

        // Stays null unless fragmentNumber is 4 or 5.
        String title = null;

        if(fragmentNumber==4){
            title = getResources().getString(R.string.Lend_List);
            textLendBorrow.setText(getResources().getString(R.string.Lend_To));
        }
        else if(fragmentNumber==5){
            title = getResources().getString(R.string.Borrowed_List);
            textLendBorrow.setText(getResources().getString(R.string.Borrowed_From));
        }

        textHeading = (TextView) findViewById(R.id.heading);
        textHeading.setText(title);

        textTitle = (TextView) findViewById(R.id.addBook);
        textTitle.setText(getResources().getString(R.string.Edit_Book));

        PerformActions performActions = new PerformActions(EditLendBorrow.this);

        // The third argument of getBookWithID picks which column of the row is returned as text.
        // Columns 3 (image), 4, 7, 10, 11 and 13 (the spinner values) are read separately below.
        updateBook.setText(performActions.getBookWithID(id,fragmentNumber,1));
        updateAuthors.setText(performActions.getBookWithID(id,fragmentNumber,2));
        updateISBN.setText(performActions.getBookWithID(id,fragmentNumber,5));
        updatePrice.setText(performActions.getBookWithID(id,fragmentNumber,6));
        updatePages.setText(performActions.getBookWithID(id,fragmentNumber,8));
        updateDateAdded.setText(performActions.getBookWithID(id,fragmentNumber,9));
        updateCategory.setText(performActions.getBookWithID(id,fragmentNumber,12));
        updatePublisher.setText(performActions.getBookWithID(id,fragmentNumber,14));
        updatePublishedDate.setText(performActions.getBookWithID(id,fragmentNumber,15));
        updateSeries.setText(performActions.getBookWithID(id,fragmentNumber,16));
        updateVolume.setText(performActions.getBookWithID(id,fragmentNumber,17));
        updateEdition.setText(performActions.getBookWithID(id,fragmentNumber,18));
        updateGoogleID.setText(performActions.getBookWithID(id,fragmentNumber,19));
        updateName.setText(performActions.getBookWithID(id,fragmentNumber,21));
        updateOnDate.setText(performActions.getBookWithID(id,fragmentNumber,22));
        updateDueDate.setText(performActions.getBookWithID(id,fragmentNumber,23));

        // When no bytes come back, the view keeps its layout image and imageReady stays false.
        // When bytes exist, Glide shows them and they are also decoded into selectedImageBitmap,
        // so saving without picking a new picture writes the old image back.
        byte[] imageBytes = performActions.getImageWithID(id,fragmentNumber,3);
        if(imageBytes!=null){
            Glide.with(getApplicationContext()).load(imageBytes).asBitmap().centerCrop().error(R.drawable.err_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(updateImage);
            selectedImageBitmap = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
            imageReady = true;
        }

        // Finds the spinner position whose entry equals the stored text, ignoring case. The first
        // match wins and no match leaves 0. For example, a stored value equal to the third array
        // entry in any case gives position 2.
        String[] langArray = getResources().getStringArray(R.array.array_languages);
        String langColumn = performActions.getBookWithID(id,fragmentNumber,4);
        int langPosition=0;
        for(int i=0;i<langArray.length;i++){
            if(langColumn.equalsIgnoreCase(langArray[i])){
                langPosition=i;
                break;
            }
        }

        // Same lookup for currency; an unmatched or empty stored value selects entry 0.
        String[] currencyArray = getResources().getStringArray(R.array.array_currency);
        String currencyColumn = performActions.getBookWithID(id,fragmentNumber,7);
        int currencyPosition=0;
        for(int i=0;i<currencyArray.length;i++){
            if(currencyColumn.equalsIgnoreCase(currencyArray[i])){
                currencyPosition=i;
                break;
            }
        }

        // Same lookup for the format column.
        String[] formatArray = getResources().getStringArray(R.array.array_format);
        String formatColumn = performActions.getBookWithID(id,fragmentNumber,10);
        int formatPosition=0;
        for(int i=0;i<formatArray.length;i++){
            if(formatColumn.equalsIgnoreCase(formatArray[i])){
                formatPosition=i;
                break;
            }
        }

        // Same lookup for the status column.
        String[] statusArray = getResources().getStringArray(R.array.array_status);
        String statusColumn = performActions.getBookWithID(id,fragmentNumber,11);
        int statusPosition=0;
        for(int i=0;i<statusArray.length;i++){
            if(statusColumn.equalsIgnoreCase(statusArray[i])){
                statusPosition=i;
                break;
            }
        }

        // Same lookup for the genres column.
        String[] genreArray = getResources().getStringArray(R.array.array_genres);
        String genreColumn = performActions.getBookWithID(id,fragmentNumber,13);
        int genrePosition=0;
        for(int i=0;i<genreArray.length;i++){
            if(genreColumn.equalsIgnoreCase(genreArray[i])){
                genrePosition=i;
                break;
            }
        }

        // These selections go through the item listener registered above, which can write the
        // positions into SPINNERS.
        updateSpinnerLanguage.setSelection(langPosition);
        updateSpinnerCurreny.setSelection(currencyPosition);
        updateSpinnerFormat.setSelection(formatPosition);
        updateSpinnerStatus.setSelection(statusPosition);
        updateSpinnerGenres.setSelection(genrePosition);

        // Currency position kept so that Cancel can put it back after onItemSelected has
        // overwritten it.
        SharedPreferences sharedPreferences = getSharedPreferences("SPINNERS", Context.MODE_PRIVATE);
        rememberCurrency = sharedPreferences.getInt("currencies",0);

        // Check network state
        networkStateReceiver = new NetworkStateReceiver();
        // The listener and receiver set up here are removed in the same order in onDestroy.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onResume(){
        super.onResume();

        // Shows the same section that was showing before, using details in the same way as the
        // btnDetails handlers. The disabled button marks the section on screen.
        if(details==true){
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }
        else{
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }

        // Refreshes mYear, mMonth and mDay so that every date picker opens on today's date.
        getCurrentDate();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        
        // Undoes the registration from onCreate.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onClick(View v) {

        // currentList is only used in the duplicate-title message below, so it is worked out again
        // on each click.
        if(fragmentNumber==4){
            currentList = getResources().getString(R.string.Lend_List);
        }
        else if(fragmentNumber==5){
            currentList = getResources().getString(R.string.Borrowed_List);
        }

        if(v==btnCancel){
            // proceedPrice is false unless proceed() has run and its price/currency check passed.
            if(proceedPrice==false){
                // Restore the currency remembered when the screen was opened
                SharedPreferences sharedPreferences = getSharedPreferences("SPINNERS", Context.MODE_PRIVATE);
                SharedPreferences.Editor spinnerEditor = sharedPreferences.edit();
                spinnerEditor.putInt("currencies", rememberCurrency);
                spinnerEditor.commit();

                finish();
            }
            finish();
        }

        // Clears every field and sets each spinner to entry 0. imageReady becomes false, so a
        // later save stores no picture even though selectedImageBitmap still holds the old bitmap.
        if(v==btnReset){
            updateBook.setText("");
            updateAuthors.setText("");
            updateImage.setImageDrawable(ContextCompat.getDrawable(EditLendBorrow.this, R.drawable.ic_add_grey_24dp));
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
            updateName.setText("");
            updateOnDate.setText("");
            updateDueDate.setText("");
            imageReady=false;
        }

        if(v==btnSave) {
            updatedBook = updateBook.getText().toString();

            // True for an empty or whitespace-only title, such as "   ". The alert then shows and
            // nothing is saved.
            boolean isEmpty = (updatedBook.trim().length()>0)?false:true;
            if(isEmpty){
                alert(getResources().getString(R.string.Edit_Book),getResources().getString(R.string.Please_enter_a_book));
            }
            else{

                PerformActions performActions = new PerformActions(EditLendBorrow.this);
                // checkBook reports whether the title already exists in this list. The dialog
                // appears only when it exists and differs from selectedBook. For example, editing
                // "Dune" to "dune" goes straight to proceed().
                boolean duplicate = performActions.checkBook(updatedBook,fragmentNumber);

                if(duplicate && !(selectedBook.equalsIgnoreCase(updatedBook))){
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditLendBorrow.this);
                    builder.setTitle(getResources().getString(R.string.Edit_Book));
                    builder.setMessage("\"" + updatedBook + "\" " + this.getResources().getString(R.string.is_already_saved_in)
                            + " " + currentList);
                    // The positive button saves despite the duplicate. The negative button does
                    // nothing, so the editor stays open.
                    builder.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                else{

                    proceed();
                }
            }
        }

        // Each picker opens at the date set by onResume and writes day-month-year with no zero
        // padding. Day 7 of month index 0 in year Y becomes "7-1-Y", which is 8 characters for a
        // four-digit year, within the 8 to 10 lengths proceed() accepts.
        if(v==pickDateAdded){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                    updateDateAdded.setText(""+date);
                }
            };

            DatePickerDialog pick = new DatePickerDialog(EditLendBorrow.this, listener, mYear, mMonth, mDay);
            pick.show();
        }

        // Same picker and format, written to the published date field.
        if(v==pickPublishedDate){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                    updatePublishedDate.setText(""+date);
                }
            };

            DatePickerDialog pick = new DatePickerDialog(EditLendBorrow.this, listener, mYear, mMonth, mDay);
            pick.show();
        }

        // Same picker and format for the lend/borrow start date, which proceed() checks when a
        // name is given.
        if(v==pickOnDate){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                    updateOnDate.setText(""+date);
                }
            };

            DatePickerDialog pick = new DatePickerDialog(EditLendBorrow.this, listener, mYear, mMonth, mDay);
            pick.show();
        }

        // Same picker and format for the due date, which proceed() saves without checking.
        if(v==pickDueDate){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                    updateDueDate.setText(""+date);
                }
            };

            DatePickerDialog pick = new DatePickerDialog(EditLendBorrow.this, listener, mYear, mMonth, mDay);
            pick.show();
        }

        // Shows the placeholder and turns off imageReady, so proceed() passes a null bitmap to
        // updateBook.
        if(v==imageDelete){
            updateImage.setImageDrawable(ContextCompat.getDrawable(EditLendBorrow.this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }

        // Either opens the gallery at once or first asks for storage permission. The grant
        // callback then opens it.
        if(v==imageGallery){
            checkStoragePermissions();
        }

        // Either opens the camera at once or first asks for camera permission (request code 33).
        if(v==imageCamera){
            checkCameraPermissions();
        }

        // Stores the choice in details so that onResume shows the same section again.
        if(v==btnDetails1){
            details = true;
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }

        if(v==btnDetails2){
            details = false;
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }

    }

    /**
     * Runs the checks in order: language, ISBN, price with currency, date added, then the
     * lend/borrow date. A language or on-date failure returns at once. The other failures show an
     * alert and block the save below, while the later checks still run. All values are read again
     * from the views for the update.
     */
    public void proceed(){

        boolean proceedLanguage,proceedISBN,proceedDate,proceedOnDate;

        // The "Select" entry means no choice was made, and a language is required.
        proceedLanguage = !(updateSpinnerLanguage.getSelectedItem().toString().equalsIgnoreCase("Select"));

        if(!proceedLanguage){
            alert(getResources().getString(R.string.Invalid_Language), getResources().getString(R.string.Enter_valid_language));
            return;
        }

        String isbn = updateISBN.getText().toString();

        // Counts characters as typed, so only empty, 10 or 13 characters pass. For example, 12
        // characters, or 10 digits plus hyphens, fails.
        proceedISBN = isbn.length()==0 || isbn.length()==10 || isbn.length()==13;
        if(!proceedISBN){
            alert(getResources().getString(R.string.Invalid_ISBN),
                    getResources().getString(R.string.Enter_valid_ISBN));
        }

        String price = updatePrice.getText().toString();
        String currency = updateSpinnerCurreny.getSelectedItem().toString();

        // Price and currency must both be filled or both empty. "" with Select passes, "12" with a
        // currency passes, "12" with Select asks for a currency, and "" with a currency asks for a
        // price.
        if(price.length()==0 && currency.equalsIgnoreCase("Select")){
            proceedPrice = true;
        }
        else if(price.length()>0 && !currency.equalsIgnoreCase("Select")){
            proceedPrice = true;
        }
        else if(price.length()>0 && currency.equalsIgnoreCase("Select")){
            proceedPrice = false;
            alert(getResources().getString(R.string.Invalid_Currency),
                    getResources().getString(R.string.Enter_valid_currency));
        }
        else if(price.length()==0 && !currency.equalsIgnoreCase("Select")){
            proceedPrice = false;
            alert(getResources().getString(R.string.Invalid_Price),
                    getResources().getString(R.string.Enter_valid_price));
        }

        String date = updateDateAdded.getText().toString();
        // Date added is required: an empty field fails. Lengths 8 to 10 match what the pickers
        // produce, from "d-m-yyyy" to "dd-mm-yyyy".
        proceedDate = date.length()==8 || date.length()==9 || date.length()==10;
        if(!proceedDate){
            alert(getResources().getString(R.string.Invalid_Date),
                    getResources().getString(R.string.Enter_valid_date));
        }

        String name = updateName.getText().toString();
        // The on-date is only required when a lend/borrow name is entered. Then the same 8 to 10
        // length rule applies.
        if(name.length()!=0){
            String onDate = updateOnDate.getText().toString();
            proceedOnDate = (onDate.length()==8 || onDate.length()==9 || onDate.length()==10);
            if(!proceedOnDate){
                alert(getResources().getString(R.string.Invalid_OnDate),
                        getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }

        if(proceedISBN&&proceedPrice&&proceedDate){

            String book = updateBook.getText().toString();
            String authors = updateAuthors.getText().toString();
            String language = updateSpinnerLanguage.getSelectedItem().toString();
            isbn = updateISBN.getText().toString();
            price = updatePrice.getText().toString();
            currency = updateSpinnerCurreny.getSelectedItem().toString();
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

            // The label text set in onCreate ("Lend To" or "Borrowed From" resource) is saved as
            // the lend/borrow type.
            String lendBorrow = textLendBorrow.getText().toString();
            String lendBorrowName = updateName.getText().toString();
            String onDate = updateOnDate.getText().toString();
            String dueDate = updateDueDate.getText().toString();

            // Stamps the edit time. mMonth is zero-based and the minutes are not padded, so hour 9
            // minute 5 becomes "9:5".
            getCurrentTime();

            String dateModified, timeModified;

            dateModified = ""+mDay+"-"+(mMonth+1)+"-"+mYear;
            timeModified = ""+mHour+":"+mMinute;

            // The "Select" placeholder is stored as an empty string for each spinner column.
            if(currency.equalsIgnoreCase("Select")){
                currency = "";
            }

            if(format.equalsIgnoreCase("Select")){
                format = "";
            }

            if(status.equalsIgnoreCase("Select")){
                status = "";
            }

            if(genres.equalsIgnoreCase("Select")){
                genres = "";
            }

            // With no name entered, all four lend/borrow values are stored empty, whatever dates
            // were picked.
            if(lendBorrowName.equalsIgnoreCase("")){
                lendBorrow = "";
                lendBorrowName = "";
                onDate = "";
                dueDate = "";
            }

            // Only a picture marked ready is shrunk and saved. Otherwise null goes to updateBook.
            if(imageReady){
                selectedImageBitmap = resizeBitmap(selectedImageBitmap,200,200);
            }
            else{
                selectedImageBitmap = null;
            }

            PerformActions performActions = new PerformActions(this);
            // A result above 0 counts as success. The activity closes after either toast.
            long rowsUpdated = performActions.updateBook(id, book, authors, selectedImageBitmap, language,
                    isbn, price, currency, pages, dateAdded, format,status, category,
                    genres, publisher, publishedDate, series, volume, edition, googleID,
                    lendBorrow, lendBorrowName, onDate, dueDate,
                    dateModified, timeModified, fragmentNumber);

            if(rowsUpdated>0){
                Toast.makeText(EditLendBorrow.this, getResources().getString(R.string.edit_successful), Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(EditLendBorrow.this, getResources().getString(R.string.edit_failed), Toast.LENGTH_LONG).show();
            }

            finish();

        }
    }

    // Scales the bitmap down so its shorter side fits the smaller of the given dimensions
    public Bitmap resizeBitmap(Bitmap sourceBitmap, int destinationWidth, int destinationHeight) {

        // A bitmap already at the exact size is returned as the same instance, without copying.
        if(sourceBitmap.getHeight() == destinationHeight && sourceBitmap.getWidth() == destinationWidth){
            return sourceBitmap;
        }

        Bitmap outBitmap = sourceBitmap;
        // With 200 by 200 this is 200, the target for the shorter side.
        int finalSize = Math.min(destinationWidth, destinationHeight);

        try {

            // Scaling works on a mutable copy. If an exception is thrown, outBitmap keeps the last
            // bitmap assigned to it.
            sourceBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            outBitmap = sourceBitmap;

            // Portrait: the width is the shorter side. A width at or under finalSize is kept
            // unscaled; otherwise the width becomes finalSize and the height keeps the ratio, so
            // 400x600 becomes 200x300.
            if(sourceBitmap.getHeight() > sourceBitmap.getWidth()){

                if(sourceBitmap.getWidth() <= finalSize ){
                    return sourceBitmap;
                }

                else{
                    outBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            finalSize,
                            (int) (finalSize * ((double) sourceBitmap.getHeight() / (double) sourceBitmap.getWidth())),
                            false);
                }

            }

            else{

                // Landscape or square: the height is the shorter side. 600x400 becomes 300x200,
                // 500x500 becomes 200x200, and 150x120 is returned unscaled.
                if(sourceBitmap.getHeight() <= finalSize ){
                    return sourceBitmap;
                }

                else{
                    outBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            (int) (finalSize * ((double) sourceBitmap.getWidth() / (double) sourceBitmap.getHeight())),
                            finalSize,
                            false);
                }
            }

        } catch (Exception e) {

        }

        return outBitmap;
    }

    /**
     * The picked image comes back in onActivityResult under request code 111.
     */
    public void importGallery(){

        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery,111);
    }

    /**
     * Below Android M, permissions are granted at install, so the gallery opens at once. Otherwise
     * a missing grant leads to a request with code 11, which onRequestPermissionsResult turns into
     * importGallery.
     */
    public void checkStoragePermissions(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                requestStoragePermission(11);
            }
        }
    }

    /**
     * Both read and write storage must be granted for this to return true.
     */
    public boolean isReadWriteStorageAllowed() {

        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(EditLendBorrow.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(EditLendBorrow.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }

    //Requests the storage permission
    public void requestStoragePermission(int requestCode) {

        // Only WRITE_EXTERNAL_STORAGE is requested. The code 11 callback looks only at its first
        // grant result.
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

    }

    /**
     * No output URI is given, so the camera returns only a small thumbnail in the "data" extra. It
     * arrives in onActivityResult under code 222.
     */
    public void importCamera(){
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(camera, 222);
    }

    /**
     * Same flow as the storage check, using the CAMERA permission and request code 33.
     */
    public void checkCameraPermissions(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isCameraAllowed()) {
                importCamera();
            } else {
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed() {

        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(EditLendBorrow.this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }

    //Requests the camera permission
    public void requestCameraPermission(int requestCode) {

        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);

    }


    /**
     * Routes by request code: code 11 opens the gallery and code 33 opens the camera when the
     * first result is granted. A denial, or an empty result array, shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if(requestCode == 11){

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                importGallery();
            }else{
                //Displaying a toast if permission is not granted
                Toast.makeText(this,getResources().getString(R.string.Permission_Denied_to_Storage),Toast.LENGTH_LONG).show();
            }
        }

        if(requestCode == 22){

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }else{
                //Displaying a toast if permission is not granted
                Toast.makeText(this,getResources().getString(R.string.Permission_Denied_to_Storage),Toast.LENGTH_LONG).show();
            }
        }

        if(requestCode == 33){

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                importCamera();
            }else{
                //Displaying a toast if permission is not granted
                Toast.makeText(this,"Permission Denied to Camera",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the gallery pick (111) and the camera capture (222) started by importGallery and
        // importCamera. Other codes and non-OK results change nothing.
        if(requestCode==111){
            if(resultCode==RESULT_OK){
                // SHOW IMAGE IN IMAGEVIEW
                selectedImageURI = data.getData();

                // The file path is looked up through the DATA column and decoded from disk, or the
                // URI is decoded when there is no readable path, while Glide shows the same
                // picture from its URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // The query can return null, an empty cursor or no DATA column. Each of these
                // leaves picturePath null.
                Cursor cursor = getContentResolver().query(selectedImageURI, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

                selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                if (selectedImageBitmap == null) {
                    try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                        selectedImageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // Unreadable as well: no picture is kept.
                    }
                }
                // Glide still shows the picked URI below, but only a decoded bitmap makes the
                // picture count for saving.
                imageReady = selectedImageBitmap != null;

                Glide.with(getApplicationContext()).load(selectedImageURI).asBitmap().centerCrop().error(R.drawable.err_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(updateImage);
            }
        }

        else if(requestCode==222){
            if(resultCode==RESULT_OK){
                // SHOW IMAGE IN IMAGEVIEW
                Bundle camData = data.getExtras();
                // The thumbnail is shown directly, and imageReady lets proceed() shrink and save
                // it.
                selectedImageBitmap = (Bitmap) camData.get("data");
                updateImage.setImageBitmap(selectedImageBitmap);
                imageReady = true;
            }
        }
    }

    @Override
    public void networkAvailable() {

        // Purchase flags from the "PRODUCTS" preferences. Either one set means no ad is requested.
        SharedPreferences sharedPreferences = getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean buyFullVersion = sharedPreferences.getBoolean("buy_full_product",false);
        boolean removeAds = sharedPreferences.getBoolean("buy_remove_ads", false);

        if(buyFullVersion || removeAds){
            return;
        }

        // AD CODE
        adView =  (AdView)findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The ad view is shown only after an ad has loaded. This method runs on each
        // network-available callback, and each run sends a new request.
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded(){
                adView.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
    }

    @Override
    public void networkUnavailable() {

    }


    /**
     * Saves the chosen position under one key per spinner. It also runs for the setSelection calls
     * in onCreate and Reset, which is why Cancel writes rememberCurrency back.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        SharedPreferences sharedPreferences = getSharedPreferences("SPINNERS", Context.MODE_PRIVATE);
        SharedPreferences.Editor spinnerEditor = sharedPreferences.edit();

        switch (parent.getId()){

            case R.id.spinnerLanguage: spinnerEditor.putInt("languages",position);
                spinnerEditor.commit();
                break;

            case R.id.spinnerCurrency: spinnerEditor.putInt("currencies",position);
                spinnerEditor.commit();
                break;

            case R.id.spinnerFormat: spinnerEditor.putInt("format",position);
                spinnerEditor.commit();
                break;

            case R.id.spinnerStatus: spinnerEditor.putInt("status",position);
                spinnerEditor.commit();
                break;

            case R.id.spinnerGenres: spinnerEditor.putInt("genres",position);
                spinnerEditor.commit();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Calendar.MONTH is zero-based, so January is 0. The date strings add 1 to it.
     */
    private void getCurrentDate(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
    }

    /**
     * HOUR_OF_DAY gives a 24-hour value from 0 to 23.
     */
    private void getCurrentTime(){
        final Calendar cal = Calendar.getInstance();
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        mSecond = cal.get(Calendar.SECOND);
    }

    /**
     * Shows a message with one OK button that has no handler, so pressing it only dismisses the
     * dialog.
     */
    private void alert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(EditLendBorrow.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();
    }

}
