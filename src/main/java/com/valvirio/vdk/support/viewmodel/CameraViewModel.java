/*
 * Drives image picking, camera capture and cropping through system activities and posts each
 * resulting File to observers under FILE_RESULT_CODE. Public entry points start an activity for
 * result with a request code; the host must forward the result to onActivityResult or
 * onFragmentActivityResult, where handleResult maps the code to the next step. That step can be a
 * crop activity, which returns as CROP_REQUEST_CODE. Crop settings and outputUri live in fields
 * between launch and result, so a flow's start call must come before its result.
 */
package com.valvirio.vdk.support.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.io.FileUtils;
import com.valvirio.vdk.resource.CompatUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CameraViewModel extends BaseViewModel {

    /**
     * Key under which postFile publishes the result File.
     */
    public static final int FILE_RESULT_CODE = 1326;

    /**
     * Each request code tells handleResult which flow a returning activity belongs to.
     */
    private static final int PICK_REQUEST_CODE = 1710;
    private static final int CROP_REQUEST_CODE = 1711;
    private static final int PICK_CROP_REQUEST_CODE = 3421;
    private static final int TAKE_PHOTO_REQUEST_CODE = 1712;
    private static final int TAKE_PHOTO_CROP_REQUEST_CODE = 3423;

    private static final int DEFAULT_ASPECT_X = 1;
    private static final int DEFAULT_ASPECT_Y = 1;
    private static final int DEFAULT_OUTPUT_X = 500;
    private static final int DEFAULT_OUTPUT_Y = 500;

    /**
     * Set by the size-taking methods and read only when a crop intent is built, which may be after
     * an activity round trip.
     */
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    private String fileName;
    /**
     * Destination for camera or crop output created by createOutputUri; also the fallback when a
     * crop result carries no data.
     */
    private Uri outputUri;

    /**
     * Maps the names select, crop and take to their File so each path is built and its folder
     * created once.
     */
    private Map<String, File> fileCache = CollectionUtils.newMap();

    public CameraViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();

        // Fields are set back to -1 so a later crop without a new size call carries no stale size.
        aspectX = aspectY = outputX = outputY = -1;

        if (fileCache != null) {
            fileCache.clear();
            fileCache = null;
        }
    }

    public void onFragmentActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent data) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        handleResult(activity, requestCode, resultCode, data);
    }

    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        handleResult(activity, requestCode, resultCode, data);
    }

    private void handleResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed activities end the flow without posting anything.
        if (resultCode != Activity.RESULT_OK) return;

        if (activity == null) return;

        switch (requestCode) {

            case PICK_REQUEST_CODE:
                if (data == null) {
                    return;
                }

                handlePickedImage(data.getData());
                break;

            // The camera wrote into the take file given as its output, so that file is posted as
            // is.
            case TAKE_PHOTO_REQUEST_CODE:
                deliverTakenPhoto();
                break;

            case CROP_REQUEST_CODE:
                if (data == null) return;

                // With no data Uri, a non-empty action is parsed as a Uri and its path treated as
                // the crop result; an empty action falls back to outputUri.
                if (data.getData() == null) {

                    String action = data.getAction();
                    if (TextUtils.isEmpty(action)) {
                        if (outputUri != null) {
                            // This fallback posts without the folder check that deliverCropResult
                            // applies.
                            deliverFile(new File(outputUri.getPath()));
                        }
                    } else {
                        Uri uri = Uri.parse(action);
                        deliverCropResult(new File(uri.getPath()));
                    }

                    return;
                }

                deliverCropResult(new File(data.getData().getPath()));
                break;

            // A data Uri means the user picked an image, which is cropped into a new output file.
            // No data, or data without a Uri, is the camera result from takePhotoWithSize, whose
            // photo is already in outputUri.
            case PICK_CROP_REQUEST_CODE:

                if (data != null && data.getData() != null) {

                    // Dropping any earlier camera outputUri before createOutputUri sets a fresh
                    // one.
                    outputUri = null;
                    cropImageToOutput(activity, data.getData());

                } else {
                    if (outputUri != null) {
                        cropImageToOutput(activity, outputUri);
                    }
                }
                break;

            case TAKE_PHOTO_CROP_REQUEST_CODE:
                // Crops the fixed take file into the crop file.
                cropTakenPhoto(activity);
                break;

        }

    }

    /**
     * Builds root + "VDKCamera/" + name + ".jpg", so the root from FileUtils must end with a
     * separator; for root "/data/app/" and name "crop" the path is "/data/app/VDKCamera/crop.jpg".
     */
    private File getDefaultPathFile(String fileName) {

        File file;

        file = fileCache.get(fileName);
        if (file == null) {
            Application application = getApplication();

            StringBuilder sb = new StringBuilder(FileUtils.getRootPath(application));

            // Create VDKCamera folder path.
            String root = "VDKCamera";
            sb.append(root);

            // Create File name with '.jpg' suffix.
            sb.append(File.separator);
            sb.append(fileName);
            sb.append(".jpg");

            String path = sb.toString();
            getLog().debug("getDefaultPathFile : ", path);

            file = new File(path);
            // Parent folders are made on the first request for a name only, since later calls
            // return the cached File.
            FileUtils.makeDirs(file.getParentFile());
            sb.setLength(0);

            fileCache.put(fileName, file);
        }

        return file;
    }

    private void postFile(File file) {
        postValue(FILE_RESULT_CODE, file);
    }

    public void pickImage(BaseFragment fragment) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        pickImage(activity);
    }

    public void pickImage(BaseActivity activity) {

        // Cleared so a later crop result without data does not fall back to an older output file.
        outputUri = null;

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_REQUEST_CODE);
    }

    private void handlePickedImage(Uri uri) {
        doWork(() -> {
            File resultFile = copyUriToFile(uri);
            postFile(resultFile);
        });
    }

    /**
     * Every pick overwrites the same select.jpg, so an earlier result file changes if it is still
     * in use.
     */
    private File copyUriToFile(Uri uri) throws IOException {
        File resultFile = getSelectFile();
        FileUtils.copy(getApplication(), uri, resultFile);
        return resultFile;
    }

    private File getSelectFile() {
        return getDefaultPathFile("select");
    }

    public void pickAndCrop(BaseFragment fragment) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        pickAndCrop(activity);
    }

    public void pickAndCropWithSize(BaseFragment fragment, int aspectX, int aspectY, int outputX, int outputY) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        pickAndCropWithSize(activity, aspectX, aspectY, outputX, outputY);
    }

    public void pickAndCrop(BaseActivity activity) {
        pickAndCropWithSize(activity, DEFAULT_ASPECT_X, DEFAULT_ASPECT_Y, DEFAULT_OUTPUT_X, DEFAULT_OUTPUT_Y);
    }

    /**
     * The crop size is kept in fields because it is only needed when the picker returns and
     * cropImageToOutput builds the crop intent.
     */
    public void pickAndCropWithSize(BaseActivity activity, int aspectX, int aspectY, int outputX, int outputY) {

        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;

        outputUri = null;

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_CROP_REQUEST_CODE);
    }

    private void cropPickedFile(BaseActivity activity, Uri data) {
        doWork(() -> {
            File pickFile = copyUriToFile(data);
            cropFile(activity, pickFile);
        });
    }

    /**
     * Each call makes a new timestamped output file in external storage and crops the source into
     * it.
     */
    private void cropImageToOutput(BaseActivity activity, Uri data) {
        doWork(() -> {
            Uri uri = createOutputUri();
            cropImage(activity, data, uri);
        });
    }

    /**
     * The file name is the current time in milliseconds, for example 12345 gives "<external
     * storage>/12345" with no extension; it is stored in fileName and outputUri.
     */
    public Uri createOutputUri() {
        fileName = String.valueOf(System.currentTimeMillis());
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        outputUri = Uri.fromFile(file);

        return outputUri;
    }

    /**
     * The cropped image is written to realOutputUri because return-data is false; the result comes
     * back as CROP_REQUEST_CODE.
     */
    private void cropImage(BaseActivity activity, Uri source, Uri realOutputUri) {
        ViewModelApplication application = getApplicationContext();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("output", realOutputUri);

        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        CompatUtil.grantUriPermissionToAll(application, intent, realOutputUri);

        activity.startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Unlike cropImage, the output here is the fixed crop.jpg, and both input and output Uris come
     * from FileUtils.getUriForFile.
     */
    private void cropFile(BaseActivity activity, File pickFile) {

        ViewModelApplication app = getApplicationContext();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUtils.getUriForFile(app, pickFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        Uri uri = FileUtils.getUriForFile(app, getCropFile());
        intent.putExtra("output", uri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("circleCrop ", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        CompatUtil.grantUriPermissionToAll(app, intent, uri);

        activity.startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private void postCropFile() {
        postFile(getCropFile());
    }

    private void deliverFile(File file) {
        postFile(file);
    }

    /**
     * Files outside the accepted folders are dropped without posting anything.
     */
    private void deliverCropResult(File file) {
        if (isInCropOutputFolder(file)) {
            deliverFile(file);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test; the trailing
     * separator means base "/s/VDKCamera" accepts "/s/VDKCamera/crop.jpg" but not
     * "/s/VDKCameraX/a.jpg". Any IOException counts as outside.
     */
    private boolean isInCropOutputFolder(File file) {
        try {
            String path = file.getCanonicalPath();
            File[] bases = {Environment.getExternalStorageDirectory(), getCropFile().getParentFile()};
            for (File base : bases) {
                // Either base can be null, for example when a path has no parent, and is then
                // skipped.
                if (base == null) continue;
                String basePath = base.getCanonicalPath();
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                if (path.startsWith(basePath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    private File getCropFile() {
        return getDefaultPathFile("crop");
    }

    public void takePhoto(BaseFragment fragment) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        takePhoto(activity);
    }

    public void takePhoto(BaseActivity activity) {
        startCaptureIntent(activity, TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * The camera saves into the fixed take.jpg; the code passed in decides whether handleResult
     * posts that file or crops it.
     */
    private void startCaptureIntent(BaseActivity activity, int takePhotoRequestCode) {
        doWork(() -> {
            ViewModelApplication application = getApplicationContext();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            Uri uri = FileUtils.getUriForFile(application, getTakeFile());
            intent.putExtra("output", uri);
            CompatUtil.grantUriPermissionToAll(application, intent, uri);
            activity.startActivityForResult(intent, takePhotoRequestCode);
        });
    }

    /**
     * The VM policy is relaxed before the null check, so it changes even when the call throws.
     */
    public static Intent createCaptureIntent(Uri uri) {
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        if (uri == null) {
            throw new RuntimeException("参数不能为空");
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", uri);
        return intent;
    }

    private void deliverTakenPhoto() {
        postFile(getTakeFile());
    }

    private File getTakeFile() {
        return getDefaultPathFile("take");
    }

    public void takePhotoWithDefaultSize(BaseFragment fragment) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        takePhotoWithDefaultSize(activity);
    }

    public void takePhotoWithSize(BaseFragment fragment, int aspectX, int aspectY, int outputX, int outputY) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        takePhotoWithSize(activity, aspectX, aspectY, outputX, outputY);
    }

    public void takePhotoWithDefaultSize(BaseActivity activity) {
        takePhotoWithSize(activity, DEFAULT_ASPECT_X, DEFAULT_ASPECT_Y, DEFAULT_OUTPUT_X, DEFAULT_OUTPUT_Y);
    }

    /**
     * The camera result returns as PICK_CROP_REQUEST_CODE without a data Uri, so handleResult
     * crops the photo in outputUri into a second timestamped file.
     */
    public void takePhotoWithSize(BaseActivity activity, int aspectX, int aspectY, int outputX, int outputY) {

        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;

        outputUri = createOutputUri();

        Intent cameraIntent = createCaptureIntent(outputUri);
        activity.startActivityForResult(cameraIntent, PICK_CROP_REQUEST_CODE);

        CompatUtil.grantUriPermissionToAll(activity, cameraIntent, outputUri);
    }

    /**
     * Runs through doWork like the other crop and capture launches.
     */
    private void cropTakenPhoto(BaseActivity activity) {
        doWork(() -> cropFile(activity, getTakeFile()));
    }

}
