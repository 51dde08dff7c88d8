/*
 * Lets a script caller pick a gallery image, crop it to a square JPEG of a requested size, upload
 * it through the SDK, and report the outcome as a Lua event. The public uploadImg stores the
 * target path, file name and size in static fields and opens the picker. onActivityResult then
 * passes the picked Uri to startCrop, and a successful crop that produced the file triggers the
 * private upload. The static fields are the only link between these steps, so a new request before
 * the crop returns replaces the values the crop result will read.
 */
package com.zero.manager.touxiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class TouxiangManager extends BaseManager {
	// 系统图库选择
	private static final int ALBUM_REQUEST_CODE = 678;
	// 系统图库裁剪
	private static final int CROP_REQUEST_CODE = 679;

	private static final String IMAGE_UNSPECIFIED = "image/*";

	private static String PhotoSavePath = "";

	private static String PhotoSaveImgName = "";

	private static int PhotoImgWidth = 100;

	private static int PhotoImgHeight = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ALBUM_REQUEST_CODE:
			// A null intent, as when the picker is cancelled, ends the flow without sending any
			// event.
			if (data != null) {
				Uri uri = data.getData();
				startCrop(uri);
			}
			break;
		case CROP_REQUEST_CODE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				try {
					// The crop writes straight to this file because return-data is false, so the
					// file's presence marks a usable result; other crop result codes are ignored.
					File image = new File(PhotoSavePath, PhotoSaveImgName);
					if (image.exists()) {
						uploadImg(PhotoSavePath, PhotoSaveImgName);
					}
				} catch (Exception e) {
					ActivityUtils.toast("头像上传失败:" + e.getMessage());
				}
				break;
			}
			break;
		}
	}

	public String uploadImg(JSONArray args) throws JSONException {
		PhotoSavePath = args.getString(0);
		PhotoSaveImgName = args.getString(1);
		PhotoImgWidth = args.getInt(2);
		PhotoImgHeight = args.getInt(3);
		selectSystemImg();
		// Returns at once; the upload result reaches scripts later, only through
		// UploadImgReturnEvent.
		return "true";
	}

	public String getSaveImgDir(JSONArray args) throws JSONException {
		return getSaveImgDir();
	}

	private void uploadImg(final String imgPath, final String imgName) {
		SsjjFNParams params = new SsjjFNParams();
		// Plain concatenation names the same file as new File(path, name) only when the path ends
		// with a separator, as getSaveImgDir's value does.
		params.add("imagePath", imgPath + imgName);

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
				"uploadImage", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						if (code == 0) {
							String url = params.get("url");
							// The cropped file is renamed after a slash-free piece of the returned
							// URL; for example, a piece "ab/cd" gives "abcd.jpg".
							String final_name = filterLuaStr(url) + ".jpg";
							// 本地的修改
							File oldFile = new File(imgPath + imgName);
							File newFile = new File(imgPath + final_name);
							oldFile.renameTo(newFile);

							// Payload example: code 0, url U and msg M give {0,"U","M"}; the url
							// and msg go in unchanged between the quotes.
							UnityUtils
									.SendLuaEvent(
											"UploadImgReturnEvent",
											"{" + code + ",\"" + url + "\",\""
													+ msg + "\"}");
						} else {
							ActivityUtils.toast("上传失败  : " + msg);

							UnityUtils.SendLuaEvent("UploadImgReturnEvent",
									"{" + code + ",\"" + "" + "\",\"" + msg
											+ "\"}");

						}
					}
				});

	}

	private String filterLuaStr(String url) {
		// Keeps characters 31 to 54 of the URL and drops every slash; a URL shorter than 55
		// characters makes substring throw inside the callback.
		return url.substring(31, 55).replace("/", "");
	}

	public String getSaveImgDir() {
		return UnityPlayer.currentActivity.getExternalCacheDir()
				+ "/UnityImage/";
	}

	private void selectSystemImg() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		UnityPlayer.currentActivity.startActivityForResult(intent,
				ALBUM_REQUEST_CODE);
	}

	private void startCrop(Uri uri) {
		try {
			// If no app handles this crop action, startActivityForResult throws, and the toast
			// below is the only feedback.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outpuxY 是裁剪图片宽高
			intent.putExtra("outputX", PhotoImgWidth);
			intent.putExtra("outputY", PhotoImgHeight);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(PhotoSavePath, PhotoSaveImgName)));
			intent.putExtra("return-data", false);

			UnityPlayer.currentActivity.startActivityForResult(intent,
					CROP_REQUEST_CODE);
		} catch (Exception e) {
			ActivityUtils.toast("照片剪切失败:" + e.getMessage());
		}
	}
}
