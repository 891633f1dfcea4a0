/*
 * Supplies the pages of a ViewPager, mapping positions 0, 1 and 2 to ContractFragment,
 * FirstFragment and PersonFragment, and reports as many pages as the count passed in. Each page's
 * fragment is built once and kept in a map. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
 * page on screen is resumed.
 */
package com.zentazo.elec.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentazo.elec.fragment.ContractFragment;
import com.zentazo.elec.fragment.FirstFragment;
import com.zentazo.elec.fragment.PersonFragment;

import java.util.HashMap;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Cache keyed by page position, so getItem returns the same fragment instance on repeated
     * calls for that position.
     */
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    private FragmentManager fragmentManager;
    private int num;

    public FragmentAdapter(FragmentManager fm, int num) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
        Log.i("fragment", "num:   "+num);
        this.num = num;
    }

    private Fragment createFragment(int position) {
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            if(position == 0){
                fragment = new ContractFragment();
                Log.i("fragment", "fragment0");
            }else if (position == 1){
                fragment = new FirstFragment();
                Log.i("fragment", "fragment1");
            }else if(position == 2){
                fragment = new PersonFragment();
                Log.i("fragment", "fragment2");
            }
            mFragmentHashMap.put(position, fragment);
        }
        Log.i("fragment", "fragment is null   "+(fragment==null));
        return fragment;
    }

    @Override
    public int getCount() {
        return num;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * This empty override skips the base class's detach step, so pages scrolled away stay attached
     * to the fragment manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
