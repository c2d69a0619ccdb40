/*
 * Declares a checked exception that carries only a message, plus a shared static flag.
 */
package com.solvozo.container.ejb.server;

public class PathException extends Exception {

    public static boolean enabled;

    public PathException(final String message) {
        super(message);
    }
}
