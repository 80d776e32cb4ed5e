/*
 * Tracks each card's state in one flag, opened. While a card is closed, onInterceptTouchEvent
 * takes every touch, so its controls see nothing and the click listener set in the constructor
 * opens it. Opening can hide the sibling BaseCardLayouts in the same parent. startResetScroll
 * shows all of them again, scrolls back to the top and closes the card. setFirstResetEnable forces
 * the closed state at the first layout pass.
 */
package com.zenronix.szf_meridian.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * 首页卡片的基类。
 * 静止时四张卡片平分高度，各自只露出页面顶部；点一下卡片把它打开（可隐藏其余卡片），
 * 打开后页面里的按钮才可点；startResetScroll() 让卡片回到静止状态。
 */
public class BaseCardLayout extends FrameLayout {

    /** 打开时隐藏其余卡片 */
    private boolean hideRestOthersEnable;
    /** 第一次布局时处于静止状态 */
    private boolean firstResetEnable;
    /**
     * Ensures the first-layout reset runs once; later layout passes leave the open state alone.
     */
    private boolean firstLayout = true;
    /** 卡片已打开 */
    private boolean opened;

    public BaseCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during the superclass constructor, before the subclass's own field initializers. A
        // subclass field with an explicit initializer would therefore be overwritten after
        // findViews assigns it.
        findViews();
        // 静止时点卡片任意处都打开它
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                open();
            }
        });
    }

    /**
     * 子类在这里加载页面并找到控件（构造时调用）
     */
    protected void findViews() {
    }

    /**
     * 打开卡片：需要时隐藏父布局中的其余卡片
     */
    private void open() {
        // Repeated opens do nothing, so siblings are hidden only once.
        if (opened) {
            return;
        }
        opened = true;
        if (hideRestOthersEnable && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Only other cards are hidden; other views in the parent are left as they are.
                if (child != this && child instanceof BaseCardLayout) {
                    child.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 静止时由卡片自己接收触摸，页面里的控件收不到
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this card's own onTouchEvent, where the click
        // listener calls open(). Once the card is open, the default interception applies and child
        // buttons respond.
        if (checkReset()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {
            firstLayout = false;
            // setFirstResetEnable has to be called before the first layout to have any effect.
            if (firstResetEnable) {
                opened = false;
                scrollTo(0, 0);
            }
        }
    }

    public void setHideRestOthersEnable(boolean enable) {
        this.hideRestOthersEnable = enable;
    }

    public void setFirstResetEnable(boolean enable) {
        this.firstResetEnable = enable;
    }

    /**
     * @return 卡片处于静止状态时为 true
     */
    public boolean checkReset() {
        return !opened;
    }

    /**
     * 回到静止状态：其余卡片重新显示
     */
    public void startResetScroll() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Every card in the parent is made visible again, including this one and any that
                // some other card hid.
                if (child instanceof BaseCardLayout) {
                    child.setVisibility(VISIBLE);
                }
            }
        }
        scrollTo(0, 0);
        opened = false;
    }

    public void showToast(String msg) {
        // Calls Toast directly, so this must be called on the UI thread.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度条（卡片所在的页面的进度条）
     */
    public void showLoading() {
        ((BaseActivity) getContext()).showLoading();
    }

    /**
     * 隐藏进度条，没有显示时什么也不做
     */
    public void hiddenLoading() {
        ((BaseActivity) getContext()).hiddenLoading();
    }
}
