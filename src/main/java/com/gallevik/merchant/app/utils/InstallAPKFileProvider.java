/*
 * Another empty FileProvider subclass that inherits all of FileProvider's behaviour.
 */
package com.gallevik.merchant.app.utils;

import android.support.v4.content.FileProvider;

public class InstallAPKFileProvider extends FileProvider {
}
