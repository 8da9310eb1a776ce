package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the server list screen layout.
 */
public final class ServersBinding implements ViewBinding {
    
    public final ConstraintLayout root;

    public final ImageView backIcon;

    public final RecyclerView serverList;


    public ServersBinding(ConstraintLayout rootView, ImageView backIcon, RecyclerView serverList) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.serverList = serverList;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the server list screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static ServersBinding inflate(LayoutInflater layoutInflater) {
        // No parent: the root is neither attached nor given parent layout params.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the server list screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static ServersBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Attach false here keeps the return value the inflated root; attachToParent true needs a
        // non-null container.
        View root = layoutInflater.inflate(R.layout.pear_ac_servers, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates a binding for an inflated server list screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static ServersBinding bind(View view) {
        // Tracks the id being looked up so the exception names the first one missing.
        int loadingIconId = R.id.back_icon;
        ImageView backIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.back_icon);

        if (backIcon != null) {
            loadingIconId = R.id.rl_server;
            // In this layout rl_server must be a RecyclerView, else the cast throws
            // ClassCastException.
            RecyclerView serverList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rl_server);

            if (serverList != null) {
                // Only reached with both views non-null; the root must be a ConstraintLayout.
                return new ServersBinding((ConstraintLayout) view, backIcon, serverList);
            }
        }

        // Reports the id left in loadingIconId by its resource name.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
