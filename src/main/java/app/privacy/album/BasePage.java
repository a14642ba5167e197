/*
 * Base for the gallery's pages: it owns the root view, adds it to and removes it from a container,
 * and runs background loads. reload submits the page itself as a Runnable to ExecutorPool. run
 * then calls loadData on the worker thread and passes the result to onDataLoaded on the UI thread.
 * A shared paused flag, cleared by attach and set by detach, stops both steps while the page is
 * not attached. The menu getters return null unless a subclass overrides them.
 */
package app.privacy.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.executor.ExecutorPool;

import popup.BaseMenuPopup;
import menu.MenuItem2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePage implements Runnable, BaseMenuPopup.MenuClickListener {
    /**
     * Read on both the worker and the UI thread, hence atomic. It starts true, so a reload before
     * the first attach does nothing.
     */
    private final AtomicBoolean paused;
    protected View rootView;
    protected BaseActivity activity;

    public BasePage(BaseActivity activity) {
        paused = new AtomicBoolean(true);
        this.activity = activity;
    }

    public void attach(ViewGroup viewGroup) {
        paused.set(false);
        if (rootView == null) {
            rootView = getView();
        }
        // The root view is added only when it has no parent, so attaching twice does not add it
        // twice.
        if (rootView.getParent() == null) {
            viewGroup.addView(rootView);
        }
        reload();
    }

    public void detach() {
        paused.set(true);
        View view = rootView;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public View getView() {
        return rootView;
    }

    public List<MenuItem2> getTopMenus() {
        return null;
    }

    public List<MenuItem2> getBottomMenus() {
        return null;
    }

    public List<MenuItem2> getCommonMenus() {
        return null;
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
    }

    public List<MenuItem2> getPreviewMenus() {
        return null;
    }

    public List<MenuItem2> getShareMenus() {
        return null;
    }

    public List<MenuItem2> getMoreMenus() {
        return null;
    }

    public abstract boolean onBackPressed();

    /**
     * Returns -1 for pages that cannot locate an entity.
     */
    public int scrollToEntity(ImageEntity imageEntity) {
        return -1;
    }

    public void reload() {
        ExecutorPool.getThreadPool().execute(this);
    }

    protected abstract Object loadData();

    protected abstract void onDataLoaded(Object obj);

    // loads on the worker thread, delivers on the UI thread unless detached meanwhile
    @Override
    public void run() {
        // A load queued before attach, or run after detach, returns without calling loadData.
        if (paused.get()) {
            return;
        }
        final Object dataObject = loadData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!paused.get()) {
                    onDataLoaded(dataObject);
                }
            }
        });
    }
}
