package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the local side of a binder interface: the binder is its own interface.
 */
public abstract class Configuration2 extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
