/*
 * Compares the SHA-256 of some content, written as 64 lowercase hex digits, with a given digest
 * string.
 */
package com.solvozo.container.ejb.server;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum {

    // True when the digest is the hex SHA-256 of the content.
    static boolean matches(final String digest, final byte[] content) throws IOException {
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(content);
            // Signum 1 reads the hash as unsigned, and %064x keeps leading zero digits; equals is
            // case-sensitive, so an uppercase digest never matches.
            return String.format("%064x", new BigInteger(1, hash)).equals(digest);
        } catch (final NoSuchAlgorithmException exc) {
            throw new IOException(exc);
        }
    }
}
