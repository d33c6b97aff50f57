/*
 * Binds one row per entry of names, with the flag at the same index of the typed array, and keeps
 * the chosen row in selectedPosition; a click stores that row and redraws all rows, so at most one
 * is highlighted.
 */
package slideshow.moviemaker.photostovideomaker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Language rows, a flag and a name each, taken by index from the two arrays. A tapped row is shown
 * as the chosen one; no row is chosen at first.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    private String[] names;
    private TypedArray flags;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(String[] names, TypedArray flags, Context context) {
        this.names = names;
        this.flags = flags;
        this.context = context;
    }

    class LanguageHolder extends RecyclerView.ViewHolder {
        ImageView languageFlag;
        TextView languageName;

        LanguageHolder(View itemView) {
            super(itemView);
            languageFlag = itemView.findViewById(R.id.languageFlag);
            languageName = itemView.findViewById(R.id.languageName);
        }
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageHolder holder, int position) {
        // Flags are read by the same index as names, so the typed array needs an entry for each
        // name.
        holder.languageFlag.setImageResource(flags.getResourceId(position, 0));
        holder.languageName.setText(names[position]);
        holder.itemView.setSelected(position == selectedPosition);
        // Both branches set a colour, because a recycled row view would otherwise keep the
        // highlight of the row it showed before.
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFD54F") : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since the position bound earlier can be
                // stale after the list changes.
                selectedPosition = holder.getAdapterPosition();
                // A full refresh is needed so the previously chosen row loses its highlight as
                // well.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
