/*
 * Resolves the app's Google Play expansion-file setup from manifest meta-data and assets.
 * getDownloaderInfo instantiates the concrete subclass named under the meta-data key
 * GPDowndloadInfoClass, which supplies the game class name and the licensing public key.
 * GetXAPKFile builds one main expansion-file descriptor from the app's versionCode and the size
 * read from the google_size.txt asset, but only when the gpdownload_flag meta-data is "google",
 * and caches it in a static field. getGoogleShopUrl builds the store page link for the running
 * package.
 */
package org.cynovia.gamesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class GPDowndloadInfo {
    public abstract String getMainGameClassName(Context context);
    public abstract String getGoogleBase64PubliackKey(Context context);
    public static String GOOGLE_SHOP_URL = "https://play.google.com/store/apps/details";

    /**
     * Filled only when a descriptor is built; every other path leaves it null, so the next
     * GetXAPKFile call tries again.
     */
    private static GPDowndloadInfo.XAPKFile[] xAPKS = null;

    /**
     * The named class needs a public no-argument constructor; a missing meta-data entry, an
     * unknown class or a failed construction all end in the catch and give null.
     */
    public static GPDowndloadInfo getDownloaderInfo(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            String strClsName = ai.metaData.getString("GPDowndloadInfoClass");

            Class<?> clazz = Class.forName(strClsName);
            GPDowndloadInfo info = (GPDowndloadInfo) clazz.newInstance();
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static XAPKFile[] GetXAPKFile(Context context) {
        if (xAPKS != null) {
            return xAPKS;
        }

        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            String shopStr = ai.metaData.getString("gpdownload_flag");
            if (!shopStr.equals("google")) {
                return null;
            }

            InputStream is = null;
            try {
                is = context.getAssets().open("google_size.txt");
                if (is == null) {
                    return null;
                }

            } catch (Exception e) {
                // xAPKS is still null here, because a non-null cache already returned at the top.
                return xAPKS;
            }

            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));

            // Only the first line of the asset is read, and it must hold a plain decimal byte
            // count; an Integer.parseInt failure lands in the outer catch.
            String strSize = bufReader.readLine();
            bufReader.close();
            if (strSize == "") {
                return null;
            }

            int iSize = Integer.parseInt(strSize);
            if (iSize <= 0) {
                return null;
            }

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            // The version comes from the installed versionCode, so the expected expansion file
            // follows the app's own version.
            xAPKS = new GPDowndloadInfo.XAPKFile[1];
            xAPKS[0] = new GPDowndloadInfo.XAPKFile(true, pi.versionCode, iSize);

            return xAPKS;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return xAPKS;
    }

    public static String getGoogleShopUrl(Context context) {
        // For package x.y.game the result is GOOGLE_SHOP_URL followed by ?id=x.y.game.
        String ret = String.format("%s?id=%s", GOOGLE_SHOP_URL, context.getPackageName());
        return ret;
    }

    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
