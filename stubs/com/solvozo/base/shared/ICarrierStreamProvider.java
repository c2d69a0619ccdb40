// Stand-in for the base library: wraps the streams that carry the encoded requests.
package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ICarrierStreamProvider {

    OutputStream getCarrierOutputStream(OutputStream out) throws IOException;

    InputStream getCarrierInputStream(InputStream in) throws IOException;
}
