package bg.mytv.android.interfaces;

//Interface for drag and drop of list items
public interface ItemTouchHelperAdapter {
    /**
     * Moves an item from fromPosition to toPosition; the result reports whether it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
