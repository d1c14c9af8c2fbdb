package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.storage.TodoStorage;

import com.google.gson.Gson;
import com.brinelio.todos.R;
import com.brinelio.todos.models.Todo;

public class TodoRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public Context context = null;

    public TodoRemoteViewsFactory(Context context) {
        this.context = context;
    }

    public void onCreate() { }

    public void onDataSetChanged() { }

    public void onDestroy() { }

    /**
     * Storage is reloaded on every call, so the widget reflects the latest saved list.
     */
    public int getCount() { return TodoStorage.loadTodos(context).size(); }

    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.edge_item);

        Todo item = TodoStorage.loadTodos(context).get(position);

        row.setTextViewText(R.id.item, item.getDescription());

        String date = item.getDate();
        if ((date != null) && (!date.isEmpty())) {
            row.setViewVisibility(R.id.date, View.VISIBLE);
            row.setTextViewText(R.id.date, date);
        } else {
            row.setViewVisibility(R.id.date, View.GONE);
        }

        // Anti-aliasing is always set; done items also get strike-through. The flags are applied
        // through setPaintFlags by name.
        int flags = Paint.ANTI_ALIAS_FLAG;

        if (item.isDone()) {
            row.setTextViewCompoundDrawables(R.id.item, R.drawable.btn_checkbox_checked_mtrl, 0, 0, 0);
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
          row.setTextViewCompoundDrawables(R.id.item, R.drawable.btn_checkbox_unchecked_mtrl, 0, 0, 0);
        }
        row.setInt(R.id.item, "setPaintFlags", flags);

        Intent intent = new Intent();
        Gson gson = new Gson();
        String todo = gson.toJson(item);
        intent.putExtra("todo", todo);
        row.setOnClickFillInIntent(R.id.edge_container, intent);

        return(row);
    }

    public RemoteViews getLoadingView() { return(null); }

    public int getViewTypeCount() { return(1); }

    /**
     * The position doubles as the id, reported as stable by hasStableIds.
     */
    public long getItemId(int position) { return(position); }

    public boolean hasStableIds() { return(true); }
}
