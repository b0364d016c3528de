/*
 * Subclasses the AndroidX FileProvider without changes, so it keeps all inherited content-sharing
 * behaviour.
 */
package com.brasaro.tianshi;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
