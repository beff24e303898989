/*
 * Holds an HTTP status code with load start and end times; clearCache sets all three back to zero.
 */
package com.rensara.smartsystem;

/**
* http请求结果
*/
public class HttpResult {
    int statusCode = 0;// http相应状态码

    long loadBeginTime = 0;// 连接开始时间

    long loadEndTime = 0;// 连接结束时间

    // 清空内存中
    public void clearCache() {
        this.statusCode = 0;
        this.loadBeginTime = 0;
        this.loadEndTime = 0;
    }

}
