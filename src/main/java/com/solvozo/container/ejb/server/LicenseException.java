/*
 * Checked exception carrying the reason a licence check refused.
 */
package com.solvozo.container.ejb.server;

public class LicenseException extends Exception {

    public LicenseException(final String message) {
        super(message);
    }
}
