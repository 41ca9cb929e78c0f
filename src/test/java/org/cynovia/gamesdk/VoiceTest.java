package org.cynovia.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cynovia.gamesdk.nativelib.ShadowDeviceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Test
    public void aRecordingReachesNativeCodeAndAPlayedFileIsReleased() throws Exception {
        App.launch();
        VoiceRecorder recorder = new VoiceRecorder();
        assertFalse(recorder.stopRecord());

        assertTrue(recorder.startRecord());
        String file = Cocos2dxHelper.getCocos2dxWritablePath() + "tempRecord.amr";
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        // The host's microphone: what it recorded lands in the recorder's file.
        FileOutputStream out = new FileOutputStream(file);
        out.write(voice);
        out.close();
        assertTrue(recorder.stopRecord());
        assertArrayEquals(voice, ShadowDeviceHelper.lastRecord);
        assertEquals("nativeOnRecordFinish(" + voice.length + " bytes)", App.last("nativeOnRecordFinish"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AtomicReference<MediaPlayer> player = new AtomicReference<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        assertTrue(recorder.startPlayRecord(file));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.get()).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }
}
