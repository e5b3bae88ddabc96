/*
 * Builds Lunch with native graphics on a 360×640 dp xhdpi screen, so drawing produces real pixels
 * at a set size. The API address comes from the api system property, defaulting to port 8000 on
 * this machine. It polls until the fetch ends in either a list or a toast. It then prints what the
 * rows show and draws the whole window into a bitmap saved under target.
 */
package angel.top10vpn;

import static angel.top10vpn.LoopbackApi.waitFor;
import static angel.top10vpn.LunchTest.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): Lunch under Robolectric against the API at -Dapi (the stand-in's
 * address on this machine by default). Prints each row that the list shows and writes a PNG of
 * the screen. Plain `mvn test` skips it: its name matches none of surefire's patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Global.baseUrl = System.getProperty("api", "http://127.0.0.1:8000/");
        System.out.println("Lunch, fetching " + Global.baseUrl);
        Lunch lunch = Robolectric.buildActivity(Lunch.class).setup().get();
        // Stops at whichever comes first, a loaded list or the failure toast; if neither appears,
        // it gives up after waitFor's 100 rounds.
        waitFor(() -> lunch.list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> false); // lets Picasso fade the logos in
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The adapter is checked on every pass, so a failed fetch, which leaves no adapter, prints
        // no rows.
        for (int i = 0; lunch.list.getAdapter() != null && i < lunch.list.getAdapter().getCount(); i++) {
            View row = lunch.list.getAdapter().getView(i, null, lunch.list);
            System.out.println("Row " + i + ": " + text(row, R.id.cell_title) + " | " + text(row, R.id.cell_rateVal));
        }
        View screen = lunch.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers set at 2 px
        // per dp for xhdpi.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, which under Maven is the
        // project root.
        File png = new File("target/lunch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
