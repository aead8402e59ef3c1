/*
 * Drives the Mahjong activity under Robolectric and checks it from the outside: the window flags
 * it sets, the dialogs, toasts and intents it produces, and the messages logged under the rlt_game
 * tag. Each test launches a fresh activity through the launcher intent and calls one of its public
 * methods. It then presses a button on the latest dialog and idles the main looper so that posted
 * work runs before the asserts. Purchases go through the IabHelper stub, whose purchase screen
 * storeAnswers answers with a result code, and the Unity Ads stub answers ad loads on the main
 * looper.
 */
package com.melvitor.mahjong1001.ultimate;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MahjongTest {
    /**
     * The window flags the activity is expected to set for immersive mode. Tests compare the decor
     * view's visibility against exactly this OR of five flags, so adding or dropping one here or
     * in the activity breaks them.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * The intent is looked up through the package manager, so it exists only while the manifest
     * declares a launcher entry for this package; startFromLauncher checks that it targets
     * Mahjong.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melvitor.mahjong1001.ultimate");
    }

    private static ActivityController<Mahjong> launch() {
        // setup() runs create, start, post-create, resume and visible, which is why the engine log
        // already holds the create and resume messages right after launch.
        return Robolectric.buildActivity(Mahjong.class, launcherIntent()).setup();
    }

    /**
     * The messages come back in the order ShadowLog recorded them, and ShadowLog.reset empties
     * them, as ownedItemIsRestored relies on.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * These tests treat the messages logged under rlt_game as the record of which calls reached
     * the engine.
     */
    private static List<String> engine() {return log("rlt_game");}

    /**
     * Presses a button on the most recently shown dialog, so the dialog under test must be the
     * latest one. Idling the main looper afterwards runs whatever the click posted before the
     * caller asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString();
    }

    // The store's answer to the purchase screen that the billing helper started.
    private static void storeAnswers(Mahjong mahjong, int resultCode) {
        // getNextStartedActivityForResult consumes the recorded start. receiveResult then delivers
        // resultCode to the activity's onActivityResult with the request code the stub helper
        // passed when it started the screen.
        Intent purchaseScreen = shadowOf(mahjong).getNextStartedActivityForResult().intent;
        shadowOf(mahjong).receiveResult(purchaseScreen, resultCode, null);
    }

    @Test
    public void startFromLauncher() {
        assertEquals(Mahjong.class.getName(), launcherIntent().getComponent().getClassName());
        Mahjong mahjong = launch().get();
        assertEquals(IMMERSIVE, mahjong.getWindow().getDecorView().getSystemUiVisibility());
        // Ad zones 0 and 1 must already be available straight after launch.
        assertTrue(AdsUnity.isAvail(0) && AdsUnity.isAvail(1));
        // An iabrdy value of 1 means the stub's setup, which always answers OK, has already
        // reached the activity.
        assertEquals(1, mahjong.iabrdy);
        assertTrue(engine().contains("nativeOnActivityCreated"));
        assertTrue(engine().contains("nativeOnActivityResumed"));
    }

    @Test
    public void resetAsksForConfirmation() {
        Mahjong mahjong = launch().get();
        mahjong.popReset("Reset all stacks?");
        // Declining must not reach the engine. The dialog is then shown again, so the positive
        // button is pressed on a fresh dialog.
        click(BUTTON_NEGATIVE);
        assertFalse(engine().contains("yeahReset"));
        mahjong.popReset("Reset all stacks?");
        click(BUTTON_POSITIVE);
        assertTrue(engine().contains("yeahReset"));
    }

    @Test
    public void toastLinkAndExit() {
        Mahjong mahjong = launch().get();
        mahjong.showToastAlert("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        mahjong.launchURL("https://example.com/mahjong");
        Intent view = shadowOf(mahjong).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/mahjong", view.getDataString());
        mahjong.appExit();
        // appExit is checked through the home-category intent it starts.
        assertTrue(shadowOf(mahjong).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void immersiveModeComesBackAfterBarsShowAndOnFocus() {
        Mahjong mahjong = launch().get();
        View decor = mahjong.getWindow().getDecorView();
        // Clearing the flags and dispatching the change imitates the system bars appearing. The
        // engine must be told resetTouch at once, and immersive mode must come back only after
        // 3000 ms.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue(engine().contains("resetTouch"));
        // At 2999 ms the flags are still clear, and one more millisecond restores all five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // Regaining focus restores immersive mode without waiting on the looper.
        mahjong.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void lifecycleReachesEngine() {
        ActivityController<Mahjong> controller = launch();
        controller.get().onActivityResult(5, Activity.RESULT_CANCELED, null);
        controller.stop().destroy();
        // The log line carries request code 5 and RESULT_CANCELED, which is 0.
        assertTrue(engine().contains("nativeOnActivityResult 5 0"));
        assertTrue(engine().contains("nativeOnActivityStopped"));
        assertTrue(engine().contains("nativeOnActivityDestroyed"));
    }

    @Test
    public void buyCategoryPaidOrCancelled() {
        Mahjong mahjong = launch().get();
        mahjong.showIABdlg("3");
        assertEquals("Are you willing to buy\nCategory: GEEK ?", title());
        click(BUTTON_POSITIVE);
        storeAnswers(mahjong, Activity.RESULT_OK);
        assertEquals("Category GEEK unlocked!", ShadowToast.getTextOfLatestToast());
        // After a paid answer, returnIAB gives back the item id "3" and the engine receives that
        // same id. After a declined offer, returnIAB gives "88" and the engine receives -666.
        assertEquals("3", mahjong.returnIAB());
        assertTrue(engine().contains("yeahReturnIAB 3"));
        mahjong.showIABdlg("4");
        click(BUTTON_NEGATIVE);
        assertEquals("88", mahjong.returnIAB());
        assertTrue(engine().contains("yeahReturnIAB -666"));
    }

    @Test
    public void jumboOffers() {
        Mahjong mahjong = launch().get();
        mahjong.showIABdlg("11");
        // Item 11's offer has three buttons. A paid answer after positive makes returnIAB "0", a
        // paid answer after neutral makes it "11", and negative makes it "88".
        click(BUTTON_POSITIVE);
        storeAnswers(mahjong, Activity.RESULT_OK);
        assertEquals("0", mahjong.returnIAB());
        mahjong.showIABdlg("11");
        click(BUTTON_NEUTRAL);
        storeAnswers(mahjong, Activity.RESULT_OK);
        assertEquals("11", mahjong.returnIAB());
        mahjong.showIABdlg("11");
        click(BUTTON_NEGATIVE);
        assertEquals("88", mahjong.returnIAB());
        mahjong.clearIAB("");
        mahjong.showIABdlg("12");
        click(BUTTON_NEGATIVE);
        assertEquals("88", mahjong.returnIAB());
        mahjong.showIABdlg("13");
        // Item 13 is answered with a toast here, not with an offer dialog.
        assertEquals("Once unlocked :)", ShadowToast.getTextOfLatestToast());

        Mahjong other = launch().get();
        other.showIABdlg("12");
        click(BUTTON_POSITIVE);
        storeAnswers(other, Activity.RESULT_OK);
        // In a second activity, the positive button on item 12's offer followed by a paid answer
        // gives "11".
        assertEquals("11", other.returnIAB());
    }

    @Test
    public void purchaseNotPaid() {
        Mahjong mahjong = launch().get();
        mahjong.showIABdlg("3");
        click(BUTTON_POSITIVE);
        // RESULT_CANCELED makes the stub report response 1, which the activity shows as an
        // unsuccessful purchase with result "88".
        storeAnswers(mahjong, Activity.RESULT_CANCELED);
        assertEquals("Purchase unsuccessful.", ShadowToast.getTextOfLatestToast());
        assertEquals("88", mahjong.returnIAB());
        assertTrue(engine().contains("yeahReturnIAB -666"));
    }

    @Test
    public void ownedItemIsRestored() {
        Mahjong mahjong = launch().get();
        mahjong.showIABdlg("5");
        click(BUTTON_POSITIVE);
        storeAnswers(mahjong, Activity.RESULT_OK);
        // The log is emptied after the first purchase so that the equality check below sees only
        // what the repeat logged. The stub answers the repeat with response 7 without starting a
        // purchase screen, so no storeAnswers is needed.
        ShadowLog.reset();
        mahjong.showIABdlg("5");
        click(BUTTON_POSITIVE);
        assertEquals("RESTORED: Category REGULAR unlocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("yeahReturnIAB 5"), engine());
    }

    @Test
    public void billingNotReady() {
        Mahjong mahjong = launch().get();
        // Forcing iabrdy to 0 makes showIABdlg show the not-ready dialog instead of an offer.
        mahjong.iabrdy = 0;
        mahjong.showIABdlg("3");
        assertEquals("In-App Billing not ready.\nPlease check back later.", title());
        assertEquals("88", mahjong.returnIAB());
        assertTrue(engine().contains("yeahReturnIAB -666"));
    }

    @Test
    public void engineClearsPurchaseResult() {
        Mahjong mahjong = launch().get();
        mahjong.showIABdlg("13");
        // Right after item 13, returnIAB gives "88" even though no dialog was clicked; clearIAB
        // turns it into "-666".
        assertEquals("88", mahjong.returnIAB());
        mahjong.clearIAB("");
        assertEquals("-666", mahjong.returnIAB());
    }

    @Test
    public void rewardedAdOnlyWhenAccepted() {
        Mahjong mahjong = launch().get();
        mahjong.showRewarded("");
        assertEquals("A PROPOSAL!", title());
        click(BUTTON_NEGATIVE);
        assertFalse(engine().contains("yeahRewarded"));
        mahjong.showRewarded("");
        click(BUTTON_POSITIVE);
        assertTrue(engine().contains("yeahRewarded"));
    }

    @Test
    public void interstitialShownAndLoadedAgain() {
        Mahjong mahjong = launch().get();
        assertTrue(mahjong.adsIsZoneAvailable(0));
        // The stub plays a loaded ad at once and removes it from its loaded set, so zone 0 is
        // unavailable until idling the looper runs the posted reload. The stub starts a show only
        // for a loaded placement, so the second show start in the log proves the reload happened.
        mahjong.adsShowZone(0);
        assertFalse(mahjong.adsIsZoneAvailable(0));
        shadowOf(Looper.getMainLooper()).idle();
        mahjong.showInterstitial("");
        assertEquals(List.of("onUnityAdsShowStart: dasInterstitial", "onUnityAdsShowStart: dasInterstitial"), log("UnityAds"));
    }
}
