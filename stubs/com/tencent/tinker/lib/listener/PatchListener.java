// Stand-in for Tinker's PatchListener: decides whether a received patch is applied.
package com.tencent.tinker.lib.listener;

public interface PatchListener {

    /** Returns 0 to apply the patch at path, else the error code of the refusal. */
    int onPatchReceived(String path);
}
