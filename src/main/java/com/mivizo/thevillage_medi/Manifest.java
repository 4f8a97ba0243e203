/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.mivizo.thevillage_medi;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.mivizo.thevillage_medi.permission.C2D_MESSAGE";
    }
}
