/*
 * Holds the permission name for receiving JPush messages as a string constant.
 */
package com.beldatia;

public final class Manifest {
    public static final class permission {
        /**
         * 接收 JPush 消息的权限
         */
        public static final String JPUSH_MESSAGE="com.beldatia.permission.JPUSH_MESSAGE";
    }
}
