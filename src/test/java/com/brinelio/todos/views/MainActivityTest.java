package com.brinelio.todos.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.storage.TodoStorage;

import com.brinelio.todos.R;
import com.brinelio.todos.edge.NotesProvider;
import com.brinelio.todos.models.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The store is written before the activity is built so start-up loads it. Idling lets posted
     * start-up work finish before views are read.
     */
    private MainActivity start(Todo... todos) {
        TodoStorage.saveTodos(context, new ArrayList<>(Arrays.asList(todos)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity activity, int position) {
        // Asks the adapter for a fresh view with nothing to recycle, so clicks on it reach the
        // adapter's listeners without the row being on screen.
        return activity.adapter.getView(position, null, activity.listView);
    }

    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (Todo t : TodoStorage.loadTodos(context)) {
            titles.add(t.getDescription());
        }
        return titles;
    }

    private SharedPreferences data() {
        return context.getSharedPreferences(context.getPackageName() + ".data", Context.MODE_PRIVATE);
    }

    @Test
    public void openListsStoredTodosWithTheirDateAndComment() {
        MainActivity activity = start(new Todo(1, "Buy milk", "2 litres", "Dec 1, 2026", false), new Todo(2, "Call mom", true));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.noResultsView.getVisibility());
        // The list view wraps the adapter, so the count comes from its input adapter.
        assertEquals(2, activity.listView.getInputAdapter().getCount());

        View first = row(activity, 0);
        assertEquals("Buy milk", ((CheckBox) first.findViewById(R.id.checkbox)).getText().toString());
        assertEquals("Dec 1, 2026", ((TextView) first.findViewById(R.id.date)).getText().toString());
        // A non-null comment shows the comment icon. The second item, built without comment or
        // date, hides both views.
        assertEquals(View.VISIBLE, first.findViewById(R.id.comment).getVisibility());
        View second = row(activity, 1);
        assertTrue(((CheckBox) second.findViewById(R.id.checkbox)).isChecked());
        assertEquals(View.GONE, second.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.comment).getVisibility());
    }

    @Test
    public void emptyStoreShowsNoResults() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.noResultsView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
    }

    @Test
    public void addStoresShowsAndClearsTheInputAndBlankTitleToasts() {
        MainActivity activity = start(new Todo(1, "Old", false));
        // Surrounding spaces are trimmed, and the new item goes on top: ["New one", "Old"].
        activity.editText.setText("  New one ");
        activity.findViewById(R.id.add).performClick();
        assertEquals(Arrays.asList("New one", "Old"), stored());
        assertEquals("", activity.editText.getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The panel update is the second-to-last broadcast, so one more follows it.
        assertEquals(NotesProvider.ACTION_UPDATE, sent.get(sent.size() - 2).getAction());
        idle();
        // Storage changes at once, but the adapter changes only after the looper runs.
        assertEquals("New one", activity.adapter.getItem(0).getDescription());

        // A title of only spaces stores nothing and shows a toast, so the count stays 2.
        activity.editText.setText("   ");
        activity.findViewById(R.id.add).performClick();
        assertEquals(context.getString(R.string.enter_some_title), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TodoStorage.loadTodos(context).size());
    }

    @Test
    public void everyFourthAddShowsTheInterstitialFirst() {
        MainActivity activity = start();
        assertNotNull(activity.interstitialAd);
        for (int i = 1; i <= 3; i++) {
            activity.editText.setText("T" + i);
            activity.findViewById(R.id.add).performClick();
        }
        activity.editText.setText("T4");
        activity.findViewById(R.id.add).performClick();
        // The fourth add waits for the interstitial. Three items are stored right after the click,
        // and T4 lands on top only once the looper idles.
        assertEquals(3, TodoStorage.loadTodos(context).size());
        idle();
        assertEquals(Arrays.asList("T4", "T3", "T2", "T1"), stored());
    }

    @Test
    public void checkboxMarksDoneWithStrikeThrough() {
        MainActivity activity = start(new Todo(1, "Task", false));
        CheckBox box = row(activity, 0).findViewById(R.id.checkbox);
        box.performClick();
        // Each click flips both the strike-through flag and the stored done flag.
        assertTrue((box.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(TodoStorage.loadTodos(context).get(0).isDone());
        box.performClick();
        assertEquals(0, box.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertFalse(TodoStorage.loadTodos(context).get(0).isDone());
    }

    @Test
    public void editDialogIsPrefilledValidatesAndSaves() {
        MainActivity activity = start(new Todo(1, "Task", "old note", "Jan 2, 2026", false));
        row(activity, 0).findViewById(R.id.edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.input_title);
        EditText date = dialog.findViewById(R.id.input_date);
        EditText description = dialog.findViewById(R.id.input_description);
        assertEquals("Task", title.getText().toString());
        assertEquals("Jan 2, 2026", date.getText().toString());
        assertEquals("old note", description.getText().toString());

        dialog.findViewById(R.id.iconCalendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 is March. The text format is not fixed by this
        // test, so only the year and day are checked.
        picker.updateDate(2027, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        String chosen = date.getText().toString();
        assertTrue(chosen, chosen.contains("2027") && chosen.contains("5"));

        title.setText(" ");
        // A blank title sets an error on the field, and the positive button keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(title.getError());
        assertTrue(dialog.isShowing());

        title.setText("Renamed");
        description.setText("new note");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Todo saved = TodoStorage.loadTodos(context).get(0);
        assertEquals("Renamed", saved.getDescription());
        // The picked date text is saved as shown, and a rebuilt row shows the new title.
        assertEquals(chosen, saved.getDate());
        assertEquals("new note", saved.getComment());
        assertEquals("Renamed", ((CheckBox) row(activity, 0).findViewById(R.id.checkbox)).getText().toString());
    }

    @Test
    public void commentIconShowsTheComment() {
        MainActivity activity = start(new Todo(1, "Task", "the note", "", false));
        row(activity, 0).findViewById(R.id.comment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("the note", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void deleteRemovesFromListAndStore() {
        MainActivity activity = start(new Todo(1, "A", false), new Todo(2, "B", false));
        // Deleting row 0 removes A from both storage and the adapter.
        row(activity, 0).findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("B"), stored());
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void draggingTheMoveHandleStoresTheNewOrder() {
        MainActivity activity = start(new Todo(1, "A", false), new Todo(2, "B", false), new Todo(3, "C", false));
        // Trace: the finger goes down on the centre of the handle in row 0 (A). Ten moves of a
        // quarter row each reach 10/4 = 2.5 rows down. Release there drops A below C, giving [B,
        // C, A].
        View row = activity.listView.getChildAt(0);
        View handle = row.findViewById(R.id.move);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() / 4f, 0));
            idle();
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 2.5f * row.getHeight(), 0));
        // The drop animates on the clock, so the clock is stepped instead of idled.
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
        assertEquals(Arrays.asList("B", "C", "A"), stored());
    }

    @Test
    public void refreshBroadcastReloadsWhileResumed() {
        MainActivity activity = start(new Todo(1, "A", false));
        // The add goes straight to storage, past the activity. Only the broadcast makes the
        // resumed activity reload and show the new item first.
        TodoStorage.addTodo(context, "From the panel");
        context.sendBroadcast(new Intent("com.brinelio.todos.action.BROADCAST_ACTION").setPackage(context.getPackageName()));
        idle();
        assertEquals(2, activity.adapter.getCount());
        assertEquals("From the panel", activity.adapter.getItem(0).getDescription());
    }

    @Test
    public void settingsMenuOpensSettings() {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchingTheRewardedAdRemovesAdsForGood() {
        MainActivity activity = start();
        assertTrue(activity.removeAdsItem.isVisible());
        activity.onOptionsItemSelected(activity.removeAdsItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog watches the test environment's rewarded ad. After idling, the flag
        // is stored, the ad area is hidden, the menu item is gone and a toast is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(data().getBoolean("adsRemoved", false));
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        assertFalse(activity.removeAdsItem.isVisible());
        assertEquals(context.getString(R.string.ads_removed), ShadowToast.getTextOfLatestToast());

        // A new activity reads the stored flag: it has no ad area and loads no rewarded ad.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, again.adContainer.getVisibility());
        assertNull(again.rewardedAd);
    }

    @Test
    public void removeAdsWithoutALoadedAdToastsNotReady() {
        MainActivity activity = start();
        // With no loaded ad, removal only shows a toast.
        activity.rewardedAd = null;
        activity.showRewardedAdForRemoval();
        assertEquals(context.getString(R.string.ad_not_ready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsAtStartLoadWithTheConsentExtras() {
        MainActivity activity = start();
        // The ad request carries the consent result's "npa" value. The native ad's headline and
        // action text fill their views, while the icon and rating views stay hidden.
        assertEquals("1", activity.adRequestExtras.getString("npa"));
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertEquals(activity.nativeAd.getHeadline(), ((TextView) activity.findViewById(R.id.adHeadline)).getText().toString());
        assertEquals(activity.nativeAd.getCallToAction(), ((TextView) activity.findViewById(R.id.adAction)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adIcon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rating).getVisibility());
        assertNotNull(activity.interstitialAd);
        assertNotNull(activity.rewardedAd);
    }
}
