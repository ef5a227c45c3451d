/*
 * Maps a file name to a MIME type through Android's MimeTypeMap, using only the text after the
 * last dot.
 */
package com.galrorio.app.radiomusics;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File helpers for the download box.
 */
public class FileAction {

    /**
     * The MIME type of the name's extension, whatever its case. A name with no known extension
     * gives application/octet-stream, never null.
     */
    public String getMimeType(String fileName) {
        // For "Song.MP3", the last dot gives "MP3", which is lowercased to "mp3" before the
        // lookup. For "a.tar.gz" only "gz" is used. "notes" has no dot, so it goes straight to the
        // octet-stream default.
        int dot = fileName.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
