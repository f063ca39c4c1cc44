package com.jalvatia.response;

/**
 * One ad of an answer: its type (a page's HTML or a page's URL), that data, and whether it asks
 * for the more-games ad.
 */
public class AdContent {
	/**
	 * Values of the JSON "type"; AdResponse uses TYPE_HTML when it is missing.
	 */
	public static final int TYPE_HTML = 1;
	public static final int TYPE_URL = 2;

	private final int type;
	private final String data;
	private final boolean moreGame;

	public AdContent(int type, String data, boolean moreGame) {
		this.type = type;
		this.data = data;
		this.moreGame = moreGame;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public boolean hasMoreGame() {
		return moreGame;
	}
}
