// Stand-in for Tinker's log implementation interface (TinkerLog's LogImp): where Tinker's log lines go.
package com.tencent.tinker.lib.e;

public interface LogImp {

    void w(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
}
