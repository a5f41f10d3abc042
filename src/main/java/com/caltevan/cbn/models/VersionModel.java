package com.caltevan.cbn.models;

/**
 * Class used to represent the latest version of the app and where to download it
 */
public class VersionModel {
    private String version;
    private String download_link;

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getDownload_link() { return download_link; }

    public void setDownload_link(String download_link) { this.download_link = download_link; }
}
