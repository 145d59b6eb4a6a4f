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
public class b_2 extends BottomSheetDialogFragment {

    private static final String TAG = "bottom_list_drawer";

    private FragmentManager fragmentManager;
    private int layoutRes;
    private float dimAmount = 0.5f;
    private a_2 viewListener;

    public static b_2 create(FragmentManager fragmentManager) {
        b_2 drawer = new b_2();
        drawer.fragmentManager = fragmentManager;
        return drawer;
    }

    public b_2 setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public b_2 setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public b_2 setViewListener(a_2 viewListener) {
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
            viewListener.a(view);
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
    public interface a_2 {
        void a(View contentView);
    }
}
