package com.samsung.android.sxr;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SXRTextureFactory is used to obtain SXRTexture based upon specification.
 * 
 * @see com.samsung.android.sxr.SXRTextureBitmap
 * @see com.samsung.android.sxr.SXRTextureCubemap
 * 
 */
public final class SXRTextureFactory {

    /**
     * Buffer size, in bytes, of the BufferedInputStream used for caller-supplied streams.
     */
    private static final int BUFF_SZ = 1024;

    /**
     * Decodes a texture with the path to the file.
     * 
     * @param [in] pathName     A string, specifying the path to a given file.
     * @return                  returns the SXRTextureBitmap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeFile(String)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTextureBitmap decodeFile(String pathName) {
        // Any exception, including a missing file, yields null. File streams use readerType 0.
        SXRTextureBitmap bitmap = null;
        
        try {
            bitmap = loadTexture(new FileInputStream(pathName), 0);
        } catch(Exception e) {
        }
         
        return bitmap;
    }
    
    /**
     * Decodes the texture stream; optionally, it builds in automatic buffering.
     * 
     * @param [in] is  encoded image data, specifying the image data stream.
     * @return         returns the SXRTextureBitmap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTextureBitmap decodeStream(InputStream is) {
        SXRTextureBitmap bitmap = null;
        
        try {
            // Caller streams are buffered and use readerType 2. On the BitmapFactory fallback,
            // closing the wrapper also closes the caller's stream.
            bitmap = loadTexture(new BufferedInputStream(is, BUFF_SZ), 2);
        } catch(Exception e) {
        }
         
        return bitmap;
    }

    /**
     * Creates the texture from the given asset file.
     * 
     * @param [in] assetManager   the given asset manager.
     * @param [in] fileName       the asset file.
     * @return                    returns the SXRTextureBitmap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTextureBitmap decodeAsset(AssetManager assetManager, String fileName) {
        SXRTextureBitmap bitmap = null;
        
        try {
            // Asset streams use readerType 1, the same value used for resources.
            bitmap = loadTexture(assetManager.open(fileName), 1);
        } catch(Exception e) {
        }
         
        return bitmap;
    }
    
    /**
     * Creates the texture from the given resource file.
     * 
     * @param [in] res   user application resource.
     * @param [in] id    existing resource id.
     * @return           returns the SXRTextureBitmap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeResource(android.content.res.Resources, int)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTextureBitmap decodeResource(Resources res, int id) {
        SXRTextureBitmap bitmap = null;
        
        try {
            // A null Resources returns null without throwing.
            if (res != null) {
                TypedValue tVal = new TypedValue();
                // The TypedValue is only a holder that openRawResource requires; its contents are
                // not read afterwards.
                bitmap = loadTexture(res.openRawResource(id, tVal), 1);
            }
        } catch(Exception e) {
        }
         
        return bitmap;
    }
    
    /**
     * Decodes a texture with the path to the file.
     * 
     * @param [in] pathName     A string, specifying the path to a given file.
     * @param [in] depth        Depth of the image.
     * @return                  returns the SXRTexture3D of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeFile(String)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTexture3D decodeFile(String pathName, int depth) {
        SXRTexture3D d = null;
        
        try {
            // Same sources and readerType values as the 2D overloads, plus the depth passed
            // through to the 3D loader.
            d = loadTexture3D(new FileInputStream(pathName), depth, 0);
        } catch(Exception e) {
        }
         
        return d;
    }
    
    /**
     * Decodes the texture stream; optionally, it builds in automatic buffering.
     * 
     * @param [in] is         encoded image data, specifying the image data stream.
     * @param [in] depth      Depth of the image.
     * @return                returns the SXRTexture3D of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTexture3D decodeStream(InputStream is, int depth) {
        SXRTexture3D d = null;
        
        try {
            d = loadTexture3D(new BufferedInputStream(is, BUFF_SZ), depth, 2);
        } catch(Exception e) {
        }
         
        return d;
    }

    /**
     * Creates the texture from the given asset file.
     * 
     * @param [in] assetManager   the given asset manager.
     * @param [in] fileName       the asset file.
     * @param [in] depth          Depth of the image.
     * @return                    returns the SXRTexture3D of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTexture3D decodeAsset(AssetManager assetManager, String fileName, int depth) {
        SXRTexture3D d = null;
        
        try {
            d = loadTexture3D(assetManager.open(fileName), depth, 1);
        } catch(Exception e) {
        }
         
        return d;
    }
    
    /**
     * Creates the texture from the given resource file.
     * 
     * @param [in] res   user application resource.
     * @param [in] id    existing resource id.
     * @param [in] depth Depth of the image.
     * @return           returns the SXRTexture3D of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     * @see android.graphics.BitmapFactory.Options
     */
    public static SXRTexture3D decodeResource(Resources res, int id, int depth) {
        SXRTexture3D d = null;
        
        try {
            if (res != null) {
                TypedValue tVal = new TypedValue();
                d = loadTexture3D(res.openRawResource(id, tVal), depth, 1);
            }
        } catch(Exception e) {
        }
         
        return d;
    }
    
    /**
     * Creates a cube map from 6 files.
     * @param [in] positiveX  specifies the file path which has +X face in it.
     * @param [in] negativeX  specifies the file path which has -X face in it.
     * @param [in] positiveY  specifies the file path which has +Y face in it.
     * @param [in] negativeY  specifies the file path which has -Y face in it.
     * @param [in] positiveZ  specifies the file path which has +Z face in it.
     * @param [in] negativeZ  specifies the file path which has -Z face in it.
     * @return                returns the SXRTextureCubemap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     */
    public static SXRTextureCubemap decodeFile(String positiveX, String negativeX, 
            String positiveY, String negativeY, 
            String positiveZ, String negativeZ) {
        
        SXRTextureCubemap cubemap = null;
        
        // Faces are decoded in order +X, -X, +Y, -Y, +Z, -Z. The first face that fails makes the
        // whole call return null, and faces decoded earlier are dropped.
        try {
            SXRTextureBitmap posX = decodeFile(positiveX);
            if (posX == null)
                return null;

            SXRTextureBitmap negX = decodeFile(negativeX);
            if (negX == null)
                return null;

            SXRTextureBitmap posY = decodeFile(positiveY);
            if (posY == null)
                return null;

            SXRTextureBitmap negY = decodeFile(negativeY);
            if (negY == null)
                return null;

            SXRTextureBitmap posZ = decodeFile(positiveZ);
            if (posZ == null)
                return null;

            SXRTextureBitmap negZ = decodeFile(negativeZ);
            if (negZ == null)
                return null;
            
            // The package-private constructor takes the 2D properties directly, so no per-face
            // type check runs.
            cubemap = new SXRTextureCubemap(posX.tx2d(), negX.tx2d(), posY.tx2d(), negY.tx2d(), posZ.tx2d(), negZ.tx2d());
        } catch(Exception e) {
        }
         
        return cubemap;
    }
    
    /**
     * Creates a cube map from 6 files.
     * @param [in] assetManager   the given asset manager.
     * @param [in] positiveX  specifies the file path which has +X face in it.
     * @param [in] negativeX  specifies the file path which has -X face in it.
     * @param [in] positiveY  specifies the file path which has +Y face in it.
     * @param [in] negativeY  specifies the file path which has -Y face in it.
     * @param [in] positiveZ  specifies the file path which has +Z face in it.
     * @param [in] negativeZ  specifies the file path which has -Z face in it.
     * @return                returns the SXRTextureCubemap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     */
    public static SXRTextureCubemap decodeAsset(AssetManager assetManager, String positiveX, String negativeX, 
            String positiveY, String negativeY, 
            String positiveZ, String negativeZ) {
        SXRTextureCubemap cubemap = null;
        
        // Same early-return order as the file version; every face is read through the one
        // AssetManager.
        try {
            SXRTextureBitmap posX = decodeAsset(assetManager, positiveX);
            if (posX == null)
                return null;

            SXRTextureBitmap negX = decodeAsset(assetManager, negativeX);
            if (negX == null)
                return null;

            SXRTextureBitmap posY = decodeAsset(assetManager, positiveY);
            if (posY == null)
                return null;

            SXRTextureBitmap negY = decodeAsset(assetManager, negativeY);
            if (negY == null)
                return null;

            SXRTextureBitmap posZ = decodeAsset(assetManager, positiveZ);
            if (posZ == null)
                return null;

            SXRTextureBitmap negZ = decodeAsset(assetManager, negativeZ);
            if (negZ == null)
                return null;
            
            cubemap = new SXRTextureCubemap(posX.tx2d(), negX.tx2d(), posY.tx2d(), negY.tx2d(), posZ.tx2d(), negZ.tx2d());
        } catch(Exception e) {
        }
         
        return cubemap;
    }

    /**
     * Creates a cube map from 6 files.
     * @param [in] res   user application resource.
     * @param [in] positiveX  specifies the file path which has +X face in it.
     * @param [in] negativeX  specifies the file path which has -X face in it.
     * @param [in] positiveY  specifies the file path which has +Y face in it.
     * @param [in] negativeY  specifies the file path which has -Y face in it.
     * @param [in] positiveZ  specifies the file path which has +Z face in it.
     * @param [in] negativeZ  specifies the file path which has -Z face in it.
     * @return                returns the SXRTextureCubemap of the image, null if unsuccessful
     * @see android.graphics.BitmapFactory#decodeStream(java.io.InputStream)
     */
    public static SXRTextureCubemap decodeResource(Resources res, int positiveX, int negativeX, 
            int positiveY, int negativeY, 
            int positiveZ, int negativeZ) {
        SXRTextureCubemap cubemap = null;
        
        // A null res makes the first face return null, and so the whole cube map.
        try {
            SXRTextureBitmap posX = decodeResource(res, positiveX);
            if (posX == null)
                return null;

            SXRTextureBitmap negX = decodeResource(res, negativeX);
            if (negX == null)
                return null;

            SXRTextureBitmap posY = decodeResource(res, positiveY);
            if (posY == null)
                return null;

            SXRTextureBitmap negY = decodeResource(res, negativeY);
            if (negY == null)
                return null;

            SXRTextureBitmap posZ = decodeResource(res, positiveZ);
            if (posZ == null)
                return null;

            SXRTextureBitmap negZ = decodeResource(res, negativeZ);
            if (negZ == null)
                return null;
            
            cubemap = new SXRTextureCubemap(posX.tx2d(), negX.tx2d(), posY.tx2d(), negY.tx2d(), posZ.tx2d(), negZ.tx2d());
        } catch(Exception e) {
        }
         
        return cubemap;
    }
    
    /**
     * A single Options instance shared by every decode. It must not be changed per call.
     */
    private static BitmapFactory.Options mOptions;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    static synchronized BitmapFactory.Options getDefaultOptions() {
        if (mOptions == null) {
            mOptions = new BitmapFactory.Options();
            // Pixels are decoded without alpha premultiplication.
            mOptions.inPremultiplied = false;
        }
        
        return mOptions;
    }
    
    /**
     * The image loader is tried first. Only when it returns null does BitmapFactory read the same
     * stream. A null stream returns null.
     */
    static SXRTextureBitmap loadTexture(InputStream is, int readerType) throws IOException {
        
        SXRTextureBitmap bitmap = null;
        
        if (is != null) {
            SXRTextureBitmap b = SXRImageLoaderFactory.decodeTexture(is, readerType);
            if (b != null) {
                bitmap = b;
            } else {
                // BitmapFactory returns null for undecodable data, which leaves the result null.
                Bitmap bm = BitmapFactory.decodeStream(is, null, getDefaultOptions());
                // The stream is closed only on this fallback path.
                is.close();
                if (bm != null)
                    bitmap = new SXRTextureBitmap(bm, true);
            }
        }
        
        return bitmap;
    }

    /**
     * Same order as loadTexture: image loader first, then a BitmapFactory fallback that is turned
     * into a texture of the given depth.
     */
    static SXRTexture3D loadTexture3D(InputStream is, int depth, int readerType) throws IOException {
        
        SXRTexture3D d = null;
        
        if (is != null) {
            SXRTexture3D b = SXRImageLoaderFactory.decodeTexture3D(is, depth, readerType);
            if (b != null) {
                d = b;
            } else {
                Bitmap bm = BitmapFactory.decodeStream(is, null, getDefaultOptions());
                is.close();
                if (bm != null)
                    d = new SXRTexture3D(bm, depth, true);
            }
        }
        
        return d;
    }
}
