/*
 * An output the Log facade writes to, with one method per level and destory to release it.
 */
package com.lordarex.sdk.core.log;

/**
 * One output of the Log facade.
 */
public interface ILogger {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);

    void destory();

    void e(Throwable e);
}
