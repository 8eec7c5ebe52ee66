// Stand-in for the Telink mesh SDK: an event of a given type, sent to the application's listeners.
package com.telink.util;

public class Event<T> {
    private final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
