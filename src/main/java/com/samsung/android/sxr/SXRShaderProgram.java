/*
 * Builds a native shader program from source text taken from raw resources, asset files or
 * strings. Each constructor wraps the texts in SXRShaderProperty objects of vertex, fragment and,
 * when given, geometry type. It then creates an SXRShaderProgramProperty from the vertex and
 * fragment stages and attaches the geometry stage afterwards. Equality and hashing go by the
 * native handle of that property.
 */
package com.samsung.android.sxr;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SXRShaderProgram
{
    /**
     * Native program property holding the stages; equals and hashCode read its handle, so two
     * wrappers around one native object compare equal.
     */
    SXRShaderProgramProperty mImpl;

    public SXRShaderProgram(Resources resources, int vertexShaderResId, int fragmentShaderResId) throws IOException
    {
        // Each raw resource stream is read fully and closed by toString before the next stage is
        // opened.
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, toString(resources.openRawResource(vertexShaderResId)));
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, toString(resources.openRawResource(fragmentShaderResId)));
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);
    }

    public SXRShaderProgram(Resources resources, int vertexShaderResId, int fragmentShaderResId, int geometryShaderResId) throws IOException
    {
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, toString(resources.openRawResource(vertexShaderResId)));
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, toString(resources.openRawResource(fragmentShaderResId)));
        SXRShaderProperty geometryShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_GEOMETRY, toString(resources.openRawResource(geometryShaderResId)));
        // The native program is created from vertex and fragment alone, so the geometry stage must
        // be added after construction.
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);
        mImpl.addGeometryShader(geometryShaderProperty);
    }

    public SXRShaderProgram(AssetManager assets, String vertexShaderName, String fragmentShaderName) throws IOException
    {
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, toString(assets.open(vertexShaderName)));
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, toString(assets.open(fragmentShaderName)));
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);
    }

    public SXRShaderProgram(AssetManager assets, String vertexShaderName, String fragmentShaderName, String geometryShaderName) throws IOException
    {
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, toString(assets.open(vertexShaderName)));
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, toString(assets.open(fragmentShaderName)));
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);

        // A null geometry name skips that stage, so the call then gives the same program as the
        // three-argument asset constructor.
        if(geometryShaderName != null){
            SXRShaderProperty geometryShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_GEOMETRY, toString(assets.open(geometryShaderName)));
            mImpl.addGeometryShader(geometryShaderProperty);
        }
    }

    public SXRShaderProgram(String vertexShaderProgram, String fragmentShaderProgram)
    {
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, vertexShaderProgram);
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, fragmentShaderProgram);
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);
    }

    public SXRShaderProgram(String vertexShaderProgram, String fragmentShaderProgram, String geometryShaderProgram)
    {
        SXRShaderProperty vertexShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_VERTEX, vertexShaderProgram);
        SXRShaderProperty fragmentShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_FRAGMENT, fragmentShaderProgram);
        mImpl = new SXRShaderProgramProperty(vertexShaderProperty, fragmentShaderProperty);

        // As with assets, a null geometry source leaves the program with only vertex and fragment
        // stages.
        if(geometryShaderProgram != null) {
            SXRShaderProperty geometryShaderProperty = new SXRShaderProperty(SXRShaderProperty.TYPE_GEOMETRY, geometryShaderProgram);
            mImpl.addGeometryShader(geometryShaderProperty);
        }
    }

    private static String toString(InputStream inputStream) throws IOException
    {
        // The capacity is only a starting size; the builder grows for longer sources.
        StringBuilder programBuilder = new StringBuilder(4 * 1024 /* initial capacity */);
        // Closing the reader also closes the wrapped stream, even when readLine throws, and the
        // exception still propagates to the constructor.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while((line = reader.readLine()) != null) {
                // readLine drops line terminators, so a newline is appended to every line. For
                // example, "a\r\nb" becomes "a\nb\n", with a trailing newline added.
                programBuilder.append(line).append('\n');
            }
        }

        return programBuilder.toString();
    }

    @Override
    public boolean equals(Object object)
    {
        // Two programs are equal only when their properties share the same native handle, whatever
        // source they were built from.
        return object != null && object instanceof SXRShaderProgram && ((SXRShaderProgram)object).mImpl.getHandle() == mImpl.getHandle();
    }

    @Override
    public int hashCode() {
        // If the upper 32 bits are nonzero, 1 is added to the low word. For example, handle
        // 0x100000005 hashes to 6 and handle 5 hashes to 5. Equal handles always give equal
        // hashes.
        final long handle = mImpl.getHandle();
        // Fold the 64-bit handle into an int
        return (handle >>> 32) > 0L ? ((int)handle)+1 : (int)handle;
    }
}
