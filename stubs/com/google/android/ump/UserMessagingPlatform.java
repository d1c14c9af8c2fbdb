/* Stand-in for the consent SDK (UMP), which no registry serves: no consent server is here. */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public class UserMessagingPlatform {
    private static final Map<Context, ConsentInformation> infos = new WeakHashMap<>();

    /** One ConsentInformation per app. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        return infos.computeIfAbsent(context.getApplicationContext(), c -> new ConsentInformation());
    }

    /** Gives a form whose dismissal, reported later on the main looper, carries no error and changes no status. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        // The activity is ignored and nothing is displayed; the SDK shows the form and reports
        // dismissal only after the user closes it.
        ConsentForm form = (activity, listener) -> main.post(() -> listener.onConsentFormDismissed(null));
        main.post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
