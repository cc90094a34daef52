/*
 * Lists every index record as a card and opens the tapped one in ViewActivity. onCreateView builds
 * a vertical RecyclerView over the core's records, so the index must already be loaded. Each card
 * shows the record id as its title, a decoded brief, an asset thumbnail and a favorite label. The
 * layout manager's scroll state is saved under scrollKey and read back in both onCreateView and
 * onActivityCreated.
 */
package com.dradato.android.lib.reference.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradato.android.lib.reference.R;
import com.dradato.android.lib.reference.core.ReferenceCore;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;

import java.io.IOException;
import java.io.InputStream;

public class ListFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // This restore runs once the view exists; extra is null when no scroll state was
            // saved.
            Parcelable extra = savedInstanceState.getParcelable(scrollKey);

            if (extra != null) {
                RecyclerView cardList = getView().findViewById(R.id.cardList);
                cardList.getLayoutManager().onRestoreInstanceState(extra);
            }
        }
    }

    /**
     * Rebinds the cards, since a document opened from the list may have changed its favourites.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RecyclerView) getView().findViewById(R.id.cardList)).getAdapter().notifyDataSetChanged();
    }

    /**
     * Bundle key shared by the save path and both restore paths.
     */
    public static String scrollKey = "savedScrollKey";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        // Read once; the adapter keeps this list for its item count and its bindings.
        BasicPolyList records = ReferenceCore.getInstance().getRecords();

        RecyclerView cardList = view.findViewById(R.id.cardList);
        // Tells RecyclerView that its own size does not change with the adapter's contents, so
        // item updates need not relayout it.
        cardList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(layoutManager);

        CardAdapter adapter = new CardAdapter(records);
        cardList.setAdapter(adapter);

        if (savedInstanceState != null) {
            Parcelable extra = savedInstanceState.getParcelable(scrollKey);
            if (extra != null) {
                cardList.getLayoutManager().onRestoreInstanceState(extra);
            }
        }

        return view;
    }

    /**
     * Holds the four card views, found once for each inflated grid_item, so binding does not
     * search the layout again.
     */
    public class CardHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;

        protected TextView briefView;

        protected ImageView imageView;

        protected TextView favoriteView;

        public CardHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            briefView = itemView.findViewById(R.id.brief);
            imageView = itemView.findViewById(R.id.img);
            favoriteView = itemView.findViewById(R.id.favoriteLabel);
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {

        BasicPolyList items;

        public CardAdapter(BasicPolyList items) {
            this.items = items;
        }

        public CardHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            return new CardHolder(view);
        }

        /**
         * Fills one card from the record at position. The title and the brief pass through
         * Html.fromHtml and are turned into plain strings, which strips markup and resolves
         * entities; the brief is then run through xorDecode. The favorites store is asked on every
         * bind whether to show the label.
         */
        public void bindHolder(CardHolder holder, final int position) {

            final BasicPoly poly = items.get(position);

            holder.titleView.setText("" + Html.fromHtml("" + poly._id()));
            if (ReferenceCore.getInstance().isFavorite(poly._id())) {
                holder.favoriteView.setVisibility(View.VISIBLE);
            } else {
                holder.favoriteView.setVisibility(View.GONE);
            }

            holder.briefView
                    .setText(ReferenceCore.getInstance().xorDecode( "" + Html.fromHtml("" + poly.fetch("brief") ) ));
            // An IOException here is only printed, so binding still goes on to set the click
            // listener.
            try {
                InputStream thumb = getContext().getAssets().open(
                        "" + poly.fetch("thumb"));
                holder.imageView.setImageDrawable(Drawable.createFromStream(thumb,
                        null));
                thumb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the record by the bound position in getRecords(), the same source
                    // the adapter was built from.
                    BasicPoly clickPoly = ReferenceCore.getInstance().getRecords().get(position);
                    String document = clickPoly._id();
                    // The id travels under the "document" extra, which ViewActivity reads back in
                    // getDocumentId and loadPoly.
                    Intent viewDocument = new Intent(getActivity(), ViewActivity.class);
                    Bundle documentToOpen = new Bundle();
                    documentToOpen.putString("document", document);
                    viewDocument.putExtras(documentToOpen);
                    getActivity().startActivity(viewDocument);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int i) {
            bindHolder(holder, i);
        }

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saved scroll position
        RecyclerView cardList = getView().findViewById(R.id.cardList);
        // This layout manager parcel, stored under scrollKey, is what onCreateView and
        // onActivityCreated restore.
        outState.putParcelable(scrollKey, cardList.getLayoutManager().onSaveInstanceState());
    }

}
