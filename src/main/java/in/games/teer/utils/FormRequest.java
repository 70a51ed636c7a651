/*
 * The constructor puts params into the url for GET; for other methods getParams gives them to
 * Volley as a form body. parseNetworkResponse decodes the body and calls the subclass's parse.
 * Successes go to the listener and any exception goes to the error listener, so callers of the two
 * subclasses handle only those two callbacks.
 */
package in.games.teer.utils;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/** A request whose params go as a form body (POST) or as the query (GET), answering JSON parsed by parse. */
abstract class FormRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    FormRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The query is fixed when the request is built, so changing params later has no effect on
        // a GET.
        super(method, method == Method.GET ? withQuery(url, params) : url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    private static String withQuery(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Uri.Builder encodes each value. For example, {user_id=1} added to ".../getIndex"
            // gives ".../getIndex?user_id=1".
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    abstract T parse(String json) throws Exception;

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from Content-Type when there is one, otherwise UTF-8.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Catching Exception also covers an unknown charset name, which becomes a ParseError
            // too.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
