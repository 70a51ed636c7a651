/*
 * A FormRequest whose answer is parsed as one JSON object. A body that isn't an object becomes a
 * ParseError and goes to the error listener.
 */
package in.games.teer.utils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonRequest extends FormRequest<JSONObject> {

    public CustomJsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }
}
