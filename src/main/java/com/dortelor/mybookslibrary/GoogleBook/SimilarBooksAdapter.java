/*
 * Fills a RecyclerView of similar books from a list of BookSmall items, one card per item showing
 * a cover loaded by Glide and a title. Each holder sizes its poster from the screen width when it
 * is created. A tap on a card opens BookDetailActivity with the tapped book's id and title, or
 * shows an alert when NetworkConnection reports no network. The list is only read here, so
 * getItemCount follows its current size.
 */
package com.dortelor.mybookslibrary.GoogleBook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortelor.mybookslibrary.NetworkConnection;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class SimilarBooksAdapter extends RecyclerView.Adapter<SimilarBooksAdapter.MovieViewHolder> {

    private Context context;
    private List<BookSmall> books;

    public SimilarBooksAdapter(Context context, List<BookSmall> books) {
        this.context = context;
        this.books = books;
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView poster;
        public TextView title;

        public MovieViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.similar_books_card);
            poster = view.findViewById(R.id.similar_poster);
            title = view.findViewById(R.id.similar_title);

            // The poster is 31% of the screen width wide, and its width is 0.66 of its height. On
            // a 1080-pixel screen the width is (int) 334.8 = 334 and the height is (int) (334.8 /
            // 0.66) = 507, because the height divides the unrounded product.
            poster.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.31);
            poster.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().widthPixels*0.31/0.66);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkConnection.isNetworkConnected(context)) {
                        Intent intent = new Intent(context, BookDetailActivity.class);
                        // The position is read when the card is tapped, not when it is bound, so
                        // the extras follow the item the card shows at that moment.
                        intent.putExtra("id", books.get(getAdapterPosition()).getID());
                        intent.putExtra("title", books.get(getAdapterPosition()).getTitle());
                        context.startActivity(intent);
                    } else {
                        networkError();
                    }
                }
            });
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.card_similar, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // A plain "http://" scheme becomes "https://"; a null thumbnail throws here.
        String url = books.get(position).getThumbnail().replace("http://", "https://");
        // Glide is given the application context, so the load is not scoped to the activity that
        // owns the adapter. A failed load shows err_image, and both source and transformed images
        // are disk-cached.
        Glide.with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .centerCrop()
                .error(R.drawable.err_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.poster);
        holder.title.setText(books.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Shows an alert that can only be dismissed: the OK button has no listener, so tapping it just
     * closes the dialog.
     */
    private void networkError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.Network_Error));
        dialog.setMessage(context.getResources().getString(R.string.check_internet_connection));
        dialog.setIcon(R.drawable.ic_error_outline_black_24dp);
        dialog.setPositiveButton(R.string.alert_dialog_ok, null);
        dialog.show();
    }
}
