/*
 * Backs a list view of languages from three parallel lists that share indexes. nativeNames sets
 * the row count and the item, while englishNames and flags are read at the same position, so each
 * of them must be at least as long as nativeNames. The selected row is tracked by index.
 */
package app.tapswift.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetia.tapswiftvpn.R;

import java.util.List;

/**
 * Rows of the language list: flag, native name and English name; the selected row is marked.
 */
public class LanguageAdapter extends BaseAdapter {
    public Context context;
    public List<String> nativeNames;
    public List<String> englishNames;
    public List<Integer> flags;
    /**
     * Starts at 0, so the first row is marked before any selection is made; an index outside 0 to
     * count minus 1 marks no row.
     */
    public int selectedIndex = 0;

    public LanguageAdapter(Context context, List<String> nativeNames, List<String> englishNames, List<Integer> flags) {
        this.context = context;
        this.nativeNames = nativeNames;
        this.englishNames = englishNames;
        this.flags = flags;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Makes the visible rows rebind; without this call the old row would keep its mark until
        // it scrolled.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nativeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return nativeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one. Because of that reuse, every child below is
        // set on each bind, including the mark, so a recycled row does not keep the previous row's
        // selection.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        ((ImageView) view.findViewById(R.id.image_flag)).setImageResource(flags.get(position));
        ((TextView) view.findViewById(R.id.tv_native_name)).setText(nativeNames.get(position));
        ((TextView) view.findViewById(R.id.tv_english_name)).setText(englishNames.get(position));
        view.setSelected(position == selectedIndex);
        // INVISIBLE rather than GONE keeps the same space in every row whether or not it is
        // marked.
        view.findViewById(R.id.tv_selected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
