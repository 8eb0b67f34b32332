/*
 * Wraps HttpURLConnection for GET and form-encoded POST requests and returns either the whole body
 * as a UTF-8 string or the open response stream. Every method uses one timeout in milliseconds for
 * both connect and read, and on IOException it can show a short centered toast through the stored
 * Context. Failures give null, except obtainDataForPost, which gives an empty string. The stream
 * variants leave the connection open for the caller to read and close.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetDateFromHttp {

	/**
	 * Used only to build toasts, and held strongly for the life of this object.
	 */
	private Context mContext;
    public GetDateFromHttp(Context context){
    	this.mContext = context;
    }
    
    /**
     * 以GET方式从服务器取数据
     */
    public String obtainData(String dataurl,int outtime,boolean isShowToast){
    	 String content = null;
    	 Log.e("getdatafromhttp", "dataurl-------" + dataurl);
    	 try {
    		 URL url = new URL(dataurl);
    		 if(url!=null){
    			 HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
    			 urlConn.setRequestMethod("GET");
    			 urlConn.setDoInput(true);
    			 // The same value bounds connecting and each read; 0 means wait without limit.
    			 urlConn.setConnectTimeout(outtime);
    			 urlConn.setReadTimeout(outtime);
    			 urlConn.connect();
    			 // Returns -1 when the reply is not valid HTTP; any status other than 200 leaves
    			 // content null.
    			 int code = urlConn.getResponseCode();
    			 if (code == HttpURLConnection.HTTP_OK) {
    				 InputStream is = urlConn.getInputStream();
    				 ByteArrayOutputStream bs = new ByteArrayOutputStream();
    				 // All bytes are gathered before decoding, so a multi-byte UTF-8 character
    				 // split across two 2000-byte reads still decodes correctly.
    				 int l = -1;
    				 byte[] buffer = new byte[2000];
    				 while ((l = is.read(buffer)) != -1) {
    					 bs.write(buffer, 0, l);
    				 }
    				 content = bs.toString("utf-8");
    				 is.close();
    				 urlConn.disconnect();
    			 } else if (code == -1) {
    				 urlConn.disconnect();
    			 }
    		 }
    	 } catch (IOException e) {
    		 e.printStackTrace();
    		 if(isShowToast){
			 Toast mToast = Toast.makeText(mContext, "网络不给力，请重试！",
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
    		 }
    	 }
    	 // Null for a non-200 status, a malformed URL or any I/O failure.
    	 return content;
    }
    
    
    /**
     * Sends data as a UTF-8 body and returns the reply text with line breaks dropped, so a reply
     * of "a\nb" comes back as "ab".
     */
    public String obtainDataForPost(String serurl,String data,int out_time,boolean isShowToast){
   	 StringBuffer stringBuffer = new StringBuffer();
		BufferedReader bufferedReader = null;

	    Log.e("getdatafromhttp", "serurl----"+serurl);
	    HttpURLConnection urlConnection = null;
       	 try {
      		 URL url = new URL(serurl);
				if (url != null) {
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);
					// data is written as given, so the caller must already form-encode it, e.g.
					// "id=3&name=x".
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("charset", "UTF-8");
					urlConnection.setReadTimeout(out_time);
					urlConnection.setConnectTimeout(out_time);
					DataOutputStream dos = new DataOutputStream(
							urlConnection.getOutputStream());
					dos.write(data.getBytes("utf-8"));
					dos.flush();
					dos.close();
					// getInputStream throws on error statuses such as 404, which goes to the catch
					// and returns "".
					bufferedReader = new BufferedReader(new InputStreamReader(
							urlConnection.getInputStream(), "utf-8"));
					String temp;
					while ((temp = bufferedReader.readLine()) != null) {
						stringBuffer.append(temp);
					}
					bufferedReader.close();
				}
      	 } catch (IOException e) {
      		 if (isShowToast) {
      			Toast mToast = Toast.makeText(mContext, "网络不给力，请重试！",
						Toast.LENGTH_SHORT);
              mToast.setGravity(Gravity.CENTER, 0, 0);
              mToast.show();
			}
      		 // Failure is marked by an empty string here; the finally block still disconnects.
      		 return "";
      	 } finally {
      		if (urlConnection != null) {
    			urlConnection.disconnect();
    		}
      	}
      	 return stringBuffer.toString();
     }


    //从服务器得到inputStream
    public InputStream obtainDataInputstreamForGet(String dataurl,int outtime, boolean isShow){
    	Log.e("getdatafromhttp", "serurl----"+dataurl);
    	InputStream inputStream = null;
		try {
			URL url = new URL(dataurl);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			httpConnection.setConnectTimeout(outtime);
			httpConnection.setReadTimeout(outtime);
			
			// No explicit connect: getResponseCode opens the connection and sends the default GET.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// Returned open; this method never disconnects, so the caller must read and close
				// the stream.
				inputStream = httpConnection.getInputStream();

			}
		} catch (MalformedURLException e) {
			if (isShow) {
				Toast mToast = Toast.makeText(mContext, "网络不给力，请重试！",
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}

			e.printStackTrace();
			inputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
			if (isShow) {
				Toast mToast = Toast.makeText(mContext, "网络不给力，请重试！",
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
			inputStream = null;
		}
		// Null for non-200 responses as well as for errors.
		return inputStream;
    }
    
    /**
     * 用POST方式通过http获取InputStream
     */
    public InputStream obtainDataInputStreamForPost(String serurl,String data,int out_time,boolean isShow){
      	 InputStream inputStream = null;
      	 try {
      		 URL url = new URL(serurl);
      		 if(url!=null){
      			 HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
      			 urlConnection.setRequestMethod("POST");
      			 urlConnection.setDoInput(true);
      			 urlConnection.setDoOutput(true);
      			 urlConnection.setUseCaches(false);
      			 urlConnection.setRequestProperty("Content-Type",
      					 "application/x-www-form-urlencoded");
      			 urlConnection.setRequestProperty("charset", "UTF-8");
      			 urlConnection.setReadTimeout(out_time);
      			 urlConnection.setConnectTimeout(out_time);
      			 DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
      			 dos.write(data.getBytes("utf-8"));
      			 dos.flush();
      			 dos.close();
      			 // There is no status check; an error status makes getInputStream throw, which
      			 // gives null. The stream is returned unread and open.
      			 inputStream = urlConnection.getInputStream();
      		 }
      	 } catch (IOException e) {
				if (isShow) {
					Toast mToast = Toast.makeText(mContext, "网络不给力，请重试！",
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				}
      		 Log.e("GetDataFromHttp", e.toString());
      		 inputStream = null;
      	 }
      	 return inputStream;
        }
   
}
