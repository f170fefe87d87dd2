/*
 * Resizes an activity's first content view when the soft keyboard covers part of the screen.
 * assist creates an instance whose global layout listener records the view's first measured size.
 * On each layout it picks the shorter side in landscape, or the longer side in portrait, as the
 * normal height. It then compares the visible window frame with the root view height. If more than
 * a quarter of the root is hidden, the content height becomes the visible height, plus the status
 * bar height on KitKat and up; otherwise it returns to the normal height.
 */
package app.main;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.ttgame.module.webview.WebViewService;

public class SoftKeyboardFixer {
    private int statusBarHeight;
    private View contentView;
    private int lastUsableHeight;
    private int currentHeight;
    private FrameLayout.LayoutParams contentParams;

    private int fullHeight;
    private int fullWidth;
    private boolean firstLayout = true;

    /**
     * Only the listener registered in the constructor holds the instance, and nothing removes that
     * listener.
     */
    public static void assist(Activity activity) {
        new SoftKeyboardFixer(activity);
    }

    private SoftKeyboardFixer(Activity activity) {
        int statusId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusId);
        WebViewService.logUtil.d("statusBarHeight", "height:" + statusBarHeight);
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = layout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The first layout's size counts as the full size from then on; rotation is
                    // handled by min and max rather than by measuring again.
                    if (firstLayout) {
                        fullHeight = contentView.getHeight();
                        fullWidth = contentView.getWidth();
                        firstLayout = false;
                    }

                    if (isLandscape()) {
                        currentHeight = Math.min(fullHeight, fullWidth);
                    } else {
                        currentHeight = Math.max(fullHeight, fullWidth);
                    }

                    WebViewService.logUtil.d("onGlobalLayout", "currentHeight:" + currentHeight);
                    adjustContentHeight();
                }
            });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int usableHeightNow = computeUsableHeight();
        WebViewService.logUtil.d("usableHeightNow", "usableHeightNow:" + usableHeightNow);
        // Acts only when the visible height has changed. requestLayout causes another global
        // layout callback, which then finds the height unchanged and stops.
        if (usableHeightNow != lastUsableHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;

            // For example, with root 2000 and visible 1200 the difference is 800, above 500, so on
            // KitKat and up the height becomes 1200 plus statusBarHeight. With visible 1900 the
            // difference of 100 is under 500, and the normal height is restored.
            if (heightDifference > (rootViewHeight / 4)) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = rootViewHeight - heightDifference;
                }
            } else {
                contentParams.height = currentHeight;
            }

            contentView.requestLayout();
            lastUsableHeight = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks when the keyboard covers the window.
        return (r.bottom - r.top);
    }

    private boolean isLandscape() {
        Rect rect = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(rect);
        // Landscape here means the visible frame is wider than it is tall.
        return rect.width() > rect.height();
    }
}
