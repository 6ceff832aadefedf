package com.galvedex.haokan.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存: one folder per name under the app's cache folder, one file per key.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The folder is created up front so that put can write without checking for it.
        dir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return get(ctx, "ACache");
    }

    public static ACache get(Context ctx, String cacheName) {
        // The cache name and each key become file names, so they must be valid as file names.
        return new ACache(new File(ctx.getCacheDir(), cacheName));
    }

    /**
     * A null value clears the key.
     */
    public void put(String key, Serializable value) {
        // One file per key, so a new put replaces the old value whole.
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A write that fails is deleted so a later read never meets a half-written object.
            file.delete();
        }
    }

    /**
     * Null when nothing is stored under the key or it can't be read.
     */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            // A file that cannot be read, for example one holding an unreadable class, reads as a
            // missing key.
            return null;
        }
    }
}
