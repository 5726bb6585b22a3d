/*
 * Part of the stand-in providers of this package (see HostProviders): how they join the rows a URI
 * names with the caller's selection, as the platform's providers join them.
 */
package standin.providers;

import android.text.TextUtils;

final class Selections {

    private Selections() {
    }

    /**
     * "(where) AND (selection)", or whichever of the two is given.
     */
    static String concat(String where, String selection) {
        if (TextUtils.isEmpty(where)) {
            return selection;
        }
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        return "(" + where + ") AND (" + selection + ")";
    }

    /**
     * The URI's own argument in front of the caller's, as its where stands in front of theirs.
     */
    static String[] prepend(String arg, String[] selectionArgs) {
        int given = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[given + 1];
        args[0] = arg;
        if (given > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, given);
        }
        return args;
    }
}
