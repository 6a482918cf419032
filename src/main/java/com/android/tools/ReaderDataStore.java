/*
 * Persists reader data for an Android e-book reader. Remarks live in the BookRemarks table of
 * RemarkDatabase. Book caches, block lists, text tables of contents, reader settings and theme
 * styles are JSON files in the app's private file area. Loaders read a file through readFileText
 * and parse it, returning null or a built-in fallback when that fails. Several savers stage output
 * in a .bak file through writeFileAtomically. loadConfig and applyDefaults fill the static fields
 * of EditorSettings and then overlay the loadThemes entry whose type matches themeStyleType, so
 * theme values win over the values set before them.
 */
package com.android.tools;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;
import android.util.DisplayMetrics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ReaderDataStore {
	/**
	 * Name of the settings file in private storage; loadConfig reads it and saveConfig replaces it
	 * through writeFileAtomically.
	 */
	public static String configFileName = "ibookconfig.json";
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Copies each remark field into a BookRemarks row and returns the id the insert call gives
	 * back, or -1 if building the values or inserting throws. The remark's iId and its create and
	 * update times are not written here.
	 */
	public static long insertRemark(BookRemark r){
		long id = -1;
		try{
			ContentValues v = new ContentValues();
			v.put("book_id", r.iBookId);			
			v.put("percent", r.iPercent);
			v.put("begin_pos", r.iBeginPos);
			v.put("begin_offset", r.iBeginOffset);
			v.put("end_pos", r.iEndPos);
			v.put("end_offset", r.iEndOffset);
			v.put("content", r.iContent);
			v.put("comment", r.iComment);
			v.put("chapter", r.iChapterName);
			v.put("color", r.iColor);
			v.put("layout_param", r.iLayoutParam);
			v.put("page_begin_pos", r.iPageBeginPos);
			v.put("page_begin_offset", r.iPageBeginOffset);
			id = RemarkDatabase.getInstance(AppContextHolder.getContext()).insert("BookRemarks", v);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return id;
	}
	/**
	 * 读取 fileName_cache.json 中缓存的书籍信息与章节结构，
	 * 文件不存在或解析失败时返回 null
	 */
	public static BookCache loadBookCache(String fileName){
		BookCache cache = null;
		// The cache name is the caller's name plus _cache.json, the same name saveBookCache
		// writes, so both must be given the identical fileName.
		String cacheConfig = fileName+"_cache.json";		
		Context context = AppContextHolder.getContext();
		String txt = readFileText(context, cacheConfig);
		// readFileText gives null for a missing, unreadable or empty file, so a book with no cache
		// returns null before any parsing.
		if(txt == null){
			return null;
		}
		try{
			cache = new BookCache();
			JSONObject ja  = new JSONObject(txt);
			{					
				cache.iBookName = ja.optString("bookname", null);
				cache.iAuthor = ja.optString("author", null);
				cache.iType = ja.optString("type", null);
				cache.iDesc = ja.optString("desc", null);
				cache.iMetaCover = ja.optString("metacover", null);
				cache.iHtmlCover = ja.optString("htmlcover", null);
				// spinenum and tocnum are required, since getInt throws when they are absent, and
				// they size the two lookup arrays that restore reading order and table-of-contents
				// order.
				int spineNum = ja.getInt("spinenum");
				int tocnum = ja.getInt("tocnum");
				// refs and toprefs are indexed by the ids listed in each resource's spineids and
				// tocids; a slot that no resource claims stays null and is skipped when the
				// ordered lists are built.
				BookChapter2[] refs = new BookChapter2[spineNum];
				BookChapter2[] toprefs = new BookChapter2[tocnum];
				JSONArray bca = ja.optJSONArray("resource");
				ChapterTree tree = new ChapterTree();
				if(bca != null){
					for(int i=0; i<bca.length(); i++){
						JSONObject jo = bca.getJSONObject(i);					
						// pos, href, encoding and isparent are required here; title falls back to
						// an empty string, so getTitle is never null for the check below.
						BookChapter2 ref = new BookChapter2(
								jo.getLong("pos"),
								jo.getString("href"));	
						ref.setInputEncoding(jo.getString("encoding"));
						ref.setTitle(jo.optString("title", ""));
						ref.iParentTitle = jo.getBoolean("isparent");
						//父标题去掉开头的 ▽ 标记
						if(ref.iParentTitle){
							if(ref.getTitle().startsWith("▽")){
								ref.setTitle(ref.getTitle().substring(1));
							}
						}
						// A missing level reads as 0; saveBookCache always writes one.
						ref.iTocLevel = jo.optInt("level", 0);
						JSONArray subarray2 = jo.optJSONArray("spineids");
						if(subarray2 != null){
							for(int j=0; j<subarray2.length(); j++){							
								// One chapter may own several spine ids. Each listed id points
								// back to the same BookChapter2 object, and the id is also kept on
								// the chapter so saveBookCache can write it out again.
								int spineid = subarray2.getInt(j);
								ref.iSpineArray.add(spineid);
								// An id at or above spinenum throws here, and the catch below
								// turns that into a null result for the whole cache.
								refs[spineid] = ref;
							}
						}							
						JSONArray subarray3 = jo.optJSONArray("tocids");
						if(subarray3 != null){
							for(int j=0; j<subarray3.length(); j++){							
								int tocid = subarray3.getInt(j);
								ref.iTocArray.add(tocid);
								toprefs[tocid] = ref;
							}
						}	
						// Every resource goes into the tree in file order, whether or not it
						// carries spine or toc ids.
						tree.addChapter(ref);
					}
				}
				// The tree and both ordered lists hold the same BookChapter2 objects, so a change
				// through one is seen through the others.
				cache.setResources(tree);
				// Both ordered lists are filled by walking ids upward, first over the range both
				// arrays share and then over the tail of the longer one. With spinenum 5 and
				// tocnum 3, mlen is 3: ids 0 to 2 fill both lists, then ids 3 and 4 fill only the
				// spine list. A chapter listed under several ids appears once per id.
				int mlen = Math.min(tocnum, spineNum);
				for(int i=0; i<mlen; i++){
					if(refs[i] != null)
						cache.iSpineArray.add(refs[i]);
					if(toprefs[i] != null)
						cache.iTocArray.add(toprefs[i]);
				}
				for(int i=mlen; i<spineNum; i++){
					if(refs[i] != null)
						cache.iSpineArray.add(refs[i]);					
				}
				for(int i=mlen; i<tocnum; i++){					
					if(toprefs[i] != null)
						cache.iTocArray.add(toprefs[i]);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			cache = null;
		}
		return cache;
	}
	
	/**
	 * Returns an Integer default for font height, line height or info-bar font height, chosen by
	 * screen densityDpi; the key is compared with ReadSettingKey ordinals. Any other key returns
	 * null, so callers that cast the result to Integer and unbox it must pass one of these three.
	 * Densities other than low, medium and high take the largest set, so an xhdpi screen gets font
	 * height 40, line height 15 and info font 27.
	 */
	public static Object getDensityDefault(int key){
		Object val = null;
		int factor = LayoutSettings.getDisplayMetrics2().densityDpi;
		switch(factor){
		case DisplayMetrics.DENSITY_LOW:
			if(key == ReadSettingKey.rd_fontheight.ordinal())
				val = 17;
			else if(key == ReadSettingKey.rd_lineheight.ordinal())
				val = 8;
			else if(key == ReadSettingKey.rd_readinfofontheight.ordinal())
				val = 13;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			if(key == ReadSettingKey.rd_fontheight.ordinal())
				val = 20;
			else if(key == ReadSettingKey.rd_lineheight.ordinal())
				val = 10;
			else if(key == ReadSettingKey.rd_readinfofontheight.ordinal())
				val = 15;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			if(key == ReadSettingKey.rd_fontheight.ordinal())
				val = 30;
			else if(key == ReadSettingKey.rd_lineheight.ordinal())
				val = 12;
			else if(key == ReadSettingKey.rd_readinfofontheight.ordinal())
				val = 20;
			break;
		default:
			if(key == ReadSettingKey.rd_fontheight.ordinal())
				val = 40;
			else if(key == ReadSettingKey.rd_lineheight.ordinal())
				val = 15;
			else if(key == ReadSettingKey.rd_readinfofontheight.ordinal())
				val = 27;
			break;
		}
		return val;
	}
	
	/**
	 * Returns the text of a private file in the platform default charset, or null. The buffer is
	 * sized from available(), and a length of 0 leaves the result null, so an empty file reads the
	 * same as a missing one. Any exception, FileNotFoundException included, also gives null.
	 */
	public static String readFileText(Context context, String fileName){
		FileInputStream fi = null;
		String txt = null;
		try{
			// openFileInput reads from the app's private file directory, the same place
			// openFileOutput and writeFileAtomically write to.
			fi = context.openFileInput(fileName);
			if(fi != null){
				int len = fi.available();
				if(len > 0){
					byte[] data = new byte[len];
					while(fi.read(data) != -1);
					// Decoding with the default charset matches the plain getBytes() calls the
					// writers in this class use.
					txt = new String(data);
				}
			}
		}
		catch(Exception e){
			if(fi != null){
				try{
					fi.close();
				}
				catch(IOException e1){
					e1.printStackTrace();
				}
			}
		}
		finally{
			if(fi != null){
				try{
					fi.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return txt;
	}
	
	/**
	 * Builds four built-in themes with types 0 to 3; loadThemes returns them when no theme list
	 * can be parsed. The four share colors, background image and shadow settings and differ in
	 * name, type, text sizes, word and line spacing and padding. Sizes come from
	 * getDensityDefault, so they follow the screen density.
	 */
	public static List<ReadConfigStore> createDefaultThemes(){
		List<ReadConfigStore> themes = new ArrayList<ReadConfigStore>();
		ReadConfigStore cs = new ReadConfigStore();
		cs.name = "默认";
		cs.type = 0;
		cs.readBg = "羊皮纸";
		// Colors are packed ARGB ints as Android color APIs use them, so negative values are
		// expected.
		cs.textColor = -15066598;
		cs.titleTextColor = -5349057;
		cs.useImgBg = true;
		cs.imgBgPath = "read_bg1";
		cs.bgColor = -2169865;
		cs.nightReadBg = "默认";
		cs.nightTextColor = -12697537;
		cs.nightTitleTextColor = -11718369;
		cs.nightUseImgBg = false;
		cs.nightImgBgPath = "";
		cs.nightBgColor = -16053232;
		cs.readFont = "默认字体";
		cs.fontPath = "";
		// The Integer casts depend on getDensityDefault knowing these three keys; it returns null
		// for any other.
		cs.textSize = (Integer)getDensityDefault(ReadSettingKey.rd_fontheight.ordinal());
		cs.readInfoTextSize = (Integer)getDensityDefault(ReadSettingKey.rd_readinfofontheight.ordinal());
		cs.wordSpace = 0;
		cs.lineSpace = (Integer)getDensityDefault(ReadSettingKey.rd_lineheight.ordinal());
		cs.paraSpaceRate = 18;
		cs.topPadding = 18;
		cs.bottomPadding = 18;
		cs.leftPadding = 30;
		cs.rightPadding = 30;
		cs.underline = 0;
		cs.fontScaleX = 100;
		cs.fontShadow = false;
		cs.fontShadowColor = -1644826;
		cs.fontShadowX = 3;cs.fontShadowY = 1;cs.fontShadowR = 1;
		cs.nightFontShadow = false;
		cs.nightFontShadowColor = 0xff000000;
		cs.nightFontShadowX = 3;cs.nightFontShadowY = 1;cs.nightFontShadowR = 1;
		
		cs.fontBold = false;
		cs.fontSmooth = true;			
		themes.add(cs);
		
		cs = new ReadConfigStore();
		cs.name = "紧凑";
		cs.type = 1;
		cs.readBg = "羊皮纸";
		cs.textColor = -15066598;
		cs.titleTextColor = -5349057;
		cs.useImgBg = true;
		cs.imgBgPath = "read_bg1";
		cs.bgColor = -2169865;
		cs.nightReadBg = "默认";
		cs.nightTextColor = -12697537;
		cs.nightTitleTextColor = -11718369;
		cs.nightUseImgBg = false;
		cs.nightImgBgPath = "";
		cs.nightBgColor = -16053232;
		cs.readFont = "默认字体";
		cs.fontPath = "";
		// This entry subtracts from the density defaults. On a medium-density screen, font height
		// 20 becomes 18, info font 15 becomes 13 and line height 10 becomes 6.
		cs.textSize = (Integer)getDensityDefault(ReadSettingKey.rd_fontheight.ordinal())-2;
		cs.readInfoTextSize = (Integer)getDensityDefault(ReadSettingKey.rd_readinfofontheight.ordinal())-2;
		cs.wordSpace = -2;
		cs.lineSpace = (Integer)getDensityDefault(ReadSettingKey.rd_lineheight.ordinal())-4;
		cs.paraSpaceRate = 18;
		cs.topPadding = 16;
		cs.bottomPadding = 20;
		cs.leftPadding = 12;
		cs.rightPadding = 12;
		cs.underline = 0;
		cs.fontScaleX = 100;
		cs.fontShadow = false;
		cs.fontShadowColor = -1644826;
		cs.fontShadowX = 3;cs.fontShadowY = 1;cs.fontShadowR = 1;
		cs.nightFontShadow = false;
		cs.nightFontShadowColor = 0xff000000;
		cs.nightFontShadowX = 3;cs.nightFontShadowY = 1;cs.nightFontShadowR = 1;
		
		cs.fontBold = false;
		cs.fontSmooth = true;			
		themes.add(cs);
		
		cs = new ReadConfigStore();
		cs.name = "简约";
		cs.type = 2;
		cs.readBg = "羊皮纸";
		cs.textColor = -15066598;
		cs.titleTextColor = -5349057;
		cs.useImgBg = true;
		cs.imgBgPath = "read_bg1";
		cs.bgColor = -2169865;
		cs.nightReadBg = "默认";
		cs.nightTextColor = -12697537;
		cs.nightTitleTextColor = -11718369;
		cs.nightUseImgBg = false;
		cs.nightImgBgPath = "";
		cs.nightBgColor = -16053232;
		cs.readFont = "默认字体";
		cs.fontPath = "";
		cs.textSize = (Integer)getDensityDefault(ReadSettingKey.rd_fontheight.ordinal());
		cs.readInfoTextSize = (Integer)getDensityDefault(ReadSettingKey.rd_readinfofontheight.ordinal());
		cs.wordSpace = 5;
		// Adds 6 to the density line height, so 12 on a high-density screen becomes 18.
		cs.lineSpace = 6+(Integer)getDensityDefault(ReadSettingKey.rd_lineheight.ordinal());
		cs.paraSpaceRate = 18;
		cs.topPadding = 26;
		cs.bottomPadding = 30;
		cs.leftPadding = 30;
		cs.rightPadding = 30;
		cs.underline = 0;
		cs.fontScaleX = 100;
		cs.fontShadow = false;
		cs.fontShadowColor = -1644826;
		cs.fontShadowX = 3;cs.fontShadowY = 1;cs.fontShadowR = 1;
		cs.nightFontShadow = false;
		cs.nightFontShadowColor = 0xff000000;
		cs.nightFontShadowX = 3;cs.nightFontShadowY = 1;cs.nightFontShadowR = 1;
		
		cs.fontBold = false;
		cs.fontSmooth = true;			
		themes.add(cs);
		
		cs = new ReadConfigStore();
		cs.name = "清爽";
		cs.type = 3;
		cs.readBg = "羊皮纸";
		cs.textColor = -15066598;
		cs.titleTextColor = -5349057;
		cs.useImgBg = true;
		cs.imgBgPath = "read_bg1";
		cs.bgColor = -2169865;
		cs.nightReadBg = "默认";
		cs.nightTextColor = -12697537;
		cs.nightTitleTextColor = -11718369;
		cs.nightUseImgBg = false;
		cs.nightImgBgPath = "";
		cs.nightBgColor = -16053232;
		cs.readFont = "默认字体";
		cs.fontPath = "";
		// Adds 5 to both text sizes, so a high-density screen gets 35 and 25 in place of the
		// defaults 30 and 20.
		cs.textSize = 5+(Integer)getDensityDefault(ReadSettingKey.rd_fontheight.ordinal());
		cs.readInfoTextSize = 5+(Integer)getDensityDefault(ReadSettingKey.rd_readinfofontheight.ordinal());
		cs.wordSpace = 5;
		cs.lineSpace = 4+(Integer)getDensityDefault(ReadSettingKey.rd_lineheight.ordinal());
		cs.paraSpaceRate = 18;
		cs.topPadding = 24;
		cs.bottomPadding = 26;
		cs.leftPadding = 26;
		cs.rightPadding = 26;
		cs.underline = 0;
		cs.fontScaleX = 100;
		cs.fontShadow = false;
		cs.fontShadowColor = -1644826;
		cs.fontShadowX = 3;cs.fontShadowY = 1;cs.fontShadowR = 1;
		cs.nightFontShadow = false;
		cs.nightFontShadowColor = 0xff000000;
		cs.nightFontShadowX = 3;cs.nightFontShadowY = 1;cs.nightFontShadowR = 1;
		
		cs.fontBold = false;
		cs.fontSmooth = true;			
		themes.add(cs);
		return themes;
	}
	/**
	 * 查询与 [beginIndex, endIndex] 区间相交的书签，没有结果或出错时返回 null
	 */
	public static List<BookRemark> queryRemarks(long bookId, int beginIndex, int endIndex){
		List<BookRemark> marks = null;
		RemarkCursor cursor = null;
		try{
			// A bookId of 0 or less skips the query and returns null, the same result as a book
			// with no remarks.
			if(bookId > 0){
				// The WHERE clause keeps rows whose begin_pos to end_pos span overlaps the
				// request. For a request of 10 to 20, a remark spanning 5 to 12 matches and one
				// spanning 21 to 30 does not. The bound values go in the order endIndex then
				// beginIndex to match the placeholders.
				cursor = RemarkDatabase.getInstance(AppContextHolder.getContext()).rawQuery(
						"SELECT * FROM BookRemarks WHERE book_id = ? AND NOT (begin_pos > ? OR end_pos < ?)", 
								new String[]{String.valueOf(bookId), String.valueOf(endIndex), String.valueOf(beginIndex)}
								);							
				BookRemark r = null;
				while(cursor.moveToNext()) {
					r = new BookRemark();
					// Columns are looked up by name, so the column order of SELECT * does not
					// matter.
					r.iId = cursor.getLong(cursor.getColumnIndex("id"));
					r.iBookId = cursor.getLong(cursor.getColumnIndex("book_id"));
					r.iBeginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
					r.iBeginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
					r.iEndPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
					r.iEndOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					// The OrDefault getters supply the given fallback for these columns. Page
					// begin position and offset fall back to the remark's own begin values read
					// just above, so those two lines must stay after them.
					r.iCreateTime = cursor.getStringOrDefault(cursor.getColumnIndex("create_time"), "");
					r.iUpdateTime = cursor.getStringOrDefault(cursor.getColumnIndex("update_time"), "");
					r.iPercent = cursor.getDoubleOrDefault(cursor.getColumnIndex("percent"), 0D);				
					r.iContent = cursor.getStringOrDefault(cursor.getColumnIndex("content"), "");
					r.iComment = cursor.getStringOrDefault(cursor.getColumnIndex("comment"), "");
					r.iChapterName = cursor.getStringOrDefault(cursor.getColumnIndex("chapter"), "");
					r.iColor = cursor.getInt(cursor.getColumnIndex("color"));
					r.iLayoutParam = cursor.getLongOrDefault(cursor.getColumnIndex("layout_param"), 0L);
					r.iPageBeginPos = cursor.getIntOrDefault(cursor.getColumnIndex("page_begin_pos"), r.iBeginPos);
					r.iPageBeginOffset = cursor.getIntOrDefault(cursor.getColumnIndex("page_begin_offset"), r.iBeginOffset);
					// The list is created only when a row exists, so a query with no rows returns
					// null rather than an empty list.
					if(marks == null)
						marks = new ArrayList<BookRemark>();
	                marks.add(r);
				}		
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			marks = null;
		}
		finally {
			if(cursor != null)
				cursor.close();
		}        
		return marks;
	}
	
	/**
	 * 读取 fileName_blocks.json 中的分块信息，每项包含 pos 与 len
	 */
	public static List<Map<String, Object>> loadBlocks(String fileName){
		List<Map<String, Object>> data = null;
		String blocks = fileName+"_blocks.json";
		String txt = readFileText(AppContextHolder.getContext(), blocks);
		// A missing or empty file, an absent blocks array and an empty array all return null. The
		// catch does not reset data, so an error after the list was created returns the entries
		// parsed so far.
		if(!StringUtils.isEmpty(txt)){
			try{
				JSONObject o = new JSONObject(txt);
				JSONArray array = o.optJSONArray("blocks");
				if(array != null && array.length() > 0){
					data = new ArrayList<Map<String,Object>>();
					for(int i=0; i<array.length(); i++){
						// o is reused for each element because the outer object is no longer
						// needed once array has been read.
						o = array.getJSONObject(i);
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("pos", o.getLong("pos"));
						// pos is a long and len an int, as buildPageIndex makes them; saveBlocks
						// writes whatever objects the maps hold under the same keys.
						m.put("len", o.getInt("len"));
						data.add(m);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	/**
	 * Reads the saved table of contents of a text book. Each entry becomes a map with a bracketed
	 * percent label, name, pos, offset and a focus flag of false. When focusIndex is given as a
	 * position and offset, its first element is overwritten with the index of the entry that
	 * contains that position.
	 */
	public static List<Map<String, Object>> loadTxtContents(String fileName, int[] focusIndex){
		List<Map<String, Object>> data = null;
		int idx = fileName.lastIndexOf('.');
		// The stored name drops the last extension: book.txt gives book_txt_contents.json, and a
		// name with no dot is used whole.
		String configName = idx==-1?fileName:fileName.substring(0, idx);
		configName = configName+"_txt_contents.json";
		String txt = readFileText(AppContextHolder.getContext(), configName);
		if(txt != null){			
			try{
				JSONObject res = new JSONObject(txt);
				JSONArray array = res.optJSONArray("contents");
				if(array != null){
					data = new ArrayList<Map<String,Object>>();
					JSONObject o = null;
					Map<String, Object> mm;
					idx = -1;
					int pos2 = -1;
					int i = 0;
					int off2 = -1;
					for(; i<array.length(); i++){
						o = array.optJSONObject(i);
						if(o != null){
							mm = new HashMap<String, Object>();
							double percent = o.getDouble("percent");
							// The percent is rounded half up to two places for display, so 7.5
							// becomes the label [7.50%].
							BigDecimal bd = new BigDecimal(percent);
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							mm.put("percent", "["+bd.toString()+"%]");
							mm.put("name", o.getString("name"));
							pos2 = o.getInt("pos");
							off2 = o.getInt("offset");
							// The first entry that starts beyond the focus position, in a later
							// pos or later within the same pos, ends the focused section, so the
							// focus index is the entry before it. With entries at pos 0, 3 and 8
							// and focus at pos 5, the entry at 8 is the first beyond, giving index
							// 1. An entry at exactly the focus position does not count as beyond.
							if(focusIndex != null && idx == -1){
								if(pos2 == focusIndex[0] && off2 > focusIndex[1]){
									idx = i-1;
								}
								else if(pos2 > focusIndex[0]){
									idx = i-1;
								}
							}							
							mm.put("focus", false);
							mm.put("pos", pos2);
							mm.put("offset", off2);
							data.add(mm);
						}
					}
					// If no entry lies beyond the focus, the last index is used; i equals the
					// array length at this point. An empty contents array gives -1.
					if(focusIndex != null)
						focusIndex[0] = idx==-1?(i-1):idx;
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}
	/**
	 * Fills EditorSettings from the readerSec section of the settings file, then applies the theme
	 * chosen by the saved themeStyleType. A missing or empty file, or one whose text lacks the
	 * version key name, gets applyDefaults(0xf). A file with a version other than 2 gets
	 * applyDefaults(0x7). Both flags set bits 0 and 1, the two groups applyDefaults tests.
	 */
	public static void loadConfig(){
		Context context = AppContextHolder.getContext();
		String tmp = readFileText(context, configFileName);
		// contains() on the raw text is a cheap test before parsing; text without the version key
		// name counts as having no saved settings.
		if(tmp != null && tmp.length() > 0 && tmp.contains(ReadSettingKey.rd_version.name())){
			try{
				JSONObject obj = new JSONObject(tmp);
				// getJSONObject and getInt throw if the section or the version is missing. The
				// catch below only prints the error, so EditorSettings keeps its earlier values.
				obj = obj.getJSONObject(ReadSettingKey.readerSec.name());
				EditorSettings.version = obj.getInt(ReadSettingKey.rd_version.name());
				if(EditorSettings.version == 2){
					EditorSettings.nightMode = obj.optBoolean(ReadSettingKey.rd_nightmode.name(), false);
					EditorSettings.remarkable = obj.optBoolean(ReadSettingKey.rd_remarkable.name(), false);
					EditorSettings.fontUnderline = obj.optInt(ReadSettingKey.rd_fontunderline.name(), 0);
					EditorSettings.fontItalic = obj.optBoolean(ReadSettingKey.rd_fontitalic.name(), false);
					EditorSettings.fontAntiAlias = obj.optBoolean(ReadSettingKey.rd_fontantialias.name(), true);
					EditorSettings.fontShadow = obj.optBoolean(ReadSettingKey.rd_fontshadow.name(), false);
					EditorSettings.fontShadowXOffset = obj.optInt(ReadSettingKey.rd_fontshadowxoffset.name(), 3);
					EditorSettings.fontShadowYOffset = obj.optInt(ReadSettingKey.rd_fontshadowyoffset.name(), 1);
					EditorSettings.fontShadowRadius = obj.optInt(ReadSettingKey.rd_fontshadowradius.name(), 1);
					EditorSettings.fontBold = obj.optBoolean(ReadSettingKey.rd_fontbold.name(), false);
					EditorSettings.fontHeight = obj.optInt(ReadSettingKey.rd_fontheight.name(), -1);
					EditorSettings.fontCustom = obj.optBoolean(ReadSettingKey.rd_fontcustom.name(), true);
					EditorSettings.readInfoFontHeight = obj.optInt(ReadSettingKey.rd_readinfofontheight.name(), -1);
					EditorSettings.paraSpaceRate = obj.optInt(ReadSettingKey.rd_paraspacerate.name(), 18);
					EditorSettings.charDistance = obj.optInt(ReadSettingKey.rd_chardistance.name(), 0);
					EditorSettings.pageTopMargin = obj.optInt(ReadSettingKey.rd_pagetopmargin.name(), 6);
					EditorSettings.pageBottomMargin = obj.optInt(ReadSettingKey.rd_pagebottommargin.name(), 10);
					// The page animation default depends on DeviceTypeChecker's model check, as it
					// does in applyDefaults.
					EditorSettings.pageAnim = obj.optInt(ReadSettingKey.rd_pageanim.name(), DeviceTypeChecker.isMeizuModel()?0:1);
					EditorSettings.fontShadowColor = obj.optInt(ReadSettingKey.rd_fontshadowcolor.name(), -1644826);
					EditorSettings.textColor = obj.optInt(ReadSettingKey.rd_textcolor.name(), -12435134);
					EditorSettings.bgColor = obj.optInt(ReadSettingKey.rd_bgcolor.name(), -1049);
					EditorSettings.nightTextColor = obj.optInt(ReadSettingKey.rd_nighttextcolor.name(), -12697537);
					EditorSettings.nightBgColor = obj.optInt(ReadSettingKey.rd_nightbgcolor.name(), -16053232);
					EditorSettings.brightness = obj.optInt(ReadSettingKey.rd_brightness2.name(), 70);
					EditorSettings.autoBrightness = obj.optBoolean(ReadSettingKey.rd_autobrightness.name(), true);
					EditorSettings.defaultRemarkColor = obj.optInt(ReadSettingKey.rd_defaultremarkcolor.name(), 0x0);
					EditorSettings.nightBrightness = obj.optInt(ReadSettingKey.rd_nightbrightness2.name(), 30);
					EditorSettings.fontScaleX = obj.optInt(ReadSettingKey.rd_fontscalex.name(), 100);
					EditorSettings.horizontalMargin = obj.optInt(ReadSettingKey.rd_horizontalmargin.name(), 12);
					EditorSettings.useImgBg = obj.optBoolean(ReadSettingKey.rd_useimgbg.name(), true);
					EditorSettings.fullScreen = obj.optBoolean(ReadSettingKey.rd_fullscreen.name(), true);
					EditorSettings.readBgImg = obj.optString(ReadSettingKey.rd_readbgimg.name(), "read_bg1");
					EditorSettings.nightUseImgBg = obj.optBoolean(ReadSettingKey.rd_nightuseimgbg.name(), false);
					EditorSettings.nightReadBgImg = obj.optString(ReadSettingKey.rd_nightreadbgimg.name(), null);
					EditorSettings.fontName = obj.optString(ReadSettingKey.rd_fontname.name(), "");
					EditorSettings.themeStyleType = obj.optInt(ReadSettingKey.rd_themestyletype.name(), 0);
					// A saved theme type of 3 is read back as 0.
					if(EditorSettings.themeStyleType == 3)
						EditorSettings.themeStyleType = 0;					
					EditorSettings.filterSpline = obj.optBoolean(ReaderPrefKey.srdpref_filterspline.name(), true);
					EditorSettings.topReadInfo = obj.optBoolean(ReaderPrefKey.srdpref_topreadinfo.name(), false);
					EditorSettings.chapterTitleCenter = obj.optBoolean(ReaderPrefKey.srdpref_chaptertitlecenter.name(), false);
					EditorSettings.chapterTitleUnderline = obj.optBoolean(ReaderPrefKey.srdpref_chaptertitleunderline.name(), false);
					EditorSettings.perfectCover = obj.optBoolean(ReaderPrefKey.srdpref_perfectcover.name(), false);
					EditorSettings.bottomReadInfo = obj.optBoolean(ReaderPrefKey.srdpref_bottomreadinfo.name(), true);
					EditorSettings.reserveLine = obj.optBoolean(ReaderPrefKey.srdpref_reserveline.name(), false);
					EditorSettings.chapterNewBegin = obj.optBoolean(ReaderPrefKey.srdpref_charpternewbegin.name(), true);
					EditorSettings.newParagraphIndent = obj.optInt(ReaderPrefKey.srdpref_newprginded.name(), 2);
					EditorSettings.infoBarClickable = obj.optBoolean(ReaderPrefKey.srdpref_infobarclickable.name(), false);
					EditorSettings.keepScreenOn = obj.optBoolean(ReaderPrefKey.srdpref_keepscreenon.name(), true);
					EditorSettings.directToRead = obj.optBoolean(ReaderPrefKey.srdpref_directtoread.name(), false);
					EditorSettings.keyboardLightOn = obj.optBoolean(ReaderPrefKey.srdpref_keyboardlighton.name(), true);
					EditorSettings.gravity = obj.optBoolean(ReaderPrefKey.srdpref_gravity.name(), false);
					EditorSettings.layoutOrientation = obj.optInt(ReaderPrefKey.srdpref_layoutorientation.name(), 0);
					EditorSettings.layoutRotation = obj.optInt(ReaderPrefKey.srdpref_layoutrotation.name(), 0);
					EditorSettings.rotationOrientation = obj.optInt(ReaderPrefKey.srdpref_rotationorientation.name(), 0);					 
					EditorSettings.readMode = obj.optInt(ReaderPrefKey.srdpref_readmode2.name(), 0);
					EditorSettings.gestureType = obj.optInt(ReaderPrefKey.srdpref_gesturetype.name(), (DeviceTypeChecker.isMeizuModel()?0:1));
					EditorSettings.pageEdgeOn = obj.optBoolean(ReaderPrefKey.srdpref_pageedgeon.name(), true);
					EditorSettings.movePageAction = obj.optInt(ReaderPrefKey.srdpref_movepageaction.name(), 1);
					EditorSettings.volumePageAction = obj.optInt(ReaderPrefKey.srdpref_volumepageaction.name(), 2);
					// bookNameStyle is always set to 1 here; the saved value is not read.
					EditorSettings.bookNameStyle = 1;
					EditorSettings.bookNameScope = obj.optBoolean(ReaderPrefKey.srdpref_booknamescope.name(), false);
					EditorSettings.bookPercentStyle = obj.optInt(ReaderPrefKey.srdpref_bookpercentstyle.name(), 0);
					EditorSettings.bookDefaultCoverStyle = obj.optInt(ReaderPrefKey.srdpref_bookdefaultcoverstyle.name(), 1);
					EditorSettings.pageAnimTime = obj.optInt(ReaderPrefKey.srdpref_pageanimtime.name(), 800);
					EditorSettings.autoReadType = obj.optInt(ReaderPrefKey.srdpref_autoreadtype.name(), 0);
					EditorSettings.restTime = obj.optInt(ReaderPrefKey.srdpref_resttime.name(), 60);
					EditorSettings.layoutPanelLastIndex = obj.optInt(ReaderPrefKey.srdpref_layoutpanelastindex.name(), 0);
					
					// The three auto-read delays are stored under the key name with a 0, 1 or 2
					// suffix, the same keys saveConfig writes.
					EditorSettings.autoReadDelay[0] = obj.optInt(ReaderPrefKey.srdpref_autoreaddelay.name()+"0", 30);
					EditorSettings.autoReadDelay[1] = obj.optInt(ReaderPrefKey.srdpref_autoreaddelay.name()+"1", 10);
					EditorSettings.autoReadDelay[2] = obj.optInt(ReaderPrefKey.srdpref_autoreaddelay.name()+"2", 10);
					// labelStyle parses the string that saveConfig stores through format().
					EditorSettings.labelStyle.parse(obj.optString(ReaderPrefKey.srdpref_readinfoconfig.name(), ""));						
					// The theme list is reloaded on every call. The entry whose type matches
					// themeStyleType then overrides the colors, font, sizes, spacing, margins and
					// shadow read above. If no entry matches, the file values stay and
					// currentTheme is left as it was.
					EditorSettings.themes = loadThemes();
					for(ReadConfigStore rs : EditorSettings.themes){
						if(rs.type == EditorSettings.themeStyleType){
							EditorSettings.currentTheme = rs;
							EditorSettings.textColor = rs.textColor;
							EditorSettings.titleTextColor = rs.titleTextColor;
							EditorSettings.useImgBg = rs.useImgBg;
							EditorSettings.readBgImg = rs.imgBgPath;
							EditorSettings.bgColor = rs.bgColor;
							EditorSettings.nightTextColor = rs.nightTextColor;
							EditorSettings.nightTitleTextColor = rs.nightTitleTextColor;
							EditorSettings.nightUseImgBg = rs.nightUseImgBg;
							EditorSettings.nightReadBgImg = rs.nightImgBgPath;
							EditorSettings.nightBgColor = rs.nightBgColor;
							EditorSettings.fontName = rs.fontPath;
							EditorSettings.fontHeight = rs.textSize;
							EditorSettings.readInfoFontHeight = rs.readInfoTextSize;
							EditorSettings.charDistance = rs.wordSpace;
							// lineHeight is not read from the file in this method, so it comes
							// only from the matching theme.
							EditorSettings.lineHeight = rs.lineSpace;
							EditorSettings.paraSpaceRate = rs.paraSpaceRate;
							// horizontalMargin takes the theme's leftPadding; rightPadding is not
							// applied to any setting here.
							EditorSettings.horizontalMargin = rs.leftPadding;
							EditorSettings.pageTopMargin = rs.topPadding;
							EditorSettings.pageBottomMargin = rs.bottomPadding;
							EditorSettings.fontUnderline = rs.underline;
							EditorSettings.fontScaleX = rs.fontScaleX;
							// The night or day shadow set is chosen from the nightMode value read
							// above, so nightMode must be loaded before this loop.
							if(EditorSettings.nightMode){
								EditorSettings.fontShadow = rs.nightFontShadow;
								EditorSettings.fontShadowColor = rs.nightFontShadowColor;
								EditorSettings.fontShadowXOffset = rs.nightFontShadowX;
								EditorSettings.fontShadowYOffset = rs.nightFontShadowY;
								EditorSettings.fontShadowRadius = rs.nightFontShadowR;
							}
							else{
								EditorSettings.fontShadow = rs.fontShadow;
								EditorSettings.fontShadowColor = rs.fontShadowColor;
								EditorSettings.fontShadowXOffset = rs.fontShadowX;
								EditorSettings.fontShadowYOffset = rs.fontShadowY;
								EditorSettings.fontShadowRadius = rs.fontShadowR;
							}
							EditorSettings.fontBold = rs.fontBold;
							EditorSettings.fontAntiAlias = rs.fontSmooth;
							break;
						}
					}
					
				}
				else{
					applyDefaults(0x7);
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		else
			applyDefaults(0xf);		
	}
	/**
	 * 参数 flag：按位选择要恢复默认值的设置
	 * 第 0 位：基本排版
	 * 第 1 位：高级排版及主题
	 */
	public static void applyDefaults(int flag){
		// Bit 0 resets font style, page animation, spacing, margins and the density-based font and
		// line heights; a medium-density screen gets font height 20 and line height 10.
		if((flag&0x1)>0){
			EditorSettings.version = 2;
			EditorSettings.fontItalic = false;
			EditorSettings.fontUnderline = 0;
			EditorSettings.fontAntiAlias = true;
			EditorSettings.fontCustom = true;
			EditorSettings.fontBold = false;
			if(DeviceTypeChecker.isMeizuModel())
				EditorSettings.pageAnim = 0;
			else
				EditorSettings.pageAnim = 1;
			EditorSettings.charDistance = 0;
			EditorSettings.pageTopMargin = 6;
			EditorSettings.pageBottomMargin = 10;
			int factor = LayoutSettings.getDisplayMetrics2().densityDpi;
			switch(factor){
			case DisplayMetrics.DENSITY_LOW:
				EditorSettings.fontHeight = 17;
				EditorSettings.lineHeight = 8;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				EditorSettings.fontHeight = 20;
				EditorSettings.lineHeight = 10;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				EditorSettings.fontHeight = 30;
				EditorSettings.lineHeight = 12;
				break;
			default:
				EditorSettings.fontHeight = 40;
				EditorSettings.lineHeight = 15;
				break;
			}
			EditorSettings.paraSpaceRate = 18;
		}
		// Bit 1 resets night mode, colors, brightness, reading preferences and backgrounds. It
		// then reloads the themes and applies theme type 0, whose values replace the colors, font,
		// spacing and margins set by both blocks.
		if((flag&0x2)>0){
			EditorSettings.nightMode = false;
			EditorSettings.remarkable = false;
			EditorSettings.textColor = -12435134;
			EditorSettings.bgColor = -2169865;
			EditorSettings.nightTextColor = -12697537;
			EditorSettings.nightBgColor = -16053232;
			EditorSettings.brightness = 70;
			EditorSettings.autoBrightness = true;
			EditorSettings.defaultRemarkColor = 0;
			
			EditorSettings.nightBrightness = 30;
			EditorSettings.fontScaleX = 100;
			EditorSettings.horizontalMargin = 12;
			
			EditorSettings.reserveLine = false;
			EditorSettings.chapterNewBegin = true;
			EditorSettings.newParagraphIndent = 2;
			EditorSettings.infoBarClickable = true;		
			EditorSettings.filterSpline = true;
			EditorSettings.topReadInfo = true;
			EditorSettings.chapterTitleCenter = false;
			EditorSettings.chapterTitleUnderline = true;
			EditorSettings.perfectCover = false;
			EditorSettings.bottomReadInfo = true;
		
			EditorSettings.readMode = 0;
			if(DeviceTypeChecker.isMeizuModel())
				EditorSettings.gestureType = 0;
			else
				EditorSettings.gestureType = 2;
			EditorSettings.pageEdgeOn = false;
			EditorSettings.movePageAction = 1;
			EditorSettings.volumePageAction = 2;
			EditorSettings.bookNameStyle = 1;
			EditorSettings.bookNameScope = false;
			EditorSettings.bookPercentStyle = 0;
			EditorSettings.bookDefaultCoverStyle = 1;
			EditorSettings.pageAnimTime = 800;
			EditorSettings.restTime = 60;
			EditorSettings.readError = 0;
			EditorSettings.layoutPanelLastIndex = 0;
			EditorSettings.autoReadType = 0;
			EditorSettings.autoReadDelay[0] = 30;
			EditorSettings.autoReadDelay[1] = 10;
			EditorSettings.autoReadDelay[2] = 10;		
			EditorSettings.keepScreenOn = true;
			EditorSettings.directToRead = false;
			EditorSettings.keyboardLightOn = true;
			EditorSettings.gravity = false;
			EditorSettings.layoutOrientation = 0;
			EditorSettings.layoutRotation = 0;
			EditorSettings.rotationOrientation = 0;
					
			EditorSettings.useImgBg = true;
			EditorSettings.fullScreen = true;
			EditorSettings.readBgImg = "read_bg1";
			EditorSettings.nightUseImgBg = false;
			EditorSettings.nightReadBgImg = null;
			EditorSettings.fontName = "";
			EditorSettings.labelStyle = ReadInfoConfig.defaults();
			
			EditorSettings.themeStyleType = 0;
			// currentTheme is cleared first, so it stays null if no loaded theme has type 0.
			EditorSettings.currentTheme = null;
			// loadThemes reads private storage and may copy a file from assets, so this branch
			// does file I/O.
			EditorSettings.themes = loadThemes();
			for(ReadConfigStore rs : EditorSettings.themes){
				if(rs.type == EditorSettings.themeStyleType){
					EditorSettings.currentTheme = rs;
					EditorSettings.textColor = rs.textColor;
					EditorSettings.titleTextColor = rs.titleTextColor;
					EditorSettings.useImgBg = rs.useImgBg;
					EditorSettings.readBgImg = rs.imgBgPath;
					EditorSettings.bgColor = rs.bgColor;
					EditorSettings.nightTextColor = rs.nightTextColor;
					EditorSettings.nightTitleTextColor = rs.nightTitleTextColor;
					EditorSettings.nightUseImgBg = rs.nightUseImgBg;
					EditorSettings.nightReadBgImg = rs.nightImgBgPath;
					EditorSettings.nightBgColor = rs.nightBgColor;
					EditorSettings.fontName = rs.fontPath;
					EditorSettings.fontHeight = rs.textSize;
					EditorSettings.readInfoFontHeight = rs.readInfoTextSize;
					EditorSettings.charDistance = rs.wordSpace;
					EditorSettings.lineHeight = rs.lineSpace;
					EditorSettings.paraSpaceRate = rs.paraSpaceRate;
					EditorSettings.horizontalMargin = rs.leftPadding;
					EditorSettings.pageTopMargin = rs.topPadding;
					EditorSettings.pageBottomMargin = rs.bottomPadding;
					EditorSettings.fontUnderline = rs.underline;
					EditorSettings.fontScaleX = rs.fontScaleX;
					// nightMode was set to false at the top of this block, so this branch always
					// takes the day shadow values.
					if(EditorSettings.nightMode){
						EditorSettings.fontShadow = rs.nightFontShadow;
						EditorSettings.fontShadowColor = rs.nightFontShadowColor;
						EditorSettings.fontShadowXOffset = rs.nightFontShadowX;
						EditorSettings.fontShadowYOffset = rs.nightFontShadowY;
						EditorSettings.fontShadowRadius = rs.nightFontShadowR;
					}
					else{
						EditorSettings.fontShadow = rs.fontShadow;
						EditorSettings.fontShadowColor = rs.fontShadowColor;
						EditorSettings.fontShadowXOffset = rs.fontShadowX;
						EditorSettings.fontShadowYOffset = rs.fontShadowY;
						EditorSettings.fontShadowRadius = rs.fontShadowR;
					}
					EditorSettings.fontBold = rs.fontBold;
					EditorSettings.fontAntiAlias = rs.fontSmooth;
					break;
				}
			}
		}
	}
	
	/**
	 * Changes only the color column of the remark with this id; an id with no row updates nothing,
	 * and errors are printed rather than returned.
	 */
	public static void updateRemarkColor(long id, int color){
		try{
			ContentValues v = new ContentValues();			
			v.put("color", color);
			RemarkDatabase.getInstance(AppContextHolder.getContext()).update("BookRemarks", v, 
					"id=?", new String[]{String.valueOf(id)});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the comment of one remark and stamps update_time with the current local time as a
	 * year-month-day hour:minute:second string.
	 */
	public static void updateRemarkComment(long id, String comment){
		try{
			ContentValues v = new ContentValues();			
			v.put("comment", comment);
			Time time = new Time();
			time.setToNow();
			v.put("update_time", time.format("%Y-%m-%d %H:%M:%S"));
			RemarkDatabase.getInstance(AppContextHolder.getContext()).update("BookRemarks", v, 
					"id=?", new String[]{String.valueOf(id)});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes data to fileName.bak first, and only when the whole write and flush succeeded renames
	 * the .bak over fileName. A failed write therefore never touches the target file. The target
	 * is created empty first if it does not exist, and the .bak is deleted once the rename
	 * succeeds. Bytes use the default charset, matching readFileText.
	 */
	public static void writeFileAtomically(Context context, String fileName, String data){
		FileOutputStream fo = null;
		String bakFile = fileName+".bak";
		boolean written = false;
		try{
			fo = context.openFileOutput(bakFile, Context.MODE_PRIVATE);
			fo.write(data.getBytes());
			fo.flush();
			written = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(fo != null){
				try{
					fo.close();
					// The move runs in the finally block after close(), so the stream is closed
					// before the file is renamed.
					File bak = context.getFileStreamPath(bakFile);
					File real = context.getFileStreamPath(fileName);
					if(written && !real.exists())
					real.createNewFile();
					if(written && bak.renameTo(real)){
						bak.delete();
					}
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes a file from the app's private file area by name; the boolean from Context.deleteFile
	 * is ignored, so a missing file is not reported.
	 */
	public static void deleteFile2(String name){		
		AppContextHolder.getContext().deleteFile(name);
	}
	/**
	 * Writes the cache as JSON to fileName_cache.json only when that file does not exist yet, so
	 * an existing cache is never overwritten and must be deleted to force a rewrite. The layout
	 * mirrors loadBookCache: book fields at the top, the two list sizes, and one resource object
	 * per chapter in the tree.
	 */
	public static void saveBookCache(String fileName, BookCache cache){
		if(cache != null){
			String file = fileName+"_cache.json";
			File cfile = AppContextHolder.getContext().getFileStreamPath(file);
			if(!cfile.exists()){
				try{
					JSONObject jo = new JSONObject();
					// putOpt skips null values, so absent book fields are left out and load back
					// as null through optString.
					jo.putOpt("bookname", cache.iBookName);
					jo.putOpt("author", cache.iAuthor);
					jo.putOpt("type", cache.iType);
					jo.putOpt("desc", cache.iDesc);
					jo.putOpt("metacover", cache.iMetaCover);
					jo.putOpt("htmlcover", cache.iHtmlCover);
					// loadBookCache sizes its lookup arrays from these counts, so every spine or
					// toc id saved on a chapter below must be smaller than the matching count.
					jo.put("spinenum", cache.iSpineArray.size());
					jo.put("tocnum", cache.iTocArray.size());
					JSONArray ja = new JSONArray();						
					JSONObject tmp;
					for(BookChapter2 ref : cache.getResources().getChapters()){
						tmp = new JSONObject();
						tmp.put("href", ref.getHref());
						tmp.put("pos", ref.getFilePos());
						tmp.put("encoding", ref.getInputEncoding());
						tmp.putOpt("title", ref.getTitle());
						tmp.put("isparent", ref.iParentTitle);
						tmp.put("level", ref.iTocLevel);
						JSONArray refa;
						// Empty id lists are left out; loadBookCache treats a missing spineids or
						// tocids as no ids.
						if(ref.iSpineArray.size() > 0){
							refa = new JSONArray();
							for(int i=0; i<ref.iSpineArray.size(); i++){
								refa.put(ref.iSpineArray.get(i));
							}
							
							tmp.put("spineids", refa);
						}
						if(ref.iTocArray.size() > 0){
							refa = new JSONArray();
							for(int i=0; i<ref.iTocArray.size(); i++){
								refa.put(ref.iTocArray.get(i));
							}
							tmp.put("tocids", refa);
						}
						ja.put(tmp);
					}
					jo.putOpt("resource", ja);
					writeFileAtomically(AppContextHolder.getContext(), file, jo.toString());
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Streams the block list into fileName_blocks.json one item at a time, without .bak staging,
	 * keeping only pos and len from each map. A null list writes nothing. An empty list writes an
	 * empty array, which loadBlocks reads back as null.
	 */
	public static void saveBlocks(String fileName, List<Map<String, Object>> blocks){
		if(blocks != null){
			String blocksFile = fileName+"_blocks.json";
			FileOutputStream fo = null;
			try{
				fo = AppContextHolder.getContext().openFileOutput(blocksFile, Context.MODE_PRIVATE);
				fo.write("{\"blocks\":[".getBytes());
				Map<String, Object> block;
				JSONObject item;
				for(int i=0; i<blocks.size(); i++){
					block = blocks.get(i);
					item = new JSONObject();
					item.put("pos", block.get("pos"));
					item.put("len", block.get("len"));
					// A comma follows every item but the last, which keeps the array valid JSON.
					if(i < blocks.size()-1)
						fo.write((item.toString()+",").getBytes());
					else
						fo.write(item.toString().getBytes());
				}
				fo.write("]}".getBytes());
				fo.flush();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if(fo != null){
					try {
						fo.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Saves each theme under the keys loadThemes reads, inside an object with version 1, to
	 * themestyle.json through writeFileAtomically. A null or empty list writes nothing, so the
	 * file keeps its earlier themes.
	 */
	public static void saveThemes(List<ReadConfigStore> themes){
		if(themes != null && themes.size() > 0){
			try{
				JSONObject o = new JSONObject();
				o.put("version", 1);
				JSONArray array = new JSONArray();
				JSONObject item = null;
				for(ReadConfigStore s : themes){
					item = new JSONObject();
					item.put("name", s.name);
					item.put("type", s.type);					
					item.put("readbg", s.readBg);
					item.put("textcolor", s.textColor);
					item.put("titletextcolor", s.titleTextColor);					
					item.put("useimgbg", s.useImgBg);
					item.put("imgbgpath", s.imgBgPath);					
					item.put("bgcolor", s.bgColor);
					item.put("nightreadbg", s.nightReadBg);
					item.put("nighttextcolor", s.nightTextColor);
					item.put("nighttitletextcolor", s.nightTitleTextColor);					
					item.put("nightuseimgbg", s.nightUseImgBg);
					item.put("nightimgbgpath", s.nightImgBgPath);					
					item.put("nightbgcolor", s.nightBgColor);					
					item.put("readfont", s.readFont);
					item.put("fontpath", s.fontPath);					
					item.put("textsize", s.textSize);
					item.put("readinfotextsize", s.readInfoTextSize);
					item.put("wordspace", s.wordSpace);
					item.put("linespace", s.lineSpace);
					item.put("paraspacerate", s.paraSpaceRate);
					item.put("toppadding", s.topPadding);
					item.put("bottompadding", s.bottomPadding);
					item.put("leftpadding", s.leftPadding);
					item.put("rightpadding", s.rightPadding);
					item.put("underline", s.underline);
					item.put("fontscalex", s.fontScaleX);					
					item.put("fontshadow", s.fontShadow);
					item.put("fontshadowcolor", s.fontShadowColor);
					item.put("fontshadowx", s.fontShadowX);
					item.put("fontshadowy", s.fontShadowY);
					item.put("fontshadowr", s.fontShadowR);					
					item.put("nightfontshadow", s.nightFontShadow);
					item.put("nightfontshadowcolor", s.nightFontShadowColor);
					item.put("nightfontshadowx", s.nightFontShadowX);
					item.put("nightfontshadowy", s.nightFontShadowY);
					item.put("nightfontshadowr", s.nightFontShadowR);					
					item.put("fontbold", s.fontBold);
					item.put("fontsmooth", s.fontSmooth);
					array.put(item);
				}
				o.put("themes", array);
				// This is the private file loadThemes reads first, so saved themes take precedence
				// over the density assets.
				writeFileAtomically(AppContextHolder.getContext(), "themestyle.json", o.toString());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when the statement ran without throwing, even if no row had that id.
	 */
	public static boolean deleteRemark(long id){
		boolean res = false;
		try{
			RemarkDatabase.getInstance(AppContextHolder.getContext()).execSql("DELETE FROM BookRemarks WHERE id = "+ id);
			res = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Builds one id IN(...) clause with a placeholder per id and binds each id as a string. For
	 * ids 4 and 9 the clause is id IN(?,?) with the args in the set's iteration order. True means
	 * the delete call did not throw.
	 */
	public static boolean deleteRemarks(HashSet<Long> ids){
		boolean res = false;
		try{
			StringBuilder sb = new StringBuilder("id IN(");
			Iterator<Long> it = ids.iterator();
			Long id;
			String[] args = new String[ids.size()];
			int i = 0;
			while(it.hasNext()){
				id = it.next();
				if(i != 0){
					sb.append(',');
				}
				sb.append('?');
				args[i] = String.valueOf(id);
				i++;
			}
			sb.append(")");
			RemarkDatabase.getInstance(AppContextHolder.getContext()).delete("BookRemarks", sb.toString(), args);
			res = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Returns the theme list, parsing each entry with per-field fallbacks. It falls back to
	 * createDefaultThemes when the text is missing, has no themes or fails to parse, so the result
	 * is never null.
	 */
	public static List<ReadConfigStore> loadThemes(){
		// 私有目录下已有 themestyle.json 时直接读取，
		// 否则按屏幕密度从 assets 中选取对应文件并复制到私有目录
		List<ReadConfigStore> data = null;
		String tmp = readFileText(AppContextHolder.getContext(), "themestyle.json");
		FileOutputStream fo = null;
		InputStream in = null;
		try{
			if(tmp == null || tmp.trim().length() == 0){
				String cfgfile;
				// Screen density picks the asset. Low and medium share the mdpi file, 213 uses the
				// hdpi file, 640 uses the xxxhdpi file, and any density not listed uses the xhdpi
				// file.
				int factor = LayoutSettings.getDisplayMetrics2().densityDpi;
				switch(factor){
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
					cfgfile = "themestyle_mdpi.json";break;
				case DisplayMetrics.DENSITY_HIGH:
					cfgfile = "themestyle_hdpi.json";break;
				case DisplayMetrics.DENSITY_XHIGH:
					cfgfile = "themestyle_xhdpi.json";break;
				case DisplayMetrics.DENSITY_XXHIGH:
					cfgfile = "themestyle_xxhdpi.json";break;
				case 640:
					cfgfile = "themestyle_xxxhdpi.json";break;
				case 213:
					cfgfile = "themestyle_hdpi.json";break;
				default:
					cfgfile = "themestyle_xhdpi.json";break;
				}
				in = AppContextHolder.getContext().getAssets().open(cfgfile);
				// The asset is copied straight to themestyle.json, so later calls read the private
				// copy instead of the asset.
				fo = AppContextHolder.getContext().openFileOutput("themestyle.json", Context.MODE_PRIVATE);
				if(in != null){
					int len = in.available();
					if(len > 0){
						byte[] buffer = new byte[len];
						int offset = 0;
						do{
							offset = in.read(buffer, offset, len-offset);
						}while (offset != -1);
						fo.write(buffer);
						fo.flush();
						// tmp takes the asset text so this same call parses it below.
						tmp = new String(buffer);
					}
				}
			}
		}
		catch(Exception e){
			// 读取失败时使用默认主题
		}
		finally{
			try{
				if(in != null)
					in.close();
				if(fo != null)
					fo.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			if(tmp != null && tmp.trim().length() > 0){
				JSONObject o = new JSONObject(tmp);
				JSONArray array =  o.optJSONArray("themes");
				if(array != null && array.length() > 0){
					data = new ArrayList<ReadConfigStore>();
					JSONObject p = null;ReadConfigStore s = null;
					for(int i=0; i<array.length(); i++){
						s = new ReadConfigStore();
						// A non-object entry makes p null; the exception that follows is caught
						// below, and the whole list is replaced by the built-in themes.
						p = array.optJSONObject(i);
						s.name = p.optString("name", "默认");
						s.type = p.optInt("type", 0); 					
						s.readBg = p.optString("readbg", "羊皮纸");
						s.textColor = p.optInt("textcolor", -12435134);
						// Title colors default to the entry's own text colors, so an entry without
						// them shows titles in the body color.
						s.titleTextColor = p.optInt("titletextcolor", s.textColor);						
						s.useImgBg = p.optBoolean("useimgbg", false);
						s.imgBgPath = p.optString("imgbgpath", "read_bg1");						
						s.bgColor = p.optInt("bgcolor", -2169865);
						s.nightReadBg = p.optString("nightreadbg", "默认");
						s.nightTextColor = p.optInt("nighttextcolor", -12697537);
						s.nightTitleTextColor = p.optInt("nighttitletextcolor", s.nightTextColor);						
						s.nightUseImgBg = p.optBoolean("nightuseimgbg", false);
						s.nightImgBgPath = p.optString("nightimgbgpath", "");	
						s.nightBgColor = p.optInt("nightbgcolor", -16053232);						
						s.readFont = p.optString("readfont", "默认字体");
						s.fontPath = p.optString("fontpath", "");					
						// Size fallbacks come from getDensityDefault, so a theme entry without
						// sizes still scales with the screen.
						s.textSize = p.optInt("textsize", (Integer)getDensityDefault(ReadSettingKey.rd_fontheight.ordinal()));
						s.readInfoTextSize = p.optInt("readinfotextsize", (Integer)getDensityDefault(ReadSettingKey.rd_readinfofontheight.ordinal()));
						s.wordSpace = p.optInt("wordspace", 5);
						s.lineSpace = p.optInt("linespace", (Integer)getDensityDefault(ReadSettingKey.rd_lineheight.ordinal()));
						s.paraSpaceRate = p.optInt("paraspacerate", 18);
						s.topPadding = p.optInt("toppadding", 26);
						s.bottomPadding = p.optInt("bottompadding", 30);
						s.leftPadding = p.optInt("leftpadding", 24);
						s.rightPadding = p.optInt("rightpadding", 24);
						s.underline = p.optInt("underline", 0);
						s.fontScaleX = p.optInt("fontscalex", 100);
						s.fontShadow = p.optBoolean("fontshadow", false);
						s.fontShadowColor = p.optInt("fontshadowcolor", -1644826);
						s.fontShadowX = p.optInt("fontshadowx", 3);
						s.fontShadowY = p.optInt("fontshadowy", 1);
						s.fontShadowR = p.optInt("fontshadowr", 1);
						s.nightFontShadow = p.optBoolean("nightfontshadow", false);
						s.nightFontShadowColor = p.optInt("nightfontshadowcolor", 0xff000000);
						s.nightFontShadowX = p.optInt("nightfontshadowx", 3);
						s.nightFontShadowY = p.optInt("nightfontshadowy", 1);
						s.nightFontShadowR = p.optInt("nightfontshadowr", 1);
						s.fontBold = p.optBoolean("fontbold", false);
						s.fontSmooth = p.optBoolean("fontsmooth", true);
						data.add(s);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		if(data == null){			
			data = createDefaultThemes();
		}
		return data;
	}
	/**
	 * Mirrors loadConfig. It writes the EditorSettings values into a readerSec object, stores it
	 * in configFileName through writeFileAtomically, then saves the theme list. A JSONException
	 * skips both writes.
	 */
	public static void saveConfig(){
		try{
			JSONObject p = new JSONObject();
			JSONObject o = new JSONObject();
			// loadConfig tests the raw text for this key name before parsing, so a file saved
			// without it would be treated as missing.
			o.put(ReadSettingKey.rd_version.name(), EditorSettings.version);
			o.put(ReadSettingKey.rd_nightmode.name(), EditorSettings.nightMode);
			o.put(ReadSettingKey.rd_remarkable.name(), EditorSettings.remarkable);
			o.put(ReadSettingKey.rd_fontunderline.name(), EditorSettings.fontUnderline);
			o.put(ReadSettingKey.rd_fontitalic.name(), EditorSettings.fontItalic);
			o.put(ReadSettingKey.rd_fontantialias.name(), EditorSettings.fontAntiAlias);
			o.put(ReadSettingKey.rd_fontshadow.name(), EditorSettings.fontShadow);
			o.put(ReadSettingKey.rd_fontshadowxoffset.name(), EditorSettings.fontShadowXOffset);
			o.put(ReadSettingKey.rd_fontshadowyoffset.name(), EditorSettings.fontShadowYOffset);
			o.put(ReadSettingKey.rd_fontshadowradius.name(), EditorSettings.fontShadowRadius);
			o.put(ReadSettingKey.rd_fontbold.name(), EditorSettings.fontBold);			
			o.put(ReadSettingKey.rd_fontheight.name(), EditorSettings.fontHeight);
			o.put(ReadSettingKey.rd_fontcustom.name(), EditorSettings.fontCustom);			
			o.put(ReadSettingKey.rd_readinfofontheight.name(), EditorSettings.readInfoFontHeight);
			o.put(ReadSettingKey.rd_lineheight.name(), EditorSettings.lineHeight);
			o.put(ReadSettingKey.rd_paraspacerate.name(), EditorSettings.paraSpaceRate);
			o.put(ReadSettingKey.rd_chardistance.name(), EditorSettings.charDistance);
			o.put(ReadSettingKey.rd_pagetopmargin.name(), EditorSettings.pageTopMargin);
			o.put(ReadSettingKey.rd_pagebottommargin.name(), EditorSettings.pageBottomMargin);
			o.put(ReadSettingKey.rd_pageanim.name(), EditorSettings.pageAnim);
			o.put(ReadSettingKey.rd_fontshadowcolor.name(), EditorSettings.fontShadowColor);
			o.put(ReadSettingKey.rd_textcolor.name(), EditorSettings.textColor);
			o.put(ReadSettingKey.rd_bgcolor.name(), EditorSettings.bgColor);
			o.put(ReadSettingKey.rd_nighttextcolor.name(), EditorSettings.nightTextColor);
			o.put(ReadSettingKey.rd_nightbgcolor.name(), EditorSettings.nightBgColor);
			o.put(ReadSettingKey.rd_brightness2.name(), EditorSettings.brightness);
			o.put(ReadSettingKey.rd_autobrightness.name(), EditorSettings.autoBrightness);
			o.put(ReadSettingKey.rd_defaultremarkcolor.name(), EditorSettings.defaultRemarkColor);
			o.put(ReadSettingKey.rd_nightbrightness2.name(), EditorSettings.nightBrightness);
			o.put(ReadSettingKey.rd_fontscalex.name(), EditorSettings.fontScaleX);
			o.put(ReadSettingKey.rd_horizontalmargin.name(), EditorSettings.horizontalMargin);
			o.put(ReadSettingKey.rd_fullscreen.name(), EditorSettings.fullScreen);			
			o.put(ReadSettingKey.rd_useimgbg.name(), EditorSettings.useImgBg);
			// The day background image is written only while image backgrounds are on; when it is
			// absent, loadConfig falls back to read_bg1. The night image below works the same way
			// with a fallback of null.
			if(EditorSettings.useImgBg){
				o.put(ReadSettingKey.rd_readbgimg.name(), EditorSettings.readBgImg);
			}
			o.put(ReadSettingKey.rd_nightuseimgbg.name(), EditorSettings.nightUseImgBg);
			if(EditorSettings.nightUseImgBg){
				o.put(ReadSettingKey.rd_nightreadbgimg.name(), EditorSettings.nightReadBgImg);
			}
			o.put(ReadSettingKey.rd_fontname.name(), EditorSettings.fontName);
			o.put(ReadSettingKey.rd_themestyletype.name(), EditorSettings.themeStyleType);
			{
				o.put(ReaderPrefKey.srdpref_filterspline.name(), EditorSettings.filterSpline);
				o.put(ReaderPrefKey.srdpref_topreadinfo.name(), EditorSettings.topReadInfo);
				o.put(ReaderPrefKey.srdpref_chaptertitlecenter.name(), EditorSettings.chapterTitleCenter);
				o.put(ReaderPrefKey.srdpref_chaptertitleunderline.name(), EditorSettings.chapterTitleUnderline);
				o.put(ReaderPrefKey.srdpref_perfectcover.name(), EditorSettings.perfectCover);
				o.put(ReaderPrefKey.srdpref_bottomreadinfo.name(), EditorSettings.bottomReadInfo);
				o.put(ReaderPrefKey.srdpref_gravity.name(), EditorSettings.gravity);
				o.put(ReaderPrefKey.srdpref_layoutorientation.name(), EditorSettings.layoutOrientation);
				o.put(ReaderPrefKey.srdpref_layoutrotation.name(), EditorSettings.layoutRotation);
				o.put(ReaderPrefKey.srdpref_rotationorientation.name(), EditorSettings.rotationOrientation);
				o.put(ReaderPrefKey.srdpref_keepscreenon.name(), EditorSettings.keepScreenOn);
				o.put(ReaderPrefKey.srdpref_directtoread.name(), EditorSettings.directToRead);
				o.put(ReaderPrefKey.srdpref_keyboardlighton.name(), EditorSettings.keyboardLightOn);
				o.put(ReaderPrefKey.srdpref_readmode2.name(), EditorSettings.readMode);
				o.put(ReaderPrefKey.srdpref_gesturetype.name(), EditorSettings.gestureType);
				o.put(ReaderPrefKey.srdpref_pageedgeon.name(), EditorSettings.pageEdgeOn);
				o.put(ReaderPrefKey.srdpref_movepageaction.name(), EditorSettings.movePageAction);
				o.put(ReaderPrefKey.srdpref_volumepageaction.name(), EditorSettings.volumePageAction);
				o.put(ReaderPrefKey.srdpref_booknamestyle.name(), EditorSettings.bookNameStyle);
				o.put(ReaderPrefKey.srdpref_booknamescope.name(), EditorSettings.bookNameScope);
				o.put(ReaderPrefKey.srdpref_bookpercentstyle.name(), EditorSettings.bookPercentStyle);
				o.put(ReaderPrefKey.srdpref_bookdefaultcoverstyle.name(), EditorSettings.bookDefaultCoverStyle);
				o.put(ReaderPrefKey.srdpref_pageanimtime.name(), EditorSettings.pageAnimTime);
				o.put(ReaderPrefKey.srdpref_reserveline.name(), EditorSettings.reserveLine);
				o.put(ReaderPrefKey.srdpref_charpternewbegin.name(), EditorSettings.chapterNewBegin);
				o.put(ReaderPrefKey.srdpref_newprginded.name(), EditorSettings.newParagraphIndent);
				o.put(ReaderPrefKey.srdpref_infobarclickable.name(), EditorSettings.infoBarClickable);
				o.put(ReaderPrefKey.srdpref_resttime.name(), EditorSettings.restTime);
				o.put(ReaderPrefKey.srdpref_layoutpanelastindex.name(), EditorSettings.layoutPanelLastIndex);
				
				o.put(ReaderPrefKey.srdpref_autoreaddelay.name()+"0", EditorSettings.autoReadDelay[0]);
				o.put(ReaderPrefKey.srdpref_autoreaddelay.name()+"1", EditorSettings.autoReadDelay[1]);
				o.put(ReaderPrefKey.srdpref_autoreaddelay.name()+"2", EditorSettings.autoReadDelay[2]);
				o.put(ReaderPrefKey.srdpref_autoreadtype.name(), EditorSettings.autoReadType);
				o.put(ReaderPrefKey.srdpref_readinfoconfig.name(), EditorSettings.labelStyle.format());
			}
			p.put(ReadSettingKey.readerSec.name(), o);
			writeFileAtomically(AppContextHolder.getContext(), configFileName, p.toString());
			// Themes are saved with every settings save; saveThemes ignores a null or empty list.
			saveThemes(EditorSettings.themes);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Replaces the saved table of contents of a text book, naming the file by the same rule as
	 * loadTxtContents. The old file is deleted first. More than 300 entries are streamed item by
	 * item without .bak staging. An empty list writes an empty contents array. Any other size is
	 * built in memory and written through writeFileAtomically.
	 */
	public static void saveTxtContents(String fileName, List<Map<String, Object>> contents){
		//先删除之前的缓存章节文件
		int idx = fileName.lastIndexOf('.');
		String configName = (idx==-1?fileName:fileName.substring(0, idx))+"_txt_contents.json";
		// Because the old file is gone before any write, a later write failure leaves the book
		// with no saved contents.
		AppContextHolder.getContext().deleteFile(configName);
		//保存新的章节信息
		int len = contents.size();
		if(len > 300){
			FileOutputStream fo = null;
			try{
				fo = AppContextHolder.getContext().openFileOutput(configName, Context.MODE_PRIVATE);
				fo.write(new String("{\"contents\":[").getBytes());	
				Map<String, Object> map;
				JSONObject jb;
				for(int i=0; i<len; i++){
					map = contents.get(i);
					jb = new JSONObject();
					jb.put("pos", map.get("pos"));
					jb.put("offset", map.get("offset"));
					// loadTxtContents reads percent with getDouble, so each map's percent must be
					// a number or numeric text; the bracketed label that loadTxtContents puts in
					// its own maps would not parse.
					jb.put("percent", map.get("percent"));
					jb.put("name", map.get("name"));
					// The closing ]} is attached to the last item, so the streamed file is
					// complete JSON only when the loop finishes.
					if(i < len-1)
						fo.write((jb.toString()+",").getBytes());
					else
						fo.write((jb.toString()+"]}").getBytes());
				}
				fo.flush();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(fo != null){
					try {
						fo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if(len <=0){
			try{
				// Writes an empty contents array, which loadTxtContents reads as an empty list and
				// a focus index of -1.
				FileOutputStream fo = AppContextHolder.getContext().openFileOutput(configName, Context.MODE_PRIVATE);
				fo.write(new String("{\"contents\":[]}").getBytes());			
				fo.flush();
				fo.close();
			}
			catch(Exception e){
			}
		}
		else{
			try{
				JSONObject jb = new JSONObject();
				JSONArray ab = new JSONArray();
				JSONObject jo;
				Map<String, Object> map;
				for(int i=0; i<len; i++){
					map = contents.get(i);
					jo = new JSONObject();
					jo.put("pos", map.get("pos"));
					jo.put("offset", map.get("offset"));
					jo.put("percent", map.get("percent"));
					jo.put("name", map.get("name"));
					ab.put(jo);
				}
				jb.put("contents", ab);
				writeFileAtomically(AppContextHolder.getContext(), configName, jb.toString());
			}
			catch (JSONException e) {				
				e.printStackTrace();
			}
		}
	}
	/**
	 * Removes every remark of one book in a single statement; true only means no exception was
	 * thrown.
	 */
	public static boolean deleteRemarksByBook(long bookId){
		boolean res = false;
		try{
			RemarkDatabase.getInstance(AppContextHolder.getContext()).execSql("DELETE FROM BookRemarks WHERE book_id = "+ bookId);
			res = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
