package cn.com.valvirio.mms.widget.addressee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose filter keeps the objects that keepObject accepts for the typed text. The
 * given list stays whole; the adapter shows the filtered copy.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> originalObjects;
    private Filter filter;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, new ArrayList<>(objects));
        this.originalObjects = objects;
    }

    /**
     * @param mask the typed text
     * @return true to show obj for this text
     */
    protected abstract boolean keepObject(T obj, String mask);

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ObjectFilter();
        }
        return filter;
    }

    private class ObjectFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            ArrayList<T> kept = new ArrayList<>();
            if (chars == null || chars.length() == 0) {
                kept.addAll(originalObjects);
            } else {
                String mask = chars.toString();
                for (T obj : originalObjects) {
                    if (keepObject(obj, mask)) {
                        kept.add(obj);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
