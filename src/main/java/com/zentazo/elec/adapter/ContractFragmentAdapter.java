/*
 * Feeds a ViewPager with contract list pages, one ContractListFragment per tab. Each page is given
 * a ContractType and a matching "type" string argument, both chosen by position. getItem builds
 * the fragment for a position on first request and keeps it in a map, so later requests return the
 * same instance. getPageTitle gives the tab text for the same position, so the two switches must
 * stay aligned. The page count comes from the caller, while positions 0 through 7 are the ones
 * with a case. destroyItem is overridden empty so pages left behind are not torn down.
 */
package com.zentazo.elec.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentazo.elec.R;
import com.zentazo.elec.fragment.ContractListFragment;

import java.util.HashMap;
import java.util.Map;

public class ContractFragmentAdapter extends FragmentPagerAdapter {
    public Context context;
    /**
     * Holds only the fragment most recently built in getItem; later calls read from the map
     * instead.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Cache of created pages keyed by position. Entries are only ever added here, so each position
     * builds at most one fragment over the adapter's lifetime.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private int num;

    public ContractFragmentAdapter(Context context, @NonNull FragmentManager fm, int num) {
        // With this behaviour FragmentPagerAdapter lets only the visible page reach the resumed
        // state while the others stop at started, so work done in onResume runs only for the tab
        // in view.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragmentManager = fm;
        Log.i("fragment", "num:   "+num );
        this.num = num;

    }

    @Override
    public int getCount() {
        return num;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The null check covers a position that has never been built. For example, the first call
        // for position 3 builds an OUTDATE list with type willExpire, and every later call for 3
        // returns that same object.
        if (fragments.get(position) == null) {//使用Map缓存fragment
            switch (position) {
                case 0:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.ALL);
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("type", "all");
                    fragment.setArguments(bundle0);
                    fragments.put(position, fragment);
                    break;
                case 1:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.MINE);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "signByMe");
                    fragment.setArguments(bundle1);
                    fragments.put(position, fragment);
                    break;
                case 2:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.OTHER);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "signByOther");
                    fragment.setArguments(bundle2);
                    fragments.put(position, fragment);
                    break;
                case 3:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.OUTDATE);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "willExpire");
                    fragment.setArguments(bundle3);
                    fragments.put(position, fragment);
                    break;
                case 4:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.COMPLETE);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("type", "finished");
                    fragment.setArguments(bundle4);
                    fragments.put(position, fragment);
                    break;
                case 5:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.REFUSE);
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("type", "refused");
                    fragment.setArguments(bundle5);
                    fragments.put(position, fragment);
                    break;
                case 6:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.CANCEL);
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("type", "undo");
                    fragment.setArguments(bundle6);
                    fragments.put(position, fragment);
                    break;
                case 7:
                    fragment = new ContractListFragment(ContractListFragment.ContractType.DRAFT);
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("type", "drafts");
                    fragment.setArguments(bundle7);
                    fragments.put(position, fragment);
                    break;
            }
        }
        return fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position without a case leaves the builder empty, so that tab gets an empty title. The
        // cases follow the same order as getItem: for example, position 1 is titled with
        // wait_me_sign and shows the MINE list.
        StringBuilder tabTitle = new StringBuilder();
        switch (position) {
            case 0:
                tabTitle.append(context.getResources().getString(R.string.all));
                break;
            case 1:
                tabTitle.append(context.getResources().getString(R.string.wait_me_sign));
                break;
            case 2:
                tabTitle.append(context.getResources().getString(R.string.wait_sign_file_other));
                break;
            case 3:
                tabTitle.append(context.getResources().getString(R.string.out_sign_date));
                break;
            case 4:
                tabTitle.append(context.getResources().getString(R.string.sign_complete));
                break;
            case 5:
                tabTitle.append(context.getResources().getString(R.string.refuse_to_sign));
                break;
            case 6:
                tabTitle.append(context.getResources().getString(R.string.cancel_contract));
                break;
            case 7:
                tabTitle.append(context.getResources().getString(R.string.draft_file));
                break;
        }
        return tabTitle;
    }

    /**
     * Because super is not called, FragmentPagerAdapter does not detach the fragment when its page
     * leaves the kept range, so the fragment stays attached and keeps its view.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 不调用super，已创建的fragment保持不销毁
    }
}
