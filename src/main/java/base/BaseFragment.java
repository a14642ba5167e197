package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import event.EventBus;

/**
 * Base of the app-lock pages: inflates getLayoutId, lets initView bind it, and keeps the page on
 * the event bus while its view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    // The same object as activity, for calls that only need an Activity.
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) requireActivity();
        this.context = this.activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root, inflater, savedInstanceState);
        // Registered after initView, so events arrive only once the views are bound. A fragment
        // kept on the back stack without a view receives none.
        EventBus.getInstance().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears the view down, so no event handler reaches destroyed
        // views.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root, LayoutInflater inflater, Bundle savedInstanceState);
}
