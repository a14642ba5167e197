/*
 * Dialog for naming a new folder and picking its storage. createContentView shows the storage
 * panel only when at least two storage paths exist and the SDK is below 30 or storage-manager
 * access is granted. It installs the length and character filters on the name field, hands the
 * field to onInputReady and routes every button to onClick. On confirm, onClick validates the
 * name, builds the absolute path on the chosen storage and passes it to onFolderCreate together
 * with this dialog, without dismissing. Every dismissal hides the soft keyboard.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.ops.FileOperations;
import util.FileNameUtil;
import app.gallery.ops.StoragePaths;

import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import base.BaseDialog;
import theme.ModuleManager;

import java.io.File;
import java.util.List;

import storage.ManageStorageHelper;
import util.KeyboardUtils;
import util.ToastUtil;
import helper.ImageListUtils;

public class FolderCreateDialog extends BaseDialog implements View.OnClickListener {

    public interface InputCallback {
        void onFolderCreate(Dialog dialog, String absolutePath);

        void onInputReady(EditText input);
    }

    private final InputCallback listener;
    private EditText input;
    private ColorImageView checkInternal;
    private ColorImageView checkSd;
    /**
     * Starts true to match the preselected internal check. storageRoot is assigned only when the
     * panel is shown, and only the panel can set this to false, so storageRoot is never read while
     * null.
     */
    private boolean useInternal = true;
    private String storageRoot;

    public FolderCreateDialog(Context context, InputCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.dialogCreateFolder, null);

        View storagePanel = contentView.findViewById(ResourceIds.storageLayout);
        List<String> storages = FileNameUtil.getStoragePaths(context);
        // The second storage path is treated as the alternate root, and its size is shown in the
        // SD row.
        if (storages.size() >= 2 && (Build.VERSION.SDK_INT < 30 || ManageStorageHelper.isStorageManager())) {
            storageRoot = storages.get(1);
            FileNameUtil.StorageInfo info = FileNameUtil.getStorageInfo(storages.get(0));
            FileNameUtil.StorageInfo infoAlt = FileNameUtil.getStorageInfo(storages.get(1));
            storagePanel.findViewById(ResourceIds.internalStorageItem).setOnClickListener(this);
            storagePanel.findViewById(ResourceIds.sdStorageItem).setOnClickListener(this);

            TextView internalText = storagePanel.findViewById(ResourceIds.internalStorageText);
            checkInternal = storagePanel.findViewById(ResourceIds.internalStorageCheck);
            internalText.setText(context.getString(StringIds.internalStorageSize, Formatter.formatFileSize(context, info.size)));
            checkInternal.setSelected(true);
            checkInternal.setColorEnabled(true);

            TextView sdText = storagePanel.findViewById(ResourceIds.sdStorageText);
            checkSd = storagePanel.findViewById(ResourceIds.sdStorageCheck);
            checkSd.setColorEnabled(false);
            sdText.setText(context.getString(StringIds.sdStorageSize, Formatter.formatFileSize(context, infoAlt.size)));
        } else {
            storagePanel.setVisibility(View.GONE);
        }

        input = contentView.findViewById(ResourceIds.folderNameInput);
        if (ModuleManager.getInstance().getTheme().isDarkTheme()) {
            input.setHighlightColor(input.getResources().getColor(ColorIds.highlightDark));
        } else {
            input.setHighlightColor(input.getResources().getColor(ColorIds.highlightLight));
        }
        input.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged so afterTextChanged can test its length.
            CharSequence currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int cursorPos = input.getSelectionStart();
                int selectionEnd = input.getSelectionEnd();
                // Names longer than 120 characters drop the last typed character
                if (currentText.length() > 120 && cursorPos != 0) {
                    ToastUtil.show(context, StringIds.nameTooLong);
                    s.delete(cursorPos - 1, selectionEnd);
                    // setText re-runs this watcher, but the text is back to 120 characters, so the
                    // branch does not repeat.
                    input.setText(s);
                    input.setSelection(s.length());
                }
            }
        });
        // Filters run in array order: the length cap of 121 first, then the character check on
        // what remains.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(121),
                (source, start, end, dest, dstart, dend) -> FolderCreateDialog.this.filterInput(source, start, end, dest, dstart, dend)
        });
        // listener is called here without a null check, so it must be non-null by the time the
        // view is built.
        listener.onInputReady(input);
        contentView.findViewById(ResourceIds.createConfirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.createCancel).setOnClickListener(this);

        // Hooked on dismiss, so the keyboard is hidden whether the dialog closes by cancel or by
        // the callback.
        setOnDismissListener(dialog -> hideKeyboard(dialog));

        return contentView;
    }

    /**
     * Rejects the whole inserted chunk if it holds any character FileNameUtil reports. Returning
     * "" drops the insertion, and returning null keeps it unchanged.
     */
    private CharSequence filterInput(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
        String invalid = FileNameUtil.findInvalidChars(s.toString());
        // A null or empty result means nothing was reported, so null is returned and the insertion
        // is kept.
        if (invalid != null && !"".equals(invalid)) {
            ToastUtil.show(context, String.format(context.getString(StringIds.invalidCharsFormat), invalid));
            return "";
        }
        return null;
    }

    private void hideKeyboard(DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(input, context);
    }

    @Override
    protected boolean canDismiss() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.createConfirm) {
            if (listener != null) {
                String typedName = input.getText().toString();
                // Checks run in order: leading dot, then blank after trimming, then existing
                // folder. Example: "  " passes the dot check but fails the trimmed-empty check. A
                // name that passes is used untrimmed in the path.
                if (typedName.startsWith(".")) {
                    ToastUtil.show(context, StringIds.nameStartsWithDot);
                    return;
                }
                if (TextUtils.isEmpty(typedName.trim())) {
                    ToastUtil.show(context, StringIds.nameEmpty);
                    return;
                }
                // The alternate path is assembled as storageRoot + StoragePaths.getRootPath() +
                // separator + name.
                String folderPath = useInternal
                        ? FileOperations.getFolderFile(typedName).getAbsolutePath()
                        : storageRoot + StoragePaths.getRootPath() + File.separator + typedName;
                if (ImageListUtils.folderExists(folderPath)) {
                    ToastUtil.show(context, StringIds.folderExists);
                    return;
                }
                listener.onFolderCreate(this, folderPath);
            }
        } else if (id == ResourceIds.createCancel) {
            // Exceptions from dismiss are swallowed, so a failing dismiss leaves the click
            // silently ignored.
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == ResourceIds.internalStorageItem) {
            // These two ids only get listeners when the storage panel is set up, so checkInternal
            // and checkSd are non-null here. Each branch flips both checks and useInternal
            // together.
            checkInternal.setSelected(true);
            checkInternal.setColorEnabled(true);
            checkSd.setSelected(false);
            checkSd.setColorEnabled(false);
            useInternal = true;
        } else if (id == ResourceIds.sdStorageItem) {
            checkInternal.setSelected(false);
            checkInternal.setColorEnabled(false);
            checkSd.setSelected(true);
            checkSd.setColorEnabled(true);
            useInternal = false;
        }
    }
}
