package com.calnodor.clashofwarship;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated permission names; change the manifest, not this file.
   */
  public static final class permission {
    /**
     * Permission required to receive Google Cloud Messaging (GCM) messages.
     */
    public static final String C2D_MESSAGE="org.cocos2dx.fcmpush_kg.permission.C2D_MESSAGE";
  }
}
