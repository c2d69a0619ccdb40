package com.solvozo.container.ejb.server;

import java.io.Serializable;

// Records whether another instance under the same licence was heard.
public class StateMonitor implements Serializable {

    private volatile boolean heard;

    public void update() {
        heard = true;
    }

    public boolean isStopped() {
        return heard;
    }

    public boolean check() {
        return !heard;
    }
}
