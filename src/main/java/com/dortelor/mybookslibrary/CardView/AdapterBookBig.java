/*
 * Binds a list of ObjectBook entries to large book cards in a RecyclerView, each showing text
 * fields and a cover image that Glide decodes from stored bytes. When the adapter is built with
 * color set to true, onBindViewHolder lowercases the search query and asks TextMatch where it
 * occurs in each field. It then tints that stretch of text with the app's primary color; otherwise
 * every field is set as plain text. Both paths end by copying the book's ID, title and Google ID
 * into the holder. The holder's card click listener later hands these values to a Frag_Boperations
 * options dialog, together with the adapter's RecyclerView and fragment number.
 */
package com.dortelor.mybookslibrary.CardView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every input is kept as given after construction except searchQuery, which a highlighting bind
 * replaces with its lowercase form.
 */
public class AdapterBookBig extends RecyclerView.Adapter<AdapterBookBig.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    private RecyclerView recyclerView;
    /**
     * Not used for display; it is only forwarded to showOptions or showOptions2 when a card is
     * clicked.
     */
    private int fragmentNumber;
    /**
     * Fixed for the adapter's lifetime, so every row goes through the same branch: highlighting
     * when true, plain text when false.
     */
    private boolean color;
    /**
     * Read only when color is true, and it must then be non-null because toLowerCase is called on
     * it at each bind.
     */
    private String searchQuery;

    // RecyclerView recyclerView: passed on to the options dialog on click
    public AdapterBookBig(Context context, ArrayList<ObjectBook> searchResults, RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        // The list is stored as a reference, not copied, so getItemCount and each bind read
        // whatever the caller's list holds at that moment.
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; parent is passed only
        // so the layout's size parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_book_big, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder     holder, int position) {

        // Each searchable field is matched on its own, so one query can tint several fields of the
        // same card.
        if (color == true) {
            // coloring the search results, if boolean color is true

            // Variables for the original strings
            String myBook = searchResults.get(position).getBook();
            String myAuthors = searchResults.get(position).getAuthors();
            String myISBN = searchResults.get(position).getISBN();
            String myLanguage = searchResults.get(position).getLanguage();
            // Price and currency are joined with no separator, so 12.50 and EUR become 12.50EUR,
            // and the query is matched against that joined text.
            String myPrice = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
            String myPages = searchResults.get(position).getPages();
            String myPublished = searchResults.get(position).getPublishedDate();
            String myAdded = searchResults.get(position).getDateAdded();
            // A book with no added date is searched and shown as empty text
            if (myAdded == null) myAdded = "";


            // Matching is case-insensitive; TextMatch compares the query with each text
            searchQuery = searchQuery.toLowerCase();

            // Get indexes for strings from lists
            int indexBook = TextMatch.indexOf(myBook, searchQuery);
            // The tinted range is as long as the query. If TextMatch returns 5 for the 4-character
            // query mess, the span covers characters 5 to 8, since end 9 is exclusive. When the
            // index is -1 the end value is never used.
            int endBook = indexBook + searchQuery.length();
            int indexAuthors = TextMatch.indexOf(myAuthors, searchQuery);
            int endAuthors = indexAuthors + searchQuery.length();
            int indexISBN = TextMatch.indexOf(myISBN, searchQuery);
            int endISBN = indexISBN + searchQuery.length();
            int indexLanguage = TextMatch.indexOf(myLanguage, searchQuery);
            int endLanguage = indexLanguage + searchQuery.length();
            int indexPrice = TextMatch.indexOf(myPrice, searchQuery);
            int endPrice = indexPrice + searchQuery.length();
            int indexPages = TextMatch.indexOf(myPages, searchQuery);
            int endPages = indexPages + searchQuery.length();
            int indexAdded = TextMatch.indexOf(myAdded, searchQuery);
            int endAdded = indexAdded + searchQuery.length();

            // Create spans for each result string
            SpannableStringBuilder colorStringBook  = new SpannableStringBuilder(myBook) ;
            SpannableStringBuilder colorStringAuthor = new SpannableStringBuilder(myAuthors);
            SpannableStringBuilder colorStringISBN = new SpannableStringBuilder(myISBN);
            SpannableStringBuilder colorStringLanguage = new SpannableStringBuilder(myLanguage);
            SpannableStringBuilder colorStringPrice = new SpannableStringBuilder(myPrice);
            SpannableStringBuilder colorStringPages = new SpannableStringBuilder(myPages);
            SpannableStringBuilder colorStringAdded = new SpannableStringBuilder(myAdded);


            // Book: add Color to the match; an index of -1 means there was no match
            if (indexBook != -1) {
                // A new builder and span are made on every bind, so a tint from a row this holder
                // showed earlier cannot carry over.
                colorStringBook.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexBook, endBook, 0);
                // Displaying modified strings in the corresponding TextViews
                holder.book.setText(colorStringBook);
            }
            else {
                // Setting plain text here also replaces any spanned text the recycled holder was
                // showing.
                holder.book.setText(myBook);
            }
            // Authors
            if (indexAuthors != -1) {
                colorStringAuthor.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexAuthors, endAuthors, 0);
                holder.authors.setText(colorStringAuthor);
            }
            else {
                holder.authors.setText(myAuthors);
            }
            // ISBN
            if (indexISBN != -1) {
                colorStringISBN.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexISBN, endISBN, 0);
                holder.ISBN.setText(colorStringISBN);
            }
            else {
                holder.ISBN.setText(myISBN);
            }
            // Language
            if (indexLanguage != -1) {
                colorStringLanguage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexLanguage, endLanguage, 0);
                holder.language.setText(colorStringLanguage);
            }
            else {
                holder.language.setText(myLanguage);
            }
            // Price
            if (indexPrice != -1) {
                colorStringPrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexPrice, endPrice, 0);
                holder.price.setText(colorStringPrice);
            }
            else {
                holder.price.setText(myPrice);
            }
            // Pages
            if (indexPages != -1) {
                colorStringPages.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexPages, endPages, 0);
                holder.pages.setText(colorStringPages);
            }
            else {
                holder.pages.setText(myPages);
            }
            // Published
            holder.published.setText(myPublished);
            // Added
            if (indexAdded != -1) {
                colorStringAdded.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexAdded, endAdded, 0);
                holder.addedOn.setText(colorStringAdded);
            }
            else {
                holder.addedOn.setText(myAdded);
            }

            //if added date exists, then show that textview
            if (myAdded == null || myAdded.isEmpty()) {
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            else {
                holder.addedOn.setVisibility(View.VISIBLE);
            }

            // IMAGES
            // Load the image bytes into the imageview
            byte[] image = searchResults.get(position).getBytes();

            // When there are no image bytes, no load is started and the card shows no_image, not
            // a cover a recycled holder last displayed.
            if (image != null) {
                // Loading through the application context ties the request to the app rather than
                // to a screen. DiskCacheStrategy.ALL keeps both the decoded source and the resized
                // result, and err_image is shown if the bytes cannot be decoded.
                Glide.with(context.getApplicationContext())
                        .load(image)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into( holder.image);
            } else {
                // Clearing first cancels any pending load on this view, so a slower request from
                // an earlier row cannot later replace no_image.
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }
        }
        else {    // no need for coloring

            // set texts
            holder.book.setText(searchResults.get(position).getBook());
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText(searchResults.get(position).getPrice() + searchResults.get(position).getCurrency());
            holder.pages.setText(searchResults.get(position).getPages());
            holder.published.setText(searchResults.get(position).getPublishedDate());
            holder.addedOn.setText(searchResults.get(position).getDateAdded());

            //if added date exists, then show that textview
            String added =searchResults.get(position).getDateAdded();
            if (added == null || added.isEmpty()) {
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            else {
                holder.addedOn.setVisibility(View.VISIBLE);
            }

            // IMAGES
            // Load the image bytes into the imageview
            byte[] image = searchResults.get(position).getBytes();

            // Same image handling as the highlighting path: decode the bytes when present,
            // otherwise cancel and show no_image.
            if (image != null) {
                Glide.with(context.getApplicationContext())
                        .load(image)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into( holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }


        }

        // important variables for the click handler
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the list reference held since construction.
        return searchResults.size();
    }

    /**
     * A non-static inner class, so its click listener can read the adapter's context, recyclerView
     * and fragmentNumber directly.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder  {
        public TextView book;
        public TextView authors;
        public CardView cardView;
        public ImageView image;
        public TextView ISBN;
        public TextView language;
        public TextView price;
        public TextView pages;
        public TextView published;
        public TextView addedOn;
        /**
         * id, selectedBook and googleID are plain data written by onBindViewHolder, not views;
         * they stay null until the first bind.
         */
        public String id;
        public String selectedBook;
        public String googleID;

        public ResultViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once here and reused by every later bind of this holder.
            cardView = (CardView) itemView.findViewById(R.id.card_book_big);
            book = (TextView) itemView.findViewById(R.id.card_bb_book1);
            authors = (TextView) itemView.findViewById(R.id.card_bb_authors1);
            image = (ImageView) itemView.findViewById(R.id.card_bb_image1);
            ISBN = (TextView) itemView.findViewById(R.id.card_bb_isbn1);
            language = (TextView) itemView.findViewById(R.id.card_bb_language1);
            price = (TextView) itemView.findViewById(R.id.card_bb_price1);
            pages = (TextView) itemView.findViewById(R.id.card_bb_pages1);
            published = (TextView) itemView.findViewById(R.id.card_bb_published1);
            addedOn = (TextView) itemView.findViewById(R.id.card_bb_added1);

            // For aspect ratio 0.7 and 20% width
            image.getLayoutParams().width = (int) (0.2 * context.getResources().getDisplayMetrics().widthPixels);
            // Height is the width divided by 0.7. On a 1080-pixel-wide screen the cover is 216
            // pixels wide and 308 high (308.57 truncated).
            image.getLayoutParams().height = (int) (0.2 * context.getResources().getDisplayMetrics().widthPixels / 0.7);

            // when the Cardview is clicked, an options dialog pops up with the choices
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Display dialog for various options
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // A null or empty Google ID selects the basic options; any other value goes to
                    // showOptions2 along with the ID and title.
                    if (googleID == null || googleID.equals("")) {
                        operations.showOptions(id, selectedBook, fragmentNumber);
                    }
                    else {
                        operations.showOptions2(id, selectedBook,  fragmentNumber, googleID);
                    }

                }
            });
        }



    }




}
