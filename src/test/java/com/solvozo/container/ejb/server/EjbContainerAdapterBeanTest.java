/*
 * Boots an in-process OpenEJB with a stateful container of capacity 1 and frequency 0. It deploys
 * the adapter bean under three names with different env entries and drives them through
 * EjbContainerAdapterClient.send. A deployment named EjbContainerAdapter is looked up the same
 * way. A handler collects every record of the bean's logger into one static list, so each test
 * clears that list before the calls it checks.
 */
package com.solvozo.container.ejb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.openejb.assembler.classic.Assembler;
import org.apache.openejb.config.ConfigurationFactory;
import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.EnvEntry;
import org.apache.openejb.jee.StatefulBean;
import org.apache.openejb.loader.SystemInstance;
import org.junit.BeforeClass;
import org.junit.Test;

public class EjbContainerAdapterBeanTest {

    /**
     * Created once in boot and shared by all tests for every lookup.
     */
    private static InitialContext context;

    /**
     * Records logged to this logger or to loggers beneath it reach the handler added in boot.
     */
    private static final Logger beanLogger = Logger.getLogger("com.solvozo.container.ejb.server");

    /**
     * A plain list shared by all tests; a test reads it only after clearing it itself.
     */
    private static final List<LogRecord> records = new ArrayList<>();

    /**
     * Two requests with ids 1 and 2, so a reply can show which of them came back.
     */
    private static final Request[] requests = new Request[] {
            new Request(1, "first", new Anything("one")), new Request(2, "second", new Anything("two")) };

    // Boots OpenEJB with a stateful container that passivates each bean as soon as it is idle.
    @BeforeClass
    public static void boot() throws Exception {
        final Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        // Declares a stateful container resource named passivating; the two properties after it
        // configure that resource through the passivating. prefix.
        properties.put("passivating", "new://Container?type=STATEFUL");
        properties.put("passivating.Capacity", "1");
        properties.put("passivating.Frequency", "0");
        context = new InitialContext(properties);
        // Added before any deployment, so records logged while beans are created are captured too.
        beanLogger.addHandler(new Handler() {
            public void publish(final LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Nameless has no sessionName entry, so creating it is expected to fail.
        deploy("Nameless", EjbContainerAdapterBean.class);
        // Fine passes FINE as the session's log level, which logLevelOfTheSession checks.
        deploy("Fine", EjbContainerAdapterBean.class, new EnvEntry("sessionName", String.class, "fine"),
                new EnvEntry("logLevel", String.class, "FINE"));
        // capacity is an Integer entry, while sessionName and greeting are strings;
        // containerServicesOfTheSession expects only the strings among the init parameter names.
        deploy("Probe", ProbeBean.class, new EnvEntry("sessionName", String.class, "probe"),
                new EnvEntry("greeting", String.class, "hello"), new EnvEntry("capacity", Integer.class, "2"));
    }

    /**
     * Builds an in-memory ejb-jar with one stateful bean named after the deployment, using the
     * adapter's home and remote interfaces, and deploys it into the running OpenEJB.
     */
    private static void deploy(final String name, final Class beanClass, final EnvEntry... envEntries) throws Exception {
        final EjbJar ejbJar = new EjbJar(name);
        final StatefulBean bean = ejbJar.addEnterpriseBean(new StatefulBean(name, beanClass));
        bean.setHomeAndRemote(EjbContainerAdapterHome.class, EjbContainerAdapter.class);
        bean.getEnvEntry().addAll(Arrays.asList(envEntries));
        // Needs the Assembler that creating the InitialContext booted, so deploy only works after
        // context is set.
        SystemInstance.get().getComponent(Assembler.class).createApplication(new ConfigurationFactory().configureApplication(ejbJar));
    }

    private static EjbContainerAdapter create(final String deploymentId) throws Exception {
        // The home's JNDI name is the deployment name followed by RemoteHome; each call creates a
        // new bean.
        return ((EjbContainerAdapterHome) context.lookup(deploymentId + "RemoteHome")).create();
    }

    @Test
    public void roundTripEndsInTheLicenceRefusal() throws Exception {
        final Request[] replies = EjbContainerAdapterClient.send(create("EjbContainerAdapter"), requests);

        assertEquals(1, replies.length);
        final String reply = replies[0].toString();
        assertTrue(reply, reply.startsWith("1 ") && !reply.contains("first") && !reply.contains("second"));
        assertTrue(reply, reply.contains(System.getProperty("user.home")));
    }

    @Test
    public void creatingWithoutSessionNameFails() throws Exception {
        records.clear();
        try {
            create("Nameless");
            fail();
        } catch (final Exception exc) {
            Throwable cause = exc;
            // Walks the cause chain down to the EJBException the bean threw, through whatever
            // wrappers the container adds.
            while (!(cause instanceof EJBException)) {
                cause = cause.getCause();
            }
            // The failure must be logged as SEVERE with exactly the exception's message.
            final LogRecord last = records.get(records.size() - 1);
            assertEquals(Level.SEVERE, last.getLevel());
            assertEquals(last.getMessage(), cause.getMessage());
        }
    }

    @Test
    public void logLevelOfTheSession() throws Exception {
        final EjbContainerAdapter fine = create("Fine");
        // Cleared after create, so only records from processing the requests are counted.
        records.clear();
        EjbContainerAdapterClient.send(fine, requests);
        assertEquals(2, countFine());

        final EjbContainerAdapter plain = create("EjbContainerAdapter");
        records.clear();
        EjbContainerAdapterClient.send(plain, requests);
        assertEquals(0, countFine());
    }

    private static long countFine() {
        return records.stream().filter(record -> record.getLevel() == Level.FINE).count();
    }

    @Test
    public void answersAfterPassivation() throws Exception {
        final EjbContainerAdapter adapter = create("Probe");
        final String before = EjbContainerAdapterClient.send(adapter, requests)[0].toString();
        // Read after the first call, so any later rise comes from reactivating the bean between
        // the calls.
        final int activations = ProbeBean.activations;

        assertEquals(before, EjbContainerAdapterClient.send(adapter, requests)[0].toString());
        assertTrue(ProbeBean.activations > activations);
    }

    @Test
    public void containerServicesOfTheSession() throws Exception {
        create("Probe");
        final Object[] seen = ProbeBean.services;

        // Elements 0 and 1 compare the principals and elements 2 and 3 compare the admin role
        // checks, so each service value must agree with the session context.
        assertEquals(seen[1], seen[0]);
        assertEquals(seen[3], seen[2]);
        final List names = (List) seen[4];
        assertTrue(names.toString(), names.containsAll(Arrays.asList("sessionName", "greeting")));
        assertFalse(names.contains("capacity"));
        // The name createSession received is the sessionName entry, probe; it was stored as an
        // attribute under that key and read back.
        assertEquals("probe", seen[5]);
        assertEquals("probe", seen[6]);
    }

    // Counts its activations, and records what the container services tell the session it creates.
    public static class ProbeBean extends EjbContainerAdapterBean {

        /**
         * Static, so the count survives the instance's passivation and the test can read it; all
         * ProbeBean instances share it.
         */
        static int activations;

        /**
         * Overwritten by each session creation; the test reads the latest one.
         */
        static Object[] services;

        private SessionContext sessionContext;

        public void setSessionContext(final SessionContext ctx) {
            // The adapter bean still receives the context; the copy is kept to compare principals
            // and roles.
            super.setSessionContext(ctx);
            sessionContext = ctx;
        }

        public void ejbActivate() {
            super.ejbActivate();
            activations++;
        }

        protected ULCSession createSession(final String name, final IContainerServices containerServices) {
            // Stored before the array is built, so element 6 reads the attribute back through the
            // same services.
            containerServices.setAttribute("probe", name);
            services = new Object[] { containerServices.getUserPrincipal(), sessionContext.getCallerPrincipal(),
                    containerServices.isUserInRole("admin"), sessionContext.isCallerInRole("admin"),
                    Arrays.asList(containerServices.getInitParameterNames()), containerServices.getInitParameter("sessionName"),
                    containerServices.getAttribute("probe") };
            // Delegates, so the probe still gets the adapter's real session.
            return super.createSession(name, containerServices);
        }
    }
}
