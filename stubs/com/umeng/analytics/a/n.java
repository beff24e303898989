// Stand-in for Umeng analytics (not served by these registries): the base record of com.umeng.analytics.a.d,
// holding the date and time it was made.
package com.umeng.analytics.a;

import java.text.SimpleDateFormat;
import java.util.Date;

public class n {
    public String g_2;
    public String h_3;

    public n() {
        Date now = new Date();
        this.g_2 = new SimpleDateFormat("yyyy-MM-dd").format(now);
        this.h_3 = new SimpleDateFormat("HH:mm:ss").format(now);
    }

    public boolean a() {
        return this.g_2 != null && this.h_3 != null;
    }
}
