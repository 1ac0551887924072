/*
 * Checks that DeferredLifecycleHelper queues lifecycle calls made before its delegate exists and
 * replays them once the delegate is handed over. It also checks that a pause made before then
 * drops the queued resume. The helper's createDelegate only stores the listener, so the test
 * decides when the delegate arrives.
 */
package com.google.android.gms.dynamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredLifecycleHelperTest {
    /**
     * Each recorded call appends its name and a space, so the expected strings list the calls in
     * the order they arrived.
     */
    private final StringBuilder calls = new StringBuilder();
    private OnDelegateCreatedListener<LifecycleDelegate> listener;

    // A delegate that writes down the calls it gets.
    private final LifecycleDelegate delegate = new LifecycleDelegate() {
        public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {}

        public void onCreate(Bundle savedInstanceState) { calls.append("create "); }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

        public void onStart() { calls.append("start "); }

        public void onResume() { calls.append("resume "); }

        public void onPause() { calls.append("pause "); }

        public void onStop() {}

        public void onDestroyView() {}

        public void onDestroy() {}

        public void onLowMemory() {}

        public void onSaveInstanceState(Bundle outState) {}
    };

    private final DeferredLifecycleHelper<LifecycleDelegate> helper = new DeferredLifecycleHelper<LifecycleDelegate>() {
        protected void createDelegate(OnDelegateCreatedListener<LifecycleDelegate> listener) {
            DeferredLifecycleHelperTest.this.listener = listener;
        }
    };

    @Test
    public void callsWaitForTheDelegateInOrderAndPauseDropsTheQueuedResume() {
        helper.onCreate(null);
        helper.onStart();
        helper.onResume();
        helper.onPause();
        // Create, start, resume and pause are queued at this point; the pause cancelled the
        // resume, so only create and start are replayed.
        listener.onDelegateCreated(delegate);
        assertEquals("create start ", calls.toString());
        // With the delegate present, calls now go straight through.
        helper.onResume();
        helper.onPause();
        assertEquals("create start resume pause ", calls.toString());
    }
}
