/*
 * Shows a bottom sheet where the user either takes a photo with the camera app or picks one from
 * the gallery, then returns the image Uri to the calling activity. Both paths first call
 * checkPermissions. If anything is missing, it records the chosen path in requestedCamera and
 * requests permissions, and onRequestPermissionsResult restarts that same path once every
 * permission is granted. The camera is launched with request code 1 and the picker with code 2.
 * onActivityResult turns either reply into a Uri, and finishWithResult hands it back under the
 * extra "ALD_Uri" and closes the sheet.
 */
package com.cybenia.user.view.activity;

import sdk.core.base.util.ResourceUtil;
import sdk.core.base.util.ToastUtil;
import sdk.core.base.util.log.Logger;
import com.cybenia.common.util.ui.DialogUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择相机还是相册
 */
public class CameraAndPhotoSelector extends BaseActivity {
    private TextView cameraView, photoView, cancelView;
    /**
     * Filled in onCreate and read by checkPermissions, so both arrays must be set before either
     * option can be clicked.
     */
    private String[] cameraPermissions;
    private String[] storagePermissions;
    /**
     * Set only when a permission request is actually sent; onRequestPermissionsResult reads it to
     * decide whether to retry the camera or the gallery.
     */
    private boolean requestedCamera;

    /**
     * Wraps the array in a fixed-size list view and compares with equals, so matching is exact and
     * case-sensitive; a null array throws NullPointerException.
     */
    public static boolean containsString(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * The caller receives the Uri as a Parcelable extra under "ALD_Uri" with result code 143, and
     * must match both to read it.
     */
    private void finishWithResult(Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("ALD_Uri", uri);
        setResult(143, intent);
        finish();
    }

    /**
     * Starts the capture activity with request code 1 only when checkPermissions(this, true) finds
     * every camera-path permission granted; a false result means a request is pending, and
     * onRequestPermissionsResult calls this method again.
     */
    private void startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions(this, true)) {
                return;
            }
        } else {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no installed app handles ACTION_IMAGE_CAPTURE; in that case
        // nothing starts and the sheet stays open.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow super.finish() to affect the exit, and every close
        // path here goes through this override.
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in")
                , ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Camera permissions are resolved before super.onCreate and storage ones after it; both
        // must be ready before the click listeners below can fire.
        cameraPermissions = getCameraPermissions();
        // Bottom gravity plus full-width, wrap-height layout makes the activity sit as a sheet
        // along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getResId(this, "anim", "ald_bottom_in")
                , ResourceUtil.getResId(this, "anim", "ald_bottom_out"));
        super.onCreate(savedInstanceState);
        // The layout and the three view ids are looked up by resource name through ResourceUtil,
        // so they must exist under exactly these names.
        View view = LayoutInflater.from(this).inflate(ResourceUtil.getResId(this, "layout", "ald_selector"),
                null, false);
        setContentView(view);

        storagePermissions = getStoragePermissions();

        cancelView = findViewById(ResourceUtil.getResId(this, "id", "ald_selector_cancel"));
        cameraView = findViewById(ResourceUtil.getResId(this, "id", "ald_selector_camera"));
        photoView = findViewById(ResourceUtil.getResId(this, "id", "ald_selector_photo"));

        cancelView.setOnClickListener(v -> finish());

        cameraView.setOnClickListener(v -> startCamera());
        photoView.setOnClickListener(v -> pickImage(this));

    }

    @Override
    public int getScreenOrientation() {
        // Orientation comes from the SDK singleton, the same source LoginActivity uses.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void pickImage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions(this, false)) {
                return;
            }
        } else {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent("android.provider.action.PICK_IMAGES");
            intent.setType("image/*");
        }
        // The request is started on the passed activity, so that activity's onActivityResult
        // receives code 2; the listener in onCreate passes this.
        activity.startActivityForResult(intent, 2);
    }

    public static String[] getStoragePermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }

    /**
     * On API 33 and above this returns READ_MEDIA_IMAGES plus CAMERA; below that it returns the
     * same two storage permissions as getStoragePermissions.
     */
    public static String[] getCameraPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }

    /**
     * Checks each permission against the passed activity and requests only the ungranted ones, all
     * under request code 0. For example, with CAMERA granted but READ_MEDIA_IMAGES not, the
     * request lists one entry and the method returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkPermissions(Activity activity, boolean useCamera) {
        String[] permission = useCamera ? cameraPermissions : storagePermissions;
        List<String> mPermissionList = new ArrayList<>();

        for (String s : permission) {
            if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(s);
            }
        }

        if (mPermissionList.size() > 0) {
            //有权限没有通过，需要申请
            requestedCamera = useCamera;
            ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[0]), 0);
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is handled, matching the single code that checkPermissions uses.
        if (requestCode == 0) {
            int count = 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    count++;
                }
            }
            // An empty grantResults gives 0 == 0 and enters this branch. Its empty permissions
            // array restarts nothing.
            if (count == grantResults.length) {
                // For example, two results that are both granted give count 2 == 2, and the stored
                // path runs again; this time it passes checkPermissions and launches.
                if (permissions.length > 0) {
                    if (requestedCamera) {
                        startCamera();
                    } else {
                        pickImage(this);
                    }
                }

                return;
            }

            // This decision looks at the permissions just requested. A denied one without a
            // rationale leads to the settings dialog; otherwise a toast is shown.
            boolean noRationale = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(permissions[i])) {
                    noRationale = true;
                }
            }
            if (noRationale) {
                showSettingsDialog();
                Logger.log("TAG", "onRequestPermissionsResult ");
            } else {
                ToastUtil.show(this, ResourceUtil.getResId(this, "string", "ald_permission_tip"));
            }

        }
    }

    /**
     * Builds the dialog text from string resources looked up by name. Its button opens this app's
     * details page in system Settings, addressed by a package: Uri, and then closes the sheet
     * without setting a result.
     */
    public void showSettingsDialog() {
        String tipTitle = getResources().getString(ResourceUtil.getResId(this, "string", "ald_tip"));
        String permissionTip = getResources().getString(ResourceUtil.getResId(this, "string", "ald_permission_open_setting_tip"));
        String settingBtn = getResources().getString(ResourceUtil.getResId(this, "string", "ald_setting"));
        String cancel = getResources().getString(ResourceUtil.getResId(this, "string", "ald_cancel"));
        // Applies the bottom animation style to this window while the dialog is shown.
        getWindow().setWindowAnimations(ResourceUtil.getResId(this, "style", "AnimBottom"));
        DialogUtils.showDialog(this, tipTitle, permissionTip, settingBtn, cancel).setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Camera reply: the data Uri is tried first by decoding the file at its path. If that
        // gives no bitmap, the "data" extra bitmap is inserted into MediaStore and the Uri
        // returned by the insert replaces it.
        if (requestCode == 1) {
            // A null reply returns without finishing, so the sheet stays open for another choice.
            if (data == null) {
                return;
            }
            if (data.getData() != null || data.getExtras() != null) {
                Bitmap bp = null;
                Uri uri = data.getData();
                if (uri != null) {
                    bp = BitmapFactory.decodeFile(uri.getPath());
                }
                if (bp == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        uri = Uri.parse(MediaStore
                                .Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    } else {
                        // The toast does not stop the flow: finishWithResult still runs with
                        // whatever uri holds.
                        ToastUtil.show(this, ResourceUtil.getResId(this, "string", "ald_no_found_image"));
                    }
                }
                finishWithResult(uri);
                return;
            }
            finishWithResult(Uri.parse(""));
        }

        // Gallery reply: the picker's own Uri is returned unchanged.
        if (requestCode == 2) {
            if (data != null) {
                finishWithResult(data.getData());
            } else {
                finishWithResult(Uri.parse(""));
            }
        }
    }
}
