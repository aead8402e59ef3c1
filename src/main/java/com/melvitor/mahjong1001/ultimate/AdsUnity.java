/*
 * Wraps Unity Ads for two placements, a rewarded video and an interstitial, and tracks in static
 * flags whether each has a loaded ad. init starts the SDK, and once it has initialized, both
 * placements are loaded. Each successful load sets the matching flag. Showing a placement clears
 * its flag first, and a finished show reloads it, so the flag turns true again only after the next
 * load succeeds. A fully completed rewarded video calls Mahjong.yeahRewarded.
 */
package com.melvitor.mahjong1001.ultimate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class AdsUnity{

    /**
     * Set true by the load callback and false as soon as a show is requested; callers read it
     * through isAvail.
     */
    public static boolean rewardedAvailable;
    public static boolean interstitialAvailable;

    private static final UnityAdsInitListener unityAdsInitListener = new UnityAdsInitListener();
    private static final UnityAdsLoadListener unityAdsLoadListener = new UnityAdsLoadListener();
    private static final UnityAdsShowListener unityAdsShowListener = new UnityAdsShowListener();

    public static void init(Context context, String gameId){
        UnityAds.initialize(context,
                gameId,
                false,
                unityAdsInitListener);
    }

    /**
     * Only 0 selects the interstitial; any other id, such as 1 or -5, returns the rewarded flag.
     */
    public static boolean isAvail(int id){
        if (id == 0) //int
            return interstitialAvailable;
        else //rew
            return rewardedAvailable;

    }
    public static void loadAd(String placementId) {

        UnityAds.load(placementId, unityAdsLoadListener);
    }

    public static void loadAds(){
        UnityAds.load("rewardedVideo", unityAdsLoadListener);
        UnityAds.load("dasInterstitial", unityAdsLoadListener);
    }

    public static void showInters(Activity activity){
        showZone(activity, "dasInterstitial");
    }

    public static void showRewarded(Activity activity){
        showZone(activity, "rewardedVideo");
    }

    public static void showZone(Activity activity, String placementId){
        // The flag is cleared before the initialization check, so when the SDK is not initialized
        // nothing is shown, but the placement still reads as unavailable until a later load
        // succeeds.
        setAvailable(placementId, false);
        if(UnityAds.isInitialized())
            UnityAds.show(activity, placementId, unityAdsShowListener);
    }

    /**
     * An id matching neither placement name changes no flag.
     */
    private static void setAvailable(String placementId, boolean available){
        if (placementId.equals("rewardedVideo")){
            rewardedAvailable = available;
        }
        if (placementId.equals("dasInterstitial")){
            interstitialAvailable = available;
        }
    }

    public static class UnityAdsInitListener implements IUnityAdsInitializationListener {
        @Override
        public void onInitializationComplete() {loadAds();}

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {}
    }

    public static class UnityAdsLoadListener implements IUnityAdsLoadListener {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            setAvailable(placementId, true);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("UnityAds", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    }

    public static class UnityAdsShowListener implements IUnityAdsShowListener {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("UnityAds", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("UnityAds", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // The reload runs for every completion state, skipped included, so the placement can
            // become available again.
            loadAd(placementId);
            // Only the rewarded placement in the COMPLETED state grants the reward; a skipped
            // video or an interstitial grants nothing.
            if (placementId.equals("rewardedVideo") && state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)){
                Mahjong.yeahRewarded();
            }
        }
    }

}
