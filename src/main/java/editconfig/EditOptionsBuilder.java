package editconfig;

import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;

/**
 * Options of a photo edit: the picture, where the result goes and who saves it.
 */
public class EditOptionsBuilder {
    /**
     * EditLauncher only asks for an output file when both outputDir and saveDelegate are set.
     */
    public String outputDir;
    public String imagePath;
    public PhotoEditSaveDelegate saveDelegate;
    public PhotoEditSaveDelegate resultDelegate;

    /** null: no writable folder, the editor keeps the result where it likes. */
    public EditOptionsBuilder setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public EditOptionsBuilder setSaveDelegate(PhotoEditSaveDelegate saveDelegate) {
        this.saveDelegate = saveDelegate;
        return this;
    }

    public EditOptionsBuilder setResultDelegate(PhotoEditSaveDelegate resultDelegate) {
        this.resultDelegate = resultDelegate;
        return this;
    }

    /**
     * A file path; EditLauncher turns it into a shareable URI for the editor.
     */
    public EditOptionsBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
