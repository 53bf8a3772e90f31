package deviceid;

import android.os.IBinder;

/**
 * Client side of the device id service when it runs in another process: calls go through
 * remote.transact.
 */
public class DeviceIdServiceProxy implements DeviceIdServiceInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
