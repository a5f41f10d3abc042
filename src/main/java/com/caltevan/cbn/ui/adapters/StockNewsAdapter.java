/*
 * Supplies stock news rows to a RecyclerView. All rows share one view type, and each is bound by a
 * StockNewsViewHolder that receives its model and position. The list passed in is held directly,
 * updateItems replaces its contents in place, and getItem returns null for any out-of-range
 * position instead of throwing.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.StockNewsModel;
import com.caltevan.cbn.ui.adapters.viewholders.StockNewsViewHolder;

import java.util.List;

public class StockNewsAdapter extends RecyclerView.Adapter<StockNewsViewHolder> {

    private static final int NEWS = 1;
    private final Context context;
    private final LayoutInflater inflater;

    private final List<StockNewsModel> newsList;

    public StockNewsAdapter(Context context, List<StockNewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int position) {
        StockNewsModel model = getItem(position);
        // Out-of-range positions give id 0; otherwise the id is the model's own.
        return model == null ? 0 : model.getId();
    }

    /**
     * Replaces the contents without notifying observers, so the caller must call a notify method
     * afterwards. A null argument leaves the list empty. Passing the adapter's own list also
     * empties it, because clear runs before addAll.
     */
    public void updateItems(List<? extends StockNewsModel> items) {
        newsList.clear();
        if (null != items) {
            newsList.addAll(items);
        }
    }

    public StockNewsModel getItem(int position) {
        if (position >= 0 && null != newsList && position < newsList.size()) {
            return newsList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(StockNewsViewHolder view, int position) {
        view.setStockNewsModel(getItem(position));
        view.updateView(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder ignores viewType.
        return NEWS;
    }

    @Override
    public StockNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets this adapter as well as its inflated item_stock_news view.
        return new StockNewsViewHolder(inflater.inflate(R.layout.item_stock_news, parent, false),this);

    }

}
