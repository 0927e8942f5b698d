package bg.mytv.android.adapters;

import android.util.Log;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** ObjectAdapter backed by an {@link ArrayList} whose items repeat endlessly. */
public class ArrayObjectCarouselAdapter extends ObjectAdapter {
    private static final String TAG = "ArrayObjectAdapter";
    private static final Boolean DEBUG = false;

    /**
     * Each item is held once. get() repeats the items by position.
     */
    private final List mItems = new ArrayList<>();
    private List mUnmodifiableItems;


    /** Constructs an array adapter with a new ArrayList of items. */
    public ArrayObjectCarouselAdapter() {
        super();
    }

    /** Constructs an array adapter with the given PresenterSelector. */
    public ArrayObjectCarouselAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    /** Constructs an array adapter that will use the given Presenter for all items. */
    public ArrayObjectCarouselAdapter(Presenter presenter) {
        super(presenter);
    }

    /**
     * Returns the item at the given position, wrapping around the stored items so that the
     * list repeats.
     */
    @Override
    public Object get(int position) {
        // This needs at least one stored item. Position 7 with 3 items reads index 1.
        int itemsRepeat=position%mItems.size();
        return mItems.get(itemsRepeat);
    }

    /**
     * Returns the index of given item inside the adapter or -1 if item is not found.
     *
     * @param item The item to search for.
     * @return The index of the item in the adapter or -1 if item is not found.
     */
    public int indexOf(Object item) {
        // The result indexes the stored items. It equals a carousel position only on the first
        // pass.
        return mItems.indexOf(item);
    }

    /** Notifies that items in the adapter are changed. */
    public void notifyArrayItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /** Adds an item to the adapter. */
    public void add(Object item) {
        add(mItems.size(), item);
    }

    /**
     * Adds item at position index to the adapter.
     *
     * @param index Index to add the item at.
     * @param item Item to add.
     */
    public void add(int index, Object item) {
        mItems.add(index, item);
        // Notifications throughout this class use indices into the stored list.
        notifyItemRangeInserted(index, 1);
    }

    /**
     * Adds items at start position index to the adapter.
     *
     * @param index Index to add the items at.
     * @param items items to add.
     */
    public void addAll(int index, Collection items) {
        int itemsAdded = items.size();
        // An empty collection changes nothing and notifies nothing.
        if (itemsAdded == 0) {
            return;
        }
        mItems.addAll(index, items);
        notifyItemRangeInserted(index, itemsAdded);
    }

    /**
     * Removes item from the adapter.
     *
     * @param item Item to remove.
     * @return True if the item was found and removed, false otherwise.
     */
    public boolean remove(Object item) {
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.remove(index);
            notifyItemRangeRemoved(index, 1);
        }
        return index >= 0;
    }

    /**
     * Moves item to new position.
     *
     * @param fromPosition The position of item to move.
     * @param toPosition Position to move item to.
     */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // toPosition counts after the removal, so [A,B,C] with move(0, 2) gives [B,C,A].
        final Object item = mItems.remove(fromPosition);
        mItems.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /** Replaces item at given position. */
    public void replace(int position, Object newItem) {
        mItems.set(position, newItem);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * Removes items from start index.
     *
     * @param startIndex Index to remove at.
     * @param count Number of items to remove.
     * @return Number of items actually removed.
     */
    public int removeItems(int startIndex, int count) {
        // The count is clamped to what is left: 5 items, start 3, count 10 removes 2. A start at
        // or past the end removes nothing and returns 0.
        int itemsRemoved = Math.min(count, mItems.size() - startIndex);
        if (itemsRemoved <= 0) {
            return 0;
        }

        for (int i = 0; i < itemsRemoved; i++) {
            mItems.remove(startIndex);
        }
        notifyItemRangeRemoved(startIndex, itemsRemoved);
        return itemsRemoved;
    }

    /** Removes all items from the adapter. */
    public void clear() {
        int size = mItems.size();
        // An empty list notifies nothing.
        if (size == 0) {
            return;
        }
        mItems.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Returns an unmodifiable view of the stored items.
     *
     * @return An unmodifiable list.
     */
    public <E> List<E> unmodifiableList() {
        // The view is created once and cached. Because it is a live view, later changes to the
        // items show through it.
        if (mUnmodifiableItems == null) {
            mUnmodifiableItems = Collections.unmodifiableList(mItems);
        }
        return mUnmodifiableItems;
    }

    /**
     * This is a snapshot of the previous items and holds data only while setItems runs.
     */
    final List mOldItems = new ArrayList();
    ListUpdateCallback mListUpdateCallback;

    /**
     * Replaces the items of the adapter. Without a callback all listeners are notified of a
     * general change; with a callback DiffUtil calculates the individual updates.
     *
     * @param items The new list that will replace existing list.
     * @param callback The callback that controls the behavior of DiffUtil.
     */
    public void setItems(final List items, final DiffCallback callback) {
        // Without a callback no per-item diff is possible, so observers get one general change.
        if (callback == null) {
            mItems.clear();
            mItems.addAll(items);
            notifyChanged();
            return;
        }

        // The diff callback reads the old list while calculateDiff runs. Copying it first lets
        // mItems be replaced before the updates are dispatched.
        mOldItems.clear();
        mOldItems.addAll(mItems);

        final DiffUtil.DiffResult result =
                DiffUtil.calculateDiff(
                        new DiffUtil.Callback() {
                            @Override
                            public int getOldListSize() {
                                return mOldItems.size();
                            }

                            @Override
                            public int getNewListSize() {
                                return items.size();
                            }

                            @Override
                            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                                return callback.areItemsTheSame(
                                        mOldItems.get(oldItemPosition), items.get(newItemPosition));
                            }

                            @Override
                            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                                return callback.areContentsTheSame(
                                        mOldItems.get(oldItemPosition), items.get(newItemPosition));
                            }

                            @Override
                            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                                return callback.getChangePayload(
                                        mOldItems.get(oldItemPosition), items.get(newItemPosition));
                            }
                        });

        // The new items are swapped in before dispatch, so observers reacting to each notification
        // read the new list through get().
        mItems.clear();
        mItems.addAll(items);

        // The callback is built on the first diffed update and reused on later calls.
        if (mListUpdateCallback == null) {
            mListUpdateCallback =
                    new ListUpdateCallback() {

                        @Override
                        public void onInserted(int position, int count) {
                            if (DEBUG) Log.d(TAG, "onInserted");
                            notifyItemRangeInserted(position, count);
                        }

                        @Override
                        public void onRemoved(int position, int count) {
                            if (DEBUG) Log.d(TAG, "onRemoved");
                            notifyItemRangeRemoved(position, count);
                        }

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {
                            if (DEBUG) Log.d(TAG, "onMoved");
                            notifyItemMoved(fromPosition, toPosition);
                        }

                        @Override
                        public void onChanged(int position, int count, Object payload) {
                            if (DEBUG) Log.d(TAG, "onChanged");
                            notifyItemRangeChanged(position, count, payload);
                        }
                    };
        }
        result.dispatchUpdatesTo(mListUpdateCallback);
        // This drops references to the old items once dispatch is done.
        mOldItems.clear();
    }

    /**
     * Reports a practically unlimited size so the carousel can scroll endlessly, and none while
     * there are no items to repeat.
     */
    @Override
    public int size() {
        // The count stays fixed while there are items, so inserts and removals then never change
        // the size the carousel reports.
        return mItems.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Every mutator above notifies right after it changes the list.
     */
    @Override
    public boolean isImmediateNotifySupported() {
        return true;
    }
}
