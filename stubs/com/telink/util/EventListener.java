// Stand-in for the Telink mesh SDK: receives the events that TelinkApplication delivers.
package com.telink.util;

public interface EventListener<T> {
    void performed(Event<T> event);
}
