package app.metrics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {

  @SuppressLint({"ThreadPoolCreation"})
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final AtomicReference<View> viewRef;
  public final Runnable action;

  public OneShotDrawListener(View view, Runnable action) {
    this.viewRef = new AtomicReference<>(view);
    this.action = action;
  }

  /**
   * On the first draw, adds a {@code ViewTreeObserver.OnGlobalLayoutListener} that removes this
   * listener on the next layout, and posts the provided action to the front of the handler queue.
   */
  @Override
  public final void onDraw() {
    // getAndSet lets only the first onDraw act and drops the view reference; later draws return at
    // once.
    View view = viewRef.getAndSet(null);
    if (view == null) {
      return;
    }
    view.getViewTreeObserver().addOnGlobalLayoutListener(new DrawListenerDetacher(this, view));
    // Front of queue so the action runs before main-thread messages already waiting.
    handler.postAtFrontOfQueue(action);
  }
}
