package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the result screen layout.
 */
public final class ResultBinding implements ViewBinding {
    
    public final ConstraintLayout root;

    public final ImageView backIcon;

    public final TextView nameText;

    public final ImageView resultStatus;

    public final FrameLayout adContainer;

    public final TextView timeText;


    /**
     * Stores views unchecked; bind calls it only once all five lookups are non-null.
     */
    public ResultBinding(ConstraintLayout rootView, ImageView backIcon, TextView nameText, 
    ImageView resultStatus, FrameLayout adContainer, TextView timeText) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.nameText = nameText;
        this.resultStatus = resultStatus;
        this.adContainer = adContainer;
        this.timeText = timeText;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the result screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static ResultBinding inflate(LayoutInflater layoutInflater) {
        // Leaves the root unattached and without a parent for its layout params.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the result screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static ResultBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Attach stays false in inflate so the layout root, not the container, is returned; with
        // attachToParent true the container must be non-null.
        View root = layoutInflater.inflate(R.layout.pear_ac_result, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an inflated result screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static ResultBinding bind(View view) {
        // Set to each id just before its lookup, so the exception names the first view that came
        // back null.
        int loadingIconId = R.id.back_icon;
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.back_icon);

        if (backIcon != null) {
            loadingIconId = R.id.name_vpn;
            TextView nameText = (TextView) ViewBindings.findChildViewById(view, R.id.name_vpn);

            if (nameText != null) {
                loadingIconId = R.id.result_status;
                ImageView resultStatus = (ImageView) ViewBindings.findChildViewById(view, R.id.result_status);

                if (resultStatus != null) {
                    loadingIconId = R.id.rl_admob;
                    FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.rl_admob);

                    if (adContainer != null) {
                        loadingIconId = R.id.time_vpn;
                        TextView timeText = (TextView) ViewBindings.findChildViewById(view, R.id.time_vpn);

                        if (timeText != null) {
                            // The root must itself be a ConstraintLayout; a child of the wrong
                            // type fails at its own cast with ClassCastException.
                            return new ResultBinding((ConstraintLayout) view, backIcon, nameText, 
                            resultStatus, adContainer, timeText);
                        }
                    }
                }
            }
        }

        // All null branches end here with the resource name of loadingIconId.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
