/*
 * Holds three ints fixed at construction: the id passed back to the listener, and the string and
 * drawable resource ids that QuickAction shows.
 */
package com.quickaction;

/**
 * One entry of a QuickAction popup: the id its listener gets, and a title and icon resource.
 */
public class ActionItem {

	private int actionId;
	private int title;
	private int icon;

	public ActionItem(int actionId, int title, int icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public int getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
