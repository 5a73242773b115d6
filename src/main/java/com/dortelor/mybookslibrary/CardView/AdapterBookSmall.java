/*
 * Binds ObjectBook entries to compact, text-only book cards in a RecyclerView, with the same
 * fields as the large card but no cover image. When color is true, onBindViewHolder lowercases the
 * search query, gets a match position in each field from TextMatch and tints that stretch in the
 * primary color; otherwise the texts are set plainly. Each bind also stores the book's ID, title
 * and Google ID in the holder. A card click opens a Frag_Boperations options dialog with those
 * values, the adapter's RecyclerView and its fragment number.
 */
package com.dortelor.mybookslibrary.CardView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All inputs stay as given after construction except searchQuery, which a highlighting bind
 * overwrites with its lowercase form.
 */
public class AdapterBookSmall  extends RecyclerView.Adapter<AdapterBookSmall.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    private RecyclerView recyclerView;
    /**
     * Only forwarded to the options dialog on click; nothing on the card depends on it.
     */
    private int fragmentNumber;
    /**
     * Chosen once at construction, so every row takes the same bind branch.
     */
    private boolean color;
    /**
     * Used only when color is true, and must then be non-null since toLowerCase is called on it.
     */
    private String searchQuery;

    // RecyclerView recyclerView: passed on to the options dialog on click
    public AdapterBookSmall(Context context, ArrayList<ObjectBook> searchResults, RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        // The caller's list is kept by reference, so the row count and binds follow its current
        // contents.
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; parent only
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_book_small, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder     holder, int position) {

        // Every searchable field is matched separately, so one query may tint more than one field
        // on a card.
        if (color == true) {
            // coloring the search results, if boolean color is true

            // Variables for the original strings
            String myBook = searchResults.get(position).getBook();
            String myAuthors = searchResults.get(position).getAuthors();
            String myISBN = searchResults.get(position).getISBN();
            String myLanguage = searchResults.get(position).getLanguage();
            // Price and currency are joined with no space, for example 9 and USD give 9USD, and
            // matching runs on that combined text.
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
            // Each end is the index plus the query length. With the 3-character query ink found at
            // 2, characters 2 to 4 are tinted. For an index of -1 the end is ignored.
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
                // A fresh builder and span are built on every bind, so tints never leak from a row
                // this holder showed before.
                colorStringBook.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexBook, endBook, 0);
                // Displaying modified strings in the corresponding TextViews
                holder.book.setText(colorStringBook);
            }
            else {
                // Plain text here overwrites any spanned text left from an earlier row in this
                // recycled holder.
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
            holder.published.setText(searchResults.get(position).getPublishedDate());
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
                // After the earlier null-to-empty step only the empty check matters. INVISIBLE
                // hides the date but keeps its space in the card.
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            else {
                holder.addedOn.setVisibility(View.VISIBLE);
            }

        }
        else {    // no need for coloring

            // set texts
            holder.book.setText(searchResults.get(position).getBook());
            // Plain path: the fields come straight from the book, and the added date is read a
            // second time for the visibility check below.
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText(searchResults.get(position).getPrice() + searchResults.get(position).getCurrency());
            holder.pages.setText(searchResults.get(position).getPages());
            holder.published.setText(searchResults.get(position).getPublishedDate());
            holder.addedOn.setText(searchResults.get(position).getDateAdded());

            //if added date exists, then show that textview
            String added =searchResults.get(position).getDateAdded();
            // A null or empty date hides the view, so a recycled holder never shows a date left
            // from an earlier row.
            if (added == null || added.isEmpty()) {
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            else {
                holder.addedOn.setVisibility(View.VISIBLE);
            }

        }

        // important variables for the click handler
        holder.id = searchResults.get(position).getID();
        // Reset on every bind because holders are reused, and the click listener reads these
        // values only when the card is tapped.
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the stored list.
        return searchResults.size();
    }

    /**
     * Inner, non-static class, so the listener can use the adapter's context, recyclerView and
     * fragmentNumber.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder  {
        public TextView book;
        public TextView authors;
        public CardView cardView;
        public TextView ISBN;
        public TextView language;
        public TextView price;
        public TextView pages;
        public TextView published;
        public TextView addedOn;
        /**
         * Data fields filled by onBindViewHolder for the click handler; they are null until the
         * first bind.
         */
        public String id;
        public String selectedBook;
        public String googleID;

        public ResultViewHolder(View itemView) {
            super(itemView);

            // The views are found once per holder and reused by each later bind.
            cardView = (CardView) itemView.findViewById(R.id.card_book_small);
            book = (TextView) itemView.findViewById(R.id.card_bs_book1);
            authors = (TextView) itemView.findViewById(R.id.card_bs_authors1);
            ISBN = (TextView) itemView.findViewById(R.id.card_bs_isbn1);
            language = (TextView) itemView.findViewById(R.id.card_bs_language1);
            price = (TextView) itemView.findViewById(R.id.card_bs_price1);
            pages = (TextView) itemView.findViewById(R.id.card_bs_pages1);
            published = (TextView) itemView.findViewById(R.id.card_bs_published1);
            addedOn = (TextView) itemView.findViewById(R.id.card_bs_added1);

            // when the Cardview is clicked, an options dialog pops up with the choices
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Display dialog for various options
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // Without a Google ID the basic options dialog opens; with one, showOptions2
                    // also receives that ID.
                    if (googleID == null || googleID.equals("")) {
                        operations.showOptions(id, selectedBook, fragmentNumber);
                    }
                    else {
                        operations.showOptions2(id, selectedBook, fragmentNumber, googleID);
                    }
                }
            });
        }

    }




}
