/*
 * Callback pair that Lunch hands to SocialNetwork: success carries the response text, error
 * carries none.
 */
package angel.top10vpn;

public interface AsyncResponse {
    void processFinishWithSuccess(String method,String output);
    void processFinishWithError(String method);
}
