package util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable text span in the given colour that hands clicks to a listener with the text view.
 */
public class LinkSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener listener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setOnLinkClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, clicks are ignored.
        if (listener != null) listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super applies the link colour and underline; only the colour is then replaced, so the
        // underline stays.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
