package com.google.android.gms.a;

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
    private final StringBuilder calls = new StringBuilder();
    private e<a_2> listener;

    // A delegate that writes down the calls it gets.
    private final a_2 delegate = new a_2() {
        public void a(Activity activity, Bundle attrs, Bundle savedInstanceState) {}

        public void a(Bundle savedInstanceState) { calls.append("create "); }

        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

        public void a() { calls.append("start "); }

        public void b() { calls.append("resume "); }

        public void c() { calls.append("pause "); }

        public void d() {}

        public void e() {}

        public void f() {}

        public void g() {}

        public void b(Bundle outState) {}
    };

    private final DeferredLifecycleHelper<a_2> helper = new DeferredLifecycleHelper<a_2>() {
        protected void a(e<a_2> listener) {
            DeferredLifecycleHelperTest.this.listener = listener;
        }
    };

    @Test
    public void callsWaitForTheDelegateInOrderAndPauseDropsTheQueuedResume() {
        helper.a((Bundle) null);
        helper.b();
        helper.c();
        helper.d();
        listener.a(delegate);
        assertEquals("create start ", calls.toString());
        helper.c();
        helper.d();
        assertEquals("create start resume pause ", calls.toString());
    }
}
