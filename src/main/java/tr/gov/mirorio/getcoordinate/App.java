/*
 * Keeps the application instance in a static field at startup so that code without its own
 * Context, such as CoordinateConstants, can reach resources.
 */
package tr.gov.mirorio.getcoordinate;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
