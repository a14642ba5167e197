package dialog;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.gallery.ops.DateUtils;
import base.BaseDialog;
import tool.app.safe.applocker.R;

/** Information on one album: name, path, item count, size and last change. */
public class AlbumInfoDialog extends BaseDialog {
    private final GroupEntity group;

    public AlbumInfoDialog(Context context, GroupEntity group) {
        super(context);
        this.group = group;
    }

    @Override
    protected View createContentView() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = titledColumn(R.string.album_info, pad);
        addLine(layout, R.string.info_name, group.getBucketName());
        addLine(layout, R.string.info_path, group.getAlbumPath() != null ? group.getAlbumPath() : group.getPath());
        addLine(layout, R.string.info_count, String.valueOf(group.getCount()));
        addLine(layout, R.string.info_size, Formatter.formatFileSize(context, group.getSize()));
        addLine(layout, R.string.info_modified, DateUtils.format(group.getLastModify()));
        TextView ok = new TextView(context);
        ok.setId(R.id.dialog_ok);
        ok.setText(R.string.ok);
        ok.setPadding(pad, pad / 2, 0, pad / 2);
        ok.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.END;
        layout.addView(ok, params);
        return layout;
    }

    private void addLine(LinearLayout layout, int label, String value) {
        TextView line = new TextView(context);
        line.setText(context.getString(label) + ": " + (value == null ? "" : value));
        line.setPadding(0, 4, 0, 4);
        layout.addView(line);
    }
}
