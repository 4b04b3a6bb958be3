/*
 * Holds the same permission name string as the other Manifest classes.
 */
package com.ZenriVex.DivineStone_KOR_Google;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ZenriVex.DivineRaid_Global.permission.C2D_MESSAGE";
  }
}
