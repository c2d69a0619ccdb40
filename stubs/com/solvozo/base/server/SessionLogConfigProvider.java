// Stand-in for the base library: the console handler passes every level, so a session's log configuration decides.
package com.solvozo.base.server;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionLogConfigProvider {

    // Container services attribute that holds a session's SimpleLogConfig.
    public static final String LOG_CONFIG = "logConfig";

    public static void initializeLogManager() {
        for (final Handler handler : Logger.getLogger("").getHandlers()) {
            handler.setLevel(Level.ALL);
        }
    }
}
