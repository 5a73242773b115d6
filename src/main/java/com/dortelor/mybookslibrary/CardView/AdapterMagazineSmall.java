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

/**
 * Compact magazine card with no image. Its highlight and plain-binding rules are the same as
 * AdapterMagazineBig.
 */
public class AdapterMagazineSmall extends RecyclerView.Adapter<AdapterMagazineSmall.ResultViewHolder> {

    private Context context;
    private List<ObjectMagazine> searchResults;
    private String searchQuery;
    private boolean color;
    private RecyclerView recyclerView;

    private int fragmentNumber;

    /**
     * Inner class, so the click handler reads the adapter's context and recyclerView at click
     * time.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView magazine, published, issue, volume, dateAdded, price, ISSN,
                status, format;
        public CardView cardView;
        /**
         * id and selectedBook are refreshed on every bind and read on click. month and year are
         * never assigned here.
         */
        public String id, month, selectedBook, year;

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

            // The listener is attached once per holder and relies on the bind keeping id and
            // selectedBook up to date.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Frag_Moperations frag_Moperations = new Frag_Moperations(context, recyclerView);
                    frag_Moperations.showOptions(id, selectedBook);
                }
            });
        }
    }

    /**
     * fragmentNumber is stored but unused here. searchQuery must be non-null whenever color is
     * true.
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
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        View categoryView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_magazine_small, parent, false);

        return new ResultViewHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        // Matching ignores case one character at a time, so the span offsets fit the original
        // text.
        if(color) {
            String elementOne = searchResults.get(position).getMagazine();
            String elementTwo = searchResults.get(position).getVolume();
            String elementThree = searchResults.get(position).getIssue();
            String elementFour = searchResults.get(position).getISSN();
            // Matches the "month/year" format of the plain branch, so query positions line up with
            // what is shown.
            String elementFive = searchResults.get(position).getMonth() + "/" +
                    searchResults.get(position).getYear();
            String elementSix = searchResults.get(position).getFormat();
            String elementSeven = searchResults.get(position).getStatus();
            // Price and currency are joined with no separator, e.g. "12" + "USD" gives "12USD".
            String elementEight = searchResults.get(position).getPrice() +
                    searchResults.get(position).getCurrency();
            String elementNine = searchResults.get(position).getDateAdded();

            // The lowercased query is stored back into the field and reused by later binds. A null
            // field value here would throw.
            searchQuery = searchQuery.toLowerCase();
            int startPos1 = TextMatch.indexOf(elementOne, searchQuery);
            // The end offset is exclusive. An empty query gives start 0 and end 0, so nothing is
            // tinted.
            int endPos1 = startPos1 + searchQuery.length();
            int startPos2 = TextMatch.indexOf(elementTwo, searchQuery);
            int endPos2 = startPos2 + searchQuery.length();
            int startPos3 = TextMatch.indexOf(elementThree, searchQuery);
            int endPos3 = startPos3 + searchQuery.length();
            int startPos4 = TextMatch.indexOf(elementFour, searchQuery);
            int endPos4 = startPos4 + searchQuery.length();
            int startPos5 = TextMatch.indexOf(elementFive, searchQuery);
            int endPos5 = startPos5 + searchQuery.length();
            int startPos6 = TextMatch.indexOf(elementSix, searchQuery);
            int endPos6 = startPos6 + searchQuery.length();
            int startPos7 = TextMatch.indexOf(elementSeven, searchQuery);
            int endPos7 = startPos7 + searchQuery.length();
            int startPos8 = TextMatch.indexOf(elementEight, searchQuery);
            int endPos8 = startPos8 + searchQuery.length();
            int startPos9 = TextMatch.indexOf(elementNine, searchQuery);
            int endPos9 = startPos9 + searchQuery.length();

            String theText1 = searchResults.get(position).getMagazine();
            SpannableStringBuilder s1 = new SpannableStringBuilder(theText1);
            SpannableStringBuilder s2 = new SpannableStringBuilder(elementTwo);
            SpannableStringBuilder s3 = new SpannableStringBuilder(elementThree);
            SpannableStringBuilder s4 = new SpannableStringBuilder(elementFour);
            SpannableStringBuilder s5 = new SpannableStringBuilder(elementFive);
            SpannableStringBuilder s6 = new SpannableStringBuilder(elementSix);
            SpannableStringBuilder s7 = new SpannableStringBuilder(elementSeven);
            SpannableStringBuilder s8 = new SpannableStringBuilder(elementEight);
            SpannableStringBuilder s9 = new SpannableStringBuilder(elementNine);

            if (startPos1 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos1, endPos1, 0);
                holder.magazine.setText(s1);
            }
            else {
                //if text not found, just set the TextView text
                holder.magazine.setText(theText1);
            }

            if (startPos2 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos2, endPos2, 0);
                holder.volume.setText(s2);
            }
            else {
                //if text not found, just set the TextView text
                holder.volume.setText(elementTwo);
            }

            if (startPos3 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos3, endPos3, 0);
                holder.issue.setText(s3);
            }
            else {
                //if text not found, just set the TextView text
                holder.issue.setText(elementThree);
            }

            if (startPos4 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s4.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos4, endPos4, 0);
                holder.ISSN.setText(s4);
            }
            else {
                //if text not found, just set the TextView text
                holder.ISSN.setText(elementFour);
            }

            if (startPos5 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s5.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos5, endPos5, 0);
                holder.published.setText(s5);
            }
            else {
                //if text not found, just set the TextView text
                holder.published.setText(elementFive);
            }

            if (startPos6 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s6.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos6, endPos6, 0);
                holder.format.setText(s6);
            }
            else {
                //if text not found, just set the TextView text
                holder.format.setText(elementSix);
            }

            if (startPos7 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s7.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos7, endPos7, 0);
                holder.status.setText(s7);
            }
            else {
                //if text not found, just set the TextView text
                holder.status.setText(elementSeven);
            }

            if (startPos8 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s8.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos8, endPos8, 0);
                holder.price.setText(s8);
            }
            else {
                //if text not found, just set the TextView text
                holder.price.setText(elementEight);
            }

            if (startPos9 != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                s9.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), startPos9, endPos9, 0);
                holder.dateAdded.setText(s9);
            }
            else {
                //if text not found, just set the TextView text
                holder.dateAdded.setText(elementNine);
            }
        }

        else {
            // Every field is always reset here, so recycled cards never keep old spans.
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

        // Must run after either branch so that clicks open options for the item currently bound.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getMagazine();

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller is responsible for notifying the adapter of
        // changes.
        return searchResults.size();
    }
}
