package com.caltevan.cbn;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name is scoped by the application id, com.caltevan.cbn.
     */
    public static final String JPUSH_MESSAGE = "com.caltevan.cbn.permission.JPUSH_MESSAGE";
  }
}
