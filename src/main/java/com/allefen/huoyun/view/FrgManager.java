/*
 * Wraps the activity's support FragmentManager to swap fragments in the childFragmentContainer
 * view and pop its back stack by tag. add records each swap on the back stack under the given tag,
 * while replace does not, so only swaps made through add can be undone by the pop methods.
 */
package com.allefen.huoyun.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allefen.huoyun.R;

/**
 * @desc   fragment的管理
 */

public class FrgManager {

    private FragmentActivity mContext;
    FragmentManager fm;

    public FrgManager(FragmentActivity context) {
        this.mContext = context;
        fm = mContext.getSupportFragmentManager();
    }

    public void replace(Fragment fragment, int viewId) {
        FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
        // The fragment is tagged "tab_select"; the commit is asynchronous and not on the back
        // stack, so back navigation does not undo it.
        fragmentTransaction.replace(R.id.childFragmentContainer, fragment, "tab_select");
        fragmentTransaction.commit();
    }

    /**
     * 添加fragment
     */
    public void add(Fragment fragment,String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.childFragmentContainer, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    public void pop(String tag, int FLAG) {
        // Pops synchronously; a null tag targets the top entry, and the inclusive flag pops the
        // named entry as well as those above it.
        fm.popBackStackImmediate(tag, FLAG);
    }

    /**
     * 回退所有fragment
     */
    public void popAllFrg() {
        // A null tag with the inclusive flag empties the whole back stack.
        pop(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 回退一个fragment
     */
    public void popTopFrg() {
        pop(null, 0);
    }

    /**
     * 将一个fragment弹栈，不包括自己
     */
    public void popFrgExcludeSelf(String tag) {
        pop(tag, 0);
    }

    /**
     * 将一个fragment弹栈，包括自己
     */
    public void popFrgIncludeSelf(String tag) {

        pop(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /*
     * 获得fragment管理器
     */
    public FragmentManager getFManager() {
        return fm;
    }

    /**
     * item点击回调
     */
    public interface OnItemViewClickedListener {
        void onClicked(View view);
    }


}
