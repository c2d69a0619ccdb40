// Stand-in for the base library's session runtime, which would run the named application:
// it applies the session's log configuration and hands the requests back as its replies.
package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.logging.SimpleLogConfig;

import java.io.Serializable;

public class ULCSession implements ISession, Serializable {

    private static final java.util.logging.Logger loggers = java.util.logging.Logger.getLogger("com.solvozo");

    private final IContainerServices containerServices;

    public ULCSession(final String applicationName, final IContainerServices containerServices) {
        this.containerServices = containerServices;
        activate();
    }

    public void activate() {
        final SimpleLogConfig logConfig = (SimpleLogConfig) containerServices.getAttribute(SessionLogConfigProvider.LOG_CONFIG);
        if (logConfig != null) {
            logConfig.applyTo(loggers);
        }
    }

    public void passivate() {
    }

    public Request[] processRequests(final Request[] requests) {
        return requests;
    }
}
