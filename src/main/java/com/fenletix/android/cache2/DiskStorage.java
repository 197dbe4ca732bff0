/*
 * Reads and writes strings, Gson JSON and Kryo binary objects, either in the cache directory found
 * at construction or in the app's private internal files. Methods taking useCacheDir fall back to
 * internal files when no cache directory was found, so one path should use the same flag for read,
 * write, exists and remove. Binary data always goes to internal files. Read and write failures are
 * swallowed: reads return null and writes do nothing; JSON conversion failures are reported to the
 * crash reporter.
 */
package com.fenletix.android.cache2;

import android.content.Context;

import com.google.gson.Gson;
import com.fenletix.android.exception.CacheDirException;
import com.fenletix.android.exception.DiskManagerException;
import com.fenletix.android.exception.ImageCacheDirException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fenletix.android.tracker.CrashReporter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DiskStorage {

    /**
     * Null when the search found no usable directory; only the constructor assigns it, so that
     * state lasts for the instance's lifetime.
     */
    private File cacheDir;
    private final Context context;
    private Gson gson;

    @Inject
    public DiskStorage(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        CacheEnvironment provider = new CacheEnvironment(context);
        CacheDirResolver finder = new CacheDirResolver(provider);

        // The image directory is created here but not kept; if it fails, that failure is reported
        // and has no effect on where files go.
        cacheDir = finder.findCacheDir();
        File imageDir = finder.createImageCacheDir(cacheDir);

        if (cacheDir == null) {
            CrashReporter.logException(new CacheDirException());
        }

        if (imageDir == null) {
            CrashReporter.logException(new ImageCacheDirException());
        }
    }

    private static void logError(Throwable problem) {
        // Read and write errors are ignored.
    }

    /**
     * A missing file returns null without an error, the same as a read failure.
     */
    private String readCacheFile(String path) {
        try {
            File file = new File(cacheDir, path);
            if (file.exists()) {
                return FileUtils.readFileToString(file, Charset.defaultCharset());
            }
        } catch (Throwable t) {
            logError(t);
        }
        return null;
    }

    /**
     * openFileInput throws for a missing file, and the catch turns that into null.
     */
    private String readInternalFile(String path) {
        String contents = null;
        FileInputStream in = null;
        try {
            in = context.openFileInput(path);
            if (in != null) {
                contents = IOUtils.toString(in, Charset.defaultCharset());
            }
        } catch (Throwable t) {
            logError(t);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return contents;
    }

    /**
     * Creates or overwrites the file; if path names a subdirectory that does not exist, the open
     * fails and nothing is written.
     */
    private void writeCacheFile(String path, String data) {
        FileOutputStream out = null;
        try {
            File file = new File(cacheDir, path);
            out = new FileOutputStream(file);
            IOUtils.write(data, out, Charset.defaultCharset());
        } catch (Throwable t) {
            logError(t);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private void writeInternalFile(String path, String data) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(path, Context.MODE_PRIVATE);
            IOUtils.write(data, out, Charset.defaultCharset());
        } catch (Throwable t) {
            logError(t);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Without a cache directory, or when useCacheDir is false, deletes from internal files; a
     * missing file is ignored either way.
     */
    public void remove(String path, boolean useCacheDir) {
        try {
            if (cacheDir == null || !useCacheDir) {
                context.deleteFile(path);
            } else {
                File file = new File(cacheDir, path);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /**
     * Picks the location by the same rule as the read and write methods, so the answer matches
     * where readJson or readString would look.
     */
    public boolean exists(String path, boolean useCacheDir) {
        File file;
        if (cacheDir == null || !useCacheDir) {
            file = context.getFileStreamPath(path);
        } else {
            file = new File(cacheDir, path);
        }

        return (file != null && file.exists());
    }

    /**
     * Returns null when the file is missing or unreadable and when its text does not parse as
     * klass; only the parse case is reported.
     */
    public <T> T readJson(String path, Class<T> klass, boolean useCacheDir) {
        String data = null;

        if (cacheDir == null || !useCacheDir) {
            data = readInternalFile(path);
        } else {
            data = readCacheFile(path);
        }

        if (data != null) {
            try {
                return gson.fromJson(data, klass);
            } catch (Throwable t) {
                CrashReporter.logException(new DiskManagerException("Invalid json in file: " + data, t));
            }
        }

        return null;
    }

    /**
     * Reads from internal files only, with a fresh Kryo per call set like writeBinary:
     * unregistered classes allowed and no reference tracking, settings the stored format depends
     * on. Any failure, including a missing file, gives null.
     */
    public <T> T readBinary(String path, Class<T> klass) {
        T result = null;
        FileInputStream stream = null;
        try {
            stream = context.openFileInput(path);
            com.esotericsoftware.kryo.Kryo kryo = new com.esotericsoftware.kryo.Kryo();
            kryo.setRegistrationRequired(false);
            kryo.setReferences(false);
            if (stream != null) {
                result = kryo.readObject(new Input(stream), klass);
            }
        } catch (Throwable t) {
            logError(t);
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return result;
    }


    public String readString(String path, boolean useCacheDir) {
        String data = null;

        if (cacheDir == null || !useCacheDir) {
            data = readInternalFile(path);
        } else {
            data = readCacheFile(path);
        }

        return data;
    }

    /**
     * If conversion fails, only the object's simple class name is reported and nothing is written,
     * so an existing file keeps its old contents.
     */
    public void writeJson(String path, Object data, boolean useCacheDir) {
        String json;
        try {
            json = gson.toJson(data);
        } catch (Throwable t) {
            String type = data == null ? "null" : data.getClass().getSimpleName();
            CrashReporter.logException(new DiskManagerException("Cannot convert object to json: " + type, t));
            return;
        }

        if (cacheDir == null || !useCacheDir) {
            writeInternalFile(path, json);
        } else {
            writeCacheFile(path, json);
        }
    }

    /**
     * Always writes to internal files whatever cacheDir is. Closing the Kryo Output flushes its
     * buffer; the later closeQuietly covers paths where an exception skipped that close.
     */
    public void writeBinary(String path, Object data) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(path, Context.MODE_PRIVATE);
            com.esotericsoftware.kryo.Kryo kryo = new com.esotericsoftware.kryo.Kryo();
            kryo.setRegistrationRequired(false);
            kryo.setReferences(false);

            Output output = new Output(out);
            kryo.writeObject(output, data);
            output.close();
        } catch (Throwable t) {
            logError(t);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public void writeString(String path, String data, boolean useCacheDir) {
        if (cacheDir == null || !useCacheDir) {
            writeInternalFile(path, data);
        } else {
            writeCacheFile(path, data);
        }
    }

}
