package org.cocos2dx.lib;

/** The game helper under the name some callers use: see {@link GameHelper}. */
public class bk extends GameHelper {
}
