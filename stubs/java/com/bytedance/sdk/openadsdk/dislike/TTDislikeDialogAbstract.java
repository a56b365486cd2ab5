/*
 * Stand-in for the ad SDK's base of custom dislike dialogs (com.bytedance.sdk.openadsdk), which no
 * registry serves. An express ad shows the dialog it is given when its close mark is tapped.
 */
package com.bytedance.sdk.openadsdk.dislike;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
