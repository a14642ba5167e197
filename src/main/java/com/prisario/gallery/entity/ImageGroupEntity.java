package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/** A section of a grid: a date header and the images under it. */
public class ImageGroupEntity {
    private final String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the live list, not a copy: callers fill the group by adding to it.
     */
    public List<ImageEntity> getImages() {
        return images;
    }
}
