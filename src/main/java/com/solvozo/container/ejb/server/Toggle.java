/*
 * Holds one package-visible static boolean, which starts false until code sets it.
 */
package com.solvozo.container.ejb.server;

public class Toggle {

    static boolean state;
}
