/* Stand-in for the consent SDK (UMP), which no registry serves: no consent server is here. */
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
