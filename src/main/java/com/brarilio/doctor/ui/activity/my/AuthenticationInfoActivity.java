/*
 * Shows and edits a doctor's six verification photos. On start it fetches the stored image paths
 * for the user's personId and loads each non-blank one. Tapping an image records its index and
 * opens the photo chooser; the camera or album result is compressed and uploaded, and the returned
 * server path is stored at that index and shown. Submit posts all six paths, including any still
 * blank, and closes the screen on success. The images and paths arrays share indexes, so the order
 * built in init must match the order of the fetched fields and of the submit parameters.
 */
package com.brarilio.doctor.ui.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.library.utils.ImageUtil;
import com.brarilio.doctor.library.utils.PhotoChooser;
import com.brarilio.doctor.result.AuthenticationInfoResult;
import com.brarilio.doctor.result.ImageUrlResult;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;


@EActivity(R.layout.activity_authentication_info)
public class AuthenticationInfoActivity extends BaseActivity {
    @Pref
    UserShare_ userShare;

    @ViewById
    ImageView identity_card, identity_card_back, certificate_img, certificate_img_back, work_img, work_img_back;

    /**
     * The six views and their image paths in the same order: identity card, certificate and work
     * card, each front then back.
     */
    ImageView[] images;
    /**
     * Starts blank so showImage skips every slot until the fetch or an upload fills it; a
     * successful fetch replaces the whole array.
     */
    String[] paths = {"", "", "", "", "", ""};

    /**
     * Index of the image whose picture is being taken or picked.
     */
    int current;
    PhotoChooser photoChooser;
    WaitDialog waitDialog;

    @AfterViews
    void init() {
        setActionBarTitle("认证信息");
        images = new ImageView[]{identity_card, identity_card_back, certificate_img, certificate_img_back, work_img, work_img_back};
        photoChooser = new PhotoChooser(this);
        Ion.with(this)
                .load(Constant.AppService.getAuthenticationinfo)
                .addQuery("personId", userShare.personId().get())
                .as(AuthenticationInfoResult.class)
                .setCallback(new BrarilioCallback<AuthenticationInfoResult>() {
                    @Override
                    protected void onSuccess(AuthenticationInfoResult result) {
                        AuthenticationInfoResult.DataEntity data = result.getData();
                        // Same order as images. A null getter result counts as blank for
                        // isNotBlank, so that slot is left unloaded.
                        paths = new String[]{data.getIdentity_card(), data.getIdentity_card_back(),
                                data.getCertificate_img(), data.getCertificate_img_back(),
                                data.getWork_img(), data.getWork_img_back()};
                        for (int i = 0; i < paths.length; i++) {
                            showImage(i);
                        }
                    }

                    @Override
                    protected void onError(Exception e, AuthenticationInfoResult result) {

                    }
                });
    }

    private void showImage(int index) {
        // Blank paths are skipped, so the view keeps whatever image the layout gave it.
        if (StringUtils.isNotBlank(paths[index])) {
            Glide.with(this).load(Constant.getImgPath(paths[index])).into(images[index]);
        }
    }

    @Click({R.id.identity_card, R.id.identity_card_back, R.id.certificate_img, R.id.certificate_img_back, R.id.work_img, R.id.work_img_back})
    void Click(View view) {
        // Finds the tapped view in the array built in init; tapping certificate_img, for example,
        // sets current to 2.
        current = Arrays.asList(images).indexOf(view);
        photoChooser.show();
    }

    @OnActivityResult(PhotoChooser.CAMERA)
    void onCamera(int resultCode) {
        if (resultCode == RESULT_OK) {
            upload(photoChooser.getPath(PhotoChooser.CAMERA, null));
        }
    }

    @OnActivityResult(PhotoChooser.ALBUM)
    void onAlbum(int resultCode, Intent data) {
        // The album result needs both an intent and a data uri before getPath is asked for the
        // file.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(photoChooser.getPath(PhotoChooser.ALBUM, data));
        }
    }

    private void upload(String path) {
        // The index is captured now because current changes if another image is tapped before the
        // upload answers.
        final int index = current;
        String compressed = ImageUtil.compress(this, path);
        // A failed compression returns before any dialog is shown, so nothing is left to dismiss.
        if (compressed == null) {
            return;
        }
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        waitDialog.show();
        ImageUtil.uploadFile(this, new File(compressed), new BrarilioCallback<ImageUrlResult>() {
            @Override
            protected void onSuccess(ImageUrlResult result) {
                waitDialog.dismiss();
                // Only the first returned URL is used. The slot keeps the server's path rather
                // than the local file, because submit sends these strings.
                paths[index] = result.getData().get(0);
                showImage(index);
            }

            @Override
            protected void onError(Exception e, ImageUrlResult result) {
                waitDialog.dismiss();
            }
        });
    }

    @Click
    void btn_submit() {
        // Both outcomes dismiss the dialog, but the screen closes only on success, so a failed
        // submit keeps the choices for another try.
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        waitDialog.show();
        Ion.with(this)
                .load(Constant.AppService.upLoadAuthenticationinfo)
                .setBodyParameter("personId", userShare.personId().get())
                .setBodyParameter("identity_card", paths[0])
                .setBodyParameter("identity_card_back", paths[1])
                .setBodyParameter("certificate_img", paths[2])
                .setBodyParameter("certificate_img_back", paths[3])
                .setBodyParameter("work_img", paths[4])
                .setBodyParameter("work_img_back", paths[5])
                .as(Result.class)
                .setCallback(new BrarilioCallback<Result>() {
                    @Override
                    protected void onSuccess(Result result) {
                        waitDialog.dismiss();
                        finish();
                    }

                    @Override
                    protected void onError(Exception e, Result result) {
                        waitDialog.dismiss();
                    }
                });
    }
}
