/*
 * Reads game table, server and level records out of a local SQLite database through one shared
 * instance. getInstance builds that instance on first use, opening the database writable and
 * falling back to read-only. The instance stays in a static field until close clears it, after
 * which the next getInstance call opens a new one. Each find method runs a one-key query on a
 * single table, copies the first matching row into a model object and closes its cursor, returning
 * null when no row matches. getTableList parses a bracketed list of tid, player and watcher
 * counts, loads the listed rows from fb_g_table in one query and joins the counts onto them.
 */
package com.lanveria.texas.app.net.php.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sqlite数据库 构造器 获得连接
 *
 */
public class DBService {

	private DBHelper helper;
	private SQLiteDatabase mDatabase;
	
	/**
	 * Shared instance; null until the first successful getInstance, and null again after close.
	 */
	private static DBService instance;
	/**
	 * Static flag set when the constructor obtains a handle and cleared by close; setOpen changes
	 * only this flag, never the connection.
	 */
	private static boolean isOpen = false;
	
	public static boolean isOpen() {
		return isOpen;
	}

	public static void setOpen(boolean open) {
		isOpen = open;
	}

	private DBService(Context context) throws Exception {

		if(mDatabase == null || !mDatabase.isOpen()){
			
			try{
				helper = new DBHelper(context);
				mDatabase = helper.getWritableDatabase();
				isOpen = true;
			}catch(Exception e){
				// If the writable open throws, the same helper is asked for a read-only handle; a
				// second failure goes up to getInstance.
				try{
					this.mDatabase = helper.getReadableDatabase();
					isOpen = true;
				}catch(Exception e2){
					throw e2;
				}
			}
		}
	}

	/**
	 * Only the first successful call uses its context; later calls return the existing instance. A
	 * failed open returns null and leaves instance null, so the next call tries again.
	 */
	public static DBService getInstance(Context context){
		try {
			if(instance == null){
				instance = new DBService(context);
			}
			return instance;
		} catch (Exception e) {
			return null;
		}
		
	}
	/**
	 * 关闭数据库连接
	 * 建议该调用该方法
	 */
	public void close(){
		// Clearing instance only after a real close means the next getInstance opens a fresh
		// connection, while callers still holding this object keep the closed handle.
		if(this.mDatabase != null && this.mDatabase.isOpen()){
			try {
				this.mDatabase.close();
				instance = null;
				isOpen = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	

	/**
	 * 获取rr 比赛场的table
	 */
	public MatchTable find_rr_matchTable(int tid){
		Cursor c = null;
		MatchTable mt = null;
		try {
			// tid is bound as its decimal string, e.g. 12 becomes "12", rather than joined into
			// the selection text.
			c = this.mDatabase.query("rr_mt_table", null, "tid=?", new String[]{tid + ""}, null, null, null);
			// Returning here still runs the finally block, so the cursor is closed on the empty
			// path too.
			if(c.getCount() < 1){
				return null;
			}
				
			c.moveToFirst();
			// If any read below throws, the catch prints the trace and the partly filled object is
			// still returned instead of null.
			mt = new MatchTable();
			mt.setTid(tid);
			mt.setTname(c.getString(c.getColumnIndex("tname")));
			mt.setTblindmin(c.getInt(c.getColumnIndex("tblindmin")));
			mt.setTplayermax(c.getInt(c.getColumnIndex("tplayermax")));
			mt.setTbuymin(c.getInt(c.getColumnIndex("tbuymin")));
			mt.setTbuymax(c.getInt(c.getColumnIndex("tbuymax")));
			mt.setTtype(c.getInt(c.getColumnIndex("ttype")));
			mt.setSvid(c.getInt(c.getColumnIndex("svid")));
			mt.setTpassword(c.getString(c.getColumnIndex("tpassword")));
			mt.setTablemoney(c.getInt(c.getColumnIndex("tablemoney")));//桌费
			mt.setServicecharges(c.getInt(c.getColumnIndex("servicecharges")));//服务费
			mt.setRequestsub(c.getInt(c.getColumnIndex("requestsub")));
			mt.setStartmoney(c.getInt(c.getColumnIndex("startmoney")));
			mt.setSngtime(c.getInt(c.getColumnIndex("sngtime")));
			mt.setRemovesub(c.getInt(c.getColumnIndex("removesub")));
			mt.setAddsub(c.getInt(c.getColumnIndex("addsub")));
			mt.setBonus(c.getString(c.getColumnIndex("bonus")));
			mt.setIsHonor(c.getInt(c.getColumnIndex("isHonor")));
			mt.setSolevel(c.getInt(c.getColumnIndex("solevel")));

		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		
		return mt;
	}
	
	/**
	 * 获取rr 普通场的table
	 */
	public GameTable find_rr_gameTable(int tid){
		Cursor c = null;
		GameTable gt = null;
		try {
			// Same lookup shape as the match table, against rr_g_table and GameTable's columns.
			c = this.mDatabase.query("rr_g_table", null, "tid=?", new String[]{tid + ""}, null, null, null);
			if(c.getCount() < 1)
				return null;
			c.moveToFirst();
			gt = new GameTable();
			gt.setTid(tid);
			gt.setTname(c.getString(c.getColumnIndex("tname")));
			gt.setTblindmin(c.getInt(c.getColumnIndex("tblindmin")));
			gt.setTplayermax(c.getInt(c.getColumnIndex("tplayermax")));
			gt.setTbuymin(c.getInt(c.getColumnIndex("tbuymin")));
			gt.setTbuymax(c.getInt(c.getColumnIndex("tbuymax")));
			gt.setTtype(c.getInt(c.getColumnIndex("ttype")));
			gt.setSvid(c.getInt(c.getColumnIndex("svid")));
			gt.setTpassword(c.getString(c.getColumnIndex("tpassword")));
			gt.setSid(c.getInt(c.getColumnIndex("sid")));
			gt.setTvip(c.getInt(c.getColumnIndex("tvip")));
		    // Venuecosts is read as text and parsed, so a null or non-numeric value throws into
		    // the catch and gt comes back with every other field already set.
		    gt.setVenuecosts(Double.parseDouble(c.getString(c.getColumnIndex("Venuecosts"))));
			
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		
		return gt;
	}
	
	/**
	 * 获取rr服务信息
	 */
	public Server find_rr_server(int svid){
		Cursor c = null;
		Server server = null;
		try {
			// svid is copied from the argument rather than read from the row, since the query
			// guarantees they match.
			c = this.mDatabase.query("rr_server", null, "svid=?", new String[]{svid + ""}, null, null, null);
			if(c.getCount() < 1)
				return null;
			c.moveToFirst();
			server = new Server();
			server.setSvid( svid);
			server.setSvip(c.getString(c.getColumnIndex("svip")));
			server.setSvname(c.getString(c.getColumnIndex("svname")));
			server.setSvport( c.getInt(c.getColumnIndex("svport")));
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(c != null){
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		
		return server;
	}
		/**
		 * 获取fb 比赛场的table
		 */
		public MatchTable find_fb_matchTable(int tid){
			Cursor c = null;
			MatchTable mt = null;
			try {
				// Same steps as find_rr_matchTable, reading fb_mt_table instead.
				c = this.mDatabase.query("fb_mt_table", null, "tid=?", new String[]{tid + ""}, null, null, null);
				if(c.getCount() < 1){
					return null;
				}
					
				c.moveToFirst();
				mt = new MatchTable();
				mt.setTid(tid);
				mt.setTname(c.getString(c.getColumnIndex("tname")));
				mt.setTblindmin(c.getInt(c.getColumnIndex("tblindmin")));
				mt.setTplayermax(c.getInt(c.getColumnIndex("tplayermax")));
				mt.setTbuymin(c.getInt(c.getColumnIndex("tbuymin")));
				mt.setTbuymax(c.getInt(c.getColumnIndex("tbuymax")));
				mt.setTtype(c.getInt(c.getColumnIndex("ttype")));
				mt.setSvid(c.getInt(c.getColumnIndex("svid")));
				mt.setTpassword(c.getString(c.getColumnIndex("tpassword")));
				mt.setTablemoney(c.getInt(c.getColumnIndex("tablemoney")));//桌费
				mt.setServicecharges(c.getInt(c.getColumnIndex("servicecharges")));
				mt.setRequestsub(c.getInt(c.getColumnIndex("requestsub")));
				mt.setStartmoney(c.getInt(c.getColumnIndex("startmoney")));
				mt.setSngtime(c.getInt(c.getColumnIndex("sngtime")));
				mt.setRemovesub(c.getInt(c.getColumnIndex("removesub")));
				mt.setAddsub(c.getInt(c.getColumnIndex("addsub")));
				mt.setBonus(c.getString(c.getColumnIndex("bonus")));
				mt.setIsHonor(c.getInt(c.getColumnIndex("isHonor")));
				mt.setSolevel(c.getInt(c.getColumnIndex("solevel")));
				

			} catch(Exception e){
				e.printStackTrace();
			} finally {
				if(c != null){
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			
			return mt;
		}
		
		/**
		 * 获取fb 普通场的table
		 */
		public GameTable find_fb_gameTable(int tid){
			Cursor c = null;
			GameTable gt = null;
			try {
				// Same steps as find_rr_gameTable against fb_g_table; a Venuecosts parse failure
				// again returns gt with the earlier fields filled.
				c = this.mDatabase.query("fb_g_table", null, "tid=?", new String[]{tid + ""}, null, null, null);
				if(c.getCount() < 1)
					return null;
				c.moveToFirst();
				gt = new GameTable();
				gt.setTid(tid);
				gt.setTname(c.getString(c.getColumnIndex("tname")));
				gt.setTblindmin(c.getInt(c.getColumnIndex("tblindmin")));
				gt.setTplayermax(c.getInt(c.getColumnIndex("tplayermax")));
				gt.setTbuymin(c.getInt(c.getColumnIndex("tbuymin")));
				gt.setTbuymax(c.getInt(c.getColumnIndex("tbuymax")));
				gt.setTtype(c.getInt(c.getColumnIndex("ttype")));
				gt.setSvid(c.getInt(c.getColumnIndex("svid")));
				gt.setTpassword(c.getString(c.getColumnIndex("tpassword")));
				gt.setSid(c.getInt(c.getColumnIndex("sid")));
				gt.setTvip(c.getInt(c.getColumnIndex("tvip")));
				gt.setVenuecosts(Double.parseDouble(c.getString(c.getColumnIndex("Venuecosts"))));
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				if(c != null){
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return gt;
		}
		
		/**
		 * 获取fb服务信息
		 */
		public Server find_fb_server(int svid){
			Cursor c = null;
			Server server = null;
			try {
				// Same steps as find_rr_server against fb_server.
				c = this.mDatabase.query("fb_server", null, "svid=?", new String[]{svid + ""}, null, null, null);
				if(c.getCount() < 1)
					return null;
				c.moveToFirst();
				server = new Server();
				server.setSvid( svid);
				server.setSvip(c.getString(c.getColumnIndex("svip")));
				server.setSvname(c.getString(c.getColumnIndex("svname")));
				server.setSvport( c.getInt(c.getColumnIndex("svport")));
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				if(c != null){
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			
			return server;
		}
		/**
		 * 解析出table 列表
		 * @param result 待解析数据
		 * "[[tid,游戏人数,观战人数],[tid,游戏人数,观战人数],[tid,游戏人数,观战人数]]
		 */
		public List<GameTable> getTableList(DBUtil.Help help, int ttype, String result){
			// Input shorter than five characters, e.g. "[[]]", returns null rather than an empty
			// list.
			if(result.length() < 5)
				return null;
			
			List<GameTable> gameTableList = new ArrayList<GameTable>();
			
			// Keyed by tid so the counts can be joined to database rows whatever order the query
			// returns them in.
			Map<Integer, GameTable> gameTableMap = new HashMap<Integer, GameTable>();
			
			//去掉头标尾标
			result = result.substring(2, result.length() - 2).trim();
			//根据"],["分割
			String entries[] = result.split("\\],\\[");
			
			if(entries != null){
				String sql = "( ";
				List<String> tids = new ArrayList<String>();
				for(String entry : entries){
					String fields[] = entry.trim().split(",");
					// One placeholder per entry keeps the bound tid array the same length as the
					// IN list.
					sql += "?,";
					tids.add(fields[0].trim());
				}
				// Removes the trailing comma. Example: ids 1 and 4 give "( ?,?)" with the ids as arguments.
				sql = sql.substring(0, sql.length() - 1);
				sql += ")";
				Cursor c = null;
				try {
					GameTable table;
					// A tid listed twice matches one row, so the map holds one table for it.
					c = this.mDatabase.query("fb_g_table", null, "tid in " + sql, tids.toArray(new String[0]), null, null, null);
					for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
						// Rows whose tid column can't be read come back null and are skipped; any
						// other read failure throws into the catch and ends this loop.
						table = get_fb_gameTable(c);
						if(table != null){
							gameTableMap.put(table.getTid(), table);
						}
						
					}
					for(String entry : entries){
						String fields[] = entry.trim().split(",");
						// Fields are parsed without trimming, so "3, 5, 1" throws at play; the
						// catch then stops the loop and the returned list keeps only entries added
						// before it.
						int tid = Integer.parseInt(fields[0]);
						int play = Integer.parseInt(fields[1]);
						int see = Integer.parseInt(fields[2]);
						table = gameTableMap.get(tid);
						// Entries with no database row are dropped, and the list follows input
						// order. A repeated tid adds the same object twice, holding the counts of
						// its last entry.
						if(table != null){
							table.setPlay(play);
							table.setSee(see);
							gameTableList.add(table);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(c != null){
						try {
							c.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			return gameTableList;
		}
		
		/**
		 * 获取fb 普通场的table
		 * @return GameTable对象 或 null
		 */
		public GameTable get_fb_gameTable(Cursor c){
			
			// Reads the cursor's current row and never moves it; the caller positions the cursor.
			GameTable gt = new GameTable();
			try {				
				// Only the tid read is guarded and turns a failure into null; later reads or the
				// Venuecosts parse throw to the caller.
				gt.setTid(c.getInt(c.getColumnIndex("tid")));
			} catch(Exception e){
				return null;
			} 
				gt.setTname(c.getString(c.getColumnIndex("tname")));
				gt.setTblindmin(c.getInt(c.getColumnIndex("tblindmin")));
				gt.setTplayermax(c.getInt(c.getColumnIndex("tplayermax")));
				gt.setTbuymin(c.getInt(c.getColumnIndex("tbuymin")));
				gt.setTbuymax(c.getInt(c.getColumnIndex("tbuymax")));
				gt.setTtype(c.getInt(c.getColumnIndex("ttype")));
				gt.setSvid(c.getInt(c.getColumnIndex("svid")));
				gt.setTpassword(c.getString(c.getColumnIndex("tpassword")));
				gt.setSid(c.getInt(c.getColumnIndex("sid")));
				gt.setTvip(c.getInt(c.getColumnIndex("tvip")));
			    gt.setVenuecosts(Double.parseDouble(c.getString(c.getColumnIndex("Venuecosts"))));
			return gt;
		}
		
		/**根据等级id获取等级名称
		 * @param level
		 */
	public String getLevelFromLevelTable(String level)
		{
		Cursor mCursor=null;
		String level_tip=null;
		try{
			// A non-numeric level throws here and yields "loading..."; a number with no matching
			// row returns null.
			int lid=Integer.parseInt(level);
			// lid is an int parsed just above, so joining it into the selection text can only add
			// digits and a sign.
			mCursor=mDatabase.query("level_table", new String[]{"level_llevel"}, "level_lid"+"="+lid, null, null, null, null);
			if(mCursor!=null&&mCursor.getCount()>0)
				{
				mCursor.moveToFirst();
				level_tip=mCursor.getString(mCursor.getColumnIndex("level_llevel"));
				}
		}
		catch(Exception e)
		{
			level_tip="loading...";
		}finally{
			if(mCursor!=null)
			{
				mCursor.close();
			}
		}
		return level_tip;
		}
	
	public String getLevelFromExpLevelTable(String experience)
		{
		String real_level = null;
		Cursor mCursor = null;
		// Null or empty experience returns "0" without touching the database.
		if (experience == null || experience.equals("") ) {
			real_level = "0";
			return real_level;
		}
		try{
			int exp = Integer.parseInt(experience);
			// Takes the first row whose explevel_exp is greater than exp, with no ordering clause
			// given; no such row returns null.
			mCursor = mDatabase.query("exp_level_table", null, "explevel_exp"+">"+exp, null, null, null, null);
			if(mCursor != null && mCursor.getCount() > 0){
				mCursor.moveToFirst();
				real_level = mCursor.getString(mCursor.getColumnIndex("explevel_lid"));
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// A non-numeric experience, or any query failure, gives "0", the same as empty input.
			real_level = "0";
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return real_level;
		}
}
