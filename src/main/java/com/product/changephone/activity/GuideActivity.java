/*
 * Shows a swipeable intro of five full-screen images in a ViewPager. The pager adapter builds one
 * ImageView per page on demand, and only the last page responds to a tap, which opens MainActivity
 * through the base class's startActivity helper.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.product.changephone.BaseActivity;
import com.product.changephone.MainActivity;
import com.product.changephone.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        // The pager is looked up after initView, which does nothing on this screen.
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    @Override
    protected void initView() {

    }

    private class GuidePagerAdapter extends PagerAdapter {
        /**
         * Drawable resource ids in page order; their count sets the number of pages.
         */
        ArrayList<Integer> imageUrls = new ArrayList<>();

        public GuidePagerAdapter() {
            imageUrls.add(R.mipmap.huanjb_01);
            imageUrls.add(R.mipmap.huanjb_02);
            imageUrls.add(R.mipmap.huanjb_03);
            imageUrls.add(R.mipmap.huanjb_04);
            imageUrls.add(R.mipmap.huanjb_05);

        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NotNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A fresh view is made for every page the pager asks for, and the view itself is
            // returned as the page key. That is why isViewFromObject compares by identity and
            // destroyItem removes that same object.
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageUrls.get(position));
            container.addView(imageView);
            // With five images, only position 4 gets the click listener.
            if (position == imageUrls.size() - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(MainActivity.class, true);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object); //删除页卡
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
