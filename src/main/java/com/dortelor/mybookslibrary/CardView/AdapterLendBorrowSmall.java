/*
 * Binds ObjectBook records into compact text-only cards that show the book details, the record's
 * name and a lend or borrow label chosen by fragmentNumber. With color set, each detail field, the
 * date added included, is searched for the query, and the range TextMatch reports is tinted in the
 * primary colour through a span. Without it, the fields are set as plain text. Each bind stores
 * the row's id, title and Google id on the holder, and the card's click listener passes them, with
 * the adapter's recyclerView and fragmentNumber, to a new Frag_Boperations.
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
 * The list passed in is kept by reference rather than copied, so rows reflect the caller's list at
 * bind time.
 */
public class AdapterLendBorrowSmall extends RecyclerView.Adapter<AdapterLendBorrowSmall.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    /**
     * Used only when a card is clicked, as an argument to Frag_Boperations.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced by its lowercase form on the first color-mode bind and left lowercase for every
     * later bind.
     */
    private String searchQuery;
    private boolean color;
    private int fragmentNumber;

    /**
     * An inner class, so the click listener reads context, recyclerView and fragmentNumber from
     * the enclosing adapter. It has no image view, so this adapter loads no covers.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView book, authors, ISBN, language, price, pages, lendBorrow, lendBorrow1;
        public CardView cardView;
        /**
         * These start null and are filled at the end of each bind; the click listener reads them
         * at click time, so it acts on the row currently bound.
         */
        public String id;
        public String selectedBook;
        public String googleID;
        public TextView dateAdded;
        public ResultViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_lend_borrow_small);
            book = (TextView) view.findViewById(R.id.card_lbs_book1);
            authors = (TextView) view.findViewById(R.id.card_lbs_authors1);
            ISBN = (TextView) view.findViewById(R.id.card_lbs_isbn1);
            language = (TextView) view.findViewById(R.id.card_lbs_language1);
            price = (TextView) view.findViewById(R.id.card_lbs_price1);
            pages = (TextView) view.findViewById(R.id.card_lbs_pages1);
            lendBorrow = (TextView) view.findViewById(R.id.card_lbs_lend_borrow);
            lendBorrow1 = (TextView) view.findViewById(R.id.card_lbs_lend_borrow1);
            dateAdded = (TextView) view.findViewById(R.id.card_lbs_added1);

            // Each click builds its own Frag_Boperations; the holder keeps no reference to it.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // A null or empty Google id both lead to showOptions. Only a non-empty one
                    // goes to showOptions2 along with the id.
                    if (googleID != null && !googleID.equals("")) {
                        operations.showOptions2(id, selectedBook, fragmentNumber, googleID);
                    } else {
                        operations.showOptions(id, selectedBook, fragmentNumber);
                    }
                }
            });
        }
    }

    /**
     * Here 4 means Lend and 5 means Borrowed. searchQuery must be non-null whenever color is true.
     */
    public AdapterLendBorrowSmall(Context context, ArrayList<ObjectBook> searchResults, RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lend_borrow_small, parent, false);
        return new ResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // In this branch every field, including the date added, must be non-null, because each one
        // is searched for the query.
        if (color) {
            String bookFull = searchResults.get(position).getBook();
            String authorsFull = searchResults.get(position).getAuthors();
            String languageFull = searchResults.get(position).getLanguage();
            String isbnFull = searchResults.get(position).getISBN();
            // This is string concatenation, so price 9.99 with currency USD is shown and searched
            // as 9.99USD.
            String priceFull = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
            String pagesFull = searchResults.get(position).getPages();
            String dateAddedFull = searchResults.get(position).getDateAdded();

            // TextMatch ignores case when it compares the query with each field. Only the first
            // occurrence in each field is tinted.
            searchQuery = searchQuery.toLowerCase();
            int bookStart = TextMatch.indexOf(bookFull, searchQuery);
            // The end offset is exclusive: a match at 4 for a three-letter query gives end 7 and
            // tints characters 4 to 6. On -1 the end is never used.
            int bookEnd = bookStart + searchQuery.length();
            int authorsStart = TextMatch.indexOf(authorsFull, searchQuery);
            int authorsEnd = authorsStart + searchQuery.length();
            int languageStart = TextMatch.indexOf(languageFull, searchQuery);
            int languageEnd = languageStart + searchQuery.length();
            int isbnStart = TextMatch.indexOf(isbnFull, searchQuery);
            int isbnEnd = isbnStart + searchQuery.length();
            int priceStart = TextMatch.indexOf(priceFull, searchQuery);
            int priceEnd = priceStart + searchQuery.length();
            int pagesStart = TextMatch.indexOf(pagesFull, searchQuery);
            int pagesEnd = pagesStart + searchQuery.length();
            int dateAddedStart = TextMatch.indexOf(dateAddedFull, searchQuery);
            int dateAddedEnd = dateAddedStart + searchQuery.length();

            // Each bind builds new span builders, so tints from a previous row do not remain on a
            // reused holder.
            SpannableStringBuilder bookSpan = new SpannableStringBuilder(bookFull);
            SpannableStringBuilder authorsSpan = new SpannableStringBuilder(authorsFull);
            SpannableStringBuilder languageSpan = new SpannableStringBuilder(languageFull);
            SpannableStringBuilder isbnSpan = new SpannableStringBuilder(isbnFull);
            SpannableStringBuilder priceSpan = new SpannableStringBuilder(priceFull);
            SpannableStringBuilder pagesSpan = new SpannableStringBuilder(pagesFull);
            SpannableStringBuilder dateAddedSpan = new SpannableStringBuilder(dateAddedFull);

            // Highlight the part of each field that matches the search query
            if (bookStart != -1) {
                // The span covers start to end with flag 0; the builder is not edited after the
                // span is set.
                bookSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), bookStart, bookEnd, 0);
                holder.book.setText(bookSpan);
            }
            else {
                holder.book.setText(bookFull);
            }
            if (authorsStart != -1) {
                authorsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), authorsStart, authorsEnd, 0);
                holder.authors.setText(authorsSpan);
            }
            else {
                holder.authors.setText(authorsFull);
            }
            if (languageStart != -1) {
                languageSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), languageStart, languageEnd, 0);
                holder.language.setText(languageSpan);
            }
            else {
                holder.language.setText(languageFull);
            }
            if (isbnStart != -1) {
                isbnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isbnStart, isbnEnd, 0);
                holder.ISBN.setText(isbnSpan);
            }
            else {
                holder.ISBN.setText(isbnFull);
            }
            if (priceStart != -1) {
                priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), priceStart, priceEnd, 0);
                holder.price.setText(priceSpan);
            }
            else {
                holder.price.setText(priceFull);
            }
            if (pagesStart != -1) {
                pagesSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pagesStart, pagesEnd, 0);
                holder.pages.setText(pagesSpan);
            }
            else {
                holder.pages.setText(pagesFull);
            }
            // The name is set as plain text; it is never matched against the query.
            holder.lendBorrow1.setText(searchResults.get(position).getName());
            if (dateAddedStart != -1) {
                dateAddedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), dateAddedStart, dateAddedEnd, 0);
                holder.dateAdded.setText(dateAddedSpan);
            }
            else {
                holder.dateAdded.setText(dateAddedFull);
            }

            // INVISIBLE keeps the date's space in the card, whereas GONE would remove it.
            if (dateAddedFull != null && !dateAddedFull.isEmpty()) {
                holder.dateAdded.setVisibility(View.VISIBLE);
            }
            else {
                holder.dateAdded.setVisibility(View.INVISIBLE);
            }
            // For values other than 4 and 5, the label keeps whatever text it already had.
            if (this.fragmentNumber == 4) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Lend));
            }
            else if (this.fragmentNumber == 5) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Borrowed));
            }
        } else {
            // Plain branch: every field is copied straight from the record, with no search and no
            // spans, so searchQuery may be null here.
            holder.book.setText(searchResults.get(position).getBook());
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText(searchResults.get(position).getPrice() + searchResults.get(position).getCurrency());
            holder.pages.setText(searchResults.get(position).getPages());
            holder.lendBorrow1.setText(searchResults.get(position).getName());
            // The date is set before its visibility is decided, so a hidden date view still holds
            // this row's value.
            holder.dateAdded.setText(searchResults.get(position).getDateAdded());

            String dateAdded = searchResults.get(position).getDateAdded();
            if (dateAdded != null && !dateAdded.isEmpty()) {
                holder.dateAdded.setVisibility(View.VISIBLE);
            }
            else {
                holder.dateAdded.setVisibility(View.INVISIBLE);
            }
            if (this.fragmentNumber == 4) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Lend));
            }
            else if (this.fragmentNumber == 5) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Borrowed));
            }
        }
        // Set at the end of both branches so the holder's click listener always uses the row bound
        // here.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list, so it follows any change the caller makes to
        // that list.
        return searchResults.size();
    }
}
