/*
 * Routes RecyclerView's adapter callbacks to three abstract hooks, so subclasses supply only the
 * count, holder creation and binding. Both bind entry points end in onBindItem with a non-null
 * payload list.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Adapter base whose subclasses give the item count and bind with the payloads at hand.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    public RecyclerAdapter() {
    }

    /**
     * Backs getItemCount. RecyclerView reads it on layout passes, so it has to agree with what
     * notify calls have already reported.
     */
    public abstract int getDataCount();

    public abstract void onBindItem(ViewHolder holder, int position, List<Object> payloads);

    public abstract ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Full-bind path. The immutable empty list stands for no partial update, so onBindItem
        // never receives null and must not add to that list.
        onBindItem(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Overrides the payload path directly rather than keeping the default that falls back to
        // the two-argument bind, so a non-empty payload list reaches onBindItem unchanged.
        onBindItem(holder, position, payloads);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
