package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.brinelio.todos.models.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void store(Todo... todos) {
        TodoStorage.saveTodos(context, new ArrayList<>(Arrays.asList(todos)));
    }

    /**
     * Commits synchronously so the next storage call already sees the flag.
     */
    private void setPref(String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).commit();
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Todo t : TodoStorage.loadTodos(context)) {
            ids.add(t.getId());
        }
        return ids;
    }

    @Test
    public void nextIdFollowsTheLargestStoredId() {
        // An empty store gives 1. With ids 3 and 7 the next id is 7 + 1 = 8, not the count plus
        // one.
        assertEquals(1, TodoStorage.nextId(context));
        store(new Todo(3, "a", false), new Todo(7, "b", false));
        assertEquals(8, TodoStorage.nextId(context));
    }

    @Test
    public void newTodoGoesOnTopUnlessNewToEnd() {
        store(new Todo(1, "a", false));
        // Trace: [1] becomes [2,1] because the new item goes first. With newToEnd set, id 3 is
        // appended, giving [2,1,3].
        TodoStorage.addTodo(context, "top");
        setPref("newToEnd");
        TodoStorage.addTodo(context, "end");
        assertEquals(Arrays.asList(2, 1, 3), ids());
    }

    @Test
    public void finishedTodoMovesToTheEndOnlyWithFinishedToEnd() {
        store(new Todo(1, "a", false), new Todo(2, "b", false), new Todo(3, "c", false));
        // Without finishedToEnd, the item is marked done in place.
        TodoStorage.toggleTodo(context, new Todo(1, "a", true));
        assertEquals(Arrays.asList(1, 2, 3), ids());
        assertTrue(TodoStorage.loadTodos(context).get(0).isDone());

        setPref("finishedToEnd");
        // With the flag, finishing 2 moves it last, giving [1,3,2]. Un-finishing 1 leaves it where
        // it is.
        TodoStorage.toggleTodo(context, new Todo(2, "b", true));
        TodoStorage.toggleTodo(context, new Todo(1, "a", false));
        assertEquals(Arrays.asList(1, 3, 2), ids());
        assertFalse(TodoStorage.loadTodos(context).get(0).isDone());
    }

    @Test
    public void updateAndDeleteFindTheTodoById() {
        store(new Todo(1, "a", false), new Todo(2, "b", false));
        // Matched by id 2, the replacement keeps position 1 and its new fields.
        TodoStorage.updateTodo(context, new Todo(2, "renamed", "note", "Dec 1", false));
        Todo updated = TodoStorage.loadTodos(context).get(1);
        assertEquals("renamed", updated.getDescription());
        assertEquals("note", updated.getComment());
        TodoStorage.deleteTodo(context, 1);
        assertEquals(Arrays.asList(2), ids());
    }

    @Test
    public void importOfBadTextStoresNothing() {
        store(new Todo(1, "a", false));
        // Valid Base64 whose JSON is an array of numbers, not a list of to-dos. The import must
        // fail when parsing, not only when decoding.
        String notAList = Base64.encodeToString("[1,2]".getBytes(), Base64.NO_WRAP);
        assertFalse(TodoStorage.importData(context, "not an export"));
        assertFalse(TodoStorage.importData(context, notAList));
        assertEquals(Arrays.asList(1), ids());
    }
}
