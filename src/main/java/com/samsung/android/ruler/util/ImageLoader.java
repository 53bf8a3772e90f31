/*
 * Loads a bitmap from a path off the main thread through ImgUtil at 512 px and, back on the main
 * thread, shows it in the given ImageView and, when isAirView is set, also attaches it as a hover
 * preview.
 */
package com.samsung.android.ruler.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

public class ImageLoader extends AsyncTask<String, Void, Bitmap> {
    private final String TAG = "ImageLoader";

    private Context mContext = null;
    private ImageView mImageView = null;
    private boolean isAirView = true;

    public ImageLoader(Context context, ImageView imageView, boolean isAirView){
        this.mContext = context;
        this.mImageView = imageView;
        this.isAirView = isAirView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        try {
            // Only params[0] is read; a null path or any exception while loading yields null.
            if (params[0] != null) {
                return ImgUtil.load(mContext, params[0], 512).bitmap;
            } else {//case : no exist
                Log.e(TAG, "File is no Exist");
                return null;
            }
        } catch (Exception e){
            Log.e(TAG, "Exception::" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result){
        // A null result leaves the ImageView unchanged and adds no hover popup.
        if (result != null) {
            mImageView.setImageBitmap(result);
            if(isAirView)
                HoverUtil.setHoverImageView(mContext, mImageView, result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e(TAG, "onCanceled");
    }

}
