package com.selvolio.mobile.shadows;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * Robolectric drops the pointer events that Instrumentation.sendPointerSync injects; on a device
 * they reach the focused window. This shadow delivers them, on the main thread, to the window
 * the test names with {@link #into(View)} (its decor view), as the platform's input injection does.
 */
@Implements(InputManagerGlobal.class)
public class ShadowPointerInjection extends ShadowInputManagerGlobal {

    private static volatile View window;

    /** The window (decor view) that injected pointer events go to. */
    public static void into(View decor) {
        window = decor;
    }

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
        return inject(event);
    }

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        return inject(event);
    }

    private static boolean inject(InputEvent event) {
        final View target = window;
        if (target == null || !(event instanceof MotionEvent)) {
            return false;
        }
        final MotionEvent copy = MotionEvent.obtain((MotionEvent) event);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.dispatchTouchEvent(copy);
                copy.recycle();
            }
        });
        return true;
    }
}
