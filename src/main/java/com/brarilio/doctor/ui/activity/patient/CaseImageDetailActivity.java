/*
 * Shows a swipeable pager of zoomable images built from a comma-separated path extra. init splits
 * imagePath into imgs once. The anonymous adapter then reads imgs for its page count and inflates
 * one PhotoView page per entry, loading each image through Glide from the path passed through
 * Constant.getImgPath. Finally the pager jumps to the page given by the position extra.
 */
package com.brarilio.doctor.ui.activity.patient;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.util.Constant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.activity_image_detail)
public class CaseImageDetailActivity extends BaseActivity {

    @ViewById
    ViewPager pager;
    @Extra
    String imagePath;
    @Extra String title ="查看图片";

    String imgs[];

    @SystemService
    LayoutInflater inflater;

    @DimensionPixelSizeRes(R.dimen.margin_18)
    int pageMargin;

    @Extra
    int position;

    @AfterViews
    void init(){
        setActionBarTitle(title);
        // For example, "a.jpg,b.jpg" gives two pages, and an empty string still yields one entry.
        // imgs must be filled before setAdapter, because getCount reads it.
        imgs = imagePath.split(",");

        pager.setPageMargin(pageMargin);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its inflated view itself, so identity comparison matches what
                // instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View view = inflater.inflate(R.layout.layout_case_img_detail,null);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);

                // Here position is the method parameter, the index of the page being built, which
                // shadows the starting-page field.
                Glide.with(CaseImageDetailActivity.this).load(Constant.getImgPath(imgs[position])).into(photoView);

                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }
        });

        // Runs after the adapter is attached, so the pager already has pages to move to.
        pager.setCurrentItem(position);

    }
}
