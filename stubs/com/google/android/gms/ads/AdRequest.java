// Stand-in for the Google Play services ads client (no registry serves it here and it needs the
// Google Play services app of a device): only the members this app calls. No ad is ever fetched,
// so the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * deviceId is ignored here, unlike the library's builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
