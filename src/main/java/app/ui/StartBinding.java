package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the start screen layout.
 */
public final class StartBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final ProgressBar progressBar;


    public StartBinding(ConstraintLayout rootView, ProgressBar progressBar) {
        this.root = rootView;
        this.progressBar = progressBar;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }

    /**
     * Creates a binding by inflating the start screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static StartBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the start screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static StartBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Attach false keeps the inflated root as the return value; attachToParent true needs a
        // non-null container.
        View root = layoutInflater.inflate(R.layout.pear_ac_start, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an inflated start screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static StartBinding bind(View view) {
        // Set before each lookup so the exception names the first view found missing.
        int loadingIconId = R.id.logo_icon;
        // logo_icon must exist but is not kept in the binding.
        ImageView logoIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.logo_icon);

        if (logoIcon != null) {
            loadingIconId = R.id.start_progress;
            // start_progress must be a ProgressBar, else its cast throws ClassCastException.
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.start_progress);

            if (progressBar != null) {
                // The root must be a ConstraintLayout for this cast to succeed.
                return new StartBinding((ConstraintLayout) view, progressBar);
            }
        }

        // Both null branches end here.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
