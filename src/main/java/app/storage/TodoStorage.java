package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.brinelio.todos.models.Todo;
import com.brinelio.todos.models.TodoList;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Centralized persistence for todos backed by SharedPreferences.
 * Provides load/save and small helpers.
 */
public class TodoStorage {
    /**
     * Load todos from SharedPreferences
     * @param context application context
     * @return list of todos
     */
    public static List<Todo> loadTodos(Context context) {
        // Stays empty when nothing is stored or the stored JSON fails to parse; any parse failure
        // is swallowed.
        List<Todo> items = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName().concat(".data"),
                Context.MODE_PRIVATE
        );

        String data = prefs.getString("todos", null);

        if (data != null) {
            try {
                Gson gson = new Gson();
                TodoList tl = gson.fromJson(data, TodoList.class);
                items = tl.getItems();
            } catch (Exception ignore) {
            }
        }

        return items;
    }

    /**
     * Save todos array to SharedPreferences
     * @param context application context
     * @param todos list todos
     */
    public static boolean saveTodos(Context context, List<Todo> todos) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName().concat(".data"),
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();

        TodoList tl = new TodoList(todos);

        String json = gson.toJson(tl);

        // commit() writes synchronously and returns whether it succeeded, which callers pass on.
        return editor.putString("todos", json).commit();
    }

    /**
     * Export current todos to Base64 string
     * @param context application context
     * @return base64-encoded todos JSON or null
     */
    public static String exportData(Context context) {
        String dataExported = null;

        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName().concat(".data"),
                Context.MODE_PRIVATE
        );

        String data = prefs.getString("todos", null);

        if (data != null) {
            try {
                // No padding and no line breaks, so the export is a single line.
                dataExported = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                dataExported = Base64.encodeToString(data.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            }
        }

        return dataExported;
    }

    /**
     * Import todos previously exported to Base64
     * @param context application context
     * @param data base64 todos JSON
     */
    public static boolean importData(Context context, String data) {
        // Returns false on any failure, such as bad Base64 or bad JSON; nothing is stored in that
        // case.
        boolean status = false;
        try {
            byte[] decoded = Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP);
            String dataStr;
            try {
                dataStr = new String(decoded, StandardCharsets.UTF_8);
            } catch (Exception e) {
                dataStr = new String(decoded);
            }

            Gson gson = new Gson();
            TodoList tl = gson.fromJson(dataStr, TodoList.class);
            addTodos(context, tl.getItems());
            status = true;
        } catch (Exception ignore) {
        }
        return status;
    }

    /**
     * Compute next unique id
     * @param context application context
     * @return next id to use
     */
    public static int nextId(Context context) {
        // Largest stored id plus one, and an empty list yields 1. For example, stored ids 3 and 7
        // give 8.
        int maxId = 0;
        List<Todo> items = loadTodos(context);
        for (Todo t : items) {
            if (t.getId() > maxId) { maxId = t.getId(); }
        }
        maxId++;
        return maxId;
    }

    /**
     * Add todos to persistent storage
     * @param context application context
     * @param todos todos to add
     */
    public static void addTodos(Context context, List<Todo> todos) {
        List<Todo> items = loadTodos(context);
        int id = nextId(context);
        for (Todo t : todos) {
            items.add(new Todo(id++, t.getDescription(), t.getComment(), t.getDate(), t.isDone()));
        }
        saveTodos(context, items);
    }

    /**
     * Add one todo record
     * @param context application context
     * @param description title description
     * @return added todo
     */
    public static Todo addTodo(Context context, String description) {
        List<Todo> items = loadTodos(context);
        Todo t = new Todo(nextId(context), description, false);
        if (ToEndPrefs.isNewToEnd(context)) {
            items.add(t);
        } else {
            items.add(0, t);
        }
        saveTodos(context, items);
        return t;
    }

    /**
     * Delete todo from storage (by id)
     * @param context application context
     * @param id todo id to delete
     */
    public static void deleteTodo(Context context, int id) {
        List<Todo> items = loadTodos(context);
        if (items.remove(new Todo(id))) {
            saveTodos(context, items);
        }
    }

    /**
     * Update todo entry in persistent storage.
     * This method finds a todo with the same id and replaces it.
     *
     * @param context the application context.
     * @param todo the todo to update (identified by id).
     * @return true if the update (or save) was successful, false otherwise.
     */
    public static boolean updateTodo(Context context, Todo todo) {
        List<Todo> items = loadTodos(context);
        if (items.contains(todo)) {
            items.set(items.indexOf(todo), todo);
        }
        return saveTodos(context, items);
    }

    /**
     * Change todo status (done) in persistent storage.
     * This method finds a todo with the same id and updates its done flag.
     * If the todo is not found it will be added.
     *
     * @param context the application context.
     * @param todo the todo to update its status.
     * @return true if the storage operation (save) was successful, false otherwise.
     */
    public static boolean toggleTodo(Context context, Todo todo) {
        List<Todo> items = loadTodos(context);
        if (items.contains(todo)) {
            if (todo.isDone() && ToEndPrefs.isFinishedToEnd(context)) {
                Todo existing = items.get(items.indexOf(todo));
                existing.setDone(todo.isDone());
                items.remove(existing);
                items.add(existing);
            } else {
                items.get(items.indexOf(todo)).setDone(todo.isDone());
            }
        } else {
            items.add(todo);
        }
        return saveTodos(context, items);
    }
}
