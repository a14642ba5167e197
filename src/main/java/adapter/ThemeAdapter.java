/*
 * Shows its own copy of the skin list and marks the skin whose id equals the stored number or
 * pattern style. On tap it writes the tapped id back to that same preference, notifies the
 * listener, and posts a ThemeChangedEvent so other screens can react. The type value picks both
 * the preference and the row icon.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.ImageLoader;
import app.lock.prefs.LockBackgroundHelper;
import event.EventBus;
import event.ThemeChangedEvent;
import style.StyleItem;
import tool.app.safe.applocker.R;

/**
 * Grid of lock-screen skins of one type (0 = PIN, 1 = pattern). Tapping a skin makes it the
 * current one; from the lock screen's skin picker (from = 2) the picker then closes.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    public static final int FROM_SETTINGS = 1;
    public static final int FROM_LOCK_SCREEN = 2;
    private final Context context;
    /**
     * 0 selects the number-style preference and icon; any other value selects the pattern ones.
     */
    private final int type;
    private final int from;
    /**
     * Filled only by setThemes, which copies the entries, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<StyleItem> themes = new ArrayList<>();
    private ThemeAdapterListener listener;

    public interface ThemeAdapterListener {
        void onItemClick(View view, int position);
    }

    public ThemeAdapter(Context context, int type, int from) {
        this.context = context;
        this.type = type;
        this.from = from;
    }

    public void setListener(ThemeAdapterListener listener) {
        this.listener = listener;
    }

    public void setThemes(List<StyleItem> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    private String getCurrentId() {
        // Read from preferences on every call, so each bind and click compares against the latest
        // stored choice.
        return type == 0 ? AppLockerPreferences.getInstance().getNumberStyle()
                : AppLockerPreferences.getInstance().getPatternStyle();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        holder.bind(themes.get(position));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView previewView;
        private final ImageView checkedView;
        private StyleItem item;

        ThemeViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.theme_preview);
            checkedView = itemView.findViewById(R.id.theme_checked);
            ImageView typeView = itemView.findViewById(R.id.theme_type);
            // Set once per holder, since type is fixed for the adapter's lifetime.
            typeView.setImageResource(type == 0 ? R.drawable.ic_number : R.drawable.ic_pattern);
            itemView.setOnClickListener(this);
        }

        void bind(StyleItem item) {
            this.item = item;
            // Skins bundled in assets map their id to a local drawable resource through the
            // background path. Any other source is loaded from its URL with a placeholder.
            if ("assets".equals(item.getSource())) {
                String wallpaper = LockBackgroundHelper.getBackgroundPath(type == 0, item.getId());
                previewView.setImageResource(LockBackgroundHelper.getWallpaperResId(wallpaper));
            } else {
                ImageLoader.loadPlaceholderImage(context, item.getUrl(false), previewView, true);
            }
            refreshItem();
        }

        /** Shows the check mark on the current skin. */
        public void refreshItem() {
            checkedView.setVisibility(item != null && item.getId().equals(getCurrentId()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is being removed or is not laid out; item is null
            // before the first bind.
            if (item == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // The id is stored before refreshItem, which compares against it, so the check mark
            // appears right away.
            if (type == 0) {
                AppLockerPreferences.getInstance().setNumberStyle(item.getId());
            } else {
                AppLockerPreferences.getInstance().setPatternStyle(item.getId());
            }
            refreshItem();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
            EventBus.getInstance().post(new ThemeChangedEvent());
            // Finishing needs an Activity context; with any other context the screen stays open.
            if (from == FROM_LOCK_SCREEN && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
