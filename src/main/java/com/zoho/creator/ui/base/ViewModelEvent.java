package com.zoho.creator.ui.base;

/**
 * Wraps a value posted through LiveData so it is acted on once: getContentIfNotHandled gives it to
 * the first caller only, peekContent always.
 */
public class ViewModelEvent<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public ViewModelEvent(T content) {
        this.content = content;
    }

    public boolean getHasBeenHandled() {
        return hasBeenHandled;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
