// Stand-in for Umeng's logger (not served by these registries): hands on to android.util.Log.
package com.umeng.common;

public class Log {
    public static void b(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
