package com.gallera.weilv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the camera, the gallery and the cropper for a picture file. Files are handed to other apps
 * through the app's FileProvider ("<package>.fileprovider", paths in res/xml/file_paths.xml).
 */
public class SetHeadUtil {

    /** Takes a photo into the file at path; the result comes back under requestCode. */
    public static void takePicture(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(cameraIntent(activity, path), requestCode);
    }

    /**
     * The result comes back to the fragment's onActivityResult, not the activity's.
     */
    public static void takePicture(Fragment fragment, String path, int requestCode) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), path), requestCode);
    }

    /** Picks a picture from the gallery; the result's data is its Uri. */
    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(galleryIntent(), requestCode);
    }

    public static void openGallery(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(galleryIntent(), requestCode);
    }

    /** Crops the picture at path to a square, written back to the same file. */
    public static void startCropImage(Activity activity, String path, int requestCode) {
        // The default square is 300 by 300 pixels.
        activity.startActivityForResult(cropIntent(activity, path, 300), requestCode);
    }

    /** Crops the picture at path to a square of size pixels, written back to the same file. */
    public static void startCropImage(Activity activity, String path, int requestCode, int size) {
        activity.startActivityForResult(cropIntent(activity, path, size), requestCode);
    }

    public static void startCropImage(Fragment fragment, Activity activity, String path, int requestCode) {
        fragment.startActivityForResult(cropIntent(activity, path, 300), requestCode);
    }

    /** Copies the stream into the file (both are left open). */
    public static void copyStream(InputStream in, FileOutputStream out) throws IOException {
        // Copies in 8 KB chunks until the end of the stream. Flushes but does not close, so the
        // caller closes both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private static Uri shareUri(Context context, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent folders are made first so the camera or cropper has somewhere to write. The
        // result of mkdirs is not checked.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The authority must match the provider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside the paths configured for it.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static Intent cameraIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(context, path));
        // Without these grants the camera app could not write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private static Intent cropIntent(Context context, String path, int size) {
        Uri uri = shareUri(context, path);
        // The input and the output use the same Uri, so the crop overwrites the original picture.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false, the result is written to EXTRA_OUTPUT instead of coming back as
        // a bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("image-path", path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
