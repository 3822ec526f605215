/*
 * Parses a SAX XML stream into result lists. The constructor's type code picks one of many
 * response layouts. startElement and endElement switch on that code and call a matching start/end
 * pair. Start handlers open a new model object or map when a record tag begins; end handlers copy
 * the buffered text into the current record and append the finished record to the caller's list.
 * Element text builds up in val through characters and is reset by both startElement and
 * endElement, while tagName holds the tag being handled; the ad and book-image layouts also
 * download files to external storage and record their local paths.
 */
package com.bellelio.android.bookreader.data;

import android.os.Environment;

import com.bellelio.android.bookreader.util.MyLog;
import com.bellelio.app.common.HttpManager;
import com.bellelio.app.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ModelXMLHandler implements ContentHandler{
	/**
	 * Type codes passed to a constructor; each selects one branch of the switches in startElement
	 * and endElement. MODEL_BOOK_IMG is handled only in endElement, so no start-tag work happens
	 * for it.
	 */
	public static final int MODEL_AD =1001;
	public static final int MODEL_BANNER =1002;
	public static final int MODEL_CATEGORY = 1004;
	public static final int MODEL_BOOK_IMG = 1006;
	public static final int MODEL_CITYBOOK = 1003;
	public static final int MODEL_PRESS = 1007;
	public static final int MODEL_PURCHASED = 1008;
	//新闻
	public static final int MODEL_NEWS = 2002;
	//通讯录
	public static final int MODEL_OUTLOOK_LIST = 2003;
	//资料下载
	public static final int MODEL_FIle_DOWNLOAD = 2004;
	//书籍排行榜
	public static final int MODEL_RANK = 2005;
	//用户阅读时间排行榜
	public static final int MODEL_READTIME = 2006;
	//企业公告
	public static final int MODEL_QIYEMSG = 2007;
	//系统消息
	public static final int MODEL_SYSMSG = 2008;
	//首页推荐
	public static final int MODEL_BOOKTUIJIAN = 2009;
	public static final int MODEL_BOOKLIST = 2010;
	//分类及其对应的图书列表 
	public static final int MODEL_CATEGORY_AND_BOOKS = 2001;
	
	/**
	 * Public, mutable base folders under external storage. endAdElement saves ad images under
	 * localFlipbasepath, and endBookImgElement saves page images under localbookbasepath plus the
	 * book ID.
	 */
	public static String localFlipbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/moueecitiy/flipad/";
	public static String localfixbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/moueecitiy/fixad/";
	public static String localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/moueecitiy/book/";
	/**
	 * Receives records for every layout except MODEL_NEWS, which writes to mmModelList instead;
	 * the caller keeps the list and reads it after parsing.
	 */
	private ArrayList<Object> mModelList;
	List<Map<String, Object>>  mmModelList;
	private int mModelType = 0;
	/**
	 * Book ID taken from the first element of the list passed with MODEL_BOOK_IMG; it names the
	 * per-book folder for downloaded images.
	 */
	private String mBookID;
	/**分类解析变量begin**/
	private CategoryModel childCategory;
	private CategoryModel parentCategory;
	/**
	 * True between a CHILDLIST start tag and its end tag, so CATAGORY tags seen in that span fill
	 * childCategory instead of parentCategory. Only one nesting level is tracked.
	 */
	private  boolean isChildCategory = false;
	/**分类解析变量end**/
	
	/**分类图书变量start**/  
	private  Map<String,Object> resultMap;//一次请求的结果   
	/**
	 * These three maps are shared by every map-building layout, not only categories; start
	 * handlers replace them when a record begins, and end handlers fill and append them.
	 */
	private  List<Map<String, String>> entityList;//一个栏目所有推荐图书的集合  
	private  Map<String, String> entityMap;//一本推荐书籍的相关信息 
	
	/**分类图书变量end**/
	public ModelXMLHandler(ArrayList<Object> retList,int type) {
		this.mModelList = retList;
		mModelType = type;
		if(type == MODEL_BOOK_IMG) {
			// With MODEL_BOOK_IMG the caller passes the book ID as element 0, for example a list
			// holding just "42". It is read and the list is cleared, so only downloaded paths
			// remain. An empty list throws IndexOutOfBoundsException, and a non-String first
			// element throws ClassCastException.
			mBookID = (String)retList.get(0);
			retList.clear();
		}
	}
	
	public ModelXMLHandler(List<Map<String, Object>> retList,int type) {
		// Only endNewsElement writes to mmModelList, so MODEL_NEWS needs this constructor; the
		// other layouts append to mModelList, which stays null here.
		this.mmModelList = retList;
		mModelType = type;
		if(type == MODEL_BOOK_IMG) {
			retList.clear();
		}
	}

	/**
	 * The remaining ContentHandler callbacks are required by the interface and left empty, so
	 * ignorable whitespace is not added to val.
	 */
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
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		
	}
	public void startAdElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// tagName still holds the raw localName here, so each start handler upper-cases it with an
		// English locale to match tags written in any letter case.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("IMAGE")) {
			// A new model is made for each IMAGE tag; the URL, IMAGETYPE and BOOKID end tags that
			// follow fill it until the IMAGE end tag.
			curModel = new ADModel();
		}
	}
	
	public void startBannerElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("IMAGE")) {
			curModel = new BannerModel();
		}
	}
	
	public void startBookElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("BOOK")) {
			curModel = new CityBookModel();
		}
	}
	
	public void startPurchasedElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("BOOK")) {
			curModel = new PurchasedBookModel();
		}
	}
	
	public void startCategoryElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("CHILDLIST")) {
			// Entering a list of subcategories: later CATAGORY tags belong to the current parent
			// until CHILDLIST ends.
			isChildCategory = true;
		}else if(tagName.toUpperCase(Locale.ENGLISH).equals("CATAGORY")) {
			// The flag decides which of the two slots gets the fresh model, so a child never
			// overwrites the parent being built.
			if(isChildCategory)
				childCategory = new CategoryModel();
			else 
				parentCategory = new CategoryModel();
		}
	}
	public void startPressElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("COLUMN")) {
			curModel = new PressModel();
		}
	}
	/**
	 * Model being filled by the current typed layout (ad, banner, book, purchased book or press
	 * column); each end handler casts it to its own type.
	 */
	private Object curModel;
	/**
	 * Text collected since the last start or end tag. characters may be called several times for
	 * one text node, so the pieces are appended.
	 */
	private String val = "";
	/**
	 * Tag of the event in progress: the raw localName during start events, upper-cased during end
	 * events.
	 */
	private String tagName = null;
	/**
	 * Paging figures filled from the END and BOOKSUM tags. The values -1 and 999999 remain when
	 * the response lacks those tags, and the caller reads these fields after parsing.
	 */
	public int endIndex = -1;
	public int sum = 999999;
	/**
	 * Tells endNewsElement whether an ITEMID belongs to a news item or to the enclosing entry.
	 */
	private boolean isChildItem = false;
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// localName is the name SAX fills when namespace processing is on; with it off, the tag
		// checks would see an empty name.
		tagName = localName;
		// Types without a case here, such as MODEL_BOOK_IMG, do nothing on start tags.
		switch(mModelType) {
		case MODEL_AD:
			startAdElement(uri, localName, qName, atts);
			break;
		case MODEL_BANNER:
			startBannerElement(uri, localName, qName, atts);
			break;
		case MODEL_CITYBOOK:
			startBookElement(uri, localName, qName, atts);
			break;
		case MODEL_PURCHASED:
			startPurchasedElement(uri, localName, qName, atts);
			break;
		case MODEL_CATEGORY:
			startCategoryElement(uri, localName, qName, atts);
			break;
			
		case MODEL_PRESS:
			startPressElement(uri, localName, qName, atts);
			break;
		case MODEL_CATEGORY_AND_BOOKS:
			startCategoryAndBooksElement(uri, localName, qName, atts);
			break;
		/** 解析资讯**/
		case MODEL_NEWS:
			startNewsElement(uri, localName, qName, atts);
			break;
		/** 解析通讯名录**/
		case MODEL_OUTLOOK_LIST:
			startOutlookListElement(uri, localName, qName, atts);
			break;
		/** 解析资料下载**/
		case MODEL_FIle_DOWNLOAD:
			startFiledownloadElement(uri, localName, qName, atts);
			break;
		/** 解析书籍排行榜**/
		case MODEL_RANK:
			startBookrankElement(uri, localName, qName, atts);
			break;
		/** 解析用户阅读时间排行榜**/
		case MODEL_READTIME:
			startReadtimeElement(uri, localName, qName, atts);
			break;
		/** 解析企业公告**/
		case MODEL_QIYEMSG:
			startQiyemsgElement(uri, localName, qName, atts);
			break;
		/** 解析系统消息**/
		case MODEL_SYSMSG:
			startSysmsgElement(uri, localName, qName, atts);
			break;
		case MODEL_BOOKTUIJIAN:
			startBooktjElement(uri, localName, qName, atts);
			break;	
		}
		// Cleared after the start handler, so val gathers only the text inside this element.
		val = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End handlers compare against upper-case literals directly, so the name is upper-cased
		// once here.
		tagName = localName.toUpperCase(Locale.ENGLISH);
		switch(mModelType) {
		case MODEL_AD:
			endAdElement(uri, localName, qName);
			break;
		case MODEL_BANNER:
			endBannerElement(uri, localName, qName);
			break;
		case MODEL_CITYBOOK:
			endBookElement(uri, localName, qName);
			break;
		case MODEL_CATEGORY:
			endCategoryElement(uri, localName, qName);
			break;
		case MODEL_PURCHASED:
			endPurchasedElement(uri, localName, qName);
			break;
		case MODEL_PRESS:
			endPressElement(uri, localName, qName);
			break;
		case MODEL_BOOK_IMG:
			endBookImgElement(uri, localName, qName);
			break;
		case MODEL_CATEGORY_AND_BOOKS:
			endCategoryAndBooksElement(uri, localName, qName);
			break;
			
		case MODEL_FIle_DOWNLOAD:
			endFiledownloadElement(uri, localName, qName);
			break;
		case MODEL_NEWS:
			endNewsElement(uri, localName, qName);
			break;
		case MODEL_OUTLOOK_LIST:
			endOutlookListElement(uri,localName, qName);
			break;
		case MODEL_RANK:
			endBookrankElement(uri, localName, qName);
			break;
		case MODEL_READTIME:
			endReadtimeElement(uri, localName, qName);
			break;
		/** 结束解析企业公告**/
		case MODEL_QIYEMSG:
			endQiyemsgElement(uri, localName, qName);
			break;
		/** 结束解析系统消息**/
		case MODEL_SYSMSG:
			endSysmsgElement(uri, localName, qName);
			break;
		/** 结束解析首页推荐**/
		case MODEL_BOOKTUIJIAN:
			endBooktjElement(uri, localName, qName);
			break;
		}
		// Cleared again so that an enclosing element's end tag sees only the text after its last
		// child, not the child's value.
		val = "";
	}

	public void endBookImgElement(String uri, String localName, String qName) throws SAXException {
		// Each FILEPATH tag is one page image: it is downloaded into the book's folder, and the
		// local path, not a model, is appended.
		if(tagName.equals("FILEPATH")) {
			String imgPath =Constants.RESOURCE_BASE_URL + "/" + val;
			// Example: with mBookID "42" and text "p1", the folder is localbookbasepath +
			// "42/FILEPATH/". The file is that folder plus "p1" plus the suffix
			// DataManager.getFileType returns for the element's namespace URI.
			String fileDir = localbookbasepath +mBookID + "/FILEPATH/";
			String localPath = fileDir+val+DataManager.getFileType(uri);
			// A value such as "../../x" would resolve outside the book folder, so the path is
			// dropped and nothing is downloaded or added.
			if(!isInsideFolder(fileDir, localPath)) {
				localPath = null;
			}else if(!StringUtils.isEmpty(imgPath)) {
				// The return value of downLoadResource replaces localPath, and only a non-empty
				// return is appended below.
				localPath = HttpManager.downLoadResource(imgPath, localPath);
			}
			if(!StringUtils.isEmpty(localPath)) {
				mModelList.add(localPath);
			}
		}
		val = "";
	}

	/**
	 * Both paths are made canonical, which resolves ".", ".." and symbolic links, before they are
	 * compared, so a relative escape cannot pass the prefix test. If canonicalization fails, the
	 * path counts as outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The added separator makes the base folder itself, and siblings that share its
			// prefix, fail. For base /s/book, /s/book/42/a passes, but /s/book2/a and /s/book do
			// not.
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void endAdElement(String uri, String localName, String qName) throws SAXException {
		// Field tags are expected inside IMAGE, since ad stays null until the first IMAGE start
		// tag creates a model.
		ADModel ad = (ADModel) curModel;
		if(tagName.equals("IMAGE")) {
			if(!StringUtils.isEmpty(ad.mImgUrl)) {
				// The file name is the URL's last path segment: for a URL ending "/ads/a1.jpg",
				// the image goes to localFlipbasepath + "a1.jpg". The folder check rejects names
				// that would resolve outside that folder.
				String localPath = localFlipbasepath + ad.mImgUrl.substring(ad.mImgUrl.lastIndexOf("/")+1);
				MyLog.d("ad", "localPath="+localPath);
				if(isInsideFolder(localFlipbasepath, localPath)) {
					ad.mImgPath = HttpManager.downLoadResource(ad.mImgUrl, localPath);
				}
			}
			// The ad is kept only if the download produced a path, so an ad with an empty URL or
			// an empty download result is dropped.
			if(!StringUtils.isEmpty(ad.mImgPath)) {
				mModelList.add(curModel);
			}
		}else if(tagName.equals("URL")) {
			// URL must end before IMAGE ends, so that the download above has the full address.
			ad.mImgUrl = Constants.RESOURCE_BASE_URL +val;
			
		}else if(tagName.equals("IMAGETYPE")) {
			// Integer.parseInt throws NumberFormatException on a blank or non-numeric value, and
			// the exception propagates out of the parse.
			ad.mImgType = Integer.parseInt(val);
		}else if(tagName.equals("BOOKID")) {
			ad.mBookID = val;
		}
	}
	
	public void endBannerElement(String uri, String localName, String qName) throws SAXException {
		BannerModel banner = (BannerModel) curModel;
		if(tagName.equals("IMAGE")) {
			// Banners are not downloaded; a banner is kept when a URL tag was seen.
			if(!StringUtils.isEmpty(banner.mImgUrl))
				mModelList.add(curModel);
		}else if(tagName.equals("URL")) {
			// Banner URLs use their own base, unlike ads, which use RESOURCE_BASE_URL.
			banner.mImgUrl = Constants.BANNER_IMAGE_BASE_URL +val;
		}else if(tagName.equals("BOOKID")) {
			banner.mBookID = val;
		}else if(tagName.equals("TYPE")) {
			banner.mType = Integer.parseInt(val);
		}
	}
	
	public void endBookElement(String uri, String localName, String qName) throws SAXException {
		CityBookModel book = (CityBookModel) curModel;
		// The BOOK end tag closes a record: the model filled by the earlier child tags is appended
		// as it is.
		if(tagName.equals("BOOK")) {
			mModelList.add(curModel);
		}else if(tagName.equals("BOOKID")) {
			book.mBookID = val;
		}else if(tagName.equals("BOOKNAME")) {
			book.mBookName = val;
		}else if(tagName.equals("COVERURL")) {
			book.mCoverUrl = Constants.RESOURCE_BASE_URL+val;
		}else if(tagName.equals("DESCRIPTION")) {
			book.mDescription = val;
		}else if(tagName.equals("CATEGORYID")) {
			book.mCategory = val;
		}else if(tagName.equals("BOOKURL")) {
			book.mBookUrl = Constants.RESOURCE_BASE_URL+val;
		}else if(tagName.equals("PUBLISHERNAME")) {
			book.mPublisherName = val;
		}else if(tagName.equals("END")) {
			// END and BOOKSUM describe the whole page, not one book, so they go to handler fields
			// rather than to the model.
			endIndex = Integer.parseInt(val);
		}else if(tagName.equals("BOOKSUM")) {
			sum = Integer.parseInt(val);
		}else if(tagName.equals("PREVIEWID")) {
			book.mTryBookID = val;
		}else if(tagName.equals("PREVIEWURL")) {
			// Unlike COVERURL and BOOKURL, the preview URL is stored without the resource base
			// prefix.
			book.mTryBookUrl = val;
		}else if(tagName.equals("COMMENTSUM")) {
			book.mCommentSum = Integer.parseInt(val);
		}else if(tagName.equals("COMMENTLEVEL")) {
			// Decimal fields use Double.parseDouble, which also throws NumberFormatException on
			// empty text.
			book.mLevel = Double.parseDouble(val);
		}else if(tagName.equals("BOOKAUTHORS")) {
			book.mAuthor = val;
		}else if(tagName.equals("PUBLISHDT")) {
			book.mPublishDT = val;
		}else if(tagName.equals("BOOKTYPE")) {
			book.mBookType = Integer.parseInt(val);
		}else if(tagName.equals("PRICE")) {
			book.mPrice = Double.parseDouble(val);
		}else if(tagName.equals("SIZE")) {
			book.mSize = val;
		}else if(tagName.equals("VERSION")) {
			book.mVersion = val;
		}else if(tagName.equals("PROBATIONRATE")) {
			book.mProbationRate = Integer.parseInt(val);
		}else if(tagName.equals("VERID")) {
			book.mVerID = val;
		}else if(tagName.equals("CATANAME")) {
			book.mCatName = val;
		}else if(tagName.equals("BOOKKEYWORDS")) {
			book.mKeyWords = val;
		}
	}
	
	public void endPurchasedElement(String uri, String localName, String qName) throws SAXException {
		PurchasedBookModel book = (PurchasedBookModel) curModel;
		// Same record scheme as endBookElement, but with PurchasedBookModel; here only BOOKSUM
		// updates sum, and endIndex is left alone.
		if(tagName.equals("BOOK")) {
			mModelList.add(curModel);
		}else if(tagName.equals("BOOKID")) {
			book.mBookID = val;
		}else if(tagName.equals("BOOKNAME")) {
			book.mBookName = val;
		}else if(tagName.equals("COVERURL")) {
			book.mCoverUrl = Constants.RESOURCE_BASE_URL+val;
		}else if(tagName.equals("BOOKURL")) {
			book.mBookUrl = Constants.RESOURCE_BASE_URL+val;
		}else if(tagName.equals("PUBLISHERNAME")) {
			book.mPublisherName = val;
		}else if(tagName.equals("BOOKTYPE")) {
			book.mBookType = Integer.parseInt(val);
		}else if(tagName.equals("BOOKSUM")) {
			sum = Integer.parseInt(val);
		}else if(tagName.equals("CATEGORYID")) {
			book.mCategory = val;
		}else if(tagName.equals("PURCHASEDATE")) {
			book.mPurchaseDate = val;
		}else if(tagName.equals("VERID")) {
			book.mVerID = val;
		}else if(tagName.equals("CATEGORYID")) {
			book.mCategory = val;
		}
	}
	
	public void endPressElement(String uri, String localName, String qName) throws SAXException {
		PressModel column = (PressModel) curModel;
		if(tagName.equals("COLUMN")) {
			mModelList.add(curModel);
		}else if(tagName.equals("COLID")) {
			// Column IDs are parsed as int; the icon URL is kept raw, without a base prefix.
			column.setId(Integer.parseInt(val));
		}else if(tagName.equals("COLNAME")) {
			column.setName(val);
		}else if(tagName.equals("ICON")) {
			column.setIconUrl(val);
		}
	}
	public void endCategoryElement(String uri, String localName, String qName) throws SAXException {
		// The target is chosen from the flag before a CHILDLIST end can clear it, so field tags
		// inside a child go to the child.
		CategoryModel curCat = null;
		if(isChildCategory)
			curCat = childCategory;
		else 
			curCat = parentCategory;
		if(tagName.toUpperCase(Locale.ENGLISH).equals("CHILDLIST")) {
			isChildCategory = false;
		}else if(tagName.equals("CATAGORY")) {
			// Example: a parent CATAGORY with ID 1 holds a CHILDLIST containing child ID 2. The
			// child's end adds it to parent 1's childList; the parent's end comes after CHILDLIST
			// has cleared the flag, so parent 1 is appended to the list once.
			if(isChildCategory) {
				parentCategory.childList.add(childCategory);
			}else {
				mModelList.add(parentCategory);
			}
		}else if(tagName.equals("CATAGORYID")) {
			curCat.mCatID = val;
		}else if(tagName.equals("CATAGORYCODE")) {
			curCat.mCatCode = val;
		}else if(tagName.equals("CATAGORYNAME")) {
			curCat.mName = val;
		}else if(tagName.equals("CATAGORYPARENTID")) {
			curCat.mParentCatID = val;
		}else if(tagName.equals("SUM")) {
			curCat.mSum = Integer.parseInt(val);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String temp = new String(ch,start,length);
		val += temp;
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
	
	
	
	
    

	// 在该方法中可以得到标签的属性和标签的名字，之后就是建对象或者调用对象的方法  
	public void startCategoryAndBooksElement(String uri_CA, String localName_CA,  
	        String qName_CA, Attributes attributes_CA) throws SAXException {  
	    // A COLUMN start begins one result map, BOOKLIST begins its book list, and BOOK begins one
	    // book map; the end handler fills and closes them in reverse order.
	    if (tagName.toUpperCase(Locale.ENGLISH).equals("COLUMN")) {  
	        resultMap = new HashMap<String,Object>();  
	    } else if (tagName.toUpperCase(Locale.ENGLISH).equals("BOOKLIST")) {  
	        entityList = new ArrayList<Map<String, String>>();  
	    } else if (tagName.toUpperCase(Locale.ENGLISH).equals("BOOK")) {  
	        entityMap = new HashMap<String, String>();  
	    } 
	}  
	public void endCategoryAndBooksElement(String uri_CA, String localName_CA, String qName_CA)  
	        throws SAXException {  
	    // Keys follow the tag names in upper case for the core fields and switch to camelCase for
	    // others (bookCode, isBuy, probationRate), so readers must use these exact strings.
	    if(tagName.equals("COLID"))//栏目ID  
            resultMap.put("COLID", val);  
         else if(tagName.equals("COLNAME"))//栏目名称  
            resultMap.put("COLNAME", val);  
         else if(tagName.equals("ICON"))//栏目图片路径
            resultMap.put("ICON", val);  
         else if(tagName.equals("BOOKCODE"))//图书编号（数据库中的code字段）  
            entityMap.put("bookCode", val);  
         else if(tagName.equals("UPDATER"))//修改人(中心馆)  
            entityMap.put("updater", val);  
         else if(tagName.equals("CHECKID"))//处理图片(中心馆)  
            entityMap.put("checkId", val);  
         else if(tagName.equals("BOOKID"))//图书的Id  
            entityMap.put("BOOKID", val);  
         else if(tagName.equals("VERID"))//图书Id（点击查看详情时有用）  
            entityMap.put("VERID", val);  
         else if(tagName.equals("BOOKNAME"))//图书名称  
            entityMap.put("BOOKNAME", val);  
         else if(tagName.equals("BOOKTYPE"))//是否为动态翻页书  
            entityMap.put("BOOKTYPE", val);
         else if(tagName.equals("PRICE"))//价格
        	 entityMap.put("PRICE",val );
         else if(tagName.equals("BUNDLEID"))//单次订购区分id
        	 entityMap.put("BUNDLEID", val);
         else if(tagName.equals("FREE"))//是否收费
        	 entityMap.put("FREE", val);
         else if(tagName.equals("BOOKKEYWORDS")) 
             entityMap.put("bookKeywords", val);
         else if(tagName.equals("ISBUY"))//是否购买
        	 entityMap.put("isBuy", val);
         else if(tagName.equals("BOOKAUTHORS"))//图书作者
            entityMap.put("BOOKAUTHORS", val);
         else if(tagName.equals("DESCRIPTION"))//图书描述
            entityMap.put("DESCRIPTION", val);
         else if(tagName.equals("ISBN"))//图书ISBN号  
            entityMap.put("isbn", val);
         else if(tagName.equals("COVERURL"))//图书封面图片  
            entityMap.put("COVERURL", Constants.RESOURCE_BASE_URL+val);  
         else if(tagName.equals("BOOKURL"))//图书URL 
            entityMap.put("BOOKURL", Constants.RESOURCE_BASE_URL+val); 
         else if(tagName.equals("PROBATIONRATE"))//图书试读百分比 
             entityMap.put("probationRate", val);  
         else if(tagName.equals("TRANSLATOR"))//译者(中心馆)  
             entityMap.put("translator", val);
         else if(tagName.equals("CHIEFEDITOR"))//主编(中心馆)
        	 entityMap.put("chiefEditor", val);
         else if(tagName.equals("LONGTITLE"))//长标题(中心馆)  
        	 entityMap.put("longTitle", val);
         else if(tagName.equals("SHORTTITLE"))//短标题(中心馆)  
        	 entityMap.put("shortTitle", val);
         else if(tagName.equals("RECOMMENDEDWORDS"))//推荐语(中心馆) 
        	 entityMap.put("recommendedWords", val);
         else if(tagName.equals("CATALOGUE"))//目录(中心馆)
        	 entityMap.put("catalogue", val);
         else if(tagName.equals("OWNER"))//所属资源(中心馆)
        	 entityMap.put("owner", val);
         else if(tagName.equals("INCART"))//是否在购物车中(中心馆)
        	 entityMap.put("inCart", val);
         else if(tagName.equals("FAVORITE"))//是否收藏(中心馆)
        	 entityMap.put("favorite", val);
         else if(tagName.equals("PROMOTION"))//是否有打折信息(中心馆)
        	 entityMap.put("promotion", val);
         else if(tagName.equals("BOOK")) {//一本推荐书籍的结束 
        	 // The map is replaced right after being added, so later fields cannot write into a
        	 // stored book.
        	 entityList.add(entityMap);  
             entityMap = new HashMap<String, String>();  
         } else if(tagName.equals("BOOKLIST")){ //判断该分类下的推荐图书结束  
            // After this, the column's map holds its books under "bookList", and a fresh list
            // waits for the next BOOKLIST.
            resultMap.put("bookList", entityList);
            entityList = new ArrayList<Map<String, String>>();
         }else if(tagName.equals("COLUMN")){//判断整个栏目的结束
        	// Each column becomes one Map<String,Object> in mModelList.
        	mModelList.add(resultMap);
        	resultMap = new HashMap<String, Object>();
         }else if(tagName.equals("STATUS")){//接口请求的状态
        	 // STATUS is appended as a raw String, so the list mixes status strings with column
        	 // maps, and readers must check each element's type.
        	 mModelList.add(val);
         }
	} 
	
	/** 解析资讯**/
	public void startNewsElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// ENTRY starts the top-level record. NEWS and ITEM both set isChildItem, so an ITEMID
		// inside them goes to the item map.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("ENTRY")) {
			isChildItem = false;
			resultMap = new HashMap<String,Object>();
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("NEWS")) {
			isChildItem = true;
			entityList = new ArrayList<Map<String, String>>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("ITEM")){
			isChildItem = true;
			entityMap = new HashMap<String, String>();  
		}
		
	}
	
	public void endNewsElement (String uri, String localName, String qName) throws SAXException {
		// Example: <ENTRY><ITEMID>7</ITEMID><NEWS><ITEM><ITEMID>9</ITEMID></ITEM></NEWS></ENTRY>
		// puts itemID 7 on the entry map and itemID 9 on the item map.
		if(tagName.equals("ITEMID")) {
			if(isChildItem)
	            entityMap.put("itemID", val);
			else
				resultMap.put("itemID", val);
		}
		else if(tagName.equals("CATID"))//ID
            entityMap.put("catID", val);
		else if(tagName.equals("CATNAME"))//类名
            entityMap.put("catName", val);
		else if(tagName.equals("NAME"))//名称
            entityMap.put("name", val);
		else if(tagName.equals("SUBNAME"))//子项名
            entityMap.put("subname", val);
		else if(tagName.equals("ICON"))//图片地址
            entityMap.put("icon", val);
	    else if(tagName.equals("NEWJSPPATH"))//新闻普通地址
	    	entityMap.put("newJspPath", val);
	    else if(tagName.equals("NEWSURL"))//新闻url
            entityMap.put("newsURL", val);

        else if(tagName.equals("ITEM")){//一条新闻的结束 
        	entityList.add(entityMap);  
            entityMap = new HashMap<String, String>();
	    }else if(tagName.equals("NEWS")){ //新闻的结束 
            // Ending NEWS stores the items under "news" and clears the flag, so a later ITEMID in
            // the same entry goes to the entry map.
            resultMap.put("news", entityList);
            entityList = new ArrayList<Map<String, String>>();
            isChildItem = false;
        }else if(tagName.equals("ENTRY")){//判断整个栏目的结束
        	// Entries go to mmModelList, the list supplied through the second constructor.
        	mmModelList.add(resultMap);
        	resultMap = new HashMap<String, Object>();
        	isChildItem = false;
        }
	}
	
	
	/** 解析通讯名录**/
	public void startOutlookListElement(String uri, String localName, String qName,  
	        Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("USER")) {
			entityMap = new HashMap<String, String>();
		}
		
	}
	
	public void endOutlookListElement(String uri, String localName, String qName) throws SAXException {
		// Only ID and EMAIL are stored under lower-case keys; the other fields keep their tag
		// names.
		if(tagName.equals("ID")) //用户id
            entityMap.put("id", val);
		else if(tagName.equals("USERNAME")) //用户名
            entityMap.put("USERNAME", val);
		else if(tagName.equals("NICKNAME")) //用户昵称
            entityMap.put("NICKNAME", val);
		else if(tagName.equals("EMAIL"))//email
            entityMap.put("email", val);
		else if(tagName.equals("PHONE"))//phone
            entityMap.put("PHONE", val);
		else if(tagName.equals("DEPARTNAME"))//depart
            entityMap.put("DEPARTNAME", val);
		else if(tagName.equals("POSITION"))//position
            entityMap.put("POSITION", val);
		else if(tagName.equals("OFFICEID"))//officeid
            entityMap.put("OFFICEID", val);
		else if(tagName.equals("USERSEX")) //sex
            entityMap.put("USERSEX", val);
		else if(tagName.equals("USER")){//一位用户的结束 
			// Each USER becomes one map in mModelList, and a fresh map replaces it so the stored
			// one is not changed by later tags.
			mModelList.add(entityMap);  
            entityMap = new HashMap<String, String>();
	    }
	}

	/** 解析资料下载文件**/
	public void startFiledownloadElement(String uri, String localName,  
            String qName, Attributes atts) throws SAXException {
		if(tagName.toUpperCase(Locale.ENGLISH).equals("RESOURCE")) {
			entityMap = new HashMap<String, String>();
		}
	}
	public void endFiledownloadElement(String uri, String localName, String qName) throws SAXException {
		// ID is stored as "id", while NAME and FILEPATH keep their tag names; FILEPATH is kept as
		// sent, without a base prefix.
		if(tagName.equals("ID")) 
            entityMap.put("id", val);
		else if(tagName.equals("NAME")) 
            entityMap.put("NAME", val);
		else if(tagName.equals("FILEPATH")) 
            entityMap.put("FILEPATH", val);
		else if(tagName.equals("RESOURCE")){//一份资料的结束 
			mModelList.add(entityMap);  
            entityMap = new HashMap<String, String>();
	    }
	}

	/** 解析书籍排行榜**/
	public void startBookrankElement(String uri, String localName,  
            String qName, Attributes atts) throws SAXException {

		// One BOOKLIST yields one result map holding the paging values and a "books" list of
		// per-book maps.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("BOOKLIST")) {
			resultMap = new HashMap<String,Object>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("BOOKS")) {
			//因为添加的是map类型，所以需要每次new 
			entityList = new ArrayList<Map<String, String>>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("BOOK")){
			entityMap = new HashMap<String, String>();  
		}
	}
	public void endBookrankElement (String uri, String localName, String qName) throws SAXException {
		// START, END and BOOKSUM are stored as strings and not parsed, so unlike the book layouts
		// they raise no NumberFormatException here.
		if(tagName.equals("START")) {
			resultMap.put("START", val);
			System.out.println("start"+val);
		}
		else if(tagName.equals("END")){
			resultMap.put("END", val);
			System.out.println("end"+val);
		}

		else if(tagName.equals("BOOKSUM")) 
            resultMap.put("BOOKSUM", val);
		else if(tagName.equals("BOOKNAME")){//书名
            entityMap.put("BOOKNAME", val);  
            System.out.println("bookname"+val);
		}else if(tagName.equals("BOOKID")){//书籍id
            entityMap.put("BOOKID", val);  
            System.out.println("bookname"+val);
		}
		else if(tagName.equals("BOOKS"))//书籍列表的结束
            resultMap.put("books", entityList);  
		else if(tagName.equals("BOOK"))//一本书的结束
            entityList.add(entityMap);
		else if(tagName.equals("COVERURL")){//封面地址
            entityMap.put("COVERURL", val);  
            System.out.println("bookname"+val);
		} else if(tagName.equals("TOTAL")){
            entityMap.put("TOTAL", val);  
            System.out.println("bookname"+val);
		}
        else if(tagName.equals("BOOKLIST")){//排行榜的结束 
        	// The result map is appended and then replaced; entityList is replaced only at the
        	// next BOOKS start.
        	mModelList.add(resultMap);
            entityMap = new HashMap<String, String>();
            resultMap = new HashMap<String,Object>(); 

		}

	}

	/** 解析用户阅读时间排行**/
	public void startReadtimeElement(String uri, String localName,  
            String qName, Attributes atts) throws SAXException {
		// Each USER start begins one reader's map of USERID, PAGETIME and USERNAME, which is
		// appended at the USER end.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("USER")) {
			entityMap = new HashMap<String, String>();
		}
		
	}
	
	public void endReadtimeElement (String uri, String localName, String qName) throws SAXException {
		if(tagName.equals("USERID")) //用户id
            entityMap.put("USERID", val);           

		else if(tagName.equals("PAGETIME")) //阅读时间
            entityMap.put("PAGETIME", val);
		else if(tagName.equals("USERNAME")) //用户name
            entityMap.put("USERNAME", val);
		else if(tagName.equals("USER")){//一位用户的结束 
			mModelList.add(entityMap);  
            entityMap = new HashMap<String, String>();
	    }
	}
	
	/**  解析企业公告**/
	public void startQiyemsgElement(String uri, String localName,  
            String qName, Attributes atts) throws SAXException {

		// Company notices form one NOTICELIST result map with START, PAGESIZE and COUNT, plus a
		// "LIST" of NOTICEFRONT maps holding ID, TITLE and CONTENT.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("NOTICELIST")) {
			resultMap = new HashMap<String,Object>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("LIST")) {
			entityList = new ArrayList<Map<String, String>>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("NOTICEFRONT")){
			entityMap = new HashMap<String, String>();  
		}
	}
	public void endQiyemsgElement (String uri, String localName, String qName) throws SAXException {
		if(tagName.equals("START")) {
			resultMap.put("START", val);
		}
		else if(tagName.equals("PAGESIZE")){
			resultMap.put("PAGESIZE", val);
		}
		else if(tagName.equals("COUNT")) 
            resultMap.put("COUNT", val);
		else if(tagName.equals("ID")){
            entityMap.put("ID", val);  
		}else if(tagName.equals("TITLE")){//标题
            entityMap.put("TITLE", val);  
            System.out.println("title"+val);
		}else if(tagName.equals("CONTENT")){//内容
            entityMap.put("CONTENT", val);  
            System.out.println("content"+val);
		} 
        else if(tagName.equals("NOTICEFRONT")){//一条消息的结束 
        	// NOTICEFRONT appends its map without replacing it; the next NOTICEFRONT start makes a
        	// new one.
        	entityList.add(entityMap);
		}else if(tagName.equals("LIST")){
	        resultMap.put("LIST", entityList);
		}else if(tagName.equals("NOTICELIST")){
            // One NOTICELIST yields one map in mModelList.
            mModelList.add(resultMap);
            entityMap = new HashMap<String, String>();
            resultMap = new HashMap<String,Object>(); 
        }
        
	}
	
	/**  解析系统消息**/
	public void startSysmsgElement(String uri, String localName,  
            String qName, Attributes atts) throws SAXException {

		// System messages use the same NOTICELIST layout and keys as company notices, so readers
		// can treat both result lists alike.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("NOTICELIST")) {
			resultMap = new HashMap<String,Object>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("LIST")) {
			entityList = new ArrayList<Map<String, String>>(); 
		}
		else if(tagName.toUpperCase(Locale.ENGLISH).equals("NOTICEFRONT")){
			entityMap = new HashMap<String, String>();  
		}
	}
	public void endSysmsgElement (String uri, String localName, String qName) throws SAXException {
		if(tagName.equals("START")) 
			resultMap.put("START", val);
		else if(tagName.equals("PAGESIZE")) 
			resultMap.put("PAGESIZE", val);
		else if(tagName.equals("COUNT")) 
            resultMap.put("COUNT", val);
		else if(tagName.equals("ID")){
            entityMap.put("ID", val);  
		}else if(tagName.equals("TITLE")){//标题
            entityMap.put("TITLE", val);  
            System.out.println("title"+val);
		}else if(tagName.equals("CONTENT")){//内容
            entityMap.put("CONTENT", val);  
            System.out.println("content"+val);
		} 
        else if(tagName.equals("NOTICEFRONT")){//一条消息的结束 
        	entityList.add(entityMap);
		}else if(tagName.equals("LIST")){
	        resultMap.put("LIST", entityList);
		}else if(tagName.equals("NOTICELIST")){
            mModelList.add(resultMap);
            entityMap = new HashMap<String, String>();
            resultMap = new HashMap<String,Object>(); 
        }
        
	}
	

	/**解析首页推荐**/
	public void startBooktjElement (String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Each IMAGE start begins one recommendation map with COLNAME, TITLE and BOOKID keys.
		if(tagName.toUpperCase(Locale.ENGLISH).equals("IMAGE")) {
			entityMap = new HashMap<String, String>();
		}
	}
	public void endBooktjElement (String uri, String localName, String qName) throws SAXException {
		if(tagName.equals("COLNAME")) 
            entityMap.put("COLNAME", val);
		else if(tagName.equals("TITLE")) 
            entityMap.put("TITLE", val);
		else if(tagName.equals("BOOKID")) 
            entityMap.put("BOOKID", val);
		else if(tagName.equals("IMAGE")){
            // The map is appended at the IMAGE end; the next IMAGE start replaces entityMap before
            // new fields arrive.
            mModelList.add(entityMap);  
        }
	}
}
