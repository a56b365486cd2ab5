/*
 * Contract for an image result: two onSuccess overloads deliver the File, one of them with a Uri,
 * and onFailure reports that no image came back.
 */
package com.allefen.huoyun.util.addimage;

import android.net.Uri;

import java.io.File;

public interface ImageResultCallback {
    void beforeCamera();

    void onSuccess(File file, Uri uri);

    void onSuccess(File file);

    void onFailure();
}
