/*
 * Shows contracts under seven status tabs, each backed by a page from ContractFragmentAdapter
 * inside a ViewPager. onCreateView builds the tabs first, so the adapter gets their count, then
 * links the TabLayout and the ViewPager so that picking a tab switches the page. The lazy-load
 * hook from BaseFragment does nothing here, and this class supplies its own layout in place of the
 * base one.
 */
package com.zentazo.elec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

public class ContractFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    public void onLazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_fragment, null);
        viewPager = rootView.findViewById(R.id.contract_viewpager);
        tabLayout = rootView.findViewById(R.id.contract_tablayout);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.all));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.wait_me_sign));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.wait_sign_file_other));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.out_sign_date));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sign_complete));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.refuse_to_sign));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.cancel_contract));

        // The page count comes from the seven tabs just added, so a tab added or removed above
        // changes the number of pages the adapter reports.
        viewPager.setAdapter(new ContractFragmentAdapter(getActivity(), getChildFragmentManager(), tabLayout.getTabCount()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive. From page 0, pages 1 to 3
        // keep their views and loaded lists.
        viewPager.setOffscreenPageLimit(3);

        // Each selected tab moves the pager to the page at the same index, so the tab order must
        // match the adapter's page order.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has set its prepared flag, and sets the pager's current page
        // to itself.
        viewPager.setCurrentItem(viewPager.getCurrentItem());
    }
}
