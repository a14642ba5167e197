/*
 * Base for a privacy-album page that shows one group's images in a grid. The grid sits in a
 * pull-to-refresh wrapper and a sliding-select layout, with an empty view whose button opens the
 * add-to-privacy screen. The constructor inflates the views and then calls the subclass's
 * initContent, which sets up the adapter and loads data. Selection callbacks from that adapter
 * come back here and are forwarded to the host, which must be an AlbumPrivacyActivity or the casts
 * fail. Back presses and data-change events reach the subclass through onRenamed and reloadData.
 */
package app.privacy.album;

import android.view.View;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import database.ConfigManager;
import helper.SelectionManager;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ViewUtils;
import util.ListUtil;
import util.ToastUtil;

import java.util.List;

public abstract class GroupPage extends BaseGroupPage implements SelectionManager.SelectionListener {

    protected final GroupEntity group;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;

    /**
     * initViews must run before initContent, because subclasses use recyclerView, selectLayout and
     * emptyView there. initContent runs inside this constructor, before any subclass constructor
     * body or field initializer.
     */
    public GroupPage(BaseActivity activity, GroupEntity entity) {
        super(activity);
        this.group = entity;
        initViews();
        initContent();
    }

    private void initViews() {
        this.rootView = activity.getLayoutInflater().inflate(LayoutIds.layoutGroupPage, null);
        refreshLayout = rootView.findViewById(ResourceIds.swipeRefreshLayout);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // The grid starts hidden until a subclass has loaded data and handed the empty view to the
        // recycler.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        emptyView.findViewById(ResourceIds.addPrivacyButton).setOnClickListener(this);
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(12, activity.getString(StringIds.privacy)));
    }

    protected abstract void initContent();

    public abstract void reloadData();

    public abstract void updateLayoutColumns();

    public abstract void release();

    public abstract void selectAll(boolean select);

    public abstract List<ImageEntity> getAllImages();

    public abstract SelectionManager getSelectionManager();

    public abstract List<ImageEntity> getSelectedImages();

    /**
     * True only for the group whose id is 100. Subclasses use it to load every image instead of
     * one bucket, and to keep the page open when it is empty.
     */
    public boolean isAllGroup() {
        return group.getId() == 100;
    }


    @Override
    public void onSelectedCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).updateSelectedCount(count);
    }

    @Override
    public void onSelectModeChange(boolean selected) {
        refreshLayout.setSelectModel(selected);
        ((AlbumPrivacyActivity) activity).setContentVisible(selected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.addPrivacyButton) {
            // The add button is blocked with a toast when a default folder group exists and the
            // group query with groupFilter returns no rows. Otherwise it opens the add screen for
            // this group's id.
            if (BaseGalleryActivity.hasDefaultFolderGroup() && ListUtil.size(ConfigManager.getInstance().queryGroups(0, AppConstants.groupFilter)) == 0) {
                ToastUtil.show(activity, StringIds.notPlaySlide);
                return;
            }
            AddPrivacyActivity.startWithAlbum(activity, group.getId(), "");
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While selecting, back leaves select mode through onRenamed and is consumed by returning
        // true. Otherwise false lets the host handle it.
        if (getSelectionManager().isSelectMode()) {
            onRenamed();
            return true;
        }
        return false;
    }

    @Override
    public void onDataChanged() {
        reloadData();
    }

}
