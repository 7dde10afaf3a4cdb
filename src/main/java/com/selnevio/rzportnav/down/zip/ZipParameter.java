/*
 * Plain holder pairing an archive path with a directory path: the same two fields as
 * UnzipParameter, but without Serializable.
 */
package com.selnevio.rzportnav.down.zip;

public class ZipParameter {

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
