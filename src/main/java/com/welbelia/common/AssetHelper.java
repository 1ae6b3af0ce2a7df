package com.welbelia.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens the game's packaged assets for the share provider.
 */
public class AssetHelper {
    /**
     * Replaced only through the constructor; every descriptor is opened through this manager.
     */
    protected AssetManager _assetManager;

    /**
     * The plain helper reads the packaged assets only; expansion files are a subclass's work.
     */
    public AssetHelper(Context context, AssetManager assetManager, boolean expansions) {
        _assetManager = assetManager;
    }

    /**
     * The asset must be stored uncompressed to be opened as a descriptor. A missing or unreadable
     * asset throws FileNotFoundException.
     */
    public AssetFileDescriptor getAssetAfd(String path) throws FileNotFoundException {
        try {
            return _assetManager.openFd(path);
        } catch (FileNotFoundException e) {
            // Rethrown unchanged, so a missing asset keeps its own message.
            throw e;
        } catch (IOException e) {
            // The method declares only FileNotFoundException, so any other read failure becomes
            // one, with the path put in front of the message.
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }
}
