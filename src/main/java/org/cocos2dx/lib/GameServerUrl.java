package org.cocos2dx.lib;

/** Builds the game server's URLs: its base URL with the operation asked for. */
public class GameServerUrl {
	static final String BASE_URL = "http://game.example/fish2/";

	public static String genURLWithOP(String op) {
		// Example: op "login" gives BASE_URL followed by "?op=login"; op is not URL-encoded.
		return BASE_URL + "?op=" + op;
	}
}
