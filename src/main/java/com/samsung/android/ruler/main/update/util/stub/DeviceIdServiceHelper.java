package com.samsung.android.ruler.main.update.util.stub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import deviceid.DeviceIdServiceInterface;
import deviceid.DeviceIdServiceProxy;

public abstract class DeviceIdServiceHelper {

    /**
     * Binds DeviceIdService and executes action.
     * <p>
     * It binds, runs, and unbinds at once.
     *
     * @param context the context
     * @param action the function to invoke
     * @param <ResultType> the type the action returns
     * @return the result of the action, or null if the service cannot be bound
     * @throws InterruptedException when the thread is interrupted while waiting for the service connection
     */
    private static <ResultType> ResultType bindAndRun(Context context, Function<DeviceIdServiceInterface, ResultType> action)
            throws InterruptedException {
        // Android delivers onServiceConnected, where the action runs, on the main thread. Called
        // on the main thread, this method would block that delivery and always wait the full
        // timeout.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<ResultType> resultRef = new AtomicReference<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                Log.v("DeviceIdServiceHelper", "onServiceConnected");
                DeviceIdServiceInterface deviceIdService;
                // A null binder still runs the action, with a null service, so the action must
                // accept null.
                if (service == null) {
                    deviceIdService = null;
                } else {
                    IInterface localInterface = service.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                    // An in-process binder returns its own interface. Otherwise the raw binder is
                    // wrapped so calls go through transact.
                    if (localInterface instanceof DeviceIdServiceInterface) {
                        deviceIdService = (DeviceIdServiceInterface) localInterface;
                    } else {
                        // Remote service: wrap the binder in a proxy
                        DeviceIdServiceProxy proxy = new DeviceIdServiceProxy();
                        deviceIdService = proxy;
                        proxy.remote = service;
                    }
                }
                ResultType result = action.apply(deviceIdService);
                resultRef.set(result);
                // The count-down comes after the result is stored, so the waiting thread sees the
                // result once await returns.
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.v("DeviceIdServiceHelper", "onServiceDisconnected");
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.v("DeviceIdServiceHelper", "onBindingDied");
            }

            @Override
            public void onNullBinding(ComponentName name) {
                Log.v("DeviceIdServiceHelper", "onNullBinding");
            }
        };

        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Waits at most 20 seconds. On timeout the result is still null and the service is
                // unbound anyway, so null covers no connection, timeout and no value.
                Log.w("DeviceIdServiceHelper", "latch.await : " + latch.await(20, TimeUnit.SECONDS));
            } finally {
                // Unbinding in finally releases the binding even when the wait is interrupted.
                context.unbindService(connection);
            }
            return resultRef.get();
        } else {
            Log.w("DeviceIdServiceHelper", "Cannot bind DeviceIdService");
            return null;
        }
    }

    /**
     * Reads OAID and returns it.
     * <p>
     * It binds, runs, and unbinds at once.
     *
     * @param context the context
     * @return the OAID, or null if it cannot be read
     * @throws InterruptedException when the thread is interrupted while waiting for the service connection
     */
    public static String getOAID(Context context) throws InterruptedException {
        Log.v("DeviceIdServiceHelper", "getOAID");
        String oaid = bindAndRun(context, DeviceIdServiceHelper::fetchOaid);
        Log.v("DeviceIdServiceHelper", "getOAID: " + ((oaid != null)?"non-null":"null"));
        return oaid;
    }

    /**
     * The interface token is written first because the receiving side checks it before reading.
     * readException rethrows a failure the service reported before the string is read.
     */
    private static String fetchOaid(DeviceIdServiceInterface deviceIdService) {
        try {
            DeviceIdServiceProxy proxy = (DeviceIdServiceProxy) deviceIdService;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                proxy.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels come from a shared pool and are recycled in finally on every path.
                reply.recycle();
                data.recycle();
            }
        } catch (RemoteException e) {
            Log.e("DeviceIdServiceHelper", "Failed to get OAID", e);
            return null;
        }
    }
}
