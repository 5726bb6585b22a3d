/*
 * Stands in for Luban's CompressionPredicate (top.zibin.luban), which no registry serves: the
 * compression filter.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    /**
     * @return false to keep the image at path as it is
     */
    boolean apply(String path);
}
