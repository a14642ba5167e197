/*
 * Aliases this app's layout ids under the names the password views use.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Layout ids of the password views (com.android.passwordui).
 */
public class LayoutRes {
    public static final int luv_layout = R.layout.luv_layout;
    /**
     * d and e pick the four- and six-dot indicator rows.
     */
    public static final int d = R.layout.number_password_dots_4;
    public static final int e = R.layout.number_password_dots_6;
    public static final int SECRET_GUARD = R.layout.secret_guard;
    public static final int QUESTION_ITEM = R.layout.secret_question_item;
}
