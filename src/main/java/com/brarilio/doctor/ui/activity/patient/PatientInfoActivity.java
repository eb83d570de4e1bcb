/*
 * Shows one patient's profile and case history, and links to messaging, new-case and case-detail
 * screens. init fires two independent Ion requests: getTopData fills the header (name, age, phone,
 * avatar, sex, allergy, address) through setTopInfo, and getBottomData loads the case list through
 * setBottomData. The loaded case list is also kept in the list field so that onItemClick can map a
 * tapped row back to its case id. Returning from the new-case screen with request code 7 re-runs
 * init, so both requests are sent again. Each case row can hold a small image grid backed by
 * MyGridViewAdapter.
 */
package com.brarilio.doctor.ui.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.adapter.CommonAdapter;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.widget.NoScrollListView;
import com.brarilio.doctor.result.BottomData;
import com.brarilio.doctor.result.BottomDataResult;
import com.brarilio.doctor.result.CaseResult;
import com.brarilio.doctor.result.TopData;
import com.brarilio.doctor.ui.activity.cases.CaseDetailActivity_;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.message.ConversationStaticActivity_;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_patient_information)
public class PatientInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById
    TextView name, age, tel, address, allergy, date,nullHead, empty;
    @ViewById
    ImageView head, sex, add, message;
    @ViewById
    NoScrollListView listView;
    @Pref
    UserShare_ userShare;
    CommonAdapter adapter;
    /**
     * personId is sent as the patient id in both requests and passed on to every screen opened
     * from here; color is used as an index into Constant.random_colors, so it must lie within that
     * array.
     */
    @Extra
    String personId,isFocus;
    @Extra
    int color;

    /**
     * Replaced by each successful case-history load; onItemClick reads it by row position, so it
     * must hold the same list that was handed to the adapter.
     */
    List<BottomData> list = new ArrayList<>();

    /**
     * Runs after the views are bound and again after a new case is created, so both loads and the
     * click listener are set up each time.
     */
    @AfterViews
    protected void init() {
        setActionBarTitle("患者信息");
        getTopData();
        getBottomData();
        listView.setOnItemClickListener(this);
    }

    /**
     * Sends the patient id together with the logged-in user's personId read from preferences; on
     * success the records are both stored in list and rendered.
     */
    private void getBottomData() {
        Ion.with(this)
                .load("http://clinic.app.example/AppService/Service/CaseHistory")
                .addQuery("personId", personId)
                .addQuery("steward_id", userShare.personId().get())
                .as(BottomDataResult.class)
                .setCallback(new BrarilioCallback<BottomDataResult>() {
                    @Override
                    protected void onSuccess(BottomDataResult result) {
                        // The assignment updates the field before rendering, keeping onItemClick's
                        // positions in step with the displayed rows.
                        setBottomData(list = result.getData());
                    }

                    @Override
                    protected void onError(Exception e, BottomDataResult result) {

                    }
                });
    }

    private void setBottomData(List<BottomData> list) {
        // With an empty result nothing is touched, so the empty view and list keep whatever
        // visibility they already had.
        if (list.size()>0){
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every load, so a reload replaces the old rows instead of
            // adding to them.
            listView.setAdapter(adapter = new CommonAdapter<BottomData>(this,R.layout.item_bottom) {
                @Override
                public void convertView(int position, com.brarilio.doctor.library.adapter.ViewHolder viewHolder, BottomData item) {
                    GridView gridview=(GridView)viewHolder.getView(R.id.gridView);
                    String caseInfo = item.getCase_info();
                    String prescription = item.getPrescription();
                    viewHolder.getView(R.id.mTitle).setVisibility(View.VISIBLE);
                    // The title joins the case info and the prescription with a comma when both
                    // are present, shows whichever one exists otherwise, and is hidden when both
                    // are empty; it is made visible first because recycled rows may have hidden
                    // it.
                    if (TextUtils.isEmpty(caseInfo)) {
                        if (!TextUtils.isEmpty(prescription)) {
                            viewHolder.setText(R.id.mTitle, prescription);
                        } else {
                            viewHolder.getView(R.id.mTitle).setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(prescription)) {
                            viewHolder.setText(R.id.mTitle, caseInfo + "," + prescription);
                        } else {
                            viewHolder.setText(R.id.mTitle, caseInfo);
                        }
                    }
                    String date = item.getAdd_time();
                    // Only the first ten characters are kept, so a "yyyy-MM-dd HH:mm:ss" value
                    // shows just its date part; shorter or empty values are shown unchanged.
                    if (!TextUtils.isEmpty(date) && date.length() >=10) {
                        viewHolder.setText(R.id.date, date.substring(0, 10));
                    } else {
                        viewHolder.setText(R.id.date, date);

                    }

                    String case_img=item.getNarrow_case_img();
                    String prescription_img=item.getNarrow_prescription_img();
                    // The case and prescription thumbnail strings are joined and split on commas;
                    // each piece becomes one grid cell, and the grid is hidden when the joined
                    // string is empty.
                    String allImg=case_img+prescription_img;
                    if (!allImg.equals("")){
                        gridview.setVisibility(View.VISIBLE);
                        String[] all=allImg.split(",");
                        MyGridViewAdapter myGridViewAdapter=new MyGridViewAdapter(gridview,PatientInfoActivity.this,all);
                        gridview.setAdapter(myGridViewAdapter);

                    }else {
                        gridview.setVisibility(View.GONE);
                    }
                }
            });
            adapter.addData(list);
        }
    }

    private void getTopData() {
        Ion.with(this)
                .load("http://clinic.app.example/AppService/Service/getPersonInfo")
                .addQuery("personId", personId)
                .as(TopData.class)
                .setCallback(new BrarilioCallback<TopData>() {
                    @Override
                    protected void onSuccess(TopData result) {
                        setTopInfo(result.getData());
                    }

                    @Override
                    protected void onError(Exception e, TopData result) {

                    }
                });
    }

    /**
     * Fills the header from the single patient record returned by getPersonInfo.
     */
    private void setTopInfo(CaseResult data) {
        name.setText(data.getPname());
        if (data.getBirthday() != null) {
            // Age is the current calendar year minus the part before the first dash; month and day
            // are not used, and a non-numeric year leaves the age text unchanged.
            String[] split = data.getBirthday().split("-");
            if (split.length > 0) {
                String yearText = split[0];
                if (StringUtils.isNumeric(yearText)) {
                    int birthYear = Integer.parseInt(yearText);
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    age.setText(""+(year - birthYear));
                }
            }

        }
        tel.setText(data.getMobile());
        //拿到头像的url
        String headUrl=data.getPhoto_url();
        // With a photo path, the avatar is loaded from the static host and cropped to a circle;
        // without one, a colored circle showing the first character of the name is shown instead.
        if (!TextUtils.isEmpty(headUrl)) {
            head.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load("http://static.app.example" + headUrl)
                    .placeholder(R.drawable.ic_user)
                    .bitmapTransform(new CropCircleTransformation(head.getContext()))
                    .into(head);
        } else {
            nullHead.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) nullHead.getBackground();
            // The background drawable is recolored in place, using the color index passed in by
            // the caller.
            gradientDrawable.setColor(Color.parseColor(Constant.random_colors[color]));
            if (!TextUtils.isEmpty(data.getPname())) {
                nullHead.setText(data.getPname().substring(0, 1));
            }
        }
        // Sex is compared with the literal strings for male and female; any other value, null
        // included, shows the undisclosed icon.
        if ("男".equals(data.getSex())) {
            sex.setImageResource(R.drawable.ic_man);
        } else if ("女".equals(data.getSex())) {
            sex.setImageResource(R.drawable.ic_women);
        } else {
            sex.setImageResource(R.drawable.ic_secret);
        }
        allergy.setText(data.getAllergic());
        address.setText(data.getClass_name());
    }

    /**
     * Opens a conversation with the patient, or the new-case screen for this patient with request
     * code 7, which onActivityResult watches for.
     */
    @Click({R.id.message, R.id.add,R.id.name})
    void Click(View view) {
        switch (view.getId()) {
            case R.id.message:
                ConversationStaticActivity_.intent(this).targetId(personId).start();
                break;
            case R.id.add:
                NewCreateCaseActivity_.intent(this).patientId(personId).startForResult(7);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the new-case screen reloads the page, whatever resultCode it returned.
        if (requestCode == 7){
            init();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list, which is the same list given to the adapter in setBottomData.
        CaseDetailActivity_.intent(this).patientId(personId).caseId(list.get(position).getId()).start();
    }
    /**
     * Supplies one image cell per thumbnail path for a case row's grid; paths are relative and are
     * prefixed with the static host.
     */
    class MyGridViewAdapter extends BaseAdapter {
        String[] images;
        Context context;
        GridView gridview;

        public  MyGridViewAdapter(GridView gridview,Context context,String[] images){
            this.context=context;
            this.images=images;
            this.gridview=gridview;
        }

        public String[] getData() {
            return images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell only when no recycled view is offered; otherwise it reuses the
            // holder stored in the view's tag.
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_gridview,null);
                viewHolder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Every bind sets the grid to not clickable, not pressed and disabled, so the grid
            // itself does not respond to taps.
            gridview.setClickable(false);
            gridview.setPressed(false);
            gridview.setEnabled(false);

            // Null entries keep whatever image the recycled cell already shows.
            if (images[position]!=null){
                Glide.with(context)
                        .load("http://static.app.example"+images[position])
                        .into(viewHolder.imageView);
            }


            return convertView;
        }

        class ViewHolder{
            ImageView imageView;
        }
    }
}
