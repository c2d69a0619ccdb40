// Stand-in for the base library's logger: hands on to java.util.logging.
package com.solvozo.base.shared.logging;

public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(final java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(final String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }

    public void log(final Level level, final String message) {
        logger.log(level.level, message);
    }

    public void log(final Level level, final String message, final Object parameter) {
        logger.log(level.level, message, parameter);
    }

    public void log(final Level level, final String message, final Throwable thrown) {
        logger.log(level.level, message, thrown);
    }
}
