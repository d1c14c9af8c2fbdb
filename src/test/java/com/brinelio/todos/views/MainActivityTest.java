package com.brinelio.todos.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;


import app.storage.TodoStorage;

import com.brinelio.todos.R;
import com.brinelio.todos.models.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openListsStoredTodos() {
        TodoStorage.saveTodos(context, Arrays.asList(new Todo(1, "Buy milk", false), new Todo(2, "Call mom", true)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(2, activity.listView.getAdapter().getCount());
    }
}
