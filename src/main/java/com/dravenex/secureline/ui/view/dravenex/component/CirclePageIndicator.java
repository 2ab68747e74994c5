/*
 * Custom view that draws one circle per adapter page of an attached ViewPager, spaced three radii
 * apart and centred horizontally, with the selected page filled and the rest outlined. Attaching a
 * pager registers this view as its page change listener and reads its current item; onPageSelected
 * then moves the fill. The view's size comes from the radius, stroke width, padding and the
 * adapter's count at measure time. Without a pager or adapter it draws nothing.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one per page: the current page's circle is filled, the
 * others are outlined.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(@NonNull ViewPager pager) {
        // Unhooks from any previous pager, so that pager's page changes no longer move this
        // indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    private int pageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is two radii plus the stroke width, so the outline's outer half fits, plus
        // vertical padding. For example, radius 8 px and stroke 2 px give 18 px before padding.
        int height = (int) Math.ceil(radius * 2 + strokePaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom());
        int count = pageCount();
        // Width covers the gaps between centres plus one circle's span. With 4 pages, radius 8 and
        // stroke 2, that is 72 + 16 + 2 = 90 px before padding.
        int width = getPaddingLeft() + getPaddingRight() + (count == 0 ? 0
                : (int) Math.ceil(radius * 3 * (count - 1) + radius * 2 + strokePaint.getStrokeWidth()));
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 3;
        // Starts at the leftmost centre so that the row of centres sits in the middle of the
        // measured width. Horizontal padding is not applied here.
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
