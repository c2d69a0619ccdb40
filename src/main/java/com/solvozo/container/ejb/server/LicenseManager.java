/*
 * Loads a product's licence properties from a file under the user's home and accepts them only
 * when SignedPayload verifies them against the file's first line. It then answers feature checks
 * against those properties. Call setVersion before require, because require compares that version
 * with the licence's version property. Call register before validate, because validate reads the
 * session token that register creates.
 */
package com.solvozo.container.ejb.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

// Reads the signed licence file of a product and checks what it allows.
public class LicenseManager implements Serializable {

    private final Properties license;

    private String version;

    private SessionToken token;

    private LicenseManager(final Properties license) {
        this.license = license;
    }

    // The licence file's first line is the digest of the rest, which holds the licence properties.
    public static LicenseManager open(final String product, final String version) throws LicenseException {
        final String file;
        try {
            // The path is home, separator, a dot and the product name, resolved and then extended
            // by the version; the helpers test shows 6.1.2 on /home/me/.product giving a path that
            // starts /home/me/.product0601, and 6-1 raising PathException.
            file = PathNames.appendChecked(PathNames.resolvePath(System.getProperty("user.home") + File.separator + "." + product), version);
        } catch (final PathException exc) {
            throw new LicenseException("No licence for this version: " + exc.getMessage());
        }
        if (!new File(file).isFile()) {
            throw new LicenseException("No licence file: " + file);
        }
        try {
            // ISO-8859-1 maps each byte to one char and back, so re-encoding the rest below gives
            // exactly the bytes of the file.
            final String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.ISO_8859_1);
            // end is just past the first newline; a file without one gives -1 + 1 = 0, so the
            // digest is empty and the whole file is the content.
            final int end = text.indexOf('\n') + 1;
            // A digest mismatch surfaces as an IOException and becomes a LicenseException naming
            // the file, as does a read failure.
            final SignedPayload payload = SignedPayload.create(PathNames.lastSegment(file), text.substring(0, end).trim(),
                    text.substring(end).getBytes(StandardCharsets.ISO_8859_1));
            final Properties license = new Properties();
            license.load(new ByteArrayInputStream(payload.getContent()));
            return new LicenseManager(license);
        } catch (final IOException exc) {
            throw new LicenseException(exc.getMessage() + ": " + file);
        }
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void require(final String feature, final int count) throws LicenseException {
        try {
            // The licence holds only two version parts, so a running 6.1.2 needs version=6.1; a
            // PathException from a malformed version is passed on as a LicenseException.
            if (!PathNames.pairTokens(version).equals(license.getProperty("version"))) {
                throw new LicenseException("The licence is not for version " + version);
            }
        } catch (final PathException exc) {
            throw new LicenseException(exc.getMessage());
        }
        final String allowed = license.getProperty(feature);
        // A missing feature or a limit below count refuses; a value that is not an integer throws
        // NumberFormatException instead.
        if (allowed == null || Integer.parseInt(allowed) < count) {
            throw new LicenseException("The licence allows fewer than " + count + " " + feature);
        }
    }

    public void register(final String name) {
        token = SessionToken.create(license.getProperty("id"), name, false);
    }

    public void validate(final String name) throws LicenseException {
        // The refusal names the token's id.
        if (!token.isActive()) {
            throw new LicenseException("The licence of " + name + " is in use by " + token.getId());
        }
    }
}
