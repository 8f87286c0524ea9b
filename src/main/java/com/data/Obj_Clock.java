/*
 * Holds one clock face's id and three drawable resource ids, all fixed by the constructor and only
 * read afterwards.
 */
package com.data;

/**
 * One clock face on the main screen: its id (0 marks a placeholder), the face drawable and the two
 * hand drawables.
 */
public class Obj_Clock {
	
	private int id;
	/**
	 * Drawable resource ids, kept as given; nothing here checks that they name drawables.
	 */
	private int face;
	private int minuteHand;
	private int hourHand;
	
	public Obj_Clock(int id, int face, int minuteHand, int hourHand) {
		this.id = id;
		this.face = face;
		this.minuteHand = minuteHand;
		this.hourHand = hourHand;
	}
	
	public int getId() {
		return id;
	}
	
	public int getFace() {
		return face;
	}
	
	public int getHourHand() {
		return hourHand;
	}
	
	public int getMinuteHand() {
		return minuteHand;
	}
}
