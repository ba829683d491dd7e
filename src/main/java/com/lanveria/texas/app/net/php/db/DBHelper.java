/*
 * Creates the local SQLite database and fills it from XML data. onCreate creates every table in
 * one transaction, and onOpen does the same when the Renren server table is missing. XmlUtil then
 * parses a gzipped XML download and a raw resource, and XmlSax turns each table, server, level and
 * explevel element into a row. The transaction is marked successful only when both parses finish
 * without throwing; otherwise the new tables are rolled back too. XmlSax writes through the
 * mDatabase field, which must point at the open database before parsing starts.
 */
package com.lanveria.texas.app.net.php.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.PHPCMDConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The handle XmlSax inserts into. It is set in onCreate and onOpen, because the inner classes
	 * have no other reference to the database.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Used by XmlUtil to open the raw resource.
	 */
	private Context context;

	public DBHelper( Context context) {
		// The version is fixed at 1, so onUpgrade runs only after this number is raised.
		super(context, DBConstants.DB_NAME, null, 1);
		this.context = context;
	}

	/* this will be called first if database is not existent */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("SqlLite onCreate");
		db.beginTransaction();
		try {
			// 人人网服务器表
			db.execSQL(DBConstants.CREATE_RR_SERVER_SQL);
			// facebook服务器表
			db.execSQL(DBConstants.CREATE_FB_SERVER_SQL);
			// 游戏场表
			db.execSQL(DBConstants.CREATE_RR_G_TABLE_SQL);
			// 游戏场表
			db.execSQL(DBConstants.CREATE_FB_G_TABLE_SQL);
			// 大师赛、比赛场表
			db.execSQL(DBConstants.CREATE_RR_MT_TABLE_SQL);
			// 大师赛、比赛场表
			db.execSQL(DBConstants.CREATE_FB_MT_TABLE_SQL);
			// 创建LEVEL表
			db.execSQL(DBConstants.CREATE_LEVEL_TABLE_SQL);
			//创建经验等级表
			db.execSQL(DBConstants.CREATE_EXP_LEVEL_TABLE_SQL);
			// During onCreate, onOpen has not run yet, so the field is set here before parsing.
			mDatabase = db;
			XmlUtil xmlUtil = new XmlUtil();
			// Without this call, endTransaction rolls back both the CREATE TABLE statements and
			// any rows already inserted.
			if(xmlUtil.parse(context)){
				db.setTransactionSuccessful();
			}
			System.out.println("Create Database success");
		} catch (Exception e) {
			System.out.println("Create Database exception");
			e.printStackTrace();
		}
		// Reached after the catch as well, so a failed creation still ends the transaction.
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All eight tables are dropped in one transaction, committed before onCreate starts its
		// own.
		db.beginTransaction();
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.RR_SERVER + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.FB_SERVER + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.RR_MT_TABLE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.FB_MT_TABLE + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.RR_G_TABLE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.FB_G_TABLE + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.LEVEL_TABLE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DBConstants.EXP_LEVEL_TABLE + ";");
		db.setTransactionSuccessful();
		db.endTransaction();
		onCreate(db);
	}

	/* this will be called last if database is not existent */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Must be set before tabbleIsExist, which queries this field.
		mDatabase = db;
		// Only the Renren server table is checked, and it stands in for the whole schema: if it
		// exists, no table is created or filled.
		boolean tabbleIsExist = tabbleIsExist(DBConstants.RR_SERVER);
		// This branch is taken after an earlier fill was rolled back, so the tables are recreated
		// and the download is tried again on each open until it succeeds.
		if (!tabbleIsExist) {
			System.out.println("tabbleIsExist return false");
			db.beginTransaction();
			try {
				// 人人网服务器表
				db.execSQL(DBConstants.CREATE_RR_SERVER_SQL);
				// facebook服务器表
				db.execSQL(DBConstants.CREATE_FB_SERVER_SQL);
				// 游戏场表
				db.execSQL(DBConstants.CREATE_RR_G_TABLE_SQL);
				// 游戏场表
				db.execSQL(DBConstants.CREATE_FB_G_TABLE_SQL);
				// 大师赛、比赛场表
				db.execSQL(DBConstants.CREATE_RR_MT_TABLE_SQL);
				// 大师赛、比赛场表
				db.execSQL(DBConstants.CREATE_FB_MT_TABLE_SQL);
				// 创建LEVEL表
				db.execSQL(DBConstants.CREATE_LEVEL_TABLE_SQL);
				//创建经验等级表
				db.execSQL(DBConstants.CREATE_EXP_LEVEL_TABLE_SQL);
				mDatabase = db;
				XmlUtil xmlUtil = new XmlUtil();
				if(xmlUtil.parse(context)){
					db.setTransactionSuccessful();
				}
				System.out.println("Create Database success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
		}else{
			System.out.println("tabbleIsExist return true");
		}
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param tableName
	 *            表名
	 * @return 表是否存在
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		// A null name returns false without a query; a query error is printed and also gives
		// false, and so does a null mDatabase, whose NullPointerException is caught below.
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
			// The name is trimmed first, so "rr_server " matches the table rr_server.
			cursor = mDatabase.rawQuery(sql, new String[] { tableName.trim() });
			// count(*) always yields one row; a value of 1 means the table exists.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// An error while closing the cursor is ignored and does not change the result.
				try {
					cursor.close();	
				} catch (Exception e) {
				}
				
			}
		}
		return result;
	}

	// 关闭外部实体解析
	private static void disableExternalEntities(SAXParserFactory factory) {
		// Each feature is set in its own try, so a parser that rejects one of them is still used
		// with its defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
	}

	class XmlUtil {

		public void parseXml(Context context) {
			parse(context);
		}

		/**
		 * Returns true only when both documents parse without throwing. A failed row inside XmlSax
		 * is caught there and does not change this result.
		 */
		private boolean parse(Context context) {
			try {
				// The system property can override the built-in default data URL.
				String url = System.getProperty("texas.data.url", "http://203.0.113.10/data/tables_zh.gz");
				XmlSax xmlSax = new XmlSax();
				// Rows from the downloaded document go to the Renren tables.
				xmlSax.setPlatform(PHPCMDConstants.RENREN);
				
				URL urlObj = new URL(url);
				URLConnection uc = urlObj.openConnection();
				HttpURLConnection huc = (HttpURLConnection) uc;
				huc.setDoInput(true);
				SAXParserFactory factory;
				factory = SAXParserFactory.newInstance(); 
				// XmlSax 按 localName 匹配，需要命名空间解析才会填入 localName
				factory.setNamespaceAware(true);
				disableExternalEntities(factory);
				// The response body is gunzipped as it streams. Rows are inserted from the
				// callbacks while parsing runs, so a later error can leave earlier rows in place
				// until the rollback.
				factory.newSAXParser().parse(new GZIPInputStream(huc.getInputStream()),  
	                         xmlSax);  
				huc.disconnect();
				
				InputStream inputStream = context.getResources().openRawResource(
						R.raw.system_th);
				// No platform is set on this handler, so table and server elements in the resource
				// match neither branch and are dropped; only level and explevel rows are inserted.
				XmlSax xmlSax2 = new XmlSax();
				SAXParserFactory factory2;
				factory2 = SAXParserFactory.newInstance(); 
				factory2.setNamespaceAware(true);
				disableExternalEntities(factory2);
				factory2.newSAXParser().parse(inputStream, xmlSax2);  
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	class XmlSax extends DefaultHandler {

		// 1.开始解析
		@Override
		public void startDocument() throws SAXException {
		}

		/**
		 * Chooses the Renren or Facebook table for table and server rows; any other value,
		 * including null, drops those rows.
		 */
		private String platformName; 
		
		public XmlSax setPlatform(String platformName) {
			this.platformName = platformName;
			return this;
		}
		
		// 2.开始元素
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) {
			// 根据标签的不同 进行不同的处理
			if (localName.equals("table")) {
				// This parse is outside any try. A missing or non-numeric ttype throws out of the
				// SAX parser, stops the whole document and makes parse return false.
				int ttype = Integer.parseInt(atts.getValue("ttype"));
				// For example, ttype 7 goes to the match table and ttype 6 to the game table.
				if (ttype == 4 || ttype == 7) {
					// 大师赛比赛场
					getMatchTable(atts);
				} else {
					getGameTable(atts);
				}
			} else if (localName.equals("server")) {
				getServer(atts);
			}else if(localName.equals("level")){
				// 级别表
				getLevelTable(atts);
			}else if(localName.equals("explevel")){
				getExpLevelTable(atts);
			}
		}

		// 大师赛比赛场
		private void getMatchTable(Attributes atts) {
			// A missing numeric attribute makes parseInt(null) throw, and a repeated tid makes
			// insertOrThrow throw; either way only this row is skipped.
			try {
				ContentValues values = new ContentValues();
				values.put(DBConstants.T_TID, Integer.parseInt(atts.getValue(DBConstants.T_TID)));
				values.put(DBConstants.T_TNAME, atts.getValue(DBConstants.T_TNAME));
				values.put(DBConstants.T_TBLINDMIN, Integer.parseInt(atts.getValue(DBConstants.T_TBLINDMIN)));
				values.put(DBConstants.T_TPLAYERMAX, Integer.parseInt(atts.getValue(DBConstants.T_TPLAYERMAX)));
				values.put(DBConstants.T_TBUYMIN, Integer.parseInt(atts.getValue(DBConstants.T_TBUYMIN)));
				values.put(DBConstants.T_TBUYMAX, Integer.parseInt(atts.getValue(DBConstants.T_TBUYMAX)));
				values.put(DBConstants.T_TTYPE, Integer.parseInt(atts.getValue(DBConstants.T_TTYPE)));
				values.put(DBConstants.T_SVID, Integer.parseInt(atts.getValue(DBConstants.T_SVID)));
				values.put(DBConstants.T_TPASSWORD, "");
				values.put(DBConstants.MT_TABLEMONEY, Integer.parseInt(atts.getValue(DBConstants.MT_TABLEMONEY)));
				values.put(DBConstants.MT_SERVICECHARGES, Integer.parseInt(atts.getValue(DBConstants.MT_SERVICECHARGES)));
				values.put(DBConstants.MT_REQUESTSUB, Integer.parseInt(atts.getValue(DBConstants.MT_REQUESTSUB)));
				values.put(DBConstants.MT_STARTMONEY, Integer.parseInt(atts.getValue(DBConstants.MT_STARTMONEY)));
				values.put(DBConstants.MT_SNGTIME, Integer.parseInt(atts.getValue(DBConstants.MT_SNGTIME)));
				values.put(DBConstants.MT_REMOVESUB, Integer.parseInt(atts.getValue(DBConstants.MT_REMOVESUB)));
				values.put(DBConstants.MT_ADDSUB, Integer.parseInt(atts.getValue(DBConstants.MT_ADDSUB)));
				// Stored as the raw attribute string.
				values.put(DBConstants.MT_BONUS, atts.getValue(DBConstants.MT_BONUS));
				values.put(DBConstants.MT_ISHONOR, Integer.parseInt(atts.getValue(DBConstants.MT_ISHONOR)));
				values.put(DBConstants.MT_SOLEVEL, Integer.parseInt(atts.getValue(DBConstants.MT_SOLEVEL)));
				if(PHPCMDConstants.RENREN.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.RR_MT_TABLE, DBConstants.T_TID, values);
				}else if(PHPCMDConstants.FACEBOOK.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.FB_MT_TABLE, DBConstants.T_TID, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 游戏场
		private void getGameTable(Attributes atts) {
			try {
				ContentValues values = new ContentValues();
				// Here tid is put as a string. The integer primary key accepts it only if it reads
				// as an integer; otherwise the insert throws and the row is skipped.
				values.put(DBConstants.T_TID, atts.getValue(DBConstants.T_TID));
				values.put(DBConstants.T_TNAME, atts.getValue(DBConstants.T_TNAME));
				values.put(DBConstants.T_TBLINDMIN, Integer.parseInt(atts.getValue(DBConstants.T_TBLINDMIN)));
				values.put(DBConstants.T_TPLAYERMAX, Integer.parseInt(atts.getValue(DBConstants.T_TPLAYERMAX)));
				values.put(DBConstants.T_TBUYMIN, Integer.parseInt(atts.getValue(DBConstants.T_TBUYMIN)));
				values.put(DBConstants.T_TBUYMAX, Integer.parseInt(atts.getValue(DBConstants.T_TBUYMAX)));
				values.put(DBConstants.T_TTYPE, Integer.parseInt(atts.getValue(DBConstants.T_TTYPE)));
				values.put(DBConstants.T_SVID, Integer.parseInt(atts.getValue(DBConstants.T_SVID)));
				values.put(DBConstants.T_TPASSWORD, "");

				values.put(DBConstants.GT_TVIP, Integer.parseInt(atts.getValue(DBConstants.GT_TVIP)));
				values.put(DBConstants.GT_SID, Integer.parseInt(atts.getValue(DBConstants.GT_SID)));
				// Parsed as a double, so a value such as "0.5" is accepted here, where the other
				// numbers must be integers.
				values.put(DBConstants.GT_VENUECOSTS, Double.parseDouble(atts.getValue(DBConstants.GT_VENUECOSTS)));
				if(PHPCMDConstants.RENREN.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.RR_G_TABLE, DBConstants.T_TID, values);
				}else if(PHPCMDConstants.FACEBOOK.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.FB_G_TABLE, DBConstants.T_TID, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 服务器
		private void getServer(Attributes atts) {
			try {
				ContentValues values = new ContentValues();
				// A repeated svid fails the primary key and only that server row is skipped.
				values.put(DBConstants.S_SVID, Integer.parseInt(atts.getValue(DBConstants.S_SVID)));
				values.put(DBConstants.S_SVNAME, atts.getValue(DBConstants.S_SVNAME));
				values.put(DBConstants.S_VIP, atts.getValue(DBConstants.S_VIP));
				values.put(DBConstants.S_VPORT, Integer.parseInt(atts.getValue(DBConstants.S_VPORT)));
				if(PHPCMDConstants.RENREN.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.RR_SERVER, DBConstants.S_SVID, values);
				}else if(PHPCMDConstants.FACEBOOK.equals(platformName)){
					mDatabase.insertOrThrow(DBConstants.FB_SERVER, DBConstants.S_SVID, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//级别表
		private void getLevelTable(Attributes atts){
			try {
				ContentValues values = new ContentValues();
				// Attributes are read by their short names and stored unparsed. A missing lid puts
				// null into the not-null primary key, so the insert throws and the row is skipped.
				values.put(DBConstants.LEVEL_LID, atts.getValue("lid"));
				values.put(DBConstants.LEVEL_LPID, atts.getValue("lpid"));
				values.put(DBConstants.LEVEL_LNAME, atts.getValue("lname"));
				values.put(DBConstants.LEVEL_LLEVEL, atts.getValue("llevel"));
				values.put(DBConstants.LEVEL_LCHIPS, atts.getValue("lchips"));
				mDatabase.insertOrThrow(DBConstants.LEVEL_TABLE, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void getExpLevelTable(Attributes atts) {
		    try {
		        ContentValues values = new ContentValues();
                // Both values are stored as strings. A repeated lid fails the primary key, and
                // that row is skipped.
                values.put(DBConstants.EXPLEVEL_LID, atts.getValue("lid"));
                values.put(DBConstants.EXPLEVEL_EXP, atts.getValue("exp"));
                mDatabase.insertOrThrow(DBConstants.EXP_LEVEL_TABLE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}  
	}

}
