package com.brinelio.todos.edge;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.brinelio.todos.R;
import com.brinelio.todos.controllers.TodoReceiver;
import com.brinelio.todos.views.MainActivity;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

public class NotesProvider extends SlookCocktailProvider {
    public static final String ACTION_UPDATE = "com.brinelio.todos.action.UPDATE";

    /**
     * Builds the main and info views once and pushes the same pair to every given panel id.
     */
    public void updateCocktails(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        RemoteViews cocktailView = new RemoteViews(context.getPackageName(), R.layout.edge_notes);
        RemoteViews cocktailInfoView = new RemoteViews(context.getPackageName(), R.layout.edge_description);

        Intent updateCocktailIntent = new Intent(context, NotesService.class);
        // List rows are produced by the RemoteViewsFactory that NotesService returns.
        cocktailView.setRemoteAdapter(R.id.list, updateCocktailIntent);

        Intent updateIntent = new Intent(context, TodoReceiver.class);
        updateIntent.setAction("com.brinelio.todos.action.RECEIVE_TODO");
        updateIntent.setPackage(context.getPackageName());

        // Each row's fill-in intent is merged into this template, which is why it is FLAG_MUTABLE;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        cocktailView.setPendingIntentTemplate(R.id.list, PendingIntent.getBroadcast(context, 1, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        Intent editTodoIntent = new Intent(context, MainActivity.class);
        PendingIntent piEditTodo = PendingIntent.getActivity(context, 0, editTodoIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        cocktailInfoView.setOnClickPendingIntent(R.id.edit, piEditTodo);

        // A null id array leaves every panel untouched.
        if (cocktailIds != null) {
            for (int cocktailId : cocktailIds) {
                cocktailManager.updateCocktail(cocktailId, cocktailView, cocktailInfoView);
                // Makes the list fetch its rows again even when the layout itself is unchanged.
                SlookCocktailManager.getInstance(context).notifyCocktailViewDataChanged(cocktailId, R.id.list);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, including one from the base class, is logged instead of crashing the
        // receiver.
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if (action != null) {
                SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, NotesProvider.class);
                // Ids are looked up here because the app's own update broadcast carries none.
                int[] cocktailIds = cocktailManager.getCocktailIds(componentName);
                // Accepts both the app's own update action and the platform's cocktail update
                // action; every other action is handled only by super.
                if (action.equals(ACTION_UPDATE) || action.equals("com.samsung.android.cocktail.v2.action.COCKTAIL_UPDATE")) {
                    updateCocktails(context, SlookCocktailManager.getInstance(context), cocktailIds);
                }
            }
        } catch(Throwable err) {
            Log.e("NotesProvider", "edge panel update failed", err);
        }
    }

    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        updateCocktails(context, cocktailManager, cocktailIds);
    }
}
