package com.brinelio.todos.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import app.storage.TodoStorage;

import com.brinelio.todos.R;
import com.brinelio.todos.controllers.TodoReceiver;
import com.brinelio.todos.models.Todo;
import com.brinelio.todos.views.MainActivity;
import com.google.gson.Gson;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EdgePanelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
    private final FrameLayout parent = new FrameLayout(context);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Panel 7 is enabled before the broadcasts, and the looper is idled afterwards because the
     * broadcasts are handled on it.
     */
    private RemoteViews[] panelAfterUpdate() {
        manager.enableCocktail(new ComponentName(context, NotesProvider.class), 7);
        TodoReceiver.sendUpdateBroadcasts(context);
        idle();
        return manager.getCocktailViews(7);
    }

    /** A row of the list as the panel's host shows it: a collection child. */
    private View row(int position) {
        // A fresh service and factory on each call, so every row reflects storage at that moment.
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(NotesService.class).create().get().onGetViewFactory(new Intent());
        RemoteViews row = factory.getViewAt(position);
        // As a collection child, the row keeps its click as a fill-in tag instead of a launch, and
        // fillIn reads that tag.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return row.apply(context, parent);
    }

    /** The intent that a click on the row fills into the list's template. */
    private static Intent fillIn(View row) {
        RemoteViews.RemoteResponse response = (RemoteViews.RemoteResponse) row.getTag(com.android.internal.R.id.fillInIntent);
        // Only the intent is needed; the other element of the launch options is ignored.
        return response.getLaunchOptions(row).first;
    }

    private PendingIntent template(RemoteViews content) {
        return (PendingIntent) content.apply(context, parent).getTag();
    }

    @Test
    public void updatesGiveEachEnabledPanelItsListTemplateAndEditButton() {
        RemoteViews[] views = panelAfterUpdate();
        assertTrue(views[0].apply(context, parent) instanceof ListView);
        assertEquals(TodoReceiver.class.getName(), shadowOf(template(views[0])).getSavedIntent().getComponent().getClassName());

        views[1].apply(context, parent).findViewById(R.id.edit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The system update broadcast is handled asynchronously: panel 8, enabled afterwards, has
        // views only after idling. A direct onUpdate call fills panel 9 at once.
        context.sendBroadcast(new Intent("com.samsung.android.cocktail.v2.action.COCKTAIL_UPDATE").setPackage(context.getPackageName()));
        manager.enableCocktail(new ComponentName(context, NotesProvider.class), 8);
        assertNull(manager.getCocktailViews(8));
        idle();
        assertTrue(manager.getCocktailViews(8) != null);
        new NotesProvider().onUpdate(context, manager, new int[] {9});
        assertTrue(manager.getCocktailViews(9) != null);
    }

    @Test
    public void factoryGivesARowPerTodoWithItsStateAndJson() {
        Todo done = new Todo(1, "Task", null, "Dec 1", true);
        TodoStorage.saveTodos(context, Arrays.asList(done, new Todo(2, "Other", false)));
        View first = row(0);
        TextView item = first.findViewById(R.id.item);
        assertEquals("Task", item.getText().toString());
        assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(androidx.appcompat.R.drawable.btn_checkbox_checked_mtrl, shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Dec 1", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(new Gson().toJson(done), fillIn(first).getStringExtra("todo"));

        View second = row(1);
        TextView other = second.findViewById(R.id.item);
        assertEquals(0, other.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(androidx.appcompat.R.drawable.btn_checkbox_unchecked_mtrl, shadowOf(other.getCompoundDrawables()[0]).getCreatedFromResId());
        // A null date hides the date view.
        assertEquals(View.GONE, second.findViewById(R.id.date).getVisibility());
    }

    @Test
    public void clickOnARowFlipsItsDoneFlagAndRefreshesTheMainScreen() throws Exception {
        TodoStorage.saveTodos(context, Arrays.asList(new Todo(1, "Task", false)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        PendingIntent template = template(panelAfterUpdate()[0]);

        // The row is rebuilt before each send, so its JSON holds the current done flag, and the
        // second send flips it back to false.
        template.send(context, 0, fillIn(row(0)));
        idle();
        assertTrue(TodoStorage.loadTodos(context).get(0).isDone());
        // The already-resumed MainActivity shows the change without being restarted.
        assertTrue(main.adapter.getItem(0).isDone());

        template.send(context, 0, fillIn(row(0)));
        idle();
        assertFalse(TodoStorage.loadTodos(context).get(0).isDone());
    }
}
