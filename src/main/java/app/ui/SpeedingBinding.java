package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the speed test in progress screen layout.
 */
public final class SpeedingBinding implements ViewBinding {
    
    public final ConstraintLayout root;

    public final ImageView loadingIcon;


    /**
     * Only loadingIcon is kept; bind verifies the other views without storing them.
     */
    public SpeedingBinding(ConstraintLayout rootView, ImageView loadingIcon) {
        this.root = rootView;
        this.loadingIcon = loadingIcon;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the speed test in progress screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static SpeedingBinding inflate(LayoutInflater layoutInflater) {
        // No parent: the root is left unattached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the speed test in progress screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static SpeedingBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Attach false keeps the inflated root as the return value; a true attachToParent needs a
        // non-null container.
        View root = layoutInflater.inflate(R.layout.pear_ac_speeding, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an inflated speed test in progress screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static SpeedingBinding bind(View view) {
        // Set before each lookup so the exception names the first missing id.
        int loadingIconId = R.id.img_loading;
        ImageView loadingIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_loading);

        if (loadingIcon != null) {
            loadingIconId = R.id.img_speed;
            // img_speed and text_speed must exist but are not stored.
            ImageView speedIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_speed);

            if (speedIcon != null) {
                loadingIconId = R.id.text_speed;
                TextView textSpeed = (TextView) ViewBindings.findChildViewById(view, R.id.text_speed);

                if (textSpeed != null) {
                    // The root must be a ConstraintLayout or this cast throws.
                    return new SpeedingBinding((ConstraintLayout) view, loadingIcon);
                }
            }
        }

        // Every null branch ends here.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
