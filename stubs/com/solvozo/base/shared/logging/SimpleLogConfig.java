// Stand-in for the base library's log configuration of a session: one level, INFO by default.
package com.solvozo.base.shared.logging;

import java.io.Serializable;

public class SimpleLogConfig implements Serializable {

    private Level level = Level.INFO;

    public void setLevel(final Level level) {
        this.level = level;
    }

    public void applyTo(final java.util.logging.Logger logger) {
        logger.setLevel(level.level);
    }
}
