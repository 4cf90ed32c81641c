/*
 * Carries one listed file: the numbered label shown in the grid, the file name, a file URI and the
 * absolute path, as ViewFilesActivity.listFiles fills them in.
 */
package com.daldelin.whatsappstatussaver.model;

import android.net.Uri;

public class SavedImageModel {

    /**
     * filename is reused as the name of the copy when a status is saved.
     */
    private String name, filename, path;
    private Uri uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
