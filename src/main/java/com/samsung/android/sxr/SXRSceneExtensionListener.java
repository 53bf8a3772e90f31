package com.samsung.android.sxr;

/**
 * Every callback defaults to a no-op, so an implementation overrides only the ones it needs. The
 * extensions and extras strings are passed through unparsed.
 */
public interface SXRSceneExtensionListener
{
    /**
     * Callback to load scene "extensions" and "extras".
     * @param extensions      Scene extensions JSON string
     * @param extras          Scene extras JSON string
     */
    default void onScene(String extensions, String extras) {}

    /**
     * Callback to load node "extensions" and "extras".
     * @param node            GL node resource.
     * @param extensions      Node extensions JSON string
     * @param extras          Node extras JSON string
     */
    default void onNode(SXRNode node, String extensions, String extras) {}

    /**
     * Callback to load texture "extensions" and "extras".
     * @param texture         Texture resource.
     * @param location        The location from where the file was loaded.
     * @param extensions      Texture extensions JSON string
     * @param extras          Texture extras JSON string
     */
    default void onTexture(SXRTexture texture, String location, String extensions, String extras) {}

    /**
     * Callback to load material "extensions" and "extras".
     * @param material        Material resource.
     * @param extensions      Material extensions JSON string
     * @param extras          Material extras JSON string
     */
    default void onMaterial(SXRMaterial material, String extensions, String extras) {}

    /**
     * Callback to load geometry "extensions" and "extras".
     * @param geometry        Mesh resource.
     * @param extensions      Mesh extensions JSON string
     * @param extras          Mesh extras JSON string
     */
    default void onGeometry(SXRGeometry geometry, String extensions, String extras) {}

    /**
     * Callback to load camera "extensions" and "extras".
     * @param camera          Camera resource
     * @param extensions      Camera extensions JSON string
     * @param extras          Camera extras JSON string
     */
    default void onCamera(SXRNodeCamera camera, String extensions, String extras) {}
}
