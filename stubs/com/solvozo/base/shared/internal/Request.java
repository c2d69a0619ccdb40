// Stand-in for the base library: a request of id, name and argument, read and written as a block.
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.Serializable;

public class Request implements Serializable {

    private final int id;

    private final String name;

    private final Anything argument;

    public Request(final int id, final String name, final Anything argument) {
        this.id = id;
        this.name = name;
        this.argument = argument;
    }

    public static Request[] readRequests(final IObjectInputStream in) throws IOException {
        final Request[] requests = new Request[in.readInt()];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = new Request(in.readInt(), (String) in.readObject(), (Anything) in.readObject());
        }
        return requests;
    }

    public static void writeRequests(final Request[] requests, final IObjectOutputStream out) throws IOException {
        out.writeInt(requests.length);
        for (final Request request : requests) {
            out.writeInt(request.id);
            out.writeObject(request.name);
            out.writeObject(request.argument);
        }
    }

    public String toString() {
        return id + " " + name + " " + argument;
    }
}
