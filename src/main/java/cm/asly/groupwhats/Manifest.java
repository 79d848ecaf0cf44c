/*
 * Holds one permission name string, in a nested permission class, for use from code.
 */
package cm.asly.groupwhats;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cm.asly.groupwhats.permission.C2D_MESSAGE";
    }
}
