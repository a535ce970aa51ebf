/*
 * Lets a fragment or activity get an image from the camera or gallery through one system chooser,
 * handling the camera permission and the activity results. createCameraIntent pre-creates a
 * FileProvider URI under files/images and keeps it in photoPath. onActivityResult then resolves
 * the result to a URI in this order: the returned data, that saved path, or a thumbnail bitmap
 * saved to a new file. The outcome goes to ImagePickerCallback. The host must forward its
 * onActivityResult and onRequestPermissionsResult calls to this object.
 */
package app.platform;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {
    private static final int REQUEST_CODE_PICK_IMAGE = 1000;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    private static final int REQUEST_CODE_SELECT_FILE = 1002;
    public static final String[] FILE_MIME_TYPES = new String[] {"image/*", "application/pdf"};
    private static final int REQUEST_CAMERA_PERMISSION = 1912;
    public static final String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};

    public String photoPath;
    public final Activity activity;
    public final BasePresenterFragment fragment;
    public final ImagePickerCallback callback;

    public interface ImagePickerCallback {
        void onImageSelected(Uri imageUri);
        void onPickFailed();
        void onPermissionGranted();
    }

    /**
     * A no-op callback for callers that ignore the picker's outcome.
     */
    public static class EmptyImagePickerCallback implements ImagePickerCallback {
        @Override
        public void onImageSelected(Uri imageUri) {}
        @Override
        public void onPickFailed() {}
        @Override
        public void onPermissionGranted() {}
    }

    public ImagePicker(BasePresenterFragment fragment, ImagePickerCallback callback) {
        this.fragment = fragment;
        // The activity is read when the picker is built, so a fragment not yet attached gives a
        // null activity.
        this.activity = fragment.getActivity();
        this.callback = callback;
    }

    public ImagePicker(Activity activity, ImagePickerCallback callback) {
        this.fragment = null;
        this.activity = activity;
        this.callback = callback;
    }

    public final Intent createGalleryIntent() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    public final Intent createCameraIntent() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri uri = createImageUri();
        if (uri != null) {
            // The URI is kept as a string so extractImageUri can return the full-size camera
            // output later. Camera apps often return no data intent when EXTRA_OUTPUT is set.
            photoPath = uri.toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Grants the camera app read and write access to the FileProvider URI it must write
            // into.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    public final File createImageFile() {
        // Names files img_ plus a yyyyMMdd_HHmmss timestamp plus .jpg in the default locale. Two
        // calls within the same second resolve to the same file.
        final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File picDir = new File(activity.getFilesDir(), "images");
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        final String imageFileName = "img_" + timestamp + ".jpg";
        return new File(picDir, imageFileName);
    }

    public final Uri createImageUri() {
        try {
            final File imageFile = createImageFile();
            return getFileUri(imageFile);
        } catch (Exception ignored) {}
        return null;
    }

    public boolean hasCameraPermission() {
        return activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri resultUri = null;
        switch (requestCode) {
            // The chooser result arrives under this code for both sources. A gallery pick carries
            // a data URI. A camera capture falls back to the saved photoPath or to the thumbnail
            // extra.
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        resultUri = data.getData();
                    } else {
                        resultUri = extractImageUri(data);
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    resultUri = extractImageUri(data);
                }
                break;
            case REQUEST_CODE_SELECT_FILE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    resultUri = data.getData();
                }
                break;
            // Unknown request codes return without invoking any callback, so results meant for
            // other screens aren't reported as failures.
            default:
                return;
        }

        // A cancelled or non-OK result, or one with no usable URI, reports onPickFailed.
        if (resultUri != null) {
            callback.onImageSelected(resultUri);
        } else {
            callback.onPickFailed();
        }
    }

    public final Uri getFileUri(File photoFile) {
        // The authority is the build's applicationId plus ".fileprovider". FileProvider throws
        // IllegalArgumentException if no provider with that authority covers the file.
        return FileProvider.getUriForFile(
                activity,
                VelderioClient.getInstance().getBuildInfo().applicationId + ".fileprovider",
                photoFile
        );
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Rechecks the actual permission state instead of reading grantResults. A denial
            // produces no callback.
            if (hasCameraPermission()) {
                callback.onPermissionGranted();
            }
        }
    }

    public final void startActivitySafely(Intent intent, int requestCode) {
        try {
            // The fragment is preferred so the result reaches the fragment's onActivityResult. If
            // it isn't added and the activity is gone, nothing is launched and no callback fires.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null && !activity.isDestroyed()) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            callback.onPickFailed();
        }
    }

    public final void launchImageChooser() {
        final Intent cameraIntent = createCameraIntent();
        final Intent galleryIntent = createGalleryIntent();

        final List<Intent> intentList = new ArrayList<>(2);
        intentList.add(cameraIntent);
        intentList.add(galleryIntent);

        // The chooser's main target is the gallery intent. The initial intents add the camera
        // entry, plus the gallery intent again.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[0]));

        startActivitySafely(chooserIntent, REQUEST_CODE_PICK_IMAGE);
    }

    public boolean requestCameraPermission(boolean showRationale) {
        final boolean requestPermission = !hasCameraPermission();
        if (requestPermission) {
            // True asks through ActivityCompat on the activity. False asks through the fragment,
            // so that path needs the fragment constructor.
            if (showRationale) {
                androidx.core.app.ActivityCompat.requestPermissions(activity, CAMERA_PERMISSION, REQUEST_CAMERA_PERMISSION);
            } else {
                fragment.requestPermissions(CAMERA_PERMISSION, REQUEST_CAMERA_PERMISSION);
            }
        }
        // Returns true when a permission request was issued. The chooser then waits until
        // onPermissionGranted arrives.
        return requestPermission;
    }

    public boolean requestImage(boolean showRationale) {
        return requestImageWithCallback(showRationale, null);
    }

    /**
     * The optional callback runs just before the chooser opens, and only when permission is
     * already held. The return value is true exactly when the chooser was launched.
     */
    public boolean requestImageWithCallback(boolean showRationale, Runnable callback) {
        final boolean requestPermission = requestCameraPermission(showRationale);
        if (!requestPermission) {
            if (null != callback) {
                callback.run();
            }
            launchImageChooser();
        }
        return !requestPermission;
    }

    public final Uri extractImageUri(Intent data) {
        // photoPath is cleared after use, so a later result can't reuse an old capture.
        if (photoPath != null) {
            final Uri uri = Uri.parse(photoPath);
            photoPath = null;
            return uri;
        }
        if (data != null && data.getExtras() != null) {
            // The "data" extra is the small thumbnail camera apps return when no output URI was
            // given.
            final Bitmap bmp = (Bitmap) data.getExtras().get("data");
            if (bmp != null) {
                return saveBitmapToUri(bmp);
            }
        }
        return null;
    }

    public final Uri saveBitmapToUri(Bitmap bitmap) {
        try {
            final File file = createImageFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes at JPEG quality 100. Any I/O or FileProvider failure returns null, which
                // onActivityResult reports as onPickFailed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return getFileUri(file);
        } catch (Exception ignored) {}
        return null;
    }
}
