// Stand-in for SnappyDB's SnappyDB (and its Builder): a key-value store kept on disk, one file per
// key in the store's folder; values are encoded with Kryo.
package com.snappydb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps each key in its own file in the store's folder, named by the hex of the key's UTF-8 bytes,
 * with Kryo writing the value together with its class so getObject can read it back without
 * registration. Every keyed call and findKeys first check the open flag, which close and destroy
 * clear.
 */
public class SnappyDB implements DB {
    private final File folder;
    private boolean open;

    SnappyDB(File folder) throws SnappydbException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Can't create store folder " + folder);
        }
        open = true;
    }

    @Override
    public void put(String key, Object value) throws SnappydbException {
        ClassLoader loader = value.getClass().getClassLoader();
        try (Output output = new Output(new FileOutputStream(file(key)))) {
            kryo(loader).writeClassAndObject(output, value);
        } catch (IOException | KryoException e) {
            throw new SnappydbException("Can't write key " + key, e);
        }
    }

    @Override
    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        File file = file(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return className.cast(kryo(className.getClassLoader()).readClassAndObject(input));
        } catch (IOException | KryoException | ClassCastException e) {
            throw new SnappydbException("Can't read key " + key + " as " + className.getName(), e);
        }
    }

    @Override
    public boolean exists(String key) throws SnappydbException {
        return file(key).isFile();
    }

    @Override
    public void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.isFile() && !file.delete()) {
            throw new SnappydbException("Can't delete key " + key);
        }
    }

    @Override
    public String[] findKeys(String prefix) throws SnappydbException {
        checkOpen();
        // Hex names sort like the keys' UTF-8 bytes, and a key prefix is a name prefix.
        String[] names = folder.list();
        Arrays.sort(names);
        String hexPrefix = hex(prefix);
        ArrayList<String> keys = new ArrayList<>();
        for (String name : names) {
            if (name.startsWith(hexPrefix)) {
                byte[] bytes = new byte[name.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(name.substring(2 * i, 2 * i + 2), 16);
                }
                keys.add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public void close() throws SnappydbException {
        // Only clears the flag and keeps the files, unlike SnappyDB, which also releases its
        // LevelDB handle.
        open = false;
    }

    @Override
    public void destroy() throws SnappydbException {
        open = false;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (folder.exists() && !folder.delete()) {
            throw new SnappydbException("Can't destroy store " + folder);
        }
    }

    @Override
    public boolean isOpen() throws SnappydbException {
        return open;
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is not open");
        }
    }

    /** The file holding key; its name is the hex of the key's UTF-8 bytes. */
    private File file(String key) throws SnappydbException {
        checkOpen();
        return new File(folder, hex(key));
    }

    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Kryo resolving class names through loader (app classes may live in Robolectric's own class
     * loader); JDK classes have none, so the thread's context loader is used for them.
     */
    private static Kryo kryo(ClassLoader loader) {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        kryo.setClassLoader(loader != null ? loader : Thread.currentThread().getContextClassLoader());
        return kryo;
    }

    public static class Builder {
        private String directory;
        private String name;

        public Builder(Context context) {
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * With no directory set, the path is relative to the working directory, unlike SnappyDB,
         * which defaults to the app's files dir.
         */
        public DB build() throws SnappydbException {
            return new SnappyDB(new File(directory, name));
        }
    }
}
