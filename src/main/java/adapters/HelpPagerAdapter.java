/*
 * Supplies the help pager's pages from two string arrays, binding the title and tip at the same
 * index into each inflated page. The constructor reads both arrays and then reports the page count
 * back to the activity, so the activity's indicator relies on the adapter having been built.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.help.HelpTipsActivity;

/**
 * The three help pages, each a title and a tip.
 */
public class HelpPagerAdapter extends RecyclerView.Adapter<HelpPagerAdapter.PageViewHolder> {
    private final String[] titles;
    private final String[] texts;

    public HelpPagerAdapter(HelpTipsActivity activity) {
        // Titles and texts are paired by index, and the count comes from titles alone, so texts
        // must be at least as long as titles or binding a later page fails.
        titles = activity.getResources().getStringArray(R.array.help_page_titles);
        texts = activity.getResources().getStringArray(R.array.help_page_texts);
        // The page indicator shows the position out of this count.
        activity.pageCount = getItemCount();
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the page view itself.
        return new PageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_tips_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        holder.text.setText(texts[position]);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        PageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.help_page_title);
            text = itemView.findViewById(R.id.help_page_text);
        }
    }
}
