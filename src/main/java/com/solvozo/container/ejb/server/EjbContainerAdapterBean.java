package com.solvozo.container.ejb.server;

import com.solvozo.base.server.AbstractContainerServices;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.SessionLogConfigProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.base.shared.logging.SimpleLogConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class EjbContainerAdapterBean implements SessionBean {

    private ISession session;
    
    private LicenseManager licenseChecker;

    private SessionContext sessionContext;

    private IContainerServices containerServices;

    private transient IDataStreamProvider dataStreamProvider;

    private transient ICarrierStreamProvider carrierStreamProvider;

    private transient CoderRegistry coderRegistry;

    private transient InitialContext initialContext;

    // Class whose name marks the init parameters in the JNDI environment; loaded on first use.
    static Class parameterClass;

    private static final String SESSION_NAME_KEY;

    private static final String[] strings;

    private static final String[] serviceStrings = new String[] {
            decodeServiceString("$zg~\u0015\"z\u007fx\u0015\u001docvU)"), decodeServiceString("$zg~\u0001-t|o\u0014+ug"), decodeServiceString("\u0002rbkR |1kS+;xqR:;a~I/vtk^<h1yZ'wt{") };

    private final static Logger log;

    static {
        SESSION_NAME_KEY = decode(prepare(".B*=\"2I\u0017/&8"));
        strings = new String[] {
                decode(prepare("8_0:")), decode(prepare("8I-<2")), decode(prepare("\rU6-..T0 ,}S1+k/B(;..S*n-<N5+/")), decode(prepare("9F-/\u0018)U</&\rU68\"9B+")),
                decode(prepare("1H>\r$3A0)")), decode(prepare("1H>\u0002.+B5")), decode(prepare(".B*=\"2I*")), decode(prepare("8M;")),
                decode(prepare("1N:+%.B\u001c<92U")), decode(prepare("8M;")), decode(prepare(">H7:*4I<<")), decode(prepare("7F//q>H4>d8I/a")),
                decode(prepare(">H=+9\u000fB>'8)U \u001e92Q0*./")), decode(prepare("\u0013Hy=..T0!%}I8#.}N*n88S")), decode(prepare(">F+<\"8U\n:98F4\u001e92Q0*./")) };
        VersionInfo.addVersionInfo(loadClass(decode(prepare(">H4`82K/!12\t:!%)F0 ./\t<$)sT<<=8Uw\u000b!?d6 ?<N7+9\u001cC8>?8U\u001b+*3"))), decode(prepare("l\ti")));
        log = Logger.getLogger(decode(prepare(">H4`82K/!12\t:!%)F0 ./\t<$)sT<<=8U")));
        SessionLogConfigProvider.initializeLogManager();
    }

    public void ejbActivate() {
        log.log(Level.INFO, strings[1]);

        dataStreamProvider = newDataStreamProvider();
        carrierStreamProvider = newCarrierStreamProvider();
        coderRegistry = newCoderRegistry();

        session.activate();

        log.log(Level.INFO, strings[0]);
    }

    public void ejbCreate() {
        log.log(Level.INFO, strings[1]);

        SimpleLogConfig logConfig = new SimpleLogConfig();

        String sessionLogLevel = lookupParameter(strings[5]);
        if (sessionLogLevel != null) {
            logConfig.setLevel(Level.parse(sessionLogLevel));
        }

        this.containerServices = createContainerServices();

        containerServices.setAttribute(strings[4], logConfig);

        this.dataStreamProvider = newDataStreamProvider();
        this.carrierStreamProvider = newCarrierStreamProvider();
        this.coderRegistry = newCoderRegistry();

        this.session = createSession(lookupSessionName(), containerServices);
        this.licenseChecker = null;

        log.log(Level.INFO, strings[0]);
    }

    public void setSessionContext(final SessionContext ctx) {
        log.log(Level.INFO, strings[1], ctx);

        sessionContext = ctx;

        log.log(Level.INFO, strings[0]);
    }

    public void ejbRemove() {
        log.log(Level.INFO, strings[1]);

        log.log(Level.INFO, strings[0]);
    }

    public void ejbPassivate() {
        log.log(Level.INFO, strings[1]);

        session.passivate();

        dataStreamProvider = null;
        carrierStreamProvider = null;
        coderRegistry = null;

        log.log(Level.INFO, strings[0]);
    }

    public byte[] processRequests(final byte[] requests) throws RemoteException {
        try {
            log.log(Level.FINE, strings[1]);

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final OutputStream oss = carrierStreamProvider.getCarrierOutputStream(baos);
            final IDataOutputStream ds = dataStreamProvider.getDataOutputStream(oss);
            final IObjectOutputStream os = new UlcObjectOutputStream(ds, coderRegistry);

            if (checkLicense(os)) {
                final InputStream iss = carrierStreamProvider.getCarrierInputStream(new ByteArrayInputStream(requests));
                final IDataInputStream iDis = dataStreamProvider.getDataInputStream(iss);
                final IObjectInputStream iOs = new UlcObjectInputStream(iDis, coderRegistry);
                final Request requestsIn[] = Request.readRequests(iOs);

                iOs.close();

                final Request requestsOut[] = session.processRequests(requestsIn);

                Request.writeRequests(requestsOut, os);
            }

            os.close();

            log.log(Level.FINE, strings[0]);

            return baos.toByteArray();
        } catch (final IOException exp) {
            log.log(Level.SEVERE, strings[2], exp);
            throw new RemoteException(strings[2], exp);
        }
    }

    protected ULCSession createSession(final String name, final IContainerServices containerServices) {
        return new ULCSession(name, containerServices);
    }

    protected IContainerServices createContainerServices() {
        return new ContainerServices();
    }

    private IDataStreamProvider newDataStreamProvider() {
        return DataStreamProviderFactory.createDataStreamProvider(containerServices.getInitParameter(strings[3]));
    }

    private ICarrierStreamProvider newCarrierStreamProvider() {
        return CarrierStreamProviderFactory.createCarrierStreamProvider(containerServices.getInitParameter(strings[14]));
    }

    private CoderRegistry newCoderRegistry() {
        return ServerCoderRegistryProviderFactory.createCoderRegistryProvider(containerServices.getInitParameter(strings[12])).getCoderRegistry();
    }

    private InitialContext getInitialContext() throws NamingException {
        if (initialContext == null) {
            initialContext = new InitialContext();
        }

        return initialContext;
    }

    private boolean checkLicense(final IObjectOutputStream os) throws IOException {
        try {
            if (licenseChecker == null) {
                licenseChecker = LicenseManager.open(strings[10], VersionInfo.getLicenseVersion());
                licenseChecker.setVersion(VersionInfo.getLicenseVersion());
            }

            licenseChecker.require(strings[6], Integer.MAX_VALUE);
            licenseChecker.register(strings[7]);
            licenseChecker.validate(strings[9]);

            return true;
        } catch (final LicenseException licExc) {
            final Request req = new Request(1, strings[8], new Anything(licExc.getMessage()));
            Request.writeRequests(new Request[] { req }, os);
        }

        return false;
    }

    private String lookupParameter(final String name) {
        String value = null;

        try {
            final Object found = getInitialContext().lookup(strings[11] + name);
            if (found != null) {
                value = found.toString();
            }
        } catch (final NamingException exc) {
            // not specified.
        }

        return value;
    }

    private String lookupSessionName() {
        log.log(Level.INFO, strings[1]);

        String name = lookupParameter(SESSION_NAME_KEY);

        if (name == null) {
            log.log(Level.SEVERE, strings[13]);
            throw new EJBException(strings[13]);
        }

        log.log(Level.INFO, strings[0], name);

        return name;
    }

    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException exc) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
        }
    }

    // Restores the masked string constants of this class.
    private static char[] prepare(final String masked) {
        final char[] chars = masked.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Restores the masked string constants used by the container services.
    private static String decodeServiceString(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private class ContainerServices extends AbstractContainerServices implements Serializable {

        public ContainerServices() {
            super(2);
        }

        /**
         * @see com.solvozo.base.server.IContainerServices#getUserPrincipal()
         */
        public Principal getUserPrincipal() {
            return sessionContext.getCallerPrincipal();
        }

        /**
         * @see com.solvozo.base.server.IContainerServices#isUserInRole(java.lang.String)
         */
        public boolean isUserInRole(final String rolename) {
            return sessionContext.isCallerInRole(rolename);
        }

        /**
         * @see com.solvozo.base.server.IContainerServices#getInitParameterNames()
         */
        public String[] getInitParameterNames() {
            final List names = new ArrayList();

            try {
                final NamingEnumeration e = getInitialContext().list(serviceStrings[1]);

                while (e.hasMore()) {
                    final NameClassPair pair = (NameClassPair) e.next();
                    final String type = pair.getClassName();
                    if (parameterClass == null) {
                        parameterClass = loadClass(serviceStrings[0]);
                    }
                    if (type.equals(parameterClass.getName())) {
                        names.add(pair.getName());
                    }
                }
            } catch (final NamingException exc) {
                log.log(Level.WARNING, serviceStrings[2], exc);
                return new String[0];
            }

            return (String[]) names.toArray(new String[names.size()]);
        }

        /**
         * @see com.solvozo.base.server.IContainerServices#getInitParameter(java.lang.String)
         */
        public String getInitParameter(final String name) {
            return lookupParameter(name);
        }
    }
}
