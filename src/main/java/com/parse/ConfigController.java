/*
 * Keeps one ParseConfig cached in memory and saved as JSON in a file. Reads and writes run as
 * tasks on the io executor and hold the same lock, so the cache, its lazy load from disk and its
 * saves don't interleave. getCurrentConfigAsync loads from disk only when nothing is cached;
 * setCurrentConfigAsync replaces the cache and then writes it.
 */
package com.parse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import bolts.Task;

/*package*/ class ConfigController {
    private final Object lock = new Object();

    private File file;

    /*package*/ ParseConfig currentConfig;

    public ConfigController(File file) {
        this.file = file;
    }

    /* package */void clearCurrentConfig() {
        synchronized (lock) {
            currentConfig = null;
        }
    }

    public Task<ParseConfig> getCurrentConfigAsync() {
        return Task.call(new Callable<ParseConfig>() {
            @Override
            public ParseConfig call() throws Exception {
                synchronized (lock) {
                    if (currentConfig == null) {
                        ParseConfig currentConfig = readFromDisk();
                        // A missing or unreadable file gives null from readFromDisk, so an empty
                        // config is cached instead and later calls skip the disk.
                        ConfigController.this.currentConfig = currentConfig != null ? currentConfig : new ParseConfig();
                    }
                }

                return currentConfig;
            }
        }, ParseExecutors.io());
    }

    public Task<Void> setCurrentConfigAsync(final ParseConfig config) {
        return Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                synchronized (ConfigController.this.lock) {
                    // The cache is set before the write, so it holds the new config even when the
                    // write fails.
                    ConfigController.this.currentConfig = config;
                    ConfigController.this.writeToDisk(ConfigController.this.currentConfig);
                    return null;
                }
            }
        }, ParseExecutors.io());
    }

    /* package */ ParseConfig readFromDisk() {
        JSONObject json;
        try {
            json = ParseFileUtils.readFileToJSONObject(file);
        } catch (IOException | JSONException ex) {
            // IO and JSON errors are turned into null, which the caller treats as no saved config.
            return null;
        }

        return ParseConfig.decode(json, ParseDecoder.get());
    }

    /*package*/ void writeToDisk(ParseConfig config) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Only the params map is stored, under the key "params", encoded with PointerEncoder.
            jsonObject.put("params", (JSONObject) PointerEncoder.get().encode(config.getParams()));
        } catch (JSONException e) {
            throw new RuntimeException("could not serialize config to JSON");
        }

        try {
            ParseFileUtils.writeJSONObjectToFile(file, jsonObject);
        } catch (IOException ex) {
            // Drop it.
        }
    }
}
