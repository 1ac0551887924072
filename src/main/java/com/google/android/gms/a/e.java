package com.google.android.gms.a;

// Told when the delegate has been made.
public interface e<T extends a_2> {
    void a(T delegate);
}
