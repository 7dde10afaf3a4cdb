package com.selnevio.rzportnav.down;

/**
 * Input to FileDownloader: the URL to fetch and the directory to save into; the file name is taken
 * from the URL after its last slash.
 */
public class DownloadParameter {
    private String downloadUrl;
    private String saveDirectory;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSaveDirectory() {
        return saveDirectory;
    }

    public void setSaveDirectory(String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }
}
