/*
 * Holds the app's C2D_MESSAGE permission name.
 */
package tw.draridor.mouse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tw.draridor.mouse.permission.C2D_MESSAGE";
    }
}
