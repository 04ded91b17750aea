// Stand-in for the Google Mobile Ads SDK (AdRequest): no ad ever loads.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load of this stand-in fails with ("no fill"). */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
