/*
 * Checks the expansion-file setup with the game's download info. It covers the class chosen for
 * the info, the single main file, and the path the activity reports before and after the file
 * exists on disk. It also covers the download service's settings, the alarm receiver that starts
 * that service, and the store link.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    @Test
    public void theMainExpansionFileIsFoundOnceOnDiskAndTheDownloaderIsSetUp() throws Exception {
        GameActivity activity = App.launch().get();
        String pkg = activity.getPackageName();

        // getDownloaderInfo gives the game's ElexDowndloadInfo, and a new instance on each call.
        GPDowndloadInfo info = GPDowndloadInfo.getDownloaderInfo(activity);
        assertEquals("com.dalrolio.baijin.clashofcuties.usa.ElexDowndloadInfo", info.getClass().getName());
        assertNotSame(info, GPDowndloadInfo.getDownloaderInfo(activity));
        assertEquals(GPGameActivity.class.getName(), info.getMainGameClassName(activity));

        // One main file, version 1, with a fixed size; a second call gives the same array, so the
        // list is built once.
        GPDowndloadInfo.XAPKFile[] files = GPDowndloadInfo.GetXAPKFile(activity);
        assertEquals(1, files.length);
        assertTrue(files[0].mIsMain);
        assertEquals(1, files[0].mFileVersion);
        assertEquals(104857600L, files[0].mFileSize);
        assertSame(files, GPDowndloadInfo.GetXAPKFile(activity));

        // The engine asked at start, before the file was there.
        assertEquals("expansion file: \"\"", ShadowLog.getLogsForTag("cocos2dx").get(1).msg);
        assertEquals("", activity.getExpanApkPath());
        // The path is external storage, Android/obb/<package>/main.<version>.<package>.obb;
        // version 1 comes from the main file above.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        // Once the file exists the same activity gives its path, so the check is made on each
        // call.
        assertEquals(obb.getPath(), activity.getExpanApkPath());

        // getServiceInfo throws if the download service is not declared in the manifest.
        activity.getPackageManager().getServiceInfo(new ComponentName(activity, GPDowndloadService.class), 0);
        GPDowndloadService service = Robolectric.setupService(GPDowndloadService.class);
        assertEquals("", service.getPublicKey());
        assertArrayEquals(new byte[20], service.getSALT());
        assertEquals(GPDowndloadAlarmReceiver.class.getName(), service.getAlarmReceiverClassName());

        // A broadcast to the alarm receiver starts the download service.
        activity.sendBroadcast(new Intent(activity, GPDowndloadAlarmReceiver.class));
        App.runPosted();
        assertEquals(GPDowndloadService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, GPDowndloadInfo.getGoogleShopUrl(activity));
    }
}
