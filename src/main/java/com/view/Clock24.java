/*
 * Draws a face drawable stretched to the view's size, then the overlay's hands over it for a
 * stored Calendar. The time stays frozen until start() is called again, so a caller redraws the
 * clock by calling start and drawing the view.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.overlay.OverlayKim;

import java.util.Calendar;

/**
 * An analog clock: the face drawable scaled to the view, and the overlay's hands over it at the
 * time set by start().
 */
public class Clock24 extends View {

	private Drawable face;
	private OverlayKim overlay;
	/**
	 * Set at construction, so a clock drawn before start shows the time it was built.
	 */
	private Calendar time = Calendar.getInstance();

	public Clock24(Context context) {
		super(context);
	}

	public void setFace(int face) {
		this.face = getContext().getResources().getDrawable(face);
		invalidate();
	}

	public void setOverlay(OverlayKim overlay) {
		this.overlay = overlay;
		invalidate();
	}

	/**
	 * Sets the clock to the current time.
	 */
	public void start() {
		time = Calendar.getInstance();
		invalidate();
	}

	/**
	 * Public, since the widgets size the clock by hand: it is never attached to a window.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Either part may be missing; a null face or overlay is skipped, not drawn.
		if (face != null) {
			// Bounds are set on every draw, so the face follows any size change.
			face.setBounds(0, 0, getWidth(), getHeight());
			face.draw(canvas);
		}
		if (overlay != null) {
			overlay.draw(canvas, getWidth(), getHeight(), time);
		}
	}
}
