/*
 * Wraps the platform WebViewProvider.ViewDelegate and forwards every view callback to it
 * unchanged. Two callbacks first trigger page-view reporting: window visibility changes and
 * detachment. The reporting client is attached after construction through setWebViewClientWrapper.
 * Until then, those two callbacks are plain pass-throughs as well.
 * WebViewProviderProxy.getViewDelegate creates instances, and
 * WebViewProviderProxy.setWebViewClient hands them the shared wrapper.
 */
package com.bytedance.lynx.webview.proxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebViewProvider;

import app.main.DelegatingWebViewClient;

public class ViewDelegateProxy implements WebViewProvider.ViewDelegate {
    /**
     * The real delegate that every method forwards to. It is set once in the constructor and
     * dereferenced without a null check, so a non-null delegate is a precondition for every
     * callback.
     */
    private WebViewProvider.ViewDelegate delegate = null;
    /**
     * Stays null until setWebViewClientWrapper is called. While it is null, neither
     * onWindowVisibilityChanged nor onDetachedFromWindow reports anything, and they only forward.
     */
    private DelegatingWebViewClient webViewClientWrapper = null;

    public ViewDelegateProxy(WebViewProvider.ViewDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * WebViewProviderProxy.setWebViewClient calls this right after wrapping a client, so both
     * classes report through the same DelegatingWebViewClient object. Passing null turns reporting
     * off, because both reporting callbacks check for null first.
     */
    public void setWebViewClientWrapper(DelegatingWebViewClient client) {
        this.webViewClientWrapper = client;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return delegate.shouldDelayChildPressedState();
    }

    @Override
    public void onProvideVirtualStructure(ViewStructure structure) {
        delegate.onProvideVirtualStructure(structure);
    }

    @Override
    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        delegate.onProvideAutofillVirtualStructure(structure, flags);
    }

    @Override
    public void autofill(SparseArray<AutofillValue> values) {
        delegate.autofill(values);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return delegate.getAccessibilityNodeProvider();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        delegate.onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        return delegate.performAccessibilityAction(action, arguments);
    }

    @Override
    public void setOverScrollMode(int mode) {
        delegate.setOverScrollMode(mode);
    }

    @Override
    public void setScrollBarStyle(int styleId) {
        delegate.setScrollBarStyle(styleId);
    }

    @Override
    public void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b) {
        delegate.onDrawVerticalScrollBar(canvas, scrollBar, l, t, r, b);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        delegate.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Any value other than View.VISIBLE triggers a report, so INVISIBLE and GONE both report. For
     * example, a change to GONE calls reportPageViews and then forwards, while a change back to
     * VISIBLE only forwards. Repeated hide events report again each time, because nothing here
     * remembers an earlier report.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // report views when the window is no longer visible
        if (this.webViewClientWrapper != null && visibility != View.VISIBLE) {
            this.webViewClientWrapper.reportPageViews();
        }
        // Forwarding happens in every case, after any report, so the real delegate sees each
        // visibility change whether or not a wrapper is set.
        delegate.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onDraw(Canvas canvas) {
        delegate.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        delegate.setLayoutParams(layoutParams);
    }

    @Override
    public boolean performLongClick() {
        return delegate.performLongClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return delegate.onCreateInputConnection(outAttrs);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return delegate.onDragEvent(event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return delegate.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return delegate.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return delegate.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    /**
     * Reporting runs before the delegate handles the detach, so the wrapper is called while the
     * real delegate has not yet run its own detach logic. If a window hide comes before the
     * detach, reportPageViews is reached once from each callback.
     */
    @Override
    public void onDetachedFromWindow() {
        // report views at onDetachedFromWindow

        if (this.webViewClientWrapper != null) {
            this.webViewClientWrapper.reportPageViews();
        }

        // The detach is forwarded even when no wrapper is set, so the real delegate's attach and
        // detach calls stay balanced with onAttachedToWindow.
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onMovedToDisplay(int display, Configuration config) {
        delegate.onMovedToDisplay(display, config);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        delegate.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        delegate.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        delegate.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        return delegate.setFrame(left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        delegate.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        delegate.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return delegate.onTouchEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return delegate.onHoverEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return delegate.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return delegate.onTrackballEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return delegate.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        delegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return delegate.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public void setBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        delegate.setLayerType(layerType, paint);
    }

    @Override
    public void preDispatchDraw(Canvas canvas) {
        delegate.preDispatchDraw(canvas);
    }

    /**
     * Temporary detaches forward without reporting. Only onDetachedFromWindow and non-visible
     * window changes lead to reportPageViews.
     */
    @Override
    public void onStartTemporaryDetach() {
        delegate.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        delegate.onFinishTemporaryDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes through the delegate's choice of Handler. Like every other callback from here on, it
     * forwards unchanged.
     */
    @Override
    public Handler getHandler(Handler originalHandler) {
        return delegate.getHandler(originalHandler);
    }

    @Override
    public View findFocus(View originalFocusedView) {
        return delegate.findFocus(originalFocusedView);
    }
}
