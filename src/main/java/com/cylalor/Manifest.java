/*
 * Holds the permission name string C2D_MESSAGE as a constant for code to reference.
 */
package com.cylalor;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.cylalor.permission.C2D_MESSAGE";
    }
}
