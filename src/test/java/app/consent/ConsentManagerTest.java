/*
 * Drives ConsentManager through its consent-info and form handlers under Robolectric and records
 * every result it hands to its callback. Each callback bundle adds its "npa" string to a list, so
 * a test reads both how many results arrived and what each carried, "1" or null. A fake form only
 * counts how often it is shown. Handlers are called directly with a shared ConsentInformation, so
 * no network or real dialog is involved.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
    private final ConsentManager manager = new ConsentManager();
    private final List<String> npa = new ArrayList<>();
    /**
     * A Kotlin function type, so the lambda must return Unit.INSTANCE. A bundle without the key
     * adds null.
     */
    private final Function1<Bundle, Unit> callback = bundle -> {
        npa.add(bundle.getString("npa"));
        return Unit.INSTANCE;
    };
    private int shown;
    private final ConsentForm form = (activity, listener) -> shown++;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets form availability and status on info and gives info to the manager before the load
     * handler runs, so the handler sees this status.
     */
    private void loadedWith(int status) {
        info.setConsentFormAvailable(true);
        info.setConsentStatus(status);
        manager.consentInformation = info;
        ConsentManager.onConsentFormLoaded(manager, activity, callback, form);
    }

    @Test
    public void withNoFormAvailableTheResultIsNotPersonalized() {
        // Nothing arrives until the main looper runs, so the result is delivered by a posted task.
        manager.requestConsentInfo(activity, callback);
        assertTrue(npa.isEmpty());
        idle();
        assertEquals(List.of("1"), npa);
    }

    @Test
    public void requiredShowsTheFormAndTheStatusAfterItDecides() {
        loadedWith(ConsentInformation.ConsentStatus.REQUIRED);
        assertEquals(1, shown);
        assertTrue(npa.isEmpty());

        // Trace: a dismissal while the status is still REQUIRED, with no error, gives "1". After
        // the status turns OBTAINED, a dismissal even with an error gives null. The status, not
        // the error, picks the result, and the form is never shown again.
        ConsentManager.onConsentFormDismissed(manager, callback, activity, null);
        info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        ConsentManager.onConsentFormDismissed(manager, callback, activity, new FormError("closed"));
        assertEquals("1", npa.get(0));
        assertNull(npa.get(1));
        idle();
        assertEquals(2, npa.size());
        assertEquals(1, shown);
    }

    @Test
    public void obtainedOrNotRequiredReportAtOnceWithoutTheForm() {
        loadedWith(ConsentInformation.ConsentStatus.OBTAINED);
        loadedWith(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        assertEquals(0, shown);
        assertNull(npa.get(0));
        assertEquals("1", npa.get(1));
    }

    @Test
    public void errorsGiveANonPersonalizedResult() {
        ConsentManager.onConsentInfoError(callback, manager, new FormError("offline"));
        ConsentManager.onConsentFormLoadError(callback, manager, new FormError("no form"));
        assertEquals(List.of("1", "1"), npa);
    }
}
