// Stand-in for the base library: the licence version is the version registered last.
package com.solvozo.base.shared.internal;

public class VersionInfo {

    private static String licenseVersion;

    public static void addVersionInfo(final Class type, final String version) {
        licenseVersion = version;
    }

    public static String getLicenseVersion() {
        return licenseVersion;
    }
}
