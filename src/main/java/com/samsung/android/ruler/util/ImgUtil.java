/*
 * Loads picture files into bitmaps and writes cropped and resized JPEG copies, mostly into the
 * folder returned by VIFiePath.getSavePathExternalWithToday. load reads the file at reduced size,
 * finds GPS coordinates in the media store or EXIF, and turns the pixels upright using the EXIF
 * orientation. Most crop methods swap the ROI's axes when it is taller than wide, work out the
 * crop in that wide frame, swap back, then hand off to cropResizeStoreImage, which crops, scales
 * and calls storeImage. The private rectangle helpers shift and clip candidate crops into the
 * image. Paint factories, a gray-to-ARGB converter and a blur helper sit alongside with no shared
 * state.
 */
package com.samsung.android.ruler.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quramsoft.images.QrBitmapFactory;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;
import com.samsung.android.ruler.util.files.VIFiePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

    private static final String TAG = ImgUtil.class.getSimpleName();

    /**
     * Used only by defaultSaveCropImage, like the quality and margin constants below: the square
     * crop side in pixels.
     */
    private static final int DEFAULT_SQUARE_CROP_DIMENSION = 640;
    private static final int DEFAULT_JPEG_QUALITY_FACTOR = 80;

    /**
     * A percent of the whole ROI width or height, not of each side: expandRoiWithinBounds turns a
     * 100-pixel side into 100 * 125 / 100 = 125.
     */
    private static final int DEFAULT_MARGIN_WIDTH_IN_PERCENT = 25;
    private static final int DEFAULT_MARGIN_HEIGHT_IN_PERCENT = 25;

    /**
     * Text paint with a gray shadow of radius 3, offset 3 pixels right and 3 pixels down.
     */
    public static Paint initTextPaint(int color, int txtSize, Paint.Align align) {
        Paint text_paint = new Paint();
        text_paint.setColor(color);
        text_paint.setTextSize(txtSize);
        text_paint.setShadowLayer(3, 3, 3, Color.GRAY);
        text_paint.setTextAlign(align);

        return text_paint;
    }

    public static Paint initTextPaintNoShade(int color, int txtSize, Paint.Align align) {
        Paint text_paint = new Paint();
        text_paint.setColor(color);
        text_paint.setTextSize(txtSize);
        text_paint.setTextAlign(align);

        return text_paint;
    }

    public static Paint initPaint(int color, int width, Paint.Style style) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(style);

        return paint;
    }

    /**
     * Decodes the whole file at full resolution, with no sampling, rotation or metadata. Returns
     * null when the file can't be opened or BitmapFactory can't decode it.
     */
    public static Bitmap load_Place(String path) {
        Bitmap b = null;
        try (FileInputStream fis = new FileInputStream(new File(path))) {
            b = BitmapFactory.decodeStream(fis);
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d(TAG,"load_Place::IOException : FileInputStream");
        }

        return b;
    }

    // to return bitmap with EXIF information(lat, lon)
    public static class LoadedBitmapInfo {
        public final Bitmap bitmap;
        /**
         * Null when neither the media store nor EXIF gives coordinates other than exactly (0, 0).
         */
        public final Double gpsLat;
        public final Double gpsLon;
        /**
         * The rotation load applied to the pixels: 0, 90, 180 or 270. getCroppedBitmap puts 0
         * here, and the error record puts -1.
         */
        public final int orientationInDegree;
        /**
         * Points to the downsampled copy when load wrote one; otherwise it is the path the caller
         * passed.
         */
        public final String absoluteFilepath;

        LoadedBitmapInfo(Bitmap bitmap, Double gpsLat, Double gpsLon, int orientationInDegree, String absoluteFilepath) {
            this.bitmap = bitmap;
            this.gpsLat = gpsLat;
            this.gpsLon = gpsLon;
            this.orientationInDegree = orientationInDegree;
            this.absoluteFilepath = absoluteFilepath;
        }

        /**
         * Failure record: bitmap, coordinates and path are null and orientation is -1, so callers
         * can test bitmap for null.
         */
        static LoadedBitmapInfo createErrorInfo() {
            return new LoadedBitmapInfo(null, null, null, -1, null);
        }
    }

    /**
     * Caps the decoded long side at 4096 pixels.
     */
    @NonNull
    public static LoadedBitmapInfo load(Context context, String path) {
        return load(context, path, 4096);
    }

    @NonNull
    public static LoadedBitmapInfo load(Context context, String path, int maxDimension) {
        Log.d(TAG, "load");

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample factor is known before the real decode.
        BitmapFactory.Options factoryOption = new BitmapFactory.Options();
        factoryOption.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, factoryOption);
        Log.d(TAG, "Image Size: " + factoryOption.outWidth + ", " + factoryOption.outHeight);

        String savePath = null;
        String saveFilename = null;
        int resize = 1;

        int picResolution = Math.max(factoryOption.outWidth, factoryOption.outHeight);
        if (picResolution > maxDimension) { // if a large-size picture, set resize factor and save path.
            // Example: a 6000x4000 file with cap 4096 gives ceil(6000 / 4096.0) = 2, and 9000
            // pixels gives 3. A picture at or under the cap keeps resize 1 and a null savePath, so
            // no copy is written later.
            resize = (int)Math.ceil((float)picResolution / maxDimension);
            Log.d(TAG, String.format("Image Loading Resize: %d, %d, %d", resize, picResolution, maxDimension));

            savePath = VIFiePath.getSavePathExternalWithToday(context);
            // The copy keeps the input's file name, taken after the last '/', but goes into
            // today's save folder.
            saveFilename = path.substring(path.lastIndexOf("/") + 1);

            Log.d(TAG, "Moderate-sized picture will be saved");
        }

        Bitmap bitmap = null;

        // Quram decoding first
        try (FileInputStream fis = new FileInputStream(new File(path))) {
            // The decode is tried once with QrBitmapFactory. If that gives null, BitmapFactory is
            // tried with that sample size rounded up to a power of two. Only IOException is caught.
            QrBitmapFactory.Options qrBitmapFactoryOption = new QrBitmapFactory.Options();
            qrBitmapFactoryOption.inSampleSize = resize;
            bitmap = QrBitmapFactory.decodeStream(fis, null, qrBitmapFactoryOption);
            Log.d(TAG, "Image Loading with Resize(Qr): " + resize);
        } catch (IOException ioE) {
            Log.e(TAG, ioE.toString());
            ioE.printStackTrace();
        }

        // Android decoding if first fails
        if (bitmap == null) {
            try (FileInputStream fis = new FileInputStream(new File(path))) {
                BitmapFactory.Options bitmapFactoryOption = new BitmapFactory.Options();
                // Worked values: resize 1, 2 and 4 pass through unchanged; 3 becomes
                // highestOneBit(3) << 1 = 4; 5 becomes 8. The fallback image can therefore come
                // out smaller than the long-side cap strictly needs.
                bitmapFactoryOption.inSampleSize = Integer.bitCount(resize) == 1 ? resize : Integer.highestOneBit(resize) << 1;
                bitmap = BitmapFactory.decodeStream(fis, null, bitmapFactoryOption);
                Log.d(TAG, "Image Loading with Resize(And): " + resize);
            } catch (IOException ioE) {
                Log.e(TAG, ioE.toString());
                ioE.printStackTrace();
            }
        }

        // Neither decoder produced pixels, so no media or EXIF lookup is done.
        if (bitmap == null) {
            Log.e(TAG, "Failed to load bitmap");
            return LoadedBitmapInfo.createErrorInfo();
        }

        Log.d(TAG, "bitmap width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight() + ",config:" + bitmap.getConfig());

        Double gpsLat = null;
        Double gpsLon = null;
        // Stays 0 if EXIF can't be read, which means no rotation is applied.
        int bias = 0;

        // To look up the original file in the media store
        File oFile = new File(path);
        String oPath = oFile.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        // Looks up the media store row whose DATA column equals this absolute path. Its _ID then
        // selects the latitude and longitude columns from the external Files table in a second
        // query.
        Cursor imageRecord = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { oPath }, null);

        if (imageRecord != null && imageRecord.moveToFirst()) {
            int id = imageRecord.getInt(imageRecord.getColumnIndex(MediaStore.Images.Media._ID));
            // Each cursor is closed on both the found and the not-found path.
            imageRecord.close();

            // to get latitude, longitude from media
            Cursor cur = context
                    .getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), new String[] { "latitude", "longitude" }, MediaStore.Files.FileColumns._ID + "=" + id, null, null);
            if (cur != null && cur.moveToFirst()) {
                double latitude =
                        cur.getDouble(cur.getColumnIndex("latitude"));
                double longitude =
                        cur.getDouble(cur.getColumnIndex("longitude"));
                cur.close();

                // Media store coordinates are taken only when they are not exactly (0, 0).
                // Otherwise the EXIF fallback below gets its chance.
                if(GPSCalculator.isValidGPS(latitude, longitude)) {
                    gpsLat = latitude;
                    gpsLon = longitude;
                } else {
                    Log.d(TAG, "from mp, invalid gps");
                }
            } else {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
        } else {
            if (imageRecord != null && !imageRecord.isClosed()) {
                imageRecord.close();
            }
        }

        // to get orientation from exif info
        try {
            // Orientation is always read from EXIF, even when the media store already supplied
            // coordinates. EXIF GPS is parsed only when the media store supplied none.
            ExifInterface exif = new ExifInterface(path);
            bias = convertOrientationToDegree(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
            Log.i(TAG, "from exif, orientation(dgr): " + bias);

            if (gpsLat == null) {
                String gpsLatStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLatStrRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String gpsLongStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String gpsLongStrRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // Each conversion returns null when either the value tag or its hemisphere
                // reference tag is missing.
                Double exifLat = GPSCalculator.LatitudeConvertFromDMStoDecimalDegree(gpsLatStr,
                        gpsLatStrRef);
                Double exifLon = GPSCalculator.LongitudeConvertFromDMStoDecimalDegree(gpsLongStr,
                        gpsLongStrRef);

                if (exifLat != null && exifLon != null && GPSCalculator.isValidGPS(exifLat, exifLon)) {
                    gpsLat = exifLat;
                    gpsLon = exifLon;
                } else {
                    Log.d(TAG, "exif, invalid gps");
                    gpsLat = null;
                    gpsLon = null;
                }
            }
        } catch (Exception iEx) {
            Log.e(TAG, iEx.toString());
            iEx.printStackTrace();
        }

        // For 90 and 270 the target swaps width and height. For example, a 4000x3000 picture
        // rotated by 90 needs a 3000x4000 bitmap.
        if (bias != 0) {
            Bitmap tempBitmap = null;
            if (bias == 90 || bias == 270)
                tempBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), bitmap.getConfig());
            else
                tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            // native rotation first, Matrix rotation as fallback
            if (NativeImgUtil.rotateBitmap(bitmap, bias, tempBitmap) < 0) {
                Matrix m = new Matrix();
                m.setRotate(bias);

                // The preallocated target is dropped before the Matrix path, because createBitmap
                // with a rotation matrix allocates its own correctly sized result.
                tempBitmap.recycle();
                tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            }

            // This guards against recycling the bitmap that is about to be returned, in case
            // createBitmap handed back its source object.
            if(tempBitmap != bitmap) {
                bitmap.recycle();
                bitmap = tempBitmap;
            }

            Log.d(TAG, "Bitmap loaded complete ! Image orientation %d" + bias);
        }

        // Large-size resized picture is stored under today's save path
        if (savePath != null) {
            Log.d(TAG, "Save decoded bitmap as source picture ");
            // The copy is written after rotation, so it holds upright pixels at the reduced size.
            // It goes through the three-argument storeImage at quality 100 and is not recycled.
            storeImage(bitmap, savePath, saveFilename);
        }

        // The returned path joins savePath and the file name by plain string concatenation, while
        // storeImage built its File from the two parts.
        return new LoadedBitmapInfo(bitmap,
                gpsLat, gpsLon, bias,
                (savePath != null) ? savePath + saveFilename : path);
    }

    /**
     * A SemPathRenderingDrawable is turned into an independent bitmap copy of its own bitmap. Any
     * other drawable is decoded from the same resource id by BitmapFactory.
     */
    public static Bitmap decodeSPRBitmap(Context context, int res) {
        Drawable drawable = context.getResources().getDrawable(res, null);

        Bitmap sprBitmap;
        if (drawable instanceof SemPathRenderingDrawable) {
            SemPathRenderingDrawable sprDrawable = (SemPathRenderingDrawable) drawable;
            sprBitmap = Bitmap.createBitmap(sprDrawable.getBitmap());
        } else
            sprBitmap = BitmapFactory.decodeResource(context.getResources(), res);

        return sprBitmap;
    }

    /**
     * Returns the raw EXIF string for the given tag. It is null when the file can't be read or the
     * tag is absent.
     */
    public static String getExifInfo(String filepath, String infoFlag) {
        String result = null;

        try {
            ExifInterface exif = new ExifInterface(filepath);
            result = exif.getAttribute(infoFlag);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Quality 100, and the source bitmap is not recycled.
     */
    public static boolean storeImage(Bitmap source, String dir, String fileName) {
        return storeImage(source, dir, fileName, 100);
    }


    public static boolean storeImage(Bitmap source, String dir, String fileName, int quality) {
        return storeImage(source, dir, fileName, quality, false);
    }

    /**
     * Writes source as a JPEG file named fileName in dir, then recycles source when asked, whether
     * or not the write worked. Returns false only when opening the stream or compressing throws.
     */
    public static boolean storeImage(Bitmap source, String dir, String fileName, int quality, boolean needToRecycle) {
        boolean bRev = true;

        File f = new File(dir, fileName);
        File fDir = new File(dir);

        // mkdir creates only the last path element. A failure is just logged and the write is
        // still tried; if the folder is really missing, opening the stream throws and the method
        // returns false.
        if (!fDir.isDirectory() && !fDir.mkdir())
            Log.d(TAG, "make directory!!, fail");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // The boolean that compress returns is not checked, so only an exception turns the
            // result false.
            source.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e1) {
            Log.e(TAG, "Error : " + e1.toString());
            e1.printStackTrace();
            bRev = false;
        }

        if(needToRecycle) source.recycle();

        Log.e(TAG, "storeImage - X");
        return bRev;
    }

    /**
     * Expands 8-bit gray samples into opaque ARGB ints with R = G = B. Returns -1, leaving
     * bGrayImg untouched, unless both arrays hold exactly imgWidth * imgheight entries; otherwise
     * it returns 1.
     */
    public static int convertGraytoIntArr(byte[] gray, int[] bGrayImg, int imgWidth, int imgheight) {
        int sizeWithForOSD = imgWidth * imgheight;
        if (bGrayImg.length != sizeWithForOSD || gray.length != sizeWithForOSD) {
            Log.e(TAG, String.format("convertGraytoIntArr : buffersize [%d x %d] is wrong (gray : %d, bmp : %d)", imgWidth, imgheight, gray.length, bGrayImg.length));
            return -1;
        }

        for (int i = 0; i < sizeWithForOSD; i++)
            bGrayImg[i] = 0xff000000 + ((gray[i] & 0xff) << 16) + ((gray[i] & 0xff) << 8) + (gray[i] & 0xff);

        return 1;
    }

    /**
     * Grows the ROI by a percent of its width and height about its center, then clips it to the
     * bounds. Example: ROI (0,0)-(100,60) with 25% margins gives 125x75 centered at (50,30), which
     * is (-12,-7)-(113,68), clipped to (0,0)-(113,68).
     */
    public static Rect expandRoiWithinBounds(Rect roi, int w_margin, int h_margin, int bound_left, int bound_top, int bound_right, int bound_bottom) {
        Log.i(TAG, "expansion:" + w_margin + "%," + h_margin + "%");
        Log.d(TAG, "bounds:" + bound_left + "," + bound_top + " - " + bound_right + "," + bound_bottom);

        int expd_w = roi.width() * (100 + w_margin) / 100;
        int expd_h = roi.height() * (100 + h_margin) / 100;

        int center_x = roi.centerX();
        int center_y = roi.centerY();

        int posX = center_x - expd_w / 2;
        int posY = center_y - expd_h / 2;

        Rect expd_roi = new Rect(posX, posY, posX + expd_w, posY + expd_h);

        // Clipping rather than shifting means an ROI near an edge loses margin on that side
        // instead of gaining it on the other.
        return clippingWithinBounds(expd_roi, bound_left, bound_top, bound_right, bound_bottom);
    }

    /**
     * Shifts the rectangle without resizing it so that it lies in the bounds. With bounds 0..100,
     * x-range -10..30 becomes 0..40 and 90..130 becomes 50..100.
     */
    private static Rect moveWithinBounds(Rect rect, int bound_left, int bound_top, int bound_right, int bound_bottom) {
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;

        if (left < bound_left) {
            right += (bound_left - left);
            left = bound_left;
        }

        if (top < bound_top) {
            bottom += (bound_top - top);
            top = bound_top;
        }

        // The sides are handled in order left, top, right, bottom. A rectangle wider than the
        // bounds is first pushed right and then pushed back left past bound_left: -10..120 ends as
        // -30..100. Only the clipping step in moveAndClippingWithinBounds trims that excess.
        if (right > bound_right) {
            left -= (right - bound_right);
            right = bound_right;
        }

        if (bottom > bound_bottom) {
            top -= (bottom - bound_bottom);
            bottom = bound_bottom;
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Intersects the rectangle with the bounds one side at a time. A rectangle lying wholly
     * outside therefore comes back with left >= right or top >= bottom.
     */
    private static Rect clippingWithinBounds(Rect rect, int bound_left, int bound_top, int bound_right, int bound_bottom) {
        int left = (rect.left < bound_left)?bound_left: rect.left;
        int top  = (rect.top < bound_top)?bound_top: rect.top;
        int right  = (rect.right > bound_right)?bound_right: rect.right;
        int bottom  = (rect.bottom > bound_bottom)?bound_bottom: rect.bottom;

        return  new Rect(left, top, right, bottom);
    }

    /**
     * Shifting first keeps the full size whenever it fits in the bounds. The clip then only cuts
     * what is larger than the bounds.
     */
    private static Rect moveAndClippingWithinBounds(Rect rect, int bound_left, int bound_top, int bound_right, int bound_bottom) {
        return clippingWithinBounds(moveWithinBounds(rect, bound_left, bound_top, bound_right, bound_bottom), bound_left, bound_top, bound_right, bound_bottom);
    }


    /**
     * Crops around the ROI and scales the crop so its sides fall in the given min/max limits where
     * possible. The result is saved under today's folder, and the adjusted crop is written back
     * into the caller's roiOnImageScale. Nothing is returned, so the saved path is not reported.
     */
    public static void saveCropImage(Context context, Bitmap gImg, Rect roiOnImageScale, int maxHt, int minHt, int maxWd, int minWd, String filename, int jpgQuality) {
        Log.i(TAG, "Start Save Crop Image");

        // An ROI with zero width or height skips the crop and saves a single pixel taken from the
        // image's top-left corner.
        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int longSideOnImage, shortSideOnImage;
            if (gImg.getWidth() > gImg.getHeight()) {
                longSideOnImage = gImg.getWidth();
                shortSideOnImage = gImg.getHeight();
            } else {
                longSideOnImage = gImg.getHeight();
                shortSideOnImage = gImg.getWidth();
            }

            // The long side of the image is compared with minWd and the short side with minHt,
            // whatever the image's orientation.
            if (longSideOnImage > minWd && shortSideOnImage > minHt) {
                int left, top, right, bottom;
                int width, height, cenX, cenY;
                int imgWidth, imgHeight;
                boolean bDiff = false;

                Log.d(TAG, String.format("--- ROI on ImageScale : %d x %d", roiOnImageScale.width(), roiOnImageScale.height()));

                // A tall ROI is mirrored across the diagonal, with x and y swapped for the ROI,
                // its center and the image size. The branches below then only handle a wide ROI,
                // and bDiff records the swap so it can be undone.
                if (roiOnImageScale.width() > roiOnImageScale.height()) {
                    left = roiOnImageScale.left;        top = roiOnImageScale.top;
                    right = roiOnImageScale.right;      bottom = roiOnImageScale.bottom;
                    width = roiOnImageScale.width();    height = roiOnImageScale.height();
                    cenX = roiOnImageScale.centerX();   cenY = roiOnImageScale.centerY();
                    imgWidth = gImg.getWidth();         imgHeight = gImg.getHeight();
                } else {
                    left = roiOnImageScale.top;         top = roiOnImageScale.left;
                    right = roiOnImageScale.bottom;     bottom = roiOnImageScale.right;
                    width = roiOnImageScale.height();   height = roiOnImageScale.width();
                    cenX = roiOnImageScale.centerY();   cenY = roiOnImageScale.centerX();
                    imgWidth = gImg.getHeight();        imgHeight = gImg.getWidth();
                    bDiff = true;
                }

                Log.d(TAG, "wide-shaped ROI");
                // First case: the long side exceeds maxWd, so the scale is set by maxWd. Example:
                // ROI 1000x100 with maxWd 500 gives newHt = 500 * 100 / 1000 = 50.
                if (width > maxWd) {
                    Log.d(TAG, String.format("width is bigger than MAX, %d", maxWd));
                    int newHt = (int)(maxWd * (float)height / (float)width);
                    Log.d(TAG, String.format("First try : rsz %d x %d", maxWd, newHt));
                    if (newHt < minHt) {
                        Log.d(TAG, String.format("First try failed due to : newHt is less than min, %d", minHt));
                        // newWd is the short-axis crop length that becomes minHt after scaling by
                        // maxWd / width. In the example, minHt 100 gives 100 * 1000 / 500 = 200,
                        // so a 1000x200 band scales to 500x100.
                        int newWd = (int)(minHt * (float)width / (float)maxWd);

                        int cropLeft = cenY - newWd / 2;
                        Rect temp_rect = new Rect(left, cropLeft, right, (cropLeft + newWd));
                        // The long axis is pinned to left..right, so only the short-axis band
                        // moves, kept between 0 and imgHeight.
                        temp_rect = moveAndClippingWithinBounds(temp_rect, left, 0, right, imgHeight);

                        top = temp_rect.top;
                        bottom = temp_rect.bottom;
                        Log.d(TAG, String.format("Final : onImage %d x %d, rsz %d x %d", width, height, maxWd, minHt));
                        newHt = minHt;
                    } else if (newHt > maxHt) {
                        Log.d(TAG, String.format("First try failed due to : newHt is greater than max, %d", maxHt));
                        maxWd = (int) (maxHt * (float)width / (float)height);
                        Log.d(TAG, String.format("Final : onImage %d x %d, rsz %d x %d", width, height, maxWd, maxHt));
                        newHt = maxHt;
                    }

                    int reSize_WD, reSize_HT;
                    // Undoes the axis swap by writing into the caller's Rect, which is therefore
                    // changed in place, and swaps the output width and height to match.
                    if (bDiff) {
                        roiOnImageScale.top = left; roiOnImageScale.left = top;
                        roiOnImageScale.bottom = right; roiOnImageScale.right = bottom;
                        reSize_WD = newHt; reSize_HT = maxWd;
                    } else {
                        roiOnImageScale.left = left; roiOnImageScale.top = top;
                        roiOnImageScale.right = right; roiOnImageScale.bottom = bottom;
                        reSize_WD = maxWd; reSize_HT = newHt;
                    }
                    cropResizeStoreImage(gImg, roiOnImageScale, reSize_WD, reSize_HT, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
                } else if (height > maxHt) {
                    Log.d(TAG, String.format("width is okay, but height is bigger than MAX, %d", maxHt));
                    int newWd = (int) (maxHt * (float)width / (float)height);
                    Log.d(TAG, String.format("First try : rsz %d x %d", newWd, maxHt));
                    if (newWd < minWd) {
                        Log.d(TAG, String.format("First try failed due to : newWd is less than min, %d", minWd));
                        // The long-axis crop length that scales to minWd at factor maxHt / height,
                        // centered on cenX and kept inside 0..imgWidth.
                        int newHt = (int) (minWd * (float)height / (float)maxHt);

                        int cropLeft = cenX - newHt / 2;
                        Rect temp_rect = new Rect(cropLeft, top, (cropLeft + newHt), bottom);
                        temp_rect = moveAndClippingWithinBounds(temp_rect, 0, top, imgWidth, bottom);

                        left = temp_rect.left;
                        right = temp_rect.right;

                        Log.d(TAG, String.format("Final : onImage %d x %d, rsz %d x %d", width, height, minWd, maxHt));
                        newWd = minWd;
                    }

                    int reSize_WD, reSize_HT;
                    if (bDiff) {
                        roiOnImageScale.top = left; roiOnImageScale.left = top;
                        roiOnImageScale.bottom = right; roiOnImageScale.right = bottom;
                        reSize_WD = maxHt; reSize_HT = newWd;
                    } else {
                        roiOnImageScale.left = left; roiOnImageScale.top = top;
                        roiOnImageScale.right = right; roiOnImageScale.bottom = bottom;
                        reSize_WD = newWd; reSize_HT = maxHt;
                    }
                    cropResizeStoreImage(gImg, roiOnImageScale, reSize_WD, reSize_HT, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
                } else {
                    // Third case: nothing exceeds a max. The crop is only widened to minWd or
                    // heightened to minHt about the ROI center, and no scaling happens.
                    Log.d(TAG, "Max limits are all okay");
                    int posX = left, posY = top, b_width = width, b_height = height;

                    if (width < minWd) {
                        Log.d(TAG, String.format("width is smaller than min, %d", minWd));
                        posX = cenX - minWd / 2;
                        Rect temp_rect = new Rect(posX, top, (posX+minWd), bottom);
                        temp_rect = moveAndClippingWithinBounds(temp_rect, 0, top, imgWidth, bottom);

                        posX = temp_rect.left;
                        right = temp_rect.right;
                        b_width = right - posX;

                        Log.d(TAG, String.format("Width adjust : onImage %d x %d", b_width, height));
                    }

                    if(height < minHt) {
                        Log.d(TAG, String.format("height is smaller than min, %d", minHt));
                        posY = cenY - minHt / 2;

                        Rect temp_rect = new Rect(posX, posY, (posX + b_width), (posY + minHt));
                        // This uses posX and right as horizontal bounds, which already include the
                        // width widening, so the height step never undoes it.
                        temp_rect = moveAndClippingWithinBounds(temp_rect, posX, 0, right, imgHeight);

                        posY = temp_rect.top;
                        bottom = temp_rect.bottom;
                        b_height = bottom - posY;

                        Log.d(TAG, String.format("Height adjust : onImage %d x %d", b_width, b_height));
                    }

                    if (bDiff) {
                        roiOnImageScale.top = posX; roiOnImageScale.left = posY;
                        roiOnImageScale.bottom = right; roiOnImageScale.right = bottom;
                    } else {
                        roiOnImageScale.left = posX; roiOnImageScale.top = posY;
                        roiOnImageScale.right = right; roiOnImageScale.bottom = bottom;
                    }

                    // The output size equals the crop size, so createScaledBitmap receives the
                    // crop's own dimensions.
                    cropResizeStoreImage(gImg, roiOnImageScale, roiOnImageScale.width(), roiOnImageScale.height(), true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
                }
            } else {
                // The image is too small for the limits, so a square of the image's short side is
                // centered on the ROI. Example: a 300x200 image with ROI center (250,100) gives
                // (150,0)-(350,200), which is shifted to (100,0)-(300,200) and saved unscaled.
                Log.d(TAG, String.format("Input bitmap is too small %d x %d", gImg.getWidth(), gImg.getHeight()));
                int intsize = shortSideOnImage;
                int cenX = roiOnImageScale.centerX();
                int cenY = roiOnImageScale.centerY();

                Rect rect = new Rect(cenX - intsize / 2, cenY - intsize / 2, cenX - intsize / 2 + intsize, cenY - intsize / 2 + intsize);
                rect = moveAndClippingWithinBounds(rect, 0, 0, gImg.getWidth(), gImg.getHeight());

                cropResizeStoreImage(gImg, rect, rect.width(), rect.height(), true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
            }
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            // tempBitmap is recycled after saving only when it is a different object from gImg, so
            // the caller's bitmap stays usable.
            Bitmap tempBitmap = Bitmap.createBitmap(gImg, 0, 0, 1, 1);
            storeImage(tempBitmap, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality, (tempBitmap != gImg));
        }
    }

    /**
     * Saves a square crop around the ROI and returns the saved path. The adjusted crop is written
     * back into roiOnImageScale, except in the too-small-image branch. fixedTargetSize chooses
     * between scaling to targetSizeWithMargin and keeping the crop's own size.
     */
    public static String saveSquareCropImage(Context context, Bitmap gImg, Rect roiOnImageScale, int targetSizeWithMargin, boolean fixedTargetSize, String filename, int jpgQuality) {
        Log.i(TAG, "Start Save Square Crop Image");

        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int longSideOnImage, shortSideOnImage;
            boolean bDiff = false;

            if (gImg.getWidth() > gImg.getHeight()) {
                longSideOnImage = gImg.getWidth();
                shortSideOnImage = gImg.getHeight();
            } else {
                longSideOnImage = gImg.getHeight();
                shortSideOnImage = gImg.getWidth();
            }

            // Both image sides must exceed the target for the regular path. Otherwise the
            // short-side square fallback below is used.
            if (longSideOnImage > targetSizeWithMargin && shortSideOnImage > targetSizeWithMargin) {
                int left, top, right, bottom;
                int roiSmallSize, roiBigSize, cenX, cenY;
                int imgWidth, imgHeight;

                Log.d(TAG, String.format("--- ROI on ImageScale : %d x %d", roiOnImageScale.width(), roiOnImageScale.height()));

                if (roiOnImageScale.width() > roiOnImageScale.height()) {
                    left = roiOnImageScale.left;        top = roiOnImageScale.top;
                    right = roiOnImageScale.right;      bottom = roiOnImageScale.bottom;

                    roiBigSize = roiOnImageScale.width();  roiSmallSize = roiOnImageScale.height();
                    cenX = roiOnImageScale.centerX();      cenY = roiOnImageScale.centerY();

                    imgWidth = gImg.getWidth();
                    imgHeight = gImg.getHeight();
                } else {
                    left = roiOnImageScale.top;         top = roiOnImageScale.left;
                    right = roiOnImageScale.bottom;     bottom = roiOnImageScale.right;

                    roiBigSize = roiOnImageScale.height();   roiSmallSize = roiOnImageScale.width();
                    cenX = roiOnImageScale.centerY();   cenY = roiOnImageScale.centerX();

                    imgWidth = gImg.getHeight();        imgHeight = gImg.getWidth();
                    bDiff = true;
                }

                // When the ROI's long side exceeds the target, the square side is the ROI's long
                // side, extended across the short axis about cenY.
                if (roiBigSize > targetSizeWithMargin) {
                    int cropStart = cenY - roiBigSize/2;
                    int cropEnd = cropStart + roiBigSize;

                    // shrink both sides evenly so the square stays inside the image
                    if(cropStart < 0 || cropEnd > imgHeight) {
                        // Both ends move inward by the larger overflow, and the long axis shrinks
                        // by the same amount, so the crop stays square. Example: imgHeight 700,
                        // side 900, cenY 300 gives a span -150..750, so dif = 150, the span
                        // becomes 0..600 and the width also drops by 300.
                        int dif = Math.max(cropStart * (-1), cropEnd - imgHeight);

                        left += dif;
                        cropStart += dif;

                        right -= dif;
                        cropEnd -= dif;
                    }

                    if (bDiff) {
                        roiOnImageScale.top = left;      roiOnImageScale.left = cropStart;
                        roiOnImageScale.bottom = right;  roiOnImageScale.right = cropEnd;
                    } else {
                        roiOnImageScale.left = left;     roiOnImageScale.top = cropStart;
                        roiOnImageScale.right = right;   roiOnImageScale.bottom = cropEnd;
                    }

                    // In this branch the output is always target by target; fixedTargetSize is not
                    // consulted.
                    return cropResizeStoreImage(gImg, roiOnImageScale, targetSizeWithMargin, targetSizeWithMargin, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
                } else {

                    // When the ROI fits within the target, a target-sized square centered on the
                    // ROI is shifted and then clipped into the image.
                    int cropStart = cenX - targetSizeWithMargin / 2;
                    int posY = cenY - targetSizeWithMargin / 2;

                    Rect temp_rect = new Rect(cropStart, posY, cropStart + targetSizeWithMargin, posY + targetSizeWithMargin);
                    temp_rect = moveAndClippingWithinBounds(temp_rect, 0, 0, imgWidth, imgHeight);

                    if (bDiff) {
                        roiOnImageScale.top = temp_rect.left; roiOnImageScale.left = temp_rect.top;
                        roiOnImageScale.bottom = temp_rect.right; roiOnImageScale.right = temp_rect.bottom;
                    } else {
                        roiOnImageScale.left = temp_rect.left; roiOnImageScale.top = temp_rect.top;
                        roiOnImageScale.right = temp_rect.right; roiOnImageScale.bottom = temp_rect.bottom;
                    }

                    int reWidth, reHeight;
                    if (fixedTargetSize) {
                        reWidth = targetSizeWithMargin; reHeight = targetSizeWithMargin;
                    } else {
                        reWidth = roiOnImageScale.width();  reHeight = roiOnImageScale.height();
                    }

                    return cropResizeStoreImage(gImg, roiOnImageScale, reWidth, reHeight, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
                }
            } else {
                Log.d(TAG, String.format("Input bitmap is too small %d x %d", gImg.getWidth(), gImg.getHeight()));
                // The image is too small for the target, so a square of its short side is centered
                // on the ROI and kept inside the image. With fixedTargetSize it is then scaled to
                // the target size.
                int intsize = shortSideOnImage;
                int cenX = roiOnImageScale.centerX();
                int cenY = roiOnImageScale.centerY();

                Rect rect = new Rect(cenX - intsize / 2, cenY - intsize / 2, cenX - intsize / 2 + intsize, cenY - intsize / 2 + intsize);
                rect = moveAndClippingWithinBounds(rect, 0, 0, gImg.getWidth(), gImg.getHeight());

                int reWidth, reHeight;
                if (fixedTargetSize) {
                    reWidth = targetSizeWithMargin; reHeight = targetSizeWithMargin;
                } else {
                    reWidth = rect.width();  reHeight = rect.height();
                }

                String saveFilepath = VIFiePath.getSavePathExternalWithToday(context);
                cropResizeStoreImage(gImg, rect, reWidth, reHeight, true, saveFilepath, filename, jpgQuality);
                return saveFilepath + filename;
            }
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            // With fixedTargetSize, the whole image is stretched to a target-sized square
            // regardless of its aspect ratio; otherwise a 1x1 corner pixel is saved.
            Bitmap tempBitmap = fixedTargetSize ? Bitmap.createScaledBitmap(gImg, targetSizeWithMargin, targetSizeWithMargin, true)
                    : Bitmap.createBitmap(gImg, 0, 0, 1, 1);


            String savePath = VIFiePath.getSavePathExternalWithToday(context);
            storeImage(tempBitmap, savePath, filename, jpgQuality, (tempBitmap != gImg));
            return savePath + filename;
        }
    }

    /**
     * Saves a square crop whose side is the ROI's longer side, centered on the ROI, and always
     * scales it to targetSizeWithMargin. The Rect passed in is never modified.
     */
    public static String saveSquareCropImageStrictly(Context context, Bitmap gImg, Rect roiOnImageScale, int targetSizeWithMargin, String filename, int jpgQuality) {
        Log.i(TAG, "Start Save Square Crop Image");

        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int cenX = roiOnImageScale.centerX();      int cenY = roiOnImageScale.centerY();
            int squareSize = Math.max(roiOnImageScale.width(), roiOnImageScale.height());

            int cropStart = cenX - squareSize / 2;
            int posY = cenY - squareSize / 2;

            Rect temp_rect = new Rect(cropStart, posY, cropStart + squareSize, posY + squareSize);
            // This only clips, with no shift, so near an edge the square can lose its shape; the
            // block below restores it.
            temp_rect = clippingWithinBounds(temp_rect, 0, 0, gImg.getWidth(), gImg.getHeight());

            if(temp_rect.width() != temp_rect.height()) {
                int centerX = temp_rect.centerX();
                int centerY = temp_rect.centerY();
                int sideWithoutMargin = Math.min(temp_rect.width(), temp_rect.height());
                int halfWithoutMargin = sideWithoutMargin / 2;

                // Re-centers the largest square that fits inside the clipped rectangle. Example:
                // image 1000x800, ROI 300x200 centered at (100,400) gives (-50,250)-(250,550),
                // clipped to 250x300, then squared to (0,275)-(250,525).
                temp_rect.left = centerX - halfWithoutMargin;
                temp_rect.top = centerY - halfWithoutMargin;
                temp_rect.right = temp_rect.left + sideWithoutMargin;
                temp_rect.bottom = temp_rect.top + sideWithoutMargin;
            }

            String saveFilepath = VIFiePath.getSavePathExternalWithToday(context);
            cropResizeStoreImage(gImg, temp_rect, targetSizeWithMargin, targetSizeWithMargin, true, saveFilepath, filename, jpgQuality);
            return saveFilepath + filename;
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            Bitmap tempBitmap = Bitmap.createScaledBitmap(gImg, targetSizeWithMargin, targetSizeWithMargin, true);

            String savePath = VIFiePath.getSavePathExternalWithToday(context);
            storeImage(tempBitmap, savePath, filename, jpgQuality, (tempBitmap != gImg));
            return savePath + filename;
        }
    }

    /**
     * Scales the whole image so its short side equals shortSideSize, without cropping, and returns
     * the saved path.
     */
    public static String saveResizeImage(Context context, Bitmap gImg, int shortSideSize, String filename, int jpgQuality) {
        int imgWidth = gImg.getWidth();
        int imgHeight = gImg.getHeight();

        int reWidth, reHeight;

        // the short side is resized to shortSideSize, keeping the aspect ratio
        if (imgWidth > imgHeight) {
            // Rounded to the nearest pixel. Example: 4000x3000 with shortSideSize 1080 gives 4000
            // / (3000 / 1080.0) + 0.5, which truncates to 1440, so the output is 1440x1080.
            reWidth = (int) (imgWidth / ((float) imgHeight / shortSideSize) + 0.5f);
            reHeight = shortSideSize;
        } else {
            reWidth = shortSideSize;
            reHeight = (int) (imgHeight / ((float) imgWidth / shortSideSize) + 0.5f);
        }

        // hasFilter false means createScaledBitmap scales without bilinear filtering, unlike the
        // crop paths.
        return cropResizeStoreImage(gImg, new Rect(0, 0, gImg.getWidth(), gImg.getHeight()), reWidth, reHeight, false, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
    }

    /**
     * Scales the ROI so its long side equals longsideSize. If the short side would then fall below
     * minShortsideSize, a taller band is cropped instead. The adjusted crop is written back into
     * the caller's Rect, and the saved path is returned.
     */
    public static String saveCropImageWithFixedLongside(Context context, Bitmap gImg, Rect roiOnImageScale, int longsideSize, int minShortsideSize, int jpgQuality, String filename) {
        boolean bDiff = false;
        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int left, top, right, bottom;
            int width, height, cenX, cenY;
            int imgWidth, imgHeight;

            Log.d(TAG, String.format("--- ROI on ImageScale : %d x %d", roiOnImageScale.width(), roiOnImageScale.height()));

            if (roiOnImageScale.width() > roiOnImageScale.height()) {
                left = roiOnImageScale.left;        top = roiOnImageScale.top;
                right = roiOnImageScale.right;      bottom = roiOnImageScale.bottom;
                width = roiOnImageScale.width();    height = roiOnImageScale.height();
                cenX = roiOnImageScale.centerX();   cenY = roiOnImageScale.centerY();
                imgWidth = gImg.getWidth();         imgHeight = gImg.getHeight();
            } else {
                left = roiOnImageScale.top;         top = roiOnImageScale.left;
                right = roiOnImageScale.bottom;     bottom = roiOnImageScale.right;
                width = roiOnImageScale.height();   height = roiOnImageScale.width();
                cenX = roiOnImageScale.centerY();   cenY = roiOnImageScale.centerX();
                imgWidth = gImg.getHeight();        imgHeight = gImg.getWidth();
                bDiff = true;
            }


            int newWd = longsideSize;
            int newHt = (int)(longsideSize * (float)height / (float)width);

            // Example: ROI 800x100 with longsideSize 400 gives newHt 50. With minShortsideSize
            // 100, cropLength = 100 * 800 / 400 = 200, so an 800x200 band becomes 400x100.
            if (newHt < minShortsideSize) {
                newHt = minShortsideSize;
                int cropLength = (int)(minShortsideSize * (float)width / (float)longsideSize);

                int cropTop = cenY - cropLength / 2;
                Rect temp_rect = new Rect(left, cropTop, right, (cropTop + cropLength));
                temp_rect = moveAndClippingWithinBounds(temp_rect, left, 0, right, imgHeight);

                top = temp_rect.top;
                bottom = temp_rect.bottom;
                int origin_width = bottom - top;

                // If the image was too short for the whole band, the output short side is
                // recomputed from the band that remained. Example: a 150-pixel band gives 400 *
                // 150 / 800 = 75.
                if( temp_rect.height() != cropLength) {
                    newHt = (int) (longsideSize * (float) origin_width / (float) width);
                }
            }

            int reSize_WD, reSize_HT;
            if (bDiff) {
                roiOnImageScale.top = left; roiOnImageScale.left = top;
                roiOnImageScale.bottom = right; roiOnImageScale.right = bottom;
                reSize_WD = newHt; reSize_HT = newWd;
            } else {
                roiOnImageScale.left = left; roiOnImageScale.top = top;
                roiOnImageScale.right = right; roiOnImageScale.bottom = bottom;
                reSize_WD = newWd; reSize_HT = newHt;
            }
            return cropResizeStoreImage(gImg, roiOnImageScale, reSize_WD, reSize_HT, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            Bitmap tempBitmap = Bitmap.createBitmap(gImg, 0, 0, 1, 1);
            String savePath = VIFiePath.getSavePathExternalWithToday(context);
            storeImage(tempBitmap, savePath, filename, jpgQuality, (tempBitmap != gImg));
            return savePath + filename;
        }
    }

    /**
     * Crops the ROI along its long axis to the requested aspect ratio, keeping its short extent,
     * and scales the result to exactly reqWidth x reqHeight. The crop goes into a new Rect, so the
     * caller's roiOnImageScale is left unchanged.
     */
    public static String saveCropImageWithGivenSize(Context context, Bitmap gImg, Rect roiOnImageScale, int reqWidth, int reqHeight, int jpgQuality, String filename) {
        Log.d(TAG, String.format("saveCropImageWithGivenSize, roiOnImageScale.width(): %d, roiOnImageScale.height(): %d", roiOnImageScale.width(), roiOnImageScale.height()));

        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int left, top, right, bottom;
            int roiLongSize, roiShortSize, expectedLongSize, expectedShortSize, cenY, cenX;
            int imgWidth, imgHeight;
            boolean bDiff = false;

            Log.d(TAG, String.format("--- ROI on ImageScale : %d x %d", roiOnImageScale.width(), roiOnImageScale.height()));

            if (roiOnImageScale.width() > roiOnImageScale.height()) {
                left = roiOnImageScale.left;        top = roiOnImageScale.top;
                right = roiOnImageScale.right;      bottom = roiOnImageScale.bottom;
                roiLongSize = roiOnImageScale.width();    roiShortSize = roiOnImageScale.height();
                cenX = roiOnImageScale.centerX();   cenY = roiOnImageScale.centerY();
                imgWidth = gImg.getWidth();         imgHeight = gImg.getHeight();
                expectedLongSize = reqWidth;        expectedShortSize = reqHeight;
            } else {
                left = roiOnImageScale.top;         top = roiOnImageScale.left;
                right = roiOnImageScale.bottom;     bottom = roiOnImageScale.right;
                roiLongSize = roiOnImageScale.height();   roiShortSize = roiOnImageScale.width();
                cenY = roiOnImageScale.centerX();   cenX = roiOnImageScale.centerY();
                imgWidth = gImg.getHeight();        imgHeight = gImg.getWidth();
                bDiff = true;
                expectedLongSize = reqHeight;       expectedShortSize = reqWidth;
            }

            // The long-axis crop length that matches the requested aspect at the ROI's short size.
            // Example: ROI 1000x400 with request 600x300 gives 600 * 400 / 300 + 0.5, truncated to
            // 800. That is cut from the middle as left + 100, so 800x400 scales to 600x300.
            int reSize_WD = (int)((float)expectedLongSize * roiShortSize / expectedShortSize + 0.5);
            int left_pos = 0;
            if(roiLongSize > reSize_WD) {
                //center cropping
                left_pos = left + (roiLongSize-reSize_WD)/2;
            } else {
                // If the ROI is shorter than needed, the crop grows evenly on both sides; the move
                // step below pushes it back inside the image.
                left_pos = left - (reSize_WD - roiLongSize)/2;
            }
            Rect temp_rect = new Rect(left_pos, top, left_pos+reSize_WD, bottom);
            temp_rect = moveAndClippingWithinBounds(temp_rect, 0, top, imgWidth, bottom);
            left = temp_rect.left;
            right = temp_rect.right;
            Rect roiOnImageScaleCrop = new Rect();

            if (bDiff) {
                roiOnImageScaleCrop.top = left; roiOnImageScaleCrop.left = top;
                roiOnImageScaleCrop.bottom = right; roiOnImageScaleCrop.right = bottom;
            } else {
                roiOnImageScaleCrop.left = left; roiOnImageScaleCrop.top = top;
                roiOnImageScaleCrop.right = right; roiOnImageScaleCrop.bottom = bottom;
            }
            return cropResizeStoreImage(gImg, roiOnImageScaleCrop, reqWidth, reqHeight, true, VIFiePath.getSavePathExternalWithToday(context), filename, jpgQuality);
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            Bitmap tempBitmap = Bitmap.createBitmap(gImg, 0, 0, 1, 1);
            String savePath = VIFiePath.getSavePathExternalWithToday(context);
            storeImage(tempBitmap, savePath, filename, jpgQuality, (tempBitmap != gImg));
            return savePath + filename;
        }
    }

    /**
     * Common final step: cuts the rectangle out of gImg, scales it to reWd x reHt, and writes the
     * JPEG, recycling the scaled bitmap unless it is gImg itself. The rectangle must lie inside
     * gImg, or createBitmap throws. Returns savePath plus filename joined by string concatenation.
     */
    private static String cropResizeStoreImage(Bitmap gImg, Rect roiOnImageScale, int reWd, int reHt, boolean hasFilter, String savePath, String filename, int jpgQuality) {
        Log.d(TAG, String.format("(1) Crop, from %dx%d to %dx%d at L %d, T %d", gImg.getWidth(), gImg.getHeight(), roiOnImageScale.width(), roiOnImageScale.height(), roiOnImageScale.left, roiOnImageScale.top));
        Bitmap cropBitmap = Bitmap.createBitmap(gImg, roiOnImageScale.left, roiOnImageScale.top, roiOnImageScale.width(), roiOnImageScale.height());

        Log.d(TAG, String.format("(2) Resize, from %dx%d to %dx%d", roiOnImageScale.width(), roiOnImageScale.height(), reWd, reHt));
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(cropBitmap, reWd, reHt, hasFilter);

        // The intermediate crop is freed only when it is neither the scaled result nor the
        // caller's bitmap, since createBitmap or createScaledBitmap may hand back their input.
        if((cropBitmap != resizeBitmap) && (cropBitmap != gImg)) {
            cropBitmap.recycle();
        }

        Log.d(TAG, String.format("(3) Saved with jpeg quality %d", jpgQuality));
        storeImage(resizeBitmap, savePath, filename, jpgQuality, (resizeBitmap != gImg));

        return savePath + filename;
    }

    /**
     * Crops the ROI with marginH and marginV percent added on every side, saves it, and returns
     * the crop in memory. gImg is not modified, and a zero-size ROI yields a 1x1 corner crop.
     */
    public static LoadedBitmapInfo getCroppedBitmap(Context context, Bitmap gImg, Rect roiOnImageScale, int marginH, int marginV, String filename, int jpgQuality) {

        Log.d(TAG, String.format("getCroppedBitmap - E : img %dx%d, ROI L%d T%d R%d B%d [%dx%d], MW%d%%,MH%d%%",
                gImg.getWidth(), gImg.getHeight(),
                roiOnImageScale.left, roiOnImageScale.top,roiOnImageScale.right, roiOnImageScale.bottom,
                roiOnImageScale.width(), roiOnImageScale.height(), marginH, marginV));

        Rect rect;
        String savePath = null;
        Bitmap tempBitmap;

        if (roiOnImageScale.width() != 0 && roiOnImageScale.height() != 0) {
            int cenX = roiOnImageScale.centerX();
            int cenY = roiOnImageScale.centerY();

            // Margins are applied to both sides. Example: a 200-pixel width with marginH 10
            // becomes 200 * 120 / 100 = 240, centered on the ROI and then clipped to the image.
            int mrgWd = roiOnImageScale.width()*(100 + marginH*2)/100;
            int mrgHt = roiOnImageScale.height()*(100 + marginV*2)/100;
            int cropLeft = cenX - mrgWd / 2; int cropTop = cenY - mrgHt / 2;
            rect = new Rect(cropLeft, cropTop, cropLeft + mrgWd, cropTop + mrgHt);
            rect = clippingWithinBounds(rect, 0, 0, gImg.getWidth(), gImg.getHeight());

            Log.d(TAG, String.format("EXTD-ROI : L%d T%d R%d B%d [%dx%d]", rect.left, rect.top,rect.right, rect.bottom, rect.width(), rect.height()));
            savePath = VIFiePath.getSavePathExternalWithToday(context);
            tempBitmap = Bitmap.createBitmap(gImg, rect.left, rect.top, rect.width(), rect.height());

            // The four-argument storeImage does not recycle, which matters because this same
            // bitmap is returned to the caller.
            storeImage(tempBitmap, savePath, filename, jpgQuality);

            Log.d(TAG, "getCroppedBitmap - X");
            return new LoadedBitmapInfo(tempBitmap, null, null, 0, savePath + filename);
        } else {
            Log.d(TAG, "One or more dimension of ROI on image is 0 : Save 1x1 false picture");
            tempBitmap = Bitmap.createBitmap(gImg, 0, 0, 1, 1);
            savePath = VIFiePath.getSavePathExternalWithToday(context);
            storeImage(tempBitmap, savePath, filename, jpgQuality);

            return new LoadedBitmapInfo(tempBitmap, null, null, 0, savePath + filename);
        }
    }

    /**
     * Expands the ROI by 25% and saves a square crop with a 640-pixel target at JPEG quality 80,
     * keeping the crop's own size. Returns the saved path, or null for a null or recycled bitmap.
     * Note that roiExpansion, not rectRoi, is the Rect that saveSquareCropImage rewrites.
     */
    public static String defaultSaveCropImage(Context context, Bitmap bitmap, Rect rectRoi, String filename) {
        Log.d(TAG, "defaultSaveCropImage");

        if (bitmap != null && !bitmap.isRecycled()){
            Rect roi_val;
            if (rectRoi == null) {
                // With no ROI the whole bitmap is used. Expanding that is clipped straight back to
                // the image.
                roi_val = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Log.e(TAG, "roi==null->" + roi_val);
            } else {
                roi_val = rectRoi;
            }
            Rect roiExpansion = ImgUtil.expandRoiWithinBounds(roi_val, ImgUtil.DEFAULT_MARGIN_WIDTH_IN_PERCENT, ImgUtil.DEFAULT_MARGIN_HEIGHT_IN_PERCENT, 0, 0, bitmap.getWidth(), bitmap.getHeight());

            Log.d(TAG, "roiExpansion:" + roi_val + "->" +  roiExpansion);
            return ImgUtil.saveSquareCropImage(context, bitmap, roiExpansion, ImgUtil.DEFAULT_SQUARE_CROP_DIMENSION, false, filename, ImgUtil.DEFAULT_JPEG_QUALITY_FACTOR);
        }
        else {
            Log.e(TAG, "bitmap==null_or_recycled:" + bitmap);
        }
        return null;
    }

    /**
     * Helpers for checking coordinates and converting EXIF GPS strings.
     */
    static class GPSCalculator {
        static boolean isValidGPS(double lat, double lon) {
            // Rejects only the exact pair (0, 0), which is treated as "no location". Any other
            // pair, even an out-of-range one, passes.
            return (Double.compare(lat, 0.0d) != 0 || Double.compare(lon, 0.0d) != 0);
        }

        static Double LatitudeConvertFromDMStoDecimalDegree(String latitudeDMS, String latitudeRef) {
            if (latitudeDMS == null || latitudeRef == null) {
                return null;
            }
            // Only the exact reference "N" keeps the value positive; any other reference string
            // negates it. "S" with 37.5 gives -37.5.
            return latitudeRef.equals("N") ? convertToDegree(latitudeDMS) : 0.0 - convertToDegree(latitudeDMS);
        }

        static Double LongitudeConvertFromDMStoDecimalDegree(String longitudeDMS, String longitudeRef) {
            if (longitudeDMS == null || longitudeRef == null) {
                return null;
            }
            // Only the exact reference "E" keeps the value positive; anything else negates it.
            return longitudeRef.equals("E") ? convertToDegree(longitudeDMS) : 0.0 - convertToDegree(longitudeDMS);
        }

        /**
         * Parses the EXIF rational triple "d/d,m/m,s/s". Example: "37/1,30/1,36/1" gives 37 +
         * 30/60 + 36/3600 = 37.51. A string without three parts or without '/' throws, and load's
         * catch absorbs that.
         */
        private static double convertToDegree(String stringDMS) {
            String[] split = stringDMS.split(",", 3);
            String[] stringD = split[0].split("/", 2);
            double d0 = Double.parseDouble(stringD[0]);
            double d1 = Double.parseDouble(stringD[1]);
            String[] stringM = split[1].split("/", 2);
            double m0 = Double.parseDouble(stringM[0]);
            double m1 = Double.parseDouble(stringM[1]);
            String[] stringS = split[2].split("/", 2);
            double s0 = Double.parseDouble(stringS[0]);
            double s1 = Double.parseDouble(stringS[1]);

            return d0 / d1 + ((m0 / m1) / 60.0) + ((s0 / s1) / 3600.0);
        }
    }

    /**
     * Returns a blurred copy and leaves input untouched. A RenderScript context is created and
     * destroyed on every call, and the result is copied into a mutable clone of input with the
     * same config.
     */
    public static Bitmap blur(Context context, Bitmap input, int radius) {
        Bitmap newBitmap = input.copy(input.getConfig(), true);

        RenderScript rs = RenderScript.create(context);
        Allocation input_allocation = Allocation.createFromBitmap(rs, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output_allocation = Allocation.createTyped(rs, input_allocation.getType());
        // The intrinsic works on four 8-bit channels per pixel. ScriptIntrinsicBlur accepts radii
        // greater than 0 and up to 25.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input_allocation);
        scriptIntrinsicBlur.forEach(output_allocation);
        output_allocation.copyTo(newBitmap);
        input_allocation.destroy();
        output_allocation.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return newBitmap;
    }

    /**
     * Maps the EXIF rotation codes to degrees. Flip, transpose, transverse, normal and unknown
     * codes all give 0, so those files are left unrotated.
     */
    private static int convertOrientationToDegree(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:   return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:  return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:  return 270;
            default:                                    return 0;
        }
    }

}
