/*
 * Holds request-parameter names, preference keys, broadcast actions and server URLs, plus helpers
 * that build pay codes, order numbers and random keys and read one field from a JSON string. The
 * server bases come from JVM system properties with fallbacks and are evaluated once at class
 * load, in declaration order, so the URLs concatenated from them are fixed then. Many URLs are
 * String.format templates; getorderno relies on getkey, which relies on genRandom and one shared
 * Random.
 */
package com.bellelio.android.bookreader.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

	public static final String START_URL_KEY = "start";
	public static final String BOOK_ID_URL_KEY = "bookId";
	public static final String PAGE_SIZE_URL_KEY = "pageSize";
	public static final String SHELF_ID_URL_KEY = "shelfId";
	public static final String SHELF_ID_URL_VALUE = "3";
	public static final String BOOK_VERSION_URL_KEY = "verCode";
	public static final String USER_ID_URL_KEY = "userId";
	public static final String PASSWORD_LOGIN_URL_KEY = "userPassword";
	public static final String USER_NAME_URL_KEY = "userName";
	public static final String NICKNAME_URL_KEY = "nickName";
	public static final String PASSWORD_REGISTER_URL_KEY = "password";

	public static final String BOOK_SHELF_ID_URL_KEY = "bookShelfId";
	public static final String BOOK_SHELF_ID_URL_VALUE = "3";
	public static final String BOOK_CATEGORY_ID_URL_KEY = "booCatagoryId";
	public static final String KEY_WORD_URL_KEY = "key";

	public static final String STAR_LEVEL_URL_KEY = "starLevel";
	public static final String COMMENTS_URL_KEY = "comments";
	public static final String PLATFORM_URL_KEY = "platform";
	public static final String PLATFORM_URL_VALUE = "3";
	
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_BOOK_ID = "bookID";
	
	public static final String ACTION_COMMENT_SUCCESS = "android.intent.action.comment_success";
	public static final String ACTION_COVER_DOWNLOAD_OVER = "android.intent.action.cover_download_over";
	public static final String ACTION_PROGRESS = "action_progress";
	public static final String ACTION_ACCOUNT_SUCCESS = "account_success";
	public static final String SHELF_ID = "3";
	public static final int TITLE_HEIGHT = 90;
	/**
	 * Mutable default page size; no URL here reads it, so changing it affects only callers that
	 * do.
	 */
	public static int page_size = 10;
	
	/**
	 * Read from the book.server system property at class load; RESOURCE_BASE_URL keeps a trailing
	 * slash and RESOURCE_BASE_URL1 does not.
	 */
	public static String APP_SERVER = System.getProperty("book.server", "http://data.bookserver.example") + "/enterprisebook2";
	public static String RESOURCE_BASE_URL = System.getProperty("book.server", "http://data.bookserver.example") + "/bookhouse/";
	public static String RESOURCE_BASE_URL1 = System.getProperty("book.server", "http://data.bookserver.example") + "/bookhouse";
	/**
	 * Built at class load, so reassigning APP_SERVER later leaves this and the other URLs built
	 * from it unchanged.
	 */
	public static String ZHIFUBAO=APP_SERVER+"/web/aviation/orderInfo";
	public static String HAS_BUY=APP_SERVER+"/front/book/userBookOrder";
	public static String BOOK_DOWNLOAD_RECORD_URL=APP_SERVER+"/front/bookdownload/addBookDownload";

	public static String BANNER_IMAGE_BASE_URL = RESOURCE_BASE_URL;
	public static String BASE_URL = APP_SERVER + "/front/book/";
	public static String BANNER_URL = APP_SERVER + "/front/ad/getADListByCode?adCode=1001";

	public static final String SP_NAME_CHOICE = "choice";
	public static final String SP_NAME_CONFIG = "config";
	public static final String SP_KEY_USER_NAME = "userName";
	public static final String SP_KEY_USER_ID = "userID";
	public static final String SP_KEY_NICKNAME = "nickname";
	public static final String SP_KEY_PASSWORD = "password";
	public static final String SP_KEY_SELECTED_MENU_ITEM = "selectedMenuItem";

	/**
	 * %1$d is the start offset and %2$d the page size; best, latest and rank lists differ only in
	 * columnId.
	 */
	public static String BEST_URL = BASE_URL + "getBooksByColumId?columnId=19&bookShelfId="
			+ SHELF_ID + "&start=%1$d&pageSize=%2$d";
	public static String LATEST_URL = BASE_URL + "getBooksByColumId?columnId=20&bookShelfId="
			+ SHELF_ID + "&start=%1$d&pageSize=%2$d";
	public static String RANK_URL = BASE_URL + "getBooksByColumId?columnId=21&bookShelfId="
			+ SHELF_ID + "&start=%1$d&pageSize=%2$d";
	public static String CATEGORIES_URL = BASE_URL + "getCatagoryList?bookShelfId=" + SHELF_ID
			+ "&twoLevel=true";
	public static String CATEGORIES_AND_BOOKS_URL = BASE_URL
			+ "getColumnListAndBookListByShelfId?";
	/**
	 * Three int placeholders: category id, start offset, page size; passing a String for a %d
	 * makes String.format throw IllegalFormatConversionException.
	 */
	public static String CATEGORY_BOOKS_URL = BASE_URL
			+ "getBookListByCatagoryCodeForFlipPage?bookShelfId=" + SHELF_ID
			+ "&cataId=%1$d&start=%2$d&pageSize=%3$d";
	public static String ALL_BOOKS_URL = BASE_URL + "geteShelfBook?bookShelfId=" + SHELF_ID
			+ "&start=%1$d&pageSize=%2$d";
	public static String PRESSES_URL = BASE_URL + "getColumnList?colId=22";
	public static String PRESS_BOOKS_URL = BASE_URL
			+ "getBooksByColumId?bookShelfId=" + SHELF_ID + "&columnId=%1$d&start=%2$d&pageSize=%3$d";

	/**
	 * Takes book id and device id as strings; the shelf id here is the literal 1, not SHELF_ID.
	 */
	public static String BOOK_DETAIL_URL = BASE_URL
			+ "getBookInforByBookId?bookShelfId=1&bookId=%1$s&macId=%2$s";

	// 获取评论接口
	public static String COMMENT_BASE_URL = APP_SERVER + "/front/comments/";
	/**
	 * Book id is a string while start and page size are ints.
	 */
	public static String GET_COMMENTS_URL = COMMENT_BASE_URL
			+ "getCommentsBySIdAndBId?shelfId=" + SHELF_ID + "&bookId=%1$s&"
			+ START_URL_KEY + "=%2$d&" + PAGE_SIZE_URL_KEY + "=%3$d";
	public static String ADD_COMMENT_URL = COMMENT_BASE_URL + "addComments";
	public static String SEARCH_URL = BASE_URL + "search";
	/**
	 * 热词
	 */
	public final static String HOT_WORD_URL = APP_SERVER + "/front/hotword/getHotWordList?shelfId="+SHELF_ID+"&start=0&pageSize=10";

	public static String HOT_SEARCH_URL = BASE_URL	+ "getBooksByColumId?columnId=44&bookShelfId=" + SHELF_ID + "&start=0&pageSize=100";

	public static String ACCOUNT_BASE_URL = APP_SERVER + "/front/login/";
	public static String REGISTER_URL = ACCOUNT_BASE_URL + "register";
	public static String LOGIN_URL = ACCOUNT_BASE_URL + "login";
	public static String LOGIN_URL_=APP_SERVER+"/front/customer/login?";

	/**
	 * Filled with user id, start and page size; final, so it cannot be reassigned at runtime.
	 */
	public final static String PURCHASED_BOOKS_URL = BASE_URL + "getBuyBooksByuserId?shelfId="
			+ SHELF_ID + "&userId=%1$s&" + START_URL_KEY + "=%2$d&" + PAGE_SIZE_URL_KEY + "=%3$d";
	
	public static String NEWS_XML_URL=APP_SERVER+"/front/newsxml/getShouye?from=0";
	
	
	/**
	 * Office id then user real name; String.format inserts them verbatim, so any URL encoding has
	 * to happen before the call.
	 */
	public static String OUTLOOK_LIST=APP_SERVER+"/front/enterprise/outlookList?officeId=%s&userRealName=%s";
	
	public static String QIYE_MESSAGE=APP_SERVER+"/front/enterprise/getOfficeNoticeList?";
	
	public static String SYSTEM_MESSAGE=APP_SERVER+"/front/enterprise/getSysNoticeList";
	
	public static String BOOK_FILEDOWNLOAD=APP_SERVER+"/front/enterprise/resourceList?officeId=%s";
	
	public static String BOOK_RANK=APP_SERVER+"/front/enterprise/bookBoardList?officeId=%s";
	
	public static String BOOK_READTIME=APP_SERVER+"/front/enterprise/bookBoardList2?officeId=%s";
	
	public static String BOOK_TUIJIAN=APP_SERVER+"/front/ad/getADListByCode?adCode=0101";
	
	public static String STARTBBS_URL=System.getProperty("site.server", "http://www.readingsite.example")+"/startbbs/index.php/client?keyword=%s"+"&username=%s&password=%s";
	
	public static String UPDATEPASSWORD_URL=APP_SERVER+"/front/customer/updateCustomer?";
	
	public static String UPDATENICK_URL=APP_SERVER+"/front/customer/setNickName?";
	
	public static String FINDPASS=APP_SERVER+"/front/customer/sendMessagePSW2?";
	
	public static String BOOKID_GETUSER=APP_SERVER+"/front/enterprise/bookUserReadList?";
	
	public static String SEARCHBOOK=APP_SERVER+"/front/book/search?";
	
	/**
	 * All four placeholders are %s, in order shelf id, start, page size, column id, so numbers may
	 * be passed as ints or strings.
	 */
	public static String BOOKS_OF_COLUMN=APP_SERVER+"/front/book/getBooksByColumId?bookShelfId=%s&start=%s&pageSize=%s&columnId=%s";
	
	public static String FAV_URL=System.getProperty("site.server", "http://www.readingsite.example")+"/enterprisebook/front/userBook/addUserFavorite?userId=%s&bookId=%s&shelfId=%s";
	
	public static String CHECKVERSION=System.getProperty("site.server", "http://www.readingsite.example")+"/version.xml";
	
	public static String GetPayType=System.getProperty("pay.server", "http://203.0.113.10:8090")+"/apay/app/FHgetpaytype?channel=fenghuang2";
	
	public static String GetContentIdURL=System.getProperty("pay.server", "http://203.0.113.10:8090")+"/apay/app/payment?codeinfo=AYT10000_31_%s_%s_%s_32";
	
	public static String ChargeURL=System.getProperty("pay.server", "http://203.0.113.10:8090")+"/apay/app/payment?codeinfo=AYT10000_32_%s_%s&orderno=%s";
	
	public static String UserBuyBookURL=APP_SERVER+"/api/paymentDY/userBuyBook?macId=%s&shelfId=%s&bookId=%s&purchasePrice=%s";

	/**
	 * start is an int placeholder; the page size is fixed at 20.
	 */
	public static String UserOrderBookURL=APP_SERVER+"/api/paymentDY/userOrderBook?userName=%s&shelfId=%s&start=%d&pageSize=20";

	public static String UserOrderURL=APP_SERVER+"/api/paymentDY/userOrder?userName=%s";

	public static String urlpath_orderNo=APP_SERVER+"/api/payment/orderNo?macId=%s&price=%s&status=1&payType=yidong&phone=%s&orderNo=%s";
	
	public static String UserRechargeURL=APP_SERVER+"/api/payment/userRecharge?macId=%s&price=%s&status=1&payType=yidong&phone=%s&orderNo=%s";

	public static String GetYuEURL=APP_SERVER+"/api/paymentDY/getCustomer?userName=%s";

	public static String SendMessageDXURL=APP_SERVER+"/api/paymentDY/userBuyBook1?pay_code=1000141&phone=%s&macId=%s&type=%s";

	public static String SubmitVerifyURL=APP_SERVER+"/api/paymentDY/submit_verify?channel_order_no=%s&verifycode=%s&productname=%s&contentname=%s";

	/**
	 * Builds "3", then the pay type, then the price. A decimal price adds "0000" and the price in
	 * hundredths truncated to int, so ("1.5", 2) gives "320000150"; a whole price adds "0" and the
	 * value padded to three digits, so ("5", 1) gives "310005". A null price throws
	 * NullPointerException, non-numeric text NumberFormatException.
	 */
	public static String getPayCode(String pricestr,int paytype){
		String rets="3"+paytype;
		if(pricestr.contains(".")){//价格是*.*的形式
			rets+="0000";
			float vl=Float.parseFloat(pricestr);
			vl=vl*100;
			rets+=(int)vl+"";
		}else{
			int val=Integer.parseInt(pricestr);
			rets+="0";
			rets+=format(val);
			
		}
		return rets;
	}
	/**
	 * Left-pads to three digits: 7 becomes "007", 42 becomes "042", and 100 or more is returned
	 * unchanged, so 1234 stays four digits.
	 */
	private static String format(int va){
		String rets;
		if(va<10){
			rets="00";
			rets+=va;
		}else if(va>=10 && va<100){
			rets="0";
			rets+=va;
		}else{
			rets=""+va;
		}
		return rets;
	}
	/**
	 * Order number of 20 characters: local time as yyyyMMddHHmmss followed by six characters from
	 * getkey type 4, each a digit 1-9 or an uppercase letter.
	 */
	public static String getorderno(){

		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyyMMddHHmmss"); 				
		String operationtime = sdf.format(new Date());

		String commno=operationtime+Constants.getkey(6, 4);

		return commno;
	}
	
	private static Random random=new Random();
	
	/**
	 * Returns pwdlen random characters. Type 1 gives digits 1-9, 2 uppercase, 3 lowercase; 4 mixes
	 * 1 and 2, 5 mixes 1 and 3, 6 mixes 2 and 3, 7 or higher mixes all three, picking the class
	 * afresh per character. Type 0 or less matches no case, so every character stays 'S'; pwdlen 0
	 * or less returns "".
	 */
	public static String getkey(int pwdlen, int type){
		String cardid="";
		for(int i=0; i< pwdlen; i++){
			char c='S';
			int ctype=type;
			if(type>3){
				switch(type){
				case 4:
					int[] ai = {1, 2};
					int iid = genRandom(0, ai.length - 1);
					ctype=ai[iid];
					break;
				case 5:
					int[] bi = {1, 3};
					iid = genRandom(0, bi.length - 1);		
					ctype=bi[iid];
					break;
				case 6:
					int[] ci = {2, 3};
					iid = genRandom(0, ci.length - 1);		
					ctype=ci[iid];
					break;
				case 7:
					int[] di = {1, 2, 3};
					iid = genRandom(0, di.length - 1);		
					ctype=di[iid];
					break;
				default:
					int[] ei = {1, 2, 3};
					iid = genRandom(0, ei.length - 1);		
					ctype=ei[iid];
					break;						
				}
			}
			long ic;
			switch(ctype){
			case 1:
				// Codes 49 to 57 are '1' to '9', so zero is never produced.
				ic=genRandom(49, 57);
				c=(char) ic;
				break;
			case 2:	ic=genRandom(65, 90);
			// Uppercase O is replaced by M, making M twice as likely as any other letter; this
			// break leaves the switch.
			if(ic==79){
				c=(char) 'M';
				break;
			}else{
				c=(char) ic;	
			}
			break;
			case 3:	ic=genRandom(97, 122);
			// Lowercase o is likewise replaced by m.
			if(ic==111){
				c=(char) 'm';
			}else{
				c=(char) ic;	
			}
			break;
			default:
				break;
			}
			cardid+=c;
		}		
		return cardid;
	}
	/**
	 * Adds Math.abs of a random int modulo the span size to vl1, giving vl1 to val inclusive when
	 * val is not below vl1; genRandom(0, 1) has span 2 and yields 0 or 1, and equal bounds return
	 * vl1 without touching the generator.
	 */
	public static int genRandom(int vl1, int val){
		int retval=vl1;
		if(vl1!=val){
			int val1=Math.abs(val-vl1)+1;
			int val2=Math.abs(random.nextInt());
			int factor=val2%val1;
			retval=vl1+factor;
		}			
		return retval;
	}

	/**
	 * Returns the value of key csstr, or "". The text must be longer than one character and
	 * contain the quoted key directly followed by a colon, so "key" : with a space is never
	 * parsed. Parse failures and a key present only in a nested object raise JSONException, which
	 * is printed and also yields "".
	 */
	public static String getInfoFromJson(String temStr, String csstr){
		String retst="";		
		if(!isNull(temStr)&&temStr.length()>1&&temStr.contains("\""+csstr+"\":")){
			JSONObject tjsonObject;			
			try {
				tjsonObject = new JSONObject(temStr);
				retst= tjsonObject.getString(csstr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}	
		}
		return retst;
	}

	/**
	 * True for null or zero length; whitespace-only text counts as not null.
	 */
	public static boolean isNull(String str){
		boolean rtl=true;
		if(str!=null&&str.length()>0){
			rtl=false;
		}
		return rtl;
	}
}
