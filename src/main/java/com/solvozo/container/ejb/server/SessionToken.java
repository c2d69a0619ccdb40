/*
 * Builds an identity from a caller id and a registry string plus a per-instance token, starts a
 * MulticastListener on a computed port with a StateMonitor, and sends a Datagram carrying the base
 * and instance ids to that port. isActive asks the monitor, and getId appends the listener's
 * current value to the base id. String constants are restored at class load by prepare, then
 * decode.
 */
package com.solvozo.container.ejb.server;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class SessionToken implements Serializable {
  private static String[] strings = new String[] { decode(prepare("XQ)\\3IK>")), decode(prepare("AM/OqEM?Z")), decode(prepare("p")) };
  private static final int minInterval = Integer.parseInt(decode(prepare("\u001f\u0016z\u0016-")));
  private static final int maxInterval = Integer.parseInt(decode(prepare("\u001f\u0016z\u0016,")));
  private static final Random random = new Random();
  private String baseId;
  private final String instanceId;
  private boolean local;
  private StateMonitor monitor;
  private MulticastListener heartbeat;

  private SessionToken(String id, String jndi, boolean local) {
    super();
    this.baseId = join(id, jndi);
    this.instanceId = generateToken(local);
    this.local = local;
    this.monitor = new StateMonitor();
    // The listener is given the same port, ids and monitor that announce and isActive use, so it
    // is built only after those fields are set.
    this.heartbeat = new MulticastListener(this.computePort(), this.baseId, this.instanceId, this.monitor);
    this.heartbeat.start();
    this.announce();
  }

  public static SessionToken create(final String id, final String registry, boolean local) {
      final SessionToken token = new SessionToken(id, registry, local);
      // The constructor already announced once, so each create sends two datagrams.
      token.announce();
      return token;
  }

  public void announce() {
      Datagram.sendDatagram(this.computePort(), this.baseId, this.instanceId);
  }

  public boolean isActive() {
      return this.monitor.check();
  }

  public String getId() {
      return this.baseId + strings[2] + this.heartbeat.getCurrentValue() + "";
  }

  /**
   * Gives 1 for local and 0 otherwise, unless Datagram.counter is 0; then local maps to
   * minInterval and non-local to maxInterval.
   */
  private int computePort() {
      int selector = this.isLocal() ? 1 : 0;
      if (Datagram.counter == 0) {
          selector = selector != 0 ? minInterval : maxInterval;
      }
      return selector;
  }

  private boolean isLocal() {
      return this.local;
  }

  private String join(final String id, final String jndi) {
      return id + jndi;
  }

    private static String generateToken(boolean local) {
        // Local tokens are a random long as text, such as "-42"; other tokens join a system
        // property with the host name.
        if (local)
            return String.valueOf(random.nextLong());
        // An absent property is null, which the concatenation below turns into the text "null".
        final String dir = System.getProperty(strings[0]);
        String localhost = strings[1];
        try {
            localhost = InetAddress.getLocalHost().getHostName();
        }
        catch (final UnknownHostException exc) {
            // ignore
        }
        return dir + "" + localhost;
    }

  // Restores the masked string constants of this class.
  private static char[] prepare(final String masked) {
      final char[] chars = masked.toCharArray();
      // Only one-character inputs get this extra XOR before decode; longer inputs pass through
      // unchanged.
      if (chars.length < 2) {
          chars[0] ^= 0x1d;
      }
      return chars;
  }

  private static String decode(final char[] chars) {
      // Each char is XORed with one of five keys chosen by index mod 5, so index 5 reuses the key
      // of index 0.
      for (int i = 0; i < chars.length; i++) {
          final int key;
          switch (i % 5) {
              case 0:
                  key = 45;
                  break;
              case 1:
                  key = 34;
                  break;
              case 2:
                  key = 76;
                  break;
              case 3:
                  key = 46;
                  break;
              default:
                  key = 29;
                  break;
          }
          chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
  }
}
