package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client base that packs the interface token into each request and owns the request parcel
 * once it is sent.
 */
public class RemoteProxy implements IInterface {
    /**
     * The remote binder object that requests are sent to.
     */
    public final IBinder binder;

    public final String interfaceDescriptor;

    /**
     * Constructs a RemoteProxy with the given remote IBinder.
     * The descriptor argument is ignored; the advertising id service
     * descriptor is always used.
     *
     * @param binder the remote service's IBinder.
     * @param interfaceDescriptor ignored.
     */
    public RemoteProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        // Every request carries this string as its interface token, so it has to match the
        // service's descriptor whatever a subclass passes in.
        this.interfaceDescriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Creates a new {@code Parcel} object with its data buffer already packed
     * with this proxy's interface descriptor.
     * <br />
     * <br />
     * The {@code Parcel} object is recycled by
     * {@link #transactAndRead(int, Parcel)} when it is sent.
     *
     * @return A {@code Parcel} object that's ready for writing data.
     */
    public final Parcel newRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.interfaceDescriptor);
        return parcel;
    }

    /**
     * Transacts a request with the remote binder that dispatches a message with
     * the given request Parcel and waits for a response from the remote binder.
     * After the transaction, the request Parcel is recycled and it's
     * not safe to use beyond this point. The return value is the response
     * Parcel from the remote binder.
     * <br />
     * <br />
     * It is the caller's responsibility to recycle ({@link Parcel#recycle()})
     * the response parcel after it's used.
     *
     * @param transactCode the transact code specifying the specific message.
     * @param request the request parcel with interface token packed.
     * @return the response parcel packed with the message's return value.
     * @throws RemoteException if the remote call fails.
     * @see #newRequest()
     */
    public final Parcel transactAndRead(int transactCode, Parcel request) throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            // Flags 0 make this a two-way call that blocks until the reply arrives.
            binder.transact(transactCode, request, response, 0);
            // The reply starts with an exception header, so it must be consumed here before any
            // result is read.
            response.readException();
        } catch (RuntimeException | RemoteException runtimeException) {
            // The caller never receives the response on this path, so it is recycled before
            // rethrowing.
            response.recycle();
            throw runtimeException;
        } finally {
            // Runs even when the call throws, so callers must never reuse the request.
            request.recycle();
        }
        return response;
    }
}
