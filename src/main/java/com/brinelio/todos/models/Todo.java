/*
 * Holds one to-do item's data in public fields with getters and setters, where comment and date
 * stay null unless the five-argument constructor supplies them.
 */
package com.brinelio.todos.models;

/**
 * One to-do item. Two items are equal when their ids are, so storage finds and removes by id.
 */
public class Todo {
    public int id;
    public String description;
    public String comment;
    public String date;
    public boolean done;

    /**
     * Sets only the id, leaving description, comment and date null and done false; under id
     * equality this still matches a stored item with the same id.
     */
    public Todo(int id) {
        this.id = id;
    }

    public Todo(int id, String description, boolean done) {
        this(id, description, null, null, done);
    }

    public Todo(int id, String description, String comment, String date, boolean done) {
        this.id = id;
        this.description = description;
        this.comment = comment;
        this.date = date;
        this.done = done;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also makes equals(null) false rather than throwing.
        return (o instanceof Todo) && ((Todo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashing consistent with equals, so items with id 7 share a hash.
        return id;
    }
}
