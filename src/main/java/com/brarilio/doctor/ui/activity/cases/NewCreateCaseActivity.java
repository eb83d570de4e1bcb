/*
 * A form for writing a new patient record and posting it to the back end. When opened with a
 * patientId, it first fills in the patient's details from the back end. The doctor then adds case
 * and prescription pictures, each compressed and shown in its own grid. Saving uploads every
 * picture not yet uploaded in one call and stores the returned server paths on the rows; only then
 * does it post the form with the comma-joined paths. waitDialog is shown by save and dismissed
 * when the upload fails or the post ends.
 */
package com.brarilio.doctor.ui.activity.cases;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.adapter.CommonAdapter;
import com.brarilio.doctor.library.adapter.ViewHolder;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ImageUtil;
import com.brarilio.doctor.library.utils.PhotoChooser;
import com.brarilio.doctor.library.widget.NoScrollGridView;
import com.brarilio.doctor.result.CaseResult;
import com.brarilio.doctor.result.DiagnoseInfo;
import com.brarilio.doctor.result.ImageUrlResult;
import com.brarilio.doctor.result.TopData;
import com.brarilio.doctor.ui.activity.main.PhotoActivity_;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_new_create_case)
public class NewCreateCaseActivity extends BaseActivity {
    /**
     * The request code for the address screen, kept apart from PhotoChooser's CAMERA (1) and ALBUM
     * (2) so each result reaches its own handler.
     */
    private static final int REQUEST_ADDRESS = 3;

    /**
     * The id of an existing patient; an empty or absent id means a record for a new person, so
     * there is no prefill and no patientId parameter on save.
     */
    @Extra
    String patientId;

    @Pref
    UserShare_ userShare;

    @ViewById
    EditText name, mobile, allergic, case_info, prescription;
    @ViewById
    TextView birthday, address;
    @ViewById
    RadioButton man, women;
    @ViewById
    NoScrollGridView caseGridView, prescriptionGridView;

    /**
     * One adapter per grid. Each row's local file is shown, and its server path is filled in after
     * upload.
     */
    CommonAdapter<DiagnoseInfo> caseAdapter, prescriptionAdapter;
    PhotoChooser photoChooser;
    WaitDialog waitDialog;
    // the row (0 case images, 1 prescription images) the next picked image goes to
    int where;

    @AfterViews
    void init() {
        setActionBarTitle("新建病历");
        caseAdapter = imageAdapter(caseGridView);
        prescriptionAdapter = imageAdapter(prescriptionGridView);

        photoChooser = new PhotoChooser(this);

        if (!TextUtils.isEmpty(patientId)) {
            getPatient();
        }
    }

    /**
     * Binds a new image adapter to the grid and makes a tap open the photo viewer over every
     * picture in that same grid.
     */
    private CommonAdapter<DiagnoseInfo> imageAdapter(GridView gridView) {
        final CommonAdapter<DiagnoseInfo> adapter = new CommonAdapter<DiagnoseInfo>(this, R.layout.item_case_imag) {
            @Override
            public void convertView(int position, ViewHolder viewHolder, DiagnoseInfo item) {
                viewHolder.setImage(R.id.caseImage, item.getImage_local());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> paths = new ArrayList<>();
                for (DiagnoseInfo info : adapter.getData()) {
                    paths.add("file://" + info.getImage_local());
                }
                PhotoActivity_.intent(NewCreateCaseActivity.this)
                        .imagePath(TextUtils.join(",", paths)).position(position).start();
            }
        });
        return adapter;
    }

    /**
     * Fills the form from the patient's stored record; setText replaces anything already typed
     * when the answer arrives.
     */
    private void getPatient() {
        Ion.with(this)
                .load(Constant.AppService.GetCaseInfoText)
                .addQuery("personId", patientId)
                .as(TopData.class)
                .setCallback(new BrarilioCallback<TopData>() {
                    @Override
                    protected void onSuccess(TopData result) {
                        CaseResult data = result.getData();
                        name.setText(data.getPname());
                        // Both radios are set explicitly, so a sex other than 男 or 女 leaves
                        // neither checked; CaseResult's "" defaults keep equals from being called
                        // on null.
                        man.setChecked(data.getSex().equals("男"));
                        women.setChecked(data.getSex().equals("女"));
                        birthday.setText(data.getBirthday());
                        mobile.setText(data.getMobile());
                        address.setText(data.getClass_name());
                        allergic.setText(data.getAllergic());
                    }

                    @Override
                    protected void onError(Exception e, TopData result) {

                    }
                });
    }

    @Click({R.id.birthday, R.id.address, R.id.addCaseImg, R.id.addPrescriptionImg, R.id.save})
    void click(View view) {
        switch (view.getId()) {
            case R.id.birthday:
                // The picker starts on today's date, not on the birthday already shown.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1. There is no zero
                        // padding, so 1 May 1980 becomes "1980-5-1".
                        birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.address:
                // Sends the address currently shown; the chosen one comes back through onAddress
                // under REQUEST_ADDRESS.
                AddressChangeActivity_.intent(this).address(address.getText().toString())
                        .startForResult(REQUEST_ADDRESS);
                break;
            case R.id.addCaseImg:
                where = 0;
                // where is set before the sheet opens because the camera or album answer arrives
                // later, and addImage reads it then.
                photoChooser.show();
                break;
            case R.id.addPrescriptionImg:
                where = 1;
                photoChooser.show();
                break;
            case R.id.save:
                save();
                break;
        }
    }

    @OnActivityResult(PhotoChooser.CAMERA)
    void onCamera(int resultCode) {
        if (resultCode == RESULT_OK) {
            // The camera writes to the file PhotoChooser chose, so no Intent is needed and null is
            // passed.
            addImage(photoChooser.getPath(PhotoChooser.CAMERA, null));
        }
    }

    @OnActivityResult(PhotoChooser.ALBUM)
    void onAlbum(int resultCode, Intent data) {
        // Both data and its uri are checked because getPath dereferences the uri for an album
        // result.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = photoChooser.getPath(PhotoChooser.ALBUM, data);
            // A pick whose picture has no file path is dropped.
            if (path != null) {
                addImage(path);
            }
        }
    }

    @OnActivityResult(REQUEST_ADDRESS)
    void onAddress(int resultCode, Intent data) {
        // Only result code 3, not RESULT_OK, carries the chosen address in the "address" extra.
        if (resultCode == 3) {
            address.setText(data.getStringExtra("address"));
        }
    }

    private void addImage(String path) {
        DiagnoseInfo info = new DiagnoseInfo();
        // The row keeps the compressed copy that ImageUtil.compress returns; a null from compress
        // drops the picture without touching either grid.
        info.setImage_local(ImageUtil.compress(this, path));
        if (info.getImage_local() == null) {
            return;
        }
        // Any value of where other than 0 sends the picture to the prescription grid.
        CommonAdapter<DiagnoseInfo> adapter = where == 0 ? caseAdapter : prescriptionAdapter;
        adapter.getData().add(info);
        adapter.notifyDataSetChanged();
    }

    private void save() {
        // A new dialog is made on each save; the callbacks below dismiss it on upload error and
        // when the post succeeds or fails.
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        waitDialog.show();
        // images uploaded by an earlier try keep their server path and are not sent again
        final List<DiagnoseInfo> pending = new ArrayList<>();
        // pending holds the case pictures first, then the prescription pictures, and files follows
        // that order; the positional match of returned paths relies on this.
        for (DiagnoseInfo info : caseAdapter.getData()) {
            if (info.getUpload() == 0) pending.add(info);
        }
        for (DiagnoseInfo info : prescriptionAdapter.getData()) {
            if (info.getUpload() == 0) pending.add(info);
        }
        // With nothing to upload, the form is posted at once.
        if (pending.isEmpty()) {
            sendCase();
            return;
        }
        File[] files = new File[pending.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(pending.get(i).getImage_local());
        }
        BrarilioCallback<ImageUrlResult> callback = new BrarilioCallback<ImageUrlResult>() {
            @Override
            protected void onSuccess(ImageUrlResult result) {
                List<String> paths = result.getData();
                // Paths map to pictures by index: with pending [case B, prescription A], paths[0]
                // goes to B and paths[1] to A. Each row is then marked uploaded, so a retry skips
                // it.
                for (int i = 0; i < pending.size(); i++) {
                    pending.get(i).setImage_server(paths.get(i));
                    pending.get(i).setUpload(1);
                }
                sendCase();
            }

            @Override
            protected void onError(Exception e, ImageUrlResult result) {
                // After an upload failure no row is marked uploaded, so the next save sends every
                // pending picture again.
                waitDialog.dismiss();
            }
        };
        // One picture goes through uploadFile and several through uploadFiles; both report to the
        // same callback.
        if (files.length == 1) {
            ImageUtil.uploadFile(this, files[0], callback);
        } else {
            ImageUtil.uploadFiles(this, files, callback);
        }
    }

    /**
     * Joins one grid's server paths in display order, e.g. "/upload/a.jpg,/upload/b.jpg"; an empty
     * grid gives "".
     */
    private static String serverPaths(List<DiagnoseInfo> images) {
        List<String> paths = new ArrayList<>();
        for (DiagnoseInfo info : images) {
            paths.add(info.getImage_server());
        }
        return TextUtils.join(",", paths);
    }

    private void sendCase() {
        // When neither radio is checked, an empty sex is sent.
        String sex = man.isChecked() ? "男" : women.isChecked() ? "女" : "";
        Builders.Any.U body = Ion.with(this)
                .load(Constant.AppService.newCreateCase)
                .setBodyParameter("personId", userShare.personId().get());
        // patientId is added only for an existing patient, so a new person's record is posted
        // without it.
        if (!TextUtils.isEmpty(patientId)) {
            body.setBodyParameter("patientId", patientId);
        }
        body.setBodyParameter("name", name.getText().toString())
                .setBodyParameter("sex", sex)
                .setBodyParameter("birthday", birthday.getText().toString())
                .setBodyParameter("mobile", mobile.getText().toString())
                .setBodyParameter("address", address.getText().toString())
                .setBodyParameter("allergic", allergic.getText().toString())
                .setBodyParameter("case_info", case_info.getText().toString())
                .setBodyParameter("prescription", prescription.getText().toString())
                .setBodyParameter("case_img", serverPaths(caseAdapter.getData()))
                .setBodyParameter("prescription_img", serverPaths(prescriptionAdapter.getData()))
                .as(Result.class)
                .setCallback(new BrarilioCallback<Result>() {
                    @Override
                    protected void onSuccess(Result result) {
                        waitDialog.dismiss();
                        // RESULT_OK tells the opening screen that a record was saved before this
                        // one closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onError(Exception e, Result result) {
                        waitDialog.dismiss();
                    }
                });
    }
}
