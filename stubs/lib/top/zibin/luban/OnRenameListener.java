/*
 * Stands in for Luban's OnRenameListener (top.zibin.luban), which no registry serves.
 */
package top.zibin.luban;

public interface OnRenameListener {

    /**
     * @return the name of the compressed file in the target directory
     */
    String rename(String filePath);
}
