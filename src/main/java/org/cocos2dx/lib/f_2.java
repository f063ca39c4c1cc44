package org.cocos2dx.lib;

/** The self-updater under the name some callers use: see {@link DownloadConfig}. */
public class f_2 extends DownloadConfig {
}
