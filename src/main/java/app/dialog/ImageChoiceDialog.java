package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Lets the user pick which of the two multi-image features to start with the selected images.
 */
public class ImageChoiceDialog extends BaseDialog implements View.OnClickListener {

    /** Each returns false to keep the dialog open. */
    public interface ButtonCallback {
        boolean onPrimaryChoice();

        boolean onSecondaryChoice();
    }

    private final ButtonCallback callback;

    public ImageChoiceDialog(Activity activity, ButtonCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_choice, null);
        view.findViewById(R.id.image_choice_primary).setOnClickListener(this);
        view.findViewById(R.id.image_choice_secondary).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the primary button counts as the secondary choice.
        boolean close = v.getId() == R.id.image_choice_primary ? callback.onPrimaryChoice() : callback.onSecondaryChoice();
        // The callback runs before dismiss, so by returning false it keeps the dialog open, for
        // example to show a message.
        if (close) {
            dismiss();
        }
    }
}
