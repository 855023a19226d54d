/*
 * Shows a bottom sheet that lets the user take a photo with the camera or pick one from the
 * gallery. It returns the image Uri to the caller under the extra ALD_Uri with result code 143.
 * Each button first runs checkPermissions; if permissions are missing, it records in
 * cameraRequested which button asked and requests them, and onRequestPermissionsResult reruns that
 * button's action once all are granted. cameraRequested is saved and restored across recreation.
 * onActivityResult turns the camera or picker result into a Uri and finishes through setResultUri.
 */
package com.cybenia.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.cybenia.common.util.ui.DialogUtils;

public class CameraAndPhotoSelector extends BaseActivity {

    /**
     * On Android 13 (TIRAMISU) and later, gallery access needs READ_MEDIA_IMAGES; older releases
     * use the external storage read and write pair.
     */
    public static String[] getPhotoPermissions() {
        String[] photoPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            photoPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return photoPermissions;
    }

    /**
     * Only the Android 13+ set contains CAMERA. onRequestPermissionsResult relaunches the camera
     * when the last permission request came from the camera button.
     */
    public static String[] getCameraPermissions() {
        String[] cameraPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cameraPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };
        } else {
            // Below Android 13 this set is identical to the photo set, so the camera and gallery
            // checks ask for the same permissions there.
            cameraPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return cameraPermissions;
    }

    /**
     * One permission request code serves both sets. The result is told apart by which button made
     * the last permission request.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;
    /**
     * Codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_PICK_IMAGE_CODE = 2;
    private TextView cancelButton;
    private TextView cameraButton;
    private TextView photoButton;

    private String[] photoPermissions;
    private String[] cameraPermissions;
    /**
     * True when the last permission request came from the camera button;
     * onRequestPermissionsResult reads it to choose which action to retry.
     */
    private boolean cameraRequested;

    private void launchCamera() {
        // Below Android 6 (M) the condition is false and the camera never starts; checkPermissions
        // also returns false after it has started a request, leaving the retry to
        // onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                this.checkPermissions(this, true)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles image capture; then nothing starts
            // and the sheet stays open.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, REQUEST_CAMERA_CODE);
            }
        }
    }

    /**
     * Linear search over a list view of the array; false when the permission is absent.
     */
    public static boolean containsPermission(String[] permissions, String permission) {
        List<String> list = Arrays.asList(permissions);
        return list.contains(permission);
    }

    /**
     * Returns result code 143 rather than RESULT_OK (-1), then finishes.
     */
    private void setResultUri(Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("ALD_Uri", uri);
        setResult(143, intent);
        this.finish();
    }

    @Override
    public void finish() {
        // Every exit, including cancel, setResultUri and the settings action, passes through here,
        // so the sheet always leaves with the ald_bottom animations.
        super.finish();
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"),
                ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cameraPermissions = CameraAndPhotoSelector.getCameraPermissions();
        // Window gravity, size and transition are set before super.onCreate and setContentView,
        // making the activity a full-width sheet sized to its content and anchored at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in"),
                ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        int layout_selector_id = ResourceUtil.getResId(this, "layout", "ald_selector");
        View root = inflater.inflate(layout_selector_id, null, false);
        setContentView(root);
        // Both permission sets must be filled before the click listeners below can call
        // checkPermissions, which reads them.
        photoPermissions = CameraAndPhotoSelector.getPhotoPermissions();
        int camera_cancel_id = ResourceUtil.getResId(this, "id", "ald_selector_cancel");
        int camera_camera_id = ResourceUtil.getResId(this, "id", "ald_selector_camera");
        int camera_photo_id = ResourceUtil.getResId(this, "id", "ald_selector_photo");
        cancelButton = (TextView) findViewById(camera_cancel_id);
        cameraButton = (TextView) findViewById(camera_camera_id);
        photoButton = (TextView) findViewById(camera_photo_id);
        cancelButton.setOnClickListener(v -> finish());
        cameraButton.setOnClickListener(view -> launchCamera());
        // This activity itself is passed, so the picker result arrives in this onActivityResult.
        photoButton.setOnClickListener(view -> pickFromGallery(CameraAndPhotoSelector.this));
    }


    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores which button asked, so a result delivered after recreation retries the right
        // action; the default false means the gallery.
        cameraRequested = savedInstanceState.getBoolean("cameraRequested", false);
    }

    public void pickFromGallery(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                this.checkPermissions(this, false)) {
            // On Android 13 and later this ACTION_PICK intent is replaced by the system photo
            // picker ACTION_PICK_IMAGES; earlier releases pick from the external images
            // collection.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
            }
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkPermissions(Activity activity, boolean forCamera) {
        String[] permissions = this.photoPermissions;
        if (forCamera) {
            permissions = this.cameraPermissions;
        }
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        // Example: on Android 13 with READ_MEDIA_IMAGES granted and CAMERA not, a camera check
        // requests only CAMERA, sets cameraRequested to true, and returns false.
        if (mPermissionList.size() > 0) {
            String[] dangerousPermissions = mPermissionList.toArray(new String[0]);
            cameraRequested = forCamera;
            activity.requestPermissions(dangerousPermissions, REQUEST_PERMISSION_CODE);
            return false;
        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag under the same key that onRestoreInstanceState reads.
        outState.putBoolean("cameraRequested", cameraRequested);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CameraAndPhotoSelector.REQUEST_PERMISSION_CODE) {
            // Counts grants; an action is retried only when every returned result is granted.
            int okNumber = 0;
            for (int value : grantResults) {
                if (value == PackageManager.PERMISSION_GRANTED) {
                    okNumber++;
                }
            }
            // With empty arrays, okNumber and the length are both 0, so this branch is taken and
            // the check below stops the retry.
            if (okNumber == grantResults.length) {
                if (permissions.length == 0) {
                    // A cancelled request returns empty arrays, and nothing starts.
                } else if (cameraRequested) {
                    // The retry calls checkPermissions again, which now finds all permissions
                    // granted and goes on to the intent.
                    launchCamera();
                } else {

                    pickFromGallery(CameraAndPhotoSelector.this);
                }

            } else {
                // Rationale is false once a requested permission is denied with "don't ask again",
                // so the user is sent to app settings. Otherwise a toast is shown.
                boolean noRationale = false;
                // The loop stops at the shorter array, so neither array is read past its end.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && !this.shouldShowRequestPermissionRationale(permissions[i])) {
                        noRationale = true;
                    }
                }
                if (noRationale) {
                    showPermissionSettingsDialog();
                    FLogger.d("TAG", "onRequestPermissionsResult ");
                } else {
                    int perssion_tip_id = ResourceUtil.getResId(this, "string", "ald_permission_tip");
                    ToastUtil.showToast(this, perssion_tip_id);
                }
            }
        }
    }

    public void showPermissionSettingsDialog() {
        Resources resources = this.getResources();
        String permission_tip = resources.getString(ResourceUtil.getResId(this, "string", "ald_tip"));
        String permission_open_setting_tip = resources.getString(ResourceUtil.getResId(this, "string", "ald_permission_open_setting_tip"));
        String permission_open_setting_str = resources.getString(ResourceUtil.getResId(this, "string", "ald_setting"));
        String permission_open_cancel_str = resources.getString(ResourceUtil.getResId(this, "string", "ald_cancel"));
        this.getWindow().setWindowAnimations(ResourceUtil.getResId(this, "style", "AnimBottom"));
        DialogUtils.showTipDialog(
                this,
                permission_tip,
                permission_open_setting_tip,
                permission_open_setting_str,
                permission_open_cancel_str).setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's system details page, where permissions can be granted, and
                // closes the sheet without setting a result, so no ALD_Uri extra is returned.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            // A null intent returns without finishing, so the sheet stays open.
            if (data == null) {
                return;
            }
            // An intent with neither data nor extras skips this block and yields an empty Uri
            // below.
            if (data.getData() != null || data.getExtras() != null) {
                Uri uri = data.getData();
                Bitmap bitmap = null;
                if (uri != null) {
                    // First tries the Uri's path as a file; decodeFile returns null when it cannot
                    // decode it, which sends the code to the extras fallback.
                    bitmap = BitmapFactory.decodeFile(uri.getPath());
                }
                if (bitmap == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Object bitmapObject = bundle.get("data");
                        // Stores the bitmap found under the extras key "data" in the media store
                        // and uses the returned content Uri string.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) bitmapObject, null, null);
                        uri = Uri.parse(path);
                    } else {
                        // Reached only when getData was non-null but could not be decoded; the
                        // toast is shown and that original Uri is still returned below.
                        int no_found_image_tip = ResourceUtil.getResId(this, "string", "ald_no_found_image");
                        ToastUtil.showToast(this, no_found_image_tip);
                    }
                }
                this.setResultUri(uri);
                return;
            }
            this.setResultUri(Uri.parse(""));
        }
        // A null intent gives an empty Uri; otherwise getData is returned as it is, even when it
        // is null.
        if (requestCode == REQUEST_PICK_IMAGE_CODE) {
            if (data != null) {
                Uri uri = data.getData();
                this.setResultUri(uri);
            } else {
                this.setResultUri(Uri.parse(""));
            }
        }
    }

}
