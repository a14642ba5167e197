/*
 * Holds the popup title text size as a dimension resource id.
 */
package app.ids;

import tool.app.safe.applocker.R;

/**
 * Dimension resource ids.
 */
public final class DimenIds {
    public static final int popupTitleSize = R.dimen.popup_title_size;
}
