/*
 * Holds colour resource ids as int constants: the EditText highlight colours, each reachable under
 * two field names, and one colour each for the system UI visible and hidden states.
 */
package app.ids;

import tool.app.safe.applocker.R;

/**
 * Colour resource ids. highlightDark/highlightLight and text_highlight_dark/text_highlight_light
 * are the same EditText highlight colours.
 */
public final class ColorIds {
    public static final int highlightDark = R.color.highlight_dark;
    public static final int highlightLight = R.color.highlight_light;
    public static final int text_highlight_dark = R.color.highlight_dark;
    public static final int text_highlight_light = R.color.highlight_light;
    public static final int colorSystemUiVisible = R.color.color_system_ui_visible;
    public static final int colorSystemUiHidden = R.color.color_system_ui_hidden;
}
