/*
 * Loads the two hand drawables once. On each draw it rotates the canvas about the face centre and
 * stretches each hand over the whole face, so every hand turns about that centre.
 */
package com.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * The two hands of a clock face. Each hand drawable points to 12 on a square of the face's size and
 * is turned about the centre for the time.
 */
public class OverlayKim {

	private Drawable hourHand;
	private Drawable minuteHand;

	public OverlayKim(Context context, int hourHand, int minuteHand) {
		this.hourHand = context.getResources().getDrawable(hourHand);
		this.minuteHand = context.getResources().getDrawable(minuteHand);
	}

	/**
	 * Draws the hands over a face of width by height: the hour hand turns 30 degrees an hour and
	 * half a degree a minute, the minute hand 6 degrees a minute.
	 */
	public void draw(Canvas canvas, int width, int height, Calendar time) {
		// HOUR runs 0 to 11, so 12 o'clock gives 0 degrees; minutes are whole, so the minute hand
		// moves once a minute.
		int hour = time.get(Calendar.HOUR);
		int minute = time.get(Calendar.MINUTE);
		// For example, 3:30 gives 3*30 + 30*0.5 = 105 degrees for the hour hand and 30*6 = 180 for
		// the minute hand.
		drawHand(canvas, hourHand, width, height, hour * 30f + minute * 0.5f);
		drawHand(canvas, minuteHand, width, height, minute * 6f);
	}

	private static void drawHand(Canvas canvas, Drawable hand, int width, int height, float degrees) {
		// save and restore keep each rotation to its own hand, so the minute hand is not also
		// turned by the hour angle.
		canvas.save();
		canvas.rotate(degrees, width / 2f, height / 2f);
		hand.setBounds(0, 0, width, height);
		hand.draw(canvas);
		canvas.restore();
	}
}
