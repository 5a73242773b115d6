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
 * Adapter for the small library cards, which have no image. Highlighting works the same way as in
 * the large card adapter: when color is true, the first case-insensitive match of searchQuery in
 * each highlighted field is tinted with colorPrimary.
 */
public class AdapterLibrarySmall extends RecyclerView.Adapter<AdapterLibrarySmall.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    private RecyclerView recyclerView;
    private int fragmentNumber;
    private boolean color;
    private String searchQuery;

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView book, authors, ISBN, language, price, pages, format, status, published, addedOn;
        public String id, selectedBook, googleID;
        public ResultViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_library_small);
            book = view.findViewById(R.id.card_ls_book1);
            authors = view.findViewById(R.id.card_ls_authors1);
            ISBN = view.findViewById(R.id.card_ls_isbn1);
            language = view.findViewById(R.id.card_ls_language1);
            price = view.findViewById(R.id.card_ls_price1);
            pages = view.findViewById(R.id.card_ls_pages1);
            format = view.findViewById(R.id.card_ls_format1);
            status = view.findViewById(R.id.card_ls_status1);
            published = view.findViewById(R.id.card_ls_published1);
            addedOn = view.findViewById(R.id.card_ls_added1);

            // Click to view options
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // A null or empty googleID goes to showOptions, and any other value goes to
                    // showOptions2 together with the googleID.
                    if(googleID == null || googleID.equals("")) {
                        operations.showOptions(id, selectedBook, fragmentNumber);
                    } else {
                        operations.showOptions2(id, selectedBook, fragmentNumber, googleID);
                    }
                }
            });
        }
    }

    /**
     * When color is true, searchQuery must be non-null, and so must the book, authors, ISBN,
     * language and pages values, because each of them is searched during binding.
     */
    public AdapterLibrarySmall(Context context, ArrayList<ObjectBook> searchResults,  RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public AdapterLibrarySmall.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_library_small, parent, false);
        return new AdapterLibrarySmall.ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        if(color) {
            // Get your data
            String bookText = searchResults.get(position).getBook();
            String authorsText = searchResults.get(position).getAuthors();
            String ISBNText = searchResults.get(position).getISBN();
            String languageText = searchResults.get(position).getLanguage();
            String priceText = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
            String pagesText = searchResults.get(position).getPages();
            String formatText = searchResults.get(position).getFormat();
            String statusText = searchResults.get(position).getStatus();
            String addedOnText = searchResults.get(position).getDateAdded();
            // A book with no added date is searched and shown as empty text
            if (addedOnText == null) addedOnText = "";
            String publishedText = searchResults.get(position).getPublishedDate();

            // Remove case
            searchQuery = searchQuery.toLowerCase();

            // Find where the search query occurs, ignoring case
            int colorIndexBook = TextMatch.indexOf(bookText, searchQuery);
            // The end index is meaningful only when the start index is not -1. An empty query
            // matches at index 0 and produces a zero-length span, so nothing is tinted.
            int endIndexBook = colorIndexBook + searchQuery.length();
            int colorIndexAuthors = TextMatch.indexOf(authorsText, searchQuery);
            int endIndexAuthors = colorIndexAuthors + searchQuery.length();
            int colorIndexISBN = TextMatch.indexOf(ISBNText, searchQuery);
            int endIndexISBN = colorIndexISBN + searchQuery.length();
            int colorIndexLanguage = TextMatch.indexOf(languageText, searchQuery);
            int endIndexLanguage = colorIndexLanguage + searchQuery.length();
            int colorIndexPrice = TextMatch.indexOf(priceText, searchQuery);
            int endIndexPrice = colorIndexPrice + searchQuery.length();
            int colorIndexPages = TextMatch.indexOf(pagesText, searchQuery);
            int endIndexPages = colorIndexPages + searchQuery.length();
            int colorIndexAddedOn = TextMatch.indexOf(addedOnText, searchQuery);
            int endIndexAddedOn = colorIndexAddedOn + searchQuery.length();

            // Set the text with highlighted search query if it exists
            String bookOldText = searchResults.get(position).getBook(); // store the book text
            SpannableStringBuilder bookSb = new SpannableStringBuilder(bookOldText);
            SpannableStringBuilder authorsSb = new SpannableStringBuilder(authorsText);
            SpannableStringBuilder ISBNSb = new SpannableStringBuilder(ISBNText);
            SpannableStringBuilder languageSb = new SpannableStringBuilder(languageText);
            SpannableStringBuilder priceSb = new SpannableStringBuilder(priceText);
            SpannableStringBuilder pagesSb = new SpannableStringBuilder(pagesText);
            SpannableStringBuilder addedOnSb = new SpannableStringBuilder(addedOnText);
            // Only the first match is colored. For "Dune" with the query "n", only index 2 to 3 is
            // tinted.
            if (colorIndexBook != -1) {
                // If the search query exists in the book text, highlight it
                bookSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexBook, endIndexBook, 0);
                holder.book.setText(bookSb);
            } else {
                // If the search query doesn't exist in the book text, set the text as usual
                holder.book.setText(bookOldText);
            }
            if (colorIndexAuthors != -1) {
                // If the search query exists in the authors text, highlight it
                authorsSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexAuthors, endIndexAuthors, 0);
                holder.authors.setText(authorsSb);
            } else {
                // If the search query doesn't exist in the authors text, set the text as usual
                holder.authors.setText(authorsText);
            }
            if (colorIndexISBN != -1) {
                // If the search query exists in the ISBN text, highlight it
                ISBNSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexISBN, endIndexISBN, 0);
                holder.ISBN.setText(ISBNSb);
            } else {
                // If the search query doesn't exist in the ISBN text, set the text as usual
                holder.ISBN.setText(ISBNText);
            }
            if (colorIndexLanguage != -1) {
                // If the search query exists in the language text, highlight it
                languageSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexLanguage, endIndexLanguage, 0);
                holder.language.setText(languageSb);
            } else {
                // If the search query doesn't exist in the language text, set the text as usual
                holder.language.setText(languageText);
            }
            if (colorIndexPrice != -1) {
                // If the search query exists in the price text, highlight it
                priceSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexPrice, endIndexPrice, 0);
                holder.price.setText(priceSb);
            } else {
                // If the search query doesn't exist in the price text, set the text as usual
                holder.price.setText(priceText);
            }
            if (colorIndexPages != -1) {
                // If the search query exists in the pages text, highlight it
                pagesSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexPages, endIndexPages, 0);
                holder.pages.setText(pagesSb);
            } else {
                // If the search query doesn't exist in the pages text, set the text as usual
                holder.pages.setText(pagesText);
            }
            // Format, status and published date are never highlighted.
            holder.format.setText(formatText);
            holder.status.setText(statusText);
            holder.published.setText(publishedText);
            if (colorIndexAddedOn != -1) {
                // If the search query exists in the addedOn text, highlight it
                addedOnSb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), colorIndexAddedOn, endIndexAddedOn, 0);
                holder.addedOn.setText(addedOnSb);
            } else {
                // If the search query doesn't exist in the addedOn text, set the text as usual
                holder.addedOn.setText(addedOnText);
            }
            // An empty or null date sets the field to INVISIBLE, which keeps its layout space. The
            // visibility is reset on every bind, so recycled cards cannot carry over the previous
            // row's state.
            String dateAdded = searchResults.get(position).getDateAdded();
            if (dateAdded == null || dateAdded.isEmpty()) {
                holder.addedOn.setVisibility(TextView.INVISIBLE);
            } else {
                holder.addedOn.setVisibility(TextView.VISIBLE);
            }
        } else {
            holder.book.setText(searchResults.get(position).getBook());
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText(searchResults.get(position).getPrice() + searchResults.get(position).getCurrency());
            holder.pages.setText(searchResults.get(position).getPages());
            holder.format.setText(searchResults.get(position).getFormat());
            holder.status.setText(searchResults.get(position).getStatus());
            holder.published.setText(searchResults.get(position).getPublishedDate());
            holder.addedOn.setText(searchResults.get(position).getDateAdded());
            String dateAdded = searchResults.get(position).getDateAdded();
            if (dateAdded == null || dateAdded.isEmpty()) {
                holder.addedOn.setVisibility(TextView.INVISIBLE);
            } else {
                holder.addedOn.setVisibility(TextView.VISIBLE);
            }
        }
        // These values must be refreshed on every bind because the holder's click listener reads
        // them when the card is clicked.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }
}
