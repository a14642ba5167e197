/*
 * Shows a pluralized question naming the item count and album. It reports copy (false) or move
 * (true) through the callback after closing itself, and cancel closes without a callback.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Asks whether the chosen items are copied or moved into the album.
 */
public class AlbumConfirmDialog extends BaseDialog {
    /**
     * Chooses the plural form and is also the first format argument. For example, 3 and "Trips"
     * fill the "other" form with 3 and Trips.
     */
    private final int count;
    private final String albumName;
    private final Callback callback;

    public AlbumConfirmDialog(BaseActivity activity, int count, String albumName, Callback callback) {
        super(activity);
        this.count = count;
        this.albumName = albumName;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_album_confirm, null);
        ((TextView) view.findViewById(R.id.album_confirm_message)).setText(
                context.getResources().getQuantityString(R.plurals.album_confirm_message, count, count, albumName));
        view.findViewById(R.id.album_confirm_copy).setOnClickListener(v -> choose(false));
        view.findViewById(R.id.album_confirm_move).setOnClickListener(v -> choose(true));
        // Cancel only dismisses, so the caller hears nothing and must not wait for a choice.
        view.findViewById(R.id.album_confirm_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void choose(boolean isMove) {
        // Dismissed before the callback runs, so work started by the callback, such as another
        // dialog, is not covered by this one.
        dismiss();
        callback.onChoice(isMove);
    }

    public interface Callback {
        void onChoice(boolean isMove);
    }
}
