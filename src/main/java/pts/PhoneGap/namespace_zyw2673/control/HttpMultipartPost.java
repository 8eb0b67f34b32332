/*
 * Uploads one local file on a background thread as a single-part multipart/form-data POST.
 * doInBackground writes the part headers, the file bytes in 4 KB chunks and the closing boundary,
 * then reads a 200 reply's body as UTF-8; any other status code or an IOException leaves the
 * result null. onPostExecute toasts on null and then hands the result and the same filePath to the
 * listener, so one listener can tell several uploads apart.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以multipart/form-data方式上传一个文件(表单字段名file),execute的参数为上传地址。
 * 上传结束后在UI线程回调onUploadComplete,result为服务器返回的内容,失败时为null。
 */
public class HttpMultipartPost extends AsyncTask<String, Void, String> {

	private Context mContext;
	private String filePath;
	private UploadCompleteListener listener;

	public HttpMultipartPost(Context context, String filePath, UploadCompleteListener listener) {
		this.mContext = context;
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// The boundary is four dashes plus the current time in milliseconds, for example
		// ----123456789; each delimiter in the body adds two more dashes in front.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection urlConn = null;
		Log.e("HttpMultipartPost", "url-------" + params[0] + "-----file-----" + filePath);
		try {
			File file = new File(filePath);
			urlConn = (HttpURLConnection) new URL(params[0]).openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);
			urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			dos.writeBytes("--" + boundary + "\r\n");
			// This header line is encoded as UTF-8 through write, because writeBytes keeps only
			// the low byte of each character and would garble a non-ASCII file name.
			dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes("utf-8"));
			dos.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int l;
			while ((l = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, l);
			}
			fis.close();
			// The closing delimiter starts with CRLF to end the file data and adds a trailing --
			// to mark the last part.
			dos.writeBytes("\r\n--" + boundary + "--\r\n");
			dos.flush();
			dos.close();

			// Reading the response code sends the request; only status 200 produces a result.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((l = is.read(buffer)) != -1) {
					bos.write(buffer, 0, l);
				}
				is.close();
				result = new String(bos.toByteArray(), "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			ToastUtil.showToast("网络不给力，请重试！", mContext);
		}
		// The listener is called on failure too, so it must handle a null result.
		listener.onUploadComplete(result, filePath);
	}

	public interface UploadCompleteListener {
		void onUploadComplete(String result, String filePath);
	}
}
