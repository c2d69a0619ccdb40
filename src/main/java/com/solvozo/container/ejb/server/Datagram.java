package com.solvozo.container.ejb.server;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Datagram implements Serializable {
    public static int counter = 0;
    private static String[] strings = new String[] { decode("2}\u0017\u0013x"), decode("V\u001bf\u0010rR\u001c\u007f\u000cuR\u0007c\u000bu") };

    static void sendDatagram(final int port, final String base, final String instance) {
      try {
          final InetAddress ia = InetAddress.getByName(strings[1]);
          final byte[] buffer = (base + "|" + instance).getBytes(strings[0]);
          final DatagramPacket dp = new DatagramPacket(new byte[0], 0, ia, port);
          dp.setData(buffer);
          dp.setLength(buffer.length);
          try (final DatagramSocket ms = new DatagramSocket()) {
              ms.send(dp);
          }
      } catch (final Exception exc) {
          // ignore.
      }
    }

    // Restores the masked string constants of this class.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
