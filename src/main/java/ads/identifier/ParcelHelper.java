package ads.identifier;

import android.os.Parcel;

/**
 * Booleans travel through binder parcels as ints: 1 for true, 0 for false.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
