/*
 * Stands in for Luban's compression filter (top.zibin.luban), which no registry serves, under the
 * obfuscated name its callers use.
 */
package top.zibin.luban;

public interface b {

    /**
     * @return false to keep the image at path as it is
     */
    boolean apply(String path);
}
