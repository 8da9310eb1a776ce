/*
 * On every global layout, removes the owner's draw listener from the view's current tree observer;
 * this listener never unregisters itself, so later layouts repeat the removal.
 */
package app.metrics;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DrawListenerDetacher implements ViewTreeObserver.OnGlobalLayoutListener {

  public final OneShotDrawListener owner;
  public final View view;

  public DrawListenerDetacher(OneShotDrawListener owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public final void onGlobalLayout() {
    view.getViewTreeObserver().removeOnDrawListener(owner);
  }
}
