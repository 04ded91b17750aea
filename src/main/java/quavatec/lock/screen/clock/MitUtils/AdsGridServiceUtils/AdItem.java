/*
 * Holds one ad's app name, package name and icon URL, each starting as an empty string. The static
 * items list is shared across the app, and the fetchers point it at their own ad list while they
 * parse a reply.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    String appName = "";
    String packageName = "";
    String iconUrl = "";

	public static ArrayList<AdItem> items = new ArrayList<AdItem>();

	public static ArrayList<AdItem> getItems() {
		return items;
	}

	public static void setItems(ArrayList<AdItem> items) {
		AdItem.items = items;
	}

	public AdItem() {
		super();
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
