/*
 * Drives the list screen Lunch under Robolectric against LoopbackApi or a closed port. It covers
 * loading while the HUD is held open by the gate, the failed-connection and no-results paths, the
 * navigation drawer and its links, and every tap target of a row. Tests share the static
 * Global.baseUrl and LoopbackApi.gate, so each one sets what it needs before building the
 * activity. text is the helper the other test classes import.
 */
package angel.top10vpn;

import static angel.top10vpn.LoopbackApi.startLunch;
import static angel.top10vpn.LoopbackApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixleto.android.ProgressHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class LunchTest {

    /**
     * Fails the test at this spot if the id is missing (NullPointerException) or is not a TextView
     * (ClassCastException).
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheEntriesInOrderWhileTheHudShowsLoading() throws Exception {
        Global.baseUrl = LoopbackApi.url();
        // A count of one holds the server's reply, so the HUD is still on screen when checked
        // below.
        LoopbackApi.gate = new CountDownLatch(1);
        Lunch lunch = Robolectric.buildActivity(Lunch.class).setup().get();
        // The latest dialog is the one Lunch showed during setup.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD && hud.isShowing());
        // The message id comes from the library package's R, because the HUD's layout belongs to
        // it.
        assertEquals("Loading...", text(hud.getWindow().getDecorView(), com.ixleto.android.R.id.message));

        LoopbackApi.gate.countDown();
        waitFor(() -> lunch.list.getAdapter() != null);
        // The HUD is dismissed once the reply is handled, before the rows are checked.
        assertFalse(hud.isShowing());
        assertEquals(2, lunch.list.getAdapter().getCount());
        View first = lunch.list.getAdapter().getView(0, null, lunch.list);
        assertEquals("Alpha VPN", text(first, R.id.cell_title));
        // our_rating 9 is parsed as an Integer yet shows as "9.0", so the row renders it as a
        // decimal.
        assertEquals("9.0", text(first, R.id.cell_rateVal));
        View row = lunch.list.getAdapter().getView(1, null, lunch.list);
        assertEquals("Beta VPN", text(row, R.id.cell_title));
        assertEquals("Many servers", text(row, R.id.cell_subtitle));
        assertEquals("8.7", text(row, R.id.cell_rateVal));
        assertEquals("more info", text(row, R.id.more_txt));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.cell_rating)).getRating(), 0.01f);
        ImageView logo = row.findViewById(R.id.cell_img);
        waitFor(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
        // An entry's own logo task keeps the bitmap on the entry.
        User entry = Global.userInfo.get(1);
        // LoadImageTask is an inner class, so it is created through the entry with entry.new; its
        // constructor argument is null here.
        entry.new LoadImageTask(null).execute(entry.logo);
        waitFor(() -> entry.logoImg != null);
        assertNotNull(entry.logoImg);
    }

    @Test
    public void noConnectionShowsTheToastAndAReplyWithoutResultsHidesTheHud() throws Exception {
        // Binding port 0 and then closing the socket leaves a port that is free for the moment, so
        // the app's request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Global.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Lunch lunch = Robolectric.buildActivity(Lunch.class).setup().get();
        // The refused connection makes SocialNetwork return null, and the error path shows this
        // toast and hides the HUD.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check your connection again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(lunch.list.getAdapter());

        // A reply without results hides the HUD too.
        Global.baseUrl = LoopbackApi.url() + "busy";
        Lunch busy = Robolectric.buildActivity(Lunch.class).setup().get();
        // The HUD is captured right after setup, so the wait watches this Lunch's HUD and not the
        // first one's.
        Dialog hud = ShadowDialog.getLatestDialog();
        waitFor(() -> !hud.isShowing());
        assertFalse(hud.isShowing());
        assertNull(busy.list.getAdapter());
    }

    /** The drawer animates until drawing scrolls it: scroll until it is open (or closed), then check. */
    static void settles(DrawerLayout drawer, boolean open) throws InterruptedException {
        // computeScroll runs inside the condition, so each polling round moves the drawer's slide
        // forward by the elapsed looper time until the state flips.
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START) == open; });
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void menuOpensTheDrawerWhoseItemsOpenTheSitePages() throws Exception {
        Lunch lunch = startLunch();
        DrawerLayout drawer = lunch.findViewById(R.id.drawer_layout);
        NavigationView nav = lunch.findViewById(R.id.nav_view);
        int[] items = {R.id.about, R.id.advertise, R.id.contact, R.id.post};
        // Paired by index: advertise and contact both lead to the contact page, and post leads to
        // the site root.
        String[] pages = {"http://www.site.example/about/", "http://www.site.example/contact/",
                "http://www.site.example/contact/", "http://www.site.example/"};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened every round because picking an item closes it, as the closed
            // check at the end of each round confirms.
            lunch.findViewById(R.id.menuBtn).performClick();
            settles(drawer, true);
            // Runs the item's selection handler as a tap on it would.
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent browse = shadowOf(lunch).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(pages[i], browse.getDataString());
            settles(drawer, false);
        }
        // Back closes an open drawer first, and only then leaves.
        lunch.openDrawer();
        // openDrawer is Lunch's own method, called directly instead of through the menu button.
        settles(drawer, true);
        lunch.onBackPressed();
        settles(drawer, false);
        assertFalse(lunch.isFinishing());
        lunch.onBackPressed();
        assertTrue(lunch.isFinishing());
    }

    @Test
    public void eachTapTargetOfARowOpensItsDetail() throws Exception {
        Lunch lunch = startLunch();
        View row = lunch.list.getAdapter().getView(1, null, lunch.list);
        // Five views in one row each carry their own listener, and the same row view is reused, so
        // all five must point at position 1.
        for (int id : new int[] {R.id.imageView7, R.id.cell_rating_layout, R.id.cell_img, R.id.get_app_txt, R.id.more_info_layout}) {
            row.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            Intent detail = shadowOf(lunch).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            // "num" carries the row position that DetailActivity uses as its index into
            // Global.userInfo.
            assertEquals(1, detail.getIntExtra("num", -1));
        }
    }
}
