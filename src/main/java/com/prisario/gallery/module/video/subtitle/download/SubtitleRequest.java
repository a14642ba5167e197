/*
 * Mutable builder-style holder: each setter stores its value and returns the same instance, so a
 * request can be filled in one chained expression. No field is checked, so any of them may stay
 * null.
 */
package com.prisario.gallery.module.video.subtitle.download;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.Objects;

/**
 * A subtitle search for one video: the languages, the name to search for and the app id sent to
 * the subtitle service. Equal requests answer the same dialog.
 */
public class SubtitleRequest {
    private ImageEntity image;
    private List<Language> languages;
    private String fileName;
    private String source;

    public SubtitleRequest setImage(ImageEntity image) {
        this.image = image;
        return this;
    }

    /**
     * Returns the entity stored by setImage.
     */
    public ImageEntity getMedia() {
        return image;
    }

    public SubtitleRequest setLanguages(List<Language> languages) {
        this.languages = languages;
        return this;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public SubtitleRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubtitleRequest)) {
            return false;
        }
        SubtitleRequest r = (SubtitleRequest) o;
        // All four fields are compared null-safely, and the languages by List.equals, so the same
        // languages in another order make a different request. The fields stay settable, so
        // changing a request after it is used as a hash key changes its hash and it is no longer
        // found.
        return Objects.equals(image, r.image) && Objects.equals(languages, r.languages)
                && Objects.equals(fileName, r.fileName) && Objects.equals(source, r.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(image, languages, fileName, source);
    }
}
