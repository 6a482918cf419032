/*
 * Serializable book record that appears as an entry in BookRankingGroup's book list; it exposes
 * the id, title, author, cover, intro and an ad-type flag, while site, follower count, banned and
 * retention ratio have no accessors and can only be filled by reflection-based deserialization.
 */
package com.android.tools;

import java.io.Serializable;

public class BookDetail implements Serializable {
	private int _id;
	private int adtype=0;//标记本广告
	private String title;
	private String author;
	private String cover;// book's image uri
	private String shortIntro;// book's brief introduction
	private String site;
	private int latelyFollower;// book's follower count
	private int banned;
	private float retentionRatio;// book's retention ratio

	public int getId() {
		return _id;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Only writer of adtype besides its default of 0.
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
