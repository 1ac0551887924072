// Stand-in for Google Play services' availability check (a service that is not rebuilt here): it answers
// from whether the package com.google.android.gms is installed on the device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    // 0 when Google Play services is installed, else 1 (missing).
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only presence is checked here; Google Play services also reports an outdated or
            // disabled install with other codes.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    // The intent that resolves the given code: none for 0, else the store page of Google Play services.
    public Intent getErrorResolutionIntent(Context context, int code, String tag) {
        return code == 0 ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }
}
