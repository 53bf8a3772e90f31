/*
 * Draws each camera frame behind everything else in the scene. createOnGlThread must run first, on
 * the GL thread, to make the external texture, the vertex buffers and the shader program;
 * getTextureId exposes that texture to the caller. draw then refreshes the texture coordinates
 * whenever the display geometry changes, and draws the quad with depth testing and depth writes
 * off, turning both back on afterwards.
 */
package com.arcsoft.measure.fragment.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the ARCore camera image as the background: an external OES texture that the session
 * streams into, on a full-screen quad whose texture coordinates follow the display geometry.
 */
public class BackgroundRenderer {
    private static final String TAG = "BackgroundRenderer";

    private static final String VERTEX_SHADER =
            "attribute vec4 a_Position;\n"
                    + "attribute vec2 a_TexCoord;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = a_Position;\n"
                    + "    v_TexCoord = a_TexCoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, v_TexCoord);\n"
                    + "}\n";

    // Full-screen quad in NDC, as a triangle strip.
    private static final float[] QUAD_COORDS = new float[]{-1.0f, -1.0f, +1.0f, -1.0f, -1.0f, +1.0f, +1.0f, +1.0f};

    private FloatBuffer quadCoords;
    private FloatBuffer quadTexCoords;
    private int quadProgram;
    private int quadPositionAttrib;
    private int quadTexCoordAttrib;
    /**
     * Stays -1 until createOnGlThread generates a real texture name.
     */
    private int textureId = -1;

    public BackgroundRenderer() {
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Allocates the texture and the shader program. Must run on the GL thread.
     */
    public void createOnGlThread(Context context) throws IOException {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Camera images arrive as external OES textures, which need this target rather than
        // GL_TEXTURE_2D and have no mipmaps, hence the linear filtering and clamped edges.
        int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Each float takes four bytes in a direct, native-order buffer, as glVertexAttribPointer
        // needs; the 8 floats here give 32 bytes for four 2D vertices.
        quadCoords = ByteBuffer.allocateDirect(QUAD_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadCoords.put(QUAD_COORDS).position(0);
        // Left empty until the first draw whose frame reports a geometry change; it matches the
        // position buffer's size, two floats per vertex.
        quadTexCoords = ByteBuffer.allocateDirect(QUAD_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        quadProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(quadProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(quadProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(quadProgram);
        GLES20.glUseProgram(quadProgram);
        // Attribute locations are looked up once after linking and reused on every draw.
        quadPositionAttrib = GLES20.glGetAttribLocation(quadProgram, "a_Position");
        quadTexCoordAttrib = GLES20.glGetAttribLocation(quadProgram, "a_TexCoord");
    }

    /**
     * Draws the camera image of frame. Call it before anything else is drawn in the frame.
     */
    public void draw(Frame frame) {
        // The texture coordinates only change with the display geometry.
        if (frame.hasDisplayGeometryChanged()) {
            float[] texCoords = new float[QUAD_COORDS.length];
            // ARCore maps each quad corner from normalized device coordinates to the matching
            // point of the camera image, taking rotation and aspect-ratio cropping into account;
            // the result keeps the eight-float layout of QUAD_COORDS.
            frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, QUAD_COORDS,
                    Coordinates2d.TEXTURE_NORMALIZED, texCoords);
            // position(0) rewinds the buffer so glVertexAttribPointer reads from the first
            // coordinate.
            quadTexCoords.put(texCoords).position(0);
        }

        // No image has arrived yet.
        if (frame.getTimestamp() == 0) {
            return;
        }

        // With depth testing and depth writes off, the background neither hides anything nor is
        // hidden; both are turned back on at the end so later drawing in the frame uses depth
        // normally.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUseProgram(quadProgram);
        GLES20.glVertexAttribPointer(quadPositionAttrib, 2, GLES20.GL_FLOAT, false, 0, quadCoords);
        GLES20.glVertexAttribPointer(quadTexCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords);
        GLES20.glEnableVertexAttribArray(quadPositionAttrib);
        GLES20.glEnableVertexAttribArray(quadTexCoordAttrib);
        // Four vertices drawn as a triangle strip make two triangles that cover the whole
        // viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(quadPositionAttrib);
        GLES20.glDisableVertexAttribArray(quadTexCoordAttrib);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Compiles one shader and returns its handle; a failed compile is only logged, and the handle
     * is still returned and attached.
     */
    private static int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Shader compile error: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
