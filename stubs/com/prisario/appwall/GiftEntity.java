package com.prisario.appwall;

/** Stand-in for an entry of the maker's app wall (a promoted app); the stand-in wall lists none. */
public class GiftEntity {
    private String title;
    private String packageName;
    private boolean installed;

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }
}
