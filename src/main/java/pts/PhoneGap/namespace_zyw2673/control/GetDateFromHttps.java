/*
 * Performs a plain GET or POST with HttpURLConnection and sets no timeouts. It returns the reply
 * body decoded with the platform default charset, or null when the status is not 200. I/O errors
 * are not handled here and reach the caller as IOException.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDateFromHttps {

	public String obtainData(String dataurl) throws IOException
	{
		String content = null;
		URL url = new URL(dataurl);
		if (url != null) {
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setDoInput(true);
			urlConn.connect();
			int code = urlConn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				int l = -1;
				byte[] buffer = new byte[2000];
				while ((l = is.read(buffer)) != -1) {
					bs.write(buffer, 0, l);
				}
				// Decodes the whole reply once, with the platform default charset.
				content = bs.toString();
				is.close();
				urlConn.disconnect();
			}
		}
		
		return content;
	}	
    public String obtainDataForPost(String serurl,String data) throws IOException{
    	String content = null;
    	URL url = new URL(serurl);
    	InputStream inputStream = null;
    	if(url!=null){
    		HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
    		urlConnection.setRequestMethod("POST");
    		urlConnection.setDoInput(true);
    		urlConnection.setDoOutput(true);
    		// doOutput is set before connect, which is what lets the body still be written after
    		// connecting.
    		urlConnection.connect();
    		
    			// The writer uses the platform default charset and no Content-Type is set, so data
    			// goes out exactly as the caller built it.
    			OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream());
    			os.write(data);
    			os.flush();
    		// Reading the status completes the request; a non-200 status throws nothing here and
    		// only leaves content null.
    		int code = urlConnection.getResponseCode();
    		if(code==HttpURLConnection.HTTP_OK){
    			inputStream = urlConnection.getInputStream();
    			ByteArrayOutputStream bs = new ByteArrayOutputStream();
    			int l = -1;
    			byte[] buffer = new byte[2000];
    			while ((l = inputStream.read(buffer)) != -1) {
    				bs.write(buffer, 0, l);
    			}
    			content = bs.toString();
    		}   		
    		// 非200响应时没有打开输入流
    		if (inputStream != null) {
    			inputStream.close();
    		}
    		os.close();
    		urlConnection.disconnect();
    	}
    	// Null unless the server answered 200.
    	return content;
    }
}
