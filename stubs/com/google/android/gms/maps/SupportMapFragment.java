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

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Maps, onInflate is not overridden, so map options given as layout attributes are
 * ignored.
 */
public class SupportMapFragment extends Fragment {
    private final MapHelper helper = new MapHelper();
    private final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>();

    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here, unlike Google Maps, which throws IllegalStateException when
        // getMapAsync is called off the main thread.
        if (helper.getDelegate() != null) {
            callback.onMapReady(helper.getDelegate().map);
        } else {
            callbacks.add(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return helper.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void onPause() {
        helper.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        helper.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        helper.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        helper.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.onSaveInstanceState(outState);
    }

    private class MapHelper extends DeferredLifecycleHelper<MapDelegate> {
        @Override
        protected void createDelegate(OnDelegateCreatedListener<MapDelegate> listener) {
            Activity activity = getActivity();
            if (activity != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                listener.onDelegateCreated(new MapDelegate());
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(getDelegate().map);
                }
                callbacks.clear();
            }
        }
    }

    // The map's lifecycle needs no work in this stand-in; only its view is made.
    private static class MapDelegate implements LifecycleDelegate {
        final GoogleMap map = new GoogleMap();

        public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {}

        public void onCreate(Bundle savedInstanceState) {}

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return map.newView(inflater.getContext());
        }

        public void onStart() {}

        public void onResume() {}

        public void onPause() {}

        public void onStop() {}

        public void onDestroyView() {}

        public void onDestroy() {}

        public void onLowMemory() {}

        public void onSaveInstanceState(Bundle outState) {}
    }
}
