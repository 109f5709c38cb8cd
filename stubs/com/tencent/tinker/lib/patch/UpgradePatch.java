// Stand-in for Tinker's UpgradePatch: the step that applies a patch. The stand-in
// patches nothing: it only checks that the patch is a readable, non-empty zip (as a patch apk is).
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.IOException;
import java.util.zip.ZipFile;

public class UpgradePatch {
    private static final String TAG = "Tinker.UpgradePatch";

    /** Returns whether the patch at patchPath could be applied. */
    public boolean tryPatch(Context context, String patchPath) {
        // The library's tryPatch also takes a PatchResult to fill in.
        try (ZipFile zip = new ZipFile(patchPath)) {
            if (zip.size() == 0) {
                TinkerLog.w(TAG, "patch %s is empty", patchPath);
                return false;
            }
            return true;
        } catch (IOException e) {
            TinkerLog.printErrStackTrace(TAG, e, "cannot read patch %s", patchPath);
            return false;
        }
    }
}
