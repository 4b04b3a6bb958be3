/*
 * Holds one permission name string as a compile-time constant.
 */
package ch.acra.acra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ZenriVex.DivineRaid_Global.permission.C2D_MESSAGE";
    }
}
