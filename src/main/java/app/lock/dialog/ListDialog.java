/*
 * Shows a titled list of strings as a BaseDialog. ListBuilder carries the items and display
 * settings. createContentView turns them into a ListView placed under a title, and
 * createBackground uses the builder's drawable when one is set. Callers get a builder from
 * create(), set its public fields, then call show().
 */
package app.lock.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import dialogs.BaseDialog;

/** A title over a list of strings, one of them checked; item clicks go to the builder's listener. */
public class ListDialog extends BaseDialog {

    public ListDialog(Context context, ListBuilder builder) {
        super(context, builder);
    }

    public static void show(Activity activity, ListBuilder builder) {
        // A finishing activity gets no dialog, since showing one would add a window to an activity
        // that is going away.
        if (activity.isFinishing()) return;
        new ListDialog(activity, builder).show();
    }

    @Override
    protected View createContentView(Context context, DialogConfig config) {
        // The cast holds because the only constructor takes a ListBuilder and hands it to
        // BaseDialog as the config.
        ListBuilder b = (ListBuilder) config;
        // The title size is passed with its unit, 18 sp, so it follows the user's font scale.
        LinearLayout root = titledColumn(context, b, b.title, b.accentColor, TypedValue.COMPLEX_UNIT_SP, 18);
        ListView listView = new ListView(context);
        // Rows of simple_list_item_single_choice are CheckedTextViews, which is what lets getView
        // cast them.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, b.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                // When checkIcon is 0 the platform check mark stays. The icon is set on every call
                // because recycled rows also come back through super.getView.
                if (b.checkIcon != 0) view.setCheckMarkDrawable(b.checkIcon);
                return view;
            }
        });
        // choiceMode defaults to 0, which is ListView.CHOICE_MODE_NONE, and in that mode
        // setItemChecked does nothing. selectedIndex therefore shows only when choiceMode is set,
        // for example to CHOICE_MODE_SINGLE.
        listView.setChoiceMode(b.choiceMode);
        if (b.selectedIndex >= 0) listView.setItemChecked(b.selectedIndex, true);
        // Taps are only forwarded to the listener; nothing here dismisses the dialog.
        listView.setOnItemClickListener(b.itemClickListener);
        root.addView(listView);
        return root;
    }

    @Override
    protected Drawable createBackground(DialogConfig config) {
        Drawable background = ((ListBuilder) config).background;
        // A null background falls back to BaseDialog's own background.
        return background != null ? background : super.createBackground(config);
    }

    public static class ListBuilder extends BaseDialog.DialogConfig {
        final List<String> items;
        public Drawable background;
        public int accentColor;
        public int choiceMode;
        /** Drawable id of the check mark. */
        public int checkIcon;
        public String title;
        /** -1: nothing checked. */
        public int selectedIndex = -1;
        public AdapterView.OnItemClickListener itemClickListener;

        private ListBuilder(List<String> items) {
            this.items = items;
        }

        /** 85% of the screen width, 20 dp padding. */
        public static ListBuilder create(Context context, List<String> items) {
            ListBuilder builder = new ListBuilder(items);
            // For example, a 1080 px wide screen gives a dialog 918 px wide, and a density of 3
            // gives 60 px of padding on each side.
            builder.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            builder.paddingLeft = builder.paddingRight = builder.paddingTop = builder.paddingBottom = padding;
            return builder;
        }

        /** Each builder is its own dialog, whatever its field values. */
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
