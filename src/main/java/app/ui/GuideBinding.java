/*
 * Ties the views of one inflated layout to typed fields. inflate builds the view tree and passes
 * its root to bind. bind looks up twelve child ids one after another and constructs the binding
 * only if every lookup succeeds. Before each lookup, bind stores the id it is about to seek, so
 * the exception thrown on a failed lookup names the first absent id. Five looked-up views are
 * required but kept in no field: the three icons, a relative layout and a tip text.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.greenpear.vpnapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the network guide layout.
 */
public final class GuideBinding implements ViewBinding {
    
    /**
     * Root view given to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout root;

    public final Button cancelButton;

    public final Button okButton;

    public final Group mainGroup;

    public final Group secondaryGroup;

    public final TextView okText;

    public final TextView skipText;

    public final View markView;


    /**
     * Stores the arguments unchecked; only bind guarantees that none of them is null.
     */
    public GuideBinding(ConstraintLayout rootView, Button cancelButton, Button okButton, Group mainGroup, 
    Group secondaryGroup, TextView okText, TextView skipText, View markView) {
        this.root = rootView;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.mainGroup = mainGroup;
        this.secondaryGroup = secondaryGroup;
        this.okText = okText;
        this.skipText = skipText;
        this.markView = markView;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Creates a binding by inflating the network guide layout without a parent.
     *
     * @param layoutInflater the layout inflater to use
     * @return the binding of the inflated layout
     */
    public static GuideBinding inflate(LayoutInflater layoutInflater) {
        // A null container and a false flag mean the root is inflated without a parent and is not
        // attached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates the network guide layout and optionally adds it to the given view group.
     *
     * @param layoutInflater the layout inflater to use
     * @param container parent layout of the inflated view
     * @param attachToParent whether to add the inflated view to the container
     * @return the binding of the inflated layout
     */
    public static GuideBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Inflating with false keeps the returned view the layout's own root, which bind needs,
        // while the container still supplies layout parameters. The root is then added by hand. A
        // null container with attachToParent true fails at addView.
        View root = layoutInflater.inflate(R.layout.pear_guide_network, container, false);
        if (attachToParent) {
            container.addView(root);
        }
        // Binding happens after attaching, so a missing child throws with the root already added
        // to the container.
        return bind(root);
    }

    /**
     * Creates a binding for an inflated network guide layout.
     *
     * @param view the root view of the layout
     * @return the binding of the layout
     * @throws NullPointerException if a required view is missing
     */
    public static GuideBinding bind(View view) {
        // loadingIconId holds the id of the lookup in progress; each step reassigns it before
        // searching.
        int loadingIconId = R.id.btn_cancel;
        // A null result skips every later lookup and reaches the throw at the end.
        Button cancelButton = (Button) ViewBindings.findChildViewById(view, R.id.btn_cancel);

        if (cancelButton != null) {
            loadingIconId = R.id.btn_ok;
            Button okButton = (Button) ViewBindings.findChildViewById(view, R.id.btn_ok);

            if (okButton != null) {
                loadingIconId = R.id.group;
                Group mainGroup = (Group) ViewBindings.findChildViewById(view, R.id.group);

                if (mainGroup != null) {
                    loadingIconId = R.id.group2;
                    Group secondaryGroup = (Group) ViewBindings.findChildViewById(view, R.id.group2);

                    if (secondaryGroup != null) {
                        loadingIconId = R.id.img_cancel;
                        // This icon, the next two icons, rl_guide2 and text_tip are checked only
                        // for presence; none of them reaches the constructor.
                        ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_cancel);

                        if (cancelIcon != null) {
                            loadingIconId = R.id.img_guide;
                            ImageView guideIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_guide);

                            if (guideIcon != null) {
                                loadingIconId = R.id.img_tip;
                                ImageView tipIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.img_tip);

                                if (tipIcon != null) {
                                    loadingIconId = R.id.rl_guide2;
                                    RelativeLayout guideLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_guide2);

                                    if (guideLayout != null) {
                                        loadingIconId = R.id.text_ok;
                                        TextView textOK = (TextView) ViewBindings.findChildViewById(view, R.id.text_ok);

                                        if (textOK != null) {
                                            loadingIconId = R.id.text_skip;
                                            TextView textSkip = (TextView) ViewBindings.findChildViewById(view, R.id.text_skip);

                                            if (textSkip != null) {
                                                loadingIconId = R.id.text_tip;
                                                TextView textTip = (TextView) ViewBindings.findChildViewById(view, R.id.text_tip);

                                                if (textTip != null) {
                                                    loadingIconId = R.id.view_mark;
                                                    View viewMark = ViewBindings.findChildViewById(view, R.id.view_mark);
                
                                                    if (viewMark != null) {
                                                        // Reached only after all twelve lookups succeed; the
                                                        // cast throws ClassCastException if the root is not
                                                        // a ConstraintLayout.
                                                        return new GuideBinding((ConstraintLayout) view, cancelButton, okButton, 
                                                        mainGroup, secondaryGroup, textOK, textSkip, viewMark);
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

        // Reached on the first null lookup. For example, if btn_ok is absent, loadingIconId still
        // holds R.id.btn_ok, and getResourceName turns it into the full resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ". concat(view.getResources().getResourceName(loadingIconId)));
    }
}
