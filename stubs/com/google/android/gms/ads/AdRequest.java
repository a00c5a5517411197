// Stand-in for the Google Mobile Ads SDK class AdRequest (not served here): a request carries
// nothing; the stand-in ad loads decide by the ad unit id alone.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
