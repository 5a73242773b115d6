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
import com.dortelor.mybookslibrary.Fragments.Frag_Moperations;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows magazines as large cards with a cover image. When color is true,
 * the first case-insensitive match of searchQuery in each text field is tinted with colorPrimary.
 */
public class AdapterMagazineBig extends RecyclerView.Adapter<AdapterMagazineBig.ResultViewHolder> {

    private Context context;
    private List<ObjectMagazine> searchResults;
    private String searchQuery;
    private boolean color;
    private RecyclerView recyclerView;

    private int fragmentNumber;

    /**
     * Inner (non-static) class, so it reads the adapter's context and recyclerView. The
     * constructor uses context, so the adapter must be given a non-null context before any holder
     * is created.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView magazine, published, issue, volume, dateAdded, price, ISSN,
                status, format;
        public CardView cardView;
        public ImageView image;
        /**
         * id and selectedBook are rewritten on every bind. The click listener reads them when the
         * click happens, so a recycled holder always acts on the item it currently shows.
         */
        public String id, month, selectedBook, year;

        public ResultViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_magazine_big);
            image = (ImageView) view.findViewById(R.id.card_mb_image);
            magazine = view.findViewById(R.id.card_mb_magazine);
            volume = view.findViewById(R.id.card_mb_volume1);
            issue = view.findViewById(R.id.card_mb_issue1);
            ISSN = view.findViewById(R.id.card_mb_issn1);
            published = view.findViewById(R.id.card_mb_published1);
            format = view.findViewById(R.id.card_mb_format1);
            status = view.findViewById(R.id.card_mb_status1);
            price = view.findViewById(R.id.card_mb_price1);
            dateAdded = view.findViewById(R.id.card_mb_added1);

            //set img size in proportion to device width
            image.getLayoutParams().width = (int) (context.getResources().
                    getDisplayMetrics().widthPixels * 0.20);
            image.getLayoutParams().height = (int) (context.getResources().
                    getDisplayMetrics().widthPixels * 0.20 / 0.7);

            // One listener per holder, set at creation rather than per bind. It relies on the id
            // and selectedBook fields being current at click time.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Frag_Moperations operations = new Frag_Moperations(context, recyclerView);
                    operations.showOptions(id, selectedBook);
                }
            });
        }
    }

    /**
     * fragmentNumber is stored but never read here. searchQuery is read only when color is true,
     * and then it must be non-null.
     */
    public AdapterMagazineBig(Context context, ArrayList<ObjectMagazine> searchResults,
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
        // attachToRoot is false because RecyclerView attaches the view itself. Attaching it here
        // would add it to the parent twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_magazine_big, parent, false);

        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        // Highlight mode. Each field is searched for the query ignoring case, one character at a
        // time, so the span offsets fit the original text.
        if(color) {
            String magazineText = searchResults.get(position).getMagazine();
            String volumeText = searchResults.get(position).getVolume();
            String issueText = searchResults.get(position).getIssue();
            String issnText = searchResults.get(position).getISSN();
            // The published date is the text "month/year", matching the non-highlight branch, so a
            // query such as "3/2020" can match across the slash.
            String publishedText = searchResults.get(position).getMonth() + "/" +
                    searchResults.get(position).getYear();
            String formatText = searchResults.get(position).getFormat();
            String statusText = searchResults.get(position).getStatus();
            // Price and currency are joined with no separator, e.g. "9.99" + "EUR" gives
            // "9.99EUR". A query can therefore match across both parts.
            String priceText = searchResults.get(position).getPrice() +
                    searchResults.get(position).getCurrency();
            String dateAddedText = searchResults.get(position).getDateAdded();

            // This overwrites the field, so the query stays lowercased for all later binds. Any
            // getter returning null here would throw when it is searched.
            searchQuery = searchQuery.toLowerCase();
            // If the query is empty, indexOf returns 0 and each end equals its start. That gives a
            // zero-length span, so nothing is tinted.
            int magazineStart = TextMatch.indexOf(magazineText, searchQuery);
            // The end offset is exclusive. With the query "tech" found at 4, the span covers
            // characters 4 to 7.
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

            SpannableStringBuilder magazineSpan = new SpannableStringBuilder(magazineText);
            SpannableStringBuilder volumeSpan = new SpannableStringBuilder(volumeText);
            SpannableStringBuilder issueSpan = new SpannableStringBuilder(issueText);
            SpannableStringBuilder issnSpan = new SpannableStringBuilder(issnText);
            SpannableStringBuilder publishedSpan = new SpannableStringBuilder(publishedText);
            SpannableStringBuilder formatSpan = new SpannableStringBuilder(formatText);
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(statusText);
            SpannableStringBuilder priceSpan = new SpannableStringBuilder(priceText);
            SpannableStringBuilder dateAddedSpan = new SpannableStringBuilder(dateAddedText);

            if (magazineStart != -1) {
                //if text found, apply colorSpan to it and set as TextView text
                magazineSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.colorPrimary)), magazineStart, magazineEnd, 0);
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

            // The image is loaded only when bytes exist. When they are null, the card shows
            // no_image, not the image a recycled holder showed last.
            byte[] byteArray = searchResults.get(position).getBytes();
            if (byteArray != null) {
                // The application context ties the load to the app rather than to an activity. The
                // error drawable is shown if the bytes cannot be decoded.
                Glide.with(context.getApplicationContext())
                        .load(byteArray)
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

        else {
            // Plain mode sets the same fields with the same formats as the highlight branch, but
            // without any spans.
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

            byte[] byteArray = searchResults.get(position).getBytes();
            if (byteArray != null) {
                Glide.with(context.getApplicationContext())
                        .load(byteArray)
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

        // These must be assigned on every bind, whichever branch runs, so that the click handler
        // sees the current item.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getMagazine();

    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied. If the caller changes it, the caller must
        // notify the adapter.
        return searchResults.size();
    }
}
