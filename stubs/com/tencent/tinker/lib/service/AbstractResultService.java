// Stand-in for Tinker's AbstractResultService: receives the result of an applied patch. The stand-in
// creates it with its no-argument constructor and calls it on the main looper (no Android service).
package com.tencent.tinker.lib.service;

import android.content.Context;

public abstract class AbstractResultService {

    public abstract void onPatchResult(Context context, PatchResult result);
}
