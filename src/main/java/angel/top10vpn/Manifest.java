/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package angel.top10vpn;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "angel.top10vpn.permission.C2D_MESSAGE";
    }
}
