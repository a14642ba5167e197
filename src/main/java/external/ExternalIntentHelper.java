package external;

import android.content.Context;
import android.content.Intent;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import database.ConfigManager;
import helper.ImageListUtils;
import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * Intents from outside the gallery (launcher shortcuts, other apps) that name an album to open
 * in "extra_data": the album's id or its name.
 */
public class ExternalIntentHelper {

    public static boolean isExternalIntent(Intent intent) {
        // getStringExtra gives null both for a missing extra and for a non-string one.
        return intent != null && intent.getStringExtra("extra_data") != null;
    }

    /**
     * The named album, Places among them when photos carry a location; never null: an album that
     * is not found has an empty bucket name.
     */
    public static GroupEntity parseGroup(String extraData) {
        if (extraData != null) {
            Context context = AppContext.getInstance().getContext();
            // mediaType 0 means all media. The list is newly built, so appending Places changes
            // nothing shared.
            List<GroupEntity> groups = ImageListUtils.loadAlbumGroups(context, 0);
            GroupEntity places = new GroupEntity(ConfigManager.PLACES_ID, context.getString(R.string.address_album));
            // Places goes last, so a folder with the same name or id is found first.
            groups.add(places);
            // The first match wins, in the order favourites, videos, folders, Places.
            for (GroupEntity group : groups) {
                // The photos' locations are read only when Places is the one named.
                if ((extraData.equals(String.valueOf(group.getId())) || extraData.equals(group.getBucketName()))
                        && (group != places || !ConfigManager.getInstance().getAddressImages().isEmpty())) {
                    return group;
                }
            }
        }
        // Callers can tell "not found" by the empty bucket name.
        GroupEntity notFound = new GroupEntity();
        notFound.setBucketName("");
        return notFound;
    }
}
