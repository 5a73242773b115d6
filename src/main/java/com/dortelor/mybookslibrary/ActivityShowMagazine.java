/*
 * Shows the stored details of one magazine and lets the user edit, share or delete it. onCreate
 * reads the record id and title from the starting Intent, binds every view, sizes the poster from
 * the screen width and registers a connectivity receiver. onResume reloads every field through
 * PerformActionsMagazine each time the screen returns to the front, fills the views and hides rows
 * whose value is empty. The loaded strings are kept in fields, because the share text and the
 * delete toast read them later. A banner ad is requested when the network becomes available,
 * unless a purchase flag is stored, and onDestroy unregisters the receiver that onCreate
 * registered.
 */
package com.dortelor.mybookslibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;

/**
 * Acts as its own click listener for the edit button and as the network listener that decides when
 * to request an ad.
 */
public class ActivityShowMagazine extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener {

    //Activity output
    private TextView magazineTitle1, volume1, issue1, ISSN1, dateAdded1, formatPicture1, published1, price1, country1, language1, format1, status1,
            lendBorrow1, name1, onDate1, dueDate1, date1, time1, list1;
    /**
     * Its size is fixed in onCreate from the screen width, before any image is loaded.
     */
    private ImageView poster1;
    private FloatingActionButton buttonEdit;
    /**
     * Each layout is shown or hidden together with its matching divider line in onResume, so a
     * hidden row leaves no stray separator.
     */
    private LinearLayout layoutPublished, layoutPrice, layoutCountry, layoutLanguage, layoutFormat, layoutStatus, layoutName,
            layoutOnDate, layoutDueDate;
    private View linePublished, linePrice, lineCountry, lineLanguage, lineFormat, lineStatus, lineName, lineOnDate, lineDueDate;

    /**
     * Only id comes from the Intent and never changes; the rest are overwritten on every onResume,
     * so share and delete always use the latest stored values.
     */
    private String id, selectedMagazine, volume, issue, ISSN, dateAdded, month, year, price, currency, country, language, format, status,
            lendBorrow, name, onDate, dueDate, date, time;
    private int posterWidth, posterHeight;
    /**
     * Image data for the poster; when it is null the default cover drawable is used instead.
     */
    private byte[] bytes;

    //Toolbar
    private Toolbar toolbar;

    //Ad
    private AdView adView;
    /**
     * The same instance must be unregistered in onDestroy, so it is kept in a field rather than
     * created inline.
     */
    private NetworkStateReceiver networkStateReceiver;
    //Ad

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_show_magazine);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar; the up arrow it
        // enables is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.Magazine) + " " + getResources().getString(R.string.Details));

        //Activity input
        Intent intent = getIntent();
        // id is the key for every lookup, edit and delete; the title read next is only a first
        // value and onResume replaces it from storage.
        id = intent.getStringExtra("id");
        selectedMagazine = intent.getStringExtra("selectedMagazine");

        //Ad
        adView = findViewById(R.id.adView);
        //Ad

        //Button
        buttonEdit = findViewById(R.id.buttonEdit);
        buttonEdit.setOnClickListener(this);

        //Activity output
        magazineTitle1 = findViewById(R.id.magazineTitle);
        volume1 = findViewById(R.id.volume1);
        issue1 = findViewById(R.id.issue1);
        ISSN1 = findViewById(R.id.ISSN1);
        dateAdded1 = findViewById(R.id.dateAdded1);
        formatPicture1 = findViewById(R.id.formatPicture1);
        published1 = findViewById(R.id.published1);
        price1 = findViewById(R.id.price1);
        country1 = findViewById(R.id.country1);
        language1 = findViewById(R.id.language1);
        format1 = findViewById(R.id.format1);
        status1 = findViewById(R.id.status1);
        // The lend/borrow label is bound to the view with id name, while the person's name uses
        // name1.
        lendBorrow1 = findViewById(R.id.name);
        name1 = findViewById(R.id.name1);
        onDate1 = findViewById(R.id.onDate1);
        dueDate1 = findViewById(R.id.dueDate1);
        date1 = findViewById(R.id.date1);
        time1 = findViewById(R.id.time1);
        list1 = findViewById(R.id.list1);

        //Poster
        poster1 = findViewById(R.id.poster);
        // Width is 40% of the screen and height keeps a 0.7 width-to-height ratio, e.g. a 1080 px
        // wide screen gives 432 px by 617 px (617.14 truncated).
        posterWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.40);
        posterHeight = (int) (posterWidth / 0.7);
        // Changing the existing layout params here takes effect at the first layout pass, so no
        // explicit relayout is requested.
        poster1.getLayoutParams().width = posterWidth;
        poster1.getLayoutParams().height = posterHeight;

        //Layout
        layoutPublished = findViewById(R.id.layout_published);
        layoutPrice = findViewById(R.id.layout_price);
        layoutCountry = findViewById(R.id.layout_country);
        layoutLanguage = findViewById(R.id.layout_language);
        layoutFormat = findViewById(R.id.layout_format);
        layoutStatus = findViewById(R.id.layout_status);
        layoutName = findViewById(R.id.layout_name);
        layoutOnDate = findViewById(R.id.layout_onDate);
        layoutDueDate = findViewById(R.id.layout_dueDate);

        //Line
        linePublished = findViewById(R.id.line_published);
        linePrice = findViewById(R.id.line_price);
        lineCountry = findViewById(R.id.line_country);
        lineLanguage = findViewById(R.id.line_language);
        lineFormat = findViewById(R.id.line_format);
        lineStatus = findViewById(R.id.line_status);
        lineName = findViewById(R.id.line_name);
        lineOnDate = findViewById(R.id.line_onDate);
        lineDueDate = findViewById(R.id.line_dueDate);

        //Ad
        networkStateReceiver=new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The receiver reports connectivity changes to networkAvailable and networkUnavailable
        // below, which drive the ad.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //Ad
    }

    @Override
    public void onResume() {
        // Loading here rather than in onCreate means the screen shows changes saved in
        // EditMagazine when the user comes back.
        super.onResume();

        //Retrieve data
        PerformActionsMagazine performActionsMagazine = new PerformActionsMagazine(this);
        // Each value is fetched by its own call with a numeric selector; selector 2 goes to
        // getImageWithID and yields the poster bytes.
        selectedMagazine = performActionsMagazine.getMagazineWithID(id, 1);
        bytes = performActionsMagazine.getImageWithID(id, 2);
        volume = performActionsMagazine.getMagazineWithID(id, 3);
        issue = performActionsMagazine.getMagazineWithID(id, 4);
        ISSN = performActionsMagazine.getMagazineWithID(id, 5);
        dateAdded = performActionsMagazine.getMagazineWithID(id, 6);
        // The selectors do not follow display order: month and year use 9 and 10, while price and
        // currency use 7 and 8.
        month = performActionsMagazine.getMagazineWithID(id, 9);
        year = performActionsMagazine.getMagazineWithID(id, 10);
        price = performActionsMagazine.getMagazineWithID(id, 7);
        currency = performActionsMagazine.getMagazineWithID(id, 8);
        country = performActionsMagazine.getMagazineWithID(id, 11);
        language = performActionsMagazine.getMagazineWithID(id, 12);
        format = performActionsMagazine.getMagazineWithID(id, 13);
        status = performActionsMagazine.getMagazineWithID(id, 14);
        lendBorrow = performActionsMagazine.getMagazineWithID(id, 15);
        name = performActionsMagazine.getMagazineWithID(id, 16);
        onDate = performActionsMagazine.getMagazineWithID(id, 17);
        dueDate = performActionsMagazine.getMagazineWithID(id, 18);
        date = performActionsMagazine.getMagazineWithID(id, 19);
        time = performActionsMagazine.getMagazineWithID(id, 20);

        //Poster
        if (bytes != null) {
            // The application context makes Glide follow the application lifecycle rather than
            // this activity, and centerCrop fills the fixed poster box without distortion.
            Glide.with(getApplicationContext()).load(bytes).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(poster1);
        } else {
            // Set as the background, not the image, so the view shows the default cover when no
            // bytes are stored.
            poster1.setBackgroundResource(R.drawable.cover);
        }

        //Activity output
        magazineTitle1.setText(selectedMagazine);
        volume1.setText(volume);
        issue1.setText(issue);
        ISSN1.setText(ISSN);
        dateAdded1.setText(dateAdded);
        // The format is shown twice, once on the poster area and once in its own row.
        formatPicture1.setText(format);
        published1.setText(month + "/" + year);
        // Price and currency are joined with no space, e.g. "12.50" and "€" give "12.50€".
        price1.setText(price + currency);
        country1.setText(country);
        language1.setText(language);
        format1.setText(format);
        status1.setText(status);
        lendBorrow1.setText(lendBorrow);
        name1.setText(name);
        onDate1.setText(onDate);
        dueDate1.setText(dueDate);
        date1.setText(date);
        time1.setText(time);
        list1.setText(getResources().getString(R.string.Magazine_List));

        //Layout and line
        if (month.equalsIgnoreCase("")) {
            layoutPublished.setVisibility(View.GONE);
            linePublished.setVisibility(View.GONE);
        } else {
            layoutPublished.setVisibility(View.VISIBLE);
            linePublished.setVisibility(View.VISIBLE);
        }
        if (price.equalsIgnoreCase("")) {
            layoutPrice.setVisibility(View.GONE);
            linePrice.setVisibility(View.GONE);
        } else {
            layoutPrice.setVisibility(View.VISIBLE);
            linePrice.setVisibility(View.VISIBLE);
        }
        if (country.equalsIgnoreCase("")) {
            layoutCountry.setVisibility(View.GONE);
            lineCountry.setVisibility(View.GONE);
        } else {
            layoutCountry.setVisibility(View.VISIBLE);
            lineCountry.setVisibility(View.VISIBLE);
        }
        if (language.equalsIgnoreCase("")) {
            layoutLanguage.setVisibility(View.GONE);
            lineLanguage.setVisibility(View.GONE);
        } else {
            layoutLanguage.setVisibility(View.VISIBLE);
            lineLanguage.setVisibility(View.VISIBLE);
        }
        if (format.equalsIgnoreCase("")) {
            layoutFormat.setVisibility(View.GONE);
            lineFormat.setVisibility(View.GONE);
        } else {
            layoutFormat.setVisibility(View.VISIBLE);
            lineFormat.setVisibility(View.VISIBLE);
        }
        if (status.equalsIgnoreCase("")) {
            layoutStatus.setVisibility(View.GONE);
            lineStatus.setVisibility(View.GONE);
        } else {
            layoutStatus.setVisibility(View.VISIBLE);
            lineStatus.setVisibility(View.VISIBLE);
        }
        // An empty name hides the name, lent-on and due-date rows together, because those dates
        // only make sense with a person.
        if (name.equalsIgnoreCase("")) {
            layoutName.setVisibility(View.GONE);
            lineName.setVisibility(View.GONE);
            layoutOnDate.setVisibility(View.GONE);
            lineOnDate.setVisibility(View.GONE);
            layoutDueDate.setVisibility(View.GONE);
            lineDueDate.setVisibility(View.GONE);
        } else {
            layoutName.setVisibility(View.VISIBLE);
            lineName.setVisibility(View.VISIBLE);
            layoutOnDate.setVisibility(View.VISIBLE);
            lineOnDate.setVisibility(View.VISIBLE);
            layoutDueDate.setVisibility(View.VISIBLE);
            lineDueDate.setVisibility(View.VISIBLE);
            // The stored direction text is matched against one resource string and shown as a
            // different one; if neither matches, the raw stored value set above stays visible.
            if (lendBorrow.equalsIgnoreCase(getResources().getString(R.string.Lend_to))) {
                lendBorrow1.setText(getResources().getString(R.string.Lend_To));
            } else if (lendBorrow.equalsIgnoreCase(getResources().getString(R.string.Borrowed_from))) {
                lendBorrow1.setText(getResources().getString(R.string.Borrowed_From));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Ad
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
        //Ad
    }

    @Override
    public void networkAvailable() {
        //Ad
        SharedPreferences myPrefs = getSharedPreferences("PRODUCTS", MODE_PRIVATE);
        // Both flags default to false, so ads are requested unless at least one purchase has been
        // recorded.
        boolean buyFullProduct = myPrefs.getBoolean("buy_full_product", false);
        boolean setting_buy_remove_ads = myPrefs.getBoolean("buy_remove_ads", false);

        if (!(buyFullProduct || setting_buy_remove_ads)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad view becomes visible only once an ad has loaded. The listener and request are
            // set again on every connectivity regain, so each reconnection loads a fresh ad.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            adView.loadAd(adRequest);
        }
        //Ad
    }

    @Override
    public void networkUnavailable() { }

    @Override
    public void onClick(View v) {
        // Opens the editor with this screen's id and the title it shows, so the edited record
        // is the one shown here.
        if (v == buttonEdit) {
            Intent intentEditMagazine = new Intent(ActivityShowMagazine.this, EditMagazine.class);
            intentEditMagazine.putExtra("id", id);
            intentEditMagazine.putExtra("selectedMagazine", selectedMagazine);
            startActivity(intentEditMagazine);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the delete, share and edit items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.options_show_magazine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Closes this screen and returns to the previous one; the up arrow was enabled in
            // onCreate.
            finish();
        } else if (itemId == R.id.delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Delete));
            builder.setMessage(getResources().getString(R.string.sure_delete_magazine));
            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    PerformActionsMagazine performActionsMagazine = new PerformActionsMagazine(ActivityShowMagazine.this);
                    // deleteID returns how many records were removed. A result of 0 keeps the
                    // screen open with an error toast; any other result names the magazine and
                    // closes the screen, since its record no longer exists.
                    Integer result = performActionsMagazine.deleteID(ActivityShowMagazine.this.id);
                    if (result == 0) {
                        Toast.makeText(ActivityShowMagazine.this, getResources().getString(R.string.no_magazine_deleted), Toast.LENGTH_LONG).show();
                    } else {
                        // Uses the title loaded in onResume, so a title renamed in the editor
                        // appears correctly.
                        Toast.makeText(ActivityShowMagazine.this, "\"" + selectedMagazine + "\" " + getResources().getString(R.string.is_deleted), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                // Cancel only dismisses the dialog and leaves the record untouched.
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (itemId == R.id.share) {
            // The share text starts with the title and appends ", Label(value)" for each non-empty
            // field, e.g. volume "3" with everything else empty gives "<title>, <Volume
            // label>(3)".
            String text = selectedMagazine;
            if (!volume.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Volume) + "(" + volume + ")";
            }
            if (!issue.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Issue_No) + "(" + issue + ")";
            }
            if (!ISSN.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.ISSN) + "(" + ISSN + ")";
            }
            if (!dateAdded.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Date_Added) + "(" + dateAdded + ")";
            }
            if (!price.equalsIgnoreCase("")) {
                // Currency is attached to the price with no separator, as on screen, and is left
                // out whenever the price is empty.
                text += ", " + getResources().getString(R.string.Price) + "(" + price + currency + ")";
            }
            if (!month.equalsIgnoreCase("")) {
                // Like the screen row, inclusion depends only on month; year is appended without
                // being checked.
                text += ", " + getResources().getString(R.string.Published) + "(" + month + "/" + year + ")";
            }
            if (!country.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Country) + "(" + country + ")";
            }
            if (!language.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Language) + "(" + language + ")";
            }
            if (!format.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Format) + "(" + format + ")";
            }
            if (!status.equalsIgnoreCase("")) {
                text += ", " + getResources().getString(R.string.Status) + "(" + status + ")";
            }
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_TEXT, text);
            share_intent.setType("text/plain");
            // The chooser lets the user pick any app that accepts plain text, with the translated
            // Share label plus " ..." as its title.
            startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.Share) + " ..."));
        } else if (itemId == R.id.edit) {
            // Same hand-off as the floating edit button, so both paths open the editor for this
            // record.
            Intent intentEditMagazine = new Intent(ActivityShowMagazine.this, EditMagazine.class);
            intentEditMagazine.putExtra("id", id);
            intentEditMagazine.putExtra("selectedMagazine", selectedMagazine);
            startActivity(intentEditMagazine);
        }

        // The superclass is called for every item, including those handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }
}
