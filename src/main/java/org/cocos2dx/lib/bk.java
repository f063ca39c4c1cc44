package org.cocos2dx.lib;

/** The game helper under the name the billing stand-in uses: see {@link GameHelper}. */
public class bk extends GameHelper {
}
