package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the speed result screen layout.
 */
public final class SpeedResultBinding implements ViewBinding {
    
    public final ConstraintLayout root;

    public final ImageView backIcon;

    public final Button speedButton;

    public final FrameLayout adContainer;


    /**
     * Stores views unchecked; bind passes only non-null ones.
     */
    public SpeedResultBinding(ConstraintLayout rootView, ImageView backIcon, Button speedButton, FrameLayout adContainer) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.speedButton = speedButton;
        this.adContainer = adContainer;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the speed result screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static SpeedResultBinding inflate(LayoutInflater layoutInflater) {
        // No parent: the root is left unattached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the speed result screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static SpeedResultBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Attach false keeps the inflated root as the return value; attachToParent true needs a
        // non-null container.
        View root = layoutInflater.inflate(R.layout.pear_ac_speed_result, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an inflated speed result screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static SpeedResultBinding bind(View view) {
        // Holds the id of the lookup in progress, so the exception names the first missing view.
        int loadingIconId = R.id.back_icon;
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.back_icon);

        if (backIcon != null) {
            loadingIconId = R.id.btn_speed;
            // btn_speed must be a Button; another type throws ClassCastException.
            Button speedButton = (Button) ViewBindings.findChildViewById(view, R.id.btn_speed);

            if (speedButton != null) {
                loadingIconId = R.id.img_speed;
                // img_speed is required but not stored in the binding.
                ImageView imgSpeed = (ImageView) ViewBindings.findChildViewById(view, R.id.img_speed);

                if (imgSpeed != null) {
                    loadingIconId = R.id.rl_admob;
                    FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.rl_admob);

                    if (adContainer != null) {
                        loadingIconId = R.id.text_tip;
                        // text_tip is likewise required but not stored.
                        TextView textTip = (TextView) ViewBindings.findChildViewById(view, R.id.text_tip);

                        if (textTip != null) {
                            // Reached only when all five lookups are non-null; the root must be a
                            // ConstraintLayout.
                            return new SpeedResultBinding((ConstraintLayout) view, backIcon, speedButton, adContainer);
                        }
                    }
                }
            }
        }

            // Every failed lookup falls through to here.
            throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
