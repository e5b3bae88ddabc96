/*
 * Runs one HTTP request on AsyncTask's background thread and passes the outcome to the delegate on
 * the UI thread. doInBackground stores the request method in a field, then returns the body, or
 * null on any IOException. onPostExecute reads that field and the null to choose between the
 * delegate's error and success callbacks. The field is written before any network work, so both
 * callbacks always receive it.
 */
package angel.top10vpn;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * Sends one request, described by a map of "method" and "url", off the UI thread and reports the
 * response body, or the failure, to the AsyncResponse on the UI thread.
 */
public class SocialNetwork extends AsyncTask<HashMap<String, Object>, Void, String> {
    AsyncResponse delegate;
    String method;

    /**
     * Only the delegate is kept; context and flag are accepted but not stored.
     */
    public SocialNetwork(AsyncResponse delegate, Context context, boolean flag) {
        this.delegate = delegate;
    }
    @Override
    protected String doInBackground(HashMap<String, Object>... params) {
        method = (String) params[0].get("method");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL((String) params[0].get("url")).openConnection();
            // Upper-casing lets callers pass "get"; Locale.US keeps the result the same whatever
            // the device language is.
            connection.setRequestMethod(method.toUpperCase(Locale.US));
            // getInputStream throws for an error status as for a failed connection.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 only at end of stream; each pass copies the n bytes just read,
                // at most 8192.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // null is the failure signal that onPostExecute checks; an empty body returns "" and
            // counts as success.
            return null;
        }
    }
    @Override
    protected void onPostExecute(String output) {
        if (output == null) {
            delegate.processFinishWithError(method);
        } else {
            delegate.processFinishWithSuccess(method, output);
        }
    }
}
