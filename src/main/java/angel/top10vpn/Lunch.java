/*
 * Main screen. On creation it shows a progress overlay and asks SocialNetwork for Global.baseUrl.
 * On success it turns each object in the response's "results" array into a User kept in
 * Global.userInfo, then binds that list to the ListView through ListCell. A navigation drawer,
 * opened by menuBtn and closed by Back or by choosing an item, offers links that open web pages in
 * a browser. Global.userInfo is replaced on every load, and DetailActivity later reads entries
 * from it by index.
 */
package angel.top10vpn;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ixleto.android.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lunch extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    ProgressHUD progressHUD;
    DrawerLayout mDrawerLayout;
    ImageButton menuBtn;
    ListView list;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);

        // Runs before list is assigned below. The success callback uses list, so it must not fire
        // until onCreate has finished these lookups.
        getList();
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        menuBtn = (ImageButton)findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(this);

        list = (ListView)findViewById(R.id.list);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
    private void getList(){
        // Every path through the two callbacks hides this overlay again, unless the User
        // constructor throws, which the catch below does not handle.
        progressHUD = ProgressHUD.show(this,"Loading...",true,false,null);

        // A new empty list replaces any earlier results. The adapter is later built on this same
        // list object.
        Global.userInfo = new ArrayList<>();
        SocialNetwork socialNetwork = new SocialNetwork(new AsyncResponse() {
            @Override
            public void processFinishWithSuccess(String method, String output) {

                try {
                    // A body that is not an object with a "results" array throws JSONException.
                    // The catch then hides the overlay without setting an adapter, and any Users
                    // added before the failure stay in the list.
                    JSONObject jObject = new JSONObject(output);
                    JSONArray jar = jObject.getJSONArray("results");

                    for (int i = 0; i < jar.length(); i++) {
                        // Global.jsonToMap converts the JSON object to the Map that the User
                        // constructor reads. A ClassCastException or NullPointerException from
                        // User is not caught here.
                        Map<String, Object> result_map = Global.jsonToMap(jar.getJSONObject(i));
                        User data = new User(result_map);
                        Global.userInfo.add(data);
                    }

                    // The adapter is created only after every result is added, so the list shows
                    // all entries at once.
                    ListCell cell = new  ListCell(Lunch.this,Global.userInfo);
                    list.setAdapter(cell);

                    progressHUD.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressHUD.hide();

                }


            }
            @Override
            public void processFinishWithError(String method) {
                // Any request failure shows a toast and hides the overlay. No adapter is set, so
                // the list stays empty.
                Toast.makeText(Lunch.this,"Please check your connection again!",Toast.LENGTH_LONG).show();
                progressHUD.hide();
            }
        },this,true);

        // Describes the request for SocialNetwork: the verb under "method" and the target
        // Global.baseUrl under "url".
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "get");
        params.put("url", Global.baseUrl);
        socialNetwork.execute(params);
    }
    /**
     * Gravity.LEFT is the same edge that GravityCompat.START closes in a left-to-right layout.
     */
    public void openDrawer() {mDrawerLayout.openDrawer(Gravity.LEFT);}
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each item opens a fixed page in the browser, and advertise and contact open the same
        // page. Any other id just closes the drawer.
        if (id == R.id.about) {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.site.example/about/" ) );
            startActivity( browse );

        } else if (id == R.id.advertise) {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.site.example/contact/" ) );
            startActivity( browse );
        }
        else if (id == R.id.contact) {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.site.example/contact/" ) );
            startActivity( browse );

        }
        else if (id == R.id.post) {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.site.example/" ) );
            startActivity( browse );

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so NavigationView shows it as selected.
        return true;
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.menuBtn){
            openDrawer();
        }
    }
}
