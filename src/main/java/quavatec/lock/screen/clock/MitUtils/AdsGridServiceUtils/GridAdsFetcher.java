/*
 * Requests grid ads from the base URL given by the native library, parses the JSON reply into
 * AdItem objects and passes them to a GridAdsListener. It works like the banner fetcher, but sends
 * the grid type code and calls onGridAdsLoaded. The constructor takes the activity as listener if
 * it implements the interface, and it calls loadAds when the device is connected. loadAds may send
 * a download count and then queues the ad request. The parseAds and notifyListener steps run later
 * from the Volley response callback.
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

public class GridAdsFetcher {

    /**
     * BannerAdsFetcher shares this key and this preferences file, so whichever fetcher loads first
     * on an install sets the flag that the other then reads.
     */
    private static String installPrefKey = "install_pref";
    Activity activity;
    public GridAdsListener listener;
    private ArrayList<AdItem> ads;
    private int adsSuccess = 0;
    private String downloadCountResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private LoadMakSekure sekureLoader;
    public GridAdsFetcher(final Activity activity) {
        super();
        this.activity = activity;
        sekureLoader = new LoadMakSekure(activity);
        baseUrl = sekureLoader.QuavatecAdsService();
        ads = new ArrayList<>();
        setListener(listener);
        // Any host that is not a GridAdsListener must call setListener before the reply comes
        // back, because notifyListener uses the listener as is.
        if (activity instanceof GridAdsListener) {
            listener = (GridAdsListener) activity;
        }

        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(GridAdsListener listener) {
        this.listener = listener;
    }

    public void loadAds() {

        // The download count goes out only when checkFirstInstall returns false, which happens
        // once per install across both fetchers. After that, loads only fetch ads, and the two
        // requests complete in no fixed order.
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
            // apply changes the in-memory value right away, so a repeat call in the same process
            // returns true while the disk write is still pending.
            sharedPreferences.edit().putBoolean(installPrefKey, true).apply();
        }
        return status;
    }

    /**
     * Calls back only when success was 1 and at least one ad parsed. For example, success 1 with
     * an empty data array gives no callback. A reply that is not JSON leaves adsSuccess and ads
     * from the previous load, so that older list is delivered again. The listener shares the
     * fetcher's list, which the next load clears and refills.
     */
    private void notifyListener() {
        int ok = ((adsSuccess == 1) ? ((ads.size() > 0) ? 1 : 0) : 0);
        if (ok == 1) {
            if (ads != null) {
                listener.onGridAdsLoaded(ads);
            }
        }
    }

    /**
     * Queues a form POST to the base URL plus getad.php. Its body comes from getParams, which
     * Volley calls only when the request is sent.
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
                    // Errors stop here with a log entry, and the listener is never told.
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
                    // The grid type code is the only body field that differs from the banner
                    // fetcher's request.
                    params.put(AdConstants.adTypeParam, AdConstants.adTypeGrid);

                    return params;
                }
            };

            // The request is queued with the default AppController.TAG, so cancelling that tag
            // removes it with every other default-tagged request.
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception ex) {
            // This also covers exceptions thrown while the request is built or queued, for example
            // a null getInstance; no ads are fetched then.
            ex.printStackTrace();
        }
    }

    /**
     * Reads an integer success. When success is 1, it reads the data array, where each entry needs
     * string app_name, package_name and app_icon, or JSONException ends parsing.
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
                    // ads was cleared above, so a further loadAds call replaces the earlier
                    // results. A bad entry stops the loop and leaves the items parsed before it.
                    ads.add(item);
                    // The same list reference is stored on every pass. An empty data array skips
                    // this call, so AdItem.items keeps whatever it held before.
                    AdItem.setItems(ads);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        notifyListener();
    }

    /**
     * Posts only this app's package name to updatedownloadcount.php. The reply is stored in
     * downloadCountResponse and errors are ignored.
     */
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
                    Map<String, String> params = new HashMap<>();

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
     * Sends one click report to updatecount.php with this app's package and the clicked package,
     * through the same shared queue and default tag as the other requests.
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
                    Map<String, String> params = new HashMap<>();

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

    public interface GridAdsListener {

        public void onGridAdsLoaded(ArrayList<AdItem> items);
    }
}
