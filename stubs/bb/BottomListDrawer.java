// Stand-in for a bottom list drawer library: a BottomSheetDialogFragment showing a given layout.
package bb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom drawer: inflates the layout it is given, hands the view to the listener to fill, and
 * dims the screen behind it by the given amount.
 */
public class BottomListDrawer extends BottomSheetDialogFragment {

    private static final String TAG = "bottom_list_drawer";

    private FragmentManager fragmentManager;
    private int layoutRes;
    private float dimAmount = 0.5f;
    private ViewListener viewListener;

    public static BottomListDrawer create(FragmentManager fragmentManager) {
        BottomListDrawer drawer = new BottomListDrawer();
        drawer.fragmentManager = fragmentManager;
        return drawer;
    }

    public BottomListDrawer setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomListDrawer setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomListDrawer setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        return this;
    }

    public void show() {
        show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its layout and listener: nothing to show.
        if (layoutRes == 0) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutRes == 0) {
            return null;
        }
        View view = inflater.inflate(layoutRes, container, false);
        if (viewListener != null) {
            viewListener.bindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    /**
     * Fills the drawer's view once it is inflated.
     */
    public interface ViewListener {
        void bindView(View contentView);
    }
}
