package com.zk.chameleon.channel.utils;

public class TimeUtil {

    /**
     * Now in whole seconds since the epoch.
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
