package classloader.core;

/**
 * Monitor shared by every class-loader patch installer: each write to a class loader's path list
 * holds the lock of this class, so concurrent installs keep each other's entries.
 */
public final class Interceptor2 {

    private Interceptor2() {
    }
}
