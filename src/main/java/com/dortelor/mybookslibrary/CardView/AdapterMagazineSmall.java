/*
 * Shows a list of magazines as compact, text-only cards in a RecyclerView and opens an options
 * menu when a card is tapped. The RecyclerView calls onCreateViewHolder to inflate a card and look
 * up its views once. It then calls onBindViewHolder for each position to fill the nine text
 * fields, either plainly or, when color is set, with the match of searchQuery in each field tinted
 * in the primary color. Binding also stores the item's ID and magazine name on the holder, and the
 * click listener reads them later and passes them to Frag_Moperations.showOptions. Every holder
 * reaches the adapter's context and RecyclerView through the inner class.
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

import com.dortelor.mybookslibrary.Fragments.Frag_Moperations;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterMagazineSmall extends RecyclerView.Adapter<AdapterMagazineSmall.ResultViewHolder> {

    /**
     * Used to resolve the highlight color while binding, and handed to Frag_Moperations on every
     * tap.
     */
    private Context context;
    /**
     * The caller's list itself is stored, not a copy, so getItemCount and each bind read its
     * contents as they are at call time.
     */
    private List<ObjectMagazine> searchResults;
    /**
     * Must be non-null whenever color is true, because the highlighted bind calls toLowerCase on
     * it.
     */
    private String searchQuery;
    /**
     * Chooses the bind mode for every row: true tints query matches, false sets plain text.
     */
    private boolean color;
    /**
     * Passed with the context to each new Frag_Moperations, so the options code can act on this
     * list.
     */
    private RecyclerView recyclerView;

    private int fragmentNumber;

    /**
     * Non-static on purpose, so the click listener can read the enclosing adapter's context and
     * recyclerView.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView magazine, published, issue, volume, dateAdded, price, ISSN,
                status, format;
        public CardView cardView;
        /**
         * Only id and selectedBook are written, once per bind. A recycled holder's listener
         * therefore acts on the item it currently shows.
         */
        public String id, month, selectedBook, year;

        /**
         * The views are looked up once per inflated card, so binding only has to set text.
         */
        public ResultViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_magazine_small);
            magazine = view.findViewById(R.id.card_ms_magazine);
            volume = view.findViewById(R.id.card_ms_volume1);
            issue = view.findViewById(R.id.card_ms_issue1);
            ISSN = view.findViewById(R.id.card_ms_issn1);
            published = view.findViewById(R.id.card_ms_published1);
            format = view.findViewById(R.id.card_ms_format1);
            status = view.findViewById(R.id.card_ms_status1);
            price = view.findViewById(R.id.card_ms_price1);
            dateAdded = view.findViewById(R.id.card_ms_added1);

            // Installed once per holder rather than on each bind. It reads id and selectedBook at
            // tap time instead of capturing them here, so it keeps up with rebinding.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh Frag_Moperations is built on each tap, so no options state carries
                    // over between taps.
                    Frag_Moperations operations = new Frag_Moperations(context, recyclerView);
                    operations.showOptions(id, selectedBook);
                }
            });
        }
    }

    /**
     * All arguments are stored as given, with no checks, and are read later by binding and by the
     * click listener.
     */
    public AdapterMagazineSmall(Context context, ArrayList<ObjectMagazine> searchResults,
                            RecyclerView recyclerView, final int fragmentNumber,
                            final boolean color, final String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card layout params from the
        // RecyclerView but leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_magazine_small, parent, false);

        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        // Matching ignores case one character at a time, so the span offsets fit the original
        // text.
        if(color) {
            // Each field's text is read once, and that same string is both searched and wrapped in
            // the span builder, so match offsets are valid in the text shown.
            String magazineText = searchResults.get(position).getMagazine();
            String volumeText = searchResults.get(position).getVolume();
            String issueText = searchResults.get(position).getIssue();
            String issnText = searchResults.get(position).getISSN();
            // Month and year are joined with a slash before searching. For example "3" and "2020"
            // give "3/2020", so the query "3/20" matches at 0 across the join.
            String publishedText = searchResults.get(position).getMonth() + "/" +
                    searchResults.get(position).getYear();
            String formatText = searchResults.get(position).getFormat();
            String statusText = searchResults.get(position).getStatus();
            // Price and currency are joined with no separator. For example "4.99" and "EUR" give
            // "4.99EUR", so a query such as "9e" can match across the join.
            String priceText = searchResults.get(position).getPrice() +
                    searchResults.get(position).getCurrency();
            String dateAddedText = searchResults.get(position).getDateAdded();

            // The lowercased query is written back to the field. Later binds lowercase it again,
            // which changes nothing after the first time.
            searchQuery = searchQuery.toLowerCase();
            // Each end is start plus the query length, an exclusive bound. For example, "vol"
            // found at 2 tints characters 2 to 4, with end 5. When start is -1, the end is never
            // used.
            int magazineStart = TextMatch.indexOf(magazineText, searchQuery);
            int magazineEnd = magazineStart + searchQuery.length();
            int volumeStart = TextMatch.indexOf(volumeText, searchQuery);
            int volumeEnd = volumeStart + searchQuery.length();
            int issueStart = TextMatch.indexOf(issueText, searchQuery);
            int issueEnd = issueStart + searchQuery.length();
            int issnStart = TextMatch.indexOf(issnText, searchQuery);
            int issnEnd = issnStart + searchQuery.length();
            int publishedStart = TextMatch.indexOf(publishedText, searchQuery);
            int publishedEnd = publishedStart + searchQuery.length();
            int formatStart = TextMatch.indexOf(formatText, searchQuery);
            int formatEnd = formatStart + searchQuery.length();
            int statusStart = TextMatch.indexOf(statusText, searchQuery);
            int statusEnd = statusStart + searchQuery.length();
            int priceStart = TextMatch.indexOf(priceText, searchQuery);
            int priceEnd = priceStart + searchQuery.length();
            int dateAddedStart = TextMatch.indexOf(dateAddedText, searchQuery);
            int dateAddedEnd = dateAddedStart + searchQuery.length();

            // Each builder holds a copy of its field's characters, so a color span can be attached
            // without changing the text.
            SpannableStringBuilder magazineSpan = new SpannableStringBuilder(magazineText);
            SpannableStringBuilder volumeSpan = new SpannableStringBuilder(volumeText);
            SpannableStringBuilder issueSpan = new SpannableStringBuilder(issueText);
            SpannableStringBuilder issnSpan = new SpannableStringBuilder(issnText);
            SpannableStringBuilder publishedSpan = new SpannableStringBuilder(publishedText);
            SpannableStringBuilder formatSpan = new SpannableStringBuilder(formatText);
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(statusText);
            SpannableStringBuilder priceSpan = new SpannableStringBuilder(priceText);
            SpannableStringBuilder dateAddedSpan = new SpannableStringBuilder(dateAddedText);

            // Every field is set on both branches, so a recycled card never keeps the previous
            // row's text or tint.
            if (magazineStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                magazineSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), magazineStart, magazineEnd, 0);
                // The span builder is passed to setText, so the tint is shown along with the text.
                holder.magazine.setText(magazineSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.magazine.setText(magazineText);
            }

            if (volumeStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                volumeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), volumeStart, volumeEnd, 0);
                holder.volume.setText(volumeSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.volume.setText(volumeText);
            }

            if (issueStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                issueSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), issueStart, issueEnd, 0);
                holder.issue.setText(issueSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.issue.setText(issueText);
            }

            if (issnStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                issnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), issnStart, issnEnd, 0);
                holder.ISSN.setText(issnSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.ISSN.setText(issnText);
            }

            if (publishedStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                publishedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), publishedStart, publishedEnd, 0);
                holder.published.setText(publishedSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.published.setText(publishedText);
            }

            if (formatStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                formatSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), formatStart, formatEnd, 0);
                holder.format.setText(formatSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.format.setText(formatText);
            }

            if (statusStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                statusSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), statusStart, statusEnd, 0);
                holder.status.setText(statusSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.status.setText(statusText);
            }

            if (priceStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), priceStart, priceEnd, 0);
                holder.price.setText(priceSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.price.setText(priceText);
            }

            if (dateAddedStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                dateAddedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), dateAddedStart, dateAddedEnd, 0);
                holder.dateAdded.setText(dateAddedSpan);
            }
            else {
                //if text not found, just set the TextView text
                holder.dateAdded.setText(dateAddedText);
            }
        }

        else {
            // Plain mode sets the text with no spans, using the same slash and no-separator joins,
            // so both modes show the same characters.
            holder.magazine.setText(searchResults.get(position).getMagazine());
            holder.volume.setText(searchResults.get(position).getVolume());
            holder.issue.setText(searchResults.get(position).getIssue());
            holder.ISSN.setText(searchResults.get(position).getISSN());
            String month = searchResults.get(position).getMonth();
            String year = searchResults.get(position).getYear();
            holder.published.setText(month + "/" + year);
            holder.format.setText(searchResults.get(position).getFormat());
            holder.status.setText(searchResults.get(position).getStatus());
            holder.price.setText(searchResults.get(position).getPrice() +
                    searchResults.get(position).getCurrency());
            holder.dateAdded.setText(searchResults.get(position).getDateAdded());
        }

        // Stored on every bind so the holder's click listener passes this row's ID and magazine
        // name to showOptions.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getMagazine();

    }

    @Override
    public int getItemCount() {
        // Counts the stored list each time it is called, so it always matches the list's current
        // size.
        return searchResults.size();
    }
}
