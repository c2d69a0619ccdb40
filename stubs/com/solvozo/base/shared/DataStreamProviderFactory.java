// Stand-in for the base library: the data stream provider that a parameter names, or one over java.io's data streams.
package com.solvozo.base.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataStreamProviderFactory {

    public static IDataStreamProvider createDataStreamProvider(final String className) {
        if (className != null) {
            return (IDataStreamProvider) CarrierStreamProviderFactory.newInstance(className);
        }
        return new IDataStreamProvider() {
            public IDataOutputStream getDataOutputStream(final OutputStream out) {
                return new DataOutput(out);
            }

            public IDataInputStream getDataInputStream(final InputStream in) {
                return new DataInput(in);
            }
        };
    }

    private static class DataOutput extends DataOutputStream implements IDataOutputStream {
        DataOutput(final OutputStream out) {
            super(out);
        }
    }

    private static class DataInput extends DataInputStream implements IDataInputStream {
        DataInput(final InputStream in) {
            super(in);
        }
    }
}
