/*
 * Immutable value holder: every field is final, set once by the constructor and only read through
 * the getters.
 */
package com.prisario.gallery.module.video.subtitle.download;

import java.util.Objects;

/**
 * One subtitle file found by a search: its file name, language, size in bytes and download link.
 */
public class SubtitleInfo {
    private final String title;
    private final String language;
    private final long size;
    private final String downloadUrl;

    public SubtitleInfo(String title, String language, long size, String downloadUrl) {
        this.title = title;
        this.language = language;
        this.size = size;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Two results with the same link and title are equal even when their language or size
        // differ. hashCode uses the same two fields, so equal results always share a hash in sets
        // and maps.
        return o instanceof SubtitleInfo && Objects.equals(downloadUrl, ((SubtitleInfo) o).downloadUrl)
                && Objects.equals(title, ((SubtitleInfo) o).title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(downloadUrl, title);
    }
}
