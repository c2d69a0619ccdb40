// Stand-in for the base library: reads values with the coder of their type.
package com.solvozo.base.shared;

import java.io.IOException;

public interface IObjectInputStream {

    int readInt() throws IOException;

    Object readObject() throws IOException;

    void close() throws IOException;
}
