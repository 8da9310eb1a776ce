/*
 * Gives typed access to the views of one inflated layout. inflate creates the tree and hands its
 * root to bind. bind searches fifteen child ids in a fixed order and builds the binding only when
 * none is absent. The id being searched is written to a local before each search, so a failed
 * search ends in one NullPointerException naming the first absent id. Two required views, rl_guide
 * and text_tip, are checked but stored in no field; the other thirteen plus the root fill the
 * fourteen fields.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the home screen layout.
 */
public final class HomeBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to ConstraintLayout and returned by getRoot.
     */
    public final ConstraintLayout root;

    public final Button okButton;

    public final ImageView connectButton;

    public final ImageView connectStatus;

    /**
     * Found under R.id.group2.
     */
    public final Group statusGroup;

    public final ImageView cancelIcon;

    public final ImageView itemIcon;

    public final TextView itemName;

    public final ImageView loadingIcon;

    /**
     * Found under R.id.rl_admob.
     */
    public final FrameLayout adContainer;

    /**
     * Found under R.id.rl_connect.
     */
    public final RelativeLayout connectLayout;

    /**
     * Found under R.id.rl_server.
     */
    public final RelativeLayout serverLayout;

    public final ImageView speedButton;

    /**
     * Found under R.id.view_mark and kept as a plain View, with no widget cast.
     */
    public final View markView;


    /**
     * Assigns each argument with no null check; only views produced by bind are proven present.
     */
    public HomeBinding(ConstraintLayout rootView, Button okButton, ImageView connectButton, ImageView connectStatus, 
    Group statusGroup, ImageView cancelIcon, ImageView itemIcon, TextView itemName, 
    ImageView loadingIcon, FrameLayout adContainer, RelativeLayout connectLayout, RelativeLayout serverLayout,
    ImageView speedButton, View markView) {
        this.root = rootView;
        this.okButton = okButton;
        this.connectButton = connectButton;
        this.connectStatus = connectStatus;
        this.statusGroup = statusGroup;
        this.cancelIcon = cancelIcon;
        this.itemIcon = itemIcon;
        this.itemName = itemName;
        this.loadingIcon = loadingIcon;
        this.adContainer = adContainer;
        this.connectLayout = connectLayout;
        this.serverLayout = serverLayout;
        this.speedButton = speedButton;
        this.markView = markView;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the home screen layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static HomeBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with no container and no attaching, so the root is inflated without a parent
        // to generate its layout parameters.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the home screen layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static HomeBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // The flag passed here is always false, because inflating with true would return the
        // container instead of the layout root. A given container still supplies layout
        // parameters, and attaching is done by addView below.
        View root = layoutInflater.inflate(R.layout.pear_ac_home, container, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but container is null.
            container.addView(root);
        }
        // bind runs after addView, so a missing child fails with the root already inside the
        // container.
        return bind(root);
    }

    /**
     * Creates a binding for an inflated home screen layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static HomeBinding bind(View view) {
        // Holds the id of the search in progress; each branch updates it before calling
        // findChildViewById.
        int loadingIconId = R.id.btn_ok;
        // Each null result drops out of the nested ifs to the throw at the end, skipping the
        // remaining searches.
        Button okButton = (Button) ViewBindings.findChildViewById(view, R.id.btn_ok);

        if (okButton != null) {
            loadingIconId = R.id.connect_btn;
            ImageView connectButton = (ImageView) ViewBindings.findChildViewById(view, R.id.connect_btn);

            if (connectButton != null) {
                loadingIconId = R.id.connect_status;
                ImageView connectStatus = (ImageView) ViewBindings.findChildViewById(view, R.id.connect_status);

                if (connectStatus != null) {
                    loadingIconId = R.id.group2;
                    Group statusGroup = (Group) ViewBindings.findChildViewById(view, R.id.group2);

                    if (statusGroup != null) {
                        loadingIconId = R.id.img_cancel;
                        ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_cancel);

                        if (cancelIcon != null) {
                            loadingIconId = R.id.item_icon;
                            ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.item_icon);

                            if (itemIcon != null) {
                                loadingIconId = R.id.item_name;
                                TextView itemName = (TextView) ViewBindings.findChildViewById(view, R.id.item_name);

                                if (itemName != null) {
                                    loadingIconId = R.id.loading_icon;
                                    ImageView loadingIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.loading_icon);

                                    if (loadingIcon != null) {
                                        loadingIconId = R.id.rl_admob;
                                        FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.rl_admob);

                                        if (adContainer != null) {
                                            loadingIconId = R.id.rl_connect;
                                            RelativeLayout connectLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_connect);

                                            if (connectLayout != null) {
                                                loadingIconId = R.id.rl_guide;
                                                // rl_guide must be present but is not stored, since
                                                // the constructor has no parameter for it.
                                                RelativeLayout guideLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_guide);

                                                if (guideLayout != null) {
                                                    loadingIconId = R.id.rl_server;
                                                    RelativeLayout serverLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_server);

                                                    if (serverLayout != null) {
                                                        loadingIconId = R.id.speed_btn;
                                                        ImageView speedButton = (ImageView) ViewBindings.findChildViewById(view, R.id.speed_btn);

                                                        if (speedButton != null) {
                                                            loadingIconId = R.id.text_tip;
                                                            // text_tip is likewise required and not stored.
                                                            TextView textTip = (TextView) ViewBindings.findChildViewById(view, R.id.text_tip);

                                                            if (textTip != null) {
                                                                loadingIconId = R.id.view_mark;
                                                                View markView = ViewBindings.findChildViewById(view, R.id.view_mark);

                                                                if (markView != null) {
                                                                    // Reached only when all fifteen searches found a
                                                                    // view; the cast fails with ClassCastException if
                                                                    // the root is not a ConstraintLayout.
                                                                    return new HomeBinding((ConstraintLayout) view, okButton, connectButton, connectStatus, 
                                                                    statusGroup, cancelIcon, itemIcon, itemName, loadingIcon, adContainer, connectLayout, 
                                                                    serverLayout, speedButton, markView);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only reached after a null search. For example, an absent speed_btn leaves loadingIconId
        // at R.id.speed_btn, so the message ends with that id's full resource name from
        // getResourceName.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
