/*
 * Wraps the to-do list in an object so the list is stored as one field.
 */
package com.brinelio.todos.models;

import java.util.List;

/** The stored to-dos, kept by Gson under "todos". */
public class TodoList {
    public List<Todo> todos;

    public TodoList(List<Todo> todos) {
        this.todos = todos;
    }

    /**
     * Returns the field's own list, so changes to it change this wrapper.
     */
    public List<Todo> getItems() {
        return todos;
    }
}
