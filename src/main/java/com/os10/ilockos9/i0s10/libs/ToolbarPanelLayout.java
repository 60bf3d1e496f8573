/*
 * Keeps how far the panel is open in mOffset, from 0 closed to 1 open, and slideTo turns that
 * value into both children's translations and the panel's visibility. The handle's touch listener
 * turns movement into an offset during a drag. On release it calls setOpened, which snaps to 0 or
 * 1 and informs the listener. onLayout applies the offset again, because the translations depend
 * on the current sizes.
 */
package com.os10.ilockos9.i0s10.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.os10.ilockos9.i0s10.R;

/**
 * A panel pulled down from the top by its handle, the child R.id.img_arrow; the panel is the first
 * child. Dragging the handle moves both; letting go past half opens the panel, else it closes, and
 * a tap on the handle toggles it. While closed the panel is hidden and lets touches through.
 */
public class ToolbarPanelLayout extends RelativeLayout {
    private ImageView mHandle;
    private View mPanel;
    private ToolbarPanelListener mListener;
    /**
     * Fraction open, kept between 0 and 1 by the clamp in the move handler and by the fixed values
     * that setOpened passes.
     */
    private float mOffset;
    private float mDownY;
    /**
     * Offset at touch-down, so a drag adds to where the panel was instead of starting from closed.
     */
    private float mDownOffset;
    private boolean mDragged;

    public ToolbarPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbarPanelListener(ToolbarPanelListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPanel = getChildAt(0);
        mHandle = (ImageView) findViewById(R.id.img_arrow);
        mHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getRawY();
                        mDownOffset = mOffset;
                        mDragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - mDownY;
                        // Movement of more than 10 pixels either way marks a drag, and once set it
                        // stays set for the rest of the gesture.
                        if (Math.abs(dy) > 10) {
                            mDragged = true;
                        }
                        if (mDragged && getHeight() > 0) {
                            // dy becomes a fraction of this layout's height: with a height of
                            // 1000, dragging 300 from closed gives 0.3, clamped to the range 0 to
                            // 1.
                            slideTo(Math.max(0, Math.min(1, mDownOffset + dy / getHeight())));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mDragged) {
                            setOpened(mOffset > 0.5f);
                        } else {
                            // A tap opens the panel unless it is fully open; only from exactly 1
                            // does it close.
                            setOpened(mOffset < 1);
                        }
                        break;
                }
                return true;
            }
        });
        // Starts closed. The height may still be zero here, and onLayout repeats the call with
        // real sizes.
        slideTo(0);
    }

    private void setOpened(boolean opened) {
        slideTo(opened ? 1 : 0);
        if (mListener == null) {
            return;
        }
        if (opened) {
            mListener.onPanelOpened(mHandle, mPanel);
        } else {
            mListener.onPanelClosed(mHandle, mPanel);
        }
    }

    private void slideTo(float offset) {
        mOffset = offset;
        mPanel.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        // At offset 0 the panel sits one full height above its place, and at 1 it is in place: a
        // height of 1000 and an offset of 0.3 give -700.
        mPanel.setTranslationY((offset - 1) * getHeight());
        LayoutParams params = (LayoutParams) mHandle.getLayoutParams();
        // The handle travels from its laid-out top down to the bottom margin: the layout height
        // minus that margin, the handle's height and its top.
        float travel = getHeight() - params.bottomMargin - mHandle.getHeight() - mHandle.getTop();
        mHandle.setTranslationY(offset * travel);
        // Only in-between offsets are reported as slides; 0 and 1 reach the listener through
        // setOpened.
        if (mListener != null && offset > 0 && offset < 1) {
            mListener.onPanelSlide(mHandle, mPanel, offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        slideTo(mOffset);
    }
}
