// Stand-in for TakePhoto's org.devio.takephoto.app.TakePhotoImpl (crazycodeboy/TakePhoto 4.x, served
// by no registry). There is no camera or gallery app here: a test gives the pictures with the
// static givePictures(File...), and the next camera shot, gallery pick or multiple pick takes them
// from there, the way the user would choose them. The rest is TakePhoto's own work: the camera
// writes the shot into the output Uri, a crop writes the largest centred area of the CropOptions'
// aspect into the output Uri (as in the library, it needs the options), compression
// (onEnableCompress) re-encodes each picture as JPEG into the cache until it fits the size, and
// the result reaches the TakeResultListener on the main thread through onActivityResult, as after
// the real apps: takeSuccess with the pictures, takeCancel when no picture was given, takeFail when
// something went wrong.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

/**
 * Each request method resets fromType, returns at once while permissionNotify has left the WAIT
 * type, and stores its output Uri and crop options in instance fields before open posts answer to
 * the main looper. So a later request on the same object overwrites those fields before a pending
 * answer reads them. answer polls the static queue, which is shared by every instance and guarded
 * by the class lock, and feeds onActivityResult. The crop requests then post crop, which re-enters
 * onActivityResult with RC_CROP. takeResult compresses each image when a CompressConfig is set,
 * then hands the result to the listener, or only logs it when the listener is null.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final String TAG = "TakePhoto";
    static final int RC_CROP = 1001;
    static final int RC_PICK_PICTURE_FROM_CAPTURE_CROP = 1002;
    static final int RC_PICK_PICTURE_FROM_CAPTURE = 1003;
    static final int RC_PICK_PICTURE_FROM_GALLERY_CROP = 1007;
    static final int RC_PICK_MULTIPLE = 1008;
    /** The extra in which the picker hands back the paths of a multiple pick. */
    private static final String EXTRA_IMAGES = "images";

    /** The pictures the user will choose next, oldest first. */
    private static final Deque<File> pictures = new ArrayDeque<>();
    private static int compressed;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PermissionManager.TPermissionType permissionType;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private int limit = 1;
    private TImage.FromType fromType = TImage.FromType.OTHER;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    /**
     * Test hook: the pictures the user chooses next, in order. A camera shot or a single pick
     * takes one, a multiple pick takes as many as its limit allows. When none is left, the user
     * backs out (takeCancel).
     */
    public static synchronized void givePictures(File... files) {
        pictures.addAll(Arrays.asList(files));
    }

    /** Test hook: forgets the pictures given and not chosen yet. */
    public static synchronized void reset() {
        pictures.clear();
    }

    private static synchronized File nextPicture() {
        return pictures.pollFirst();
    }

    // ------------------------------------------------------------------------------ requests

    @Override
    public void onPickMultiple(int limit) {
        fromType = TImage.FromType.OTHER;
        if (waiting()) {
            return;
        }
        this.limit = limit;
        open(RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        fromType = TImage.FromType.OTHER;
        if (waiting()) {
            return;
        }
        if (outPutUri == null) {
            takeFail(TResult.of(TImage.of("", fromType)), "outPutUri is null");
            return;
        }
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        open(RC_PICK_PICTURE_FROM_GALLERY_CROP);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        fromType = TImage.FromType.CAMERA;
        if (waiting()) {
            return;
        }
        if (outPutUri == null) {
            takeFail(TResult.of(TImage.of("", fromType)), "outPutUri is null");
            return;
        }
        this.outPutUri = outPutUri;
        open(RC_PICK_PICTURE_FROM_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        fromType = TImage.FromType.CAMERA;
        if (waiting()) {
            return;
        }
        if (outPutUri == null) {
            takeFail(TResult.of(TImage.of("", fromType)), "outPutUri is null");
            return;
        }
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.tempUri = Uri.fromFile(new File(activity().getCacheDir(), "takephoto_temp_" + System.currentTimeMillis() + ".jpg"));
        open(RC_PICK_PICTURE_FROM_CAPTURE_CROP);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        // showCompressDialog is only stored and kept across onSaveInstanceState, and no progress
        // dialog ever appears, whereas the library's TakePhotoImpl shows one while it compresses
        // when this flag is true.
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void permissionNotify(PermissionManager.TPermissionType type) {
        this.permissionType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            tempUri = savedInstanceState.getParcelable("tempUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
            showCompressDialog = savedInstanceState.getBoolean("showCompressDialog");
            limit = savedInstanceState.getInt("limit", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putParcelable("tempUri", tempUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("compressConfig", compressConfig);
        outState.putBoolean("showCompressDialog", showCompressDialog);
        outState.putInt("limit", limit);
    }

    private boolean waiting() {
        return PermissionManager.TPermissionType.WAIT.equals(permissionType);
    }

    private Activity activity() {
        return contextWrap.getActivity();
    }

    // ------------------------------------------------------------ the camera and gallery apps

    /** The camera or gallery app opens; what the user chooses comes back on the main thread. */
    private void open(final int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer(requestCode);
            }
        });
    }

    private void answer(int requestCode) {
        if (requestCode == RC_PICK_MULTIPLE) {
            ArrayList<String> paths = new ArrayList<>();
            File picture;
            while (paths.size() < Math.max(1, limit) && (picture = nextPicture()) != null) {
                paths.add(picture.getAbsolutePath());
            }
            if (paths.isEmpty()) {
                onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            } else {
                onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_IMAGES, paths));
            }
            return;
        }
        File picture = nextPicture();
        if (picture == null) {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        if (requestCode == RC_PICK_PICTURE_FROM_GALLERY_CROP) {
            onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            return;
        }
        // The camera writes its shot where it was told (MediaStore.EXTRA_OUTPUT).
        Uri target = requestCode == RC_PICK_PICTURE_FROM_CAPTURE_CROP ? tempUri : outPutUri;
        try {
            copy(Uri.fromFile(picture), target);
        } catch (IOException e) {
            takeFail(TResult.of(TImage.of("", fromType)), "the camera could not save the picture: " + e);
            return;
        }
        onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    /**
     * The crop app: writes the largest centred area of the options' aspect into the output Uri and
     * comes back with RC_CROP.
     */
    private void crop(final Uri from, final Uri to) {
        final int aspectX = cropOptions.getAspectX();
        final int aspectY = cropOptions.getAspectY();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = open(from)) {
                    Bitmap picture = BitmapFactory.decodeStream(in);
                    if (picture == null) {
                        throw new IOException("not a picture: " + from);
                    }
                    int width = Math.min(picture.getWidth(), picture.getHeight() * aspectX / aspectY);
                    int height = width * aspectY / aspectX;
                    Bitmap area = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                            (picture.getHeight() - height) / 2, width, height);
                    try (OutputStream out = create(to)) {
                        area.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (IOException e) {
                    takeFail(TResult.of(TImage.of("", fromType)), "the crop failed: " + e);
                    return;
                }
                onActivityResult(RC_CROP, Activity.RESULT_OK, null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_PICK_PICTURE_FROM_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    takeResult(TResult.of(TImage.of(path(outPutUri), fromType)));
                } else {
                    takeCancel();
                }
                break;
            case RC_PICK_PICTURE_FROM_CAPTURE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    crop(tempUri, outPutUri);
                } else {
                    takeCancel();
                }
                break;
            case RC_PICK_PICTURE_FROM_GALLERY_CROP:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    crop(data.getData(), outPutUri);
                } else {
                    takeCancel();
                }
                break;
            case RC_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    takeResult(TResult.of(TImage.of(path(outPutUri), fromType)));
                } else {
                    takeCancel();
                }
                break;
            case RC_PICK_MULTIPLE:
                ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_IMAGES);
                if (resultCode == Activity.RESULT_OK && paths != null && !paths.isEmpty()) {
                    ArrayList<TImage> images = new ArrayList<>();
                    for (String path : paths) {
                        images.add(TImage.of(path, fromType));
                    }
                    takeResult(TResult.of(images));
                } else {
                    takeCancel();
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------------------- results

    private void takeResult(TResult result) {
        if (compressConfig == null) {
            takeSuccess(result);
            return;
        }
        for (TImage image : result.getImages()) {
            File out = compress(image.getOriginalPath());
            if (out == null) {
                takeFail(result, "压缩失败: " + image.getOriginalPath());
                return;
            }
            image.setCompressPath(out.getAbsolutePath());
            image.setCompressed(true);
        }
        takeSuccess(result);
    }

    /**
     * Scales the picture down to maxPixel on its longer side and re-encodes it as JPEG, lowering
     * the quality until it fits maxSize. Null if the file is no picture.
     */
    private File compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > compressConfig.getMaxPixel()) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 5;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 5);
        File dir = new File(activity().getCacheDir(), "takephoto_cache");
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out;
        synchronized (TakePhotoImpl.class) {
            out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + (++compressed) + ".jpg");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        } catch (IOException e) {
            Log.w(TAG, "compress: " + e);
            return null;
        }
        return out;
    }

    private void takeSuccess(TResult result) {
        if (listener != null) {
            listener.takeSuccess(result);
        } else {
            Log.w(TAG, "takeSuccess with no TakeResultListener");
        }
    }

    private void takeFail(TResult result, String msg) {
        if (listener != null) {
            listener.takeFail(result, msg);
        } else {
            Log.w(TAG, "takeFail with no TakeResultListener: " + msg);
        }
    }

    private void takeCancel() {
        if (listener != null) {
            listener.takeCancel();
        } else {
            Log.w(TAG, "takeCancel with no TakeResultListener");
        }
    }

    // --------------------------------------------------------------------------------- files

    private String path(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A content Uri (a FileProvider): its bytes go to a cache file with a path.
        File copy = new File(activity().getCacheDir(), "takephoto_" + System.nanoTime() + ".jpg");
        try {
            copy(uri, Uri.fromFile(copy));
        } catch (IOException e) {
            return "";
        }
        return copy.getAbsolutePath();
    }

    private void copy(Uri from, Uri to) throws IOException {
        if (from == null || to == null) {
            throw new IOException("no " + (from == null ? "source" : "target") + " Uri");
        }
        try (InputStream in = open(from); OutputStream out = create(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = activity().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }

    private OutputStream create(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = activity().getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot write " + uri);
        }
        return out;
    }
}
