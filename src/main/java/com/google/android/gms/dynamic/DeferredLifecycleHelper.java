/*
 * Forwards Android lifecycle calls to a delegate that a subclass creates, possibly later, through
 * createDelegate. Until the delegate exists, each forward call is wrapped as a queued action
 * tagged with a stage code: 0 inflate, 1 create, 2 create view, 4 start, 5 resume. Saved-state
 * bundles are also merged into one pending bundle. When the subclass reports the delegate, the
 * listener replays the queue in call order and drops the pending bundle. Teardown calls either
 * reach the delegate or remove queued actions from the matching stage upward, so a start followed
 * by a stop before the delegate exists cancels out. onCreateView returns a placeholder frame that
 * shows an availability message until the delegate's view replaces it.
 */
package com.google.android.gms.dynamic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ConnectionErrorMessages;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class DeferredLifecycleHelper<T extends LifecycleDelegate> {
    /**
     * Stores the delegate and runs every queued action against it in the order the actions were
     * queued. It then empties the queue and forgets the pending bundle, since the delegate now
     * answers onSaveInstanceState itself.
     */
    private final OnDelegateCreatedListener<T> onDelegateCreatedListener = new OnDelegateCreatedListener<T>() {
        public void onDelegateCreated(T t) {
            DeferredLifecycleHelper.this.a = t;
            Iterator it = DeferredLifecycleHelper.this.c.iterator();
            while (it.hasNext()) {
                ((a_2) it.next()).a(DeferredLifecycleHelper.this.a);
            }
            DeferredLifecycleHelper.this.c.clear();
            DeferredLifecycleHelper.this.b_3 = null;
        }
    };
    /**
     * Null until the listener runs; once it is set, every lifecycle call goes straight to it and
     * nothing more is queued.
     */
    private T a;
    /**
     * Actions waiting for the delegate, in call order. The list is created on first queueing.
     * Trimming from the tail relies on later entries having higher stage codes, as a normal
     * lifecycle order gives.
     */
    private LinkedList<a_2> c;
    /**
     * Saved state merged from calls made before the delegate existed; onSaveInstanceState hands it
     * back so it survives a save that happens first.
     */
    private Bundle b_3;

    /**
     * A deferred lifecycle call: the first method applies it to the delegate, the second returns
     * its stage code.
     */
    private interface a_2 {
        void a(LifecycleDelegate delegate);

        int a();
    }

    // Drops queued actions whose code is at or above the given one.
    private void a(int actionCode) {
        // Removes entries from the tail until a lower code is reached. For example, with a queue
        // of create(1), start(4), resume(5), a(5) from onPause removes only resume, and a later
        // a(4) from onStop removes start, leaving create.
        while (!this.c.isEmpty() && ((a_2) this.c.getLast()).a() >= actionCode) {
            this.c.removeLast();
        }
    }

    /**
     * The subclass must eventually call listener.onDelegateCreated. It is asked again on every
     * queued call while the delegate is still null, so it may be called several times.
     */
    protected abstract void createDelegate(OnDelegateCreatedListener<T> listener);

    // Runs the action at once if the delegate exists, otherwise queues it and asks for the delegate.
    private void a(Bundle savedInstanceState, a_2 action) {
        if (this.a != null) {
            action.a(this.a);
            return;
        }
        if (this.c == null) {
            this.c = new LinkedList();
        }
        this.c.add(action);
        if (savedInstanceState != null) {
            // The first bundle is cloned so that later putAll calls do not change the caller's
            // bundle; later bundles overwrite keys they share with earlier ones.
            if (this.b_3 == null) {
                this.b_3 = (Bundle) savedInstanceState.clone();
            } else {
                this.b_3.putAll(savedInstanceState);
            }
        }
        // If the subclass delivers the delegate synchronously, the action just queued runs right
        // here.
        createDelegate(this.onDelegateCreatedListener);
    }

    public static void showGooglePlayUnavailableMessage(FrameLayout container) {
        showGooglePlayUnavailableMessage(container, GoogleApiAvailability.getInstance());
    }

    /**
     * Builds a vertical layout holding the error title and, only when a resolution intent exists,
     * a button that launches it. The -2 values are WRAP_CONTENT. A missing target activity is
     * logged instead of thrown.
     */
    static void showGooglePlayUnavailableMessage(final FrameLayout container, GoogleApiAvailability availability) {
        final Context context = container.getContext();
        int apkAvailability = availability.isGooglePlayServicesAvailable(context);
        final String title = ConnectionErrorMessages.getErrorTitle(context, apkAvailability);
        String msg = ConnectionErrorMessages.getErrorDialogButtonMessage(context, apkAvailability);
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        container.addView(layout);
        TextView tv = new TextView(container.getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        tv.setText(title);
        layout.addView(tv);
        final Intent intent = availability.getErrorResolutionIntent(context, apkAvailability, null);
        if (intent != null) {
            Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            button.setText(msg);
            layout.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", e);
                    }
                }
            });
        }
    }

    public void onInflate(final Activity activity, final Bundle attrs, final Bundle savedInstanceState) {
        a(savedInstanceState, new a_2() {
            public int a() {
                return 0;
            }

            public void a(LifecycleDelegate delegate) {
                DeferredLifecycleHelper.this.a.onInflate(activity, attrs, savedInstanceState);
            }
        });
    }

    public void onCreate(final Bundle savedInstanceState) {
        a(savedInstanceState, new a_2() {
            public int a() {
                return 1;
            }

            public void a(LifecycleDelegate delegate) {
                DeferredLifecycleHelper.this.a.onCreate(savedInstanceState);
            }
        });
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returned at once as a stable container. When the queued action runs, it removes the
        // placeholder children and adds the delegate's view.
        final FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        a(savedInstanceState, new a_2() {
            public int a() {
                return 2;
            }

            public void a(LifecycleDelegate delegate) {
                frameLayout.removeAllViews();
                frameLayout.addView(DeferredLifecycleHelper.this.a.onCreateView(inflater, container, savedInstanceState));
            }
        });
        // The delegate is still null only if createDelegate did not deliver it synchronously, so
        // the unavailability message fills the frame for now.
        if (this.a == null) {
            handleGooglePlayUnavailable(frameLayout);
        }
        return frameLayout;
    }

    /**
     * Overridable hook; by default it shows the standard unavailable message in the given frame.
     */
    protected void handleGooglePlayUnavailable(FrameLayout frameLayout) {
        showGooglePlayUnavailableMessage(frameLayout);
    }

    public void onStart() {
        a(null, new a_2() {
            public int a() {
                return 4;
            }

            public void a(LifecycleDelegate delegate) {
                DeferredLifecycleHelper.this.a.onStart();
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        // Without a delegate, the merged pending bundle is copied out so earlier saved state is
        // not lost.
        if (this.a != null) {
            this.a.onSaveInstanceState(outState);
        } else if (this.b_3 != null) {
            outState.putAll(this.b_3);
        }
    }

    public void onResume() {
        a(null, new a_2() {
            public int a() {
                return 5;
            }

            public void a(LifecycleDelegate delegate) {
                DeferredLifecycleHelper.this.a.onResume();
            }
        });
    }

    public void onPause() {
        if (this.a != null) {
            this.a.onPause();
        } else {
            // Cancels a queued resume, since the fragment is no longer resumed.
            a(5);
        }
    }

    public void onStop() {
        if (this.a != null) {
            this.a.onStop();
        } else {
            // Cancels queued start and resume actions.
            a(4);
        }
    }

    public void onDestroyView() {
        if (this.a != null) {
            this.a.onDestroyView();
        } else {
            // Cancels queued view creation and everything after it.
            a(2);
        }
    }

    public void onDestroy() {
        if (this.a != null) {
            this.a.onDestroy();
        } else {
            // Cancels queued create and everything after it, leaving only a queued inflate.
            a(1);
        }
    }

    public void onLowMemory() {
        // Low-memory signals are dropped when there is no delegate; nothing is queued.
        if (this.a != null) {
            this.a.onLowMemory();
        }
    }

    /**
     * Returns null until the subclass has delivered the delegate.
     */
    public T getDelegate() {
        return this.a;
    }
}
