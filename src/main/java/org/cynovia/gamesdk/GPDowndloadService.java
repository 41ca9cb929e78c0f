/*
 * Downloader service for Play expansion files that takes its licensing public key from the app's
 * GPDowndloadInfo subclass and names GPDowndloadAlarmReceiver as its alarm receiver.
 */
package org.cynovia.gamesdk;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class GPDowndloadService extends DownloaderService {
    private static final String BASE64_PUBLIC_KEY = "";
    // Placeholder salt; set the app's own 20 bytes here
    private static final byte[] SALT = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String getPublicKey() {
        // The info object is looked up again through the manifest meta-data on every call.
        GPDowndloadInfo info = GPDowndloadInfo.getDownloaderInfo(this.getApplicationContext());
        return info.getGoogleBase64PubliackKey(this.getApplicationContext());
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return GPDowndloadAlarmReceiver.class.getName();
    }
}
