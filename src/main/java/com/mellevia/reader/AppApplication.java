/*
 * Runs once at process start. onCreate stores the singleton, configures the image loader and the
 * OSS client, and builds two image display option sets. It then starts JPush, checks chapter
 * files, seeds default data on first launch, and registers a config callback before starting the
 * config store. The static database accessors and the Volley queue are created lazily on first use
 * and then reused. getDaoSession builds the master through getDatabase when needed, so both share
 * one database.
 */
package com.mellevia.reader;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.abifong.mfzsxs.R;
import com.android.tools.AclType;
import com.android.tools.AuthType;
import com.android.tools.OssClient;
import com.android.tools.OssClientConfig;
import com.android.tools.OssClientFactory;
import com.android.tools.OssCredentialProvider;
import com.android.tools.AppContextHolder;
import com.android.tools.BaseListRequest;
import com.android.tools.ConfigRefreshCallback;
import com.android.tools.ApiUrls;
import com.android.tools.ReaderController;
import com.android.tools.BookGroup;
import com.android.tools.DaoMaster;
import com.android.tools.DatabaseUpgradeHelper;
import com.android.tools.DatabaseOpenHelper;
import com.android.tools.DaoSession;
import com.android.tools.BookGroupManager;
import com.android.tools.BookManager;
import com.android.tools.BrightnessRepository;
import com.android.tools.TimeUtil;
import com.android.tools.ToastUtil;
import com.android.tools.DeviceIdReader;
import com.android.tools.ChannelUtils;
import com.android.tools.AppConfig;
import com.android.tools.ConfigStore2;
import com.google.gson.Gson;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AppApplication extends Application {
	public DisplayImageOptions imageOptions;
	/**
	 * Created when the class loads, so it exists before onCreate, but it is configured only once
	 * initOss runs.
	 */
	public static OssClient ossClient = OssClientFactory.create();
	public DisplayImageOptions coverImageOptions;
	private final String logTag = AppApplication.class.getName();
	private static AppApplication instance;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private RequestQueue requestQueue = null;

	/**
	 * On the first call this opens the writable "reader-db" database through the upgrade helper
	 * and wraps it in a master. Later calls return the same master and ignore the context they are
	 * given.
	 */
	public static DaoMaster getDatabase(Context context) {
		if (daoMaster == null) {
			DatabaseOpenHelper helper = new DatabaseUpgradeHelper(context, "reader-db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Calls getDatabase first if no master exists yet, then caches a single session; every later
	 * caller gets that same session.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDatabase(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	/**
	 * Returns null until onCreate has assigned the instance.
	 */
	public static AppApplication getInstance() {
		return instance;
	}

	/**
	 * Cached files are named by MD5, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800
	 * bytes. LIFO ordering loads the most recently requested images first, and the worker threads
	 * run at NORM_PRIORITY - 2 = 3.
	 */
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		ImageLoader.getInstance().init(config.build());
	}

	private static void initOss(Context context) {
		ossClient.init(context);
		ossClient.setEndpoint("oss-cn-qingdao.aliyuncs.com");
		ossClient.setAcl(AclType.PRIVATE);
		ossClient.setAuthType(AuthType.ORIGIN_AKSK);
		ossClient.setCredentialProvider(new OssCredentialProvider());
		// The offset is the current time in seconds, not milliseconds; for example
		// 1,700,000,000,123 ms becomes 1,700,000,000.
		ossClient.setTimeOffset(System.currentTimeMillis() / 1000);
		OssClientConfig config = new OssClientConfig();
		// Both timeouts are 15 * 1000 = 15,000 ms.
		config.setConnectionTimeout(15 * 1000);
		config.setSocketTimeout(15 * 1000);
		ossClient.setConfig(config);
	}

	/**
	 * Built on first use from the application context, so the queue outlives any single activity.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so that later steps in this method can use getInstance().
		instance = this;
		initImageLoader(getApplicationContext());
		initOss(getApplicationContext());

		// The default cover is shown while loading, for an empty URI and on failure. Loaded covers
		// fade in over 100 ms, and views are reset first so a recycled view does not show a stale
		// cover.
		coverImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_cover)
				.showImageForEmptyUri(R.mipmap.default_cover).showImageOnFail(R.mipmap.default_cover)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading(true).build();
		imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		AppContextHolder.setup(this);
		// 极光初始化
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		ChannelUtils.getDensity(this);
		ReaderController.checkChapterFile();

		// First-launch seeding creates a default group with id 0, saves the default reading
		// themes, and stores the books parsed from the default_books.json asset. Any exception is
		// swallowed, so a failure partway through keeps the steps already done and the app still
		// starts.
		if (ChannelUtils.isFirstLaunch(this)) {
			try {
				BookGroup group = new BookGroup(0L, "未命名", TimeUtil.currentUnixTime());
				BookGroupManager.getInstance(this).insert(group);
				BrightnessRepository.getInstance(this).saveAll(ApiUrls.defaultReadThemes());
				String response = ToastUtil.readAssetText(getApplicationContext(), "default_books.json");
				List books = (List) new Gson().fromJson(response, new BaseListRequest(this).getType());
				BookManager.getInstance(this).saveBooks(books);
			} catch (Exception e) {
			}
		}

		DeviceIdReader.setInvitedUserId(getInstance(), "");
		AppConfig.setDebugEnabled(true);
		// The callback is added before init so it is already registered when the config store
		// starts.
		ConfigStore2.getInstance().addCallback(new ConfigRefreshCallback(this));
		ConfigStore2.getInstance().init(getInstance());
	}
}
