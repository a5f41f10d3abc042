/*
 * Extends the media bean with the state of a local download: a download id, a local URI, a status
 * code and byte counts. The copy constructor carries the listed media fields across from an
 * existing media object, so an item fetched for display can be wrapped before it is tracked as a
 * download.
 */
package com.caltevan.cbn.models;

import com.caltevan.cbn.models.media.MediaModel;

/**
 * Class used to retrieve media info when showing downloads (local storage)
 */
public class DownloadMediaModel extends MediaModel {
    private static final long serialVersionUID = -7682370149111831212L;
    /**
     * Left at 0 until setDownloadId is called; neither constructor assigns it.
     */
    private long   downloadId;
    private String uri;
    private int    downloadStatus;
    /**
     * Bytes fetched so far; long, as is totalBytes, so files larger than an int can count still
     * fit.
     */
    private long   downloadedBytes;
    private long   totalBytes;

    public DownloadMediaModel() { }

    /**
     * The download fields are not filled in here: downloadId, downloadStatus and both byte counts
     * stay at 0 and uri stays null until their setters run. The argument must not be null, since
     * its getters are called at once.
     */
    public DownloadMediaModel(MediaModel mediaModel) {
        setId(mediaModel.getId());
        setName(mediaModel.getName());
        setDesc(mediaModel.getDesc());
        setThumbnail(mediaModel.getThumbnail());
        setCreation_time(mediaModel.getCreation_time());
        setFavorite(mediaModel.isFavorite());
        setTopic(mediaModel.getTopic());
        setCategory(mediaModel.getCategory());
        setChannel(mediaModel.getChannel());
        setSlug(mediaModel.getSlug());
        setMediaUrl(mediaModel.getMedia_url());
        setArticle_type(mediaModel.getArticle_type());
        setComments(mediaModel.getComments());
        setUsers_favorited(mediaModel.getUsers_favorited());
        setViews(mediaModel.getViews());
        setShares(mediaModel.getShares());
    }

    public long getDownloadId() { return downloadId; }

    public void setDownloadId(long downloadId) { this.downloadId = downloadId; }

    public String getUri() { return uri; }

    public void setUri(String uri) { this.uri = uri; }

    @Override
    public long getSerialversionuid() { return serialVersionUID; }

    public int getDownloadStatus() { return downloadStatus; }

    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
