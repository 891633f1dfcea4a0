/*
 * Provides two signature pages for a ViewPager: position 0 is a SignFragment of signer type and
 * position 1 is one of stamp type, each created once and cached by position. Page titles come from
 * string resources, and the second title depends on the stored curEnter preference.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.elec.R;
import com.zentazo.elec.fragment.SignFragment;

import java.util.HashMap;

public class SignFragmentAdapter extends FragmentPagerAdapter {
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    private FragmentManager fragmentManager;
    private int num;
    private Context context;

    /**
     * num sets getCount, so it decides how many positions are requested; positions beyond 1
     * produce no fragment.
     */
    public SignFragmentAdapter(FragmentManager fm, Context context, int num) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
        this.context = context;
        Log.i("fragment", "num:   "+num);
        this.num = num;
    }

    private Fragment createFragment(int position) {
        // The cache is checked first, so getItem hands back the same instance for a position on
        // every call.
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            if(position == 0){
                fragment = new SignFragment(SignFragment.SIGN_TYPE_SIGNER);
                Log.i("fragment", "fragment0");
            }else if (position == 1){
                fragment = new SignFragment(SignFragment.SIGN_TYPE_STAMP);
                Log.i("fragment", "fragment1");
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

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (position){
            case 0:
                stringBuilder.append(context.getResources().getString(R.string.person_signer));
                break;
            case 1:
                // curEnter equal to "0" selects the person_stamp title, and any other value
                // selects enter_auth_stamp; the preference must return a non-null value here.
                if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0"))
                    stringBuilder.append(context.getResources().getString(R.string.person_stamp));
                else
                    stringBuilder.append(context.getResources().getString(R.string.enter_auth_stamp));
                break;
        }
        // Positions other than 0 and 1 return an empty title.
        return stringBuilder;
    }

}
