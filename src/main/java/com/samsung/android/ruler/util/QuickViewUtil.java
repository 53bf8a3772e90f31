/*
 * Finds the newest JPEG whose path contains the folder from VIFiePath.getSavePathGallery and
 * either turns it into a circular thumbnail or opens it in a viewer activity.
 * getThumbnail(context, dimen) and launchGallery both search through
 * findLastCapturedPictureIDAndFilepath, which returns a Pair whose fields are null when nothing is
 * found or the query fails. The Uri overload skips the search and takes the media id from the Uri;
 * makeThumbnailFromMediaID builds the drawable for both overloads.
 */
package com.samsung.android.ruler.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.util.files.VIFiePath;

import org.jetbrains.annotations.NotNull;

/**
 * <p>갤러리에 저장된 최신 이미지의 썸네일 생성과 갤러리 보기를 제공합니다.</p>
 * */
public final class QuickViewUtil {
    private final static String TAG = "QuickViewUtil";

    private QuickViewUtil(){}

    /**
     * 갤러리에 접근해 최신 썸네일을 가져옵니다.
     * @param thumbnailSizeDimenId 썸네일크기를 Dimension 형태로 지정합니다
     */
    @Nullable
    public static RoundedBitmapDrawable getThumbnail(@NonNull final Context context, @DimenRes final int thumbnailSizeDimenId){
        Log.d(TAG, "getThumbnail");
        //Find from MediaStore 갤러리 Only 최신걸 가져옴.

        final Pair<Integer, String> id_or_filepath = findLastCapturedPictureIDAndFilepath(context); // file이 비어있는 경우 메세지로 처리해줌
        // Only the id is needed here, so an image found with a null path still gets a thumbnail;
        // an empty result has already shown a toast during the search.
        if(id_or_filepath.first == null){
            Log.e(TAG, "id==null");
            return null;
        }

        return makeThumbnailFromMediaID(context, id_or_filepath.first, thumbnailSizeDimenId);
    }

    /**
     * 해당 Uri로부터 섬네일 생성
     * @param uri previewUri로 만들어진 Uri를 사용합니다
     * @param thumbnailSizeDimenId 썸네일크기를 Dimension 형태로 지정합니다
     */
    @Nullable
    public static RoundedBitmapDrawable getThumbnail(@NonNull final Context context, @NonNull Uri uri, @DimenRes final int thumbnailSizeDimenId){
        Log.d(TAG, "getThumbnail: " + uri.toString());
        // The id is the last path segment, so a Uri ending in /42 gives 42. A non-numeric segment
        // makes Integer.valueOf throw NumberFormatException, since this parse runs outside any
        // try.
        String id = uri.getLastPathSegment();
        if(TextUtils.isEmpty(id)){
            Log.e(TAG, "invalidUri");
            return null;
        }
        return makeThumbnailFromMediaID(context, Integer.valueOf(id), thumbnailSizeDimenId);
    }


    private static RoundedBitmapDrawable makeThumbnailFromMediaID(@NonNull final Context context, final int id, @DimenRes int thumbnailSizeDimenId){
        Log.d(TAG, "makeThumbnailFromMediaID");
        try{
            // Requests the MICRO_KIND thumbnail for the id; a null bitmap ends the method with
            // null.
            final Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if(thumbnail == null){
                Log.e(TAG, "thumbnail==null");
                return null;
            }
            // getDimension returns pixels, truncated here and used for both sides, so the image
            // becomes a square before it is made circular: 48dp at density 3 gives 144x144.
            int thumbnailSize = (int)context.getResources().getDimension(thumbnailSizeDimenId);
            final Bitmap thumbnail_resized = Bitmap.createScaledBitmap(thumbnail, thumbnailSize, thumbnailSize, true);

            final RoundedBitmapDrawable roundedThumbnail = RoundedBitmapDrawableFactory.create(context.getResources(), thumbnail_resized);
            roundedThumbnail.setCircular(true);
            roundedThumbnail.setAntiAlias(true);
            return roundedThumbnail;
        } catch (Exception e){ //권한이 없을 경우 썸네일 존재 자체를 모릅니다!!
            // Any exception, such as a refused read, returns null after logging.
            Log.e(TAG, "CheckPermissionAgain");
            e.printStackTrace();
        }
        return null;
    }

    public static void launchGallery(@NonNull Activity activity){
        Log.d(TAG, "launchGallery");
        Pair<Integer, String> id_or_filepath = findLastCapturedPictureIDAndFilepath(activity); // file이 비어있는 경우 메세지로 처리해줌
        // Unlike getThumbnail, this needs both the id and the path, because the path goes into the
        // intent extra.
        if (id_or_filepath.first ==null || id_or_filepath.second ==null) {
            Log.e(TAG, "id_or_filepath==null:" + id_or_filepath.toString());
            return;
        }

        try {
            // Views the image by its content Uri, formed by appending the id to
            // EXTERNAL_CONTENT_URI, with type image/jpeg, and passes the file path in the
            // AbsolutePath extra.
            Intent intent = (new Intent("android.intent.action.VIEW"))
                    .setDataAndType(ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id_or_filepath.first),
                            "image/jpeg").putExtra("AbsolutePath", id_or_filepath.second);

            // The fade animations go through ActivityOptions; when no activity handles the intent,
            // the error is logged and nothing opens.
            activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity, R.anim.fadein_500_anim, R.anim.fadeout_500_anim).toBundle());
        } catch (ActivityNotFoundException e){
            Log.e(TAG, "ERROR: " + e);
            e.printStackTrace();
        }
    }

    @NotNull
    private static Pair<Integer, String> findLastCapturedPictureIDAndFilepath(@NonNull final Context context){
        Log.d(TAG, "findLastCapturedPictureIDAndFilepath");
        Integer id = null;
        String file = null;

        // The query keeps JPEG rows whose _data contains the gallery save path anywhere, through a
        // LIKE '%path%' pattern. LIMIT 1 is appended to the sort order, so at most one row
        // returns: the newest DATE_TAKEN, with the higher _ID winning a tie.
        try{
            //갤러리 폴더가 jpeg 여야 함
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , new String[]{ MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN }
                    , "(" + MediaStore.Images.Media.MIME_TYPE+ "='image/jpeg') AND (_data LIKE " + "'%" + VIFiePath.getSavePathGallery(context) + "%'" + ")"
                    , null
                    , MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC LIMIT 1");

            //cursor null check
            if(cursor == null){
                Log.e(TAG, "cursor==null");
                return Pair.create(id, file);
            }

            //cursor empty check
            if(!cursor.moveToFirst()){
                // With no matching image, a long toast with the quick-view tip appears before the
                // pair of nulls returns, so both callers of this search show it.
                Log.e(TAG, "cursor==empty");
                // 이미지가 없을 때 메세지 표시
                Toast.makeText(context, R.string.measure_smart_tip_quick_view, Toast.LENGTH_LONG).show();
                cursor.close();
                return Pair.create(id, file);
            }

            //완료
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // Columns are looked up by name rather than by their position in the projection.
            file = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));

            cursor.close();
        } catch (Exception e){
            // Any exception keeps whatever was read so far, normally both null, and is only
            // logged.
            Log.e(TAG, "CheckPermissionAgain");
            e.printStackTrace();
        }
        return Pair.create(id, file);
    }
}
