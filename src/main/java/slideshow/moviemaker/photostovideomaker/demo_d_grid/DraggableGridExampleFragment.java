/*
 * Shows the host activity's data provider as a three-column grid and lets ItemTouchHelper reorder
 * it. The fragment reads the provider rather than owning a copy, so each drag step changes the
 * same list the activity later saves. The adapter only reflects that list, reading path and count
 * from the provider on each bind.
 */
package slideshow.moviemaker.photostovideomaker.demo_d_grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.common.data.AbstractDataProvider;

/**
 * The photo grid: thumbnails in the order of the activity's data provider. A long press starts a
 * drag, and dropping a thumbnail elsewhere moves it there in the provider too, which is the order
 * the activity reads back on save.
 */
public class DraggableGridExampleFragment extends Fragment {

    private static final int SPAN_COUNT = 3;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draggable_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must sit in DraggableGridExampleActivity; in any other host this cast
        // fails.
        final AbstractDataProvider provider = ((DraggableGridExampleActivity) getActivity()).getDataProvider();
        RecyclerView recyclerView = view.findViewById(R.id.grid_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        final GridAdapter adapter = new GridAdapter(provider);
        recyclerView.setAdapter(adapter);

        // All four directions are allowed because a grid neighbour can lie beside as well as above
        // or below.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The default callback starts a drag on long press; swiping is off.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirs, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // onMove runs each time the dragged cell passes another, so a long drag is a
                // series of small moves.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The provider is changed before notifying, so rows rebound afterwards read the
                // new order; remove-then-insert matches notifyItemMoved, e.g. moving 0 to 2 turns
                // A,B,C into B,C,A.
                provider.moveItem(from, to);
                adapter.notifyItemMoved(from, to);
                // True tells ItemTouchHelper the move was applied, so it keeps dragging from the
                // new position.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {
        private final AbstractDataProvider provider;

        GridAdapter(AbstractDataProvider provider) {
            this.provider = provider;
        }

        class GridHolder extends RecyclerView.ViewHolder {
            ImageView image;

            GridHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.grid_image);
            }
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            // Glide tied to the fragment drops pending loads with its lifecycle; centerCrop fills
            // the cell without stretching the photo.
            Glide.with(DraggableGridExampleFragment.this)
                    .load(new File(provider.getItem(position).getPath()))
                    .centerCrop()
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return provider.getCount();
        }
    }
}
