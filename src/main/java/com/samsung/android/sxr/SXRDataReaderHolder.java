package com.samsung.android.sxr;

import java.nio.ByteBuffer;

/**
 * Data reader that forwards all operations to a user implemented SXRDataReader
 * 
 */

final class SXRDataReaderHolder extends SXRDataReaderBase {

    /**
     * Not checked for null; with a null listener every call throws inside its try block and goes
     * to SXRException.handle.
     */
    SXRDataReader mListener;
    
    /**
     * Constructor that sets SXRDataReader to be used for data operations.
     * 
     * @param dataReader 
     *            User implemented class/listener of the SXRDataReader interface.
     *                          
     */

    SXRDataReaderHolder (SXRDataReader dataReader) {
        mListener = dataReader;
    }
    
    /**
     * This is a direct wrapper of SXRDataReader::read method
     * with additional exception handling that user is required
     * to implement for callback on their side.
     * 
     * @return The number of bytes read.
     * 
     */
    
    @Override
    public int read(ByteBuffer buffer) {
        int returnValue=0;
        // Any exception from the listener, checked or unchecked, goes to SXRException.handle,
        // which logs it and exits the process, so it never propagates into native code.
        try {
            returnValue = mListener.read(buffer);
        }
        catch (Exception e) {
            SXRException.handle(e, "SXRDataReaderListener::read error: uncaught exception");
        }
        return returnValue;
    }

    /**
     * This is a direct wrapper of SXRDataReader::getSize method
     * with additional exception handling that user is required
     * to implement for callback on their side.
     * 
     * @return The size of file (data source) in bytes.
     * 
     */
    
    @Override
    public long getSize() {
        long returnValue=0;
        try {
            returnValue = mListener.getSize();
        }
        catch (Exception e) {
            SXRException.handle(e, "SXRDataReaderListener::getSize error: uncaught exception");
        }
        return returnValue;
    }

    /**
     * This is a direct wrapper of SXRDataReader::seek method
     * with additional exception handling that user is required
     * to implement for callback on their side.
     * 
     */
 
    @Override
    public void seek(long offset) {
        try {
            mListener.seek(offset);
        }
        catch (Exception e) {
            SXRException.handle(e, "SXRDataReaderListener::seek error: uncaught exception");
        }
    }

    /**
     * This is a direct wrapper of SXRDataReader::close method
     * with additional exception handling that user is required
     * to implement for callback on their side.
     * Data manager object will be removed from management list
     * after SXRDataReader::close is called. 
     * 
     */

    @Override
    public void close() {
        try {
            mListener.close();
        }
        catch (Exception e) {
            SXRException.handle(e, "SXRDataReaderListener::close error: uncaught exception");
        }
        finally {
            // Runs after the listener's close; because it is in finally, an exception thrown out
            // of the catch block does not skip it.
            SGMemoryRegistrator.getInstance().RemoveFromManagementList(swigCPtr);
        }
    }

}
