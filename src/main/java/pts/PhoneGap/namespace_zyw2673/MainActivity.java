/*
 * Hosts the main screen: a center frame where one content fragment is visible at a time, and a
 * right sliding menu holding RightTypeListFragment. onCreate seeds the local database when it is
 * empty, clears the support FragmentManager's mActive list by reflection, adds the home and menu
 * fragments, sets up the sliding menu and push, and starts MyService. switchContentFragment
 * creates each content fragment on first use and later only hides and shows it, tracking the
 * visible one in mCurrent. onActivityResult passes portrait images to MemberFragment for upload,
 * opens scanned links, and after a login result goes through dataHandler to the member page. Back
 * returns to home, or asks to exit from home.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;
import pts.PhoneGap.namespace_zyw2673.fragment.HomeFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.LoginFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.MemberFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.MoreFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.NewsFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.ProductFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.RightTypeListFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.SearchFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.ShopFragment;

public class MainActivity extends SlidingFragmentActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Posted by onActivityResult after a successful login; dataHandler then shows the member page.
	 */
	private static final int MSG_CHANGE_LOGIN_TO_MEMBER = 1;

	/**
	 * 查询:0 首页:1 产品:2 商铺:3 会员:4 更多:5 新闻:6 登录:7
	 */
	public static final String TAG_SEARCH = "search";
	/**
	 * These tags are passed to ft.add when each content fragment is first added to the center
	 * frame.
	 */
	public static final String TAG_HOME = "home";
	public static final String TAG_PRODUCT = "product";
	public static final String TAG_SHOP = "shop";
	public static final String TAG_MEMBER = "member";
	public static final String TAG_MORE = "more";
	public static final String TAG_NEWS = "news";
	public static final String TAG_LOGIN = "login";

	private DBAdapter dbAdapter;

	/**
	 * 当前显示的Fragment
	 */
	private Fragment mCurrent;
	/**
	 * Each content fragment is created at most once, on its first switch, and kept for later
	 * shows; null means not yet created.
	 */
	private HomeFragment mHomeFragment;
	private ProductFragment mProductFragment;
	private ShopFragment mShopFragment;
	private MemberFragment mMemberFragment;
	private MoreFragment mMoreFragment;
	private NewsFragment mNewsFragment;
	private SearchFragment mSearchFragment;
	/**
	 * Set in onCreate; switchContentFragment marks the matching menu entry through it.
	 */
	private RightTypeListFragment typeListFragment;
	private LoginFragment mLoginFragment;

	@SuppressWarnings("unused")
	private Fragment mRight;
	private SaveInfoService saveInfoService;

	@Override
	public void onCreate(Bundle savedInstanceState) {// 主界面 Activity 的执行
		super.onCreate(savedInstanceState);

		// The saveInfoService field is assigned here and not read again within this class.
		saveInfoService = new SaveInfoService(this);
		// 数据库管理类 打开数据库
		dbAdapter = new DBAdapter(this);
		// The database is opened only for this seeding check and closed before any view is set.
		dbAdapter.open();
		// 通过数据库查询_id 为 1 的记录
		Cursor cursor = dbAdapter.select(1L);
		//判断查询结果是否存在数据
		if (cursor != null && cursor.moveToFirst()) {//moveToFirst()返回查询的第一个元组
			// The cursor is closed on both branches before any insert.
			cursor.close();
		} else {//数据库没有数据时，插入默认数据
			if (cursor != null) {
				cursor.close();
			}
			// Five rows are inserted only when no row with _id 1 comes back; when that row exists,
			// nothing is added.
			dbAdapter.insert(" 1");
			dbAdapter.insert(" 2");
			dbAdapter.insert(" 3");
			dbAdapter.insert(" 4");
			dbAdapter.insert(" 5");

		}
		dbAdapter.close();
		setContentView(R.layout.frame_center);// 设置主界面显示
		setBehindContentView(R.layout.frame_right);//设置右侧菜单显示
		ArrayList<Object> list = new ArrayList<Object>();
		list.clear();
		//getSupportFragmentManager() 获取 Fragment 管理类
		Class c = getSupportFragmentManager().getClass();
		// getDeclaredField looks only at fields declared on the manager's own runtime class, and
		// invoke needs the value to be an ArrayList. If the field is missing or of another type,
		// the catch below logs the error and startup goes on.
		try {
			//getDeclaredField(String name) 方法用户返回此Class反射类指定的字段对象,包括公有的和私有的
			Field field = c.getDeclaredField("mActive");
			Log.e(TAG, "-----" + field.getName() + "----"
					+ field.getType().getName());
			//将此对象的 accessible 标志设置为指示的布尔值。
			//其值为 true 则指示反射的对象在使用时应该取消 Java 语言的访问检查。
			// 值为 false 则指示反射的对象应该实施 Java 语言的访问检查。
			field.setAccessible(true);
			//返回指定对象上此 Field 表示的字段的值。
			Log.e(TAG, "-----" + field.get(getSupportFragmentManager()));
			//通过反射调用 ArrayList 的 clear() 清空 mActive 列表
			ArrayList.class.getMethod("clear").invoke(
					field.get(getSupportFragmentManager()));
			//返回指定对象上此 Field
			// 表示的字段的值。如果底层字段的类型为基本类型，则在返回之前要将值包装到适当的对象中
			Log.e(TAG, "-----" + field.get(getSupportFragmentManager()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 主界面显示
		mHomeFragment = new HomeFragment();
		// mCurrent starts as home, so the first switchContentFragment call hides it and
		// onBackPressed treats this as the home screen.
		mCurrent = mHomeFragment;

		getSupportFragmentManager().beginTransaction()
				.add(R.id.center_frame, mCurrent, TAG_HOME).commit();
		//右侧菜单的显示 Fragment
		typeListFragment = new RightTypeListFragment();
		// The menu fragment goes into the right frame with no tag, apart from the center
		// fragments.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.right_frame, typeListFragment).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidth(15);
		sm.setShadowDrawable(R.drawable.shadowright);

		// The offset is 55 scaled pixels, so on a screen with scaledDensity 2.0 it is 110 px.
		sm.setBehindOffset((int) (55 * getResources().getDisplayMetrics().scaledDensity));

		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(2);

		JPushInterface.init(this); // 极光推送
		// MyService is started only while its static isCreated flag is false.
		if (!MyService.isCreated) {
			startService(new Intent(this, MyService.class));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the menu's selected position under the key "current"; typeListFragment is set in
		// onCreate before this can run.
		outState.putInt("current", typeListFragment.getSelectedPos());
	}

	// 从 右侧菜单中 选择 显示相应的Fragment

	public void switchContentFragment(int which, Bundle bundle) {
		//获取 Fragment 操作管理类
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Log.e(TAG, "oncreate----current----" + mCurrent.getTag()
				+ "-----findFragmentbyid-----"
				+ getSupportFragmentManager()
						.findFragmentById(R.id.center_frame).getTag());
		//判断当前的Fragment 是否存在如果存在隐藏起来
		if (mCurrent != null) {
			// Hiding rather than removing keeps every created fragment attached with its state,
			// and only the target is shown after the commit.
			ft.hide(mCurrent);
		}
		
		// Each case marks a menu entry, then adds the fragment with its tag on first use or shows
		// the stored one, and records it in mCurrent. A which value with no case commits only the
		// hide, and mCurrent keeps the hidden fragment.
		switch (which) {
		case FragmentType.TYPE_SEARCH:// 查询
			if (typeListFragment != null) {
				// Menu positions used are search 1, home 2, product 3, shop 4, member and login
				// both 5, more 7; the news case changes no selection.
				typeListFragment.setSelected(1);
			}

			if (mSearchFragment == null) {// 如果要显示的Fragment 没有被创建则创建Fragment
				mSearchFragment = new SearchFragment();
				ft.add(R.id.center_frame, mSearchFragment, TAG_SEARCH);
				
			} else {
				ft.show(mSearchFragment); // 显示 Fragment
		
			}

			mCurrent = mSearchFragment;//将当前的 Fragment 显示为要切换的Fragment
			break;
		case FragmentType.TYPE_HOME:// 首页
			if (typeListFragment != null) {
				typeListFragment.setSelected(2);
			}
		
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
				ft.add(R.id.center_frame, mHomeFragment, TAG_HOME);
			
			} else {
				ft.show(mHomeFragment);
					
			}
			
			mCurrent = mHomeFragment;
			break;
		case FragmentType.TYPE_PRODUCT:// 产品
			if (typeListFragment != null) {
				typeListFragment.setSelected(3);
			}
			if (mProductFragment == null) {
				mProductFragment = new ProductFragment();
				ft.add(R.id.center_frame, mProductFragment, TAG_PRODUCT);
			
			} else {			
				ft.show(mProductFragment);
				
			}
		
			mCurrent = mProductFragment;
			break;
		case FragmentType.TYPE_SHOP:// 商铺
			if (typeListFragment != null) {
				typeListFragment.setSelected(4);
			}
			if (mShopFragment == null) {
				mShopFragment = new ShopFragment();
				ft.add(R.id.center_frame, mShopFragment, TAG_SHOP);
				
			} else {
				ft.show(mShopFragment);
				
			}
		
			mCurrent = mShopFragment;
			break;
		case FragmentType.TYPE_MEMBER:// 会员
			if (typeListFragment != null) {
				typeListFragment.setSelected(5);
			}
			if (mMemberFragment == null) {
				mMemberFragment = new MemberFragment();
				ft.add(R.id.center_frame, mMemberFragment, TAG_MEMBER);
				
			} else {
				ft.show(mMemberFragment);
				
				// isUpdata is a static flag set by dataHandler after login; an existing member
				// page is refreshed only when it is set.
				if (MemberFragment.isUpdata) {
					mMemberFragment.updataMember();
				}
			}
		
			mCurrent = mMemberFragment;
			break;
		case FragmentType.TYPE_MORE:// 更多
			if (typeListFragment != null) {
				typeListFragment.setSelected(7);
			}
			if (mMoreFragment == null) {
				mMoreFragment = new MoreFragment();
				ft.add(R.id.center_frame, mMoreFragment, TAG_MORE);
				
			} else {
				ft.show(mMoreFragment);
				
			}
			
			mCurrent = mMoreFragment;
			break;
		case FragmentType.TYPE_NEWS:// 新闻
			// The first news switch hands bundle over as the fragment's arguments; later switches
			// read "pos" from it (default 0), so those calls need a non-null bundle.
			if (mNewsFragment == null) {
				mNewsFragment = new NewsFragment();
				mNewsFragment.setArguments(bundle);
				ft.add(R.id.center_frame, mNewsFragment, TAG_NEWS);
			} else {
				mNewsFragment.radioGroupCheck(bundle.getInt("pos", 0));
				ft.show(mNewsFragment);
			}

			mCurrent = mNewsFragment;
			break;
		case FragmentType.TYPE_LOGIN:// 登录
			if (typeListFragment != null) {
				typeListFragment.setSelected(5);
			}
			if (mLoginFragment == null) {
				mLoginFragment = new LoginFragment();
				ft.add(R.id.center_frame, mLoginFragment, TAG_LOGIN);
			} else {
				ft.show(mLoginFragment);
			}
			mCurrent = mLoginFragment;
			break;
		}
		// The commit is applied after this method returns; the 50 ms delay below then closes the
		// sliding menu so the content is in view.
		ft.commit();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "ondestroy----");
		super.onDestroy();
	}

	// 从相机 拿图片
	public static final int REQUEST_CODE_PORTRAIT_CAMERA = 100;
	public static final int REQUEST_CODE_PORTRAIT_ALBUM = 101;// 从相册拿图片
	public static final int REQUEST_CODE_QR_CODE = 102;// 二维码请求
	public static final int REQUEST_CODE_REGISTER = 105;// 响应登录是否成功的结果

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results whose code is not RESULT_OK are ignored, whatever the request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从相机 拿图片
			case REQUEST_CODE_PORTRAIT_CAMERA:
				// 检查有无储存卡
				String status = Environment.getExternalStorageState();
				// Camera results are not read from data; the picture must already be at
				// LianShang_HangYe/Temp/portrait.jpeg on external storage, and if it is missing
				// the method returns with no message.
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showToast("没有储存卡", MainActivity.this);
					return;
				}

				try {
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "LianShang_HangYe/Temp"
							+ File.separator
							+ "portrait.jpeg");

					if (!file.exists()) {
						return;
					}

					String path = file.getPath();
					if (mMemberFragment != null) {
						// Each upload in this method happens only if the member page has been
						// created; otherwise the image is dropped.
						mMemberFragment.uploadImage(path);
					}
				} catch (ActivityNotFoundException e) {
					ToastUtil.showToast("没有找到储存目录", MainActivity.this);
				}
				break;
			// 从相册拿图片
			case REQUEST_CODE_PORTRAIT_ALBUM:
				try {
					// 需要访问数据库或文件的话，我们只需要一个ContentResolver
					Uri uri = data.getData();
					Log.e(TAG, "url------" + uri.toString());

					ContentResolver cr = getContentResolver();
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);

					String columns[] = new String[1];
					columns[0] = MediaColumns.DATA;
					// The path column is looked up as MediaColumns.DATA, while the size is read
					// from index 2 below.
					int column_index = cursor.getColumnIndexOrThrow(columns[0]);
					cursor.moveToFirst();
					// Reads column index 2 as the file size; if it is empty, file_length stays
					// null and the image is scaled like a large one.
					String length = cursor.getString(2);
					Log.e(TAG, "length---" + length);
					Float file_length = null;
					if (length != null && length.length() > 0) {
						file_length = Float.valueOf(length);
					}
					// An image below 100 * 1024 = 102400 bytes is uploaded from its own path
					// without scaling.
					if (file_length != null && file_length < 100 * 1024) {
						String path = cursor.getString(column_index);
						Log.e(TAG, "path-----" + path);
						if (mMemberFragment != null) {
							mMemberFragment.uploadImage(path);
						}
					} else {
						BitmapFactory.Options newOpts = new BitmapFactory.Options();
						// The first decode reads only outWidth and outHeight, so the stream is
						// opened a second time for the real decode.
						newOpts.inJustDecodeBounds = true;// 只读边,不读内容
						InputStream in = cr.openInputStream(uri);
						BitmapFactory.decodeStream(in, null, newOpts);
						in.close();
						newOpts.inJustDecodeBounds = false;
						int w = newOpts.outWidth;
						int h = newOpts.outHeight;
						float hh = 400f;// 这里设置高度
						float ww = 400f;// 这里设置宽度
						int be = 1;// be=1表示不缩放
						// inSampleSize from the longer side over 400, rounded down: a 1600x1200
						// image gives 4, decoded as 400x300, and a 1600x1600 one gives 4 as well.
						if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
							be = (int) (newOpts.outWidth / ww);
						} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
							be = (int) (newOpts.outHeight / hh);
						}
						if (be <= 0)
							be = 1;
						newOpts.inSampleSize = be;// 设置缩放比例
						// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
						in = cr.openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
						in.close();
						// 保存为 File
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ "LianShang_HangYe/Temp"
								+ File.separator + "portrait.jpeg");
						// Any old portrait.jpeg is deleted first; FileOutputStream then creates
						// the file anew and JPEG quality 100 is written.
						file.getParentFile().mkdirs();
						if (file.exists()) {
							file.delete();
						} else {
							file.createNewFile();
						}
						FileOutputStream outStream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);
						outStream.close();
						// 回收bitmap
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						// 回调
						String path = Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ "LianShang_HangYe/Temp"
								+ File.separator + "portrait.jpeg";
						if (mMemberFragment != null) {
							mMemberFragment.uploadImage(path);
						}

					}
					cursor.close();
				} catch (Exception e) {
					// Any failure in the album case, such as a null data intent or a missing
					// column, is logged and the result dropped.
					e.printStackTrace();
				}

				break;
			// 二维码请求
			case REQUEST_CODE_QR_CODE:
				String result = data.getStringExtra("result");
				Log.e(TAG, "result----" + result);

				if (result == null
						|| (!result.startsWith("http://") && !result
								.startsWith("www."))) {
					ToastUtil.showToast("不是正确的链接!",
							MainActivity.this);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);

					if (result.startsWith("http://")) {
						intent.setData(Uri.parse(result));
					} else if (result.startsWith("www.")) {
						intent.setData(Uri.parse("http://" + result));
					}

					startActivity(intent);
				}
				break;

			case REQUEST_CODE_REGISTER:
				// The flag defaults to false, so a result without it is treated as a failed login.
				boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess",
						false);
				if (isLoginSuccess) {
					dataHandler.sendEmptyMessage(MSG_CHANGE_LOGIN_TO_MEMBER);
				}
				break;
			}
		}
	}

	/**
	 * Built on the main thread during field initialization, so switchContentFragment runs on the
	 * main thread from here.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_LOGIN_TO_MEMBER:
				// The flag is set before switching so that an already created member page
				// refreshes itself in switchContentFragment.
				MemberFragment.isUpdata = true;
				switchContentFragment(FragmentType.TYPE_MEMBER, null);
				break;
			}
		}
	};

	/** 点击返回键的触发方法 */
	@Override
	public void onBackPressed() {

		// Only the home fragment gets the exit prompt; every other page goes back to home through
		// switchContentFragment.
		if (mCurrent instanceof HomeFragment) {// 如果是在主界面 按返回键就退出应用
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage("确认退出吗？");
			builder.setTitle(this.getApplicationInfo().loadLabel(this.getPackageManager()).toString());
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MainActivity.this.finish();
							// After finish(), System.exit(0) ends the whole process, including
							// anything still running in this process.
							System.exit(0);

						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {//如果不是 再点击返回键就显示主界面 Fragment
			switchContentFragment(FragmentType.TYPE_HOME, null);
		}
	}
}
