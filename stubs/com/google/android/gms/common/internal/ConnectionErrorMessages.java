// Stand-in for Google Play services' texts of the availability panel (a service that is not rebuilt here).
package com.google.android.gms.common.internal;

import android.content.Context;

public class ConnectionErrorMessages {
    // The panel's title for the given availability code.
    public static String getErrorTitle(Context context, int code) {
        // Fixed text with context ignored here; Google Play services reads localized resources.
        return code == 1 ? "Bu uygulama, cihazınızda olmayan Google Play Hizmetleri ile çalışır."
                : "Google Play Hizmetleri kullanılamıyor.";
    }

    // The word on the panel's button for the given availability code.
    public static String getErrorDialogButtonMessage(Context context, int code) {
        return code == 1 ? "Yükle" : "Aç";
    }
}
