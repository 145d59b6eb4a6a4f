// Stand-in for mobile-ffmpeg's Config: the return codes and the last command's output.
package com.arthenica.mobileffmpeg;

import android.content.Context;
import android.util.Log;

/**
 * Return codes of {@link FFmpeg#execute(String[])} and the output of the last command.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    static final int RETURN_CODE_FAILURE = 1;

    private static final String TAG = "mobile-ffmpeg";

    private static volatile String lastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    /** Writes the last command's output to the log. */
    public static void printLastCommandOutput(Context context) {
        Log.i(TAG, lastCommandOutput);
    }
}
