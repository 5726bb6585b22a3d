/*
 * Keeps one gesture key as a hash in a file under the app's files directory, using static state
 * shared by all instances. The first constructor fixes the path, seeds keyExists from the file
 * length and starts a directory observer. The observer refreshes the flag whenever that file is
 * created, moved in, deleted or closed after writing, so hasKey only reads a flag. saveKey and
 * verifyKey both go through hashCells, and parseCells and serializeCells map each cell to one
 * byte.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.os.FileObserver;

import com.valvirio.vdk.support.widget.pwd.GesturePwdView.Cell;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手势管理工具类，保存手势和清除手势
 * Stores the gesture as a SHA-1 hash in the app's files directory.
 */
public class GesturePwdKeyStore {
  public static final int MIN_PATTERN_SIZE = 4;
  public static final int MAX_PATTERN_SIZE = 5;
  public static final int GRID_SIZE = 4;
  /**
   * 2000 * 15 = 30000 ms, that is 30 seconds.
   */
  public static final long LOCK_TIMEOUT_MS = 2000L * 15;

  private static final String KEY_FILE_NAME = "gesture.key";
  /**
   * Atomic because the observer writes it from its own event thread while callers read it.
   */
  private static final AtomicBoolean keyExists = new AtomicBoolean(false);
  private static File keyFile;
  private static FileObserver keyFileObserver;

  public GesturePwdKeyStore(Context context) {
    // Only the first instance sets up the file and observer; later instances reuse that path
    // whatever context they receive.
    if (keyFile == null) {
      String keyStorageDir = context.getFilesDir().getAbsolutePath();
      keyFile = new File(keyStorageDir, KEY_FILE_NAME);
      // length() is 0 for a missing file too, so a missing file and an empty file both mean no
      // key.
      keyExists.set(keyFile.length() > 0);
      keyFileObserver = new KeyFileObserver(keyStorageDir,
          FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.DELETE |
              FileObserver.CLOSE_WRITE);
      keyFileObserver.startWatching();
    }
  }

  /**
   * Whether a gesture key is stored.
   */
  public boolean hasKey() {
    return keyExists.get();
  }

  /***
   * 清空密码
   */
  public void clearKey() {
    // saveKey(null) truncates the file to zero length; closing it then makes the observer clear
    // keyExists.
    saveKey(null);
  }

  /** Convert our opaque bytes representation into a usable list of cells */
  public static List<Cell> parseCells(String rawPassword) {
    List<Cell> res = new ArrayList<Cell>();
    byte[] bytes = rawPassword.getBytes();
    for (int i = 0; i < bytes.length; i++) {
      byte b = bytes[i];
      // Byte b maps back to row b / 3 and column b % 3, so byte 7 gives row 2, column 1.
      res.add(Cell.of(b / 3, b % 3));
    }
    return res;
  }

  /** Convert our cell chain into an opaque string */
  public static String serializeCells(List<Cell> cells) {
    if (cells == null) return "";
    int length = cells.size();
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      Cell cell = cells.get(i);
      // Row-major index on three columns: row 1, column 2 becomes 1 * 3 + 2 = 5.
      bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
    }
    return new String(bytes);
  }

  /** Save list of cells, or clear the key when null **/
  public void saveKey(List<Cell> chain) {
    byte[] bytes = hashCells(chain);
    try {
      RandomAccessFile raf = new RandomAccessFile(keyFile, "rwd");
      if (chain == null) {
        raf.setLength(0);
      } else {
        // Writes from offset 0 without changing the length; a SHA-1 digest is 20 bytes, so one
        // digest overwrites another in full.
        raf.write(bytes, 0, bytes.length);
      }
      raf.close();
    } catch (IOException ignored) {
    }
  }

  /** Hash the cell chain with SHA-1, falling back to the raw bytes **/
  private static byte[] hashCells(List<Cell> chain) {
    if (chain == null) return null;
    int length = chain.size();
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      Cell cell = chain.get(i);
      bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
    }
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      return md.digest(bytes);
    } catch (NoSuchAlgorithmException e) {
      // Without SHA-1 the raw cell bytes are stored and compared instead, so save and verify still
      // agree.
      return bytes;
    }
  }

  /**
   * Compares the whole stored value with the candidate's hash. A missing, empty or unreadable file
   * yields false, and a null chain never matches.
   */
  public boolean verifyKey(List<Cell> chain) {
    try {
      RandomAccessFile raf = new RandomAccessFile(keyFile, "r");
      byte[] value = new byte[(int) raf.length()];
      int readLength = raf.read(value, 0, value.length);
      raf.close();
      if (readLength <= 0) return false;
      return Arrays.equals(value, hashCells(chain));
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Needs no instance: rebuilds the path from the given context and returns the stored bytes as a
   * String. It returns an empty string when the file is missing, empty or unreadable.
   */
  public static String loadKey(Context context) {
    try {
      String storageDir = context.getFilesDir().getAbsolutePath();
      File keyFile = new File(storageDir, KEY_FILE_NAME);
      if (!keyFile.exists() || keyFile.length() <= 0) return "";

      RandomAccessFile raf = new RandomAccessFile(keyFile, "r");
      byte[] value = new byte[(int) raf.length()];
      int readLength = raf.read(value, 0, value.length);
      raf.close();
      if (readLength <= 0) return "";
      return new String(value);
    } catch (IOException e) {
      return "";
    }
  }

  private static class KeyFileObserver extends FileObserver {
    public KeyFileObserver(String dir, int mask) {
      super(dir, mask);
    }

    @Override
    public void onEvent(int event, String path) {
      // The event path is relative to the watched directory, so it is compared with the bare name;
      // a null path never matches.
      if (KEY_FILE_NAME.equals(path)) {
        keyExists.set(keyFile.length() > 0);
      }
    }
  }

}
