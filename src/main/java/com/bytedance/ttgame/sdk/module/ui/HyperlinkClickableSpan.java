package com.bytedance.ttgame.sdk.module.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span drawn in the given colour, underlined or not, that hands taps to a click listener.
 */
public class HyperlinkClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;
    private final boolean underline;

    public HyperlinkClickableSpan(View.OnClickListener listener, int color, boolean underline) {
        this.listener = listener;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves taps doing nothing while the text still looks like a link.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline with the given ones.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
