// Stand-in for Tinker's LoadReporter: told how the patch load at start went, and when a patch is refused.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface LoadReporter {
    /** loadCode of a start that found no patch to load (the stand-in never loads one). */
    int LOAD_NO_PATCH = -1;

    void onLoadResult(int loadCode, long cost);

    /** The patch listener refused patchFile with errorCode. */
    void onLoadPatchListenerReceiveFail(File patchFile, int errorCode);
}
