/*
 * Binds the Book list it shares with SearchActivity to card views and handles two actions on each
 * card. Tapping a card opens BookDetailActivity with the book's ID and title when connected, and
 * shows an alert otherwise. The options button turns the language code into a display name,
 * fetches the cover as a 200×200 bitmap and passes the book to Add.addBook, with the bitmap, or
 * without it if the image fails. Because the list reference is shared, SearchActivity appends to
 * it and then calls notifyDataSetChanged.
 */
package com.dortelor.mybookslibrary.SearchOnline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortelor.mybookslibrary.Add;
import com.dortelor.mybookslibrary.GoogleBook.BookDetailActivity;
import com.dortelor.mybookslibrary.NetworkConnection;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ResultViewHolder> {

    private Context context;
    private List<Book> searchResults;
    /**
     * Overwritten on each bind with that row's cover address.
     */
    String url;

    public SearchAdapter(Context context, List<Book> searchResults){
        this.context=context;
        // Stores the caller's list reference, so changes the activity makes are seen here after a
        // notify.
        this.searchResults=searchResults;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
        View resultView = LayoutInflater.from(context).inflate(R.layout.card_search, viewGroup, false);
        return new ResultViewHolder(resultView);
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, final int position) {

        // Only a plain "http://" scheme is upgraded; an address already on https is kept.
        url = searchResults.get(position).getThumbnail().replace("http://","https://");
        // Shows a placeholder while loading and an error image if the load fails.
        // DiskCacheStrategy.ALL caches both the source image and the cropped result.
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.err_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);

        holder.bookNumber.setText(String.valueOf(searchResults.get(position).getBookNumber()));

        holder.title.setText(searchResults.get(position).getTitle());

        holder.authors.setText((searchResults.get(position).getAuthors()));

        // An empty page count clears the text instead of showing "pp:" alone. getPages and
        // getPublishedDate must be non-null for these equals calls.
        if(searchResults.get(position).getPages().equals(""))
            holder.pages.setText("");
        else
            holder.pages.setText("pp:" + searchResults.get(position).getPages());
        holder.description.setText(searchResults.get(position).getDescription());

        // An empty date hides the view; a recycled holder hidden earlier shows it again.
        if(searchResults.get(position).getPublishedDate().equals(""))
            holder.publishedDate.setVisibility(View.INVISIBLE);
        else {
            holder.publishedDate.setText(searchResults.get(position).getPublishedDate());
            holder.publishedDate.setVisibility(View.VISIBLE);
        }

        holder.language.setText(searchResults.get(position).getLanguage());

        holder.rating.setText((searchResults.get(position).getRating()));

        // The listener reads the row at the position it was bound with.
        holder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String language = searchResults.get(position).getLanguage();
                String[] language_names = context.getResources().getStringArray(R.array.array_languages);
                String[] language_codes = context.getResources().getStringArray(R.array.array_language_codes);
                // Example: a language of "EN" matching the code "en" at index i becomes
                // language_names[i]. If no code matches, the raw value is kept. The names array
                // must hold its entries at the same indices as the codes array.
                for(int i=0; i<language_codes.length;i++){
                    if(language.equalsIgnoreCase(language_codes[i])){
                        language=language_names[i];
                        break;
                    }
                }
                // Each tap keeps its own language until its cover load ends.
                final String bookLanguage = language;

                String url = searchResults.get(position).getThumbnail().replace("http://","https://");

                Glide.with(context.getApplicationContext())
                        .load(url)
                        .asBitmap()
                        .error(R.drawable.err_image)
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                Add add = new Add(context);
                                add.addBook(searchResults.get(position).getTitle(), searchResults.get(position).getAuthors(),bitmap,bookLanguage,searchResults.get(position).getISBN(),searchResults.get(position).getPages(),searchResults.get(position).getCategories(),searchResults.get(position).getPublisher(),searchResults.get(position).getPublishedDate(),searchResults.get(position).getID());
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                Add add = new Add(context);
                                // If the cover cannot be loaded, the book is still added through
                                // the overload that takes no bitmap.
                                add.addBook(searchResults.get(position).getTitle(), searchResults.get(position).getAuthors(),bookLanguage,searchResults.get(position).getISBN(),searchResults.get(position).getPages(),searchResults.get(position).getPublisher(),searchResults.get(position).getPublishedDate(),searchResults.get(position).getCategories(),searchResults.get(position).getID());
                            }
                        });
            }
        });

    }


    @Override
    public int getItemCount() {
        return searchResults.size();
    }


    /**
     * An inner class, so its click handler can reach context, searchResults and networkError.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder{

        public CardView cardView;
        public TextView bookNumber;
        public ImageButton options;
        public TextView title;
        public TextView authors;
        public TextView publishedDate;
        public TextView pages;
        public TextView description;
        public ImageView poster;
        public TextView language;
        public TextView rating;

        public ResultViewHolder(View resultView) {
            super(resultView);

            cardView = resultView.findViewById(R.id.book_card);
            bookNumber = resultView.findViewById(R.id.book_number);
            options = resultView.findViewById(R.id.book_options);
            title = resultView.findViewById(R.id.book_title);
            authors = resultView.findViewById(R.id.book_authors);
            publishedDate = resultView.findViewById(R.id.book_publishedDate);
            description = resultView.findViewById(R.id.book_description);
            pages = resultView.findViewById(R.id.book_pages);
            rating = resultView.findViewById(R.id.book_rating);
            poster = resultView.findViewById(R.id.book_poster);
            language = resultView.findViewById(R.id.book_language);

            // Worked example: on a 1080 px wide screen, the width is (int)334.8 = 334 and the
            // height is (int)(334.8/0.66) = 507.
            poster.getLayoutParams().width = (int) (0.31 * context.getResources().getDisplayMetrics().widthPixels);
            poster.getLayoutParams().height = (int) (0.31*context.getResources().getDisplayMetrics().widthPixels/0.66);


            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at the time of the click, not at
                    // the time the holder was created.
                    if(NetworkConnection.isNetworkConnected(context)) {
                        Intent bookDetail = new Intent(context, BookDetailActivity.class);
                        bookDetail.putExtra("id", searchResults.get(getAdapterPosition()).getID());
                        bookDetail.putExtra("title", searchResults.get(getAdapterPosition()).getTitle());
                        context.startActivity(bookDetail);
                    }else
                        networkError();
                }
            });
        }
    }

    /**
     * Builds the alert from the adapter's context, which must be able to host a dialog.
     */
    private void networkError(){
        AlertDialog.Builder dialog = new AlertDialog.Builder( context);
        dialog.setTitle(context.getResources().getString(R.string.Network_Error));
        dialog.setMessage(context.getResources().getString(R.string.check_internet_connection));
        dialog.setIcon(R.drawable.ic_error_outline_black_24dp);
        dialog.setPositiveButton(R.string.alert_dialog_ok, null);
        dialog.show();
    }
}
