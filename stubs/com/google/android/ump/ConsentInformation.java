/* Stand-in for the consent SDK (UMP), which no registry serves: no consent server is here. */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The stored consent of one app. Without a server, no form is available and the status stays as it is;
 * only a test's own call sets either.
 */
public class ConsentInformation {
    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean consentFormAvailable;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Always succeeds and never calls onFailure, leaving status and form availability as they
        // were; the SDK fetches both from its server and can fail.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }

    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setConsentFormAvailable(boolean consentFormAvailable) {
        this.consentFormAvailable = consentFormAvailable;
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
