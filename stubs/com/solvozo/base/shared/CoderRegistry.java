// Stand-in for the base library: a coder for each type that requests carry, found by type name.
package com.solvozo.base.shared;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CoderRegistry {

    public interface Writer {
        void write(IDataOutputStream out, Object value) throws IOException;
    }

    public interface Reader {
        Object read(IDataInputStream in) throws IOException;
    }

    private final Map<String, Writer> writers = new HashMap<>();

    private final Map<String, Reader> readers = new HashMap<>();

    public void register(final Class type, final Writer writer, final Reader reader) {
        writers.put(type.getName(), writer);
        readers.put(type.getName(), reader);
    }

    public Writer getWriter(final String typeName) throws IOException {
        return found(writers.get(typeName), typeName);
    }

    public Reader getReader(final String typeName) throws IOException {
        return found(readers.get(typeName), typeName);
    }

    private static <T> T found(final T coder, final String typeName) throws IOException {
        if (coder == null) {
            throw new IOException("No coder for " + typeName);
        }
        return coder;
    }
}
