/*
 * Native-backed reader built around a Java input stream by the scene resource provider. Its data
 * reader methods do nothing on the Java side, while detach and mark forward to native code with
 * the handle.
 */
package com.samsung.android.sxr;

import java.nio.ByteBuffer;

final class SXRStreamDataReaderNative extends SXRDataReaderBase {
  protected SXRStreamDataReaderNative(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public long getSize() {
    return 0;
  }

  public int read(ByteBuffer bufffer) {
    return 0;
  }

  public void seek(long jump) {
  }

  public void close() {
  }

  /**
   * Accepts any Object and passes it to the native constructor; the new wrapper owns the native
   * reader.
   */
  public SXRStreamDataReaderNative(Object inputStream) {
    this(SXRJNI.new_SXRStreamDataReaderNative(inputStream), true);
  }

  public void detach() {
    SXRJNI.SXRStreamDataReaderNative_detach(swigCPtr, this);
  }

  public void mark(int markSize) {
    SXRJNI.SXRStreamDataReaderNative_mark(swigCPtr, this, markSize);
  }

}
