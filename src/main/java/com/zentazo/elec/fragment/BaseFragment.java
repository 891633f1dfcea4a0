/*
 * Base for fragments that load data lazily. onLazyLoad runs once the fragment is both marked
 * visible through setUserVisibleHint and past onActivityCreated, so whichever of the two comes
 * last starts the load, and it does not run again until refreshData clears the loaded flag.
 */
package com.zentazo.elec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zentazo.elec.R;

public abstract class BaseFragment extends Fragment {
    private boolean isPrepared;
    private boolean isLazyLoaded;

    public abstract void onLazyLoad();

    public void lazyLoad() {
        // Example: the hint turns true before onActivityCreated, so isPrepared is still false and
        // nothing loads; onActivityCreated then sets isPrepared and this check passes exactly
        // once.
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            onLazyLoad();
            isLazyLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);
        WebView webview = view.findViewById(R.id.base_fragment_webview);

        return view;
    }

    public void refreshData (){
        // Clearing the flag first lets the same visible and prepared checks decide whether the
        // reload happens now or waits.
        isLazyLoaded = false;
        lazyLoad();
    }



}
