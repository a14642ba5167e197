/*
 * Holds the settings of the privacy-policy page and carries them between activities in an Intent:
 * the sender fills it with the chained setters and calls writeTo, and the page rebuilds it with
 * readFrom. The getters return the Chinese file name or URL only when asked for and set, and fall
 * back to the default ones otherwise.
 */
package policy;

import android.content.Intent;

/**
 * What the privacy-policy page shows: a local asset page (with a Chinese variant) or, when the
 * asset is missing, a web page; the title bar's text, colours and icons (drawable ids, null for
 * none).
 */
public class PrivacyPolicyBuilder {
    private String fileName;
    private String fileNameCn;
    private String url;
    private String urlCn;
    /**
     * Drawable resource ids; null means no icon, which is why these are Integer and not int.
     */
    private Integer icon;
    private Integer titleIcon;
    /**
     * Opaque white in ARGB.
     */
    private int backgroundColor = 0xffffffff;
    /**
     * Black with alpha 0xde, 222 of 255, about 87% opacity.
     */
    private int titleColor = 0xde000000;
    private String title;

    public PrivacyPolicyBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PrivacyPolicyBuilder setFileNameCn(String fileNameCn) {
        this.fileNameCn = fileNameCn;
        return this;
    }

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyBuilder setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyPolicyBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public PrivacyPolicyBuilder setTitleIcon(Integer titleIcon) {
        this.titleIcon = titleIcon;
        return this;
    }

    public PrivacyPolicyBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PrivacyPolicyBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getFileName(boolean chinese) {
        // For example, chinese true with fileNameCn null returns fileName; the result is null when
        // neither was set.
        return chinese && fileNameCn != null ? fileNameCn : fileName;
    }

    public String getUrl(boolean chinese) {
        return chinese && urlCn != null ? urlCn : url;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getTitleIcon() {
        return titleIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void writeTo(Intent intent) {
        // The Integer icons go in as Serializable extras, so a null icon stays null and readFrom
        // reads it back with getSerializableExtra.
        intent.putExtra("fileName", fileName).putExtra("fileNameCn", fileNameCn).putExtra("url", url)
                .putExtra("urlCn", urlCn).putExtra("icon", icon).putExtra("titleIcon", titleIcon)
                .putExtra("backgroundColor", backgroundColor).putExtra("titleColor", titleColor)
                .putExtra("title", title);
    }

    public static PrivacyPolicyBuilder readFrom(Intent intent) {
        PrivacyPolicyBuilder builder = new PrivacyPolicyBuilder()
                .setFileName(intent.getStringExtra("fileName")).setFileNameCn(intent.getStringExtra("fileNameCn"))
                .setUrl(intent.getStringExtra("url")).setUrlCn(intent.getStringExtra("urlCn"))
                .setBackgroundColor(intent.getIntExtra("backgroundColor", 0xffffffff))
                .setTitleColor(intent.getIntExtra("titleColor", 0xde000000))
                .setTitle(intent.getStringExtra("title"));
        // An absent extra gives null here, meaning no icon.
        builder.icon = (Integer) intent.getSerializableExtra("icon");
        builder.titleIcon = (Integer) intent.getSerializableExtra("titleIcon");
        return builder;
    }
}
