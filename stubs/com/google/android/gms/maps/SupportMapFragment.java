// Stand-in for Google Maps' map fragment (a renderer, not rebuilt here): it hands its lifecycle to a
// DeferredLifecycleHelper whose map delegate is made once the fragment has its activity and Google Play
// services is there; without them the helper's own panel shows.
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.a.DeferredLifecycleHelper;
import com.google.android.gms.a.a_2;
import com.google.android.gms.a.e;
import com.google.android.gms.common.b;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final MapHelper helper = new MapHelper();
    private final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>();

    public void getMapAsync(OnMapReadyCallback callback) {
        if (helper.a() != null) {
            callback.onMapReady(helper.a().map);
        } else {
            callbacks.add(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return helper.a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.b();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.c();
    }

    @Override
    public void onPause() {
        helper.d();
        super.onPause();
    }

    @Override
    public void onStop() {
        helper.e();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        helper.f();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        helper.g();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        helper.h();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.b(outState);
    }

    private class MapHelper extends DeferredLifecycleHelper<MapDelegate> {
        @Override
        protected void a(e<MapDelegate> listener) {
            Activity activity = getActivity();
            if (activity != null && b.a().a(activity) == 0) {
                listener.a(new MapDelegate());
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(a().map);
                }
                callbacks.clear();
            }
        }
    }

    // The map's lifecycle needs no work in this stand-in; only its view is made.
    private static class MapDelegate implements a_2 {
        final GoogleMap map = new GoogleMap();

        public void a(Activity activity, Bundle attrs, Bundle savedInstanceState) {}

        public void a(Bundle savedInstanceState) {}

        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return map.newView(inflater.getContext());
        }

        public void a() {}

        public void b() {}

        public void c() {}

        public void d() {}

        public void e() {}

        public void f() {}

        public void g() {}

        public void b(Bundle outState) {}
    }
}
