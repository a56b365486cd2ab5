/*
 * Receives an activity result: subclasses must implement onSuccess, and overriding onFailure is
 * optional.
 */
package com.allefen.huoyun.util.addimage;

import android.content.Intent;

public abstract class ActivityResultCallback {
    public abstract void onSuccess(Intent data);
    public void onFailure() {}
}
