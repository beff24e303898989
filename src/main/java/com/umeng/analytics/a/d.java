/*
 * Holds an error record's text and moves it to and from JSON under "date", "time" and "context",
 * alongside the inherited date and time fields. The text is either given directly or built from a
 * throwable's stack trace and each chained cause. Validation rejects a record with no text before
 * deferring to the parent check.
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class d extends n implements g {
    private final String b;
    public String a;

    public d() {
        this.b = "context";
    }

    public d(String error) {
        this.b = "context";
        this.a = error;
    }

    public d(Throwable th) {
        this.b = "context";
        this.a = a(th);
    }

    /**
     * Prints the throwable, then each cause in turn, into one string. Returns null when th is null
     * or writing fails.
     */
    private String a(Throwable th) {
        String stacktrace = null;
        if (th != null) {
            try {
                Writer writer = new StringWriter();
                PrintWriter pw = new PrintWriter(writer);
                th.printStackTrace(pw);
                for (Throwable additionException = th.getCause(); additionException != null; additionException = additionException.getCause()) {
                    additionException.printStackTrace(pw);
                }
                stacktrace = writer.toString();
                pw.close();
                writer.close();
                return stacktrace;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stacktrace;
    }

    @Override
    public boolean a() {
        // A record without text is logged and reported invalid without consulting the parent
        // check.
        if (this.a == null) {
            Log.b("MobclickAgent", "mContent is not initialized");
            return false;
        } else if (super.a()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void a(JSONObject object) {
        // A null object changes nothing. A missing key throws and is printed, which keeps fields
        // already read and leaves later ones untouched.
        if (object != null) {
            try {
                this.g_2 = object.getString("date");
                this.h_3 = object.getString("time");
                this.a = object.getString("context");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void b(JSONObject json) throws Exception {
        json.put("date", this.g_2);
        json.put("time", this.h_3);
        json.put("context", this.a);
    }
}
