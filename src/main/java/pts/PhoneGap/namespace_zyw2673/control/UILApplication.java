/*
 * Runs once when the process starts to prepare shared services. It resolves an image cache
 * directory, builds the default display options, configures the global image loader, copies four
 * string resources into InterfaceValues static fields, and starts JPush. The order matters,
 * because initImageLoader reads cacheDir and options, which must be set first.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

public class UILApplication extends Application {
	private DisplayImageOptions options;
	public File cacheDir;
	/**
	 * Ends with a slash so it joins directly with CACHE_IMG_DOC into LianShang_HangYe/ImageCache.
	 */
	public static final String CACHE_DIR = "LianShang_HangYe/";
	public static final String CACHE_IMG_DOC = "ImageCache";//图片下载缓存路径
    public static final String CACHE_TEMP="Temp";
	public static final String NAME_PORTARIT = "portrait.jpeg";
	public static final String NAME_PDC = "product.jpeg";
	public static final String NAME_SHARE = "share.jpeg";
	@Override
	public void onCreate() {
		super.onCreate();
		// Becomes the root of the disc cache that initImageLoader passes to UnlimitedDiscCache.
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				CACHE_DIR + CACHE_IMG_DOC);
		// Every load shows the transparent drawable while loading, for an empty Uri and on
		// failure. It caches in memory and on disc and decodes as RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.transparent) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片以如何的编码方式显示
	initImageLoader(getApplicationContext());
	// Set in Application.onCreate, which runs before any activity, so later readers find these
	// values filled.
	InterfaceValues.PARENT=getResources().getString(R.string.app_domain);
	InterfaceValues.HANGYE=getResources().getString(R.string.app_die);
	InterfaceValues.APPID=getResources().getString(R.string.app_id);
	InterfaceValues.APPKEY=getResources().getString(R.string.app_key);
	//极光推送SDK
		JPushInterface.init(this);
	}

	public void initImageLoader(Context context) {
		// Loader threads run one step below normal priority. LIFO loads the most recently
		// requested image first, and the disc cache has no size limit, naming files by the hash
		// code of the image Uri.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()

				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCache(new UnlimitedDiscCache(cacheDir))

				// 自定义缓存路径

				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
