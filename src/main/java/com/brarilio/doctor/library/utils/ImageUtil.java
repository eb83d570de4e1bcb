/*
 * Sends images to the upload endpoint as multipart Ion requests. The JSON reply is parsed into
 * ImageUrlResult and handed to the given callback. compress shrinks a picture into a cache JPEG
 * before it is sent. The single-file upload names its part photo1, while the multi-file one names
 * parts photo0 upward and sets fileCount to the array length.
 */
package com.brarilio.doctor.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brarilio.doctor.result.ImageUrlResult;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.sea_monster.common.Md5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	public static void uploadFile(Context ctx, File file, BrarilioCallback<ImageUrlResult> callback) {
		Builders.Any.M m = Ion.with(ctx).load("https://api.example/StewardService/Service/uploadFile.html")
				.setMultipartParameter("fileCount", "1");
		m.setMultipartFile("photo1", file);
		m.as(ImageUrlResult.class).setCallback(callback);
	}
	
	/**
	 * The progress callbacks only log; they never reach the caller's callback.
	 */
	public static void uploadFiles(Context ctx, File[] files, BrarilioCallback callback){
		Builders.Any.B b = Ion.with(ctx).load("https://api.example/StewardService/Service/uploadFile.html");
		b.uploadProgress(new ProgressCallback() {
			public void onProgress(long downloaded, long total) {
				Log.e("uploadProgress", "downloaded :" + downloaded + "\t total:"+ total);
			}
		});
		b.progressHandler(new ProgressCallback() {
			public void onProgress(long downloaded, long total) {
				Log.e("progressHandler", "downloaded :" + downloaded + "\t total:"+ total);
			}
		});
		Builders.Any.M m = b.setMultipartParameter("fileCount", Integer.toString(files.length));
		for (int i = 0, len = files.length; i < len; i++) {
			m.setMultipartFile("photo" + i, files[i]);
		}
		m.as(ImageUrlResult.class).setCallback(callback);
	}

	public static String compress(Context ctx, String path) {
		// The name comes from the MD5 of the source path, so compressing the same path again
		// overwrites the same cache file.
		String fileName = ctx.getCacheDir().getAbsolutePath() + "/" + Md5.encode(path) + ".jpg";
		BitmapFactory.Options options = new BitmapFactory.Options();

		/*
		 * 如果把inJustDecodeBounds设为true，在解码时，就能获得图片长宽,
		 * 但是取到的Bitmap为空。如果图太大就会溢出内存，用inJustDecodeBounds来限制
		 */
		options.inJustDecodeBounds = true;
		// If the path can't be decoded, outWidth and outHeight are -1, so filRate is negative and
		// be stays 0; the second decode then returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		int w = options.outWidth;
		int h = options.outHeight;

		// 根据4198像素得到填充比例
		int be = 0;
		// Example: a 10000x6000 image gives 10000/4198 ≈ 2.38, ceil 3, odd so 4, decoding to about
		// 2500x1500. A longer side of at most 4198 leaves be at 0, which the decoder treats like
		// 1.
		float filRate = Math.max(w, h) / 4198.0f;
		if (filRate > 1) {
			// 填充比例必须为2的倍数
			be = (int) Math.ceil(filRate);
			if (be % 2 == 1) {
				be++;
			}
		}

		// 2在BitmapFactory.Options中会使图片宽高各变为原来的1/2，所以一减小就要减到1/4
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;

		// RGB_565 uses two bytes per pixel instead of four, halving memory for the full decode.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			ToastUtil.show("图片无法读取");
			return null;
		}
		ByteArrayOutputStream baos = null;
		try {
			// 以30的质量压缩为JPEG
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("图片保存失败");
			fileName = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			bitmap.recycle();
		}

		// null, after a message, when the picture could not be read or written.
		return fileName;
	}

}
