/*
 * Holds a static handle to the Application and the one Volley request queue. Both Volley requests
 * and Glide image loads go through serverUrl, so a single system property can point every network
 * call at another server. getInstance returns null until onCreate has run, and the queue is built
 * on its first use.
 */
package in.games.teer;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    /** The setting that points the app's requests at another server, e.g. "http://127.0.0.1:8080/". */
    public static final String API_SETTING = "teer.api";

    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Glide's image loads follow the setting too, as the request queue's do.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new HttpGlideUrlLoader() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                        // Rewrites the image address before the stock HTTP loader opens it, so
                        // images follow the same setting as API requests.
                        return super.buildLoadData(new GlideUrl(serverUrl(model.toStringUrl())), width, height, options);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /** The address a request for url goes to: the same path on the server the setting names, or url itself when it is unset. */
    public static String serverUrl(String url) {
        // Read again on every call rather than cached, so a change to the property applies to the
        // next request.
        String api = System.getProperty(API_SETTING);
        try {
            // Removing the leading '/' makes the path relative, so it is appended to any path the
            // setting has instead of replacing it. getFile keeps the query but drops any fragment.
            // Example: with a setting ending in "/api/" and a url whose file part is
            // "/ApiNew_one/getIndex?x=1", the result is the setting followed by
            // "ApiNew_one/getIndex?x=1".
            return api == null ? url : new URL(new URL(api), new URL(url).getFile().substring(1)).toString();
        } catch (MalformedURLException e) {
            // A malformed setting or url reaches the caller as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public RequestQueue getRequestQueue() {
        // Built lazily on the first call and reused for every call after that.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    // Every connection Volley opens goes to the rewritten address, so callers that
                    // build urls from the base url need no change.
                    return super.createConnection(new URL(serverUrl(url.toString())));
                }
            });
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every request carries a tag that the queue's
        // cancelAll can match.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
