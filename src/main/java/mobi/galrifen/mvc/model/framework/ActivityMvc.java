/*
 * Base activity that swaps FragmentMvc pages into one container and lets the shown page handle the
 * back key first. The short overloads take the container from getFragmentContainId, create the
 * page class reflectively with optional arguments, and all end in the overload that runs the
 * transaction. Passing false clears the whole back stack before replacing, so the new page becomes
 * the root; passing true pushes the replacement so back returns to the previous page.
 */
package mobi.galrifen.mvc.model.framework;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import mobi.galrifen.mvc.model.FragmentMvc;

public class ActivityMvc extends Activity {

  
	/**
	 * Default is -1; subclasses override it to name the container used by the short overloads and
	 * by onBackPressed.
	 */
	public int getFragmentContainId() {
        return  -1;
    }

    public void gotoFragment(Class<? extends FragmentMvc> fragmentClass) {
        gotoFragment(fragmentClass, getFragmentContainId(), false);
    }

    public void addFragment(Class<? extends FragmentMvc> fragmentClass) {
        gotoFragment(fragmentClass, getFragmentContainId(), true);
    }

    public void addFragment(Class<? extends FragmentMvc> fragmentClass, Bundle argument) {
        gotoFragment(fragmentClass, getFragmentContainId(), true, argument);
    }
    
    public void gotoFragment(Class<? extends FragmentMvc> fragmentClass, int fragmentContainerId, boolean addToBackStack) {
        gotoFragment(fragmentClass, fragmentContainerId, addToBackStack, null);
    }
    
    public void gotoFragment(Class<? extends FragmentMvc> fragmentClass, int fragmentContainerId, boolean addToBackStack, Bundle argument) {
        FragmentMvc fragment = null;
        try {
            // Needs an accessible no-argument constructor; any reflective failure is rethrown
            // unchecked.
            fragment = fragmentClass.newInstance();
            fragment.setArguments(argument);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        gotoFragment(fragment, fragmentContainerId, addToBackStack);
    }

    /**
     * 切换fragment
     * 
     * @param fragment 目标fragment
     * @param fragmentContainerId
     *            fragemnt 容器
     * @param addToBackStack
     *            由back键返回时，fragment是否还存在
     */
    public void gotoFragment(FragmentMvc fragment, int fragmentContainerId, boolean addToBackStack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.replace(fragmentContainerId, fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            // Pops all entries: with A, B, C stacked, going to D leaves only D, and back then
            // reaches the activity.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.replace(fragmentContainerId, fragment);
        }

        // Commits even after state is saved without throwing, at the cost that this change may be
        // lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getFragmentManager().findFragmentById(getFragmentContainId());
        if (currentFragment instanceof FragmentMvc) {
            FragmentMvc mf = (FragmentMvc) currentFragment;
            if (mf.onBackPressed()) {
                return;
            }
        }

        // Only when the page declines and nothing is stacked does the activity handle back itself.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }

    }
}
