/*
 * Checks the detail screen against LoopbackApi's two-entry reply. openSecondEntry starts the list
 * screen, taps the second row's more-info area and builds DetailActivity from the intent that tap
 * recorded. Both tests therefore take the same path a user would. The first test reads the rating,
 * description, checkmarks, reviews and logo. The second follows the download button to a store
 * intent and the back button to finishing.
 */
package angel.top10vpn;

import static angel.top10vpn.LoopbackApi.startLunch;
import static angel.top10vpn.LoopbackApi.waitFor;
import static angel.top10vpn.LunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** The second entry's detail screen, opened from its row as a person would. */
    static DetailActivity openSecondEntry() throws Exception {
        Lunch lunch = startLunch();
        // With a null convertView, getView inflates a new row whose listeners are bound to
        // position 1, Beta VPN.
        lunch.list.getAdapter().getView(1, null, lunch.list).findViewById(R.id.more_info_layout).performClick();
        // Robolectric records started activities instead of launching them, so the tap's intent is
        // read back here.
        Intent intent = shadowOf(lunch).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the checks.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheEntryWithItsCheckmarksAndDatedReviews() throws Exception {
        DetailActivity detail = openSecondEntry();
        View screen = detail.getWindow().getDecorView();
        // our_rating 8.7 in the JSON shows as "8.7", and overall_rating 4.5 drives the star bar
        // below.
        assertEquals("8.7", text(screen, R.id.d_rate));
        assertEquals("Many servers", text(screen, R.id.d_description));
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.d_rating)).getRating(), 0.01f);

        ListView checks = detail.findViewById(R.id.check_list);
        assertEquals(2, checks.getAdapter().getCount());
        assertEquals("Kill switch", text(checks.getAdapter().getView(0, null, checks), R.id.label_txt));
        assertEquals("Split tunnelling", text(checks.getAdapter().getView(1, null, checks), R.id.label_txt));

        ListView reviews = detail.findViewById(R.id.d_list);
        ListAdapter adapter = reviews.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, reviews);
        assertEquals("Great", text(first, R.id.detail_title));
        assertEquals("Works well", text(first, R.id.detail_description));
        assertEquals("ann", text(first, R.id.detail_name));
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.detail_rate)).getRating(), 0.01f);
        // created_at with and without a time part.
        assertEquals("Date : 05/03/2021", text(first, R.id.detail_date));
        View second = adapter.getView(1, null, reviews);
        // "2020-11-28" comes out as day/month/year, the same order as the time-stamped
        // "2021-03-05T10:00:00Z" gives above.
        assertEquals("Date : 28/11/2020", text(second, R.id.detail_date));
        // user_overall_rating 3 is an integer in the JSON, yet it shows as 3 stars just as 4.5
        // does.
        assertEquals(3f, ((RatingBar) second.findViewById(R.id.detail_rate)).getRating(), 0.01f);

        ImageView logo = detail.findViewById(R.id.d_img);
        // The logo arrives from /logo.png on another thread, so it only appears after waitFor has
        // pumped the looper.
        waitFor(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void downloadOpensTheStorePageAndBackFinishes() throws Exception {
        DetailActivity detail = openSecondEntry();
        detail.findViewById(R.id.d_download).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // This is google_play_url of entry id 2, which shows that the screen uses the tapped row's
        // entry.
        assertEquals("https://play.google.com/store/apps/details?id=beta", store.getDataString());
        detail.findViewById(R.id.detail_back_btn).performClick();
        // isFinishing turns true once finish() is called, before the activity is destroyed.
        assertTrue(detail.isFinishing());
    }
}
