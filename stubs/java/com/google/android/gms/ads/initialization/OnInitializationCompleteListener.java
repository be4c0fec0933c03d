// Stand-in for the ad SDK's initialisation callback: the ad service is not part of this program.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
