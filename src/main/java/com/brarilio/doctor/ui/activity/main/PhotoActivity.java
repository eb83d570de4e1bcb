/*
 * Displays one or more images in a swipeable, zoomable pager. The imagePath extra is a
 * comma-separated list that is split into pages, and the position extra picks the page shown
 * first. Each page inflates a PhotoView, and Glide loads it from a local file URI or from the
 * address built by Constant.getImgPath.
 */
package com.brarilio.doctor.ui.activity.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

@EActivity(R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {
    @ViewById
    ViewPager pager;
    @Extra
    int position;
    @Extra
    String imagePath;
    @Extra
    String title = "查看图片";
    String[] imgs;
    @DimensionPixelSizeRes(R.dimen.margin_18)
    int pageMargin;

    @AfterViews
    void init() {
        setActionBarTitle(title);
        // For example "a.jpg,b.jpg" gives two pages, and a path with no comma gives a single page.
        imgs = imagePath.split(",");
        pager.setPageMargin(pageMargin);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the inflated view itself, so comparing identities is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated fresh here and removed in destroyItem, so the pager holds
                // only the views it is keeping alive.
                View view = inflater.inflate(R.layout.layout_case_img_detail, null);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // file:// paths are pictures not uploaded yet (the new-case screen's preview)
                String img = imgs[position];
                Glide.with(PhotoActivity.this).load(img.startsWith("file://") ? img : Constant.getImgPath(img)).into(photoView);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set, so the index refers to the split list; this is the
        // position extra, not the adapter's parameter.
        pager.setCurrentItem(position);
    }

    @SystemService
    LayoutInflater inflater;
}
