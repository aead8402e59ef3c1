/*
 * Hosts a native game library inside a NativeActivity and connects it to Android services:
 * immersive full screen, toasts, URLs, confirmation dialogs, Unity Ads interstitial and rewarded
 * videos, and in-app billing through IabHelper. onCreate builds string tables indexed by product
 * number and starts billing setup. The inventory query that follows setup sets iabrdy to 1, and
 * only then does showIABdlg offer a purchase. A purchase runs from showIABdlg to launchIAB, then
 * the billing flow, onActivityResult and purchasedOrNot, which reports a product index or -666 to
 * native code through yeahReturnIAB. The shared iabreturn field holds a status that native code
 * reads as a string through returnIAB.
 */
package com.melvitor.mahjong1001.ultimate;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.ArrayList;

/**
 * Lifecycle callbacks call the superclass first and then forward the event to the native library,
 * so native code sees each state change after the framework has applied it.
 */
public class Mahjong extends NativeActivity {
    static {System.loadLibrary("rlt_game");}

    /**
     * Number of purchasable products, indices 0 to 11. It sizes resultz and iabz and bounds the
     * success loop in purchasedOrNot. Dialog indices 12 and 13 in iaby lie beyond it and never
     * index iabz directly.
     */
    public static final int NO_IABZ = 12;

    // IAB
    int iabrdy = 0;
    /**
     * Holds the index from the last launchIAB call, so the already-owned branch of purchasedOrNot
     * knows which product to look for in the inventory.
     */
    int lastiab = 0;
    /**
     * Dialog titles indexed by the number passed to showIABdlg. Indices 11 to 13 select the bundle
     * variants, so this table has two more entries than NO_IABZ.
     */
    String[] iaby;
    /**
     * Toast text per product index, shown after a purchase or a restore.
     */
    String[] resultz;
    /**
     * Store product IDs in the same index order as resultz. For example, a purchase of iabz[3] is
     * matched back to index 3 and shows resultz[3].
     */
    String[] iabz;
    String[] ldbz;
    String[] achvz;
    /**
     * Index chosen by the last showIABdlg call, or -666 until one is parsed. The Ok listener reads
     * this field when it is clicked rather than when it is created.
     */
    int iabno = -666;
    /**
     * Status exposed by returnIAB: -666 after clearing, 88 once a dialog, ad request or failed
     * purchase has been handled, or the purchased product index on success.
     */
    int iabreturn = -666;
    Boolean wasgmsattempt = false;

    // ADS
    private static final String UNITY_ADS_ID = "YOUR_UNITY_GAME_ID";
    /**
     * Receives Unity Ads callbacks. Only a completed rewardedVideo placement grants anything.
     */
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Relite", "Will create fuseListener");
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lets layout extend under them. IMMERSIVE keeps
        // the bars hidden until the user swipes them in.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // A visibility of 0 means the bars have come back. Native touch state is reset so the
        // swipe does not leave a touch half finished, and full screen is reapplied 3000 ms later.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {@Override
        public void onSystemUiVisibilityChange(int visibility) {Log.d("decorView.visibility =", Integer.toString(visibility));
            if (visibility == 0) {
                resetTouch();
                // The Handler binds to the looper of the thread delivering this callback, so the
                // delayed Runnable runs on that same thread.
                new Handler().postDelayed(new Runnable() {@Override public void run()
                    {Mahjong.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);}}, 3000);
            }}});
        // Starts ads first. showRewarded, showInterstitial and adsShowZone call adsInit again
        // whenever the SDK is still not initialised.
        adsInit();
Log.d("Relite", "Calling subclass onCreate");


//-----------------------------------------------------------------------------------------
// IAB CODE
//-----------------------------------------------------------------------------------------
iaby = new String[14];
iaby[0] = "NVM";
iaby[1] = "Are you willing to buy\nCategory: LIFE ?";
iaby[2] = "Are you willing to buy\nCategory: ARCHITECTURAL ?";
iaby[3] = "Are you willing to buy\nCategory: GEEK ?";
iaby[4] = "Are you willing to buy\nCategory: SYMBOLS ?";
iaby[5] = "Are you willing to buy\nCategory: REGULAR ?";
iaby[6] = "Are you willing to buy\nCategory: ABSTRACT ?";
iaby[7] = "Are you willing to buy\nCategory: SIMPLE ?";
iaby[8] = "Are you willing to buy\nCategory: MISC ?";
iaby[9] = "Are you willing to buy\nCategory: WTF ?";
iaby[10] = "Are you willing to buy\nCategory: BASE ?";
iaby[11] = "Are you willing to buy\nJUMBO PACK ?";
iaby[12] = "Are you willing to buy\nJUMBO PACK ?";
iaby[13] = "Are you willing to buy\nJUMBO PACK ?";
resultz = new String[NO_IABZ];
resultz[0] = "Ads Removed!";
resultz[1] = "Category LIFE unlocked!";
resultz[2] = "Category ARCHITECTURAL unlocked!";
resultz[3] = "Category GEEK unlocked!";
resultz[4] = "Category SYMBOLS unlocked!";
resultz[5] = "Category REGULAR unlocked!";
resultz[6] = "Category ABSTRACT unlocked!";
resultz[7] = "Category SIMPLE unlocked!";
resultz[8] = "Category MISC unlocked!";
resultz[9] = "Category WTF unlocked!";
resultz[10] = "Category BASE unlocked!";
resultz[11] = "EVERYTHING unlocked!";
iabz = new String[NO_IABZ];
iabz[0] = "com.melvitor.mahjong1001.ultimate.disableads";
iabz[1] = "com.melvitor.mahjong1001.ultimate.life";
iabz[2] = "com.melvitor.mahjong1001.ultimate.architectural";
iabz[3] = "com.melvitor.mahjong1001.ultimate.geek";
iabz[4] = "com.melvitor.mahjong1001.ultimate.symbols";
iabz[5] = "com.melvitor.mahjong1001.ultimate.regular";
iabz[6] = "com.melvitor.mahjong1001.ultimate.abstract";
iabz[7] = "com.melvitor.mahjong1001.ultimate.simple";
iabz[8] = "com.melvitor.mahjong1001.ultimate.misc";
iabz[9] = "com.melvitor.mahjong1001.ultimate.wtf";
iabz[10] = "com.melvitor.mahjong1001.ultimate.base";
iabz[11] = "com.melvitor.mahjong1001.ultimate.jumbopack";
// Holds all twelve product IDs, so the inventory query also fetches their store details. The
// inventory listener reads the jumbo pack details from that result.
ArrayList<String> skuList = new ArrayList<>();
skuList.add(iabz[0]);
skuList.add(iabz[1]);
skuList.add(iabz[2]);
skuList.add(iabz[3]);
skuList.add(iabz[4]);
skuList.add(iabz[5]);
skuList.add(iabz[6]);
skuList.add(iabz[7]);
skuList.add(iabz[8]);
skuList.add(iabz[9]);
skuList.add(iabz[10]);
skuList.add(iabz[11]);
ldbz = new String[12];
ldbz[0] = "CgkIj__y7dIWEAIQIA";
ldbz[1] = "CgkIj__y7dIWEAIQIQ";
ldbz[2] = "CgkIj__y7dIWEAIQIg";
ldbz[3] = "CgkIj__y7dIWEAIQIw";
ldbz[4] = "CgkIj__y7dIWEAIQJA";
ldbz[5] = "CgkIj__y7dIWEAIQJQ";
ldbz[6] = "CgkIj__y7dIWEAIQJg";
ldbz[7] = "CgkIj__y7dIWEAIQJw";
ldbz[8] = "CgkIj__y7dIWEAIQKA";
ldbz[9] = "CgkIj__y7dIWEAIQKQ";
ldbz[10] = "CgkIj__y7dIWEAIQKg";
ldbz[11] = "CgkIj__y7dIWEAIQKw";
achvz = new String[30];
achvz[0] = "CggIy4yYiiUQAhAB";
achvz[1] = "CggIy4yYiiUQAhAC";
achvz[2] = "CggIy4yYiiUQAhAD";
achvz[3] = "CggIy4yYiiUQAhAE";
achvz[4] = "CggIy4yYiiUQAhAF";
achvz[5] = "CggIy4yYiiUQAhAG";
achvz[6] = "CggIy4yYiiUQAhAH";
achvz[7] = "CggIy4yYiiUQAhAI";
achvz[8] = "CggIy4yYiiUQAhAJ";
achvz[9] = "CggIy4yYiiUQAhAK";
achvz[10] = "CggIy4yYiiUQAhAL";
achvz[11] = "CggIy4yYiiUQAhAM";
achvz[12] = "CggIy4yYiiUQAhAN";
achvz[13] = "CggIy4yYiiUQAhAO";
achvz[14] = "CggIy4yYiiUQAhAP";
achvz[15] = "CggIy4yYiiUQAhAQ";
achvz[16] = "CggIy4yYiiUQAhAR";
achvz[17] = "CggIy4yYiiUQAhAS";
achvz[18] = "CggIy4yYiiUQAhAT";
achvz[19] = "CggIy4yYiiUQAhAU";
achvz[20] = "CggIy4yYiiUQAhAV";
achvz[21] = "CggIy4yYiiUQAhAW";
achvz[22] = "CggIy4yYiiUQAhAX";
achvz[23] = "CggIy4yYiiUQAhAY";
achvz[24] = "CggIy4yYiiUQAhAZ";
achvz[25] = "CggIy4yYiiUQAhAa";
achvz[26] = "CggIy4yYiiUQAhAb";
achvz[27] = "CggIy4yYiiUQAhAc";
achvz[28] = "CggIy4yYiiUQAhAd";
achvz[29] = "CggIy4yYiiUQAhAe";
Log.d("IAB", "Creating IAB helper.");
// The helper field is declared near the end of the class and set to null in onDestroy. The setup
// and inventory callbacks check it for null before using it.
iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
iabHelper.enableDebugLogging(true);

Log.d("IAB", "Starting setup.");
// Setup runs asynchronously. iabrdy stays 0 until the inventory query below finishes successfully.
iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
    public void onIabSetupFinished(IabResult result) {
        Log.d("IAB", "Setup finished.");
        if (!result.isSuccess()) {
            Log.d("IAB", "Result failed.");
            // nothing happens
        } else {
            // The activity may have been destroyed while setup ran, in which case onDestroy has
            // already cleared the helper.
            if (iabHelper == null) {
                return;
            }
            Log.d("IAB", "Setup successful. Querying inventory.");
            try {
                // true asks for product details as well as owned purchases for every ID in
                // skuList.
                iabHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // When another billing operation is running, the query is dropped and billing
                // stays not ready for the rest of this activity's life.
                Log.d("IAB", "Query unsuccessful - another operation.");
            }
        }
    }
});
        // Native code is told about creation last, after the tables and the helper exist.
        nativeOnActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {super.onConfigurationChanged(newConfig);}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Relite", "Destroying helper.");
        // Clearing the helper makes any setup or inventory callback still pending return early.
        if (iabHelper != null) {iabHelper=null;}
        nativeOnActivityDestroyed(this);
    }

    /**
     * Stop and resume are forwarded to native code after the framework handles them.
     */
    @Override public void onStop()
    {   super.onStop();
        nativeOnActivityStopped(this);
    }

    @Override public void onResume()
    {   super.onResume();
        nativeOnActivityResumed(this);
    }

    /**
     * Focus changes, such as a dialog closing, can bring the bars back, so the full-screen flags
     * are reapplied here.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Brings the home screen to the front without finishing this activity, so it stays in the
     * background rather than closing.
     */
    public void appExit()
    {   Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Posts the toast to the UI thread, so callers on other threads, such as billing callbacks,
     * can use it.
     */
    public void showToastAlert(final String finalText)
    {   runOnUiThread(new Runnable() {public void run() {
            Toast.makeText(getApplicationContext(), finalText, Toast.LENGTH_SHORT).show();
        }});}

    /**
     * Opens the URL in whichever app handles ACTION_VIEW. If no app does, startActivity throws
     * ActivityNotFoundException.
     */
    public void launchURL(final String url)
    {   Uri uriUrl = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
    }

//-----------------------------------------------------------------------------------------
// IAB CODE
//-----------------------------------------------------------------------------------------

public String returnIAB() {return Integer.toString(iabreturn);}

/**
 * Resets the status to -666 so the next returnIAB does not report the previous outcome. The
 * argument is ignored.
 */
public void clearIAB(final String ynShowTitle)
{   iabreturn = -666;}

/**
 * Shared by every dialog method. Each method replaces it with a new builder, then shows it from a
 * UI-thread Runnable.
 */
AlertDialog.Builder alert;

// ADS

public void showShowRewarded() {AdsUnity.showRewarded(this);}

/**
 * Offers a rewarded ad only when the SDK is initialised and placement 1 is available, and returns
 * silently otherwise. iabreturn becomes 88 as soon as the dialog is posted, before the user
 * answers. When the SDK is not initialised, it only starts initialisation and leaves iabreturn
 * unchanged.
 */
public void showRewarded(final String s) {
    if (UnityAds.isInitialized()) {
        if (!AdsUnity.isAvail(1)) {return;}
        alert = new AlertDialog.Builder(this);
        alert.setTitle("A PROPOSAL!");
        alert.setMessage("You can now unlock a brand NEW STACK by watching an ad.");
        alert.setPositiveButton("Yes, show me!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {showShowRewarded();}
        });
        alert.setNegativeButton("Not this time.", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        runOnUiThread(new Runnable() {public void run() {alert.show();}});
        iabreturn = 88;
    } else {adsInit();}
}

/**
 * Unlike showRewarded, this sets iabreturn to 88 in every case: whether an ad was shown, none was
 * available, or initialisation was only started.
 */
public void showInterstitial(final String s) {
    if (UnityAds.isInitialized()) {
        if (AdsUnity.isAvail(0)) {AdsUnity.showInters(this);}
    }
    else {adsInit();}
    iabreturn = 88;
}

/**
 * Only the RESET button calls native yeahReset. CANCEL just closes the dialog.
 */
public void popReset(final String textz)
{   alert = new AlertDialog.Builder(this);
    alert.setTitle("CONFIRMATION");
    alert.setMessage(textz);
    alert.setPositiveButton("RESET", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {yeahReset();}
    });
    alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {}
    });
    runOnUiThread(new Runnable() {public void run() {alert.show();}});
}

public void showIABdlg(final String s)
{   Log.d("IAB", "Show IAB dlg from jni");
    // Until inventory has loaded, shows a notice, reports -666 to native code and sets 88, without
    // parsing s.
    if (iabrdy == 0)
    {   alert = new AlertDialog.Builder(this);
        alert.setTitle("In-App Billing not ready.\nPlease check back later.");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        runOnUiThread(new Runnable() {public void run() {alert.show();}});
        yeahReturnIAB(-666);
        iabreturn = 88;
        return;
    }
    // s must be a decimal index into iaby, or parseInt throws NumberFormatException. For example,
    // "4" shows the SYMBOLS title, and Ok then buys iabz[4].
    iabno = Integer.parseInt(s);
    alert = new AlertDialog.Builder(this);
    alert.setTitle(iaby[iabno]);
    // Not cancelable, so the user must press a button and one of the outcomes below is always
    // reached.
    alert.setCancelable(false);
    // Index 11 offers two products: ads removal only, which is iabz[0], or the full bundle,
    // iabz[11].
    if (iabno == 11)
    {   alert.setPositiveButton("Remove Ads\nOnly", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {launchIAB(0);}
        });
        alert.setNegativeButton("Skip this\npurchase", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {yeahReturnIAB(-666); iabreturn = 88;}
        });
        alert.setNeutralButton("Remove Ads &\nUnlock EVERYTHING", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {launchIAB(11);}
        });
        runOnUiThread(new Runnable() {public void run() {alert.show();}});
    }
    else
    if (iabno == 12)
    {   alert.setPositiveButton("Unlock EVERYTHING", new DialogInterface.OnClickListener() {
        // Index 12 offers only the bundle, iabz[11], and declining reports -666.
        public void onClick(DialogInterface dialog, int whichButton) {launchIAB(11);}
    });
        alert.setNegativeButton("Not this time", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {iabreturn = 88; yeahReturnIAB(-666);}
        });
        runOnUiThread(new Runnable() {public void run() {alert.show();}});
    }
    else
    if (iabno == 13)
    {   runOnUiThread(new Runnable() {public void run()
        {   Toast.makeText(getApplicationContext(), "Once unlocked :)", Toast.LENGTH_SHORT).show();
        }});
        // Index 13 shows a toast instead of a dialog and ends the flow with -666 immediately.
        iabreturn = 88;
        yeahReturnIAB(-666);
    }
    else
    {   alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            // Reads iabno at click time, so it buys the product from the most recent showIABdlg
            // call.
            public void onClick(DialogInterface dialog, int whichButton)
            {   launchIAB(iabno);
            }});
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {   iabreturn = 88;
                yeahReturnIAB(-666);
            }});
        runOnUiThread(new Runnable() {public void run() {alert.show();}});
    }
}

// CRYSTALS

public void crystalmakeleader(int nsector, int queza)
{
}

/**
 * Native callback that receives a purchased product index, or -666 when no purchase took place.
 */
public native void yeahReturnIAB(int ccx);
public native void resetTricky();
public native void yeahReset();
public native void resetTouch();
/**
 * Called when a rewardedVideo placement finishes as COMPLETED.
 */
public static native void yeahRewarded();

public void adsInit()
{   AdsUnity.init(this, UNITY_ADS_ID);
}

public boolean adsIsZoneAvailable(int z)
{   return AdsUnity.isAvail(0);
}

/**
 * Shows an interstitial from placement 0 when one is ready. Otherwise it only restarts
 * initialisation and shows nothing this time.
 */
public void adsShowZone(int z)
{   if (AdsUnity.isAvail(0))
    {   AdsUnity.showInters(this);
    } else {
        adsInit();
    }
}

private class UnityAdsListener implements IUnityAdsListener {
    @Override public void onUnityAdsReady(String placementId) {Log.d("UnityAds", "onUnityAdsReady: " + placementId);}

    @Override public void onUnityAdsStart(String placementId){}

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result)
    {   if (result == UnityAds.FinishState.COMPLETED && placementId.compareTo("rewardedVideo") == 0)
        {   showToastAlert("You can find new stack under ALL tab!");
            yeahRewarded();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Log.d("UnityAds", "onUnityAdsError: " + message);
    }
}

    // Inventory query started once billing setup succeeds; marks billing as ready
IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory i)
    {   Log.d("IAB", "Query inventory finished.");
        // Returns early once onDestroy has cleared the helper.
        if (iabHelper == null) return;
        if (result.isFailure()) {
            Log.d("IAB", "Query inventory failed.");
            return;
        }
        if (i != null)
        {
            Log.d("IAB", i.getSkuDetails("com.melvitor.mahjong1001.ultimate.jumbopack").getDescription());
            Log.d("IAB", "Query inventory was successful.");
            // Ready is set only after a successful query with a non-null inventory. Nothing in
            // this class sets it back to 0.
            iabrdy = 1;
        }
    }
};

/**
 * ih must be a valid iabz index from 0 to 11. 666 is the request code that handleActivityResult
 * later matches. If another billing operation is running, no purchase starts and nothing is
 * reported to native code.
 */
void launchIAB(int ih)
{   Log.d("IAB", "will launchPurchaseFlow");
    try
    {   lastiab = ih; // FOR RESTORING PURCHASES
        iabHelper.launchPurchaseFlow(this, iabz[ih], 666, purchasedOrNot, "");
    } catch (IabHelper.IabAsyncInProgressException e) {
        Log.d("IAB", "Query unsuccessful - another operation.");
    }
}

/**
 * Native code sees every activity result first. The billing helper then consumes results carrying
 * its request code and calls purchasedOrNot.
 */
@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
{   Log.d("IAB", "onActivityResult("+requestCode+","+resultCode+","+data);
    super.onActivityResult(requestCode, resultCode, data);
    nativeOnActivityResult(this, requestCode, resultCode, data);
    if (iabHelper.handleActivityResult(requestCode, resultCode, data))
    {   Log.d("IAB", "onActivityResult handled by IABUtil.");
    }
}

    // CATCHES IAB RESULT AFTER CLOSING THE DIALOG
IabHelper.OnIabPurchaseFinishedListener purchasedOrNot = new IabHelper.OnIabPurchaseFinishedListener()
{   public void onIabPurchaseFinished(IabResult result, Purchase purchase)
{   Log.d("IAB", "purchase listener finished");
    if (result.isFailure())
    {   // response 7: item already owned, restored once the inventory confirms the purchase
        // Only this response, with lastiab in range and a live helper, triggers a fresh ownership
        // check. Any other failure goes to the branch below.
        if (result.getResponse() == 7 &&  lastiab >= 0 && lastiab < NO_IABZ && iabHelper != null)
    {   final int owned = lastiab;
        try
        {   iabHelper.queryInventoryAsync(false, null, null, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult res, Inventory inv)
                {   if (res != null && res.isSuccess() && inv != null && inv.hasPurchase(iabz[owned]))
                    {   Log.d("IAB", "Purchase successful");
                        Log.d("IAB", iabz[owned]);
                        showToastAlert("RESTORED: " + resultz[owned]);
                        // A confirmed restore reports the product index just like a new purchase.
                        yeahReturnIAB(owned);
                    } else
                    {   Log.d("IAB", "Purchase failure");
                        iabreturn = 88;
                        yeahReturnIAB(-666);
                        showToastAlert("Purchase unsuccessful.");
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If the inventory query cannot start, the outcome is treated as a failed purchase.
            Log.d("IAB", "Query unsuccessful - another operation.");
            iabreturn = 88;
            yeahReturnIAB(-666);
            showToastAlert("Purchase unsuccessful.");
        }
        return;
    } else  // RESULT FAILED / CANCELED
    {Log.d("IAB", "Purchase failure");
        iabreturn = 88;
        yeahReturnIAB(-666);
        showToastAlert("Purchase unsuccessful.");
        return;
    }}
    // SUCCESS
    for (int cz=0; cz<NO_IABZ; cz++)
    {if (purchase.getSku().equals(iabz[cz]))
    {   iabreturn = cz;
        Log.d("IAB", "Purchase successful");
        Log.d("IAB", iabz[cz]);
        showToastAlert(resultz[cz]);
        yeahReturnIAB(cz);
        return;
    }
    }
    // A product ID not found in iabz ends like a failure, but without a toast.
    iabreturn = 88;
    yeahReturnIAB(-666);
}};

/**
 * Created in onCreate and set to null in onDestroy.
 */
IabHelper iabHelper;

public static native void nativeOnActivityStarted(NativeActivity activity);
public static native void nativeOnActivityStopped(NativeActivity activity);
public static native void nativeOnActivityResumed(NativeActivity activity);
public static native void nativeOnActivityPaused(NativeActivity activity);
public static native void nativeOnActivityResult(NativeActivity activity, int requestCode, int resultCode, Intent data);
public static native void nativeOnActivityDestroyed(NativeActivity activity);
public static native void nativeOnActivityCreated(NativeActivity activity, Bundle savedInstance);
}
