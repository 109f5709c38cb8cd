// Stand-in for Tinker's UpgradePatch (shortened name f): the step that applies a patch. The stand-in
// patches nothing: it only checks that the patch is a readable, non-empty zip (as a patch apk is).
package com.tencent.tinker.lib.b;

import android.content.Context;

import com.tencent.tinker.lib.e.a_2;

import java.io.IOException;
import java.util.zip.ZipFile;

public class f {
    private static final String TAG = "Tinker.UpgradePatch";

    /** Returns whether the patch at patchPath could be applied. */
    public boolean a(Context context, String patchPath) {
        try (ZipFile zip = new ZipFile(patchPath)) {
            if (zip.size() == 0) {
                a_2.b(TAG, "patch %s is empty", patchPath);
                return false;
            }
            return true;
        } catch (IOException e) {
            a_2.a(TAG, e, "cannot read patch %s", patchPath);
            return false;
        }
    }
}
