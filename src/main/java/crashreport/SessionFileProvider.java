/*
 * Declares accessors for one session's files, such as minidump, metadata, device and app files,
 * plus its metadata.
 */
package crashreport;

import sessiondata.SessionData;

import java.io.File;

public interface SessionFileProvider {
    File getAppFile();

    File getBinaryImagesFile();

    File getDeviceFile();

    File getMetadataFile();

    File getMinidumpFile();

    SessionData.Metadata getSessionMetadata();

    File getSessionFile();
}
