package com.solvozo.container.ejb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class EjbContainerAdapterBeanTest {

    private static InitialContext context;

    @BeforeClass
    public static void boot() throws Exception {
        final Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        context = new InitialContext(properties);
    }

    private static EjbContainerAdapter create(final String deploymentId) throws Exception {
        return ((EjbContainerAdapterHome) context.lookup(deploymentId + "RemoteHome")).create();
    }

    @Test
    public void roundTripEndsInTheLicenceRefusal() throws Exception {
        final Request[] replies = EjbContainerAdapterClient.send(create("EjbContainerAdapter"), new Request[] {
                new Request(1, "first", new Anything("one")), new Request(2, "second", new Anything("two")) });

        assertEquals(1, replies.length);
        final String reply = replies[0].toString();
        assertTrue(reply, reply.startsWith("1 ") && !reply.contains("first") && !reply.contains("second"));
        assertTrue(reply, reply.contains(System.getProperty("user.home")));
    }
}
