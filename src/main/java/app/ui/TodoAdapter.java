package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.storage.TodoStorage;

import com.brinelio.todos.R;
import com.brinelio.todos.controllers.TodoReceiver;
import com.brinelio.todos.models.Todo;

import java.util.List;

/**
 * Adapter for todo items displayed in the ListView.
 * Manages row inflation, UI updates and simple actions (delete, edit, comment).
 */
public class TodoAdapter extends ArrayAdapter<Todo> {
    /**
     * Held by reference, so a change made here is seen by the owner of the list; setItems swaps it
     * out.
     */
    public List<Todo> items;
    public OnCommentClickListener commentListener;
    public OnEditListener editListener;
    public Context context;

    /**
     * Create a new TodoAdapter.
     *
     * @param context the context (application or activity).
     * @param items the list of Todo items to display.
     * @param commentListener listener called when comment icon is clicked.
     * @param editListener listener called when edit icon is clicked.
     */
    public TodoAdapter(Context context, List<Todo> items, OnCommentClickListener commentListener, OnEditListener editListener) {
        super(context, R.layout.row_todo);
        // The application context is kept and used for inflation, storage and widget broadcasts.
        this.context = context.getApplicationContext();
        this.items = items;
        this.commentListener = commentListener;
        this.editListener = editListener;
    }

    /** Callback for comment clicks */
    public interface OnCommentClickListener {
        /** Called when the comment icon for a todo is clicked. */
        void onCommentClick(Todo todo);
    }

    /** Callback for edit clicks */
    public interface OnEditListener {
        /** Called when the edit icon for a todo is clicked. */
        void onEdit(Todo todo);
    }

    /** Holds the views of a row */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView commentView;
        public TextView dateView;
        public View editView;
        public View deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View row = inflater.inflate(R.layout.row_todo, null);

        final ViewHolder holder = new ViewHolder();
        holder.checkBox = row.findViewById(R.id.checkbox);
        holder.commentView = row.findViewById(R.id.comment);
        holder.dateView = row.findViewById(R.id.date);
        holder.editView = row.findViewById(R.id.edit);
        holder.deleteView = row.findViewById(R.id.delete);

        final Todo todo = getItem(position);

        if (todo != null) {

            holder.checkBox.setTag(todo.getId());
            holder.checkBox.setText(todo.getDescription());

            // This runs before the change listener is attached below, so setting the initial
            // checked state does not write to storage.
            applyDoneState(holder.checkBox, todo.isDone());

            final String date = todo.getDate();

            if ((date != null) && (!date.isEmpty())) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(date);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }

            final String comment = todo.getComment();

            if ((comment != null) && (!comment.isEmpty())) {
                // Only the comment icon's visibility depends on the comment; its text is not
                // shown.
                holder.commentView.setVisibility(View.VISIBLE);
            } else {
                holder.commentView.setVisibility(View.GONE);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    todo.setDone(isChecked);
                    TodoStorage.toggleTodo(context, todo);
                    // setChecked gets the value the box already has, so the listener is not fired
                    // a second time.
                    applyDoneState(holder.checkBox, isChecked);
                    notifyWidgetChanged(context);
                }
            });

            View.OnClickListener editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEditListener().onEdit(todo);
                }
            };

            holder.editView.setOnClickListener(editListener);

            View.OnClickListener commentListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCommentListener().onCommentClick(todo);
                }
            };

            holder.commentView.setOnClickListener(commentListener);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItems().remove(todo);
                    TodoStorage.deleteTodo(context, todo.getId());
                    notifyDataSetChanged();
                    notifyWidgetChanged(context);
                }
            });

        }

        return row;
    }

    @Override
    public int getCount() {
        // The count comes from items, not from ArrayAdapter's internal storage, which stays empty.
        return (this.items.size());
    }

    @Override
    public Todo getItem(int position) {
        return (this.items.get(position));
    }

    @Override
    public void add(Todo todo) {
        items.add(todo);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Todo item) {
        // Unlike add, this does not refresh the view; the delete handler calls
        // notifyDataSetChanged itself.
        this.items.remove(item);
    }

    /**
     * Only the strike-through bit changes. For example, when isDone is true, flags gets
     * Paint.STRIKE_THRU_TEXT_FLAG ORed in, and all other bits are kept.
     */
    public final void applyDoneState(CheckBox cb, boolean isDone) {
        int flags = cb.getPaintFlags();

        if (isDone) {
            flags = flags | Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            flags = flags & (~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        cb.setPaintFlags(flags);
        cb.setChecked(isDone);
    }

    public final void notifyWidgetChanged(Context context) {
        TodoReceiver.sendUpdateBroadcasts(context);
    }

    private OnCommentClickListener getCommentListener() {
        return commentListener;
    }

    private List<Todo> getItems() {
        return items;
    }

    private OnEditListener getEditListener() {
        return editListener;
    }

    /**
     * Replaces the backing list and redraws it.
     */
    public void setItems(List<Todo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
