/*
 * Contract for objects that report a total length and update several MessageDigests.
 */
package classloader.patch;

import java.io.IOException;
import java.security.MessageDigest;

public interface DigestUpdater {

    long getTotalLength();

    void updateDigests(MessageDigest[] digests, long modificationTime, int previousDigestCount) throws IOException;

}
