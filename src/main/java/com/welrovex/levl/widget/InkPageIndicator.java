/*
 * Draws one circle per pager page, centred horizontally and spaced four radii apart, and redraws
 * when the selected page changes. setViewPager subscribes to the pager and takes its current item.
 * Before that call, or while the pager has no adapter, nothing is drawn. Only page selection is
 * tracked, so dragging between pages does not move the filled dot.
 */
package com.welrovex.levl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot a page of the pager it is given; the current page's dot is filled, the others are rings.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, e.g. 8 px at a density of 2.0; the ring stroke is half of that.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF1E6F5C);
        paint.setStrokeWidth(radius / 2);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pageCount = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float gap = radius * 4;
        // The first centre is offset so the row sits in the middle. With a width of 200 px, a
        // radius of 8 and 3 pages, the gap is 32 and x starts at (200 - 64) / 2 = 68, giving
        // centres at 68, 100 and 132.
        float x = (getWidth() - gap * (pageCount - 1)) / 2;
        for (int page = 0; page < pageCount; page++) {
            paint.setStyle(page == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + page * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
