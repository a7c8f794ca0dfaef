/*
 * Row holder that shows a horizontal strip of images in a nested RecyclerView. It creates its
 * ImageAdapter on the first setImages call and refills that adapter on later calls.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tapatalk.fiatforumcom.R;

import java.util.List;

final public  class ImageListHolder extends RecyclerView.ViewHolder{

    private RecyclerView recyclerView;
    Context context;
    private ImageAdapter adapter;
    public ImageListHolder(final View itemView) {
        super(itemView);
        this.context=itemView.getContext();
        LinearLayoutManager layoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView= (RecyclerView) itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // Nested scrolling and focus are turned off for the inner list, and a fixed size lets it
        // skip re-measuring when its items change.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // End items get dimen_10 on their outer edge, and every inner edge gets half of
                // dimen_8, so two neighbours are one full dimen_8 apart. Example with three
                // images: item 0 has left dimen_10 and right dimen_8/2, item 1 has dimen_8/2 on
                // both sides, and item 2 has right dimen_10. A single image gets dimen_10 on both
                // sides.
                outRect.left = itemPosition == 0 ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_10) : (context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2);
                outRect.right = itemPosition == parent.getAdapter().getItemCount()-1 ? context.getResources().getDimensionPixelOffset(R.dimen.dimen_10) : (context.getResources().getDimensionPixelOffset(R.dimen.dimen_8) / 2);

            }
        });
    }

    public void setImages(List<String> list){
        // The adapter is attached only once and later calls replace its items, so a null list is
        // accepted only on the first call.
        if(adapter ==null) {
            adapter = new ImageAdapter(context, list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceItems(list);

        }
    }



}
