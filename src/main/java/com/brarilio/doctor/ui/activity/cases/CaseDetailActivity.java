/*
 * Shows one case record fetched from the server by caseId and lets the user start a new case for
 * the same patient. Once the views exist, an asynchronous Ion request fills the text fields. When
 * image lists are present, it also fills two grids of thumbnails. Tapping a thumbnail opens the
 * image viewer at that position. The inner adapter turns each comma-separated image path into a
 * thumbnail URL for Glide.
 */
package com.brarilio.doctor.ui.activity.cases;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.widget.NoScrollGridView;
import com.brarilio.doctor.result.CaseInfo;
import com.brarilio.doctor.result.CaseInfoResult;
import com.brarilio.doctor.ui.activity.patient.CaseImageDetailActivity_;
import com.koushikdutta.ion.Ion;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_case_detail)
public class CaseDetailActivity extends BaseActivity {
    @ViewById
    TextView name, age, addTime, tel, address, remark, DiagnoseInfo, diagnoseUseDrug
            , oneLine, twoLine;

    @ViewById
    NoScrollGridView diagnoseInfoGridView, diagnoseUseDrugGridView;
    @ViewById
    ImageView sex;

    @Extra
    String caseId;
    @Extra
    String patientId;


    /**
     * Reassigned for each grid that has images, so it ends up referring to the last adapter
     * created, while each grid keeps its own adapter.
     */
    MyGridViewAdapter adapter;

    @AfterViews
    protected void init() {
        setActionBarTitle("病历详情");
        getCaseData();
    }

    private void getCaseData() {
        // The request runs asynchronously and setUIData is called only from the success callback;
        // on error the screen is left unchanged.
        Ion.with(this)
                .load(BuildConfig.API_HOST + "/AppService/Service/CaseDetails")
                .addQuery("caseId", caseId)
                .as(CaseInfoResult.class)
                .setCallback(new BrarilioCallback<CaseInfoResult>() {
                    @Override
                    protected void onSuccess(CaseInfoResult result) {
                        setUIData(result.getData());
                    }

                    @Override
                    protected void onError(Exception e, CaseInfoResult result) {

                    }
                });
    }

    private void setUIData(CaseInfo data) {
        name.setText(data.getPatient_name());
        // Only the text before the first dash is parsed as the birth year, so the age shown is the
        // current calendar year minus that year, ignoring month and day.
        if (data.getBirthday() != null) {
            int birthYear = Integer.parseInt(data.getBirthday().split("-")[0]);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            age.setText(year - birthYear + "");
        }
        String date = data.getAdd_time();
        // A value of at least 10 characters is cut to its first 10, so a date-time keeps just its
        // date part; shorter or empty values are shown as they are.
        if (!TextUtils.isEmpty(date) && date.length() >= 10) {
            addTime.setText(date.substring(0, 10));
        } else {
            addTime.setText(date);
        }
        // Two specific sex values each select their own icon; any other value, including null,
        // falls back to the third icon.
        if ("男".equals(data.getSex())) {
            sex.setImageResource(R.drawable.ic_man);
        } else if ("女".equals(data.getSex())) {
            sex.setImageResource(R.drawable.ic_women);
        } else {
            sex.setImageResource(R.drawable.ic_secret);
        }
        tel.setText(data.getMobile());
        address.setText(data.getPatient_address());
        remark.setText(data.getAllergic());

        String caseInfo = data.getCase_info();
        // Empty diagnosis text hides the label together with its divider line; the prescription
        // block below follows the same pattern.
        if (!TextUtils.isEmpty(caseInfo)) {
            DiagnoseInfo.setText(caseInfo);
        } else {
            DiagnoseInfo.setVisibility(View.GONE);
            oneLine.setVisibility(View.GONE);
        }

        String prescription = data.getPrescription();
        if (!TextUtils.isEmpty(prescription)) {
            diagnoseUseDrug.setText(prescription);
        } else {
            diagnoseUseDrug.setVisibility(View.GONE);
            twoLine.setVisibility(View.GONE);
        }

        final String caseImg = data.getCase_img();
        // The grids are only ever made visible here, so records without images keep whatever
        // visibility the layout gives them.
        if (caseImg != null && !caseImg.equals("")) {
            diagnoseInfoGridView.setVisibility(View.VISIBLE);
            String[] caseImgs = caseImg.split(",");
            adapter = new MyGridViewAdapter(caseImgs, this);
            diagnoseInfoGridView.setAdapter(adapter);
            diagnoseInfoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The full comma-separated string is passed along with the tapped index; it is
                    // split the same way as for the adapter, so the position lines up.
                    CaseImageDetailActivity_.intent(CaseDetailActivity.this).
                            imagePath(caseImg).position(position).start();
                    // Zero animation resources turn off the transition into the image viewer.
                    overridePendingTransition(0, 0);
                }
            });
        }

        final String prescriptionImg = data.getPrescription_img();
        if (prescriptionImg != null && !prescriptionImg.equals("")) {
            diagnoseUseDrugGridView.setVisibility(View.VISIBLE);
            String[] prescriptionImgs = prescriptionImg.split(",");
            adapter = new MyGridViewAdapter(prescriptionImgs, this);
            diagnoseUseDrugGridView.setAdapter(adapter);
            diagnoseUseDrugGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CaseImageDetailActivity_.intent(CaseDetailActivity.this).
                            imagePath(prescriptionImg).position(position).start();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    @Click({R.id.crateCase})
    void click(View view) {
        switch (view.getId()) {
            case R.id.crateCase:
                // Uses the patientId received as an extra, not a value read from the loaded case.
                NewCreateCaseActivity_.intent(this).patientId(patientId).start();
                break;
        }
    }

    /**
     * Adapter over an array of image paths, one grid cell per entry, with the position doubling as
     * the item id.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        String[] imgs;

        public MyGridViewAdapter(String[] imgs, Context context) {
            this.context = context;
            this.imgs = imgs;
        }

        Context context;

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return imgs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A cell is inflated only when no recycled view is given, and its ImageView lookup is
            // cached in the view's tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_case_imag, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.caseImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (imgs[position] != null) {
                String img = imgs[position];
                // sub is the text after the last dot while end is the index of the first dot: for
                // "a/b.c.jpg", end is 3 and the URL ends in "a/b.jpg_72x72.jpg" after the host
                // prefix; a path with no dot loads the bare prefix instead.
                String sub = img.substring(img.lastIndexOf(".") + 1, img.length());
                int end = imgs[position].indexOf(".");
                // load the 72x72 thumbnail of the image
                if (end > -1)
                    Glide.with(context).load("http://static.example" +
                            imgs[position].substring(0, end) + "." + sub + "_72x72." + sub).into(viewHolder.imageView);
                else
                    Glide.with(context).load("http://static.example").into(viewHolder.imageView);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }
}
