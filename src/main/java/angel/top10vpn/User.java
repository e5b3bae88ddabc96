/*
 * Plain data holder for one list entry, filled from a map built from JSON. ListCell,
 * DetailActivity and DetailListCell read its public fields directly. Reviews and checkmarks stay
 * as raw lists of maps for the adapters to unpack.
 */
package angel.top10vpn;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class User{
    public int id;
    public String name;
    public String  description;
    public String logo;
    public List<String> os;
    public double our_rating;
    public String google_play_url;
    /**
     * The constructor does not set apple_store_url, so it stays null.
     */
    public String apple_store_url;
    public String created_at;
    public List<Object> reviews;
    public List<Object> checkmarks;
    /**
     * Set by LoadImageTask when its download finishes, and null before then.
     */
    public Bitmap logoImg;
    public double overall_rating;
    /**
     * Each cast needs the exact boxed type: id must be an Integer. Both ratings are read as any
     * Number, so a whole-number rating (an Integer) works too. A missing id or rating throws
     * NullPointerException.
     */
    public User(Map<String, Object> result) {
        this.id = (int)result.get("id");
        this.name = (String)result.get("name");
        this.description = (String)result.get("description");
        this.logo = (String)result.get("logo");
        // The casts for os, reviews and checkmarks are unchecked: a wrong element type fails only
        // later, when an element is used.
        this.os = (List< String >)result.get("os");
        this.our_rating = ((Number)result.get("our_rating")).doubleValue();
        this.google_play_url = (String)result.get("google_play_url");
        this.created_at = (String)result.get("created_at");
        this.reviews = (List<Object>)result.get("reviews");
        this.overall_rating = ((Number)result.get("overall_rating")).doubleValue();
        this.checkmarks = (List<Object>)result.get("checkmarks");
    }
    /**
     * Inner task that downloads args[0] on a background thread. When it finishes, it stores the
     * bitmap in its own logo field and in the enclosing User's logoImg, storing null if the
     * download failed.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private Bitmap logo;

        public LoadImageTask(Bitmap logo){
            this.logo = logo;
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
            // This replaces only the task's own reference and leaves the Bitmap passed to the
            // constructor unchanged. logoImg is the value the User exposes.
            logo = result;
            logoImg = result;
        }

    }
}
