/*
 * A process-wide singleton tracks which SlideLayout items are open, so that opening one can close
 * the rest. Items report their state through register, and closeOthers closes and forgets every
 * tracked item except the given one.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideLayoutManager {

    private static final SlideLayoutManager instance = new SlideLayoutManager();
    private List<SlideLayout> layouts = new ArrayList<>();

    public static SlideLayoutManager getInstance() {
        return instance;
    }

    /**
     * Opening adds with no duplicate check, and closing removes one occurrence.
     */
    public void register(SlideLayout l, boolean open) {
        if (open) {
            layouts.add(l);
        } else {
            layouts.remove(l);
        }
    }

    /**
     * @param l
     * @return 如果存在其他item处于滑动状态，则关闭item且返回true，否则返回false。
     */
    public boolean closeOthers(SlideLayout l) {
        if (layouts.size() <= 0) {
            return false;
        }
        boolean result = false;
        for (int i = 0; i < layouts.size(); i++) {
            SlideLayout slideLayout = layouts.get(i);
            if (slideLayout != null && slideLayout != l) {
                slideLayout.close();
                layouts.remove(slideLayout);
                // Stepping back revisits the element that shifted into slot i: with [A, B, C] and
                // l = B, A and C are closed and only B remains.
                i--;
                result = true;
                continue;
            }
        }
        return result;
    }
}
