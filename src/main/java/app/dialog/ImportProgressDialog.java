package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.prisario.gallery.entity.ImageEntity;

import base.BaseDialog;
import app.executor.ExecutorPool;
import app.gallery.ops.ViewUtils;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.imports.ImportManager;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress dialog for importing images. A success finishes through a delayed message on the main
 * looper.
 */
public class ImportProgressDialog extends BaseDialog {
    private final ProgressListener listener;
    private final Handler handler;
    /**
     * This is the pause in milliseconds between reaching 80 and the success handling.
     */
    private final long delayMillis = 100;
    private ProgressBar progressBar;

    public ImportProgressDialog(Context context, ProgressListener progressListener) {
        super(context);
        // The handler is bound to the main looper, so the progress bar and dismiss are only
        // touched on the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only the toast is shown here: the dismiss listener notifies the listener.
                if (ImportProgressDialog.this.listener != null) {
                    ToastUtil.show(ImportProgressDialog.this.context, StringIds.importSuccess);
                }
                ImportProgressDialog.this.dismiss();
            }
        };
        this.listener = progressListener;
    }

    private void onStopClick(View view) {
        dismiss();
    }

    private void handleDismiss(DialogInterface dialogInterface) {
        if (listener != null) {
            // onComplete runs on every dismiss, whether after success, failure or Stop.
            listener.onComplete();
        }
        // Removing pending messages makes an early Stop cancel the import's pending result and the
        // delayed success toast.
        handler.removeMessages(0);
    }

    public void startImport(List<ImageEntity> list) {
        show();
        // The import runs on a pool thread after show(), and its result comes back to the main
        // looper; progress jumps straight to 80 of 100 before the 100 ms delay. It works on a copy,
        // as the caller's list may be refilled meanwhile.
        List<ImageEntity> images = new ArrayList<>(list);
        ExecutorPool.getThreadPool().execute(() -> {
            int count = ImportManager.getInstance().importImages(images);
            handler.post(() -> {
                if (count > 0) {
                    progressBar.setProgress(80);
                    // The message uses what = 0, matching removeMessages(0), so a dismiss before
                    // the 100 ms pass drops the success toast.
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                } else {
                    // A count of zero or less counts as failure; dismissing still calls onComplete
                    // through the dismiss listener.
                    ToastUtil.show(this.context, StringIds.importFailed);
                    dismiss();
                }
            });
        });
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialogProgress, null);
        this.progressBar = inflate.findViewById(ResourceIds.dialogProgress);
        if (this.progressBar != null) {
            this.progressBar.setProgressDrawable(ViewUtils.createProgressDrawable(this.context));
            // With a maximum of 100, the value 80 fills four fifths of the bar.
            this.progressBar.setMax(100);
        }
        inflate.findViewById(ResourceIds.dialogStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportProgressDialog.this.onStopClick(view);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ImportProgressDialog.this.handleDismiss(dialogInterface);
            }
        });
        return inflate;
    }


    public interface ProgressListener {
        void onComplete();
    }
}
