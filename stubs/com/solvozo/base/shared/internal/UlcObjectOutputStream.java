// Stand-in for the base library: writes each value as its type name and then its coder's encoding.
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;

public class UlcObjectOutputStream implements IObjectOutputStream {

    private final IDataOutputStream out;

    private final CoderRegistry coderRegistry;

    public UlcObjectOutputStream(final IDataOutputStream out, final CoderRegistry coderRegistry) {
        this.out = out;
        this.coderRegistry = coderRegistry;
    }

    public void writeInt(final int value) throws IOException {
        out.writeInt(value);
    }

    public void writeObject(final Object value) throws IOException {
        final String typeName = value.getClass().getName();
        out.writeUTF(typeName);
        coderRegistry.getWriter(typeName).write(out, value);
    }

    public void close() throws IOException {
        out.close();
    }
}
