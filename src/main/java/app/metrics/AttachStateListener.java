/*
 * Defers adding the owner's draw listener until the view reaches a window, then registers it on
 * that view's tree observer.
 */
package app.metrics;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

  public final OneShotDrawListener owner;

  public AttachStateListener(OneShotDrawListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onViewAttachedToWindow(View v) {
    OneShotDrawListener listener = this.owner;
    v.getViewTreeObserver().addOnDrawListener(listener);
    v.removeOnAttachStateChangeListener(this);
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
    // Detaching first also unregisters this listener, so a later attach adds no draw listener.
    v.removeOnAttachStateChangeListener(this);
  }
}
