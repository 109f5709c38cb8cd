/*
 * Mutable static settings read elsewhere: a debug flag, version name and code, a description, a
 * key and a channel.
 */
package com.hzy.dingyoupin.app;

public class AppConfig {

    public static  boolean debugMode = false;
    public static  String versionName = "1.0";
    public static  int versionCode =1;
    public static String baseDescription = "I am the base apk";
    public static  String secretKey = "hzy888";

    public static String channel = "all";
}
