package cn.com.valvirio.mms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import cn.com.valvirio.mms.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.view.annotation.ContentView;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    static class Row extends ListItem {
        final int type;

        Row(int type) {
            this.type = type;
        }

        @Override
        public int getViewType() {
            return type;
        }
    }

    @ContentView(R.layout.item_module)
    static class TextHolder extends AdapterViewHolder {
        ListItem bound;

        TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public <T extends ListItem> void setItem(int position, T item) {
            bound = item;
        }
    }

    @ContentView(R.layout.item_module)
    static class ImageHolder extends TextHolder {
        ImageHolder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void eachViewTypeGetsItsHolderAndTheLastRowIsMarked() {
        MultiTypeAdapter<Row> adapter = new MultiTypeAdapter<>(RuntimeEnvironment.getApplication());
        adapter.registerHolder(TextHolder.class);
        adapter.registerHolder(2, ImageHolder.class);
        Row text = new Row(1);
        Row image = new Row(2);
        adapter.setData(Arrays.asList(text, image));
        adapter.setExtra("extra");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        AdapterViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        AdapterViewHolder second = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        assertEquals(TextHolder.class, first.getClass());
        assertEquals(ImageHolder.class, second.getClass());
        assertSame(text, ((TextHolder) first).bound);
        assertSame(image, ((TextHolder) second).bound);
        assertFalse(text.isLast());
        assertTrue(image.isLast());
        assertEquals("extra", second.getTag());
    }
}
