package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The lifecycle delegate that DeferredLifecycleHelper hands the fragment's calls to.
public interface a_2 {
    void a(Activity activity, Bundle attrs, Bundle savedInstanceState); // inflate

    void a(Bundle savedInstanceState); // create

    View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState); // create view

    void a(); // start

    void b(); // resume

    void c(); // pause

    void d(); // stop

    void e(); // destroy view

    void f(); // destroy

    void g(); // low memory

    void b(Bundle outState); // save state
}
