/*
 * Adds nothing to FileProvider and inherits all of its behavior under its own class name.
 */
package com.brasaro.zmlive.utils;

import androidx.core.content.FileProvider;

public class MyZMLiveProvider extends FileProvider {
    public MyZMLiveProvider() {
    }
}
