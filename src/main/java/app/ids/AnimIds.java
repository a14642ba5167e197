package app.ids;

import tool.app.safe.applocker.R;

/**
 * Animation resource ids for activity transitions.
 */
public final class AnimIds {
    /**
     * Aliases of R ids, so renaming a resource breaks the build here.
     */
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
