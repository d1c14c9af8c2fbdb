/*
 * Serves a collection app widget by returning a factory that builds its rows as remote views.
 */
package com.brinelio.todos.edge;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.TodoRemoteViewsFactory;

public class NotesService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent is ignored, so each request gets a new factory bound to the application
        // context.
        return new TodoRemoteViewsFactory(getApplicationContext());
    }
}
