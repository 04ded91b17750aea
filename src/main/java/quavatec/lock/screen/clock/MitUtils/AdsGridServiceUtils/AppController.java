/*
 * Application subclass that publishes itself through a static instance and lazily builds a single
 * Volley RequestQueue and an ImageLoader backed by a BitmapLruCache. Every ad request and icon
 * load in these files goes through that shared queue.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so callers depend on this class being the
        // app's application class.
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Makes sure requestQueue exists first, because the ImageLoader below is built from the
        // field directly.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);

        getRequestQueue().add(req);
    }

    /**
     * Cancels queued requests with a matching tag; does nothing if no request has been queued yet.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
