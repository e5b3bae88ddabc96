/*
 * Keeps the state that screens read and tests overwrite: the list of fetched entries and the API
 * address. It also turns a parsed JSON object into plain Java values by walking it recursively:
 * jsonToMap hands each key's value to toJava, which calls back into jsonToMap for objects and into
 * itself for each array element.
 */
package angel.top10vpn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * State shared by the screens, and the helper that turns one JSON result into the map User reads.
 */
public class Global {
    /** The entries of the last fetch, in the API's order; DetailActivity indexes it by row. */
    public static List<User> userInfo = new ArrayList<>();
    /** The site's API address. The start and the tests point it at a server on this machine. */
    public static String baseUrl = "http://www.site.example/api/";

    /**
     * Nested objects become Maps and nested arrays Lists; JSON null becomes null. Numbers keep the
     * types that org.json gives: Integer for 4, Double for 4.5.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is converted before it is stored, so the returned map holds no org.json
            // types at any depth.
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }
    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is a single sentinel object, so an identity check finds it; strings,
        // booleans and numbers are returned unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
