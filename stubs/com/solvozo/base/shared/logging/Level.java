// Stand-in for the base library's logging level: hands on to java.util.logging.
package com.solvozo.base.shared.logging;

import java.io.Serializable;

public class Level implements Serializable {

    public static final Level SEVERE = new Level(java.util.logging.Level.SEVERE);
    public static final Level WARNING = new Level(java.util.logging.Level.WARNING);
    public static final Level INFO = new Level(java.util.logging.Level.INFO);
    public static final Level FINE = new Level(java.util.logging.Level.FINE);

    final java.util.logging.Level level;

    private Level(final java.util.logging.Level level) {
        this.level = level;
    }

    public static Level parse(final String name) {
        return new Level(java.util.logging.Level.parse(name));
    }
}
