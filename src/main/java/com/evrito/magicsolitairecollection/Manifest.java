/*
 * Holds two custom permission name strings as compile-time constants, grouped under a nested
 * permission class.
 */
package com.evrito.magicsolitairecollection;

public final class Manifest {
    public static final class permission {
        public static final String WRITE = "com.evrito.magicsolitairecollection.provider.PERMISSION.WRITE";
        public static final String RECEIVE_ADM_MESSAGE = "com.evrito.magicsolitairecollection.permission.RECEIVE_ADM_MESSAGE";
    }
}
