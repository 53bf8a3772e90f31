/*
 * Holds a native importer pointer together with an ownership flag: the public constructor creates
 * the importer from a resource provider, a parser listener and options, and load(filePath) hands a
 * file path to it. finalize releases an owned pointer once and then zeroes it.
 */
package com.samsung.android.sxr;

class SXRSceneImporter {
  protected long swigCPtr;
  private boolean swigCMemOwn;

  protected SXRSceneImporter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(SXRSceneImporter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRSceneImporter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SXRSceneImporter(SXRSceneResourceProviderBase resource_provider, SXRSceneParserListenerBase scene_parser_listener, long options) {
    this(SXRJNI.new_SXRSceneImporter(SXRSceneResourceProviderBase.getCPtr(resource_provider), resource_provider, SXRSceneParserListenerBase.getCPtr(scene_parser_listener), scene_parser_listener, options), true);
  }

  public void load(String filePath) {
    SXRJNI.SXRSceneImporter_load(swigCPtr, this, filePath);
  }

}
