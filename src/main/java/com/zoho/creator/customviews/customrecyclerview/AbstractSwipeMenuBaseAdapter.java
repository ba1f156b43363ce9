/*
 * One RecyclerView.OnItemTouchListener, added on attach and removed on detach, drives the swiping.
 * A down event picks the touched row. A mostly horizontal move past the touch slop starts a drag,
 * and up or cancel decides between open and shut from fling speed or distance. settle animates the
 * row's content view and records the open row in openHolder, which binding, recycling and
 * detaching reset. setSwipeActive reports this state to the client listener, and only when it
 * changes.
 */
package com.zoho.creator.customviews.customrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows (CustomBaseViewHolder with a content view and a swipe menu view) can be
 * swiped towards the start to uncover a menu. At most one row is open at a time: a touch on any
 * other row, or smoothCloseSwipeMenu, closes it. The header/footer helper's rows come before and
 * after the subclass's rows, which it gives through getCount, getItemViewTypeForItem,
 * onCreateViewHolderForItem and onBindViewHolderForItem (positions there count the subclass's
 * rows only).
 */
public abstract class AbstractSwipeMenuBaseAdapter<VH extends RecyclerView.ViewHolder> extends AbstractBaseAdapter<VH> {

    public interface OnSwipeMenuTouchClientListener {
        /** True while a row is being swiped or stays open, false once all rows are closed. */
        void onSwipeChanged(boolean isSwipeActive);
    }

    /**
     * Length in milliseconds of each open or close slide.
     */
    private static final long SETTLE_DURATION = 200L;

    private OnSwipeMenuTouchClientListener swipeTouchClientListener;
    private RecyclerView recyclerView;
    /**
     * The row that is open or opening, or null. It is cleared before a close slide starts, so a
     * touch during that slide does not count as touching an open row.
     */
    private CustomBaseViewHolder openHolder;
    /**
     * The last value told to the client listener; setSwipeActive compares against it so each
     * change is reported once.
     */
    private boolean isSwipeActive = false;
    /**
     * Only gates the start of a drag in ACTION_MOVE; a down on another row still closes the open
     * one when this is false.
     */
    private boolean isSwipeEnabled = true;

    /**
     * The subclass's own row count, without the helper's rows; getItemCount and the footer test
     * add those around it.
     */
    public abstract int getCount();

    @NonNull
    public abstract VH onCreateViewHolderForItem(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindViewHolderForItem(@NonNull VH holder, int position);

    /**
     * Checked after isHeaderFooterViewType in onCreateViewHolder, so a subclass type equal to a
     * remembered header or footer type would be built as a header or footer.
     */
    public int getItemViewTypeForItem(int position) {
        return 0;
    }

    public void setSwipeTouchClientListener(OnSwipeMenuTouchClientListener swipeTouchClientListener) {
        this.swipeTouchClientListener = swipeTouchClientListener;
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    /** False closes any open row and stops rows from swiping. */
    public void setSwipeEnabled(boolean swipeEnabled) {
        isSwipeEnabled = swipeEnabled;
        if (!swipeEnabled) {
            smoothCloseSwipeMenu();
        }
    }

    public boolean isSwipeMenuOpen() {
        return openHolder != null;
    }

    /** Slides the open row, if any, back shut. */
    public void smoothCloseSwipeMenu() {
        // openHolder is cleared before the slide, so the end callback in settle finds no open row
        // and reports inactive when the row is shut.
        CustomBaseViewHolder holder = openHolder;
        openHolder = null;
        if (holder != null && holder.getSwipeContentView() != null) {
            settle(holder, 0);
        } else {
            // With nothing to animate, the inactive state is reported at once.
            setSwipeActive(false);
        }
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getCount() + getFooterCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: with 1 header, 3 rows and 1 footer, positions 0 and 4 go to the helper, and
        // positions 1 to 3 become item positions 0 to 2.
        if (isHeaderPosition(position) || isFooterPosition(position, getCount())) {
            return getHeaderFooterViewType(position, getCount());
        }
        return getItemViewTypeForItem(position - getHeaderCount());
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isHeaderFooterViewType(viewType)) {
            return (VH) createHeaderFooterViewHolder(parent, viewType);
        }
        return onCreateViewHolderForItem(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof HeaderFooterViewHolder) {
            bindHeaderFooterViewHolder(holder);
            return;
        }
        // A reused holder may still carry another row's offset. Resetting it makes a fresh bind
        // appear shut, while the open row's own holder keeps its offset.
        if (holder instanceof CustomBaseViewHolder && holder != openHolder) {
            View contentView = ((CustomBaseViewHolder) holder).getSwipeContentView();
            if (contentView != null) {
                // Cancelling first stops a running settle from moving the view after the reset.
                contentView.animate().cancel();
                contentView.setTranslationX(0);
            }
        }
        onBindViewHolderForItem(holder, position - getHeaderCount());
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        // A recycled open row has left the screen, so its open state and the active flag are
        // dropped without animating.
        if (holder == openHolder) {
            openHolder = null;
            setSwipeActive(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(swipeTouchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Forgetting the open row here means a later attach starts with every row treated as shut.
        recyclerView.removeOnItemTouchListener(swipeTouchListener);
        this.recyclerView = null;
        openHolder = null;
        setSwipeActive(false);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void setSwipeActive(boolean swipeActive) {
        if (isSwipeActive != swipeActive) {
            isSwipeActive = swipeActive;
            if (swipeTouchClientListener != null) {
                swipeTouchClientListener.onSwipeChanged(swipeActive);
            }
        }
    }

    /** The signed distance a row opens by: towards the start, so negative left to right. */
    private int getOpenTranslation(CustomBaseViewHolder holder) {
        // Example: a 120 px menu opens to -120 in left-to-right layouts and +120 in right-to-left.
        int width = holder.getSwipeMenuWidth();
        return ViewCompat.getLayoutDirection(holder.itemView) == ViewCompat.LAYOUT_DIRECTION_RTL ? width : -width;
    }

    private void settle(final CustomBaseViewHolder holder, final float translation) {
        View contentView = holder.getSwipeContentView();
        if (contentView == null) {
            return;
        }
        // Cancelling first keeps an earlier settle on the same view from finishing over this one.
        contentView.animate().cancel();
        contentView.animate().translationX(translation).setDuration(SETTLE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a close with no row open in the meantime reports inactive. If
                        // another row opened during the slide, openHolder is set and the flag
                        // stays true.
                        if (translation == 0 && openHolder == null) {
                            setSwipeActive(false);
                        }
                    }
                }).start();
        // Opening records the row and reports active at once, not when the slide ends, so a touch
        // during the slide already treats the row as open.
        if (translation != 0) {
            openHolder = holder;
            setSwipeActive(true);
        }
    }

    private final RecyclerView.OnItemTouchListener swipeTouchListener = new RecyclerView.OnItemTouchListener() {
        private float downX;
        private float downY;
        // The offset when the drag began, so dragging an already open row continues from its open
        // position.
        private float startTranslation;
        private CustomBaseViewHolder touchedHolder;
        private boolean isSwiping = false;
        // Set when a down only closed another row. The gesture is then intercepted, and
        // onTouchEvent ignores the rest of it.
        private boolean isConsumingTap = false;
        private VelocityTracker velocityTracker;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    isSwiping = false;
                    isConsumingTap = false;
                    touchedHolder = null;
                    // Header and footer rows, and holders of other types, leave touchedHolder
                    // null, so they never swipe.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                    if (holder instanceof CustomBaseViewHolder && !(holder instanceof HeaderFooterViewHolder)) {
                        touchedHolder = (CustomBaseViewHolder) holder;
                    }
                    if (openHolder != null && openHolder != touchedHolder) {
                        // A touch anywhere else only closes the open row.
                        smoothCloseSwipeMenu();
                        // Returning true takes the whole gesture, so the row under the finger gets
                        // no click from this touch.
                        isConsumingTap = true;
                        return true;
                    }
                    // Releases a tracker left by an unfinished earlier gesture before starting a
                    // new one.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(e);
                    // Not intercepting the down lets taps reach the row unless a drag starts
                    // later.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(e);
                    }
                    // The tracker keeps collecting even when no drag can start: on a disabled
                    // adapter, away from a swipeable row, or on a row whose menu width is 0.
                    if (!isSwipeEnabled || touchedHolder == null || touchedHolder.getSwipeMenuWidth() == 0) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    int touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    // Horizontal travel must beat both the slop and the vertical travel, so
                    // vertical scrolling keeps priority. Example with a slop of 16: dx 20 and dy
                    // 10 starts a drag, but dx 20 and dy 25 does not.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        isSwiping = true;
                        View contentView = touchedHolder.getSwipeContentView();
                        contentView.animate().cancel();
                        // Taking the current offset and moving downX to this point measures later
                        // moves from here, so the row does not jump by the slop distance.
                        startTranslation = contentView.getTranslationX();
                        downX = e.getX();
                        // Stops an enclosing scrolling parent from taking the gesture once the
                        // drag has begun.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        setSwipeActive(true);
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (isConsumingTap || !isSwiping || touchedHolder == null) {
                return;
            }
            View contentView = touchedHolder.getSwipeContentView();
            int openTranslation = getOpenTranslation(touchedHolder);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(e);
                    }
                    // Clamped between shut (0) and fully open, in whichever sign the layout uses.
                    // Example with an open offset of -120: -150 becomes -120 and +30 becomes 0.
                    float translation = startTranslation + e.getX() - downX;
                    float min = Math.min(0, openTranslation);
                    float max = Math.max(0, openTranslation);
                    contentView.setTranslationX(Math.max(min, Math.min(max, translation)));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocity = 0;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(e);
                        // Units of 1000 give the velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    int minFling = ViewConfiguration.get(rv.getContext()).getScaledMinimumFlingVelocity();
                    boolean open;
                    // A fling faster than four times the minimum fling speed decides by direction:
                    // towards the open side opens, away from it closes. Slower releases open past
                    // half the menu width, for example beyond 60 px of a 120 px menu.
                    if (Math.abs(velocity) > minFling * 4 && openTranslation != 0) {
                        open = Math.signum(velocity) == Math.signum(openTranslation);
                    } else {
                        open = Math.abs(contentView.getTranslationX()) > Math.abs(openTranslation) / 2f;
                    }
                    if (open) {
                        settle(touchedHolder, openTranslation);
                    } else {
                        // Clearing openHolder here lets the end callback in settle report inactive
                        // when this close finishes.
                        if (openHolder == touchedHolder) {
                            openHolder = null;
                        }
                        settle(touchedHolder, 0);
                    }
                    isSwiping = false;
                    break;
                }
                default:
                    break;
            }
        }

        // Child requests are not acted on; the gesture fields are reset by the next down event
        // instead.
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };
}
