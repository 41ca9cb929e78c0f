/*
 * Game activity that gives the engine the local path of the main expansion file, or an empty
 * string when none is configured or it has not been downloaded yet.
 */
package org.cynovia.gamesdk;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

public class GPGameActivity extends GameActivity {
    @Override
    public String getExpanApkPath() {

        GPDowndloadInfo.XAPKFile[] xApks = GPDowndloadInfo.GetXAPKFile(this);
        if (xApks == null) {
            return "";
        } else {
            // GetXAPKFile builds exactly one descriptor, the main file, so index 0 is the only
            // entry.
            GPDowndloadInfo.XAPKFile xf = xApks[0];

            String fileName = Helpers.getExpansionAPKFileName(
                    this,
                    xf.mIsMain,
                    xf.mFileVersion
            );

            String path = Helpers.generateSaveFileName(this, fileName);
            File f = new File(path);
            // A configured but not yet downloaded file also yields an empty string.
            if (f.exists()) {
                return path;
            } else {
                return "";
            }
        }
    }
}
