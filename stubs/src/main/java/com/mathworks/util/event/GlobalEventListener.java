// Stand-in for the host's listener of named global events.
package com.mathworks.util.event;

public interface GlobalEventListener {

    void actionPerformed(String eventName);
}
