// Stand-in for the base library: the carrier stream provider that a parameter names, or one that passes streams through.
package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

public class CarrierStreamProviderFactory {

    public static ICarrierStreamProvider createCarrierStreamProvider(final String className) {
        if (className != null) {
            return (ICarrierStreamProvider) newInstance(className);
        }
        return new ICarrierStreamProvider() {
            public OutputStream getCarrierOutputStream(final OutputStream out) {
                return out;
            }

            public InputStream getCarrierInputStream(final InputStream in) {
                return in;
            }
        };
    }

    // An instance of the named provider class.
    public static Object newInstance(final String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (final ReflectiveOperationException exc) {
            throw new IllegalArgumentException(className, exc);
        }
    }
}
