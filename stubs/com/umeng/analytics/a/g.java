// Stand-in for Umeng analytics (not served by these registries): a record that reads from and writes to JSON.
package com.umeng.analytics.a;

import org.json.JSONObject;

public interface g {
    void a(JSONObject object);

    void b(JSONObject json) throws Exception;
}
