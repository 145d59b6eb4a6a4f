// Stand-in for the outside download library's key and temp-file naming (DownloadUrls).
package app.downloader;

import java.io.File;

/**
 * How the engine names a job (its key) and the file it writes while the download runs.
 */
public class DownloadUrls {

    private static final String TEMP_SUFFIX = ".download";

    /**
     * The key of a job: its url and the name of the file it saves to, so a full path and a bare
     * file name give the same key.
     */
    public static String buildKey(String url, String filePath) {
        String name = filePath == null ? "" : new File(filePath).getName();
        return url + "#" + name;
    }

    /**
     * The file the engine writes while a download runs; it becomes filePath once complete.
     */
    public static String getTempPath(String filePath) {
        return filePath + TEMP_SUFFIX;
    }
}
