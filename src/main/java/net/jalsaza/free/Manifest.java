package net.jalsaza.free;

/**
 * Permission names declared by the application.
 */
public final class Manifest {
    /**
     * Permission names; C2D_MESSAGE is prefixed with this package name.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "net.jalsaza.free.permission.C2D_MESSAGE";
    }
}
