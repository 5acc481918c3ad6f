/*
 * A RecyclerView with a vertical linear layout that swaps visibility with a separate empty view.
 * setAdapter and setEmptyView both work out again which of the two shows, and an adapter observer
 * does the same when the dataset changes.
 */
package com.lorsaria.batteryoptimiser.utils.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;

/**
 * A vertical list that shows its empty view, with a text and an optional progress, while its
 * adapter has no rows.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        // Only onChanged is overridden, so only notifyDataSetChanged refreshes the empty view;
        // item-range notifications leave the visibility as it was.
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unhooked first, so its changes stop toggling this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setEmptyData(String text, boolean showProgress) {
        // The empty view must contain a TextView with id tvEmptyText and a view with id pbEmpty,
        // or findViewById returns null and this throws; a null emptyView makes the method do
        // nothing.
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.tvEmptyText)).setText(text);
            emptyView.findViewById(R.id.pbEmpty).setVisibility(showProgress ? VISIBLE : GONE);
        }
    }

    private void updateEmptyView() {
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        // The list itself is hidden while it is empty, which includes the case where no adapter is
        // set.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
