/*
 * Fills the detail layout from one User: ratings, description, a logo loaded by Picasso, a
 * checkmark list through CheckCell and a review list through DetailListCell. It also wires a back
 * button and a download button. Every field is read from the shared Global.userInfo at the same
 * index. That list must therefore still hold the entry both when this screen is created and when
 * the download button is pressed later.
 */
package angel.top10vpn;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Shows a single entry of Global.userInfo, chosen by the "num" extra.
 */
public class DetailActivity extends AppCompatActivity {
    ImageButton detail_back_btn;
    ImageView d_img;
    TextView d_rate,d_description;
    ListView d_table,d_list;
    RatingBar d_rating;
    Button d_download;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Intent intent = getIntent();
        // num is the row position sent by ListCell and defaults to 0 when absent. It must be a
        // valid index into Global.userInfo, which Lunch fills before any row can be tapped.
        final int num = intent.getIntExtra("num", 0);
        detail_back_btn = (ImageButton)findViewById(R.id.detail_back_btn);
        detail_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the activity that started it, which
                // is Lunch when the row was opened from ListCell.
                if(v.getId()==R.id.detail_back_btn){
                    DetailActivity.this.finish();
                }
            }
        });
        d_rate = (TextView)findViewById(R.id.d_rate);
        d_rate.setText(String.valueOf(Global.userInfo.get(num).our_rating));
        d_description = (TextView)findViewById(R.id.d_description);
        d_description.setText(String.valueOf(Global.userInfo.get(num).description));
        d_img = (ImageView)findViewById(R.id.d_img);

        d_table = (ListView)findViewById(R.id.check_list);

        // Each checkmark is a Map parsed from JSON, and only its "text" value is shown. A missing
        // key puts null in the array, and a non-String value throws ClassCastException.
        String[] checkmark_texts = new String[Global.userInfo.get(num).checkmarks.size()];
        for(int i=0;i<Global.userInfo.get(num).checkmarks.size();i++){
            checkmark_texts[i] = (String) ((Map) Global.userInfo.get(num).checkmarks.get(i)).get("text");
        }
        CheckCell cell = new CheckCell(this,checkmark_texts);
        d_table.setAdapter(cell);

        d_rating = (RatingBar)findViewById(R.id.d_rating);
        // overall_rating is a double. Going through String.valueOf and parseFloat narrows it to
        // the float that RatingBar takes, so 4.5 becomes 4.5f.
        d_rating.setRating(Float.parseFloat(String.valueOf(Global.userInfo.get(num).overall_rating)));

        d_download = (Button)findViewById(R.id.d_download);
        d_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.d_download){
                    // The store URL is read when the button is clicked, not when the screen is
                    // built. If no installed app can handle the URI, startActivity throws
                    // ActivityNotFoundException.
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( Global.userInfo.get(num).google_play_url ) );

                    startActivity( browse );
                }
            }
        });
        d_list = (ListView)findViewById(R.id.d_list);

        // The raw review list from the parsed JSON is passed on, and DetailListCell casts each
        // entry to a Map.
        DetailListCell detailList_cell = new DetailListCell(this,Global.userInfo.get(num).reviews);
        d_list.setAdapter(detailList_cell);

        // Picasso loads the logo asynchronously, so the image can appear after the rest of the
        // screen is shown.
        Picasso.with(this).load(Global.userInfo.get(num).logo).into(d_img);
    }
    /**
     * Downloads and decodes one bitmap from the URL in args[0] on a background thread. The result
     * is then set on the ImageView given to the constructor.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView img_view;

        public LoadImageTask(ImageView cell_img){
            this.img_view = cell_img;
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            // getContent() is cast to InputStream, and try-with-resources closes it. An
            // IOException is printed and leaves bitmap null.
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
            // onPostExecute runs on the UI thread. A null result, from a failed download or data
            // that cannot be decoded, clears the image.
            img_view.setImageBitmap(result);
        }

    }
}
