// Stand-in for the base library: the data stream that encoded requests are written to.
package com.solvozo.base.shared;

import java.io.IOException;

public interface IDataOutputStream {

    void writeInt(int value) throws IOException;

    void writeUTF(String value) throws IOException;

    void close() throws IOException;
}
