package com.samsung.android.sxr;

//-------------------------------------------------------------------------------
/// This class implements an SXRSceneResourceProviderBase using a private 
/// SXRSceneLoader.ResourceProvider to get the stream or texture.
///
/// When the native scene needs access to a resource, such as a texture image,
/// it calls getStream or getTexture, which forward the request to the
/// ResourceProvider. This can be changed using setInterface.
//-------------------------------------------------------------------------------
final class SXRSceneResourceProviderHolder extends SXRSceneResourceProviderBase 
{
    /**
     * May be null and can be replaced at any time through setInterface. While it is null, both
     * lookups fail inside their try blocks and return null.
     */
    private SXRSceneLoader.ResourceProvider mResourceProvider;

    public void setInterface(SXRSceneLoader.ResourceProvider handler) {
        mResourceProvider = handler;
    }

    public SXRSceneResourceProviderHolder(SXRSceneLoader.ResourceProvider handler) {
        mResourceProvider = handler;
    }

    //---------------------------------------------------------------------------
    /// Called when the scene loader needs to read data from a stream.
    /// The stream is obtained from the ResourceProvider and wrapped in the
    /// matching native reader.
    /// @param   resourceName:  name of the stream to open
    /// @return  a reference to an SXRDataReaderBase<br>
    ///          or null if the stream cannot be opened.
    //---------------------------------------------------------------------------
    public SXRDataReaderBase getStream(String resourceName) {
        SXRDataReaderBase reader = null;
        try {
            SXRDataReader javareader = mResourceProvider.getStream(resourceName);
            
            // Each known reader type is replaced by its native counterpart, built from the source
            // it holds. Any other non-null reader is wrapped in SXRDataReaderHolder. A null from
            // the provider leaves the result null.
            if (javareader instanceof SXRAssetDataReader) {
                SXRAssetDataReader assetReader = (SXRAssetDataReader) javareader;
                // With an asset manager, the asset is opened by name. Otherwise the reader's
                // already opened input stream is used.
                if (assetReader.mAssetManager != null) {
                    reader = new SXRAssetDataReaderNative(assetReader.mAssetManager, assetReader.mResourceName);
                }
                else {
                    reader = new SXRAssetDataReaderNative(assetReader.mAssetInputStream);
                }
            }
            else if (javareader instanceof SXRFileDataReader) {
                SXRFileDataReader fileReader = (SXRFileDataReader) javareader;
                reader = new SXRFileDataReaderNative(fileReader.mFileInputStream);
            }
            else if (javareader instanceof SXRStreamDataReader) {
                SXRStreamDataReader streamReader = (SXRStreamDataReader) javareader;
                reader = new SXRStreamDataReaderNative(streamReader.mInputStream);
            }
            else if (javareader instanceof SXRByteBufferDataReader) {
                SXRByteBufferDataReader streamReader = (SXRByteBufferDataReader) javareader;
                reader = new SXRByteBufferDataReaderNative(streamReader.mByteBuffer);
            }
            else if (javareader != null) {
                reader = new SXRDataReaderHolder(javareader);
            }
        }
        catch(Exception ex) {
            SXRException.handle(ex, "SXRSceneResourceProvider.onOpenStream error: uncaught exception");
        }
        return reader;
    }
    
    //---------------------------------------------------------------------------
    /// Called when the scene loader needs a texture.
    /// The texture is obtained from the ResourceProvider.
    /// @param   resourceName:  name of the texture
    /// @return  the texture, or null if it cannot be obtained.
    //---------------------------------------------------------------------------
    public SXRTexture getTexture(String resourceName) {
        SXRTexture rv = null;
        try {
            // A null provider or a failing lookup is caught below, so the result is either the
            // provider's texture or null.
            rv = mResourceProvider.getTexture(resourceName);
        }
        catch(Exception ex) {
            SXRException.handle(ex, "SXRSceneResourceProvider.getTexture error: uncaught exception");
        }
        return rv;
    }
}
