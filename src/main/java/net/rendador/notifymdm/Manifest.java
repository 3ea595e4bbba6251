/*
 * Holds the string names of two custom permissions as constants for use in code.
 */
package net.rendador.notifymdm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.rendador.notifymdm.permission.C2D_MESSAGE";
        public static final String NOVELL_CONFIGURE="net.rendador.permission.NOVELL_CONFIGURE";
    }
}
