/*
 * Checks VoiceRecorder's record-and-play cycle under Robolectric, with ShadowMic in place of the
 * MediaRecorder shadow so that a stop with nothing recorded throws. The test stops before any
 * start, then starts and stops with no file. Next it writes AMR bytes into the recorder's output
 * file as a microphone would, and expects those bytes to reach ShadowDeviceHelper along with a
 * nativeOnRecordFinish call. Finally it plays the file and advances the main looper past its
 * duration.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cynovia.gamesdk.nativelib.ShadowDeviceHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Every MediaRecorder created in this class uses ShadowMic, including the one VoiceRecorder builds
 * internally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceTest.ShadowMic.class)
public class VoiceTest {
    /** The host's microphone: stop fails when nothing was recorded. */
    @Implements(MediaRecorder.class)
    public static class ShadowMic extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // getOutputPath is the path VoiceRecorder gave the recorder. If nothing wrote that
            // file, stop throws before the base shadow records a stop.
            if (!new File(getOutputPath()).exists()) throw new RuntimeException();
            super.stop();
        }
    }

    @Test
    public void aRecordingReachesNativeCodeAndAPlayedFileIsReleased() throws Exception {
        App.launch();
        VoiceRecorder recorder = new VoiceRecorder();
        assertFalse(recorder.stopRecord());
        assertTrue(recorder.startRecord());
        // App.field reads the private mRecorder so its shadow state can be checked after
        // stopRecord.
        MediaRecorder mic = (MediaRecorder) App.field(recorder, "mRecorder");
        // No file exists yet, so ShadowMic.stop throws and stopRecord returns false. The next line
        // shows the recorder is still released.
        assertFalse(recorder.stopRecord());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());

        assertTrue(recorder.startRecord());
        // This must be the same path VoiceRecorder records to; writing it before stopRecord is
        // what lets ShadowMic.stop succeed.
        String file = Cocos2dxHelper.getCocos2dxWritablePath() + "tempRecord.amr";
        byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
        // The host's microphone: what it recorded lands in the recorder's file.
        FileOutputStream out = new FileOutputStream(file);
        out.write(voice);
        out.close();
        assertTrue(recorder.stopRecord());
        assertArrayEquals(voice, ShadowDeviceHelper.lastRecord);
        // The native call carries only the byte count: "#!AMR\n voice" is 12 bytes, giving
        // "nativeOnRecordFinish(12 bytes)".
        assertEquals("nativeOnRecordFinish(" + voice.length + " bytes)", App.last("nativeOnRecordFinish"));

        // Gives the file a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AtomicReference<MediaPlayer> player = new AtomicReference<MediaPlayer>();
        // The create listener captures the MediaPlayer that VoiceRecorder makes internally, since
        // the test has no other handle on it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        assertTrue(recorder.startPlayRecord(file));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.get()).getState());
        // Idling 1500 ms, past the 1000 ms duration, lets playback complete. END, rather than
        // PLAYBACK_COMPLETED, shows the player was also released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }
}
