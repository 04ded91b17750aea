/*
 * Holds the strings the ad fetchers use to build their requests: the ad endpoint name appended to
 * the base URL, the POST field names and the ad type codes.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

public class AdConstants {
    public static final String adAppId = "YOUR_APP_ID";
    public static final String getAdEndpoint = "getad.php";
    public static final String packageNameParam = "packagename";
    public static final String adTypeParam = "adtype";
    public static final String adTypeGrid = "1";
    public static final String adTypeTwo = "2";
    public static final String adTypeThree = "3";
    public static final String adTypeBanner = "4";
    public static final String fromPackageParam = "frompackagename";
    public static final String clickedPackageParam = "clickedpackagename";
    /**
     * Every fetcher request returns this from getBodyContentType, so the map from getParams is
     * sent as a URL-encoded UTF-8 form body.
     */
    public static final String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";

}
