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
 * Adapter for the large library cards, each with a cover image. When color is true, every
 * occurrence of searchQuery's first match in the book, authors, ISBN, language, price, pages and
 * added-on fields is tinted with colorPrimary.
 */
public class AdapterLibraryBig extends RecyclerView.Adapter<AdapterLibraryBig.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    private RecyclerView recyclerView;
    private int fragmentNumber;
    private boolean color;
    private String searchQuery;

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView image;
        public TextView book, authors, ISBN, language, price, pages, format, status, published, addedOn;
        public String id, selectedBook, googleID;
        public ResultViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_library_big);
            image = view.findViewById(R.id.card_lb_image1);
            book = view.findViewById(R.id.card_lb_book1);
            authors = view.findViewById(R.id.card_lb_authors1);
            ISBN = view.findViewById(R.id.card_lb_isbn1);
            language = view.findViewById(R.id.card_lb_language1);
            price = view.findViewById(R.id.card_lb_price1);
            pages = view.findViewById(R.id.card_lb_pages1);
            format = view.findViewById(R.id.card_lb_format1);
            status = view.findViewById(R.id.card_lb_status1);
            published = view.findViewById(R.id.card_lb_published1);
            addedOn = view.findViewById(R.id.card_lb_added1);

            // Size the image to 20% of the screen width, with a width-to-height ratio of 0.6
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.20);
            // The height is the width divided by 0.6, so the image is taller than wide. On a 1080
            // px wide screen the width is 216 px and the height is 360 px. The casts truncate, so
            // fractional pixels are dropped.
            int height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.20 / 0.6);
            image.getLayoutParams().width = width;
            image.getLayoutParams().height = height;

            // Click to view options
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads id, selectedBook and googleID at click time, not at
                    // creation time. These fields are reassigned in every onBindViewHolder, so a
                    // recycled card always acts on the row it currently shows.
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // A null or empty googleID sends the card to showOptions. Any other value goes
                    // to showOptions2, which also receives the googleID.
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
     * searchQuery is only read when color is true, and then it must be non-null, because the first
     * bind calls toLowerCase on it. Each searchResults entry must also return non-null text for
     * every highlighted field but the added date.
     */
    public AdapterLibraryBig(Context context, ArrayList<ObjectBook> searchResults,  RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_library_big, parent, false);
        return new AdapterLibraryBig.ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        // Both branches fill the same fields and set the added-on visibility. Only this branch
        // adds highlight spans, and the id fields are assigned after the branch either way.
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
            String publishedText = searchResults.get(position).getPublishedDate();
            String addedOnText = searchResults.get(position).getDateAdded();
            // A book with no added date is searched and shown as empty text
            if (addedOnText == null) addedOnText = "";

            // Remove case
            searchQuery = searchQuery.toLowerCase();

            // Find where the search query occurs, ignoring case
            int colorIndexBook = TextMatch.indexOf(bookText, searchQuery);
            // Each end index is only used when its start index is not -1. With an empty query,
            // indexOf returns 0 and the span is empty, so nothing is visibly tinted.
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
            // Only the first occurrence in each field is tinted, because indexOf returns one
            // position. For "Harry Potter" and the query "r", only index 2 to 3 gets the color.
            if (colorIndexBook != -1) {
                // If the search query exists in the book text, highlight it
                // The span flag is 0 because the builder is handed to setText right away and is
                // never edited afterwards, so how the span expands on insertion does not matter.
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
            // Format, status and published date are shown without any highlight, even when they
            // contain the query.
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
            // An empty or null date hides the field with INVISIBLE rather than GONE, so the card
            // layout keeps its space. The visibility is set in both cases so a recycled card does
            // not keep an earlier row's visibility.
            String dateAdded = searchResults.get(position).getDateAdded();
            if (dateAdded == null || dateAdded.isEmpty()) {
                holder.addedOn.setVisibility(TextView.INVISIBLE);
            } else {
                holder.addedOn.setVisibility(TextView.VISIBLE);
            }

            // Display the image
            byte[] bytes = searchResults.get(position).getBytes();
            // When bytes is null, no load is started and the card shows no_image, not the cover the
            // recycled holder last showed.
            if (bytes != null) {
                // The application context is passed so that the Glide request is tied to the
                // application rather than to the activity's lifecycle. err_image is shown if
                // decoding fails.
                Glide.with(context.getApplicationContext())
                        .load(bytes)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }
        } else {
            holder.book.setText(searchResults.get(position).getBook());
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText((searchResults.get(position).getPrice()) + (searchResults.get(position).getCurrency()));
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

            // Display the image
            byte[] bytes = searchResults.get(position).getBytes();
            if (bytes != null) {
                Glide.with(context.getApplicationContext())
                        .load(bytes)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }
        }
        // Set id, selectedBook, googleID variables
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }
}
