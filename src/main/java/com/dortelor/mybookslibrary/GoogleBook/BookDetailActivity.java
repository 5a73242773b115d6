/*
 * Shows the details of one Google Books volume whose id and title come in the launching intent.
 * onCreate binds the views and starts loadActivity, which fetches the volume JSON on a background
 * thread, parses it into a BookLarge and then posts to the main thread. There only the non-empty
 * fields are revealed and done is set, which unlocks the poster and button actions. A successful
 * load then starts setSimilarBooks, a second background search by title that fills a horizontal
 * list. A network receiver loads banner and interstitial ads unless stored purchase flags are set,
 * and the options menu adds the book to one of six lists by index.
 */
package com.dortelor.mybookslibrary.GoogleBook;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dortelor.mybookslibrary.Add;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the receiver's listener so that networkAvailable can start ad loading;
 * networkUnavailable does nothing.
 */
public class BookDetailActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Filled through setters on the loader thread and read on the main thread only after the
     * posted runnable runs. Before that, or after a failed load, its getters reflect no parsed
     * data.
     */
    private BookLarge book;

    private Toolbar toolbar;

    /**
     * Comes from the "id" intent extra; it is appended to the volume URL and used to drop this
     * same volume from the similar-books results.
     */
    private String bookID;
    /**
     * The intent's title, not the one in the JSON, is what is shown, used as the search query and
     * passed to Add.
     */
    private String bookTitle;

    /**
     * Set to true only on the main thread at the end of a successful load; every click handler
     * checks it, so taps before then either show a toast (poster) or are ignored.
     */
    private boolean done = false;

    /**
     * Written by the loader thread and read on the main thread. It stays 0 when the connection
     * throws before a response arrives, and is set back to 0 when a 200 response cannot be read,
     * so every HTTP_OK check then fails and the "not found" paths run.
     */
    int httpCode;

    private List<BookSmall> similarBooksList;
    /**
     * Used only by setSimilarBooks; loadActivity reads into its own local variable of the same
     * name.
     */
    private String jsonString = "";

    private NetworkStateReceiver networkStateReceiver;
    /**
     * Kept in step with onResume/onPause so the delayed interstitial is shown only while this
     * screen is visible.
     */
    private boolean isInForeground;
    private AdView adView;
    /**
     * Poster size is 40% of the screen width with a 0.7 width-to-height ratio, e.g. a 1080 px wide
     * screen gives 432 x 617 (432 / 0.7 = 617.1, truncated).
     */
    private int posterWidth;
    private int posterHeight;
    private AVLoadingIndicatorView posterProgressBar;
    private ImageView poster;
    private Button addButton;
    private Button webReaderButton;
    private Button buyBookButton;
    private Button pdfDownloadButton;
    private LinearLayout layoutPublisher;
    private LinearLayout layoutPublished;
    private LinearLayout layoutLanguage;
    private LinearLayout layoutISBN10;
    private LinearLayout layoutISBN13;
    private LinearLayout layoutPages;
    private LinearLayout layoutCategory;
    private LinearLayout layoutRating;
    private TextView title;
    private TextView similarBooks;
    private TextView authors;
    private RecyclerView similarBooksRecyclerView;
    private SimilarBooksAdapter similarBooksAdapter;
    private TextView publisher1;
    private TextView published1;
    private TextView language1;
    private TextView isbn10_1;
    private TextView isbn13_1;
    private TextView pages1;
    private TextView category1;
    private TextView rating;
    private TextView description;
    private TextView description1;
    private InterstitialAd interstitialAd;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    /**
     * Only made visible when the load fails, showing the Book_Is_Not_Found string.
     */
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        bookID = intent.getStringExtra("id");
        bookTitle = intent.getStringExtra("title");

        // finish() only schedules the close; the rest of onCreate still runs, including the
        // network request.
        if(bookID == null)
            finish();

        setTitle(bookTitle);

        book = new BookLarge();

        // Network Check
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));


        message = (TextView) findViewById(R.id.message);

        title = (TextView) findViewById(R.id.title);
        authors = (TextView) findViewById(R.id.authors);

        // Field names and layout ids differ: publisher goes into language1, language into volume1,
        // pages into ISSN1 and categories into price1. The rows are shown by field, so the layout
        // decides where each value appears.
        publisher1 = (TextView) findViewById(R.id.language1);
        published1 = (TextView) findViewById(R.id.published1);
        language1 = (TextView) findViewById(R.id.volume1);
        isbn10_1 = (TextView) findViewById(R.id.isbn10_1);
        isbn13_1 = (TextView) findViewById(R.id.isbn13_1);
        pages1 = (TextView) findViewById(R.id.ISSN1);
        category1 = (TextView) findViewById(R.id.price1);

        layoutPublisher = (LinearLayout) findViewById(R.id.layout_language);
        layoutPublished = (LinearLayout) findViewById(R.id.layout_published);
        layoutLanguage = (LinearLayout) findViewById(R.id.layout_volume);
        layoutISBN10 = (LinearLayout) findViewById(R.id.layout_isbn10);
        layoutISBN13 = (LinearLayout) findViewById(R.id.layout_isbn13);
        layoutPages = (LinearLayout) findViewById(R.id.layout_ISSN);
        layoutCategory = (LinearLayout) findViewById(R.id.layout_price);

        // Truncation happens twice: once for the width and again for the height derived from it.
        posterWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.40);
        posterHeight = (int) (posterWidth / 0.7);

        poster = (ImageView) findViewById(R.id.poster);
        poster.getLayoutParams().width = posterWidth;
        poster.getLayoutParams().height = posterHeight;
        posterProgressBar = (AVLoadingIndicatorView) findViewById(R.id.poster_progress);
        // Stays hidden until a successful load makes it visible; the Glide listener hides it
        // again.
        posterProgressBar.setVisibility(View.GONE);

        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The preview link is read only after done, because before that the book has no
                // parsed values.
                if(done) {
                    Uri link = Uri.parse(book.getPreviewLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                    startActivity(intent);
                }
                else
                    Toast.makeText(BookDetailActivity.this, "Not Loaded yet", Toast.LENGTH_SHORT).show();
            }
        });

        layoutRating = (LinearLayout) findViewById(R.id.layout_rating);
        rating = (TextView) findViewById(R.id.rating);

        line1 = (View) findViewById(R.id.line1);

        addButton = (Button) findViewById(R.id.addBookButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the menu items, this passes ISBN-13 directly with no ISBN-10 fallback and
                // uses the overload without a list index.
                if(done) {
                    Add add = new Add(BookDetailActivity.this);
                    add.addBook(bookTitle,
                            book.getAuthors(),
                            book.getThumbnail(),
                            book.getLanguage(),
                            book.getISBN13(),
                            book.getPages(),
                            book.getPublisher(),
                            book.getPublishedDate(),
                            book.getCategories(),
                            book.getID());
                }
            }
        });

        line2 = (View) findViewById(R.id.line2);

        description = (TextView) findViewById(R.id.description);
        description1 = (TextView) findViewById(R.id.description1);

        line3 = (View) findViewById(R.id.line3);

        webReaderButton = (Button) findViewById(R.id.webReaderButton);
        webReaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(done) {
                    Uri link = Uri.parse(book.getWebReaderLink().replace("http://","https://"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                    startActivity(intent);
                }
            }
        });

        buyBookButton = (Button) findViewById(R.id.buyBookButton);
        buyBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(done) {
                    Uri link = Uri.parse(book.getBuyLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                    startActivity(intent);
                }
            }
        });

        line4 = (View) findViewById(R.id.line4);


        similarBooks = (TextView) findViewById(R.id.similar_books);
        similarBooksRecyclerView = (RecyclerView) findViewById(R.id.recycler_similar_books);
        similarBooksList = new ArrayList<>();
        // The adapter holds this same list object, so later addAll calls on it plus
        // notifyDataSetChanged are what refresh the row.
        similarBooksAdapter = new SimilarBooksAdapter(BookDetailActivity.this, similarBooksList);
        similarBooksRecyclerView.setAdapter(similarBooksAdapter);
        similarBooksRecyclerView.setLayoutManager(new LinearLayoutManager(BookDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));


        // Both handlers are created on the main thread, so runnables posted to them from worker
        // threads run on the UI thread.
        handlerActivity = new Handler();
        handlerInterstitial = new Handler();
        loadActivity();
    }
    private Handler handlerActivity;
    /**
     * Downloads and parses the volume on a new thread, then always posts a runnable that either
     * fills the UI or shows the not-found message depending on httpCode. Most optional fields fall
     * back to "" or null on a JSONException, and the UI later hides any row whose value is "".
     */
    private void loadActivity()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    // get JSON
                    URL url = new URL("https://www.googleapis.com/books/v1/volumes/"+bookID);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();

                    // read the response
                    httpCode = conn.getResponseCode();
                    if(httpCode == HttpURLConnection.HTTP_OK)
                    {
                        InputStream in = conn.getInputStream();
                        Scanner s = new Scanner(in);
                        String jsonString = "";
                        // Lines are joined without separators; JSON strings cannot hold raw
                        // newlines, so only whitespace between tokens is lost.
                        while(s.hasNext())
                            jsonString += s.nextLine();

                        JSONObject object = new JSONObject(jsonString);
                        // volumeInfo, saleInfo, accessInfo and id are required. If any is missing,
                        // the JSONException skips all parsing below, no setter on book is called
                        // and the book counts as not found.
                        JSONObject volumeInfo = object.getJSONObject("volumeInfo");
                        JSONObject saleInfo = object.getJSONObject("saleInfo");
                        JSONObject accessInfo = object.getJSONObject("accessInfo");
                        String id = object.getString("id");
                        JSONArray authorsArray;
                        try {
                            authorsArray = volumeInfo.getJSONArray("authors");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            authorsArray = null;
                        }
                        String authors;
                        // A missing authors key gives "Unknown", while an empty array gives "",
                        // which later keeps the authors view hidden.
                        if(authorsArray == null)
                        {
                            authors = "Unknown";
                        }
                        else
                        {
                            authors = "";
                            int tot = authorsArray.length();
                            // Builds a readable list: ["A"] gives "A", ["A","B"] gives "A and B",
                            // and ["A","B","C"] gives "A, B and C".
                            for(int i=0;i<tot;i++)
                            {
                                if(authors.isEmpty())
                                    authors += authorsArray.getString(i);
                                else
                                {
                                    if(i == tot -1)
                                        authors += " and " + authorsArray.getString(i);
                                    else
                                        authors += ", " + authorsArray.getString(i);
                                }
                            }
                        }
                        String publisher;
                        try {
                            publisher = volumeInfo.getString("publisher");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            publisher = "";
                        }
                        String publishedDate;
                        try {
                            publishedDate = volumeInfo.getString("publishedDate");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            publishedDate = "";
                        }
                        String language;
                        try {
                            language = volumeInfo.getString("language");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            language = "";
                        }
                        // Maps the language code to a display name using two parallel resource
                        // arrays matched by index, ignoring case. For example, code "EN" matches
                        // an entry "en" and takes the name at the same index. A code with no match
                        // is kept unchanged.
                        if(!language.equals("")) {
                            String[] list_languages = getResources().getStringArray(R.array.array_languages);
                            String[] list_language_codes = getResources().getStringArray(R.array.array_language_codes);
                            for (int i = 0; i < list_language_codes.length; i++) {
                                if (language.equalsIgnoreCase(list_language_codes[i])) {
                                    language = list_languages[i];
                                    break;
                                }
                            }
                        }

                        JSONArray isbn;
                        try {
                            isbn = volumeInfo.getJSONArray("industryIdentifiers");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            isbn = null;
                        }

                        String isbn10, isbn13;
                        isbn10 = "";
                        isbn13 = "";
                        if(isbn != null) {
                            // If a type occurs more than once, the last one wins. A malformed
                            // entry clears both values, including ones already found, though later
                            // entries can set them again.
                            for (int i = 0; i < isbn.length(); i++) {
                                try {
                                    JSONObject isbnObject = isbn.getJSONObject(i);
                                    if (isbnObject.getString("type").equalsIgnoreCase("ISBN_10"))
                                        isbn10 = isbnObject.getString("identifier");
                                    else if (isbnObject.getString("type").equalsIgnoreCase("ISBN_13"))
                                        isbn13 = isbnObject.getString("identifier");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    isbn10 = "";
                                    isbn13 = "";
                                }
                            }
                        }

                        String pages;
                        try {
                            // A pageCount of 0 becomes "0", which is not empty, so the pages row
                            // is still shown.
                            pages = String.valueOf(volumeInfo.getInt("pageCount"));
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            pages = "";
                        }

                        JSONArray categories;
                        try {
                            categories = volumeInfo.getJSONArray("categories");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            categories = null;
                        }
                        String bookCategories;
                        if(categories == null)
                        {
                            bookCategories = "";
                        }
                        else
                        {
                            bookCategories = "";
                            int tot = categories.length();
                            // Joined the same way as the authors; a missing or empty categories
                            // array leaves "" and hides the row.
                            for(int i=0;i<tot;i++)
                            {
                                if(bookCategories.isEmpty())
                                    bookCategories += categories.getString(i);
                                else
                                {
                                    if(i == tot -1)
                                        bookCategories += " and " + categories.getString(i);
                                    else
                                        bookCategories += ", " + categories.getString(i);
                                }
                            }
                        }

                        String description;
                        try {
                            description = volumeInfo.getString("description");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            description = "";
                        }

                        JSONObject imageLinks;
                        try {
                            imageLinks = volumeInfo.getJSONObject("imageLinks");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            imageLinks = null;
                        }

                        // With no imageLinks the thumbnail becomes the four-letter string "null".
                        // If imageLinks exists without a thumbnail key, getString throws to the
                        // outer catch and the whole load counts as not found.
                        String thumbnail = (imageLinks == null) ? "null" : imageLinks.getString("thumbnail");

                        double rating;
                        try {
                            // A missing rating becomes 0.0 and is stored as "0.0".
                            rating = volumeInfo.getDouble("averageRating");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            rating = 0.0;
                        }

                        String previewLink;
                        try {
                            previewLink = volumeInfo.getString("previewLink");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            previewLink = "";
                        }

                        String webReaderLink;
                        try {
                            webReaderLink = accessInfo.getString("webReaderLink");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            webReaderLink = "";
                        }


                        JSONObject pdf;
                        try {
                            pdf = accessInfo.getJSONObject("pdf");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            pdf = null;
                        }

                        String downloadLink;
                        try {
                            // An absent pdf object and a pdf object without downloadLink both give
                            // "".
                            downloadLink = (pdf == null) ? "" : pdf.getString("downloadLink");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            downloadLink = "";
                        }

                        String country;
                        try {
                            country = saleInfo.getString("country");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            country = "";
                        }

                        String saleability;
                        try {
                            saleability = saleInfo.getString("saleability");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            saleability = "";
                        }

                        String onSaleDate;
                        try {
                            onSaleDate = saleInfo.getString("onSaleDate");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            onSaleDate = "";
                        }

                        boolean isEbook;
                        try {
                            isEbook = saleInfo.getBoolean("isEbook");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            isEbook = false;
                        }

                        JSONObject retailPrice;
                        try {
                            retailPrice = saleInfo.getJSONObject("retailPrice");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                            retailPrice = null;
                        }

                        // Boxed Double; 0.0 means no retail price and later selects the plain "Buy
                        // Book" label.
                        Double amount;
                        String currencyCode;
                        if(retailPrice == null)
                        {
                            amount = 0.0;
                            currencyCode = "";
                        }
                        else {
                            try {
                                amount = retailPrice.getDouble("amount");
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                amount = 0.0;
                            }

                            try {
                                currencyCode = retailPrice.getString("currencyCode");
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                currencyCode = "";
                            }
                        }

                        String buyLink;
                        try {
                            buyLink = saleInfo.getString("buyLink");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            buyLink = "";
                        }

                        // No setter runs until every field has been read, so an exception anywhere
                        // above leaves the book without parsed values. The title comes from the
                        // intent, not from the JSON.
                        book.setID(id);
                        book.setTitle(bookTitle);
                        book.setAuthors(authors);
                        book.setPublisher(publisher);
                        book.setPublishedDate(publishedDate);
                        book.setLanguage(language);
                        book.setISBN10(isbn10);
                        book.setISBN13(isbn13);
                        book.setPages(pages);
                        book.setCategories(bookCategories);
                        book.setDescription(description);
                        book.setThumbnail(thumbnail);
                        book.setRating(Double.toString(rating));
                        book.setPreviewLink(previewLink);
                        book.setWebReaderLInk(webReaderLink);
                        book.setPdfDownloadLink(downloadLink);
                        book.setCountry(country);
                        book.setSaleAbility(saleability);
                        book.setISEBook(isEbook);
                        book.setOnSaleDate(onSaleDate);
                        book.setAmount(amount);
                        book.setCurrencyCode(currencyCode);
                        book.setBuyLink(buyLink);
                    }
                }
                catch(MalformedURLException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    httpCode = 0;
                }
                catch(JSONException e) {
                    e.printStackTrace();
                    httpCode = 0;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    httpCode = 0;
                }

                // Posted on every outcome, so the UI always leaves its loading state with either
                // the details or the message.
                handlerActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        if(httpCode == HttpURLConnection.HTTP_OK) {
                            // Get Similar Books
                            handlerSimilarBooks = new Handler();
                            setSimilarBooks();

                            // ImageView
                            posterProgressBar.setVisibility(View.VISIBLE);
                            String url = book.getThumbnail();
                            // The "null" placeholder passes this check unchanged and is handed to
                            // Glide as is; err_image is shown if the load fails.
                            if(url != null && !url.equals(""))
                                url = book.getThumbnail().replace("http://", "https://");
                            Glide.with(getApplicationContext())
                                    .load(url)
                                    .asBitmap()
                                    .centerCrop()
                                    .error(R.drawable.err_image)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(new RequestListener<String, Bitmap>(){
                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                            posterProgressBar.setVisibility(View.GONE);
                                            // Returning false in both callbacks lets Glide still
                                            // set the bitmap or the error drawable; the listener
                                            // only hides the spinner.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                            posterProgressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(poster);
                            poster.setVisibility(View.VISIBLE);


                            // Book Title
                            title.setText(book.getTitle());
                            title.setVisibility(View.VISIBLE);

                            // Author
                            String authors = book.getAuthors();
                            // An empty authors array is the only way this is "", because a missing
                            // key gives "Unknown".
                            if(!authors.equals(""))
                            {
                                BookDetailActivity.this.authors.setText(authors);
                                BookDetailActivity.this.authors.setVisibility(View.VISIBLE);
                            }

                            String publisher = book.getPublisher();
                            if(!publisher.equals("")) {
                                publisher1.setText(publisher);
                                layoutPublisher.setVisibility(View.VISIBLE);
                            }

                            String published = book.getPublishedDate();
                            if(!published.equals("")) {
                                published1.setText(published);
                                layoutPublished.setVisibility(View.VISIBLE);
                            }

                            String language = book.getLanguage();
                            if(!language.equals("")) {
                                language1.setText(language);
                                layoutLanguage.setVisibility(View.VISIBLE);
                            }

                            String isbn10 = book.getISBN10();
                            if(!isbn10.equals("")) {
                                isbn10_1.setText(isbn10);
                                layoutISBN10.setVisibility(View.VISIBLE);
                            }

                            String isbn13 = book.getISBN13();
                            if(!isbn13.equals("")) {
                                isbn13_1.setText(isbn13);
                                layoutISBN13.setVisibility(View.VISIBLE);
                            }

                            String pages = book.getPages();
                            if(!pages.equals("")) {
                                pages1.setText(pages);
                                layoutPages.setVisibility(View.VISIBLE);
                            }

                            String categories = book.getCategories();
                            if(!categories.equals("")) {
                                category1.setText(categories);
                                layoutCategory.setVisibility(View.VISIBLE);
                            }

                            // Stored through Double.toString, so a missing rating shows as "0.0"
                            // rather than hiding the row.
                            String rating = book.getRating();
                            if(!rating.equals("")) {
                                BookDetailActivity.this.rating.setText(rating);
                                BookDetailActivity.this.layoutRating.setVisibility(View.VISIBLE);
                            }

                            // The separators, add button and line2 are shown on every success,
                            // whatever fields are present.
                            line1.setVisibility(View.VISIBLE);

                            addButton.setVisibility(View.VISIBLE);


                            line2.setVisibility(View.VISIBLE);

                            String description = book.getDescription();
                            if(!description.equals("")) {
                                description1.setText(description);
                                description1.setVisibility(View.VISIBLE);
                                BookDetailActivity.this.description.setVisibility(View.VISIBLE);
                            }

                            String webReaderLink = book.getWebReaderLink();
                            if(!webReaderLink.equals(""))
                            {
                                webReaderButton.setVisibility(View.VISIBLE);
                            }


                            String buyLink = book.getBuyLink();
                            if(!buyLink.equalsIgnoreCase(""))
                            {
                                // Any nonzero amount is put in the label with the currency code
                                // appended directly, e.g. 9.99 and "EUR" give "Buy Book for
                                // 9.99EUR".
                                if(book.getAmount() == 0.0)
                                {
                                    buyBookButton.setText("Buy Book");
                                    buyBookButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    buyBookButton.setText("Buy Book for "+book.getAmount() + book.getCurrencyCode());
                                    buyBookButton.setVisibility(View.VISIBLE);
                                }
                            }


                            // line3 follows the description and line4 shows when at least one of
                            // the reader or buy buttons is visible.
                            if(!description.equals("")) {
                                line3.setVisibility(View.VISIBLE);
                            }

                            if(!webReaderLink.equals("") || !buyLink.equals("")) {
                                line4.setVisibility(View.VISIBLE);
                            }

                            // Set last so click handlers see a book whose fields are all in place.
                            done = true;
                        }
                        else
                        {
                            message.setText(getResources().getString(R.string.Book_Is_Not_Found));
                            message.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    private Handler handlerSimilarBooks;
    /**
     * Searches volumes by the book's title on a new thread and collects id, title and thumbnail
     * for each result except the current volume. The collected list is always posted to the main
     * thread, so the "similar books" header becomes visible even when the search fails or returns
     * nothing.
     */
    private void setSimilarBooks() {
        new Thread()
        {
            public void run()
            {
                // Filled here and handed to the adapter's list on the main thread.
                final List<BookSmall> found = new ArrayList<>();
                try
                {
                    // Create URL
                    // The query is the title URL-encoded as UTF-8, asking for the first 40 results
                    // (startIndex 0, maxResults 40).
                    String itemsUrl = "https://www.googleapis.com/books/v1/volumes?q=" + URLEncoder.encode(String.valueOf(bookTitle), "UTF-8") + "&maxResults=40&startIndex=0&key=YOUR_API_KEY";


                    // Create Connection and connect
                    URL url = new URL(itemsUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();


                    // Read from connection
                    InputStream in = conn.getInputStream();
                    Scanner s = new Scanner(in);
                    // Resets the shared buffer so each search parses only its own response.
                    jsonString = "";
                    while(s.hasNext())
                    {
                        jsonString += s.nextLine();
                    }

                    // Parse JSON into Books Object
                    JSONObject mainObject = new JSONObject(jsonString);
                    // A response with no "items" key throws here, so nothing is collected.
                    JSONArray items = mainObject.getJSONArray("items");
                    for(int i=0;i<items.length();i++)
                    {
                        JSONObject object = items.getJSONObject(i);

                        // An item missing volumeInfo, id or title throws out of the loop; books
                        // collected before it are kept and still posted.
                        JSONObject volumeInfo = object.getJSONObject("volumeInfo");
                        String id = object.getString("id");
                        String title = volumeInfo.getString("title");
                        JSONObject imageLinks;
                        try {
                            imageLinks = volumeInfo.getJSONObject("imageLinks");
                        }
                        catch(JSONException e)
                        {
                            imageLinks = null;
                        }
                        // Uses the same "null" placeholder as the main load when imageLinks is
                        // absent.
                        String thumbnail = (imageLinks == null) ? "null" : imageLinks.getString("thumbnail");

                        // Compared ignoring case so the volume being shown is not listed as
                        // similar to itself.
                        if(!id.equalsIgnoreCase(bookID)) {
                            BookSmall book = new BookSmall();
                            book.setID(id);
                            book.setTitle(title);
                            book.setThumbnail(thumbnail);
                            found.add(book);
                        }

                    }

                }
                catch(MalformedURLException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                // Post to Main Thread
                handlerSimilarBooks.post(new Runnable() {
                    @Override
                    public void run() {

                        // Update UI
                        similarBooks.setVisibility(View.VISIBLE);
                        // Appends rather than replaces; each successful load triggers this once.
                        similarBooksList.addAll(found);
                        similarBooksAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so a pending interstitial check already sees the screen as
        // hidden.
        isInForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays registered for the whole
        // lifetime of the activity.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void networkAvailable() {

        SharedPreferences preferences = getSharedPreferences("PRODUCTS", 0);
        boolean buy_full_product = preferences.getBoolean("buy_full_product", false);
        boolean buy_remove_ads = preferences.getBoolean("buy_remove_ads", false);
        if(!buy_full_product && !buy_remove_ads) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner view is made visible only once an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_BOOK_DETAIL));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInterstitial);

            // Started right after loadAd; the 45 s delay gives the interstitial time to load
            // before isLoaded is checked.
            showInterstitial();
        }
    }

    @Override
    public void networkUnavailable() {
    }

    private Handler handlerInterstitial;
    /**
     * Waits 45000 ms (45 s) on a new thread, then posts a check to the main thread. The ad is
     * shown only if the screen is still in the foreground and the interstitial exists and has
     * finished loading. An interrupted sleep skips the wait and checks at once.
     */
    private void showInterstitial() {
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(45000);
                    handlerInterstitial.sendEmptyMessage(0);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                handlerInterstitial.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isInForeground && interstitialAd != null && interstitialAd.isLoaded())
                                interstitialAd.show();
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_book_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String isbn = "";
        // Only read after a 200, because a failed load leaves the book without parsed ISBN values.
        if(httpCode == HttpURLConnection.HTTP_OK)
        {
            if(book.getISBN13().equals(""))
            {
                if(book.getISBN10().equals(""))
                {}
                else
                {
                    isbn = book.getISBN10();
                }
            }
            else
            {
                isbn = book.getISBN13();
            }
        }


        Add add = new Add(BookDetailActivity.this);

        // The toolbar up arrow closes the screen.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        else if(item.getItemId() == R.id.add_to_library_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 0);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }
        else if(item.getItemId() == R.id.add_to_read_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 1);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }
        else if(item.getItemId() == R.id.add_to_unread_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 2);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }
        else if(item.getItemId() == R.id.add_to_wish_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 3);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }
        else if(item.getItemId() == R.id.add_to_lend_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 4);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }
        else if(item.getItemId() == R.id.add_to_borrowed_list)
        {
            if(httpCode == HttpURLConnection.HTTP_OK)
                add.addBook(bookTitle, book.getAuthors(), book.getThumbnail(), book.getLanguage(), isbn, book.getPages(), book.getPublisher(), book.getPublishedDate(), book.getCategories(), book.getID(), 5);
            else
                alert(getResources().getString(R.string.Book_Is_Not_Found));
        }


        // Always returns the superclass result, including after items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog with the given text and an OK button that only dismisses it, since its
     * listener is null.
     */
    public void alert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.create().show();
    }
}
