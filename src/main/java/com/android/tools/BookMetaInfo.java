package com.android.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Book metadata container
 */
public class BookMetaInfo {
	public String title = null;
	public String author = null;
	public String language = null;
	/**
	 * Created at construction, so it is empty rather than null unless the public field is
	 * replaced.
	 */
	public List<String> subjects = new ArrayList<>();
	
	/**
	 * Gets the book title
	 * @return Book title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Gets the list of subjects/topics
	 * @return List of subjects
	 */
	public List<String> getSubjects() {
		// Returns the live list, so changes through it alter this object.
		return subjects;
	}
	
	/**
	 * Gets the author information
	 * @return Author information
	 */
	public String getAuthor() {
		return author;
	}
	
	/**
	 * Gets the book language
	 * @return Book language code
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * Sets the book title
	 * @param title Book title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Sets the author information
	 * @param author Author information
	 */
	public void setAuthor(String author) {
		this.author = author;
	}
	
	/**
	 * Sets the book language
	 * @param language Book language code
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Adds a subject to the list
	 * @param subject Subject to add
	 */
	public void addSubject(String subject) {
		// Does not check for null or duplicate subjects.
		this.subjects.add(subject);
	}
}
