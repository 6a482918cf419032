/*
 * Holds one shelf book as a greenDAO entity: its local id and server bookId, descriptive text, its
 * source (site, site id, online flag), its reading position (chapter index, position, offset,
 * percent), its shelf placement, flags and timestamps. delete, update and save pass the record to
 * the BookDao taken from the session given to setDaoSession, so that call must come first on any
 * record that is to be written. ChapterListView and BookmarkListView read the online flag, site
 * id, local id, title and current index to choose and position their lists. Three transient fields
 * carry source details that Java serialization drops.
 */
package com.android.tools;

import com.mellevia.reader.data.database.BookDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * 书籍
 */
public class BookRecord implements Serializable {

    /**
     * 书籍内部ID
     */
    private Long id;

    /**
     * 书籍服务器端ID
     */
    private Integer bookId;

    /**
     *BookDao.Properties.bookTitle
     */
    private String bookTitle;

    /**
     * BookDao.Properties.bookAuthor
     */
    private String bookAuthor;

    /**
     * BookDao.Properties.bookIntro
     */
    private String bookIntro;

    /**
     * BookDao.Properties.bookCategory
     */
    private String bookCategory;

    /**
     * BookDao.Properties.bookFormat
     */
    private String bookFormat;

    /**
     * BookDao.Properties.bookSite
     */
    private String bookSite;

    /**
     * BookDao.Properties.bookSiteId
     */
    private Integer bookSiteId;

    /**
     * BookDao.Properties.bookPath
     */
    private String bookPath;

    /**
     * BookDao.Properties.bookCover
     */
    private String bookCover;

    /**
     * BookDao.Properties.isOnline
     */
    private Boolean isOnline;

    /**
     * BookDao.Properties.status
     */
    private Integer status;
    /**
     * BookDao.Properties.totalChapter
     */
    private Integer totalChapter;

    /**
     * 书籍所在章节索引
     */
    private Integer currentIndex;
    /**
     * 书籍当前位置
     */
    private Integer currentPos;
    /**
     * 书籍当前偏移
     */
    private Integer currentOffSet;

    /**
     * 阅读进度
     */
    private Double currentPercent;

    /**
     * BookDao.Properties.shelfPos
     */
    private Integer shelfPos;

    /**
     * BookDao.Properties.shelfTopPos
     */
    private Integer shelfTopPos;

    /**
     * BookDao.Properties.bookType
     */
    private Integer bookType;

    /**
     * BookDao.Properties.hasUpdate
     */
    private Boolean hasUpdate;

    /**
     * BookDao.Properties.isSimplified
     */
    private Integer isSimplified;

    /**
     * BookDao.Properties.groupId
     */
    private long groupId;

    /**
     * BookDao.Properties.updateTime
     */
    private int updateTime;
    /**
     * BookDao.Properties.createTime
     */
    private int createTime;

    /**
     * Leaves every field at its default: boxed fields are null, and groupId and both timestamps
     * are 0, so getIsOnline and getCurrentIndex then return null.
     */
    public BookRecord() {
    }

    /**
     * Twenty-six positional arguments are copied straight into the fields with no checks;
     * currentIndex, currentPos, currentOffSet, shelfPos and shelfTopPos are all Integer, so a swap
     * among them compiles silently and corrupts the reading position or the shelf order.
     */
    public BookRecord(Long id, Integer bookId, String bookTitle, String bookAuthor, String bookIntro,
                      String bookCategory, String bookFormat, String bookSite, Integer bookSiteId,
                      String bookPath, String bookCover, Boolean isOnline, Integer status, Integer totalChapter,
                      Integer currentIndex, Integer currentPos, Integer currentOffSet, Double currentPercent, Integer shelfPos,
                      Integer shelfTopPos, Integer bookType, Boolean hasUpdate, Integer isSimplified, long groupId, int updateTime, int createTime) {
        this.id = id;
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.bookAuthor = bookAuthor;
        this.bookIntro = bookIntro;
        this.bookCategory = bookCategory;
        this.bookFormat = bookFormat;
        this.bookSite = bookSite;
        this.bookSiteId = bookSiteId;
        this.bookPath = bookPath;
        this.bookCover = bookCover;
        this.isOnline = isOnline;
        this.status = status;
        this.totalChapter = totalChapter;
        this.currentIndex = currentIndex;
        this.currentPos = currentPos;
        this.currentOffSet = currentOffSet;
        this.currentPercent = currentPercent;
        this.shelfPos = shelfPos;
        this.shelfTopPos = shelfTopPos;
        this.bookType = bookType;
        this.hasUpdate = hasUpdate;
        this.isSimplified = isSimplified;
        this.groupId = groupId;
        this.updateTime = updateTime;
        this.createTime = createTime;
    }

    /**
     * updateTime and createTime are plain ints holding whatever the caller stores; nothing here
     * converts or compares them.
     */
    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * A primitive long, so a record with no group reads 0 rather than null.
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * May return null; ChapterListView and BookmarkListView unbox the result in an if, so any
     * record shown in either view must have this set.
     */
    public Boolean getIsOnline() {
        return isOnline;
    }

    public Double getCurrentPercent() {
        return currentPercent;
    }

    public Integer getBookId() {
        return bookId;
    }

    public Long getId() {
        return id;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void delete() {
        // myDao is set only by setDaoSession with a non-null session; a record built by hand, or
        // one passed through Java serialization where myDao is transient, throws here until that
        // call is made.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        // Same detached check as delete; the DAO writes the current field values to the existing
        // row for this record.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Stores the record under its id, or as a new row when the id is null.
     */
    public void save() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // insertOrReplace rewrites the whole row with this object's values, so any field left null
        // here is stored as null.
        myDao.insertOrReplace(this);
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the record: both fields are cleared, and the next delete, update
        // or save throws DaoException.
        myDao = daoSession != null ? daoSession.getBookDao() : null;
    }

    public void setHasUpdate(Boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setCurrentPercent(Double currentPercent) {
        this.currentPercent = currentPercent;
    }

    public void setBookSiteId(Integer bookSiteId) {
        this.bookSiteId = bookSiteId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public int getCreateTime() {
        return createTime;
    }

    public Boolean getHasUpdate() {
        return hasUpdate;
    }

    public Integer getBookSiteId() {
        return bookSiteId;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setTotalChapter(Integer totalChapter) {
        this.totalChapter = totalChapter;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    /**
     * Setters for the reading position do not keep currentIndex, currentPos, currentOffSet and
     * currentPercent consistent with each other; the caller must set each one.
     */
    public void setCurrentIndex(Integer currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }

    public Integer getTotalChapter() {
        return totalChapter;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    public void setCurrentPos(Integer currentPos) {
        this.currentPos = currentPos;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    /**
     * Boxed: ChapterListView unboxes this for both its adapter and setSelection, so it must not be
     * null when that view is built.
     */
    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public void setCurrentOffSet(Integer currentOffSet) {
        this.currentOffSet = currentOffSet;
    }

    public void setBookSite(String bookSite) {
        this.bookSite = bookSite;
    }

    public Integer getCurrentPos() {
        return currentPos;
    }

    public String getBookSite() {
        return bookSite;
    }

    public void setIsSimplified(Integer isSimplified) {
        this.isSimplified = isSimplified;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public Integer getCurrentOffSet() {
        return currentOffSet;
    }

    public String getBookPath() {
        return bookPath;
    }

    public Integer getShelfPos() {
        return shelfPos;
    }

    public String getBookCover() {
        return bookCover;
    }

    public Integer getShelfTopPos() {
        return shelfTopPos;
    }

    public Integer getBookType() {
        return bookType;
    }

    public Integer getIsSimplified() {
        return isSimplified;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BookDao myDao;

    private BookGroup bookGroup;
    private Long bookGroup__resolvedKey;

    /** The book's source link, latest chapter and source id: the reader carries them over from the book's own details, not stored. */
    private transient String sourceUrl;
    private transient String latestChapter;
    /**
     * A primitive int, so on a fresh or deserialized record it reads 0, while sourceUrl and
     * latestChapter read null.
     */
    private transient int sourceId;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
