/*
 * Turns NAME=VALUE command-line arguments into numbered requests. Through send, it encodes them,
 * hands the bytes to the bean's processRequests and decodes the reply bytes; the bean test reuses
 * send. Both directions use the same data stream provider and coder registry, so the byte layout
 * matches on each side.
 */
package com.solvozo.container.ejb.server;

import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

// The start: boots OpenEJB in-process, creates a session through the home,
// sends one request per NAME=VALUE argument and prints each reply request on a line.
public class EjbContainerAdapterClient {

    public static void main(final String[] args) throws Exception {
        final Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        // Needs a deployment named EjbContainerAdapter, whose home is bound as
        // EjbContainerAdapterRemoteHome.
        final EjbContainerAdapterHome home = (EjbContainerAdapterHome) new InitialContext(properties).lookup("EjbContainerAdapterRemoteHome");
        final Request[] requests = new Request[args.length];
        for (int i = 0; i < args.length; i++) {
            // Splits at the first '=', so a=b=c gives name a and value b=c; an argument without
            // '=' gives -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
            final int split = args[i].indexOf('=');
            // Ids start at 1, following argument order.
            requests[i] = new Request(i + 1, args[i].substring(0, split), new Anything(args[i].substring(split + 1)));
        }
        for (final Request reply : send(home.create(), requests)) {
            System.out.println(reply);
        }
    }

    // Encodes the requests as the bean's default stream providers and coders do, and decodes its replies.
    static Request[] send(final EjbContainerAdapter adapter, final Request[] requests) throws IOException {
        // A null class name makes each factory return its default.
        final CoderRegistry coderRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
        final IDataStreamProvider dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(null);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final IObjectOutputStream os = new UlcObjectOutputStream(dataStreamProvider.getDataOutputStream(out), coderRegistry);
        Request.writeRequests(requests, os);
        // Closed before toByteArray so nothing written stays inside a wrapping stream; a closed
        // ByteArrayOutputStream still returns its bytes.
        os.close();
        final byte[] replies = adapter.processRequests(out.toByteArray());
        // The replies use the same layout as the requests: a count, then id, name and argument for
        // each.
        return Request.readRequests(new UlcObjectInputStream(dataStreamProvider.getDataInputStream(new ByteArrayInputStream(replies)), coderRegistry));
    }
}
