/*
 * Holds the custom permission name as a string constant, which the notification listener passes
 * when registering its receiver.
 */
package com.os10.ilockos9.i0s10;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.os10.ilockos9.i0s10.permission.C2D_MESSAGE";
    }
}
