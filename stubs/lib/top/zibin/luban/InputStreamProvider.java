/*
 * Stands in for Luban's InputStreamProvider (top.zibin.luban), which no registry serves: one image
 * handed to Luban.Builder.load.
 */
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    InputStream open() throws IOException;

    /**
     * Path of the image on disk; read for its size, the filter and the rename listener.
     */
    String getPath();
}
