/*
 * Backs a reorderable list of home tabs in a RecyclerView, mixing tab beans with plain string rows
 * such as the confirm button and tip text in one untyped list. Each item's kind picks a view type,
 * and each view type picks a layout and holder. Tab rows get a name, a local-visibility checkbox
 * and a drag handle. The drag library asks onCheckCanStartDrag whether a touch hits the handle and
 * calls onMoveItem to reorder the list, which the confirm flow later saves.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class TabAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {
    /**
     * An item equal to CONFIRM_BUTTON becomes the ok row, while any other non-bean item is shown
     * as a tip row.
     */
    public static String TIP_MESSAGE = "tip_message";
    public static String CONFIRM_BUTTON =  "confirm_button";

    private ArrayList<Object> items;
    Activity activity;
    private boolean editable = true;
    /**
     * Used as the suffix of the stored preference key and as the key the tab order is saved under.
     * It stays empty until setSearchKey is called.
     */
    String searchKey = "";

    public ArrayList<Object> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public TabAdapter(Activity mActivity) {
        activity = mActivity;
        // Stable ids let RecyclerView follow rows across moves; they come from getItemId below.
        this.setHasStableIds(true);
    }

    private Object getItem(int position) {
        return getItems().get(position);
    }

    public void setSearchKey(String key){
        searchKey = key;
    }

     /**
      * Appends beans to whatever the list already holds and skips tab id 9001. A null or empty
      * argument leaves both the list and the display untouched.
      */
     public void setTabBeans(ArrayList<CustomizationTabBean> customizationTabBeans){
        if (customizationTabBeans != null) {
            if (customizationTabBeans.size() == 0){
                return;
            }

            for (CustomizationTabBean customizationTabBean : customizationTabBeans) {
                if (customizationTabBean.getTabId() != 9001) {
                    getItems().add(customizationTabBean);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = false;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * A tab bean's tab id becomes its stable id, so tab ids need to be unique within the list.
     * String rows use their hash code instead.
     */
    @Override
    public long getItemId(int position) {
       Object object = getItem(position);
       if (object instanceof CustomizationTabBean){
           return ((CustomizationTabBean) getItem(position)).getTabId();
       }
       return object.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 3, the tip row, for any item that is neither a bean (1) nor equal to
        // CONFIRM_BUTTON (2). onCreateViewHolder relies on the same three numbers.
        int viewType = 3;
        Object object = getItem(position);
        if (object instanceof CustomizationTabBean) {
            viewType = 1;
        } else if (object.equals(CONFIRM_BUTTON)) {
           viewType = 2;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DraggableTabViewHolder){
            DraggableTabViewHolder mDraggableTabViewHolder = (DraggableTabViewHolder) holder;
            CustomizationTabBean mTabBean = (CustomizationTabBean) getItem(position);
            // Visibility and checkbox state are set on every bind because a recycled holder keeps
            // whatever the previous row left in it.
            mDraggableTabViewHolder.itemView.setVisibility(View.VISIBLE);
            mDraggableTabViewHolder.moveIcon.setVisibility(editable == true ? View.VISIBLE : View.GONE);
            mDraggableTabViewHolder.nameText.setText(mTabBean.getTabName().toUpperCase());
            mDraggableTabViewHolder.moveIcon.setImageResource(ThemeUtil.getResIdByTheme(activity,R.drawable.move_icon,R.drawable.move_icon_dark));
            mDraggableTabViewHolder.checkBox.setVisibility(View.GONE);
            if (mTabBean.getTabId() == 7003) {    // the browse tab gets no checkbox
                mDraggableTabViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                mDraggableTabViewHolder.checkBox.setVisibility(View.VISIBLE);
                mDraggableTabViewHolder.checkBox.setChecked(mTabBean.isShowByLocal());
                mDraggableTabViewHolder.checkBox.setOnCheckedChangeListener(new TabCheckedChangeListener(this,mTabBean));
            }
            // Listeners are rebuilt on each bind so they capture this row's bean rather than the
            // one a recycled holder last showed.
            mDraggableTabViewHolder.itemView.setOnClickListener(new TabItemClickListener(this,mDraggableTabViewHolder,mTabBean));
        }else if(holder instanceof OkViewHolder){
            ((OkViewHolder)holder).okButton.setOnClickListener(new MoreTabClickListener(TabAdapter.this));
        }
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (holder instanceof DraggableTabViewHolder){
            DraggableTabViewHolder mDraggableTabViewHolder = (DraggableTabViewHolder)holder;
            final View containerView = mDraggableTabViewHolder.container;
            final View dragHandleView = mDraggableTabViewHolder.moveIcon;

            // Converts the touch into container-relative coordinates, rounding translation by
            // adding 0.5 and truncating. With a container left of 0 and translation 10.6, the
            // offset is (int)11.1 = 11, so a touch at x 50 becomes 39.
            final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
            final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

            return dragHandleViewHit(x - offsetX, y - offsetY, dragHandleView);
        }
        return false;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing and then inserting at toPosition shifts the items in between by one, matching
        // notifyItemMoved. For example, moving 0 to 2 in [A,B,C] gives [B,C,A].
        final Object moveItem = getItems().remove(fromPosition);
        if (moveItem instanceof CustomizationTabBean){
            CustomizationTabBean mTabBean = (CustomizationTabBean) moveItem;
            getItems().add(toPosition,mTabBean);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 3) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.home_moretab_tipitem, parent, false);
            viewHolder = new TipViewHolder(TabAdapter.this,itemView);

        } else if(viewType == 1){
            itemView = LayoutInflater.from(activity).inflate(R.layout.customizationtab_item_view, parent, false);
            viewHolder = new DraggableTabViewHolder(TabAdapter.this,itemView);
        }else{
            itemView = LayoutInflater.from(activity).inflate(R.layout.home_moretab_okitem, parent, false);
            viewHolder = new OkViewHolder(TabAdapter.this,itemView);
        }
        return viewHolder;
    }

    /**
     * Tests the point against the handle's bounds, shifted by the handle's rounded translation,
     * with both edges inclusive. The point must be in the same coordinate space as the handle's
     * getLeft and getTop.
     */
    private static boolean dragHandleViewHit(int x, int y, View dragHandleView) {
        final int translationX = (int) (ViewCompat.getTranslationX(dragHandleView) + 0.5f);
        final int translationY = (int) (ViewCompat.getTranslationY(dragHandleView) + 0.5f);
        return ((x >= dragHandleView.getLeft() + translationX) && (x <= dragHandleView.getRight() + translationX) &&
                (y >= dragHandleView.getTop() + translationY) && (y <= dragHandleView.getBottom() + translationY));
    }
}
