package style;

/**
 * Base of the PIN and pattern skins.
 */
public abstract class PasswordStyle {

    /** 0 = unset: LockView then picks its own colour from the theme name. */
    public int getTextColor() {
        // A parsed colour of 0, transparent black, cannot be told apart from unset.
        return 0;
    }

    /** "dark" (light text over a dark background) or "light". */
    public String getThemeName() {
        return "dark";
    }
}
