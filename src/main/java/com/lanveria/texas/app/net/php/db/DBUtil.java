/*
 * Keeps live player counts for game tables and match tables, and resolves the server a table runs
 * on. Each table is looked up by id through a platform-specific Help backend. A caller must first
 * pick that backend with setRenrenPlatform or setFacebookPlatform, because help is null until then
 * and every lookup goes through it. The two process methods parse a bracketed list string with
 * processResult and update play, see and, for matches, status on the looked-up table objects. They
 * gather those objects into a fresh list and sort it; the getters then return that list.
 */
package com.lanveria.texas.app.net.php.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**数据处理服务类**/
public class DBUtil {
	
	/**
	 * Static, so the chosen backend is shared by every caller and replaced whenever a
	 * set...Platform method runs.
	 */
	private static Help help;
	/**
	 * Replaced by a new list on each processGameTableResult call and null until the first call;
	 * matchTableList follows the same rule for processMatchTableResult.
	 */
	private List<GameTable>		 gameTableList;
	private List<MatchTable>	 matchTableList;
	/**
	 * Read by the Help implementations at each lookup, so the Context passed most recently to
	 * getInstance(Context) is the one they use.
	 */
	private static Context context = null;
	private static DBUtil instance = null;
	private DBUtil(){

	}
	/**
	 * 获得数据库帮助类的实例
	 * @param c 
	 * **/  

	public static DBUtil getInstance(Context c){
		if (instance == null) {
			instance = new DBUtil();
		}
		// Overwritten on every call, even when the instance already exists; getInstance() leaves
		// it unchanged.
		context = c;
		return instance;
	}
	public static DBUtil getInstance(){
		if (instance == null) {
			instance = new DBUtil();
		}
		return instance;
	}
	
	/**
	 * 获得游戏厅信息类
	 * @param tid 游戏厅id
	 * @see GameTable
     * **/
	public GameTable getGameTableById(int tid){
		return help.getGameTableById(tid);
	}
	
	/**
	 * 获得比赛场
	 * @param tid 游戏厅id
	 * @see MatchTable
     * **/
	public MatchTable getMatchTableById(int tid){
		return help.getMatchTableById(tid);
	}
	
	
	/**
	 * 获得服务器信息
	 * @param svid 服务器id
	 * @see Server
     * **/
	public Server getGameServerBySvid(int svid){
		return help.getServerById(svid);
	}
	
	/**
	 * 获得游戏厅或者比赛场的 Server信息
	 * @param tid  游戏厅id
	 * @param type   厅类型 普通游戏厅为0 ，比赛场为1
	 * @see Server
     * **/
	public Server getGameServerByTid(int tid ,int type){
		// Type 0 checks game tables first and falls back to match tables, and type 1 does the
		// reverse. Any other type, or a tid found in neither, returns null.
		switch (type) {
		case 0:
			GameTable gt= help.getGameTableById(tid);
			if(gt == null ){
				if(help.getMatchTableById(tid)==null){
					
				}else{
					return help.getServerById(help.getMatchTableById(tid).getSvid());
				}
			}else{
				return help.getServerById(gt.getSvid());
			}
			break;

		case 1:
			MatchTable	mt = help.getMatchTableById(tid);
			if(mt !=null ){
				return help.getServerById(mt.getSvid());
			}else{
				if (help.getGameTableById(tid) != null) {
					return help.getServerById(help.getGameTableById(tid)
							.getSvid());
				}
			}
			break;
		}
		return null;
	}
	
	/**
	 * 处理比赛场列表
	 * @param result 比赛场列表信息
     * **/
	public void processMatchTableResult(String result){
		matchTableList = new ArrayList<MatchTable>();
		String[] entries = processResult(result);
		if (entries != null) {
			for (String entry : entries) {
				// Each entry is read as "tid,play,see,status". Entries with fewer than four fields
				// are skipped, and tids the backend cannot find are left out of the list.
				String[] fields = entry.trim().split(",");
				if (fields.length >= 4) {
					int tid = Integer.parseInt(fields[0].trim());
					int play = Integer.parseInt(fields[1].trim());
					int see = Integer.parseInt(fields[2].trim());
					int status = Integer.parseInt(fields[3].trim());
					MatchTable mt = help.getMatchTableById(tid);
					// The backend's own object is updated in place, so the listed table carries
					// the fresh counts together with its stored settings.
					if (mt != null) {
						mt.setPlay(play);
						mt.setSee(see);
						mt.setStatus(status);
						matchTableList.add(mt);
					}
				}
			}
			try {
				// Tables with exactly 9 playing go last and the rest are ordered by play from high
				// to low, so plays 3, 9, 5 sort to 5, 3, 9.
				Collections.sort(matchTableList, new Comparator<Object>() {// 比赛厅排序
					public int compare(Object o1, Object o2) {
						MatchTable table1 = (MatchTable) o1;
						MatchTable table2 = (MatchTable) o2;
						if (table1.getPlay() == 9) {
							return table2.getPlay() == 9 ? 0 : 1;
						}
						if (table2.getPlay() == 9) {
							return -1;
						}
						return table2.getPlay() - table1.getPlay();
					}

					@Override
					public boolean equals(Object obj) {
						return true;
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 处理游戏厅
	 * @param result 游戏厅列表信息
	 * @see GameTable
	 * */
	public void processGameTableResult(String result){
		gameTableList = new ArrayList<GameTable>();
		String[] entries = processResult(result);
		if(entries!=null){
			for(String entry:entries){
				// Only tid, play and see are read from a game entry; unlike match entries, there
				// is no status field.
				String[] fields = entry.trim().split(",");
				int tid = Integer.parseInt(fields[0].trim());
				int play = Integer.parseInt(fields[1].trim());
				int see = Integer.parseInt(fields[2].trim());
				GameTable gt = help.getGameTableById(tid);
				if(gt != null){
					gt.setPlay(play);
					gt.setSee(see);
					gameTableList.add(gt);
				}
			}
			
			try {
				// Same order as for match tables: a play of exactly 9 sorts last and the rest run
				// from high to low.
				Collections.sort(gameTableList, new Comparator<Object>() {//游戏厅排序

					public int compare(Object o1, Object o2) {
						GameTable table1 = (GameTable) o1;
						GameTable table2 = (GameTable) o2;
						if (table1.getPlay() == 9) {
							return table2.getPlay() == 9 ? 0 : 1;
						}
						if (table2.getPlay() == 9) {
							return -1;
						}
						return table2.getPlay() - table1.getPlay();
					}

					public boolean equals(Object obj) {
						return true;
					}

				});
			} catch (Exception e) {
			}
		}
	
	}
	

	/**
	 * 处理字符
	 * @param result 列表信息
     * **/

	public String[] processResult(String result){
		String[] entries = null;
		// result must be non-null. Anything shorter than five characters yields null, and the
		// process methods then leave their freshly reset list empty and unsorted.
		if(result.length()<5){
			
		}else{
			// Strips two characters from each end and splits on "],[", so "[[1,2,3],[4,5,6]]"
			// becomes the entries "1,2,3" and "4,5,6".
			result = result.substring(2, result.length()-2).trim();
			entries = result.split("\\],\\[");
		}
		return entries;
	}
	
	public void setRenrenPlatform(){
		help =new RenrenHelp();
	}
	
	public void setFacebookPlatform(){
		help =new FacebookHelp();
	}
	
	/**
	 * Each method returns null when no row matches or when DBService gives no instance for the
	 * current context.
	 */
	interface Help {
		GameTable getGameTableById(int tabid);

		MatchTable getMatchTableById(int tabid);

		Server getServerById(int svid);
	}

	/**
	 * Both implementations differ only in the DBService finder family they call: find_rr_* here
	 * and find_fb_* in FacebookHelp.
	 */
	class RenrenHelp implements Help {
		@Override
		public GameTable getGameTableById(int tabid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_rr_gameTable(tabid);
			}
			return null;
		}

		@Override
		public MatchTable getMatchTableById(int tabid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_rr_matchTable(tabid);
			}
			return null;
		}

		@Override
		public Server getServerById(int svid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_rr_server(svid);
			}
			return null;
		}
		
	}
	
	class FacebookHelp implements Help {
		@Override
		public GameTable getGameTableById(int tabid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_fb_gameTable(tabid);
			}
			return null;
		}

		@Override
		public MatchTable getMatchTableById(int tabid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_fb_matchTable(tabid);
			}
			return null;
		}

		@Override
		public Server getServerById(int svid) {
			if(DBService.getInstance(context) != null){
				return DBService.getInstance(context).find_fb_server(svid);
			}
			return null;
		}
		
	}

	public List<GameTable> getGameTableList() {
		return gameTableList;
	}

	public List<MatchTable> getMatchTableList() {
		return matchTableList;
	}

}
