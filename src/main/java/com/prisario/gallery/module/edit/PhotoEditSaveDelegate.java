package com.prisario.gallery.module.edit;

import java.io.File;

import edit.EditRecorder;

/**
 * Save and result side of a photo edit: where the edited copy of the picture goes. The copy is
 * named after the source ("name_edit.ext") in the output folder, or beside the source.
 */
public class PhotoEditSaveDelegate {
    private final String imagePath;

    public PhotoEditSaveDelegate(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The file the edited picture is saved to; the picture recorded by EditRecorder when no path was given. */
    public File getOutputFile(String outputDir) {
        // The recorder's picture is used only when imagePath is null and the recorder has a
        // current image. If both are missing, path stays null and new File(null) throws
        // NullPointerException.
        String path = imagePath != null || EditRecorder.getInstance().getCurrentImage() == null
                ? imagePath : EditRecorder.getInstance().getCurrentImage().getPath();
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name starting with a dot whole. "IMG_1.png" becomes "IMG_1_edit.png";
        // "photo" becomes "photo_edit.jpg".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : ".jpg";
        File dir = outputDir != null ? new File(outputDir) : source.getParentFile();
        return new File(dir, base + "_edit" + ext);
    }
}
