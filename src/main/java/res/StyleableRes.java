/*
 * Aliases the app's generated styleable arrays and attribute indexes for three views: LockView,
 * PatternLockView and SecretGuardView.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Styleable arrays and attribute indexes of the password views (com.android.passwordui).
 */
public class StyleableRes {
    /**
     * Each int[] is the attribute set passed to obtainStyledAttributes; each int after it is a
     * position in that array, meaningful only in a TypedArray read with the same array.
     */
    public static final int[] LockView = R.styleable.LockView;
    public static final int LockView_lockViewThemeColor = R.styleable.LockView_lockViewThemeColor;
    public static final int LockView_lockViewCorrectColor = R.styleable.LockView_lockViewCorrectColor;
    public static final int LockView_lockViewErrorColor = R.styleable.LockView_lockViewErrorColor;
    /**
     * The PatternLockView indexes drop the view prefix: GRID_SIZE, for example, stands for
     * PatternLockView_patternGridSize.
     */
    public static final int[] PATTERN_LOCK_VIEW = R.styleable.PatternLockView;
    public static final int GRID_SIZE = R.styleable.PatternLockView_patternGridSize;
    public static final int DEFAULT_COLOR = R.styleable.PatternLockView_patternDefaultColor;
    public static final int SELECTED_COLOR = R.styleable.PatternLockView_patternSelectedColor;
    public static final int SELECTED_LINE_COLOR = R.styleable.PatternLockView_patternSelectedLineColor;
    public static final int FILL_COLOR = R.styleable.PatternLockView_patternFillColor;
    public static final int LINE_COLOR = R.styleable.PatternLockView_patternLineColor;
    /**
     * Four wrong-state colours sit side by side: fill, node, path and line.
     */
    public static final int WRONG_FILL_COLOR = R.styleable.PatternLockView_patternWrongFillColor;
    public static final int WRONG_COLOR = R.styleable.PatternLockView_patternWrongColor;
    public static final int WRONG_PATH_COLOR = R.styleable.PatternLockView_patternWrongPathColor;
    public static final int WRONG_LINE_COLOR = R.styleable.PatternLockView_patternWrongLineColor;
    public static final int DRAW_ARROWS = R.styleable.PatternLockView_patternDrawArrows;
    public static final int MIN_CELLS = R.styleable.PatternLockView_patternMinCells;
    /**
     * Only one index is declared for SecretGuardView, THEME_COLOR, a position in
     * SECRET_GUARD_VIEW.
     */
    public static final int[] SECRET_GUARD_VIEW = R.styleable.SecretGuardView;
    public static final int THEME_COLOR = R.styleable.SecretGuardView_secretGuardThemeColor;
}
