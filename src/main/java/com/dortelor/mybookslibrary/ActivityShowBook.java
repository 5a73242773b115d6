/*
 * Shows the details of one stored book and lets the user edit, delete, share or search online for
 * it, with a banner ad once the network is up. onCreate reads the record id, title and list number
 * from the launching intent, binds every view, sizes the cover and registers a connectivity
 * receiver that onDestroy unregisters. onResume reloads each field through PerformActions and
 * redraws the screen, hiding rows whose value is empty, so changes saved in an edit screen show on
 * return. The list number (fragmentNumber) is passed to every PerformActions call and also picks
 * the list label and which edit screen opens.
 */
package com.dortelor.mybookslibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.dortelor.mybookslibrary.Add_Edit.EditBook;
import com.dortelor.mybookslibrary.Add_Edit.EditLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;

/**
 * Acts as its own click listener for the edit button and as the listener that NetworkStateReceiver
 * calls back on connectivity changes.
 */
public class ActivityShowBook extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener{

	/**
	 * Both come from the launching intent; selectedBook is then replaced in onResume by the stored
	 * title, which is what edit, share, search and the delete toast use.
	 */
	private String id, selectedBook;
	private Toolbar toolbar;
	private NetworkStateReceiver networkStateReceiver;
	private AdView adView;
	private FloatingActionButton buttonEdit;
	private TextView bookTitle1;
	private TextView language1, ISBN1, price1, pages1, dateAdded1, googleID1, format1;
	private TextView authors1, category1, genre1, publisher1, publishedDate1, series1, volume1, edition1;
	private TextView lendBorrow1, name1, onDate1, dueDate1;
	private TextView date1, time1, list1;
	private ImageView poster1;
	/**
	 * Text values loaded in onResume and kept as fields so the share menu can build its text
	 * without querying the record again.
	 */
	private String authors, ISBN, dueDate, dateAdded, googleID, format;
	private String language, price, currency, pages, category, genre, publisher, publishedDate, series, volume, edition;
	private String lendBorrow, name, onDate, date, time, list;
	/**
	 * Cover image bytes from the record; null means the placeholder cover is shown instead.
	 */
	private byte[] bytes;
	/**
	 * fragmentNumber is -1 when the intent has no such extra; posterWidth and posterHeight are
	 * computed once in onCreate.
	 */
	private int fragmentNumber, posterWidth, posterHeight;
	/**
	 * Each row container is paired with a divider line in the fields below, and the two are always
	 * shown or hidden together.
	 */
	private LinearLayout layoutCategory, layoutGenre, layoutPublisher, layoutPublishedDate, layoutSeries, layoutVolume, layoutEdition;
	private LinearLayout layoutName, layoutOnDate, layoutDueDate;
	private View lineCategory, lineGenre, linePublisher, linePublishedDate, lineSeries, lineVolume, lineEdition, lineName, lineOnDate, lineDueDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_book);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.Book)+" "+getResources().getString(R.string.Details));
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		selectedBook = intent.getStringExtra("selectedBook");
		// A missing extra gives -1, which matches none of the branches 0 to 5, so no list label is
		// set and the edit actions open nothing.
		fragmentNumber = intent.getIntExtra("fragmentNumber", -1);
		adView = (AdView) findViewById(R.id.adView);
		buttonEdit = (FloatingActionButton) findViewById(R.id.buttonEdit);
		buttonEdit.setOnClickListener(this);
		bookTitle1 = (TextView) findViewById(R.id.magazineTitle);
		language1 = (TextView) findViewById(R.id.language1);
		ISBN1 = (TextView) findViewById(R.id.ISBN1);
		price1 = (TextView) findViewById(R.id.price1);
		pages1 = (TextView) findViewById(R.id.pages1);
		dateAdded1 = (TextView) findViewById(R.id.dateAdded1);
		googleID1 = (TextView) findViewById(R.id.googleID1);
		format1 = (TextView) findViewById(R.id.format1);
		authors1 = (TextView) findViewById(R.id.authors1);
		category1 = (TextView) findViewById(R.id.category1);
		genre1 = (TextView) findViewById(R.id.genre1);
		publisher1 = (TextView) findViewById(R.id.publisher1);
		publishedDate1 = (TextView) findViewById(R.id.published1);
		series1 = (TextView) findViewById(R.id.series1);
		volume1 = (TextView) findViewById(R.id.volume1);
		edition1 = (TextView) findViewById(R.id.edition1);
		// The label of the name row, not a value; onResume first sets it to the raw stored
		// lend/borrow text and may then swap it for a display string.
		lendBorrow1 = (TextView) findViewById(R.id.name);
		name1 = (TextView) findViewById(R.id.name1);
		onDate1 = (TextView) findViewById(R.id.onDate1);
		dueDate1 = (TextView) findViewById(R.id.dueDate1);
		date1 = (TextView) findViewById(R.id.date1);
		time1 = (TextView) findViewById(R.id.time1);
		list1 = (TextView) findViewById(R.id.list1);
		poster1 = (ImageView) findViewById(R.id.poster);
		// The cover takes 40% of the screen width with a 0.7 width-to-height ratio; on a 1080 px
		// wide screen the width is 432 and the height is 432 / 0.7 = 617.14, cut to 617.
		posterWidth = (int) (0.4 * getResources().getDisplayMetrics().widthPixels);
		posterHeight = (int) (posterWidth / 0.7);
		poster1.getLayoutParams().width = posterWidth;
		poster1.getLayoutParams().height = posterHeight;
		layoutCategory = (LinearLayout) findViewById(R.id.layout_category);
		layoutGenre = (LinearLayout) findViewById(R.id.layout_genre);
		layoutPublisher = (LinearLayout) findViewById(R.id.layout_publisher);
		layoutPublishedDate = (LinearLayout) findViewById(R.id.layout_published);
		layoutSeries = (LinearLayout) findViewById(R.id.layout_series);
		layoutVolume = (LinearLayout) findViewById(R.id.layout_volume);
		layoutEdition = (LinearLayout) findViewById(R.id.layout_edition);
		layoutName = (LinearLayout) findViewById(R.id.layout_name);
		layoutOnDate = (LinearLayout) findViewById(R.id.layout_onDate);
		layoutDueDate = (LinearLayout) findViewById(R.id.layout_dueDate);
		lineCategory = findViewById(R.id.line_category);
		lineGenre = findViewById(R.id.line_genre);
		linePublisher = findViewById(R.id.line_publisher);
		linePublishedDate = findViewById(R.id.line_published);
		lineSeries = findViewById(R.id.line_series);
		lineVolume = findViewById(R.id.line_volume);
		lineEdition = findViewById(R.id.line_edition);
		lineName = findViewById(R.id.line_name);
		lineOnDate = findViewById(R.id.line_onDate);
		lineDueDate = findViewById(R.id.line_dueDate);
		// Registered here and unregistered in onDestroy, so the pair spans the activity's whole
		// life; the receiver reports back through networkAvailable and networkUnavailable.
		networkStateReceiver = new NetworkStateReceiver();
		networkStateReceiver.addListener(this);
		this.registerReceiver(networkStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate and again whenever the user comes back from an edit screen,
		// so every value is read fresh each time.
		PerformActions performActionsBookDetails = new PerformActions(this);
		// The third argument is a column index into the record. Index 11 is never requested
		// here, and 3 is read as image bytes through getImageWithID rather than as text.
		selectedBook = performActionsBookDetails.getBookWithID(id, fragmentNumber, 1);
		authors = performActionsBookDetails.getBookWithID(id, fragmentNumber, 2);
		bytes = performActionsBookDetails.getImageWithID(id, fragmentNumber, 3);
		language = performActionsBookDetails.getBookWithID(id, fragmentNumber, 4);
		ISBN = performActionsBookDetails.getBookWithID(id, fragmentNumber, 5);
		price = performActionsBookDetails.getBookWithID(id, fragmentNumber, 6);
		currency = performActionsBookDetails.getBookWithID(id, fragmentNumber, 7);
		pages = performActionsBookDetails.getBookWithID(id, fragmentNumber, 8);
		dateAdded = performActionsBookDetails.getBookWithID(id, fragmentNumber, 9);
		format = performActionsBookDetails.getBookWithID(id, fragmentNumber, 10);
		category = performActionsBookDetails.getBookWithID(id, fragmentNumber, 12);
		genre = performActionsBookDetails.getBookWithID(id, fragmentNumber, 13);
		publisher = performActionsBookDetails.getBookWithID(id, fragmentNumber, 14);
		publishedDate = performActionsBookDetails.getBookWithID(id, fragmentNumber, 15);
		series = performActionsBookDetails.getBookWithID(id, fragmentNumber, 16);
		volume = performActionsBookDetails.getBookWithID(id, fragmentNumber, 17);
		edition = performActionsBookDetails.getBookWithID(id, fragmentNumber, 18);
		googleID = performActionsBookDetails.getBookWithID(id, fragmentNumber, 19);
		lendBorrow = performActionsBookDetails.getBookWithID(id, fragmentNumber, 20);
		name = performActionsBookDetails.getBookWithID(id, fragmentNumber, 21);
		onDate = performActionsBookDetails.getBookWithID(id, fragmentNumber, 22);
		dueDate = performActionsBookDetails.getBookWithID(id, fragmentNumber, 23);
		date = performActionsBookDetails.getBookWithID(id, fragmentNumber, 24);
		time = performActionsBookDetails.getBookWithID(id, fragmentNumber, 25);
		// Glide decodes the stored bytes into a cropped bitmap; without bytes the view gets the
		// bundled cover drawable as its background.
		if (bytes != null) {
			Glide.with(getApplicationContext()).load(bytes).asBitmap()
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(poster1);
		}else {
			poster1.setBackgroundResource(R.drawable.cover);
		}
		bookTitle1.setText(selectedBook);
		language1.setText(language);
		ISBN1.setText(ISBN);
		// Price and currency are joined with no separator, so "12" and "EUR" show as "12EUR".
		price1.setText(price+currency);
		pages1.setText(pages);
		dateAdded1.setText(dateAdded);
		googleID1.setText(googleID);
		format1.setText(format);
		authors1.setText(authors);
		category1.setText(category);
		genre1.setText(genre);
		publisher1.setText(publisher);
		publishedDate1.setText(publishedDate);
		series1.setText(series);
		volume1.setText(volume);
		edition1.setText(edition);
		lendBorrow1.setText(lendBorrow);
		name1.setText(name);
		onDate1.setText(onDate);
		dueDate1.setText(dueDate);
		date1.setText(date);
		time1.setText(time);
		// Maps the list number to its label: 0 library, 1 read, 2 unread, 3 wish, 4 lent, 5
		// borrowed; any other number leaves list as it was.
		if(fragmentNumber == 0){
			list = getResources().getString(R.string.Library_List);
		}
		if(fragmentNumber == 1){
			list = getResources().getString(R.string.Read_List);
		}
		if(fragmentNumber == 2){
			list = getResources().getString(R.string.UnRead_List);
		}
		if(fragmentNumber == 3){
			list = getResources().getString(R.string.Wish_List);
		}
		if(fragmentNumber == 4){
			list = getResources().getString(R.string.Lend_List);
		}
		if(fragmentNumber == 5){
			list = getResources().getString(R.string.Borrowed_List);
		}
		list1.setText(list);

		// Each optional field hides its row and divider when empty; both states are set every time
		// because a value may be cleared or filled by an edit between resumes.
		if(category.equalsIgnoreCase("")){
			layoutCategory.setVisibility(View.GONE);
			lineCategory.setVisibility(View.GONE);
		}else{
			layoutCategory.setVisibility(View.VISIBLE);
			lineCategory.setVisibility(View.VISIBLE);
		}
		if(genre.equalsIgnoreCase("")){
			layoutGenre.setVisibility(View.GONE);
			lineGenre.setVisibility(View.GONE);
		}else{
			layoutGenre.setVisibility(View.VISIBLE);
			lineGenre.setVisibility(View.VISIBLE);
		}
		if(publisher.equalsIgnoreCase("")){
			layoutPublisher.setVisibility(View.GONE);
			linePublisher.setVisibility(View.GONE);
		}else{
			layoutPublisher.setVisibility(View.VISIBLE);
			linePublisher.setVisibility(View.VISIBLE);
		}
		if(publishedDate.equalsIgnoreCase("")){
			layoutPublishedDate.setVisibility(View.GONE);
			linePublishedDate.setVisibility(View.GONE);
		}else{
			layoutPublishedDate.setVisibility(View.VISIBLE);
			linePublishedDate.setVisibility(View.VISIBLE);
		}
		if(series.equalsIgnoreCase("")){
			layoutSeries.setVisibility(View.GONE);
			lineSeries.setVisibility(View.GONE);
		}else{
			layoutSeries.setVisibility(View.VISIBLE);
			lineSeries.setVisibility(View.VISIBLE);
		}
		if(volume.equalsIgnoreCase("")){
			layoutVolume.setVisibility(View.GONE);
			lineVolume.setVisibility(View.GONE);
		}else{
			layoutVolume.setVisibility(View.VISIBLE);
			lineVolume.setVisibility(View.VISIBLE);
		}
		if(edition.equalsIgnoreCase("")){
			layoutEdition.setVisibility(View.GONE);
			lineEdition.setVisibility(View.GONE);
		}else{
			layoutEdition.setVisibility(View.VISIBLE);
			lineEdition.setVisibility(View.VISIBLE);
		}
		// The name decides the visibility of three rows at once, so on-date and due-date rows only
		// appear when a person is recorded.
		if(name.equalsIgnoreCase("")){
			layoutName.setVisibility(View.GONE);
			lineName.setVisibility(View.GONE);
			layoutOnDate.setVisibility(View.GONE);
			lineOnDate.setVisibility(View.GONE);
			layoutDueDate.setVisibility(View.GONE);
			lineDueDate.setVisibility(View.GONE);
		}else{
			layoutName.setVisibility(View.VISIBLE);
			lineName.setVisibility(View.VISIBLE);
			layoutOnDate.setVisibility(View.VISIBLE);
			lineOnDate.setVisibility(View.VISIBLE);
			layoutDueDate.setVisibility(View.VISIBLE);
			lineDueDate.setVisibility(View.VISIBLE);
			// Swaps the stored lend/borrow text for its display label when it matches one of the
			// two known strings, ignoring case; any other value stays as set above.
			if(lendBorrow.equalsIgnoreCase(getResources().getString(R.string.Lend_to))){
				lendBorrow1.setText(getResources().getString(R.string.Lend_To));
			}else if(lendBorrow.equalsIgnoreCase(getResources().getString(R.string.Borrowed_from))){
				lendBorrow1.setText(getResources().getString(R.string.Borrowed_From));
			}
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches this listener before unregistering so the receiver no longer refers to the
		// finished activity.
		networkStateReceiver.removeListener(this);
		this.unregisterReceiver(networkStateReceiver);
	}

	@Override
	public void networkAvailable() {
		// Ads are requested only when neither purchase flag is stored as true in the "PRODUCTS"
		// preferences; both flags default to false.
		SharedPreferences store = getSharedPreferences("PRODUCTS", MODE_PRIVATE);
		boolean buyFullProduct = store.getBoolean("buy_full_product", false);
		boolean buyRemoveAds = store.getBoolean("buy_remove_ads", false);
		if (!buyFullProduct && !buyRemoveAds) {
			AdRequest adRequest = new AdRequest.Builder().build();
			// The listener is attached before loadAd so the view is made visible only after an ad
			// has actually loaded.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void networkUnavailable() {
		
	}

	@Override
	public void onClick(View v) {
		// Opens the edit screen that matches the list: 0 goes to EditLibrary, 1 to 3 to EditBook,
		// 4 and 5 to EditLendBorrow, each given the same id, title and list number this screen
		// received.
		if(v == buttonEdit){
			if(fragmentNumber == 0){
				Intent intentEditLibrary = new Intent(this, EditLibrary.class);
				intentEditLibrary.putExtra("id", id);
				intentEditLibrary.putExtra("selectedBook", selectedBook);
				intentEditLibrary.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditLibrary);
			}
			if(fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3){
				Intent intentEditBook = new Intent(this, EditBook.class);
				intentEditBook.putExtra("id", id);
				intentEditBook.putExtra("selectedBook", selectedBook);
				intentEditBook.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditBook);
			}
			if(fragmentNumber == 4 || fragmentNumber == 5){
				Intent intentEditLendBorrow= new Intent(this, EditLendBorrow.class);
				intentEditLendBorrow.putExtra("id", id);
				intentEditLendBorrow.putExtra("selectedBook", selectedBook);
				intentEditLendBorrow.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditLendBorrow);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_show, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item checks are separate ifs, and the method always ends by returning the superclass
		// result, whichever item was chosen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Delete));
			builder.setMessage(getResources().getString(R.string.sure_delete_book));
			builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PerformActions actions = new PerformActions(ActivityShowBook.this);
					// deleteID returns a count; zero leaves the user on this screen with a
					// message, while any other value announces the deletion and closes the screen.
					Integer result = actions.deleteID(id, fragmentNumber);
					if (result == 0){
						Toast.makeText(ActivityShowBook.this, getResources().getString(R.string.no_book_deleted), Toast.LENGTH_LONG).show();		
					}else{
						Toast.makeText(ActivityShowBook.this, "\""+selectedBook+"\" "+getResources().getString(R.string.is_deleted), Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
			// Cancel does nothing beyond the dialog's own dismissal.
			builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
		if (item.getItemId() == R.id.share) {
			// Builds text such as "Title, Label(value), Label(value)", taking labels from string
			// resources, skipping empty fields, and leaving out the lend/borrow details and the
			// list name.
			String shareDetails = selectedBook;
			if (!authors.equalsIgnoreCase("")){
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Authors) + "(" + authors + ")";
			}
			if (!language.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Language) + "(" + language + ")";
			}
			if (!ISBN.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.ISBN) + "(" + ISBN + ")";
			}
			if (!price.equalsIgnoreCase("")) {
				// Price and currency are joined here just as on screen, so "12" and "EUR" give
				// "12EUR" inside the brackets.
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Price) + "(" + price+currency + ")";
			}
			if (!pages.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Pages) + "(" + pages + ")";
			}
			if (!dateAdded.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Date_Added) + "(" + dateAdded + ")";
			}
			if (!format.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Format) + "(" + format + ")";
			}
			if (!category.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Category) + "(" + category + ")";
			}
			if (!genre.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Genre) + "(" + genre + ")";
			}
			if (!publisher.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Publisher) + "(" + publisher + ")";
			}
			if (!publishedDate.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Published) + "(" + publishedDate + ")";
			}
			if (!series.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Series) + "(" + series + ")";
			}
			if (!volume.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Volume) + "(" + volume + ")";
			}
			if (!edition.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.Edition) + "(" + edition + ")";
			}
			if (!googleID.equalsIgnoreCase("")) {
				shareDetails = shareDetails + ", " + getResources().getString(R.string.GoogleID) + "(" + googleID + ")";
			}
			// Sends the text as plain text through the system chooser, so the user picks the
			// target app each time.
			Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, shareDetails);
		    sendIntent.setType("text/plain");
		    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Share)+" ..."));
		}
		if (item.getItemId() == R.id.edit) {
			// Same routing as the edit button in onClick, keyed on the list number.
			if(fragmentNumber == 0){
				Intent intentEditLibrary = new Intent(this, EditLibrary.class);
				intentEditLibrary.putExtra("id", id);
				intentEditLibrary.putExtra("selectedBook", selectedBook);
				intentEditLibrary.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditLibrary);
			}
			if(fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3){
				Intent intentEditBook = new Intent(this, EditBook.class);
				intentEditBook.putExtra("id", id);
				intentEditBook.putExtra("selectedBook", selectedBook);
				intentEditBook.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditBook);
			}
			if(fragmentNumber == 4 || fragmentNumber == 5){
				Intent intentEditLendBorrow= new Intent(this, EditLendBorrow.class);
				intentEditLendBorrow.putExtra("id", id);
				intentEditLendBorrow.putExtra("selectedBook", selectedBook);
				intentEditLendBorrow.putExtra("fragmentNumber", fragmentNumber);
				startActivity(intentEditLendBorrow);
			}		
		}
		if (item.getItemId() == R.id.search) {
			// Opens the online search with code 1 and the stored title as the query.
			Intent intentSearchBook = new Intent(this, SearchActivity.class);
			intentSearchBook.putExtra("code", 1);
			intentSearchBook.putExtra("query", selectedBook);
			startActivity(intentSearchBook);
		}
		return super.onOptionsItemSelected(item);
	}

}
