// Stand-in for the base library: container services that keep the session's attributes in a map.
package com.solvozo.base.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractContainerServices implements IContainerServices, Serializable {

    private final Map attributes;

    protected AbstractContainerServices(final int initialSize) {
        attributes = new HashMap(initialSize);
    }

    public void setAttribute(final String name, final Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(final String name) {
        return attributes.get(name);
    }
}
