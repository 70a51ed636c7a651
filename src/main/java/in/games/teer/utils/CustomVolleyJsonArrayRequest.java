/*
 * A FormRequest whose answer is parsed as a JSON array. An object or any other text fails to parse
 * and reaches the error listener as a ParseError.
 */
package in.games.teer.utils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomVolleyJsonArrayRequest extends FormRequest<JSONArray> {

    public CustomVolleyJsonArrayRequest(int method, String url, Map<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    JSONArray parse(String json) throws JSONException {
        return new JSONArray(json);
    }
}
