/*
 * Builds a send-to mail intent from string resources and starts it; the only failure it handles is
 * having no app that can take the intent.
 */
package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import tool.app.safe.applocker.R;
import util.ToastUtil;

/** Opens a mail to the app's feedback address in the user's mail app. */
public class FeedbackUtils {
    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        // The subject resource is a format string, and the app's name fills its placeholder.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, R.string.feedback_no_mail_app);
        }
    }
}
