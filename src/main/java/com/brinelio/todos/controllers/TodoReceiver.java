package com.brinelio.todos.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.storage.TodoStorage;

import com.google.gson.Gson;
import com.brinelio.todos.edge.NotesProvider;
import com.brinelio.todos.models.Todo;

public class TodoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the extra are ignored.
        String raw = intent.getStringExtra("todo");
        if (raw != null) {
            Todo t = new Gson().fromJson(raw, Todo.class);
            t.setDone(!t.isDone());
            // Refresh broadcasts go out only when storage reports the toggle succeeded.
            if(TodoStorage.toggleTodo(context, t)) {
                sendUpdateBroadcasts(context);
            }
        }
    }

    /**
     * Sends an explicit ACTION_UPDATE to NotesProvider, then a package-restricted action that
     * MainActivity listens for while resumed.
     */
    public static void sendUpdateBroadcasts(Context context) {
        Intent update = new Intent(context, NotesProvider.class);
        update.setPackage(context.getPackageName());
        update.setAction(NotesProvider.ACTION_UPDATE);
        context.sendBroadcast(update);
        Intent widgetUpdate = new Intent("com.brinelio.todos.action.BROADCAST_ACTION");
        widgetUpdate.setPackage(context.getPackageName());
        context.sendBroadcast(widgetUpdate);
    }
}
