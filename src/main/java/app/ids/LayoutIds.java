/*
 * Exposes layout resource ids as int constants, one field per layout and with camelCase and
 * snake_case field names mixed. Each field copies the id of one R.layout entry. Two pairs of
 * fields with near-identical names point at different layouts, so the exact field name decides
 * which layout gets inflated.
 */
package app.ids;

import tool.app.safe.applocker.R;

/**
 * Layout resource ids used by the gallery and vault screens and dialogs.
 */
public final class LayoutIds {
    public static final int dialogColumnCount = R.layout.dialog_column_count;
    public static final int dialogImageConfirm = R.layout.dialog_image_confirm;
    /**
     * Not the same layout as dialogConfirm on the next line: this field maps to dialog_confirm,
     * that one to dialog_confirm_simple, and the names differ only in case style.
     */
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialogConfirm = R.layout.dialog_confirm_simple;
    public static final int dialogFileName = R.layout.dialog_file_name;
    public static final int dialogCreateFolder = R.layout.dialog_create_folder;
    public static final int dialogFolderSort = R.layout.dialog_folder_sort;
    public static final int itemGroupHeader = R.layout.item_group_header;
    public static final int itemGroup = R.layout.item_group;
    public static final int dialogGroupSelect = R.layout.dialog_group_select;
    public static final int dialogImageSort = R.layout.dialog_image_sort;
    public static final int dialogLanguageSelect = R.layout.dialog_language_select;
    public static final int itemSelectedLanguage = R.layout.item_selected_language;
    public static final int itemAvailableLanguage = R.layout.item_available_language;
    public static final int dialogOptions = R.layout.dialog_options;
    public static final int dialog_order = R.layout.dialog_order;
    public static final int dialogProgress = R.layout.dialog_progress;
    public static final int dialog_sort = R.layout.dialog_sort;
    /**
     * Differs from dialogSubtitleDownload below, which maps to dialog_subtitle_download_loading
     * rather than this dialog_subtitle_download layout.
     */
    public static final int dialog_subtitle_download = R.layout.dialog_subtitle_download;
    public static final int dialogSubtitleSelect = R.layout.dialog_subtitle_select;
    public static final int itemSubtitle = R.layout.item_subtitle;
    public static final int dialogSubtitleDownload = R.layout.dialog_subtitle_download_loading;
    public static final int dialog_timer = R.layout.dialog_timer;
    /**
     * The fields from here down each map to the layout of the same name, with only the case style
     * changed.
     */
    public static final int galleryPage = R.layout.gallery_page;
    public static final int selectionHeader = R.layout.selection_header;
    public static final int layoutGroupPage = R.layout.layout_group_page;
    public static final int select_title_bar = R.layout.select_title_bar;
    public static final int album_list_page = R.layout.album_list_page;
    public static final int addSelectPicture = R.layout.add_select_picture;
    public static final int addSelectPrivacy = R.layout.add_select_privacy;
    public static final int activityAddressAlbum = R.layout.activity_address_album;
    public static final int activityAlbumImage = R.layout.activity_album_image;
    public static final int privacyAlbum = R.layout.privacy_album;
    public static final int detail = R.layout.detail;
    public static final int detailAlbum = R.layout.detail_album;
    public static final int photoPreview = R.layout.photo_preview;
    public static final int activityTrash = R.layout.activity_trash;
    public static final int activityVideoAlbum = R.layout.activity_video_album;
}
