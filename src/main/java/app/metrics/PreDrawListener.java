package app.metrics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  @SuppressLint({"ThreadPoolCreation"})
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final AtomicReference<View> viewRef;
  public final Runnable postRunnable;
  public final Runnable frontRunnable;

  public PreDrawListener(View view, Runnable pendingAction, Runnable cancelAction) {
    this.viewRef = new AtomicReference<>(view);
    this.postRunnable = pendingAction;
    this.frontRunnable = cancelAction;
  }

  /**
   * On the first pre-draw, removes this listener, posts the first action to the handler and
   * posts the second action to the front of the handler queue.
   */
  @Override
  public final boolean onPreDraw() {
    // getAndSet lets only the first pre-draw act; later calls return true at once.
    View view = viewRef.getAndSet(null);
    if (view == null) {
      return true;
    }
    view.getViewTreeObserver().removeOnPreDrawListener(this);
    handler.post(postRunnable);
    // Posted second but at the front, so frontRunnable runs before postRunnable.
    handler.postAtFrontOfQueue(frontRunnable);
    // true lets the frame draw.
    return true;
  }
}
