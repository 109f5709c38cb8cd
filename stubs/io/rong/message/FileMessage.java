// Stand-in for RongIM's FileMessage: a file sent in a chat, with its local copy.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {
    private final Uri localPath;

    public FileMessage(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getLocalPath() {
        return localPath;
    }
}
