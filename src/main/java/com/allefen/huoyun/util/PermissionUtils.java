/*
 * Checks both location permissions against context and, if any is missing, adds a headless
 * RequestFragment to the activity that asks for only the missing ones. The callback runs at once
 * when nothing is missing, or from the fragment once every requested permission is granted; a
 * denial never calls it. Both paths pass request code 2001.
 */
package com.allefen.huoyun.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请定位权限：都已授权时直接回调，否则弹出系统申请框，全部同意后回调
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    private static final int REQUEST_CODE = 2001;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final FragmentActivity activity;
    private final Context context;

    public PermissionUtils(FragmentActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void requestMultiPermissions(PermissionGrant grant) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            grant.onPermissionGranted(REQUEST_CODE);
            return;
        }
        // 调用方常在 Fragment 的 onCreate 里申请，此时不能立即提交，所以由新加入的 Fragment 在自己的 onCreate 里申请
        RequestFragment fragment = new RequestFragment();
        // These fields are set only here, so a RequestFragment created any other way, such as one
        // the framework recreates, has both null and neither asks nor calls back.
        fragment.grant = grant;
        fragment.permissions = denied.toArray(new String[0]);
        // Allowing state loss lets the add go through even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 不显示的 Fragment，只用来接收申请结果
     */
    public static class RequestFragment extends Fragment {
        PermissionGrant grant;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself before checking results, so it is detached whether or
            // not the callback runs.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result array means the request was interrupted; it is treated like a
            // denial.
            if (grant == null || grantResults.length == 0) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            grant.onPermissionGranted(requestCode);
        }
    }
}
