package com.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkResolver {
	private BookReader bookLoader;
	private BookCache book;
	private List<BookChapter2> spineEntries;
	private PageCursor progressTracker;
	private PageCursor bookmarkTracker;
	private List<BookChapter2> tocEntries;
	int maxIndex = -1;
	int minIndex = -1;
	private String bookPath;
	private long fileSize;
	private String bookKey;
	int lastLoadedIndex = -1;
	int lastCoverIndex = -1;
	int lastSpineIndex = -1;
	int lastTocIndex = -1;
	private String encryptKey;
	private StringBuilder textBuffer = new StringBuilder();
	private boolean isLoaded = false;
	private byte[] cachedBytes = null;
	
	// Temporary file that receives decrypted content
	private String epubCacheDir = LayoutSettings.storagePath+"/.Reader_Books/Books/Epub";
	List<Map<String,Object>> navItems;
	
	// Singleton instance
	private static LinkResolver instance;
	
	/**
	 * Lazily created on first call. After release() the next call builds a fresh instance.
	 */
	public static LinkResolver getInstance() {
		if (instance == null) {
			instance = new LinkResolver();
		}
		return instance;
	}
	
	public static void release() {
		if (instance != null) {
			instance.releaseResources();
			instance = null;
		}
	}
	
	/**
	 * Resets the loader state.
	 */
	private void reset() {
		// Trackers are cleared, not dropped, so open() can reuse the same objects for the next
		// book.
		if (progressTracker != null) {
			progressTracker.clear();
		}
		if (bookmarkTracker != null) {
			bookmarkTracker.clear();
		}
		// A window index of -1 means no spine entry is loaded.
		maxIndex = -1;
		minIndex = -1;
		lastLoadedIndex = -1;
		lastCoverIndex = -1;
		lastSpineIndex = -1;
		lastTocIndex = -1;
		encryptKey = null;
		cachedBytes = null;
		releaseResources();
	}
	
	/**
	 * Release resources that are not needed, but could be reloaded if required.
	 */
	private void releaseResources() {
		if (navItems != null) {
			navItems.clear();
			navItems = null;
		}
		
		try {
			if (bookLoader != null && bookLoader.archive != null) {
				bookLoader.archive.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets current reading progress.
	 * @return Progress value between 0 and 1
	 */
	public double getProgress() {
		// The +1 makes the loaded entry count as read. For example, last index 4 of 10 entries
		// gives 0.5.
		return (progressTracker.last() + 1) * 1.0 / spineEntries.size();
	}
	
	/**
	 * Gets reading progress for specific spine index.
	 * @param spineIndex The spine index to get progress for
	 * @return Progress value between 0 and 1
	 */
	public double getProgressAt(int spineIndex) {
		// Unlike getProgress, no +1 is added here. A stored value of 4 out of 10 entries gives
		// 0.4.
		return progressTracker.get(spineIndex) * 1.0 / spineEntries.size();
	}
	
	/**
	 * Gets start position of current reading session.
	 * @return Start spine index
	 */
	public int getStartPosition() {
		return progressTracker.get(0);
	}
	
	/**
	 * Finds corresponding TOC entry index for a spine index.
	 * @param spineIndex The spine index to find TOC entry for
	 * @return Corresponding TOC entry index, or -1 if not found
	 */
	public int findTocIndex(int spineIndex) {
		if (spineIndex < 0 || spineIndex >= spineEntries.size()) {
			return -1;
		}
		
		BookChapter2 spineItem = spineEntries.get(spineIndex);
		
		// Matches by file position, not href, and returns the first TOC entry in that file.
		for (int tocIndex = 0; tocIndex < tocEntries.size(); tocIndex++) {
			BookChapter2 tocItem = tocEntries.get(tocIndex);
			
			if (spineItem.getFilePos() == tocItem.getFilePos()) {
				return tocIndex;
			}
		}

		return -1;
	}
	
	/**
	 * Loads image for display with specified dimensions and options.
	 * @param imagePath Image resource path
	 * @param reqWidth Required width
	 * @param reqHeight Required height
	 * @param options Image decoding options
	 * @return Loaded bitmap, or null on failure
	 */
	public Bitmap loadImage(String imagePath, float reqWidth, float reqHeight,
			BitmapFactory.Options options) {
		String normalizedPath = null;
		BookChapter2 imageEntry = null;
		
		// Everything up to the first colon is dropped, leaving the href inside the book. A path
		// with no colon finds no entry.
		if (imagePath != null) {
			int colonIndex = imagePath.indexOf(':');
			if (colonIndex != -1) {
				normalizedPath = imagePath.substring(colonIndex + 1);
			}
			
			if (normalizedPath != null) {
				imageEntry = book.getResources().findByHref(normalizedPath);
			}
		}

		if (imageEntry != null) {
			InputStream inputStream = null;
			Bitmap bitmap = null;
			int retryCount = 0;
			// Only OutOfMemoryError leads to another attempt, up to three in total. Any other
			// exception returns null at once.
			while (retryCount < 3) {
				retryCount++;
				try {
					// First pass of the two-pass decode. It only fills outWidth and outHeight, so
					// the bitmap stays null.
					if (options.inJustDecodeBounds) {
						inputStream = bookLoader.openResourceStream(imageEntry);
						if (StringUtils.isNotEmpty(encryptKey)) {
							// Decrypted bytes go to the shared cache file. The archive stream is
							// released once they are written, and the file is decoded instead.
							FileOutputStream out = new FileOutputStream(epubCacheDir, false);
							StreamTranscoder.transcodeStream(inputStream, out,
									StreamTranscoder.toBytes(encryptKey));
							
							((ArchiveReader)inputStream).release();
							out.close();
							inputStream = new FileInputStream(epubCacheDir);
						}
						BitmapFactory.decodeStream(inputStream, null, options);

						if (inputStream instanceof FileInputStream) {
							inputStream.close();
						} else {
							((ArchiveReader)inputStream).release();
						}
					} else {
						// Relies on the bounds pass having filled outWidth and outHeight. For
						// example, 2000x1000 requested as 500x500 gives max(4, 2) = 4. Math.round
						// turns 2.4 into 2 and 2.5 into 3.
						options.inSampleSize = Math.round(Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight));
						// Ratios below 0.5 round to 0, which would be an invalid sample size.
						if (options.inSampleSize < 1) {
							options.inSampleSize = 1;
						}
						inputStream = bookLoader.openResourceStream(imageEntry);
						if (StringUtils.isNotEmpty(encryptKey)) {
							FileOutputStream out = new FileOutputStream(epubCacheDir, false);
							StreamTranscoder.transcodeStream(inputStream, out,
									StreamTranscoder.toBytes(encryptKey));
							
							((ArchiveReader)inputStream).release();
							out.close();
							inputStream = new FileInputStream(epubCacheDir);
						}
						bitmap = BitmapFactory.decodeStream(inputStream, null, options);

						if (inputStream instanceof FileInputStream) {
							inputStream.close();
						} else {
							((ArchiveReader)inputStream).release();
						}
					}
					// Already closed above
					inputStream = null;
					return bitmap;
				} catch (OutOfMemoryError e) {
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					// Gives the collector a chance to free memory before the next attempt.
					System.gc();
					try {
						Thread.sleep(100);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				catch (Exception e) {
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					return bitmap;
				}
				finally {
					try {
						if (inputStream != null) {
							if (inputStream instanceof FileInputStream) {
								inputStream.close();
							} else {
								((ArchiveReader)inputStream).release();
							}
						}
					} catch (Exception ex) {
					}
				}

			}
			return bitmap;
		}
		
		// Signals the caller that no matching resource exists.
		options.mCancel = true;
		return null;
	}
	
	/**
	 * Seeks to a specific item in the book.
	 * @param targetPos Target position
	 * @param turnPage Whether to reload the content if the position is already loaded
	 * @return Parsed sections after a reload, or the offset from the first loaded position
	 */
	public Object seekItem(int targetPos, boolean turnPage) {
		Object result = null;
		
		if (progressTracker != null) {
			// A target outside the loaded window clears the history and loads just that entry. For
			// example, target 7 sets maxIndex to 6, and turnPage(true) then advances it to 7.
			if (targetPos > maxIndex || targetPos < minIndex) {
				if (targetPos > maxIndex) {
					progressTracker.clear();
					
					maxIndex = targetPos - 1;
					result = turnPage(true);
				} else {
					progressTracker.clear();
					
					minIndex = targetPos + 1;
					result = turnPage(false);
				}
						
			} else {
				// A reload inside the window rebuilds from the target by loading backwards:
				// minIndex becomes target+1 and is then decremented to target.
				if (turnPage) {
					progressTracker.clear();
					
					minIndex = targetPos + 1;
					result = turnPage(false);
				} else {
					// Returns an Integer rather than sections. For example, window 3..5 with
					// target 4 gives 1.
					result = targetPos - minIndex;		// Returns offset from current position
				}
			}
		}
		
		return result;
	}
	
		
	/**
	 * Gets book name.
	 * @return Book name, or null if not available
	 */
	public String getBookName() {
		if (book != null && book.iBookName != null) {
			return book.iBookName;
		}
		return null;
	}
	
	
    /**
     * Navigates to next or previous page.
     * @param goForward Whether to go forward
     * @return Parsed sections, or null if navigation failed
     */
    public List<TextBlock> turnPage(boolean goForward) {
    	List<TextBlock> sections = null;
    	
    	try {
    		if (goForward) {
    			// Forward loading stops at the last spine entry.
    			if (maxIndex >= spineEntries.size() - 1)
    				return null;
    			
    			// The index moves before parsing, so the entry opened is the new maxIndex.
    			maxIndex++;
    			
    			// Parse content
    			ParseState htmlParser = new ParseState();
    			InputStream contentStream = bookLoader.openResourceStream(spineEntries.get(maxIndex));
    			if (StringUtils.isNotEmpty(encryptKey)) {
    				FileOutputStream out = new FileOutputStream(epubCacheDir,false);
    				StreamTranscoder.transcodeStream(contentStream, out,
    						StreamTranscoder.toBytes(encryptKey));
    				
    				((ArchiveReader)contentStream).release();
    				out.close();
    				contentStream = new FileInputStream(epubCacheDir);
    			}
    			// The "bookPath:href" form is the one loadImage and exportResource later split at
    			// the first colon.
    			boolean parsed = htmlParser.parse(contentStream, 
    					bookPath + ":" + spineEntries.get(maxIndex).getHref());

    			if (contentStream instanceof FileInputStream) {
    				contentStream.close();
    			} else {
    				((ArchiveReader)contentStream).release();
    			}
    			
    			if (!parsed)
    				return null;
    			
    			sections = htmlParser.getSections();
    			// The tracker holds loaded spine indices in order. minIndex follows its first
    			// entry.
    			progressTracker.add(maxIndex);
    			minIndex = progressTracker.get(0);
    		} else {
    			// Backward loading stops at spine index 0.
    			if (minIndex <= 0)
    				return null;
    			
    			minIndex--;
    			ParseState htmlParser = new ParseState();
    			InputStream contentStream = bookLoader.openResourceStream(spineEntries.get(minIndex));
    			if (StringUtils.isNotEmpty(encryptKey)) {
    				FileOutputStream out = new FileOutputStream(epubCacheDir,false);
    				StreamTranscoder.transcodeStream(contentStream, out,
    						StreamTranscoder.toBytes(encryptKey));
    				
    				((ArchiveReader)contentStream).release();
    				out.close();
    				contentStream = new FileInputStream(epubCacheDir);
    			}
    			boolean parsed = htmlParser.parse(contentStream, bookPath + ":" + 
    					spineEntries.get(minIndex).getHref());

    			if (contentStream instanceof FileInputStream) {
    				contentStream.close();
    			} else {
    				((ArchiveReader)contentStream).release();
    			}
    			
    			if (!parsed)
    				return null;
    			
    			sections = htmlParser.getSections();
    			// Prepended so the tracker stays in ascending order. maxIndex follows its last
    			// entry.
    			progressTracker.addFirst(minIndex);
    			maxIndex = progressTracker.last();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		sections = null;
    	}
    	
    	return sections;
    }

	
	/**
	 * Gets TOC list for menu display.
	 * @param outSpineIndex Unused
	 * @return List of TOC entries
	 */
	public List<Map<String, Object>> getTocList(int[] outSpineIndex) {
		int size = tocEntries.size();
		// An empty TOC returns null, not an empty list.
		if (size <= 0) {
			return null;
		}
		
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>(size);
		for (int i = 0; i < size; i++) {
			BookChapter2 navPoint = tocEntries.get(i);
			Map<String, Object> tocEntry = new HashMap<String, Object>();
			
			// These keys match the map built by findTocEntry. "pos" is the TOC index.
			tocEntry.put("href", navPoint.getHref());
			tocEntry.put("percent", "0");
			tocEntry.put("name", navPoint.title);			
			tocEntry.put("parenttitle", navPoint.iParentTitle);
			tocEntry.put("level", navPoint.iTocLevel);
			tocEntry.put("pos", i);
			tocEntry.put("offset", 0);
			resultList.add(tocEntry);
		}
		
		return resultList;
	}
	
	/**
	 * Finds TOC entry matching the current state.
	 * @param outSpineIndex Holds the spine index; receives the found TOC position
	 * @param refHref NCX reference HREF
	 * @return TOC entry map, or null if not found
	 */
	public Map<String,Object> findTocEntry(int[] outSpineIndex, String refHref) {
		int size = tocEntries.size();
		if (size > 0) {
			// On entry outSpineIndex[0] holds a spine index. On success it is overwritten with the
			// TOC index.
			int spineIndex = findTocIndex(outSpineIndex[0]);
			if (spineIndex != -1) {
				BookChapter2 spineItem = tocEntries.get(spineIndex);
				
				// Entries sharing one file can be anchors within it. A null refHref takes the
				// first of them, otherwise the first whose href ends the reference.
				for (int i = spineIndex; i < size; i++) {
					BookChapter2 tocItem = tocEntries.get(i);
					
					if (spineItem.getFilePos() 
							== tocItem.getFilePos()) {
						boolean found = false;
						if (refHref == null) {
							found = true;
						} else {
							found = refHref.endsWith(tocItem.getHref());
						}
						if (found) {
							Map<String, Object> resultMap = new HashMap<String, Object>();
							resultMap.put("href", tocItem.getHref());
							resultMap.put("percent", "0");
							resultMap.put("name", tocItem.title);
							resultMap.put("parenttitle", tocItem.iParentTitle);
							resultMap.put("level", tocItem.iTocLevel);
							resultMap.put("pos", i);
							resultMap.put("offset", 0);
							
							outSpineIndex[0] = i;
							return resultMap;
				       }
					}
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Fills comprehensive book information.
	 * @param bookInfo BookInfo object to populate
	 */
	public void fillBookInfo(BookInfo bookInfo) {
		bookInfo.author = book.iAuthor;
		bookInfo.category = book.iType == null ? "" : book.iType;
		bookInfo.description = book.iDesc;
		// Status and last-update are fixed text, not read from the book.
		bookInfo.status = "完本";
		bookInfo.chapterCount = book.iTocArray.size();
		// Writes the cover file to storage as a side effect. The same path serves as the icon.
		bookInfo.coverPath = extractCover();
		bookInfo.lastUpdateTime = "未知";
		bookInfo.title = getBookName();
		bookInfo.iconPath = bookInfo.coverPath;
	}

	
	/**
	 * Opens a book file with optional encryption key.
	 * @param filePath File path to open
	 * @param encryptionKey Encryption key (can be null)
	 * @return true if successfully opened, false otherwise
	 */
	public boolean open(String filePath, String encryptionKey) {
		// Clears the previous book's window and closes its archive before loading another.
		reset();
		this.encryptKey = encryptionKey;
		
		this.bookPath = filePath;
		
		bookLoader = new BookReader();

		// A missing file has length 0.
		fileSize = new File(this.bookPath).length();
		// The key changes when either the path or the file size changes. The cover file name is
		// built from it.
		bookKey = CryptoUtils.toHexString(CryptoUtils.md5((this.bookPath + fileSize).getBytes()));

		try {
			book = bookLoader.readBook(this.bookPath);
			if (progressTracker == null) {
				progressTracker = new PageCursor();
			}
			
			if (bookmarkTracker == null) {
				bookmarkTracker = new PageCursor();
			}
			
			tocEntries = book.iTocArray;
			spineEntries = book.iSpineArray;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Gets current spine index.
	 * @return Current spine index
	 */
	public int getSpineIndex() {
		return progressTracker.last();
	}
	
	/**
	 * Gets relative index from absolute position.
	 * @param absolutePos Absolute spine position
	 * @return Relative index, or -1 if out of range
	 */
	public int getRelativeIndex(int absolutePos) {
		int relativeIdx = -1;
		
		// For example, window 3..5 and position 4 give 1. Anything outside the window gives -1.
		if (absolutePos <= maxIndex && absolutePos >= minIndex) {
			relativeIdx = absolutePos - minIndex;
		}
		
		return relativeIdx;
	}

	
	/**
	 * Extracts cover image from book.
	 * @return Cover image file path, or null if failed
	 */
	public String extractCover() {
 		StringBuilder coverPath = new StringBuilder();
 		
 		ArchiveReader is = null;
 		BookChapter2 coverEntry = null;
 		
 		// Sources are tried in order: the meta cover, then the HTML cover (an image file, or the
 		// first image inside that page), then any image whose href contains "cover".
 		try {
 			// Try getting cover from meta field
 			if (book.iMetaCover != null) {
 				coverEntry = book.getResources().findByHref(book.iMetaCover);
 			}
 			
 			// Try getting cover from HTML
 			if (coverEntry == null) {
 				if (book.iHtmlCover != null) {
 					String coverFileExt = "";
 					int pos = book.iHtmlCover.lastIndexOf('.');
 					if (pos != -1) {
 						coverFileExt = book.iHtmlCover.substring(pos + 1);
 					}
 					
 					// If cover is an image
 					if ("gif".equalsIgnoreCase(coverFileExt)
 							|| "jpg".equalsIgnoreCase(coverFileExt)
 							|| "jpeg".equalsIgnoreCase(coverFileExt)
 							|| "png".equalsIgnoreCase(coverFileExt)) {
 						coverEntry = book.getResources().findByHref(book.iHtmlCover);
 					} else {  // Cover is HTML, need to parse and extract image
 						BookChapter2 contentEntry = book.getResources()
 								.findByHref(book.iHtmlCover);

 						if (contentEntry != null) {
 							is = bookLoader.openResource(contentEntry);
 							InputStream contentStream = is;
 							if (StringUtils.isNotEmpty(encryptKey)) {
 								FileOutputStream out = new FileOutputStream(epubCacheDir,false);
 								StreamTranscoder.transcodeStream(is, out,
     									StreamTranscoder.toBytes(encryptKey));
 								
 								is.release();
 								out.close();
 								contentStream = new FileInputStream(epubCacheDir);
 							}
 							// Parse HTML to find image
 							ImageUrlHandler handler = new ImageUrlHandler();
 							String imgURL = handler.resolveImageUrl(
 									contentStream, bookPath + ":" + book.iHtmlCover);
 							if (contentStream instanceof FileInputStream) {
 								contentStream.close();
 			    			} else {
 			    				((ArchiveReader)contentStream).release();
 			    			}
 							
 							if (imgURL != null) {
 								// Unlike loadImage, this splits at the last colon.
 								pos = imgURL.lastIndexOf(':');
 								imgURL = imgURL.substring(pos + 1);
 								coverEntry = book.getResources().findByHref(imgURL);
 							}
 						}
 					}
 				}
 			}
 			
 			if (coverEntry == null) {  // If not found, iterate through resources to find image with "cover" in filename
 				List<BookChapter2> imageList = book.getResources()
 						.getByMediaTypes(new MediaType[] {
 								MediaTypes.JPG,
 								MediaTypes.GIF,
 								MediaTypes.PNG });
 				if (imageList != null) {
 					for (BookChapter2 resource : imageList) {
 						if (resource.getHref().toLowerCase()
 								.contains("cover")) {
 							coverEntry = resource;
 							break;
 						}
 					}
 				}
 			}
 			
 			if (coverEntry != null) {
 				String coverFilePath = coverEntry.getHref();
 				
 				FileNameParser fileParser = new FileNameParser(bookPath);
 				
 				// Generate unique cover filename from book key
 				coverPath.append(LayoutSettings.storagePath).append("/.Reader_Books")
 						.append("/bookcover/").append(bookKey)
 						.append("_cover_")
 						.append(fileParser.getExtension()).append('.')
 						.append(FileNameParser.extensionOf(coverFilePath));
 				// An existing file at this path is reused without extracting again.
 				File coverFile = new File(coverPath.toString());
 				// If not exists, extract cover from the book
 				if (!coverFile.exists()) {
 					// Create directory
 					new File(coverFile.getParent()).mkdirs();
 					coverFile.createNewFile();
 					
 					is = bookLoader.openResource(coverEntry);
 					// Unencrypted books are copied raw in 5120-byte chunks.
 					if (!StringUtils.isNotEmpty(encryptKey)) {
 						FileOutputStream out = new FileOutputStream(coverFile);
	 					
	 					byte[] bytes = new byte[5120];
	 					int readSize = 0;
	 					
	 					while ((readSize = is.read(bytes)) != -1) {
	 						out.write(bytes, 0, readSize);
	 					}
	
	 					out.flush();
	 					out.close();
 					} else {
 						FileOutputStream out = new FileOutputStream(coverFile);
 						StreamTranscoder.transcodeStream(is, out,
     									StreamTranscoder.toBytes(encryptKey));
     					
     					out.close();
 					}
 					
 					is.release();
 					is = null;
 				}
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			if (is != null) {
 				try {
					is.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
 			}
 		}
 		
 		return (coverPath.length() > 0) ? coverPath.toString() : null;
	}

	/**
	 * Rewinds to the start of the book.
	 */
	public void rewindToStart() {
		// Drops the oldest loaded entry and moves minIndex to the new first one. For example,
		// [3,4,5] becomes [4,5] with minIndex 4.
		progressTracker.removeAt(0);
		minIndex = progressTracker.get(0);
	}

	/**
	 * Exports resource to file.
	 * @param resourcePath Resource path
	 * @param destinationPath Destination file path
	 * @return true if successful, false otherwise
	 */
	public boolean exportResource(String resourcePath, String destinationPath) {
		String normalizedPath = null;
		BookChapter2 resourceEntry = null;
		if (resourcePath != null) {
			// Same path form as loadImage: the href after the first colon. Without a colon,
			// nothing is exported.
			int pos = resourcePath.indexOf(':');
			if (pos != -1) {
				normalizedPath = resourcePath.substring(pos + 1);
			}
			
			if (normalizedPath != null) {
				resourceEntry = book.getResources().findByHref(normalizedPath);
			}
		}
		
		if (resourceEntry == null) {
			return false;
		}
		
		ArchiveReader inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = bookLoader.openResource(resourceEntry);
			if (StringUtils.isNotEmpty(encryptKey)) {
				outputStream = new FileOutputStream(destinationPath);
				StreamTranscoder.transcodeStream(inputStream, outputStream,
    					StreamTranscoder.toBytes(encryptKey));
			} else {
				FileHelper.copyStreamToFile(inputStream, destinationPath);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e2) {
				}
			}
			
			try {
				if (inputStream != null) {
					inputStream.release();
				}
			} catch (Exception e2) {
			}
		}
		
		return false;
	}
	
	/**
	 * Gets total number of spine entries.
	 * @return Number of spine entries
	 */
	public int getSpineSize() {
		return spineEntries.size();
	}
	
	/**
	 * Gets spine position at specified index.
	 * @param index Spine index
	 * @return Spine position
	 */
	public int getPagePosition(int index) {
		return progressTracker.get(index);
	}

	/**
	 * Gets book key.
	 * @return Book key
	 */
	public String getBookKey() {
		return bookKey;
	}

	/**
	 * Navigates one step back in history.
	 */
	public void stepBack() {
		int size = progressTracker.size();
		// Drops the newest loaded entry and moves maxIndex to the new last one.
		progressTracker.removeAt(size - 1);
		maxIndex = progressTracker.last();
	}

	/**
	 * Saves current book state to cache.
	 */
	public void saveState() {
		// Stored under the same key that names the cover file.
		ReaderDataStore.saveBookCache(bookKey, book);
	}
}
