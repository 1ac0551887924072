/*
 * Reads the service password and both service base URLs from string resources once, when the class
 * first loads. App.onCreate must have stored the context before then.
 */
package tr.gov.mirorio.getcoordinate;

import android.content.Context;

import java.lang.ref.WeakReference;

public class CoordinateConstants {
    public static final String COORDINATE_PASSWORD = new WeakReference<Context>(App.getContext()).get().getString(R.string.coordinate_password);
    public static final String COORDINATE_URL = new WeakReference<Context>(App.getContext()).get().getString(R.string.coorinate_url);
    public static final String COORDINATE__INSERT_URL = new WeakReference<Context>(App.getContext()).get().getString(R.string.coordinate_insert_url);
}
