/*
 * Hosts a stack of child fragments in one full-size container, and builds each child by reflection
 * from a class name stored in its arguments Bundle. onResume gets the child fragment manager,
 * registers for back-stack changes and pushes the first child. addToStack uses that manager, so it
 * relies on onResume having run. An activity that implements StackableListener is picked up in
 * onAttach and told about resumes, view destruction and back-stack changes. onBackStackChanged
 * keeps the current-child reference in step with the container.
 */
package com.selvolio.mobile.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.support.Fragment;
import com.selvolio.mobile.application.support.FragmentManager;
import com.selvolio.mobile.application.support.FragmentTransaction;
import com.selvolio.mobile.network.shares.logger.CLogger;

import java.util.UUID;

/**
 * 在容器中承载子Fragment并管理其回退堆栈
 */
public class StackableFragment extends Fragment implements Stackable, FragmentManager.OnBackStackChangedListener {

	public static final String TAG = "StackableFragment";
	/**
	 * One view id, generated at class load and shared by every instance. It is both the
	 * container's id and the target of each replace.
	 */
	public static final int CONTAINER_ID = WfatcApplication.getInstance().generateId();
	/**
	 * The child shown now. It is set in addToStack and re-read from the container in
	 * onBackStackChanged.
	 */
	private BaseFragment fragment = null;
    private LinearLayout view = null;
    private FragmentManager fragmentManager = null;
    private StackableListener stackableListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is built in code and given CONTAINER_ID so that transactions can target
        // it.
        view = new LinearLayout(inflater.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        view.setId(CONTAINER_ID);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is optional, and activities that do not implement StackableListener get no
        // callbacks.
        if (StackableListener.class.isInstance(activity)) {
            stackableListener = StackableListener.class.cast(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check makes setup and the first push happen only on the first resume, not on
        // every later resume.
        if (fragmentManager == null) {
            fragmentManager = this.getChildFragmentManager();
            fragmentManager.addOnBackStackChangedListener(this);
            // The fragment's own arguments name the first child class, and the token passed is
            // null.
            addToStack(this.getArguments(), null);
        }
        if (stackableListener != null) {
            stackableListener.onStackableResume(this);
        }
    }

    @Override
    public void addToStack(Bundle parameters, Object userToken) {
    	
        // Returns without any change if the Bundle or class name is missing or the class cannot be
        // built.
        fragment = this.instantiateFragment(parameters);
        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The same Bundle that chose the class becomes the child's arguments.
        fragment.setArguments(parameters);
        ft.replace(CONTAINER_ID, fragment);
        // Only cacheable children join the back stack, each under a random unique name. Other
        // children replace the container's content with no back entry.
        if (fragment.isCacheable()) {
            ft.addToBackStack(UUID.randomUUID().toString());
        }
        ft.commit();
    }

    @Override
    public void popFromStack(Object userToken) {
        // A non-null token is used as a back-stack entry name. With flags 0 the stack pops back to
        // that entry and leaves it in place.
        final String token = userToken != null ? userToken.toString() : null;
        // Pops only when more than one entry exists, so the bottom entry is never popped.
        if (this.canGoBack()) {
            if (token == null) {
                fragmentManager.popBackStack();
            } else {
                fragmentManager.popBackStack(token, 0);
            }
        }
    }

    public void popAllFromStack() {
    	if(fragmentManager != null) {
    		// Runs only with more than one entry, and pops synchronously instead of scheduling the
    		// pop.
    		if (fragmentManager.getBackStackEntryCount() > 1) {
    			fragmentManager.popBackStackImmediate(1, 1); 
    		}    		
    	}
    }
    
    public boolean canGoBack() {
        // False before the first resume and when only one entry is left.
        return fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1;
    }

    private BaseFragment instantiateFragment(Bundle parameters) {
        if (parameters == null) {
            return null;
        }

        String className = parameters.getString("WFATC_BUNDLE_FRAGMENT_CLASS");
        if(className == null) {
        	return null;
        }        
        Class<?> klass = null;
        BaseFragment result;

        try {
            // A class that cannot be found is logged and leaves klass null, which falls through to
            // return null.
            klass = Class.forName(className);
        } catch (Exception ex) {
            CLogger.error(ex.getMessage(), ex);
        }

        // Only BaseFragment subclasses are accepted. newInstance needs an accessible no-argument
        // constructor, and any failure is logged and gives null.
        if (klass != null && BaseFragment.class.isAssignableFrom(klass)) {
            try {
                result = BaseFragment.class.cast(klass.newInstance());

                // The activity becomes the child's listener only if it implements
                // BaseFragment.FragmentListener.
                if (BaseFragment.class.isInstance(result)
                        && BaseFragment.FragmentListener.class.isInstance(getActivity())) {
                    BaseFragment.class.cast(result).setListener(
                            BaseFragment.FragmentListener.class.cast(getActivity())
                    );
                }


                return result;
            } catch(Exception ex) {
                CLogger.error(ex.getMessage(), ex);
            }
        }
        return null;
    }

    
    public int getStackSize() {
    	// Zero before the first resume, since the manager is still null then.
    	return fragmentManager==null ? 0 : fragmentManager.getBackStackEntryCount();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwarded to the activity listener after the superclass has run.
        if (stackableListener != null) {
            stackableListener.onStackableDestroyView();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Reads the child now in the container. A child that is not a BaseFragment, or an empty
        // container, leaves fragment null.
        Fragment current = fragmentManager.findFragmentById(CONTAINER_ID);
        fragment = current instanceof BaseFragment ? (BaseFragment) current : null;
        if (stackableListener != null) {
            stackableListener.onBackStackChanged();
        }
    }

	@Override
	public Fragment getCurrentFragment() {
		return fragment;
	}

}
