/*
 * Fetches XML from the book service and turns it into model objects. Each getter sends a GET, or a
 * POST of form fields, through HttpManager and returns null when the body is empty. Otherwise it
 * encodes the text as UTF-8 and passes it to decodeModel, together with a SAX handler that fills a
 * list or model the getter created. decodeModel logs and swallows parse errors, so a malformed
 * body gives a partly filled or empty result rather than null. display shows remote images through
 * one lazily created KJBitmap that all calls share.
 */
package com.bellelio.android.bookreader.data;

import android.util.Log;
import android.view.View;

import com.bellelio.app.common.HttpManager;
import com.bellelio.app.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.kymjs.kjframe.KJBitmap;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 完成 uri -> xml , xml -> model 功能
 * 
 */
public class DataManager {
	private static final String TAG = DataManager.class.getSimpleName();
	/**
	 * Created on the first display call and reused after that; nothing resets it.
	 */
	private static KJBitmap kjBitmap;

	
	public static void display(View imageView, String imageUrl) {
		if (kjBitmap == null) {
			kjBitmap = KJBitmap.create();
		}
		kjBitmap.display(imageView, imageUrl);
	}
	
	/**
	 * params[0] is the URL. Only when it equals Constants.SEARCH_URL are params[1] to params[3]
	 * read as search key, start and page size, so a search call needs at least four values. Any
	 * other URL is fetched with a GET and the extra values are ignored. type selects what
	 * ModelXMLHandler builds, and the result pairs the filled list with the handler's sum.
	 */
	public static ModelListInfo getBookListInfo(int type, String... params) {
		String content = null;
		ArrayList<Object> bookList = new ArrayList<Object>();
		
		if (params[0].equals(Constants.SEARCH_URL)) {
			HashMap<String, String> data = new HashMap<String, String>(4);
			// The search always targets shelf "3"; callers cannot change it.
			data.put("bookShelfId", "3");
			data.put("key", params[1]);
			data.put("start", params[2]);
			data.put("pageSize", params[3]);
			content = HttpManager.postDataToUrl(params[0], data);
		} else {
			content = HttpManager.getUrlContent(params[0], "utf-8");
		}
		
		if (StringUtils.isEmpty(content)) {
			return null;
		}
		ModelXMLHandler xmlHandler = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(
					content.getBytes("utf-8"));
			xmlHandler = new ModelXMLHandler(bookList, type);
			decodeModel(is, xmlHandler);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		// xmlHandler is non-null here, because the only path that skips its assignment returns
		// early.
		return new ModelListInfo(bookList, xmlHandler.sum);
	}
	
	
	
	/**
	 * Follows the same flow as getBookListInfo but always uses a GET, and the result also carries
	 * the handler's total and average grade.
	 */
	public static CommentListInfo getCommentListInfo(String uri) {
		String content = null;
		ArrayList<Object> commentList = new ArrayList<Object>();
		
		content = HttpManager.getUrlContent(uri, "utf-8");
		
		if (StringUtils.isEmpty(content)) {
			return null;
		}
		CommentModelXMLHandler xmlHandler = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(
					content.getBytes("utf-8"));
			xmlHandler = new CommentModelXMLHandler(commentList);
			decodeModel(is, xmlHandler);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		return new CommentListInfo(commentList,
				xmlHandler.getSum(), xmlHandler.getAvgGrade());
	}
	
	
	/**
	 * The book ID is set on the fresh model before parsing, and the handler fills in the rest. Any
	 * exception, not only an encoding one, turns the result into null.
	 */
	public static CityBookModel getBookDetail(String bookID, String udid) {
		CityBookModel model = new CityBookModel();
		model.mBookID = bookID;
		// BOOK_DETAIL_URL is filled with the book ID first and the udid second.
		String uri = String.format(Constants.BOOK_DETAIL_URL, model.mBookID, udid);
		String content = HttpManager.getUrlContent(uri, "utf-8");
		Log.i("info", "content=" + content);
		
		try {
			if (StringUtils.isEmpty(content)) {
				model = null;
			} else {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				BookModelXMLHandler xmlHandler = new BookModelXMLHandler(model);
				decodeModel(is, xmlHandler);
			}
		} catch (Exception e) {
			model = null;
		}
		return model;
	}

	
	/**
	 * Returns the list the handler appended to, or null when the body is empty. Parse errors leave
	 * the list short or empty rather than null.
	 */
	public static ArrayList<Object> getModelList(String uri, int type) {
		ArrayList<Object> modeList = new ArrayList<Object>();
		
		String content = null;
		content = HttpManager.getUrlContent(uri, "utf-8");
		

		if (StringUtils.isEmpty(content)) {
			modeList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				ModelXMLHandler xmlHandler = new ModelXMLHandler(modeList, type);
				decodeModel(is, xmlHandler);
				
			} catch (UnsupportedEncodingException e) {
				modeList = null;
			}
		}
		
		return modeList;
	}
	
	/**
	 * Works like getModelList, except the handler fills a list of maps.
	 */
	public static List<Map<String, Object>> getNewList(String uri, int type) {
		List<Map<String, Object>> newsList = new ArrayList<Map<String,Object>>();
		
		String content = null;
		content = HttpManager.getUrlContent(uri, "utf-8");

		if (StringUtils.isEmpty(content)) {
			newsList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				ModelXMLHandler xmlHandler = new ModelXMLHandler(newsList, type);
				decodeModel(is, xmlHandler);
			} catch (UnsupportedEncodingException e) {
				newsList = null;
			}
		}
		
		return newsList;
	}
	
	/**
	 * Posts a fixed shelf ID of "1" with the given macid, then parses the reply like getModelList.
	 */
	public static ArrayList<Object> getModelList1(String uri,String key, String organ,String macid,int type) {
		ArrayList<Object> modeList = new ArrayList<Object>();
		

			HashMap<String, String> data = new HashMap<String, String>(3);
			data.put("shelfId", "1");
			data.put("macId", macid);
			Log.i("weaddddddddddd", uri+">>>>>>"+data.toString());
			String content = HttpManager.postDataToUrl(uri, data);
		
		if (StringUtils.isEmpty(content)) {
			modeList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				ModelXMLHandler xmlHandler = new ModelXMLHandler(modeList, type);
				decodeModel(is, xmlHandler);

			} catch (UnsupportedEncodingException e) {
				modeList = null;
			}
		}
		
		return modeList;
	}

	/**
	 * Posts the given shelf ID and parses the reply into a list of the given type; an empty body
	 * gives null.
	 */
	public static ArrayList<Object> getQiyemsg(String uri, int type, String shelfid) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("shelfId", shelfid);
		String content =null;
		ArrayList<Object> modelList = new ArrayList<Object>();
		
		content = HttpManager.postDataToUrl(uri, data);
		if (StringUtils.isEmpty(content)) {
			modelList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes("utf-8"));
				ModelXMLHandler xmlHandler = new ModelXMLHandler(modelList, type);
				decodeModel(is, xmlHandler);
				
			} catch (UnsupportedEncodingException e) {
				modelList = null;
			}
		}
		return modelList;
	}

	/**
	 * Posts the office and book IDs; an empty body gives null, otherwise the result is whatever
	 * the handler collected.
	 */
	public static ArrayList<Object> getbookidUser(String uri, int type, String officeid, String bookid) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("officeId", officeid);
		data.put("bookId", bookid);
		String content =null;
		ArrayList<Object> modelList = new ArrayList<Object>();
		
		content = HttpManager.postDataToUrl(uri, data);
		System.out.println("content11111111111111"+content);
		if (StringUtils.isEmpty(content)) {
			modelList = null;
		} else {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						content.getBytes("utf-8"));
				ModelXMLHandler xmlHandler = new ModelXMLHandler(modelList, type);
				decodeModel(is, xmlHandler);
			} catch (UnsupportedEncodingException e) {
				modelList = null;
			}
		}
		
		return modelList;
	}

	/**
	 * Reads the same detail URL as getBookDetail but keeps only the preview image URLs; any
	 * exception gives null.
	 */
	public static List<String> getPreviewImageUrlList(String bookID, String udid) {
		List<String> previewImageUrlList = new ArrayList<String>();

		String uri = String.format(Constants.BOOK_DETAIL_URL, bookID, udid);
		String content = HttpManager.getUrlContent(uri, "utf-8");
		
		try {
			if (StringUtils.isEmpty(content)) {
				previewImageUrlList = null;
			} else {
				ByteArrayInputStream is = null;
				is = new ByteArrayInputStream(content.getBytes("utf-8"));
				PreviewImageXMLHandler xmlHandler = new PreviewImageXMLHandler(previewImageUrlList);
				decodeModel(is, xmlHandler);
			}
		} catch (Exception e){
			previewImageUrlList = null;
		}
		return previewImageUrlList;
	}


	/**
	 * Fetches the fixed hot-word URL; an empty body or any exception gives null.
	 */
	public static List<String> getHotwordList() {
		List<String> hotwordList = new ArrayList<String>();
		
		String uri = Constants.HOT_WORD_URL;
		String content = HttpManager.getUrlContent(uri, "utf-8");
		
		try {
		if (StringUtils.isEmpty(content)) {
			hotwordList = null;
		} else {
			ByteArrayInputStream is = null;
			is = new ByteArrayInputStream(
					content.getBytes("utf-8"));
			HotWordXMLHandler xmlHandler = new HotWordXMLHandler(hotwordList);
			decodeModel(is, xmlHandler);
		}
		} catch (Exception e) {
			hotwordList = null;
		}
		return hotwordList;
	}

	/**
	 * Returns the suffix from the last dot, with the dot included. For example, in "books/a.epub"
	 * the last dot is at index 7, which gives ".epub". Empty input, or a name with no dot, gives
	 * "".
	 */
	public static String getFileType(String bookUrl) {
		if (StringUtils.isEmpty(bookUrl)) {
			return "";
		}
		int beginIndex = bookUrl.lastIndexOf(".");
		// no extension
		if (beginIndex < 0) {
			return "";
		}
		return bookUrl.substring(beginIndex, bookUrl.length());
	}

	/**
	 * Sends the stream's parse events to the handler and closes the stream in every case; a null
	 * stream returns without touching the handler. Setup and parse errors are logged, not
	 * rethrown, so callers cannot tell a failed parse from an empty document.
	 */
	public static void decodeModel(InputStream is, ContentHandler contentHandler) {
		if (is == null) {
			return;
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // handlers read localName, as Android's parser fills it
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities; ignored where the parser lacks the feature
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				Log.w("mouee", "external entity features not supported");
			}
			xr.setContentHandler(contentHandler);
			xr.parse(new InputSource(is));

		} catch (Exception ex) {
			Log.e("mouee", ex.getMessage(), ex);
		} finally {
			// The stream is closed here, so callers must not reuse it after this call.
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
