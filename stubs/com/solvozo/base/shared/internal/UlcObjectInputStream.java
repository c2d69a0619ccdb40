// Stand-in for the base library: reads each value by the coder of the type name before it.
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IObjectInputStream;

import java.io.IOException;

public class UlcObjectInputStream implements IObjectInputStream {

    private final IDataInputStream in;

    private final CoderRegistry coderRegistry;

    public UlcObjectInputStream(final IDataInputStream in, final CoderRegistry coderRegistry) {
        this.in = in;
        this.coderRegistry = coderRegistry;
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public Object readObject() throws IOException {
        return coderRegistry.getReader(in.readUTF()).read(in);
    }

    public void close() throws IOException {
        in.close();
    }
}
