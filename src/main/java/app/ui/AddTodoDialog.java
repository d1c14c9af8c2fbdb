package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.brinelio.todos.R;
import com.brinelio.todos.models.Todo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog shown to add a new todo item.
 * Calls {@link OnSubmitListener} when the user confirms with non-empty title.
 */
public class AddTodoDialog extends AlertDialog.Builder {
    /**
     * Read only to pre-fill the inputs; the dialog never modifies it.
     */
    public Todo todo;
    public OnSubmitListener listener;

    /**
     * Create an AddTodoDialog
     * @param context the context
     * @param todo item to display.
     * @param listener callback to receive result.
     */
    public AddTodoDialog(Context context, Todo todo, OnSubmitListener listener) {
        super(context);
        this.todo = todo;
        this.listener = listener;
    }

    @Override
    public AlertDialog show() {
        final View form = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add, null);
        setView(form);

        // A null listener is set here, and the click is handled later on the button itself. A
        // builder listener would dismiss the dialog even when the title is empty.
        setPositiveButton(android.R.string.ok, null);
        setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = create();

        // show() must come before getButton further down, because an AlertDialog creates its
        // buttons only when it is shown.
        dialog.show();

        final EditText inputTitle = form.findViewById(R.id.input_title);
        final EditText inputDate = form.findViewById(R.id.input_date);
        final View iconCalendar = form.findViewById(R.id.iconCalendar);
        final EditText inputDescription = form.findViewById(R.id.input_description);

        String description = todo.getDescription();
        String comment = todo.getComment();
        String date = todo.getDate();

        // Only non-empty values are written, so empty fields keep whatever the layout defines.
        if ((description != null) && (!description.isEmpty())) { inputTitle.setText(description); } 
        if ((comment != null) && (!comment.isEmpty())) { inputDescription.setText(comment); }
        if ((date != null) && (!date.isEmpty())) { inputDate.setText(date); }

        // Both listeners share this calendar. The picker first opens at today, then reopens at the
        // last date chosen.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The date is stored as text in the default locale's medium style and is never
                // parsed back.
                String dateStr = SimpleDateFormat.getDateInstance().format(calendar.getTime());
                inputDate.setText(dateStr);
            }
        };

        View.OnClickListener dateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the date field and clicking the calendar icon both open the same
                // picker.
                new DatePickerDialog(getContext(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        };

        inputDate.setOnClickListener(dateClickListener);
        iconCalendar.setOnClickListener(dateClickListener);

        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = inputTitle.getText().toString().trim();
                // An empty or whitespace-only title sets an error on the field and leaves the
                // dialog open.
                if (title.isEmpty()) {
                    inputTitle.setError(getContext().getString(R.string.enter_some_title));
                    return;
                }

                String date = inputDate.getText().toString().trim();
                String description = inputDescription.getText().toString().trim();

                // The listener runs before the dialog is dismissed; date and description may be
                // empty strings.
                listener.onSubmit(title, date, description);

                dialog.dismiss();
            }
        });

        return dialog;
    }

    /** Callback interface to receive the input from the user */
    public interface OnSubmitListener {
        /**
         * Called when the user submits the dialog.
         *
         * @param title the entered title (non-empty).
         * @param date the entered date (can be empty).
         * @param description the entered description (can be empty).
         */
        void onSubmit(String title, String date, String description);
    }
}
