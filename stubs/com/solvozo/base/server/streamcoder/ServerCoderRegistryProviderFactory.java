// Stand-in for the base library: the coder registry provider that a parameter names, or one with coders for what requests carry.
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.internal.Anything;

public class ServerCoderRegistryProviderFactory {

    public static ICoderRegistryProvider createCoderRegistryProvider(final String className) {
        if (className != null) {
            return (ICoderRegistryProvider) CarrierStreamProviderFactory.newInstance(className);
        }
        final CoderRegistry coderRegistry = new CoderRegistry();
        coderRegistry.register(String.class, (out, value) -> out.writeUTF((String) value), IDataInputStream::readUTF);
        coderRegistry.register(Anything.class, (out, value) -> out.writeUTF(value.toString()), in -> new Anything(in.readUTF()));
        return () -> coderRegistry;
    }
}
