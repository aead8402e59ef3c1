// Stand-in for the framework's native-activity loading under Robolectric: NativeActivity.onCreate
// loads the engine through a dex class loader that Robolectric lacks; this shadow runs the Activity
// part only, and Mahjong's own System.loadLibrary("rlt_game") brings the engine.
package com.melvitor.mahjong1001.ultimate;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Only Activity.onCreate runs, and NativeActivity's content view and input queue setup are
        // skipped.
        reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct void onCreate(Bundle savedInstanceState);
    }
}
