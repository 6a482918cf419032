/*
 * Serializable book record with the same accessors as BookDetail (id, title, author, cover, intro,
 * ad type); follow count, category and publish status are stored but have no accessors.
 */
package com.android.tools;

import java.io.Serializable;

public class BookInfo2 implements Serializable {
	private int _id;
	private String title;
	private String author;
	private int adtype=0;//标记本广告
	private String cover;// book's image uri
	private String shortIntro;// book's brief introduction
	private int follow_count;
	private String category;// book's category
	private String publishStatus;

	public int getId() {
		return _id;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * adtype keeps its default of 0 unless this setter is called.
	 */
	public void setAdtype(int adtype){
		this.adtype=adtype;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getAdtype() {
		return adtype;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getShortIntro() {
		return shortIntro;
	}

	public void setShortIntro(String shortIntro) {
		this.shortIntro = shortIntro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
