// Stand-in for the base library: the argument that a request carries, here a string.
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public class Anything implements Serializable {

    private final String value;

    public Anything(final String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
