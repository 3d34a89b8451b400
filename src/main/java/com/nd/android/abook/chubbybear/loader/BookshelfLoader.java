/*
 * Parses the shelf XML from assets inside the constructor with android.sax element listeners, so
 * the list is complete once construction returns. Each book start creates a new Book, the logo and
 * path listeners fill it, and the book end appends it. The book being built lives in a field that
 * these listeners share.
 */
package com.nd.android.abook.chubbybear.loader;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.util.Xml.Encoding;

import com.nd.android.abook.chubbybear.Global;
import com.nd.android.abook.chubbybear.actionview.bean.Book;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the shelf: &lt;bookshelf&gt;&lt;book&gt;&lt;logo/&gt;&lt;path/&gt;&lt;/book&gt;...&lt;/bookshelf&gt;.
 */
public final class BookshelfLoader {
	private List<Book> booksList = new ArrayList<Book>();
	private Book book;

	public BookshelfLoader(String xmlShelfFile) throws IOException, SAXException {
		RootElement shelf = new RootElement("bookshelf");
		Element bookElement = shelf.getChild("book");

		bookElement.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				// A fresh Book for each element, so values never carry over from the previous
				// book.
				book = new Book();
			}});
		bookElement.setEndElementListener(new EndElementListener(){
			public void end() {
				// The book is added with no isValid check, so blank entries reach the list.
				booksList.add(book);
			}});
		bookElement.getChild("logo").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				book.logo = body;
			}});
		bookElement.getChild("path").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				book.path = body;
			}});

		// Global.gContext must be set; the stream is closed in finally even when parsing throws,
		// and IOException and SAXException reach the caller.
		InputStream is = Global.gContext.getAssets().open(xmlShelfFile);
		try {
			Xml.parse(is, Encoding.UTF_8, shelf.getContentHandler());
		} finally {
			is.close();
		}
	}

	public List<Book> getBooksList() {
		// Returns the list itself, not a copy.
		return booksList;
	}
}
