/*
 * Collects a file name from the user and hands it to an InputListener. Mode 2 sets a rename title;
 * any other mode keeps the layout's title. Input passes two filters: a length cap of 121 and a
 * character check that drops pasted or typed text containing invalid characters. A text watcher
 * removes the 121st character with a toast, so names never stay above 120. Confirm rejects a
 * leading dot and otherwise passes the text, and this dialog, to the listener without dismissing.
 * Dismissing hides the soft keyboard.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;
import util.FileNameUtil;
import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import theme.ModuleManager;
import util.KeyboardUtils;
import util.ToastUtil;

public class FileNameDialog extends BaseDialog {
    private final int mode;
    private final InputListener listener;
    private EditText input;

    public FileNameDialog(Context context, final InputListener listener) {
        // Uses mode 1, which behaves like every mode other than 2: the layout's default title is
        // kept.
        this(context, 1, listener);
    }

    public FileNameDialog(Context context, int mode, InputListener inputListener) {
        super(context);
        this.listener = inputListener;
        this.mode = mode;
    }

    /**
     * InputFilter contract: returning null keeps the inserted text as is, and returning "" drops
     * all of it. A paste that contains one invalid character is therefore rejected whole, not just
     * that character.
     */
    private CharSequence filterInput(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        String a = FileNameUtil.findInvalidChars(charSequence.toString());
        // A null or empty result from findInvalidChars means nothing invalid was found.
        if (a == null || "".equals(a)) {
            return null;
        }
        ToastUtil.show(this.context, String.format(this.context.getString(StringIds.invalidCharactersFormat), a));
        return "";
    }

    private void confirmInput(View view) {
        String obj = this.input.getText().toString();
        // Only a leading dot is rejected here. An empty name does not start with "." and still
        // reaches the listener.
        if (obj.startsWith(".")) {
            ToastUtil.show(this.context, StringIds.nameStartsWithDot);
        } else {
            // The dialog stays open; the listener receives it and decides when to dismiss.
            this.listener.onInputConfirmed(this, obj);
        }
    }

    private void closeDialog(View view) {
        dismiss();
    }

    private void hideKeyboard(DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(this.input, context);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialogFileName, null);
        TextView titleView = inflate.findViewById(ResourceIds.dialogTitle);
        if (this.mode == 2) {
            titleView.setText(StringIds.renameTitle);
        }
        this.input = inflate.findViewById(ResourceIds.dialogEditText);
        // Picks the text-selection highlight color to match a dark or light theme.
        if (ModuleManager.getInstance().getTheme().isDarkTheme()) {
            this.input.setHighlightColor(this.input.getResources().getColor(ColorIds.highlightDark));
        } else {
            this.input.setHighlightColor(this.input.getResources().getColor(ColorIds.highlightLight));
        }
        this.input.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged. It is always set before
            // afterTextChanged reads it.
            private CharSequence lastText;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                this.lastText = charSequence;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = FileNameDialog.this.input.getSelectionStart();
                int selectionEnd = FileNameDialog.this.input.getSelectionEnd();
                // The length filter lets one character past 120 in. This branch toasts and deletes
                // the character before the cursor. For example, at 120 characters, typing one more
                // at the end gives 121 with the cursor at 121, and delete(120, 121) brings it back
                // to 120. A cursor at 0 is skipped, since index -1 would be invalid.
                if (this.lastText.length() > 120 && selectionStart != 0) {
                    ToastUtil.show(FileNameDialog.this.context, StringIds.nameTooLong);
                    editable.delete(selectionStart - 1, selectionEnd);
                    // setText fires the watcher again, but the text is now at most 120, so the
                    // branch does not repeat.
                    FileNameDialog.this.input.setText(editable);
                    FileNameDialog.this.input.setSelection(editable.length());
                }
            }
        });
        // The cap is 121 rather than 120 so that one extra character can get through and trigger
        // the watcher's toast; a cap of 120 would block it silently.
        this.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120 + 1), new InputFilter() {
            @Override
            public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                return FileNameDialog.this.filterInput(charSequence, i, i2, spanned, i3, i4);
            }
        }});
        // Called after the filters and watcher are attached, so any text the listener sets on the
        // field passes through them.
        this.listener.onInputReady(this.input);
        inflate.findViewById(ResourceIds.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileNameDialog.this.confirmInput(view);
            }
        });
        inflate.findViewById(ResourceIds.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileNameDialog.this.closeDialog(view);
            }
        });
        // Hides the keyboard on every dismissal path, including Cancel and dismissals made by the
        // listener.
        setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FileNameDialog.this.hideKeyboard(dialogInterface);
            }
        });
        return inflate;
    }

    @Override
    protected boolean showsSoftInput() {
        return true;
    }

    public interface InputListener {
        void onInputReady(EditText editText);

        void onInputConfirmed(Dialog dialog, String str);
    }
}
