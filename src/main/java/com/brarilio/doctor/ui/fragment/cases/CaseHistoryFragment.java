/*
 * Shows the current user's case history as a pull-to-refresh list and lets the user filter it by
 * patient name. init connects a PtrListLayoutHelper to the getCaseHistory endpoint for the stored
 * personId. Its listener gives each returned entry a colour index and binds row views from that
 * entry. Typing, the keyboard search action, the search button and Otto-posted String events all
 * rebuild that URL with an encoded patientName and pass it to the helper's update. Tapping a row
 * opens PatientInfoActivity_ with that entry's person id and colour; the add button opens
 * NewCreateCaseActivity_.
 */
package com.brarilio.doctor.ui.fragment.cases;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.adapter.ViewHolder;
import com.brarilio.doctor.library.fragment.BaseFragment;
import com.brarilio.doctor.library.fragment.PtrListLayoutHelper;
import com.brarilio.doctor.library.utils.PtrListRefreshListener;
import com.brarilio.doctor.result.CaseHistoryResult;
import com.brarilio.doctor.ui.activity.cases.NewCreateCaseActivity_;
import com.brarilio.doctor.ui.activity.patient.PatientInfoActivity_;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_case_history)
public class CaseHistoryFragment extends BaseFragment {

    @Pref
    UserShare_ userShare;
    @ViewById
    PtrClassicFrameLayout ptr_layout;
    @ViewById
    ImageView img_case_add;
    @ViewById
    EditText edit_search;
    @ViewById
    ImageButton imgbtn_search;

    private PtrListLayoutHelper ptrListLayoutHelper;

    /**
     * Runs after the injected views are bound, so ptr_layout and edit_search are set here; search
     * and the click handlers rely on the helper created in this method.
     */
    @AfterViews
    void init() {
        ptrListLayoutHelper = new PtrListLayoutHelper(getContext(), ptr_layout, CaseHistoryResult.class,
                BuildConfig.API_HOST + "AppService/Service/getCaseHistory?personId=" + userShare.personId().get(), R.layout.layout_case_history_item, new PtrListRefreshListener<CaseHistoryResult, CaseHistoryResult.DataEntity>() {

            @Override
            public void convertView(int position, ViewHolder viewHolder, final CaseHistoryResult.DataEntity item) {
                viewHolder.setText(R.id.txt_age, item.getAge() + "岁");

                final String photo_url = item.getPhoto_url();
                // img_user is shown only when a photo path exists; visibility is set both ways
                // because rows are reused.
                if (!TextUtils.isEmpty(photo_url)) {
                    viewHolder.getView(R.id.img_user).setVisibility(View.VISIBLE);
                    viewHolder.setImage(R.id.img_user, Constant.img_path + photo_url);
                } else {
                    viewHolder.getView(R.id.img_user).setVisibility(View.GONE);
                }

                final String pname = item.getPname();
                if (!TextUtils.isEmpty(pname)) {
                    viewHolder.setText(R.id.txt_name, pname);
                    TextView txt = (TextView) viewHolder.getView(R.id.txt_user);
                    // mutate() keeps the colour change local to this row's background. The colour
                    // comes from the colorIndex string that onSuccess assigned, parsed back to an
                    // int.
                    GradientDrawable gradientDrawable = (GradientDrawable) txt
                            .getBackground().mutate();
                    gradientDrawable.setColor(Color
                            .parseColor(Constant.random_colors[Integer.parseInt(item
                                    .getColorIndex())]));
                    viewHolder.setText(R.id.txt_user, pname.substring(0, 1));
                } else {
                    // With an empty name, txt_user is set to that same empty or null name and
                    // txt_name is not updated.
                    viewHolder.setText(R.id.txt_user, pname);
                }
                viewHolder.setText(R.id.txt_count, String.format(getResources().getString(R.string.str_case_num), item.getCount()));

                ImageView imageView = (ImageView) viewHolder.getView(R.id.img_gender);
                String sex = item.getSex();
                // A sex value of "男" shows ic_man, and any other non-empty value shows ic_women;
                // an empty value leaves the image unchanged.
                if (!TextUtils.isEmpty(sex)) {
                    if (item.getSex().equals("男")) {
                        imageView.setImageResource(R.drawable.ic_man);
                    } else {
                        imageView.setImageResource(R.drawable.ic_women);
                    }
                }
            }

            // Uses the same colour formula as the patient list: first character code modulo 6,
            // stored as a string, with "0" for blank names. For example "Cat" gives 67 % 6 = 1, so
            // "1". The entries are then returned to the helper.
            @Override
            public List<CaseHistoryResult.DataEntity> onSuccess(CaseHistoryResult result) {
                List<CaseHistoryResult.DataEntity> data = result.getData();

                for (CaseHistoryResult.DataEntity dataEntity : data) {
                    String pName = dataEntity.getPname();
                    if (StringUtils.isNotBlank(pName)) {
                        dataEntity.setColorIndex(Integer.toString(pName.charAt(0) % 6));
                    } else {
                        dataEntity.setColorIndex("0");
                    }
                }

                return result.getData();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so each keystroke triggers a new filtered request.
                search(s.toString());
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    // Percent-encodes the search text so it stays a single query parameter
    private static String encodeQuery(String value) {
        // A null value is returned as null. For example "a b&c" encodes to "a+b%26c", so the &
        // cannot start a new parameter. UTF-8 is a charset every Java platform must support.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Subscribe
    public void search(String search) {
        ptrListLayoutHelper.update(BuildConfig.API_HOST + "AppService/Service/getCaseHistory?personId=" + userShare.personId().get() + "&patientName=" + encodeQuery(search));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @ItemClick(2131623947)
    void onItemClick(int position) {
        // position indexes the helper's current data list. Its colorIndex was set in onSuccess, so
        // parseInt always gets a digit from 0 to 5.
        CaseHistoryResult.DataEntity dataEntity = (CaseHistoryResult.DataEntity) ptrListLayoutHelper.getData().get(position);
        PatientInfoActivity_
                .intent(this)
                .personId(dataEntity.getPerson_id())
                .isFocus("1")
                .color(Integer.parseInt(dataEntity.getColorIndex())).start();
    }

    @Click({R.id.img_case_add, R.id.imgbtn_search})
    void click(View view) {
        switch (view.getId()) {
            case R.id.img_case_add:
                NewCreateCaseActivity_.intent(this).start();
                break;
            // Builds the same URL as search(), using the text currently in the field.
            case R.id.imgbtn_search:
                String search = edit_search.getText().toString();
                ptrListLayoutHelper.update(BuildConfig.API_HOST + "AppService/Service/getCaseHistory?personId=" + userShare.personId().get() + "&patientName=" + encodeQuery(search));
                break;
        }
    }
}
