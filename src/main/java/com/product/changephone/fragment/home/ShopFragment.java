/*
 * Builds a tabbed shop screen from a brand list fetched from the server. onViewCreated binds the
 * TabLayout and ViewPager and then starts the request. On success, initView creates one title, one
 * ShopContentFragment and one tab per brand, plus an extra first entry, and hands the lists to the
 * pager adapter. Two listeners keep tab and page in step, and the request is disposed in
 * onDestroyView.
 */
package com.product.changephone.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.adapter.FragmentAdapter;
import com.product.changephone.bean.BrandBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ShopFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated, so it is already set by the time onDestroyView disposes it.
     */
    private Disposable brandRequest;

    private TabLayout shopTabLayout;
    private ViewPager pager;
    /**
     * Index of the tab whose title is enlarged; onTabSelected reads it to shrink the old title and
     * only then overwrites it.
     */
    int selectPosition = 0;
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> shopDatas;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.shopViewpager);
        shopTabLayout = view.findViewById(R.id.shopTabLayout);
        // Must run after both views are bound, because initView uses pager and shopTabLayout.
        getBrandData();

    }

    private void getBrandData() {
        // A success goes to initView; an error only shows a toast, so no tabs or pages are added.
        brandRequest = RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getBrandList(2))
                .subscribe(new Consumer<BrandBean>() {
                    @Override
                    public void accept(BrandBean brandBean) throws Exception {
                        initView(brandBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }


    /**
     * Runs once per successful brand response, so once per view; the lists start over with the
     * view's new tabs.
     */
    private void initView(BrandBean brandBean) {
        titles.clear();
        fragments.clear();
        selectPosition = 0;
        BrandBean.BrandsBean tuijian = new BrandBean.BrandsBean();
        tuijian.setId("");
        tuijian.setName("推荐");
        // Inserts an entry with an empty id at index 0 of the response's own list, so a response
        // with 3 brands yields 4 tabs and pages, with the added one at position 0.
        brandBean.getBrands().add(0, tuijian);

        // Titles, fragments and tabs are appended in the same pass, so index i in each list refers
        // to the same brand; both listeners below rely on that.
        for (BrandBean.BrandsBean brandsBean : brandBean.getBrands()) {
            titles.add(brandsBean.getName());

            ShopContentFragment fragment = new ShopContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", brandsBean.getId());
            fragment.setArguments(bundle);
            fragments.add(fragment);

            TabLayout.Tab tab = shopTabLayout.newTab();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_tab, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(brandsBean.getName());
            tab.setTag(title);
            tab.setCustomView(view);
            shopTabLayout.addTab(tab);
        }

        // Attached after the tabs are added, so adding them fires nothing here. Going from tab 0
        // to tab 2: tab 2's title becomes 16, tab 0's title, found through selectPosition, goes
        // back to 14, selectPosition becomes 2 and the pager moves to page 2.
        shopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getTag()).setTextSize(16);
                ((TextView) shopTabLayout.getTabAt(selectPosition).getTag()).setTextSize(14);
                selectPosition = tab.getPosition();
                pager.setCurrentItem(selectPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe selects the matching tab, which fires onTabSelected, which then asks the
                // pager for the page it already shows.
                shopTabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Set last, once titles and fragments are filled.
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager(), titles, fragments));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a late brand response from running initView on views that are gone.
        brandRequest.dispose();
    }
}
