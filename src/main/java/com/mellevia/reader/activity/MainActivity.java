/*
 * Runs the bookshelf home screen: a grid of all books below a header shelf with up to four recent
 * covers, inside a drag layout whose side menu buttons open the other screens. loadBookShelf fills
 * both shelves from BookManager; it runs on create, on each later resume and through
 * reloadBookShelf. Tapping a recent cover plays an open animation on animBookView.
 * onOpenAnimationEnd then starts the reader and, while shelfAnimating is set, places the view over
 * the last cover for the close animation that onResume starts. scheduleShelfRefresh debounces a
 * delayed message to the handler.
 */
package com.mellevia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abifong.mfzsxs.R;
import com.android.tools.BackgroundBlurCallback;
import com.android.tools.BookUpdateReceiver;
import com.android.tools.ShowHelpDialogTask;
import com.android.tools.MainDragListener;
import com.android.tools.BookItemClickListener;
import com.android.tools.BookItemLongClickListener;
import com.android.tools.BookShelfScrollListener;
import com.android.tools.BlurBackgroundCallback;
import com.android.tools.CoverImageListener;
import com.android.tools.BookShelfAdapter;
import com.android.tools.ReaderCacheManager;
import com.android.tools.ImageCacheManager;
import com.android.tools.FontCacheManager;
import com.android.tools.BookRecord;
import com.android.tools.BookUploadTask;
import com.android.tools.BookManager;
import com.android.tools.BitmapUtils;
import com.android.tools.BitmapTaskManager;
import com.android.tools.RateUtils;
import com.android.tools.DeviceIdReader;
import com.android.tools.ChannelUtils;
import com.android.tools.ImageLoader;
import com.android.tools.DragState;
import com.android.tools.BookShelfListener;
import com.android.tools.BookViewListener;
import com.android.tools.Analytics;
import com.android.tools.UpdateManager;
import com.mellevia.reader.AppApplication;
import com.mellevia.reader.widget.DragLayout;
import com.mellevia.reader.widget.DragRelativeLayout;
import com.mellevia.reader.widget.IndexBookShelf;
import com.mellevia.reader.widget.bookview.BookView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,BookShelfListener ,BookViewListener {
	private final String logTag = this.getClass().getName();
	private Context context;

	private View navTopView;
	private IndexBookShelf topShelf;
	private GridViewWithHeaderAndFooter gridView;
	private View recentEmptyView;
	private BookShelfAdapter bookAdapter;

	private boolean firstResume = true;
	private boolean shelfAnimating;
	private DragLayout dragLayout;
	private DragRelativeLayout dragBody;
	/**
	 * Public and static, so one view reference is shared by every instance; initViews reassigns it
	 * and registers this activity as its listener.
	 */
	public static BookView animBookView;

	private ImageView bookDeleteView;
	private View catalogButton;//目录按钮，用于打开左侧菜单
	private View bookinWrapper;//书入柜按钮
	private View fontWrapper;//字体按钮
	private View cacheWrapper;//下载管理按钮
	private View adWrapper;//广告按钮
	/**
	 * Filled by loadBookShelf; onBookCoverClick and onOpenAnimationEnd index into it, so it must
	 * be loaded before a cover can be tapped.
	 */
	private List<BookRecord> recentBooks;//最近阅读的四本书对象
	private float dragProgress = 0;
	/**
	 * Messages go to a BackgroundBlurCallback built with this activity; scheduleShelfRefresh posts
	 * message 1000 here and onCreate posts the help dialog task through it.
	 */
	private Handler handler =new Handler(new BackgroundBlurCallback(this));
	private ImageView blurImage;
	private View settingWrapper;
	private View adviseWrapper;
	private View voteWrapper;
	private ImageView dragCover;
	private float headerAlpha;
	private boolean editing;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver statusReceiver = new BookUpdateReceiver(this);

	/**
	 * Static accessors expose private fields and methods to code outside the class; each setter
	 * returns the value it stored.
	 */
	public static float getDragProgress(MainActivity activity) {
		return activity.dragProgress;
	}

	public static float setDragProgress(MainActivity activity, float dragProgress) {
		activity.dragProgress = dragProgress;
		return dragProgress;
	}

	public static Context getActivityContext(MainActivity activity) {
		return activity.context;
	}

	public static Handler getHandler(MainActivity activity) {
		return activity.handler;
	}

	public static View getCatalogButton(MainActivity activity) {
		return activity.catalogButton;
	}

	public static ImageView getDragCover(MainActivity activity) {
		return activity.dragCover;
	}

	public static BookShelfAdapter getBookAdapter(MainActivity activity) {
		return activity.bookAdapter;
	}

	public static DragRelativeLayout getDragBody(MainActivity activity) {
		return activity.dragBody;
	}

	public static void reloadBookShelf(MainActivity activity) {
		activity.loadBookShelf();
	}

	public static boolean setShelfAnimating(MainActivity activity, boolean shelfAnimating) {
		activity.shelfAnimating = shelfAnimating;
		return shelfAnimating;
	}

	public static View getNavTopView(MainActivity activity) {
		return activity.navTopView;
	}

	public static ImageView getBlurImage(MainActivity activity) {
		return activity.blurImage;
	}

	public static void requestShelfRefresh(MainActivity activity) {
		activity.scheduleShelfRefresh();
	}

	public static ImageView getBookDeleteView(MainActivity activity) {
		return activity.bookDeleteView;
	}

	/**
	 * The shelf itself, which fades out under the overlay.
	 */
	public static View getMainView(MainActivity activity) {
		return activity.gridView;
	}

	public static float getHeaderAlpha(MainActivity activity) {
		return activity.headerAlpha;
	}

	public static float setHeaderAlpha(MainActivity activity, float headerAlpha) {
		activity.headerAlpha = headerAlpha;
		return headerAlpha;
	}

	public static boolean setEditing(MainActivity activity, boolean editing) {
		activity.editing = editing;
		return editing;
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		bookinWrapper = findViewById(R.id.bookin_wrapper);
	    bookinWrapper.setOnClickListener(this);
	    fontWrapper = findViewById(R.id.font_wrapper);
	    fontWrapper.setOnClickListener(this);
	    cacheWrapper =findViewById(R.id.cache_wrapper);
	    cacheWrapper.setOnClickListener(this);
	    adWrapper = findViewById(R.id.ad_wrapper);
	    adWrapper.setOnClickListener(this);
	    settingWrapper=findViewById(R.id.setting_wrapper);
	    settingWrapper.setOnClickListener(this);
	    adviseWrapper = findViewById(R.id.advise_wrapper);
	    adviseWrapper.setOnClickListener(this);
	    voteWrapper =findViewById(R.id.vote_wrapper);
	    voteWrapper.setOnClickListener(this);
		// The listener routes onOpenAnimationEnd and onCloseAnimationEnd back to this activity.
		animBookView = (BookView) findViewById(R.id.anim_book);
        animBookView.setBookViewListener(this);
		bookDeleteView = (ImageView) findViewById(R.id.book_delete);
		dragCover = (ImageView) findViewById(R.id.draglayout_cover);
		dragBody = (DragRelativeLayout) findViewById(R.id.drag_main_body);

		dragLayout = (DragLayout) findViewById(R.id.dl);
		dragLayout.setDragListener(new MainDragListener(this));

		navTopView = findViewById(R.id.nav_top_main);

		catalogButton = findViewById(R.id.iv_catagolou_btn);
		catalogButton.setOnClickListener(this);

		// The header is inflated on its own and added with addHeaderView, so topShelf, blurImage
		// and recentEmptyView are looked up in it rather than in the activity layout.
		View headerView = View.inflate(context, R.layout.item_book_header,
				null);
		topShelf = (IndexBookShelf) headerView.findViewById(R.id.top_book_shelf);
		topShelf.setListener(this);
		blurImage = (ImageView) headerView.findViewById(R.id.blur_img);
		recentEmptyView = headerView
				.findViewById(R.id.recent_empty);

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
		/**
		 * 根据view的图片坐标设置，动态计算书架项目的宽度
		 */
		float width = ChannelUtils.getWidthPixels(context);
		float density = ChannelUtils.getDensity(context);
		// Three columns share the screen width minus 60 dp of spacing: a 1080 px screen at density
		// 3 gives (1080 - 180) / 3 = 300 px per column, a width the adapter also receives.
		int shelfItemW= (int) ((width-60 * density)/3);
		gridView.setColumnWidth(shelfItemW);
		gridView.setOnItemClickListener(new BookItemClickListener(this));
		gridView.setOnItemLongClickListener(new BookItemLongClickListener(this));
		gridView.setOnScrollListener(new BookShelfScrollListener(this));
		// The false argument keeps the header from being selectable, and it is added before
		// setAdapter.
		gridView.addHeaderView(headerView, null, false);

		bookAdapter = new BookShelfAdapter(context, shelfItemW);
		bookAdapter.setItems(new ArrayList<BookRecord>());
		gridView.setAdapter(bookAdapter);
	}

	/**
	 * Loads all books sorted and at most four recent ones, toggles the two empty views, rebuilds
	 * topShelf from the recent records, then hands the full list to the grid adapter.
	 */
	private void loadBookShelf() {
		List<BookRecord> books = BookManager.getInstance(context).loadBooksSorted();
		recentBooks = BookManager.getInstance(context).loadRecentBooks(
				4);
		topShelf.clearShelf();
		int size = recentBooks.size();
		if(size==0){
			recentEmptyView.setVisibility(View.VISIBLE);
		}else{
			recentEmptyView.setVisibility(View.GONE);
		}
		if(books.size()==0){
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.empty).setVisibility(View.GONE);
		}

		// Covers are added from the last recent record to the first, so with four records topShelf
		// receives index 3 first and index 0 last; onBookCoverClick and onOpenAnimationEnd both
		// depend on this order.
		for (int i = size - 1; i >= 0; i--) {
			ImageView imageView;
			imageView = new ImageView(this);
			BookRecord b = recentBooks.get(i);
			imageView.setTag(b);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the record at index 0 also passes its cover on: with no resolved URL a default
			// cover is picked and its bitmap goes to BitmapTaskManager with a
			// BlurBackgroundCallback, while a URL is loaded by the image loader with a
			// CoverImageListener.
			if(i==0){
				String lastBookCoverUrl = ImageLoader.resolveImageUrl(recentBooks.get(i).getBookCover());
				if(TextUtils.isEmpty(lastBookCoverUrl)){
					if(b!=null&&!TextUtils.isEmpty(b.getBookPath())){
						// These are substring checks on the path; when none of the three matches,
						// no resource is set and the drawable stays null.
						if(b.getBookPath().contains("txt")&&TextUtils.isEmpty(b.getBookCover())){
							imageView.setImageResource(R.mipmap.default_cover_txt);
						}else if(b.getBookPath().contains("epub")&&TextUtils.isEmpty(b.getBookCover())){
							imageView.setImageResource(R.mipmap.default_cover_epub);
						}else if(b.getBookPath().contains("umd")&&TextUtils.isEmpty(b.getBookCover())){
							imageView.setImageResource(R.mipmap.default_cover);
						}
					}else{
						imageView.setImageResource(R.mipmap.default_cover);
					}
					// A null drawable makes the view itself be captured as a bitmap; a set
					// resource must decode to a BitmapDrawable for the cast to hold.
					Drawable d = imageView.getDrawable();
					Bitmap src = null;
					if(d!=null){
						src =((BitmapDrawable) d).getBitmap();
					}else{
						src = BitmapUtils.captureView(imageView, 1.0f);
					}
					BitmapTaskManager.startProcessingAlt(this, src, 20,
							new BlurBackgroundCallback(this));
				}else{
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(lastBookCoverUrl,
							imageView,AppApplication.getInstance().coverImageOptions, new CoverImageListener(this));
				}
			}else{
				// The remaining records get a default cover by type only when they have no cover
				// of their own; otherwise displayImage2 loads it.
				if(!TextUtils.isEmpty(b.getBookPath())){
					if(b.getBookPath().contains("txt")&&TextUtils.isEmpty(b.getBookCover())){
						imageView.setImageResource(R.mipmap.default_cover_txt);
					}else if(b.getBookPath().contains("epub")&&TextUtils.isEmpty(b.getBookCover())){
						imageView.setImageResource(R.mipmap.default_cover_epub);
					}else if(b.getBookPath().contains("umd")&&TextUtils.isEmpty(b.getBookCover())){
						imageView.setImageResource(R.mipmap.default_cover);
					}else{
						ImageLoader.displayImage2(imageView, b.getBookCover());
					}
				}else{
					ImageLoader.displayImage2(imageView, b.getBookCover());
				}
			}
			topShelf.addBook(imageView);
		}
		bookAdapter.setItems(books);
	}

	/**
	 * Debounce: a pending message 1000 is removed before a new one is posted 300 ms out, so calls
	 * less than 300 ms apart yield a single message to the handler callback.
	 */
	private void scheduleShelfRefresh(){
		handler.removeMessages(1000);
		handler.sendEmptyMessageDelayed(1000, 300);
	}

	@Override
	public void onOpenAnimationEnd() {
		// The record was stored as the tag in onBookCoverClick.
		BookRecord book = (BookRecord) animBookView.getTag();
		Intent intent = null;
		// An online book needs both a site name and a non-zero site id, or intent stays null and
		// nothing starts; a local book opens with just its id.
		if(book.getIsOnline()){
			if(!TextUtils.isEmpty(book.getBookSite())&&book.getBookSiteId()!=null&&book.getBookSiteId() != 0){
				intent = new Intent(context, ReadTextActivity.class);
				intent.putExtra("com.abifong.mfzsxs.bookid", book.getId());
				intent.putExtra("com.abifong.mfzsxs.booksite_id", book.getBookSiteId());
				intent.putExtra("com.abifong.mfzsxs.booksite_title", book.getBookSite());
			}
		}else{
			intent = new Intent(context, ReadTextActivity.class);
			intent.putExtra("com.abifong.mfzsxs.bookid", book.getId());
		}
		if(intent!=null){
			intent.putExtra("startAnimFlag", true);
			startActivity(intent);
		}
		// The view is moved over topShelf's last child, index size - 1, which holds
		// recentBooks.get(0), and sized to the first child before the close animation is prepared.
		if(shelfAnimating){
			int[] locations = new int[2];
			int index =recentBooks.size()-1;
			View lastView = topShelf
					.getChildAt(index);
			lastView.getLocationInWindow(locations);
			animBookView.setLocation(locations);
			RelativeLayout.LayoutParams p =new RelativeLayout.LayoutParams(
					topShelf.getmFirstChildW(),topShelf.getmFirstChildH());
			animBookView.setLayoutParams(p);
			animBookView.prepareCloseAnimation();
		}


	}

	/**
	 * 点击触发动画，及动画尺寸参数设置
	 */
	@Override
	public void onBookCoverClick(ImageView bookCoverView, int width, int height) {
		// Set before the branch below, so the else path always starts BookSitesActivity.
		shelfAnimating = true;

		// The Integer tag is mapped back through the reverse insertion order: with four recent
		// books a tag of 0 selects recentBooks.get(3).
		int index = (Integer) bookCoverView.getTag();
		BookRecord b = recentBooks.get(recentBooks.size() - 1 - index);

		// hasNet ends true for a local record or for an online record with a non-null, non-zero
		// site id; other online records skip the animation.
		boolean hasNet = false;
		if(b!=null){
			if(b.getIsOnline()){
				if(b.getBookSiteId()==null||b.getBookSiteId()==0){
					hasNet = false;
				}else{
					hasNet = true;
				}
			}else{
				hasNet = true;
			}
		}
		if(hasNet) {
			// Copies the tapped cover's window position, size and drawable so the animation starts
			// exactly over it.
			animBookView.setVisibility(View.VISIBLE);
			animBookView.setTag(b);
			int[] locations = new int[2];
			bookCoverView.getLocationInWindow(locations);
			animBookView.setLocation(locations);
			RelativeLayout.LayoutParams p =new RelativeLayout.LayoutParams(width,height);
			animBookView.setLayoutParams(p);
			animBookView.setImageDrawable(bookCoverView.getDrawable());
			animBookView.startOpenAnimation();
		}else{
			if(shelfAnimating){
				Intent intent = new Intent(context,
						BookSitesActivity.class);
				intent.putExtra("com.abifong.mfzsxs.bookid",
						b.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCloseAnimationEnd() {
		animBookView.setVisibility(View.GONE);
	}



	@Override
	public void onBackPressed() {
		// Back first closes an open side menu; only a closed menu, or no drag layout, reaches the
		// default back handling.
		if(dragLayout!=null){
			if(dragLayout.getStatus() == DragState.Open){
				dragLayout.setClosed(true);
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
			case R.id.bookin_wrapper:
				startActivity(new Intent(MainActivity.this, BookImoprtActivity.class));
				break;
			case R.id.font_wrapper:
				startActivity(new Intent(MainActivity.this,FontListActivity.class));
				break;
			case R.id.cache_wrapper:
				startActivity(new Intent(MainActivity.this, BookCacheActivity.class));
				break;
			case R.id.setting_wrapper:
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				break;
			case R.id.advise_wrapper:
				intent = new Intent(context,
						FeedbackSuggestActivity.class);
				startActivity(intent);
				break;
			case R.id.vote_wrapper:
				RateUtils.rateApp(MainActivity.this);
				Analytics.onEvent(context, "evaluate");
				break;
			case R.id.iv_catagolou_btn:
				dragLayout.open();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set before initViews and loadBookShelf, which use it for inflation, screen metrics and
		// BookManager.
		context = this;
		initViews();
		loadBookShelf();
		// When markHelpMainShown returns false the help dialog task runs after 800 ms and no
		// update check happens on this create; otherwise the update manager is reset and
		// configured before checkUpdate.
		if(!DeviceIdReader.markHelpMainShown(this)){
			handler.postDelayed(new ShowHelpDialogTask(this), 800);
		}else{
			UpdateManager.reset();
			UpdateManager.setWifiOnly(false);
			UpdateManager.setIncremental(false);
			UpdateManager.checkUpdate(this);
		}

		IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("book.update.status.changed");
        registerReceiver(statusReceiver, statusFilter);
	}

	@Override
	protected void onDestroy() {
		// The receiver is dropped before super, and the shared cache and task managers are
		// released after it.
		unregisterReceiver(statusReceiver);
		super.onDestroy();
		BitmapTaskManager.release();
		FontCacheManager.releaseInstance();
		ImageCacheManager.destroyInstance();
		ReaderCacheManager.destroyInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//从阅读器回退到首页时，books表可能已改变，重新加载以避免列表未更新
		if(bookAdapter!=null&&!firstResume){
			firstResume = false;
			loadBookShelf();
		}
		// The first resume only clears the flag, since onCreate has just loaded the shelf.
		if(firstResume){
			firstResume = false;
        }
		// The delayed refresh is scheduled only while the side menu is closed.
		if(dragLayout!=null){
			if(dragLayout.getStatus() == DragState.Close){
				scheduleShelfRefresh();
			}
		}
		// Starts the close animation prepared in onOpenAnimationEnd; a new BookUploadTask is
		// executed on every resume.
		animBookView.startCloseAnimation();
		BookUploadTask uploadTask = new BookUploadTask(this);
		uploadTask.execute();
	}

}
