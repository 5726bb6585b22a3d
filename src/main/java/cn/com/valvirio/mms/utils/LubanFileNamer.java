/*
 * Names every Luban output luban_acme.jpg, ignoring the source path.
 */
package cn.com.valvirio.mms.utils;

import top.zibin.luban.OnRenameListener;

final class LubanFileNamer implements OnRenameListener {
    @Override
    public String rename(String filePath) {
        return "luban_acme" + ".jpg";
    }
}
