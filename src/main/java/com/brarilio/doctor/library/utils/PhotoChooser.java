package com.brarilio.doctor.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.widget.PopupWindows;

import java.io.File;

/**
 * The camera-or-album bottom sheet of the screens that take a picture. A choice starts the camera,
 * writing to a new file in the cache folder, or the album, for the request codes CAMERA and ALBUM;
 * getPath then gives the picture's file.
 */
public class PhotoChooser implements View.OnClickListener {
    public static final int CAMERA = 1;
    public static final int ALBUM = 2;

    private final Activity activity;
    private final PopupWindows popupWindows;
    private File cameraFile;

    public PhotoChooser(Activity activity) {
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.popup_choose_photo, null);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_album).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        popupWindows = new PopupWindows(activity, activity.getWindow(), view, false);
    }

    public void show() {
        popupWindows.showPopupBottom();
    }

    @Override
    public void onClick(View v) {
        popupWindows.dismiss();
        switch (v.getId()) {
            case R.id.btn_camera://拍照
                cameraFile = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                activity.startActivityForResult(camera, CAMERA);
                break;
            case R.id.btn_album://从相册选择
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
                break;
        }
    }

    /**
     * The file of the picture a successful CAMERA or ALBUM result brings (for the album, data
     * holds its uri); null when the album's picture has no file.
     */
    public String getPath(int requestCode, Intent data) {
        if (requestCode == CAMERA) {
            return cameraFile.getAbsolutePath();
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
