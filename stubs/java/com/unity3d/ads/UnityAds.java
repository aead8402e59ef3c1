// Stand-in for Unity Ads (the ad service is not rebuilt here): initializing always succeeds,
// a load is answered on the main looper and kept per placement once ads are initialized, and
// showing a loaded placement plays it through to completion at once.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    /**
     * Only COMPLETED exists here, while Unity Ads also has SKIPPED and ERROR.
     */
    public enum FinishState {COMPLETED}
    public enum UnityAdsError {}
    public enum UnityAdsInitializationError {}
    public enum UnityAdsLoadError {INITIALIZE_FAILED}
    public enum UnityAdsShowError {NOT_READY}
    public enum UnityAdsShowCompletionState {COMPLETED}

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static boolean isInitialized() {return initialized;}

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
                return;
            }
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
