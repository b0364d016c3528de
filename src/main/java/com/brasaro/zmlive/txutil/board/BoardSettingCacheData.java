/*
 * Declares an empty class with no fields or methods.
 */
package com.brasaro.zmlive.txutil.board;

public class BoardSettingCacheData {
}
