// Stand-in for the base library: a session that answers requests.
package com.solvozo.base.server;

import com.solvozo.base.shared.internal.Request;

public interface ISession {

    void activate();

    void passivate();

    Request[] processRequests(Request[] requests);
}
