package com.brinelio.todos.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.consent.ConsentManager;
import app.storage.ToEndPrefs;
import app.storage.TodoStorage;

import com.brinelio.todos.R;
import com.brinelio.todos.models.Todo;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private SettingsActivity settings;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings from the main screen's menu, as a user does. */
    private PreferenceFragment openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped, as when settings covers it, and kept in the field so a test
        // can restart and resume it.
        main.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // The settings screen is the fragment placed in the content view.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment fragment, String key) {
        // Clicking with the root screen mirrors a tap, and idling lets any dialog or toast appear.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (Todo t : TodoStorage.loadTodos(context)) {
            // Id and title together, so import tests can see which ids the copies receive.
            titles.add(t.getId() + ":" + t.getDescription());
        }
        return titles;
    }

    @Test
    public void switchesAreStoredWhereToEndPrefsReadsThem() {
        PreferenceFragment fragment = openSettings();
        // Both switches start off, and after the clicks ToEndPrefs reads both as on.
        assertFalse(ToEndPrefs.isNewToEnd(context));
        click(fragment, "newToEnd");
        click(fragment, "finishedToEnd");
        assertTrue(ToEndPrefs.isNewToEnd(context));
        assertTrue(ToEndPrefs.isFinishedToEnd(context));
        TodoStorage.addTodo(context, "first");
        TodoStorage.addTodo(context, "second");
        // With newToEnd on, the second add lands after the first instead of on top.
        assertEquals(Arrays.asList("1:first", "2:second"), stored());
    }

    @Test
    public void exportWithNothingStoredToasts() {
        click(openSettings(), "exportData");
        assertEquals(context.getString(R.string.nothing_to_export), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportSendsAndCopiesTheTextThatImportAddsBack() {
        TodoStorage.saveTodos(context, Arrays.asList(new Todo(1, "A", "note", "Dec 1", true), new Todo(2, "B", false)));
        PreferenceFragment fragment = openSettings();
        click(fragment, "exportData");
        // The export dialog shows its text in the same field the import dialog uses.
        String exported = ((EditText) latestDialog().findViewById(R.id.import_et)).getText().toString();
        assertEquals(TodoStorage.exportData(context), exported);

        // Positive sends the text through a chooser wrapping a plain-text ACTION_SEND, with the
        // export as the text and a subject.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(exported, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(context.getString(R.string.export_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        click(fragment, "exportData");
        // Neutral copies the same text to the clipboard and shows a toast.
        press(AlertDialog.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(exported, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        click(fragment, "importData");
        ((EditText) latestDialog().findViewById(R.id.import_et)).setText(exported);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.success_imported), ShadowToast.getTextOfLatestToast());
        // Import appends rather than replaces: the two copies get fresh ids 3 and 4 after the
        // existing 1 and 2, and keep their comment, date and done flag.
        assertEquals(Arrays.asList("1:A", "2:B", "3:A", "4:B"), stored());
        Todo copy = TodoStorage.loadTodos(context).get(2);
        assertEquals("note", copy.getComment());
        assertEquals("Dec 1", copy.getDate());
        assertTrue(copy.isDone());
    }

    @Test
    public void importShowsOnTheMainScreenAndBadTextStoresNothing() {
        PreferenceFragment fragment = openSettings();
        click(fragment, "importData");
        ((EditText) latestDialog().findViewById(R.id.import_et)).setText("not an export");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.error_importing_notes), ShadowToast.getTextOfLatestToast());
        // Unreadable text shows an error toast and leaves the empty store empty.
        assertTrue(TodoStorage.loadTodos(context).isEmpty());

        TodoStorage.saveTodos(context, Arrays.asList(new Todo(5, "Imported", false)));
        String export = TodoStorage.exportData(context);
        // The export of [5:Imported] is taken first, then the store is emptied so only the import
        // can fill it.
        TodoStorage.saveTodos(context, new ArrayList<>());
        click(fragment, "importData");
        ((EditText) latestDialog().findViewById(R.id.import_et)).setText(export);
        press(AlertDialog.BUTTON_POSITIVE);
        // Restarting the stopped main screen shows the imported item, so the list is reloaded when
        // the screen comes back.
        main.restart().resume();
        idle();
        assertEquals(View.VISIBLE, main.get().listView.getVisibility());
        assertEquals("Imported", main.get().adapter.getItem(0).getDescription());
    }

    @Test
    public void collectedDataResetsAndAsksConsentAgain() {
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(context);
        info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        click(openSettings(), "collectedData");
        // The click clears the consent status to UNKNOWN and leaves ConsentManager.resetRequested
        // false afterwards.
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, info.getConsentStatus());
        assertFalse(ConsentManager.resetRequested);
        assertEquals(context.getString(R.string.collected_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectedDataWithAdsRemovedToasts() {
        // With the ads-removed flag stored, the same click gives a different toast instead.
        context.getSharedPreferences(context.getPackageName() + ".data", Context.MODE_PRIVATE).edit().putBoolean("adsRemoved", true).commit();
        click(openSettings(), "collectedData");
        assertEquals(context.getString(R.string.collected_no_ads), ShadowToast.getTextOfLatestToast());
    }
}
