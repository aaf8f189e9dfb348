/*
 * Holds this package's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.live.cricket.box.streams;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.live.cricket.box.streams.permission.C2D_MESSAGE";
  }
}
