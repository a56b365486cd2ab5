/*
 * Starts the camera, the gallery or any activity for a result through a headless ResultFragment
 * that the constructor attaches to the host activity, then routes each result by request code to
 * one of two callbacks. A camera shot goes to a file created under the app's external pictures
 * directory before the intent is sent, and a gallery pick is copied into a new file there. Only
 * one camera file and one generic callback are held at a time, so a second call before the first
 * result replaces them.
 */
package com.allefen.huoyun.util.addimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.allefen.huoyun.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选图，以及带回调的 startActivityForResult。
 * 结果由一个不显示的 Fragment 接收，所以页面不用自己转发 onActivityResult。
 */
public class ProcessImageUtil {

    /**
     * The codes only need to differ from each other, because results come back through this util's
     * own fragment.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_OTHER = 3;

    private final BaseActivity mContext;
    private final ResultFragment mFragment;
    private ImageResultCallback mImageResultCallback;
    private ActivityResultCallback mActivityResultCallback;
    private File mCameraFile;

    public ProcessImageUtil(BaseActivity context) {
        mContext = context;
        mFragment = new ResultFragment();
        mFragment.util = this;
        // The commit is immediate, so the fragment is attached before any start call. The
        // state-loss variant lets construction happen after onSaveInstanceState. Each instance
        // adds another fragment under the same tag.
        context.getSupportFragmentManager().beginTransaction()
                .add(mFragment, "ProcessImageUtil").commitNowAllowingStateLoss();
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mImageResultCallback = callback;
    }

    /**
     * 拍照，照片存进应用的图片目录，成功回调 onSuccess(File)
     */
    public void getImageByCamera() {
        if (mImageResultCallback != null) {
            mImageResultCallback.beforeCamera();
        }
        // The file is kept in a field because a camera result carries no data, and onResult hands
        // this file back on success.
        mCameraFile = newImageFile();
        // The authority must match a FileProvider declared with the package name plus this suffix,
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileImageProvider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图，图片复制到应用的图片目录，成功回调 onSuccess(File, Uri)
     */
    public void getImageByAlumb() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mFragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        mActivityResultCallback = callback;
        mFragment.startActivityForResult(intent, REQUEST_OTHER);
    }

    private File newImageFile() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name comes from the current millisecond, so shots and copies taken at different
        // moments do not overwrite each other.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    void onResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        // Generic requests are handled first and never reach the image callback. If no callback is
        // set, the result is dropped.
        if (requestCode == REQUEST_OTHER) {
            if (mActivityResultCallback == null) {
                return;
            }
            if (ok) {
                mActivityResultCallback.onSuccess(data);
            } else {
                mActivityResultCallback.onFailure();
            }
            return;
        }
        if (mImageResultCallback == null) {
            return;
        }
        // Camera success does not look at data, since the photo was written to mCameraFile through
        // EXTRA_OUTPUT. A cancelled camera falls to the final else and reports onFailure.
        if (requestCode == REQUEST_CAMERA && ok) {
            mImageResultCallback.onSuccess(mCameraFile);
        } else if (requestCode == REQUEST_ALBUM && ok && data != null && data.getData() != null) {
            Uri uri = data.getData();
            File file = newImageFile();
            // Copies the image in 8 KB chunks until a read returns 0 or -1, and try-with-resources
            // closes both streams. An IOException reports onFailure and skips onSuccess.
            try (InputStream in = mContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mImageResultCallback.onFailure();
                return;
            }
            mImageResultCallback.onSuccess(file, uri);
        } else {
            mImageResultCallback.onFailure();
        }
    }

    /**
     * 不显示的 Fragment，只用来接收页面返回的结果
     */
    public static class ResultFragment extends Fragment {
        ProcessImageUtil util;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // util is set only by the ProcessImageUtil constructor, so any fragment instance
            // created another way ignores results.
            if (util != null) {
                util.onResult(requestCode, resultCode, data);
            }
        }
    }
}
