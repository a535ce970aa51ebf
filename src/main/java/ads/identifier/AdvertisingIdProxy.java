package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdInterface {
    public AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel request = newRequest();
        // Transaction 2 writes one boolean and reads one boolean back, and the order must match
        // the service.
        ParcelHelper.writeBoolean(request, true);
        Parcel transactAndRead = transactAndRead(2, request);
        boolean b = ParcelHelper.readBoolean(transactAndRead);
        // The response belongs to the caller of transactAndRead, so it is recycled once read.
        transactAndRead.recycle();
        return b;
    }

    @Override
    public final String getId() throws RemoteException {
        // Transaction 1 sends only the interface token and reads back one string.
        Parcel transactAndRead = transactAndRead(1, newRequest());
        String readString = transactAndRead.readString();
        transactAndRead.recycle();
        return readString;
    }
}
