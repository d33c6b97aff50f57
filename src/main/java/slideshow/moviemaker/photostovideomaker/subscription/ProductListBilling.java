/*
 * RecyclerView adapter that shows one row per string in the supplied list, putting each string
 * into the row's text view. The row count and row content both come from the same list reference
 * passed to the constructor.
 */
package slideshow.moviemaker.photostovideomaker.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import slideshow.moviemaker.photostovideomaker.R;

public class ProductListBilling extends RecyclerView.Adapter<ProductListBilling.ProductListHolder> {
    Context context;
    private List<String> appsLists;
    /**
     * Held by reference, so later changes to this list reach the screen only after the adapter is
     * notified.
     */
    List<String> data;

    class ProductListHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productText;

        ProductListHolder(View itemView) {
            super(itemView);
            this.productImage = itemView.findViewById(R.id.prdlistimgview);
            this.productText = itemView.findViewById(R.id.prdlisttxtview);
        }
    }


    public ProductListBilling(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; passing the parent
        // still lets the row XML's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collagecustomproductlist, parent, false);
        return new ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListHolder holder, int position) {
        // The position indexes the list directly, so it stays in range only while getItemCount
        // reports the same list's size.
        holder.productText.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
