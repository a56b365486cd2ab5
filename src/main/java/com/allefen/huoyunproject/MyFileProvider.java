/*
 * Subclasses the AndroidX FileProvider and adds no behaviour of its own.
 */
package com.allefen.huoyunproject;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
