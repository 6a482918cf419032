/*
 * Places book cover ImageViews in one horizontally centred, bottom-aligned row. Covers alternate
 * between a large and a slightly smaller size, and each overlaps the previous one by 30 pixels.
 * addBook tags each cover with its list index, and onLayout assigns positions in reverse order of
 * addition, so the newest cover sits leftmost. Tapping a cover slides it 30 pixels right before
 * the listener is told, except for the newest cover, which reports at once.
 */
package com.mellevia.reader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.tools.BookShelfListener;
import com.android.tools.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexBookShelf extends ViewGroup implements
        View.OnClickListener, Animation.AnimationListener {

    /**
     * The number of columns
     */
    private final int columnCount = 4;

    /**
     * The width of the first child
     */
    private int firstChildWidth;

    /**
     * The height of the first child
     */
    private int firstChildHeight;

    /**
     * The width of other items
     */
    private int altItemWidth;

    /**
     * The height of other items
     */
    private int altItemHeight;

    /**
     * The start offset of the children's layout
     */
    private int startOffset;

    /**
     * The children of the ViewGroup
     */
    public List<ImageView> imageViews = new ArrayList<ImageView>();

    private BookShelfListener listener;

    public IndexBookShelf(Context context) {
        super(context);
    }

    public IndexBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor computes the sizes. If ChannelUtils gives 1080 pixels and density
        // 3, the large cover is (1080 - 180 + 90) / 3.8 = 260 wide and (260 / 4) * 5 = 325 high.
        // The smaller covers are 234 wide and (234 / 4) * 5 = 290 high, because the integer
        // division drops the remainder before the multiply.
        firstChildWidth = (int) ((ChannelUtils.getWidthPixels(context) - 60 * ChannelUtils.getDensity(context) + 3 * getOverLayer()) / 3.8f);
        firstChildHeight = (firstChildWidth / 4) * 5;
        // 取一个接近的值
        altItemWidth = (int) (firstChildWidth * 0.9);
        altItemHeight = (altItemWidth / 4) * 5;
    }

    public IndexBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Compute the start offset of every children in the ViewGroup.
     */
    private void computeStartOffset(int l, int t, int r, int b) {
        // Centres the row. The row width is (n / 2) large-plus-small pairs, plus one more large
        // cover when n is odd, less 30 for each of the n - 1 overlaps; it is subtracted from the
        // available width and the rest halved. Three covers of 260 and 234 in 1080 pixels give 494
        // + 260 - 60 = 694, so the row starts at 193.
        startOffset = (r - l - (imageViews.size() / 2)
                * (altItemWidth + firstChildWidth) - imageViews.size() % 2
                * firstChildWidth + getOverLayer() * (imageViews.size() - 1)) / 2;
    }

    /**
     * Layout the child.
     */
    private void layoutChild(View child, int l, int t, int r, int b) {
        child.layout(l, t, r, b);
    }

    /**
     * layout the item view by its index; even indexes use the first child's size,
     * odd ones the smaller size, each overlapping the previous one.
     */
    private void layoutItem(View child, int index, int width, int left,
                            int top, int bottom) {
        // The left edge is the sum of the widths of the earlier covers minus 30 per earlier cover;
        // index 2 with a start of 193 lands at 193 + 260 + 234 - 60 = 627.
        int l = 0, t = 0, r = 0, b = 0;

        // first image view
        if (index == 0) {
            l = startOffset;
        } else if (index == 1) {
            l = startOffset + firstChildWidth - getOverLayer();
        } else if (index > 1) {
            if ((index + 1) % 2 == 0) {
                l = startOffset + firstChildWidth * ((index + 1) / 2)
                        + altItemWidth * (index / 2) - getOverLayer() * index;
            } else {
                l = startOffset + firstChildWidth * ((index + 1) / 2)
                        + altItemWidth * ((index + 1) / 2) - getOverLayer()
                        * index;
            }
        }

        if (index % 2 == 0) {
            // Tops are measured from the group's own height, so every cover's bottom edge meets
            // the bottom of the group.
            t = (bottom - top) - firstChildHeight;
            r = l + firstChildWidth;
            b = t + firstChildHeight;
        } else {
            t = (bottom - top) - altItemHeight;
            r = l + altItemWidth;
            b = t + altItemHeight;
        }

        layoutChild(child, l, t, r, b);
    }

    private int getOverLayer() {
        return 30;
    }

    public void clearShelf() {
        removeAllViews();
        imageViews.clear();
    }

    /**
     * Add a book view to the shelf
     */
    @SuppressLint("WrongCall")
    public void addBook(ImageView iv) {
        // The tag is the cover's index in imageViews, which onClick and onAnimationEnd use to find
        // it; clearShelf empties the list so tags restart at 0.
        iv.setTag(imageViews.size());
        imageViews.add(iv);
        iv.setOnClickListener(this);
        addView(iv);
    }

    public int getmFirstChildH() {
        return firstChildHeight;
    }

    public int getmFirstChildW() {
        return firstChildWidth;
    }

    private int selectedIndex = 0;

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView thisIv = imageViews.get(selectedIndex);
        // Dropping the fill-after animation and moving the real bounds by the same 30 pixels keeps
        // the cover where the animation left it, until the next layout pass recomputes positions.
        thisIv.clearAnimation();
        thisIv.layout(thisIv.getLeft() + getOverLayer(), thisIv.getTop(),
                thisIv.getRight() + getOverLayer(), thisIv.getBottom());

        if (listener != null) {
            listener.onBookCoverClick(thisIv, firstChildWidth, firstChildHeight);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        selectedIndex = (Integer) v.getTag();

        if (selectedIndex != imageViews.size() - 1) {
            TranslateAnimation tAnimation = new TranslateAnimation(0,
                    getOverLayer(), 0, 0);
            tAnimation.setDuration(200);
            tAnimation.setAnimationListener(this);
            tAnimation.setFillAfter(true);
            v.startAnimation(tAnimation);
        } else {
            if (listener != null) {
                listener.onBookCoverClick(imageViews.get(selectedIndex), firstChildWidth,
                        firstChildHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        computeStartOffset(l, t, r, b);
        // Child j is laid out at position childCount - 1 - j, so the last child added takes
        // position 0, the leftmost large slot.
        for (int i = childCount, j = 0; i-- > 0;) {
            layoutItem(getChildAt(j), i, r, l, t, b);
            j++;
        }
    }

    public void setListener(BookShelfListener listener) {
        this.listener = listener;
    }

    public void setmFirstChildH(int mFirstChildH) {
        this.firstChildHeight = mFirstChildH;
    }

    public void setmFirstChildW(int mFirstChildW) {
        this.firstChildWidth = mFirstChildW;
    }

}
