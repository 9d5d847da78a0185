/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.zennonix.user;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zennonix.user.permission.JPUSH_MESSAGE";
    }
}
