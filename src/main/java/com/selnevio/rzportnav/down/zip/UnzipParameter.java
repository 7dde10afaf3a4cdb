/*
 * Serializable holder for an unzip job: the archive path and the target directory. UnzipProcess
 * requires both non-empty, the archive present and the directory not yet existing.
 */
package com.selnevio.rzportnav.down.zip;

import java.io.Serializable;

public class UnzipParameter implements Serializable {

    private String zipFilePath;
    private String unzipDirectory;

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getUnzipDirectory() {
        return unzipDirectory;
    }

    public void setUnzipDirectory(String unzipDirectory) {
        this.unzipDirectory = unzipDirectory;
    }

}
