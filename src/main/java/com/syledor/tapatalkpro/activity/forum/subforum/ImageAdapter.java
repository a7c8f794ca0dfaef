/*
 * Binds a list of image URLs to square image rows; each image is loaded through ImageLoader and
 * sized by SquareImageHolder.resizeImage.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

final class ImageAdapter extends RecyclerView.Adapter{

    private List<String> items;
    private Context context;
    private LayoutInflater inflater;
    ImageAdapter(Context context, List<String> items){
        this.context=context;
        this.inflater= LayoutInflater.from(context);
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it; a null list gives an empty adapter.
        this.items=new ArrayList<>();
        if(items !=null)this.items.addAll(items);

    }

    /**
     * Unlike the constructor, this needs a non-null list, because ArrayList.addAll throws on null;
     * every row is then redrawn.
     */
    void replaceItems(List<String> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SquareImageHolder){
            String url= items.get(position);
            SquareImageHolder holder1= (SquareImageHolder) holder;
            ImageLoader.loadImage(url,holder1.image);
            // The width is set again on each bind as well as in the holder's constructor.
            SquareImageHolder.resizeImage(holder.itemView.getContext(),holder1.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same square image holder.
        return new SquareImageHolder(inflater.inflate(R.layout.layout_only_imageview,parent,false));
    }
}
