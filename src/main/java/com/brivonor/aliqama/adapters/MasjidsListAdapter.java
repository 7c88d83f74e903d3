/*
 * Binds a caller-owned list of search items to rows inflated from item_masjid, filling the name
 * and address for each position. The list is held by reference, not copied, so a caller that
 * changes it must call the adapter's notify methods. Clicks go to one optional listener that may
 * be set after the rows are bound.
 */
package com.brivonor.aliqama.adapters;

import Model.searchMasjid.Item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonor.aliqama.R;

import java.util.ArrayList;

/**
 * One row per found masjid (name and address); a tap on a row hands its item to the listener.
 */
public class MasjidsListAdapter extends RecyclerView.Adapter<MasjidsListAdapter.ViewHolder> {
	private final Context context;
	private final ArrayList<Item> masjids;
	/**
	 * May stay null; taps then do nothing.
	 */
	private MasjidSelectionListener listener;

	public interface MasjidSelectionListener {
		void onMasjidSelection(Item masjidItem);
	}

	public MasjidsListAdapter(Context context, ArrayList<Item> masjids) {
		this.context = context;
		this.masjids = masjids;
	}

	public void setMasjidSelectionListener(MasjidSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_masjid, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Item item = masjids.get(position);
		holder.name.setText(item.getName());
		holder.address.setText(item.getAddress());
		// Set again on every bind because a recycled holder would otherwise keep the click target
		// of the item it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after binding still receives taps.
				if (listener != null)
					listener.onMasjidSelection(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		return masjids.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView name, address;

		/**
		 * Looks up the two TextViews once per holder, so binding a recycled row needs no
		 * findViewById.
		 */
		ViewHolder(View view) {
			super(view);
			name = view.findViewById(R.id.name);
			address = view.findViewById(R.id.address);
		}
	}
}
