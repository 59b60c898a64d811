/*
 * Forwards a span's click to the listener given at construction and paints the span's text in the
 * link color resource.
 */
package com.dorbeto.cwjms.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorbeto.cwjms.R;

/**
 * A link in a text: a click calls the listener with the clicked view.
 */
public class ClickSpan extends ClickableSpan {
    private final Context context;
    private final View.OnClickListener listener;

    public ClickSpan(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener is called without a null check, so it must be non-null by the time the span
        // is clicked.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // ClickableSpan's default sets the underline and linkColor; the next line replaces only
        // the color, so the underline stays.
        super.updateDrawState(paint);
        paint.setColor(ContextCompat.getColor(context, R.color.link));
    }
}
