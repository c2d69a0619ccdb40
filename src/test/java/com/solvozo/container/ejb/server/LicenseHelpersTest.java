/*
 * Exercises the licence helpers on their own: session tokens that notice a second instance with
 * the same id and name, and a multicast listener that outlives a bind failure until its monitor is
 * updated. It also covers version-based path names, digest checking of signed payloads and the
 * refusals LicenseManager.open gives with and without a licence file.
 */
package com.solvozo.container.ejb.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LicenseHelpersTest {

    @Test
    public void secondInstanceUnderTheSameIdIsHeard() throws Exception {
        final SessionToken first = SessionToken.create("licence", "server", true);
        // Half a second with no other instance must leave the first token active.
        Thread.sleep(500);
        assertTrue(first.isActive());

        SessionToken.create("licence", "server", true);
        // Polls for up to 50 × 100 ms = 5 s for the first token to hear the second one.
        for (int i = 0; i < 50 && first.isActive(); i++) {
            Thread.sleep(100);
        }
        assertFalse(first.isActive());
        // The id is the two strings joined, then any one character, then an optional minus and
        // digits.
        assertTrue(first.getId(), first.getId().matches("licenceserver.-?\\d+"));
    }

    @Test
    public void listenerOutlivesABindFailureUntilStopped() throws Exception {
        // Port 0 lets the system pick a free port, and holding the socket open keeps that port
        // taken while the listener tries to use it.
        try (final DatagramSocket taken = new DatagramSocket(0)) {
            final StateMonitor monitor = new StateMonitor();
            final MulticastListener listener = new MulticastListener(taken.getLocalPort(), "licence", "server", monitor);
            listener.start();
            Thread.sleep(2000);
            // Still alive after 2 s even though its port was taken.
            assertTrue(listener.isAlive());
            // Setting the heard flag must let the listener stop within 5 s.
            monitor.update();
            listener.join(5000);
            assertFalse(listener.isAlive());
        }
    }

    @Test
    public void versionNames() throws Exception {
        // A version needs at least two dot-separated numbers without leading zeros, so 6, 06.1, an
        // empty part and a dash are all rejected.
        assertTrue(PathNames.isNumericSequence("6.1"));
        assertTrue(PathNames.isNumericSequence("10.2.3"));
        for (final String key : new String[] { "6", "06.1", "6..1", "6-1" }) {
            assertFalse(key, PathNames.isNumericSequence(key));
        }
        // The first two parts become two digits each, 6 to 06 and 1 to 01, and the third part is
        // dropped.
        assertEquals("0601", PathNames.formatDigits("6.1.2"));
        assertEquals("6.1", PathNames.pairTokens("6.1.2"));
        // The path gets those digits appended directly, with no separator.
        assertTrue(PathNames.appendChecked("/home/me/.product", "6.1.2").startsWith("/home/me/.product0601"));
        assertEquals(".product", PathNames.lastSegment("/home/me/.product"));

        // With a Windows system name, a path under the home moves into a folder whose name ends in
        // " Data"; on Linux the path comes back unchanged.
        final String windowsPath = PathNames.resolvePrefix("C:\\Users\\me\\.product", "C:\\Users\\me", "Windows 10");
        assertTrue(windowsPath, windowsPath.startsWith("C:\\Users\\me\\") && windowsPath.endsWith(" Data\\.product"));
        assertEquals("/home/me/.product", PathNames.resolvePrefix("/home/me/.product", "/home/me", "Linux"));

        try {
            PathNames.appendChecked("/home/me/.product", "6-1");
            fail();
        } catch (final PathException exc) {
            // The message ends with the rejected version.
            assertTrue(exc.getMessage(), exc.getMessage().endsWith("6-1"));
        }
    }

    @Test
    public void signedPayloadChecksItsDigest() throws Exception {
        final byte[] content = "abc".getBytes(StandardCharsets.US_ASCII);
        // The test expects this to be the digest of abc, so changing one byte to abd must be
        // refused.
        final String digest = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        // assertEquals on arrays compares references, so getContent must return the very array
        // passed in.
        assertEquals(content, SignedPayload.create("name", digest, content).getContent());
        try {
            SignedPayload.create("name", digest, "abd".getBytes(StandardCharsets.US_ASCII));
            fail();
        } catch (final IOException exc) {
            assertFalse(exc.getMessage().isEmpty());
        }
    }

    @Test
    public void licenceIsRefusedWithoutAValidFile() throws Exception {
        final String home = System.getProperty("user.home");
        final File dir = Files.createTempDirectory("home").toFile();
        // Pointing user.home at a fresh temporary directory makes open look there; finally
        // restores the real home for the other tests.
        System.setProperty("user.home", dir.getPath());
        try {
            // Built the same way open builds the path, so the refusal messages can be matched
            // against it.
            final String file = PathNames.appendChecked(dir.getPath() + File.separator + ".product", "1.0");
            final String missing = refusal(file);
            // The first line is not a 64-digit digest of the rest, so the refusal must change from
            // a missing file to a failed check, still ending with the path.
            Files.write(Paths.get(file), "0000\nversion=1.0\nid=1\n".getBytes(StandardCharsets.ISO_8859_1));
            assertFalse(missing.equals(refusal(file)));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * Fails with AssertionError if open accepts the licence; otherwise it returns the refusal
     * message after checking that it ends with the file path.
     */
    private static String refusal(final String file) {
        try {
            LicenseManager.open("product", "1.0");
            throw new AssertionError();
        } catch (final LicenseException exc) {
            assertTrue(exc.getMessage(), exc.getMessage().endsWith(file));
            return exc.getMessage();
        }
    }
}
