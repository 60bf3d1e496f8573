package com.os10.ilockos9.i0s10.libs;

import android.view.View;
import android.widget.ImageView;

/**
 * Told by ToolbarPanelLayout while its handle pulls the panel.
 */
public interface ToolbarPanelListener {
    void onPanelSlide(ImageView toolbar, View panel, float slideOffset);

    void onPanelOpened(ImageView toolbar, View panel);

    void onPanelClosed(ImageView toolbar, View panel);
}
