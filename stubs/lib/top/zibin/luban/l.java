/*
 * Stands in for Luban's rename listener (top.zibin.luban), which no registry serves, under the
 * obfuscated name the vdk's ImageCompressor passes to e.a_2.a(l).
 */
package top.zibin.luban;

public interface l extends OnRenameListener {
}
