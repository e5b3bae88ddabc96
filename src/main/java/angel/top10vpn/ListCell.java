/*
 * Builds each row of the main list from one User: name, description, an overall rating bar,
 * our_rating as text, and a logo loaded by Picasso. Five parts of the row each start
 * DetailActivity with the row position as "num": imageView7, the rating area, the logo, the
 * get-app text and the more-info area. The rows themselves are disabled, so navigation happens
 * only through these child listeners. A new row is inflated on every call, and all five listeners
 * are attached again each time.
 */
package angel.top10vpn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Main list adapter. Lunch passes Global.userInfo, so a row position is also an index into that
 * list.
 */
public class ListCell extends ArrayAdapter<User> {
    Activity context;
    /**
     * Holds the same list reference that was passed to the ArrayAdapter, and getView reads the
     * User at each position from it.
     */
    List<User> user = new ArrayList<>();

    public ListCell(Activity context,  List<User> user) {
        super(context, R.layout.list_cell, user);
        this.context = context;
        this.user = user;
    }
    /**
     * position is final so the click listeners below can capture it. Each listener sends it as
     * "num", and DetailActivity uses it to index Global.userInfo. This works only while this
     * adapter's list is that same list.
     */
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is not reused, so every scroll that shows a row inflates it
        // again.
        View rowView = inflater.inflate(R.layout.list_cell, parent, false);
        ImageView imageView7 = (ImageView)rowView.findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.imageView7){
                    // context is the Activity given to the constructor, so startActivity needs no
                    // new-task flag.
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("num", position);
                    context.startActivity(intent);

                }
            }
        });
        TextView cell_title = (TextView) rowView.findViewById(R.id.cell_title);
        ImageView cell_img = (ImageView) rowView.findViewById(R.id.cell_img);
        TextView cell_description = (TextView) rowView.findViewById(R.id.cell_subtitle);
        RatingBar cell_rating = (RatingBar) rowView.findViewById(R.id.cell_rating);
        LinearLayout cell_rating_layout = (LinearLayout)rowView.findViewById(R.id.cell_rating_layout) ;
        cell_rating_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.cell_rating_layout){
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("num", position);
                    context.startActivity(intent);
                }
            }
        });
        TextView cell_ratingVal = (TextView) rowView.findViewById(R.id.cell_rateVal);
        final TextView more_txt = (TextView) rowView.findViewById(R.id.more_txt);
        LinearLayout more_info_layout = (LinearLayout)rowView.findViewById(R.id.more_info_layout);
        TextView get_app_txt = (TextView)rowView.findViewById(R.id.get_app_txt) ;

        // The HTML is constant, so every row shows the same green, underlined "more info" text.
        Spanned htmlString = Html.fromHtml("<font color=\"#37b13c\"><u>more info</u></font>");
        more_txt.setText(htmlString);

        cell_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.cell_img){
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("num", position);
                    context.startActivity(intent);

                }
            }
        });
        get_app_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.get_app_txt){
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("num", position);
                    context.startActivity(intent);

                }
            }
        });
        more_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.more_info_layout){
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("num", position);
                    context.startActivity(intent);

                }
            }
        });
        cell_title.setText(user.get(position).name);
        cell_description.setText(user.get(position).description);
        // overall_rating goes from double to String to float for RatingBar, so 4.25 becomes 4.25f.
        cell_rating.setRating(Float.parseFloat(String.valueOf(user.get(position).overall_rating)));
        // our_rating is shown as the text of the double, so 9.0 prints as "9.0", not "9".
        cell_ratingVal.setText(String.valueOf(user.get(position).our_rating));

        // Picasso fetches the logo URL asynchronously and sets it on cell_img once it has loaded.
        Picasso.with(context).load(user.get(position).logo).into(cell_img);

        rowView.setMinimumHeight(300);
        return rowView;
    }
    @Override
    public boolean isEnabled(int position) {
        // Disabling every row stops the ListView from handling row clicks, so only the child
        // listeners above open the detail screen.
        return false;
    }
    /**
     * Static, unlike the copies in the other classes, so it holds no reference to an adapter. It
     * downloads args[0] off the main thread and sets the bitmap, or null on failure, on img_view.
     */
    static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView img_view;

        public LoadImageTask(ImageView cell_img){
            this.img_view = cell_img;
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            // try-with-resources closes the connection stream. An IOException is printed and
            // leaves the result null.
            try (InputStream in = (InputStream)new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so the ImageView can be updated here.
            img_view.setImageBitmap(result);
        }

    }
}
