/*
 * SAX handler that fills one CityBookModel from a book XML reply. Text from characters accumulates
 * in val. Each endElement matches the upper-cased local name, strips spaces from the text, stores
 * it in the matching field and resets val. Unknown tags only reset val. Numeric tags are parsed
 * with parseInt or parseDouble, so non-numeric text throws NumberFormatException out of the parse.
 */
package com.bellelio.android.bookreader.data;

import android.util.Log;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

//-------------------------------------------------------------------------------
//BookModelXMLHandler
//-------------------------------------------------------------------------------
public class BookModelXMLHandler implements ContentHandler 
{
	
	private CityBookModel curModel;
	/**
	 * Holds all character data since the previous end tag; startElement does not clear it.
	 */
	private String val = "";
	private String tagName = null;
	
	/**
	 * The handler writes straight into the model it is given, which the caller keeps.
	 */
	BookModelXMLHandler(CityBookModel model){
		
		curModel = model;
	}
	
	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {

	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException 
	{
		// Only the end tag decides the field, since endElement overwrites this.
		tagName = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		// Upper-casing with Locale.ENGLISH makes the match case-insensitive and independent of the
		// device locale, so "bookId" and "BOOKID" both match.
		tagName = localName.toUpperCase(Locale.ENGLISH);
		
		// Every space is removed, including spaces inside names and descriptions: "Red Sky" is
		// stored as "RedSky".
		val = val.replace(" ", ""); 

		
		if(tagName.equals("BOOKID"))
			curModel.mBookID  = val;
		
		else if(tagName.equals("BOOKNAME"))
			curModel.mBookName = val; 
		
		else if(tagName.equals("COVERURL"))
			curModel.mCoverUrl = Constants.RESOURCE_BASE_URL + val; 
		
		else if(tagName.equals("DESCRIPTION"))
			curModel.mDescription = val; 
		
		else if(tagName.equals("CATEGORYID"))
			curModel.mCategory = val; 
	
		else if(tagName.equals("BOOKURL"))
			curModel.mBookUrl = Constants.RESOURCE_BASE_URL + val; 
		
		else if(tagName.equals("PUBLISHERNAME"))
			curModel.mPublisherName = val; 
		
		else if(tagName.equals("COMMENTSUM"))
			curModel.mCommentSum = Integer.parseInt(val); 
		else if(tagName.equals("COMMENTLEVEL"))
			curModel.mLevel = Double.parseDouble(val); 
		
		else if(tagName.equals("BOOKAUTHORS"))
			curModel.mAuthor = val; 
		else if(tagName.equals("PUBLISHDT"))
			curModel.mPublishDT = val; 
		
		else if(tagName.equals("SIZE"))
			curModel.mSize = val; 
		
		else if(tagName.equals("VERSION"))
			curModel.mVersion = val; 
		
		else if(tagName.equals("VERID"))
			curModel.mVerID = val; 
		
		else if(tagName.equals("BOOKTYPE"))
			curModel.mBookType = Integer.parseInt(val); 
		
		else if(tagName.equals("PROBATIONRATE"))
			curModel.mProbationRate = Integer.parseInt(val); 
		
		else if(tagName.equals("FAVORITE"))
			curModel.isFav = val; 
		
		else if(tagName.equals("PRICE")){
			Log.i("info", "ppppppppppppppppppp="+Double.parseDouble(val));
			curModel.mPrice = Double.parseDouble(val); 
		}else if(tagName.equals("ISMEMBER")){
			curModel.isMember = val; 
		}

		// Resetting here keeps one element's text from leaking into the next element's value.
		val = "";

	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException 
	{
		// SAX may split one text node over several calls, so the pieces are appended rather than
		// replaced.
		String temp = new String(ch, start, length);
		val = val + temp;
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}
	
	@Override
	public void skippedEntity(String name) throws SAXException {

	}

}
