/*
 * Resolves an image path after the camera or gallery has returned. Both methods work only when
 * external storage is mounted; otherwise they show a toast and return null. A camera path is only
 * checked for existence. A gallery pick is looked up through the ContentResolver: images reported
 * under 100 KB keep their original path, and larger or unsized ones are downsampled and saved as a
 * JPEG to a path the caller gives.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GetImageFromNative {

	private static final String TAG = GetImageFromNative.class
			.getSimpleName();

	/**
	 * 拍照获取图片Camera
	 * 
	 * @return 图片文件存在时返回其路径,否则返回null
	 */
	public static String getImageFromCamera(Context context, String path) {
		String pathdata = null;
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The captured photo is expected to be at path already; this only confirms the
				// file exists.
				File file = new File(path);
				if (!file.exists())
				{
					pathdata = null;
				} else {

					pathdata = file.getPath();
				}

			} catch (ActivityNotFoundException ex) {
				ToastUtil.showToast("没有找到储存目录", context);
			}

		} else {
			ToastUtil.showToast("没有储存卡", context);
		}
		// Null when storage is unmounted or the file is missing.
		return pathdata;
	}

	/**
	 * 从相册获取图片Ablum
	 */
	public static String getImageFromAblum(Context context, Intent data,
			String fileuri) {
		String LocalPath = null;
		String status = Environment.getExternalStorageState();
		Cursor cursor = null;
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			try {
				// data must be the result Intent holding the picked Uri; a null Intent or Uri
				// throws, is caught below, and yields null.
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				Log.e(TAG , "url------" + selectedImage.toString());
				// 将Uri转换成content对象
				ContentResolver cr = context.getContentResolver();
				cursor = context
						.getContentResolver()
						.query(selectedImage,
								null,
								null,
								null,
								null);
				// 从系统表中查询指定的Uri对应的照片,内部的所有的能找到的图片,以及他们的大小和路径的信息
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// Column 2 is taken to hold the size in bytes. If it is empty, flength stays null
				// and the image is scaled like a large one.
				String length = cursor.getString(2);
				Log.e(TAG, "length---" + length);
				Float flength = null;
				// Float.valueOf throws on non-numeric text, and the outer catch turns that into a
				// null result.
				if (length != null && length.length() > 0) {
					flength = Float.valueOf(length);
				}
				// 1024 * 100 = 102400 bytes, so a size of 50000 keeps the original path and 200000
				// goes through resizing.
				if (flength != null && flength < 1024 * 100) {
					// 小于100KB时直接使用原图路径
					String path = cursor.getString(column_index);
					Log.e(TAG, "path-----" + path);
					LocalPath = path;
				} else {
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// 先只读取图片尺寸，此时把options.inJustDecodeBounds 设为true
					newOpts.inJustDecodeBounds = true;
					// This first decode reads only the dimensions and allocates no pixels; the
					// stream is opened again later because this read used it up.
					InputStream in = cr.openInputStream(selectedImage);
					BitmapFactory.decodeStream(in, null, newOpts);
					in.close();
					newOpts.inJustDecodeBounds = false;
					int w = newOpts.outWidth;
					int h = newOpts.outHeight;
					float hh = 400f;// 这里设置高度为400f
					float ww = 400f;// 这里设置宽度为400f
					// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
					int be = 1;// be=1表示不缩放
					// Example: w=1600, h=1200 uses the width, so be = 1600/400 = 4. w=300, h=200
					// exceeds neither limit and keeps be = 1.
					if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
						be = (int) (newOpts.outWidth / ww);
					} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
						be = (int) (newOpts.outHeight / hh);
					}
					// Both branches already give at least 1, since they run only when the side is
					// over 400; this keeps inSampleSize positive in every case.
					if (be <= 0)
						be = 1;
					newOpts.inSampleSize = be;// 设置缩放比例
					// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
					in = cr.openInputStream(selectedImage);
					// bitmap is null if the content can't be decoded; compress then throws, and
					// the catch leaves LocalPath null.
					Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
					in.close();
					File file = new File(fileuri);
					file.getParentFile().mkdirs();
					// An existing file is deleted, and FileOutputStream then creates it again, so
					// the old image is replaced.
					if (file.exists()) {
						file.delete();
					} else {
						file.createNewFile();
					}
					// Quality 100 keeps the full detail of the downsampled image.
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// fileuri is returned only after the JPEG has been written and the stream
					// closed.
					LocalPath = fileuri;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close(); // 将游标关掉
				}
			}
		} else {
			ToastUtil.showToast("没有储存卡", context);
		}
		return LocalPath;

	}
}
