// Stand-in for the base library: the data stream that encoded requests are read from.
package com.solvozo.base.shared;

import java.io.IOException;

public interface IDataInputStream {

    int readInt() throws IOException;

    String readUTF() throws IOException;

    void close() throws IOException;
}
