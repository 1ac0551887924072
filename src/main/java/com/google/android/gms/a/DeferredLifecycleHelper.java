package com.google.android.gms.a;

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

import com.google.android.gms.common.b;
import com.google.android.gms.common.internal.m;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class DeferredLifecycleHelper<T extends com.google.android.gms.a.a_2> {
    private final e<T> d_3 = new e<T>() {
        public void a(T t) {
            DeferredLifecycleHelper.this.a = t;
            Iterator it = DeferredLifecycleHelper.this.c.iterator();
            while (it.hasNext()) {
                ((a_2) it.next()).a(DeferredLifecycleHelper.this.a);
            }
            DeferredLifecycleHelper.this.c.clear();
            DeferredLifecycleHelper.this.b_3 = null;
        }
    };
    private T a;
    private LinkedList<a_2> c;
    private Bundle b_3;

    private interface a_2 {
        void a(com.google.android.gms.a.a_2 delegate);

        int a();
    }

    // Drops queued actions whose code is at or above the given one.
    private void a(int actionCode) {
        while (!this.c.isEmpty() && ((a_2) this.c.getLast()).a() >= actionCode) {
            this.c.removeLast();
        }
    }

    protected abstract void a(e<T> listener);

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
            if (this.b_3 == null) {
                this.b_3 = (Bundle) savedInstanceState.clone();
            } else {
                this.b_3.putAll(savedInstanceState);
            }
        }
        a(this.d_3);
    }

    public static void b(FrameLayout container) {
        a(container, b.a());
    }

    static void a(final FrameLayout container, b availability) {
        final Context context = container.getContext();
        int apkAvailability = availability.a(context);
        final String title = m.c(context, apkAvailability);
        String msg = m.e(context, apkAvailability);
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(1);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        container.addView(layout);
        TextView tv = new TextView(container.getContext());
        tv.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        tv.setText(title);
        layout.addView(tv);
        final Intent intent = availability.b(context, apkAvailability, null);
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

    public void a(final Activity activity, final Bundle attrs, final Bundle savedInstanceState) {
        a(savedInstanceState, new a_2() {
            public int a() {
                return 0;
            }

            public void a(com.google.android.gms.a.a_2 delegate) {
                DeferredLifecycleHelper.this.a.a(activity, attrs, savedInstanceState);
            }
        });
    }

    public void a(final Bundle savedInstanceState) {
        a(savedInstanceState, new a_2() {
            public int a() {
                return 1;
            }

            public void a(com.google.android.gms.a.a_2 delegate) {
                DeferredLifecycleHelper.this.a.a(savedInstanceState);
            }
        });
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        final Bundle bundle = savedInstanceState;
        final LayoutInflater layoutInflater = inflater;
        final ViewGroup viewGroup = container;
        a(savedInstanceState, new a_2() {
            public int a() {
                return 2;
            }

            public void a(com.google.android.gms.a.a_2 delegate) {
                frameLayout.removeAllViews();
                frameLayout.addView(DeferredLifecycleHelper.this.a.a(layoutInflater, viewGroup, bundle));
            }
        });
        if (this.a == null) {
            a(frameLayout);
        }
        return frameLayout;
    }

    protected void a(FrameLayout frameLayout) {
        b(frameLayout);
    }

    public void b() {
        a(null, new a_2() {
            public int a() {
                return 4;
            }

            public void a(com.google.android.gms.a.a_2 delegate) {
                DeferredLifecycleHelper.this.a.a();
            }
        });
    }

    public void b(Bundle outState) {
        if (this.a != null) {
            this.a.b(outState);
        } else if (this.b_3 != null) {
            outState.putAll(this.b_3);
        }
    }

    public void c() {
        a(null, new a_2() {
            public int a() {
                return 5;
            }

            public void a(com.google.android.gms.a.a_2 delegate) {
                DeferredLifecycleHelper.this.a.b();
            }
        });
    }

    public void d() {
        if (this.a != null) {
            this.a.c();
        } else {
            a(5);
        }
    }

    public void e() {
        if (this.a != null) {
            this.a.d();
        } else {
            a(4);
        }
    }

    public void f() {
        if (this.a != null) {
            this.a.e();
        } else {
            a(2);
        }
    }

    public void g() {
        if (this.a != null) {
            this.a.f();
        } else {
            a(1);
        }
    }

    public void h() {
        if (this.a != null) {
            this.a.g();
        }
    }

    public T a() {
        return this.a;
    }
}
