/*
 * Lazily loads one shared Properties table from the app's assets on first use and answers every
 * later lookup from that table for the rest of the process.
 */
package org.cynovia.gamesdk;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Settings shipped in assets/config.properties (key=value lines), read once through the engine's
 * activity. A missing key, or an int that does not parse, gives the caller's default.
 */
public class Config {
    private static final String TAG = "Config";
    private static final String FILE_NAME = "config.properties";
    private static Config _instance = null;

    private final Properties _values = new Properties();

    private Config() {
        // A missing or unreadable file is logged and leaves the table empty, so every lookup
        // returns its default.
        try {
            InputStream is = Cocos2dxHelper.getActivity().getAssets().open(FILE_NAME);
            try {
                _values.load(is);
            } finally {
                // Runs even when load throws, so the asset stream is always released.
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + FILE_NAME, e);
        }
    }

    /**
     * Synchronized so two first calls cannot both load; the first call must come after the
     * engine's activity exists, because the constructor reads the assets through it.
     */
    public static synchronized Config instance() {
        if (_instance == null) {
            _instance = new Config();
        }
        return _instance;
    }

    public String getString(String key, String def) {
        return _values.getProperty(key, def);
    }

    public int getInt(String key, int def) {
        String value = _values.getProperty(key);
        if (value == null) {
            return def;
        }
        try {
            // trim lets " 30 " read as 30, while "3.5" or an empty value falls back to def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
