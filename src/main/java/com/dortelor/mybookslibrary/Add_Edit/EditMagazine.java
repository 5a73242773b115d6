/*
 * Lets the user edit one stored magazine. onCreate reads each column of the record named by the
 * "id" extra through PerformActionsMagazine, fills the text fields, selects the matching spinner
 * entries and shows any stored cover. onClick dispatches the buttons, date pickers and image
 * views. Save runs a duplicate-title check, then proceed validates the fields in a fixed order,
 * turns "Select" spinner choices into empty strings, resizes the picture and writes the record
 * before closing. Pictures come from the gallery or camera after runtime permission checks and
 * arrive in onActivityResult. Spinner positions are mirrored into the "SPINNERS" preferences, and
 * a connectivity receiver drives the banner ad.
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
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Implements three listener interfaces so one instance handles clicks, spinner selections and
 * connectivity callbacks. Click dispatch compares the source view with fields set in onCreate, and
 * selection dispatch compares the spinner's view id.
 */
public class EditMagazine extends AppCompatActivity implements View.OnClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener,AdapterView.OnItemSelectedListener {

    /**
     * Key of the record being edited, taken from the "id" extra. Every read in onCreate and the
     * update in proceed use it.
     */
    private String id;
    /**
     * Title the record had when the editor opened. The duplicate check on Save skips its warning
     * when the new title equals this one ignoring case. It is read with equalsIgnoreCase, so the
     * launching intent must supply the "selectedMagazine" extra.
     */
    private String selectedMagazine;
    private String updatedMagazine;
    private Button btnSave,btnReset,btnCancel,btnDetails1,btnDetails2;
    int fragmentNumber = 6;
    private EditText updateMagazine,updateVolume,updateIssueNo,updateISSN,
            updateDateAdded, updatePrice,updateYear,updateCountry,
            updateName,updateOnDate,updateDueDate;
    private Spinner updateSpinnerCurreny,updateSpinnerMonths,updateSpinnerLanguage,
            updateSpinnerFormat,updateSpinnerStatus,updateSpinnerLendBorrow;
    private ImageView imageDelete,imageGallery,imageCamera,updateImage,pickDateAdded,
            pickOnDate,pickDueDate;
    private TextView textTitle;
    private ScrollView scrollView1,scrollView2;
    /**
     * True while the first panel (scrollView1) is shown. The details buttons set it, and onResume
     * re-applies the panel it names.
     */
    private boolean details = true;
    private AdView adView;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Set by the price and currency check in proceed and read by Cancel. While it is false, Cancel
     * writes rememberCurrency back to the SPINNERS preferences before closing.
     */
    private boolean proceedPrice = false;
    private Bitmap selectedImageBitmap;
    private Uri selectedImageURI;
    /**
     * Whether selectedImageBitmap holds a picture to save. A stored cover, a decoded gallery pick
     * or a camera shot sets it, and Reset or the delete icon clears it.
     */
    private boolean imageReady = false;
    /**
     * getCurrentDate fills the date parts in onResume, and getCurrentTime fills the time parts
     * just before saving. mMonth is zero-based as Calendar returns it. rememberCurrency is the
     * currency position read from preferences in onCreate. lendBorrowPosition is the last
     * lend/borrow position the selection handler acted on.
     */
    private int mYear, mMonth, mDay,mHour,mMinute,mSecond,rememberCurrency,lendBorrowPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_magazine);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        selectedMagazine = intent.getStringExtra("selectedMagazine");

        btnSave = (Button) findViewById(R.id.buttonSave);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDetails1 = (Button) findViewById(R.id.buttonDetails1);
        btnDetails2 = (Button) findViewById(R.id.buttonDetails2);
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        updateMagazine = (EditText) findViewById(R.id.editMagazine);
        updateVolume = (EditText) findViewById(R.id.editVolume);
        updateIssueNo = (EditText) findViewById(R.id.editIssueNo);
        updateISSN = (EditText) findViewById(R.id.editISSN);
        updatePrice = (EditText) findViewById(R.id.editPrice);
        updateDateAdded = (EditText) findViewById(R.id.editDateAdded);
        updateYear = (EditText) findViewById(R.id.editYear);
        updateCountry = (EditText) findViewById(R.id.editCountry);
        updateName =  (EditText) findViewById(R.id.editName);
        updateOnDate =  (EditText) findViewById(R.id.editOnDate);
        updateDueDate =  (EditText) findViewById(R.id.editDueDate);
        updateSpinnerCurreny = (Spinner) findViewById(R.id.spinnerCurrency);
        updateSpinnerMonths = (Spinner) findViewById(R.id.spinnerMonths);
        updateSpinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        updateSpinnerFormat = (Spinner) findViewById(R.id.spinnerFormat);
        updateSpinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
        updateSpinnerLendBorrow = (Spinner) findViewById(R.id.spinnerLendBorrow);
        pickDateAdded = (ImageView) findViewById(R.id.pickDateAdded);
        pickOnDate = (ImageView) findViewById(R.id.pickOnDate);
        pickDueDate = (ImageView) findViewById(R.id.pickDueDate);
        pickDateAdded.setOnClickListener(this);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);

        updateImage = (ImageView) findViewById(R.id.imageMagazine);
        imageDelete = (ImageView) findViewById(R.id.imageDelete);
        imageGallery = (ImageView) findViewById(R.id.imageGallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

        // The same arrays are fetched again below for the position lookups, so position i of each
        // spinner is entry i of its array.
        String[] arrayCurrency = getResources().getStringArray(R.array.array_currency);
        String[] arrayMonths = getResources().getStringArray(R.array.array_months);
        String[] arrayLanguage= getResources().getStringArray(R.array.array_languages);
        String[] arrayFormat = getResources().getStringArray(R.array.array_format_magazine);
        String[] arrayStatus= getResources().getStringArray(R.array.array_status_magazine);
        String[] arrayLendBorrow= getResources().getStringArray(R.array.array_lend_borrow);

        ArrayAdapter<String> adapterCurrency = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,arrayCurrency);
        ArrayAdapter<String> adapterMonths =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,arrayMonths);
        ArrayAdapter<String> adapterLanguage =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,arrayLanguage);
        ArrayAdapter<String> adapterFormat =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,arrayFormat);
        ArrayAdapter<String> adapterStatus =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,arrayStatus);
        ArrayAdapter<String> adapterBookLendBorrow =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,arrayLendBorrow);

        adapterCurrency.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerCurreny.setAdapter(adapterCurrency);
        // All six spinners report to onItemSelected, which tells them apart by view id.
        updateSpinnerCurreny.setOnItemSelectedListener(this);

        adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerMonths.setAdapter(adapterMonths);
        updateSpinnerMonths.setOnItemSelectedListener(this);

        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLanguage.setAdapter(adapterLanguage);
        updateSpinnerLanguage.setOnItemSelectedListener(this);

        adapterFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerFormat.setAdapter(adapterFormat);
        updateSpinnerFormat.setOnItemSelectedListener(this);

        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerStatus.setAdapter(adapterStatus);
        updateSpinnerStatus.setOnItemSelectedListener(this);

        adapterBookLendBorrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLendBorrow.setAdapter(adapterBookLendBorrow);
        updateSpinnerLendBorrow.setOnItemSelectedListener(this);

        textTitle = (TextView) findViewById(R.id.addMagazine);
        textTitle.setText(getResources().getString(R.string.Edit_Magazie));

        // Each getMagazineWithID call takes the record id and a column number and returns that
        // column as text. The numbers here pair each field with its column. Column 2 is read as
        // bytes below, and the spinner columns 8, 9 and 12 to 15 are read further down.
        PerformActionsMagazine performActionsMagazine = new PerformActionsMagazine(this);
        updateMagazine.setText(performActionsMagazine.getMagazineWithID(id,1));
        updateVolume.setText(performActionsMagazine.getMagazineWithID(id,3));
        updateIssueNo.setText(performActionsMagazine.getMagazineWithID(id,4));
        updateISSN.setText(performActionsMagazine.getMagazineWithID(id,5));
        updateDateAdded.setText(performActionsMagazine.getMagazineWithID(id,6));
        updatePrice.setText(performActionsMagazine.getMagazineWithID(id,7));
        updateYear.setText(performActionsMagazine.getMagazineWithID(id,10));
        updateCountry.setText(performActionsMagazine.getMagazineWithID(id,11));
        updateName.setText(performActionsMagazine.getMagazineWithID(id,16));
        updateOnDate.setText(performActionsMagazine.getMagazineWithID(id,17));
        updateDueDate.setText(performActionsMagazine.getMagazineWithID(id,18));

        // A null result leaves the ImageView as the layout set it and imageReady false.
        byte[] imageArray = performActionsMagazine.getImageWithID(id,2);
        if (imageArray != null){
            // Glide draws the stored bytes center-cropped and shows err_image if they cannot be
            // loaded. The separate decode below keeps a Bitmap that Save can pass on.
            Glide.with(getApplicationContext())
                    .load(imageArray)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(updateImage);
            //Intermediate Bitmap
            selectedImageBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            // Marks the stored cover as ready. A Save that never touches the picture therefore
            // still passes the decoded and resized cover to updateMagazine rather than null.
            imageReady = true;
        }

        //Spinner selection for existing Currency
        String[] currencies = getResources().getStringArray(R.array.array_currency);
        // The stored text is matched against the array ignoring case, so a stored "abc" would
        // select an entry "ABC". When no entry matches, position 0 stays selected. The five loops
        // below follow the same rule.
        String currencyName = performActionsMagazine.getMagazineWithID(id,8);
        int currencyPosition = 0;
        for (int i = 0; i < currencies.length; i ++){
            if (currencyName.equalsIgnoreCase(currencies[i])){
                currencyPosition = i;
                break;
            }
        }

        //Spinner selection for existing Month
        String[] months = getResources().getStringArray(R.array.array_months);
        String monthName = performActionsMagazine.getMagazineWithID(id,9);
        int monthPosition = 0;
        for (int i = 0; i < months.length; i ++){
            if (monthName.equalsIgnoreCase(months[i])){
                monthPosition = i;
                break;
            }
        }

        //Spinner selection for existing Language
        String[] languages = getResources().getStringArray(R.array.array_languages);
        String languageName = performActionsMagazine.getMagazineWithID(id,12);
        int languagePosition = 0;
        for (int i = 0; i < languages.length; i ++){
            if (languageName.equalsIgnoreCase(languages[i])){
                languagePosition = i;
                break;
            }
        }

        //Spinner selection for existing Format
        String[] formats = getResources().getStringArray(R.array.array_format_magazine);
        String formatName = performActionsMagazine.getMagazineWithID(id,13);
        int formatPosition = 0;
        for (int i = 0; i < formats.length; i ++){
            if (formatName.equalsIgnoreCase(formats[i])){
                formatPosition = i;
                break;
            }
        }

        //Spinner selection for existing Status
        String[] status = getResources().getStringArray(R.array.array_status_magazine);
        String statusName = performActionsMagazine.getMagazineWithID(id,14);
        int statusPosition = 0;
        for (int i = 0; i < status.length; i ++){
            if (statusName.equalsIgnoreCase(status[i])){
                statusPosition = i;
                break;
            }
        }

        //Spinner selection for existing Lend Borrow
        String[] lendBorrows = getResources().getStringArray(R.array.array_lend_borrow);
        String lendBorrowName = performActionsMagazine.getMagazineWithID(id,15);
        // Kept in the field rather than a local because onItemSelected compares each lend/borrow
        // selection with it. Presetting it to the stored position before the setSelection call
        // lets the handler see that selection as unchanged.
        lendBorrowPosition = 0;
        for (int i = 0; i < lendBorrows.length; i ++){
            if (lendBorrowName.equalsIgnoreCase(lendBorrows[i])){
                lendBorrowPosition = i;
                break;
            }
        }

        // Each setSelection here reaches onItemSelected. That handler writes the position into the
        // "SPINNERS" preferences. The lend/borrow spinner's stored position leaves the on-date
        // loaded earlier as it is.
        updateSpinnerCurreny.setSelection(currencyPosition);
        updateSpinnerMonths.setSelection(monthPosition);
        updateSpinnerLanguage.setSelection(languagePosition);
        updateSpinnerFormat.setSelection(formatPosition);
        updateSpinnerStatus.setSelection(statusPosition);
        updateSpinnerLendBorrow.setSelection(lendBorrowPosition);

        SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        // Read after the setSelection calls. Cancel writes this value back to "currencies" while
        // proceedPrice is false.
        rememberCurrency = spinners.getInt("currencies", 0);

        //NetworkStateReceiver to tell us when the app is online.
        networkStateReceiver = new NetworkStateReceiver();
        // Registered here for CONNECTIVITY_ACTION broadcasts and unregistered in onDestroy, so the
        // two calls must stay paired.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the panel chosen with the details buttons, in the same way their handlers do,
        // so the visible panel and the disabled button always match.
        if (details){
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

        // Refreshes mYear, mMonth and mDay, which seed the date pickers, the lend/borrow on-date
        // and the saved dateModified.
        getCurrentDate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the receiver registered in onCreate.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onClick(View v) {
        // While proceedPrice is false, the remembered currency position is restored before
        // closing. In both cases the activity finishes without saving.
        if (v == btnCancel) {
            if (!proceedPrice) {
                SharedPreferences.Editor editor = getSharedPreferences("SPINNERS", MODE_PRIVATE).edit();
                editor.putInt("currencies", rememberCurrency);
                editor.commit();
                finish();
            }
            finish();
        }

        // Empties every text field and returns every spinner to position 0. The spinner calls pass
        // through onItemSelected, which stores the zero positions in SPINNERS and, when
        // lend/borrow was on another position, clears the on-date. The record itself is untouched
        // until Save.
        if (v == btnReset) {
            updateMagazine.setText("");

            //Change ImageView after clearing
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));

            updateVolume.setText("");
            updateIssueNo.setText("");
            updateISSN.setText("");
            updateDateAdded.setText("");
            updatePrice.setText("");
            updateSpinnerCurreny.setSelection(0);
            updateSpinnerMonths.setSelection(0);
            updateYear.setText("");
            updateCountry.setText("");
            updateSpinnerLanguage.setSelection(0);
            updateSpinnerFormat.setSelection(0);
            updateSpinnerStatus.setSelection(0);
            updateSpinnerLendBorrow.setSelection(0);
            updateName.setText("");
            updateOnDate.setText("");
            updateDueDate.setText("");
            // The old bitmap still sits in selectedImageBitmap, but with imageReady false a later
            // Save passes null instead of it.
            imageReady = false;
        }

        if (v == btnSave) {
            updatedMagazine = updateMagazine.getText().toString();
            // A blank or whitespace-only title stops here with an alert and nothing is saved.
            boolean notEmpty = updatedMagazine.trim().length() > 0;
            if (!notEmpty){
                alert(getResources().getString(R.string.Edit_Magazie),getResources().getString(R.string.Please_enter_a_magazine));
            } else if(new PerformActionsMagazine(this).checkMagazine(updatedMagazine) && !selectedMagazine.equalsIgnoreCase(updatedMagazine)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Edit_Magazie));
                builder.setMessage("\"" + updatedMagazine + "\" " + getResources().getString(R.string.is_already_saved_in) + " " + getResources().getString(R.string.Magazine_List));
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
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                proceed();
            }
        }

        // All three pickers open on today's date from onResume, not on the date already in the
        // field. They write day-month-year without zero padding, and monthOfYear counts from 0:
        // picking 5 March 2024 gives "5-3-2024".
        if (v == pickDateAdded){
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            updateDateAdded.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickOnDate){
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            updateOnDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickDueDate){
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            updateDueDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == imageDelete) {
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            //No image is ready after deleting
            imageReady = false;
        }

        // Both image sources pass a permission check first. The picture itself arrives later in
        // onActivityResult.
        if (v == imageGallery) {
            checkStoragePermissions();
        }

        if (v == imageCamera) {
            checkCameraPermissions();
        }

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
     * Validates the form in a fixed order and returns with an alert at the first failure, except
     * for the date added, whose failure is carried in proceedDate. Only when all checks pass does
     * it read the fields, turn "Select" choices into empty strings, update the record with a
     * modification date and time, show a toast for the outcome and finish.
     */
    public void proceed(){

        /**Volume Validation*/
        String volume = updateVolume.getText().toString();
        // Volume and issue number only have to be non-empty. Their contents are not checked
        // further.
        if (volume.equalsIgnoreCase("")){
            alert(getResources().getString(R.string.Invalid_Volume),
                    getResources().getString(R.string.Enter_valid_Volume));
            return;
        }

        /**Issue Validation*/
        String issueNo = updateIssueNo.getText().toString();
        if (issueNo.equalsIgnoreCase("")){
            alert(getResources().getString(R.string.Invalid_Issue),
                    getResources().getString(R.string.Enter_valid_Issue));
            return;
        }

        /**ISSN Validation*/
        String issn = updateISSN.getText().toString();

        // ISSN is optional. If given, it must be exactly 9 characters: a '-' at index 4 and digits
        // elsewhere, the last of which may be the check character X, e.g. "1234-5679" or
        // "0317-847X". Only this shape is checked.
        if (issn.length() != 0){

            // Traces for the 9-character shape: "1234-567x" passes because index 4 is '-', indices
            // 0 to 3 and 5 to 7 are digits and index 8 is 'x'. "12345678X" fails at index 4, and
            // "1234-56X8" fails at index 6.
            if (issn.length() == 9){
                for (int i = 0; i < issn.length(); i++) {
                    String character = issn.substring(i, i + 1);
                    char c = character.charAt(0);
                    if (i ==4){
                        if (!character.equalsIgnoreCase("-")){
                            alert(getResources().getString(R.string.Invalid_ISSN),
                                    getResources().getString(R.string.Enter_valid_ISSN));
                            return;
                        }
                    } else {
                        // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
                        if (!Character.isDigit(c) && !(i == 8 && (c == 'X' || c == 'x'))) {
                            alert(getResources().getString(R.string.Invalid_ISSN),
                                    getResources().getString(R.string.Enter_valid_ISSN));
                            return;
                        }
                    }
                }
            } else {
                alert(getResources().getString(R.string.Invalid_ISSN),
                        getResources().getString(R.string.Enter_valid_ISSN));
                return;
            }
        }

        /**Date Validation*/
        boolean proceedDate = true;
        String dateAdded = updateDateAdded.getText().toString();
        // Only the length is checked: 8 to 10 characters matches the picker format, "1-1-2024" to
        // "12-11-2024". This check does not return. It clears proceedDate and shows its alert, and
        // the later checks still run; the false flag blocks the save at the end.
        if (dateAdded.length() == 8 || dateAdded.length() == 9 || dateAdded.length() == 10){
            proceedDate = true;
        } else {
            proceedDate= false;
            alert(getResources().getString(R.string.Invalid_Date),
                    getResources().getString(R.string.Enter_valid_date));
        }

        /**Price Validation*/
        String price = updatePrice.getText().toString();
        // A currency must be set exactly when a price is given. "" with "Select" passes, "12" with
        // "Select" fails, and "" with a chosen currency fails. The test compares against the
        // literal text "Select".
        String currency = updateSpinnerCurreny.getSelectedItem().toString();
        if (price.length() == 0) {
            if (!currency.equalsIgnoreCase("Select")) {
                proceedPrice = false;
                alert(getResources().getString(R.string.Invalid_Price),
                        getResources().getString(R.string.Enter_valid_price));
                return;
            } else {
                proceedPrice =true;
            }
        } else if (price.length() > 0) {
            if (currency.equalsIgnoreCase("Select")) {
                proceedPrice =false;
                alert(getResources().getString(R.string.Invalid_Currency),
                        getResources().getString(R.string.Enter_valid_currency));
                return;
            } else {
                proceedPrice = true;
            }
        }

        /**Month, Year Validation*/
        boolean monthYear = true;
        String month = updateSpinnerMonths.getSelectedItem().toString();
        String year = updateYear.getText().toString();

        // Accepted pairs are no month with an empty year, or a month with a four-character year.
        // Only the length is checked. No month with a four-character year asks for a month. Any
        // other year length, such as "99" or "", asks for a year whether or not a month is set.
        if (month.equalsIgnoreCase("Select") && year.equalsIgnoreCase("")) {
            monthYear = true;
        } else if (!month.equalsIgnoreCase("Select") && year.length() == 4) {
            monthYear = true;
        } else if (month.equalsIgnoreCase("Select") && year.length() == 4) {
            alert(getResources().getString(R.string.Invalid_Month),
                    getResources().getString(R.string.Enter_valid_month));
            monthYear = false;
            return;
        } else if (!month.equalsIgnoreCase("Select") && year.length() != 4) {
            alert(getResources().getString(R.string.Invalid_Year),
                    getResources().getString(R.string.Enter_valid_year));
            monthYear = false;
            return;
        } else if (month.equalsIgnoreCase("Select") && year.length() != 4) {
            alert(getResources().getString(R.string.Invalid_Year),
                    getResources().getString(R.string.Enter_valid_year));
            monthYear = false;
            return;
        }

        /**Lend_Borrow Validation*/
        String lendBorrow = updateSpinnerLendBorrow.getSelectedItem().toString();
        // Once a lend/borrow choice is made, a non-empty name and an on-date of 8 to 10 characters
        // are required. The due date is never checked.
        if (!lendBorrow.equalsIgnoreCase("Select")){
            String name = updateName.getText().toString(); //Field cannot be empty
            if (name.length() == 0) {
                alert(getResources().getString(R.string.Invalid_Name),
                        getResources().getString(R.string.Enter_valid_name));
                return;
            }

            String onDate = updateOnDate.getText().toString(); //Field cannot be empty
            if (onDate.length() == 8 || onDate.length() == 9 || onDate.length() == 10){

            } else {
                alert(getResources().getString(R.string.Invalid_OnDate),
                        getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }

        // proceedDate is the only flag that can be false here without an earlier return, so this
        // mainly guards the date check.
        if (proceedDate && proceedPrice && monthYear) {
            // The fields are read again from the views. Nothing changes them between the checks
            // and here, so the values match what was validated.
            String newMagazine = updateMagazine.getText().toString();
            String newVolume = updateVolume.getText().toString();
            String newIssueNo = updateIssueNo.getText().toString();
            String newISSN = updateISSN.getText().toString();
            String newDate = updateDateAdded.getText().toString();
            String newPrice = updatePrice.getText().toString();
            String newCurrency = updateSpinnerCurreny.getSelectedItem().toString();
            String newMonth = updateSpinnerMonths.getSelectedItem().toString();
            String newYear = updateYear.getText().toString();
            String newCountry = updateCountry.getText().toString();
            String newLanguage = updateSpinnerLanguage.getSelectedItem().toString();
            String newFormat = updateSpinnerFormat.getSelectedItem().toString();
            String newStatus = updateSpinnerStatus.getSelectedItem().toString();
            String newLendBorrow = updateSpinnerLendBorrow.getSelectedItem().toString();
            String newName = updateName.getText().toString();
            String newOnDate = updateOnDate.getText().toString();
            String newDueDate = updateDueDate.getText().toString();
            // Only the time is fetched now. The date part comes from the last onResume. Neither
            // part is zero-padded: 9:05 on 7 January 2024 gives "7-1-2024" and "9:5".
            getCurrentTime();
            String dateModified = mDay + "-" + (mMonth + 1) + "-" + mYear;
            String timeModified = mHour + ":" + mMinute;

            // Each spinner still on "Select" is stored as an empty string instead of that text.
            String currencyToSave = "";
            if (newCurrency.equalsIgnoreCase("Select")) {
                currencyToSave = "";
            } else {
                currencyToSave = newCurrency;
            }

            String monthToSave = "";
            if (newMonth.equalsIgnoreCase("Select")) {
                monthToSave = "";
            } else {
                monthToSave = newMonth;
            }

            String languageToSave = "";
            if (newLanguage.equalsIgnoreCase("Select")) {
                languageToSave = "";
            } else {
                languageToSave = newLanguage;
            }

            String formatToSave = "";
            if (newFormat.equalsIgnoreCase("Select")) {
                formatToSave = "";
            } else {
                formatToSave = newFormat;
            }

            String statusToSave = "";
            if (newStatus.equalsIgnoreCase("Select")) {
                statusToSave = "";
            } else {
                statusToSave = newStatus;
            }

            // With no lend/borrow choice, the name and both dates are blanked even if their fields
            // still hold text, so the record stores none of them.
            if (newLendBorrow.equalsIgnoreCase("Select")) {
                newLendBorrow = "";
                newName = "";
                newOnDate = "";
                newDueDate = "";
            }

            //Send the resized image only when one is ready, otherwise pass null so the image is not changed
            if (imageReady) {
                // Resizing happens only here, so the full-size picture stays in memory and on
                // screen until Save.
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            PerformActionsMagazine performActionsMagazine = new PerformActionsMagazine(this);
            // rowsUpdated is the count that updateMagazine returns, and any value above zero
            // counts as success. The editor finishes after either toast, so a failed update also
            // closes it.
            long rowsUpdated = performActionsMagazine.updateMagazine(id, newMagazine, selectedImageBitmap, newVolume,
                    newIssueNo, newISSN, newDate, newPrice, currencyToSave, monthToSave, newYear, newCountry,
                    languageToSave, formatToSave, statusToSave, newLendBorrow, newName, newOnDate, newDueDate,
                    dateModified, timeModified);

            if (rowsUpdated > 0) {
                Toast.makeText(this, getResources().getString(R.string.edit_successful), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.edit_failed), Toast.LENGTH_LONG).show();
            }

            //Close the editor after saving
            finish();
        }
    }

    /**
     * Returns the input itself when it already has exactly the requested size. Otherwise it works
     * on a mutable copy and scales only when the shorter side exceeds the smaller requested
     * dimension, keeping the aspect ratio. For 800x600 at 200x200, the height is shorter: longSide
     * = 800/600*200 = 266.67, truncated to 266, giving 266x200. A 600x900 picture becomes 200x300.
     * A 150x400 picture comes back as an unscaled copy.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int actualWidth = bitmap.getWidth();
        int actualHeight = bitmap.getHeight();
        if (actualHeight == height && actualWidth == width) {
            return bitmap;
        }

        //Smaller of the requested width and height
        int sizeResolution = Math.min(width, height);

        try {
            //Load mutable bitmap
            bitmap = bitmap.copy(bitmap.getConfig(), true);

            //Scale the shorter side down to sizeResolution, keeping the aspect ratio
            int longSide;
            int shortSide;
            if (bitmap.getHeight() <= bitmap.getWidth()) {
                if (bitmap.getHeight() <= sizeResolution) {
                    return bitmap;
                }
                longSide = (int) ((double) bitmap.getWidth() / bitmap.getHeight() * ((double) sizeResolution));
                shortSide = sizeResolution;
                // The last argument false turns off bilinear filtering while scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, longSide, shortSide, false);
            } else {
                if (bitmap.getWidth() <= sizeResolution) {
                    return bitmap;
                }
                longSide = (int) ((double) bitmap.getHeight() / bitmap.getWidth() * ((double) sizeResolution));
                shortSide = sizeResolution;
                bitmap = Bitmap.createScaledBitmap(bitmap, shortSide, longSide, false);
            }
        } catch (Exception e) {
            return bitmap;
        }

        return bitmap;
    }

    public void importGallery() {
        // Request code 111 routes the picked image to the gallery case of onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 111);
    }

    public void checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the picker opens directly.
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Marshmallow and above: request for permissions
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                // Request code 11 brings the answer to onRequestPermissionsResult, which opens the
                // gallery when the first result is a grant.
                requestStoragePermission(11);
            }
        }
    }

    //We are calling this method to check the permission status
    public boolean isReadWriteStorageAllowed() {
        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The gallery opens without a prompt only when both storage permissions are already held.
        // Otherwise a request is made.
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //True only if both permissions are granted
        return readPermission == PackageManager.PERMISSION_GRANTED &&  writePermission == PackageManager.PERMISSION_GRANTED;
    }

    //Requesting permission
    public void requestStoragePermission(int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public void importCamera() {
        // Without an output URI, the capture intent returns only a small bitmap in the "data"
        // extra, which the 222 case reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 222);
    }

    public void checkCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Marshmallow and above: request for permissions
            if (isCameraAllowed()) {
                importCamera();
            } else {
                // Request code 33 pairs with the camera branch of onRequestPermissionsResult,
                // which opens the camera once the permission is granted.
                requestCameraPermission(33);
            }
        }
    }

    //We are calling this method to check the permission status
    public boolean isCameraAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        //True only if the permission is granted
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //Requesting permission
    public void requestCameraPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    //Called with the result of a permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == 11) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result is checked. It belongs to the single permission requested
                // with this code.
                importGallery();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 22) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 33) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera opens at once after the grant, so the user does not need to tap the
                // icon again.
                importCamera();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                // For both request codes, a result other than RESULT_OK changes nothing: the
                // previous picture and imageReady stay as they were.
                if (resultCode == RESULT_OK) {
                    //Keep the picked URI in selectedImageURI
                    selectedImageURI = data.getData();

                    //Return a path on the device instead of URI
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked URI to a file path through the DATA column, then decodes
                    // that file. With no row or no readable path, the URI itself is decoded.
                    Cursor cursor = getContentResolver().query(selectedImageURI, filePathColumn, null, null, null);
                    // Stays null when the query gives no cursor, no DATA column or no row.
                    String picturePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                    //Get bitmap for conversion to byte[] for database
                    selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                    if (selectedImageBitmap == null) {
                        try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                            selectedImageBitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            // Unreadable as well: no picture is kept.
                        }
                    }
                    //An image from the gallery is ready once it is decoded
                    imageReady = selectedImageBitmap != null;

                    //Using Glide
                    Glide.with(getApplicationContext())
                            .load(selectedImageURI)
                            .asBitmap()
                            .centerCrop()
                            .error(R.drawable.err_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(updateImage); //updateImage is the imageView
                }
                break;
            case 222:
                if (resultCode == RESULT_OK) {
                    // The thumbnail is both shown and kept for saving. At Save, resizeBitmap
                    // returns it unscaled when its shorter side is already 200 or less.
                    selectedImageBitmap = (Bitmap) data.getExtras().get("data");
                    updateImage.setImageBitmap(selectedImageBitmap);
                    //An image from the camera is ready
                    imageReady = true;
                }
                break;
        }
    }

    @Override
    public void networkAvailable() {
        // Ads load only when neither purchase flag in the PRODUCTS preferences is set. Each call
        // builds a new request, and the banner becomes visible only after an ad has loaded.
        SharedPreferences preferences5 = getSharedPreferences("PRODUCTS",MODE_PRIVATE);
        boolean fullProduct = preferences5.getBoolean("buy_full_product",false);
        boolean removeAds = preferences5.getBoolean("buy_remove_ads",false);

        if (!fullProduct) {
            if (!removeAds) {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    public void networkUnavailable() {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner's position is stored under its own key in SPINNERS. commit writes
        // synchronously, so the value is stored before the handler returns.
        SharedPreferences.Editor editor = getSharedPreferences("SPINNERS", MODE_PRIVATE).edit();
        switch (parent.getId()) {
            case R.id.spinnerCurrency:
                editor.putInt("currencies", position);
                break;

            case R.id.spinnerMonths:
                editor.putInt("months", position);
                break;

            case R.id.spinnerLanguage:
                editor.putInt("languages", position);
                break;

            case R.id.spinnerFormat:
                editor.putInt("format", position);
                break;

            case R.id.spinnerStatus:
                editor.putInt("status", position);
                break;

            case R.id.spinnerLendBorrow:
                editor.putInt("lend_borrow", position);

                // Positions 1 and 2 are the lend/borrow choices after "Select". Changing to one fills
                // the on-date with the current date, and changing to position 0 clears it.
                if (position == lendBorrowPosition) {
                    break;
                }
                lendBorrowPosition = position;
                if (position == 1 || position == 2) {
                    // Uses the date from the last getCurrentDate call with the month shifted by
                    // one. For example, 7 January 2024 gives "7-1-2024".
                    updateOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
                } else {
                    updateOnDate.setText("");
                }
                break;
        }
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getCurrentDate(){
        // Calendar.MONTH is zero-based, so every date string built from mMonth in this class adds
        // 1.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    private void getCurrentTime(){
        // Called just before saving, so the stored time is the moment of Save rather than of
        // opening.
        Calendar cal = Calendar.getInstance();
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        mSecond = cal.get(Calendar.SECOND);
    }

    private void alert(String title, String message) {
        // One-button dialog whose null listener only dismisses it. Callers return after showing
        // it, so the form stays filled in for correction.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.alert_dialog_ok, null);
        alert.show();
    }
}
