/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package in.talvetia.business;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.talvetia.business.permission.C2D_MESSAGE";
    }
}
