/*
 * STAND-IN for Sina Weibo's SDK (the service is not rebuilt here): an error the service answers.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
