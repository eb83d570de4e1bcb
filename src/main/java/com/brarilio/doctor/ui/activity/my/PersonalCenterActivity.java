/*
 * Shows the doctor's name and round avatar from user preferences and lets the user replace the
 * avatar or open the basic-data editor. A new photo goes through three steps in order: compress
 * it, upload the file, then send the uploaded path to the server through sethead. The preference,
 * the view and an UpdateUserPhoto event are updated only after that last call succeeds. The
 * activity registers on the bus in init and unregisters in onDestroy, and while registered it
 * re-reads the name whenever UpdateUserInfo is posted.
 */
package com.brarilio.doctor.ui.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ImageUtil;
import com.brarilio.doctor.library.utils.PhotoChooser;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateUserInfo;
import com.brarilio.doctor.otto.UpdateUserPhoto;
import com.brarilio.doctor.result.ImageUrlResult;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.bumptech.glide.Glide;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;


@EActivity(R.layout.activity_personal_center)
public class PersonalCenterActivity extends BaseActivity {

    @ViewById
    ImageView image_doctor;

    @ViewById
    TextView doctor_name;

    @Bean
    OttoBus bus;

    @Pref
    UserShare_ userShare;

    PhotoChooser photoChooser;
    WaitDialog waitDialog;

    @AfterViews
    void init() {
        // Pairs with the unregister in onDestroy; without that call this activity would stay a
        // subscriber after it is destroyed.
        bus.register(this);
        setActionBarTitle("个人中心");
        photoChooser = new PhotoChooser(this);
        doctor_name.setText(userShare.name().get());
        String photo = userShare.image_doctor_url().get();
        if (!TextUtils.isEmpty(photo)) {
            // The stored value is a server-relative path joined to img_path, and the circle crop
            // makes the avatar round.
            Glide.with(this).load(Constant.img_path + photo)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(image_doctor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Subscribe
    public void onUpdateUserInfo(UpdateUserInfo updateUserInfo) {
        // The name is read back from preferences; nothing in the event itself is used.
        doctor_name.setText(userShare.name().get());
    }

    @Click({R.id.image_doctor, R.id.basic_data})
    void click(View view) {
        switch (view.getId()) {
            case R.id.image_doctor:
                photoChooser.show();
                break;
            case R.id.basic_data:
                ChangeBasicDataActivity_.intent(this).start();
                break;
        }
    }

    @OnActivityResult(PhotoChooser.CAMERA)
    void onCamera(int resultCode) {
        if (resultCode == RESULT_OK) {
            upload(photoChooser.getPath(PhotoChooser.CAMERA, null));
        }
    }

    @OnActivityResult(PhotoChooser.ALBUM)
    void onAlbum(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(photoChooser.getPath(PhotoChooser.ALBUM, data));
        }
    }

    private void upload(String path) {
        // An empty chooser path or a failed compression returns before the dialog is created, so
        // nothing is left showing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String compressed = ImageUtil.compress(this, path);
        if (compressed == null) {
            return;
        }
        final File file = new File(compressed);
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        // The dialog stays up across both requests: a successful upload does not dismiss it, and
        // setHead's callbacks do.
        waitDialog.setTip("上传中...");
        waitDialog.show();
        ImageUtil.uploadFile(this, file, new BrarilioCallback<ImageUrlResult>() {
            @Override
            protected void onSuccess(ImageUrlResult result) {
                // file is the compressed local copy, kept so the avatar can be drawn from disk
                // rather than downloaded again.
                setHead(result.getData().get(0), file);
            }

            @Override
            protected void onError(Exception e, ImageUrlResult result) {
                waitDialog.dismiss();
            }
        });
    }

    private void setHead(final String photo, final File file) {
        Ion.with(this).load(Constant.AppService.sethead)
                .setBodyParameter("personId", userShare.personId().get())
                .setBodyParameter("photo", photo)
                .as(Result.class)
                .setCallback(new BrarilioCallback<Result>() {
                    @Override
                    protected void onSuccess(Result result) {
                        waitDialog.dismiss();
                        // The preference is written only after the server accepts the photo, so a
                        // failed sethead leaves the old avatar path stored.
                        userShare.image_doctor_url().put(photo);
                        Glide.with(PersonalCenterActivity.this).load(file)
                                .bitmapTransform(new CropCircleTransformation(PersonalCenterActivity.this))
                                .into(image_doctor);
                        // Subscribers receive the local file's path, not the server path.
                        bus.post(new UpdateUserPhoto(file.getAbsolutePath()));
                    }

                    @Override
                    protected void onError(Exception e, Result result) {
                        waitDialog.dismiss();
                    }
                });
    }
}
