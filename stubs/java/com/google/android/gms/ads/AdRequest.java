// Stand-in for the ad SDK's ad request: the ad service is not part of this program.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
