/*
 * Requests banner ads from a server whose base URL comes from a native library, parses the JSON
 * reply into AdItem objects and passes the list to a BannerAdsListener. The constructor picks the
 * hosting activity as listener if it implements the interface, and it starts loadAds at once when
 * the device is connected. loadAds sends a download count on the first load of the install and
 * then posts the ad request. parseAds runs later in the Volley callback and ends in
 * notifyListener. sendClickCount is called separately for each clicked ad.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavatec.lock.screen.clock.MitUtils.LoadMakSekure;
import quavatec.lock.screen.clock.utils.ConnectivityReceiver;

public class BannerAdsFetcher {

    /**
     * GridAdsFetcher uses the same key in the same preferences file, so the first fetcher of
     * either kind to load sets the flag for both.
     */
    private static String installPrefKey = "install_pref";
    Activity activity;
    private ArrayList<AdItem> ads;
    private int adsSuccess = 0;
    private LoadMakSekure sekureLoader;
    public BannerAdsListener listener;
    private String downloadCountResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";

    public BannerAdsFetcher(final Activity activity) {
        super();
        this.activity = activity;
        sekureLoader = new LoadMakSekure(activity);
        baseUrl = sekureLoader.QuavatecAdsService();
        ads = new ArrayList<>();
        setListener(listener);
        // The activity becomes the listener only if it implements BannerAdsListener. Any other
        // host must call setListener before a reply arrives, because notifyListener calls the
        // listener directly.
        if (activity instanceof BannerAdsListener) {
            listener = (BannerAdsListener) activity;
        }

        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(BannerAdsListener listener) {
        this.listener = listener;
    }

    /**
     * On a fresh install the first call finds the flag unset, stores it and sends the download
     * count. Every later call, from either fetcher, only fetches ads. The two requests are queued
     * independently, so their replies can arrive in either order.
     */
    public void loadAds() {
        if (!checkFirstInstall()) {
            sendDownloadCount();
        }
        fetchAds();
    }

    // Returns whether the install flag was already set, setting it if not.
    private boolean checkFirstInstall() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(installPrefKey, false);
        if (!status) {
            // apply updates the in-memory preferences at once, so a second load in the same
            // process reads true even before the disk write ends.
            sharedPreferences.edit().putBoolean(installPrefKey, true).apply();
        }
        return status;
    }


    /**
     * Fires only when the last reply had success 1 and ads is not empty. Success 0, an empty data
     * array or a bad first entry give no callback. If a reply is not valid JSON, adsSuccess and
     * ads keep the previous load's values, so an earlier list is delivered again. The listener
     * receives the fetcher's own list, which a later load clears and refills.
     */
    private void notifyListener() {
        int ok = ((adsSuccess == 1) ? ((ads.size() > 0) ? 1 : 0) : 0);
        if (ok == 1) {
            if (ads != null) {
                listener.onAdsLoaded(ads);
            }
        }
    }

    /**
     * Builds a form POST to the base URL plus getad.php. Volley calls getParams and
     * getBodyContentType when it sends the request, not at this point.
     */
    private void fetchAds() {
        try {
            String url = baseUrl + AdConstants.getAdEndpoint;
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged and never reaches notifyListener, so the
                    // listener gets no failure signal.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put(AdConstants.packageNameParam, activity.getPackageName());
                    params.put(AdConstants.adTypeParam, AdConstants.adTypeBanner);

                    return params;
                }
            };

            // The one-argument overload tags the request with AppController.TAG, so
            // cancelPendingRequests with that tag cancels it.
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception ex) {
            // This also catches failures in building or queuing the request, such as getInstance
            // returning null; no ads load in that case.
            ex.printStackTrace();
        }
    }

    /**
     * Expects an object with an integer success. When success is 1, the object must also have a
     * data array whose entries each hold string app_name, package_name and app_icon; any missing
     * field throws JSONException.
     */
    private void parseAds(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            adsSuccess = obj.getInt("success");
            if (adsSuccess == 1) {
                ads.clear();
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    String appName = jobj.getString("app_name");
                    String packageName = jobj.getString("package_name");
                    String appIcon = jobj.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(appIcon);
                    // ads was emptied above, so repeated loadAds calls replace the previous
                    // results. A malformed entry ends the loop and keeps the items parsed before it.
                    ads.add(item);
                    // This runs after each item but always stores the same list reference. With an
                    // empty data array it never runs, and AdItem.items keeps its earlier list.
                    AdItem.setItems(ads);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        notifyListener();
    }


    private void sendDownloadCount() {
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put(AdConstants.packageNameParam, activity.getPackageName());

                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports one ad click to updatecount.php, sending this app's package as the source and the
     * given package as the clicked one. The reply overwrites downloadCountResponse, the same field
     * the download count uses.
     */
    public void sendClickCount(final String clickedPackage) {
        // The field keeps the latest click; each request sends its own package, read by getParams
        // when the request is sent.
        this.clickedPackage = clickedPackage;
        try {
            String url = baseUrl + "updatecount.php";
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put(AdConstants.fromPackageParam, activity.getPackageName());
                    params.put(AdConstants.clickedPackageParam, clickedPackage);

                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface BannerAdsListener {

        public void onAdsLoaded(ArrayList<AdItem> items);
    }
}
