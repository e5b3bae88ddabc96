/*
 * Turns a list of review maps from the parsed JSON into rows that cannot be clicked. Each row
 * shows the title, comment, user, a rating bar and the creation date reformatted as
 * day/month/year. Every getView call inflates a new detail_cell row and reads the review's values
 * by key from the Map at that position.
 */
package angel.top10vpn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailListCell extends ArrayAdapter<Object> {
    Activity context;
    List<Object> reviews = new ArrayList<>();

    public DetailListCell(Activity context,  List<Object> reviews) {
        super(context, R.layout.detail_cell, reviews);
        this.context = context;
        this.reviews = reviews;
    }
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.detail_cell, parent, false);
        TextView detail_title = (TextView) rowView.findViewById(R.id.detail_title);
        TextView detail_description = (TextView) rowView.findViewById(R.id.detail_description);
        TextView detail_name = (TextView) rowView.findViewById(R.id.detail_name);
        TextView detail_date = (TextView) rowView.findViewById(R.id.detail_date);
        RatingBar detail_rate = (RatingBar) rowView.findViewById(R.id.detail_rate);

        // Each review must be a Map. Title, comment and user are cast to CharSequence, so a value
        // that is not a string throws ClassCastException.
        detail_title.setText((CharSequence) ((Map)reviews.get(position)).get("title"));
        detail_description.setText((CharSequence) ((Map)reviews.get(position)).get("comment"));
        detail_name.setText((CharSequence) ((Map)reviews.get(position)).get("user"));
        // The rating may be any boxed number or a string. It is turned into text and parsed as a
        // float, so a missing key becomes "null" and throws NumberFormatException.
        detail_rate.setRating(Float.parseFloat(String.valueOf(((Map)reviews.get(position)).get("user_overall_rating"))));
        String createdat = (String) ((Map)reviews.get(position)).get("created_at");

        // created_at is expected as YYYY-MM-DDThh:mm:ss. The part before T is split on "-" into
        // YYYY, MM and DD and shown as "Date : DD/MM/YYYY". A value with fewer than two dashes
        // before T throws ArrayIndexOutOfBoundsException, and a null value throws
        // NullPointerException.
        String[] dateTime = createdat.split("T");
        String[] date = dateTime[0].split("-");
        String val = "Date : " + date[2]+"/"+date[1]+"/"+date[0] ;
        detail_date.setText(val);
        rowView.setMinimumHeight(300);
        return rowView;
    }
    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled, so a review cannot be selected.
        return false;
    }
    /**
     * Fetches args[0] on a background thread, then sets the bitmap on the stored ImageView. On an
     * IOException the bitmap is null, which clears the image.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView img_view;

        public LoadImageTask(ImageView cell_img){
            this.img_view = cell_img;
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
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
            img_view.setImageBitmap(result);
        }

    }
};
