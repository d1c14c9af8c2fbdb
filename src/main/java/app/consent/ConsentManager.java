/*
 * Asks the User Messaging Platform for the app's consent status and hands the caller a Bundle of
 * ad request extras: empty when personalized ads are allowed, or carrying "npa" = "1" otherwise.
 * Control runs from requestConsentInfo to onConsentInfoUpdated, then to loadConsentForm and
 * onConsentFormLoaded, and, when the form is shown, on to onConsentFormDismissed. Each error
 * handler on that path reports a non-personalized bundle. The handlers share the
 * consentInformation field set by requestConsentInfo, and the static resetRequested flag is
 * consumed once by the next request.
 */
package app.consent;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Handles obtaining user consent (UMP) and deciding on NPA/personalization. */
public final class ConsentManager {
    /**
     * Assigned in requestConsentInfo before the update request starts, and read by the static
     * handlers; they treat null as "no form available" or "not obtained".
     */
    public ConsentInformation consentInformation;
    /**
     * Holds the latest loaded form: it is set in onConsentFormLoaded and replaced again by the
     * reload that follows a dismissal.
     */
    public ConsentForm consentForm;

    /**
     * The error paths below end by passing a non-personalized bundle to callback.invoke, so a result is
     * still delivered when consent info can't be fetched.
     */
    public final void requestConsentInfo(Activity activity, Function1<? super Bundle, Unit> callback) {
        // Solicitar estado de consentimiento
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());

        // Reset consent information if requested
        if (resetRequested) {
            // The flag is cleared before the reset so that only one request resets. Because it is
            // static, it is shared by every ConsentManager instance.
            resetRequested = false;
            consentInformation.reset();
        }

        // Both outcomes continue in the static handlers below, which receive this manager and the
        // same callback.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> onConsentInfoUpdated(this, activity, callback),
                error -> onConsentInfoError(callback, this, error)
        );
    }

    // Reset consent information on the next request
    public static boolean resetRequested = false;
    /**
     * Raising the shared flag before the normal request makes that request wipe the stored consent
     * before it fetches the status again.
     */
    public final void resetAndRequestConsent(Activity activity, Function1<? super Bundle, Unit> callback) {
        resetRequested = true;
        requestConsentInfo(activity, callback);
    }

    /**
     * The loaded form goes to onConsentFormLoaded, which decides whether to show it. If loading
     * fails, a non-personalized bundle is reported.
     */
    public final void loadConsentForm(Activity activity, Function1<? super Bundle, Unit> callback) {
        // Cargar consentForm
        UserMessagingPlatform.loadConsentForm(
                activity.getApplicationContext(),
                form -> onConsentFormLoaded(this, activity, callback, form),
                error -> onConsentFormLoadError(callback, this, error)
        );
    }

    /**
     * Example: buildConsentBundle(true) returns an empty Bundle, and buildConsentBundle(false)
     * returns one holding "npa" mapped to "1".
     */
    public final Bundle buildConsentBundle(boolean personalized) {
        Bundle extras = new Bundle();
        if (!personalized) {
            extras.putString("npa", "1");
        }
        return extras;
    }

    public static final void onConsentInfoUpdated(ConsentManager consentManager, Activity activity, Function1 callback) {
        // The null check covers a handler that runs before requestConsentInfo has stored the
        // consent information.
        boolean available = consentManager.consentInformation != null && consentManager.consentInformation.isConsentFormAvailable();

        if (available) {
            Log.d("CONSENT", "consent form available");
            consentManager.loadConsentForm(activity, callback);
        } else {
            Log.d("CONSENT", "consent form not available, showing not personalized");
            // With no form to show, the result is reported as non-personalized.
            callback.invoke(consentManager.buildConsentBundle(false));
        }
    }

    public static final void onConsentInfoError(Function1 callback, ConsentManager consentManager, FormError error) {
        Log.d("CONSENT", "consent error " + error.getMessage());
        callback.invoke(consentManager.buildConsentBundle(false));
    }

    public static final void onConsentFormLoaded(ConsentManager consentManager, Activity activity, Function1 callback, ConsentForm consentForm) {
        consentManager.consentForm = consentForm;

        // status is null when no consent information is stored, which makes both flags below
        // false.
        Integer status = consentManager.consentInformation == null ? null : consentManager.consentInformation.getConsentStatus();
        boolean required = status != null && status == ConsentInformation.ConsentStatus.REQUIRED;
        boolean obtained = status != null && status == ConsentInformation.ConsentStatus.OBTAINED;

        if (required) {
            ConsentForm form = consentManager.consentForm;

            if (form != null) {
                // The result is reported only from the dismissal callback, after the user closes
                // the form.
                form.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError error) {
                        ConsentManager.onConsentFormDismissed(consentManager, callback, activity, error);
                    }
                });
            }
        } else {
            if (obtained) {
                Log.d("CONSENT", "consent already obtained");
            } else {
                Log.d("CONSENT", "consent NOT obtained");
            }
            // Only OBTAINED gives personalized extras. Any other status that is not REQUIRED, such
            // as NOT_REQUIRED or UNKNOWN, produces "npa" = "1".
            callback.invoke(consentManager.buildConsentBundle(obtained));
        }
    }

    public static final void onConsentFormLoadError(Function1 callback, ConsentManager consentManager, FormError error) {
        Log.d("CONSENT", "loadConsentForm error " + error.getMessage());
        callback.invoke(consentManager.buildConsentBundle(false));
    }

    /**
     * A show error is only logged. The result still comes from the consent status read after the
     * form closes.
     */
    public static final void onConsentFormDismissed(ConsentManager consentManager, Function1 callback, Activity activity, FormError error) {
        if (error != null) {
            Log.d("CONSENT", "consent show error " + error.getMessage());
        }
        boolean obtained = consentManager.consentInformation != null && consentManager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;

        if (obtained) {
            Log.d("CONSENT", "consent obtained from from");
            callback.invoke(consentManager.buildConsentBundle(true));
        } else {
            Log.d("CONSENT", "consent NOT obtained from from");
            callback.invoke(consentManager.buildConsentBundle(false));
        }

        // A fresh form is loaded and kept only after the result has been reported; it is neither
        // shown nor reported again.
        UserMessagingPlatform.loadConsentForm(activity.getApplicationContext(), form -> consentManager.consentForm = form,
                loadError -> Log.d("CONSENT", "loadConsentForm error " + loadError.getMessage()));
    }
}
