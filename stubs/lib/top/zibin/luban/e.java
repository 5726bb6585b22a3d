/*
 * Stands in for Luban (top.zibin.luban), which no registry serves, under the obfuscated names the
 * vdk's ImageCompressor uses: e.a(ctx) = Luban.with, e.a_2 = Luban.Builder.
 */
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class e {

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static class a_2 extends Luban.Builder {

        a_2(Context context) {
            super(context);
        }

        /**
         * setTargetDir.
         */
        public a_2 b(String targetDir) {
            setTargetDir(targetDir);
            return this;
        }

        /**
         * ignoreBy, in KB.
         */
        public a_2 b(int size) {
            ignoreBy(size);
            return this;
        }

        /**
         * setFocusAlpha.
         */
        public a_2 a(boolean focusAlpha) {
            setFocusAlpha(focusAlpha);
            return this;
        }

        @Override
        public a_2 a(b filter) {
            super.a(filter);
            return this;
        }

        /**
         * setRenameListener.
         */
        public a_2 a(l listener) {
            setRenameListener(listener);
            return this;
        }

        /**
         * load.
         */
        public a_2 a(InputStreamProvider provider) {
            load(provider);
            return this;
        }

        /**
         * get.
         */
        public List<File> b() throws IOException {
            return get();
        }
    }
}
