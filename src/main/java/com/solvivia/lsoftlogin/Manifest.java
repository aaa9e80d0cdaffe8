/*
 * Exposes the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.solvivia.lsoftlogin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvivia.lsoft.orm.permission.C2D_MESSAGE";
    }
}
