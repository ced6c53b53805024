/*
 * Holds one download's data as a plain bean. The constructors set the id and, optionally, the name
 * and status; setters fill in the title, description, filename, uri and local path. Identity rests
 * on the id alone, because equals compares only ids and hashCode hashes only the id, so records
 * are found in sets and maps by id whatever their other fields hold. The two byte counters start
 * at zero.
 */
package com.jalletor.video.downloader.database;

import com.jalletor.video.downloader.model.DownloadStatus;

/**
 * our local download
 */
public class DownloadRecord {

    /**
     * the description
     */
    private String description;

    /**
     * the title
     */
    private String title;

    /**
     * the id
     */
    private long id;

    /**
     * the name
     */
    private String name;

    /**
     * the status
     */
    private DownloadStatus status;

    /**
     * the filename
     */
    private String filename;

    /**
     * the uri
     */
    private String uri;

    /**
     * The bytes so far.
     */
    private long bytesSoFar = 0;

    /**
     * The total bytes.
     */
    private long totalBytes = 0;

    /**
     * local file path
     */
    private String localPath;

    /**
     * the public constructor
     */
    public DownloadRecord() {

    }

    /**
     * Instantiates a new download item.
     *
     * @param id the id
     */
    public DownloadRecord(long id) {
        // Only the id is set here; status stays null until setStatus is called, so getStatus
        // callers must allow null.
        super();
        this.id = id;
    }

    /**
     * Instantiates a new download item.
     *
     * @param id     the id
     * @param name   the name
     * @param status the status
     */
    public DownloadRecord(long id, String name, DownloadStatus status) {
        // Sets only id, name and status; title, uri and paths stay null.
        super();
        // The name and status are stored exactly as given, null included; nothing here checks
        // them.
        this.id = id;
        this.name = name;
        this.status = status;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public long getId() {
        // equals calls this getter on the other record, so this value alone decides equality.
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(long id) {
        // Changing the id changes equals and hashCode, so do not call this while the item sits in
        // a hash-based set or is a map key.
        this.id = id;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the id: two items with the same id but different status or
        // title are equal.
        return (o instanceof DownloadRecord && (id == ((DownloadRecord) o).getId()));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; for example, two items with id 42 always share a
        // bucket.
        return Long.valueOf(id).hashCode();
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public DownloadStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(DownloadStatus status) {
        // Changing the status never affects equality or hashing.
        this.status = status;
    }

    /**
     * Gets the filename.
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the filename
     *
     * @param filename the new filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Gets the uri.
     *
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the uri.
     *
     * @param uri the new uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Gets the local path.
     *
     * @return the localPath
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Sets the local path.
     *
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
