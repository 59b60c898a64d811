/*
 * Shows a subclass-built view inside the activity's content layout. showDialog attaches it on
 * first use and makes it visible, hideDialog only hides it, and dismiss detaches it so the next
 * show attaches it again.
 */
package com.dorbeto.cwjms.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog drawn over the activity's content. The subclass builds its view once in bindViewRoot,
 * setting viewRoot.
 */
public abstract class RBDialog {
    protected View viewRoot;
    private final ViewGroup content;

    public RBDialog(Activity activity) {
        content = (ViewGroup) activity.findViewById(android.R.id.content);
        // bindViewRoot runs from this constructor, before the subclass's own field initializers,
        // and its return value is discarded.
        bindViewRoot(content);
    }

    protected abstract View bindViewRoot(ViewGroup parent);

    public View getViewRoot() {
        return viewRoot;
    }

    public void showDialog(Object unused) {
        if (viewRoot.getParent() == null) {
            content.addView(viewRoot);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }

    public void hideDialog(Object unused) {
        viewRoot.setVisibility(View.GONE);
    }

    public void dismiss() {
        content.removeView(viewRoot);
    }
}
