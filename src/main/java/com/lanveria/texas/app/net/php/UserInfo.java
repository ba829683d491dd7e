/*
 * Holds the logged-in player's profile and table state in one lazily created instance, plus a
 * static seat id and platform string. processSelfInfo fills most profile fields from a server JSON
 * reply, including nested JSON strings, while blinds, buy-in limits and seat flags are set one by
 * one through setters. The seat helpers rotate seat numbers on a nine-seat table by seatMove, and
 * reset restores defaults for most fields. The mid and mtkey are read from PhpInfo rather than
 * stored here.
 */
package com.lanveria.texas.app.net.php;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo
{

	private int currentUseGfanCash;
	
	private static UserInfo instance;
	
	private int gFanCash;
	
	private int sngsub;
	
	
	public int getCurrentUseGfanCash() {
		return currentUseGfanCash;
	}

	public void setCurrentUseGfanCash(int currentUseGfanCash) {
		this.currentUseGfanCash = currentUseGfanCash;
	}

	


	private long chipNextSendTime;

	private UserInfo()
	{
	}

	

	/**
	 * Records the current time as chipNextSendTime and returns true once at least five minutes
	 * (300000 ms) have passed since chipSendTime. For example, with chipSendTime 1000000 and now
	 * 1250000 the gap is 250000 ms, so it returns false. chipSendTime is not updated here;
	 * setChipSendTime must be called for the window to restart.
	 */
	public boolean canSendChip(long beginTime, long overTime)
	{
		chipNextSendTime = System.currentTimeMillis();
		long timeBetween = chipNextSendTime - chipSendTime;

		return timeBetween >= 1000.0 * 60 * 5;
	}

	private long chipSendTime;

	public long getChipSendTime()
	{
		return chipSendTime;
	}

	public void setChipSendTime(long chipSendTime)
	{
		this.chipSendTime = chipSendTime;
	}

	public long getChipNextSendTime()
	{
		return chipNextSendTime;
	}

	public void setChipNextSendTime(long chipNextSendTime)
	{
		this.chipNextSendTime = chipNextSendTime;
	}

	private String mnick = null;
	/**
	 * Starts at -1, the same value reset restores, which is distinct from any zero balance.
	 */
	private long mmoney = -1;
	private int tid = 0;
	private String sexID = null;
	private int seatMove = 0;
	private int ttype = 0;
	private int matchType = 0;
	private int tableType = 0;
	private  String LoginTid=null;
	private String picUri = null;

	private String bigPicUri = null;

	private boolean isFindSeat = false;

	private boolean isPlay = false;

	private String loginType = "lanveria";

	private boolean isSeat = false;

	private String level = null;

	private String experience = null;

	private String title = null;

	private int everyDayAcca = 0;

	private int SmallBlind;
	
	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

	public Bitmap getBigpic() {
		return bigpic;
	}

	public void setBigpic(Bitmap bigpic) {
		this.bigpic = bigpic;
	}

	private int buyMaxChips;

	private int buyMinChips;

	private  int smallBlindId;

	private  int bigBlindId;
	
	
	
	private Bitmap pic;
	
	private Bitmap bigpic;

	private  int mvip=0;
	
	private int lanveriaCashMoney=0;
	
	
	private String newState;
	
	
	public String getNewState()
	{
		return newState;
	}

	public void setNewState(String newState)
	{
		this.newState = newState;
	}
	
	public int getLanveriaCashMoney()
	{
		return lanveriaCashMoney;
	}

	public void setLanveriaCashMoney(int lanveriaCashMoney)
	{
		this.lanveriaCashMoney = lanveriaCashMoney;
	}
	
	public int getMvip()
	{
		return mvip;
	}

	public void setMvip(int mvip)
	{
		this.mvip = mvip;
	}
	
	
	private static String platform="{\"platformType\":\"3\"}}";

	/**
	 * Static, so it is shared across all code and is not cleared by reset.
	 */
	private static int  hasSeatId=-1;

	public static int getHasSeatId()
	{
		return hasSeatId;
	}

	public static void setHasSeatId(int hasSeatId)
	{
		UserInfo.hasSeatId = hasSeatId;
	}

	public int getSmallBlindId()
	{
		return smallBlindId;
	}

	public void setSmallBlindId(int smallBlindId)
	{
		this.smallBlindId = smallBlindId;
	}

	public String getBigPicUri()
	{
		return bigPicUri;
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Ignores values of five characters or fewer and keeps the previous URI; in longer ones each
	 * group of four consecutive slashes collapses to one, e.g. a////b becomes a/b. A null argument
	 * throws NullPointerException.
	 */
	public void setBigPicUri(String bigPicUri)
	{
		if (bigPicUri.length() > 5)
		{
			bigPicUri = bigPicUri.replaceAll("////", "/");
			
			this.bigPicUri = bigPicUri;
		}
	}

	public String getExperience()
	{
		return experience;
	}

	public  void setExperience(String experience)
	{
		this.experience = experience;
	}


	



	public int getBigBlindId()
	{
		return bigBlindId;
	}

	public void setBigBlindId(int bigBlindId)
	{
		this.bigBlindId = bigBlindId;
	}

	public int getSmallBlind()
	{
		return SmallBlind;
	}

	public void setSmallBlind(int smallBlind)
	{
		SmallBlind = smallBlind;
	}

	public int getBuyMaxChips()
	{
		return buyMaxChips;
	}

	public void setBuyMaxChips(int buyMaxChips)
	{
		this.buyMaxChips = buyMaxChips;
	}

	public int getBuyMinChips()
	{
		return buyMinChips;
	}

	public void setBuyMinChips(int buyMinChips)
	{
		this.buyMinChips = buyMinChips;
	}

	public int getEveryDayAcca()
	{
		return everyDayAcca;
	}

	public void setEveryDayAcca(int everyDayAcca)
	{
		this.everyDayAcca = everyDayAcca;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public String getLoginType()
	{
		return loginType;
	}

	public void setLoginType(String loginType)
	{
		this.loginType = loginType;
	}

	public boolean isSeat()
	{
		return isSeat;
	}

	public void setSeat(boolean isSeat)
	{
		this.isSeat = isSeat;
	}

	public boolean isPlay()
	{
		return isPlay;
	}

	public void setPlay(boolean isPlay)
	{
		this.isPlay = isPlay;
	}

	/**
	 * Created on the first call and reused afterwards; reset clears fields rather than replacing
	 * the instance.
	 */
	public static UserInfo getInstance()
	{
		if (instance == null)
		{
			instance = new UserInfo();
		}

		return instance;
	}

	public String getMnick()
	{
		return mnick;
	}

	public void setMnick(String mnick)
	{
		this.mnick = mnick;
	}

	public long getMmoney()
	{
		return mmoney;
	}

	public void setMmoney(long mmoney)
	{
		this.mmoney = mmoney;
	}

	public int getTid()
	{
		return tid;
	}

	public void setTid(int tid)
	{
		this.tid = tid;
	}

	public String getSexID()
	{
		return sexID;
	}

	public void setSexID(String sexID)
	{
		this.sexID = sexID;
	}

	public int getTtype()
	{
		return ttype;
	}

	public void setTtype(int ttype)
	{
		this.ttype = ttype;
	}

	public int getSeatMove()
	{
		return seatMove;
	}

	/**
	 * setSeatMove and getMoveResult both lock the instance, so their calls run one at a time with
	 * respect to each other.
	 */
	public synchronized void setSeatMove(int seatMove)
	{
		this.seatMove = seatMove;
	}

public  static String getPlatform()
{
	return platform;
}

	public String getLoginTid()
{
	return LoginTid;
}

public  void setLoginTid(String loginTid)
{
	LoginTid = loginTid;
}
	
	public boolean isFindSeat()
	{
		return isFindSeat;
	}

	public void setFindSeat(boolean isFindSeat)
	{
		this.isFindSeat = isFindSeat;
	}

	/**
	 * Maps a seat number 1..9 to its rotated position by adding seatMove with wraparound; e.g.
	 * seatMove 3 and seat 8 give (3+8-1)%9+1 = 2. Results stay in 1..9 while seatMove is 0..9.
	 */
	public synchronized int getMoveResult(int seat)
	{
		return (seatMove + seat - 1) % 9 + 1;
	}
	
	
	public String getPicUri()
	{
		return picUri;
	}

	/**
	 * Same rule as setBigPicUri: short values are ignored and groups of four slashes collapse to
	 * one.
	 */
	public void setPicUri(String picUri)
	{
		if (picUri.length() > 5)
		{
			picUri = picUri.replaceAll("////", "/");
			
			this.picUri = picUri;
		}
	}

	/**
	 * Inverse of getMoveResult: with seatMove 3, seat 2 gives (2+9-3-1)%9+1 = 8, undoing that
	 * example. Adding 9 keeps the sum non-negative for seatMove up to 9.
	 */
	public int getReverseMoveResult(int seat)
	{
		return (seat + 9 - seatMove - 1) % 9 + 1;
 	}
	
	

	/**
	 * Copies profile fields from the server reply. getString, getInt and getLong throw
	 * JSONException for a missing key. That stops processing at that point and leaves earlier
	 * fields set and later ones untouched; the exception is only printed.
	 */
	public void processSelfInfo(JSONObject result)
	{
		try
		{
			// The nickname is replaced only when non-empty, so a blank name keeps the existing
			// one.
			if (result.getString("mnick") != null
					&& !"".equals(result.getString("mnick")))
			{
				setMnick(result.getString("mnick"));
			}
			setPicUri(result.getString("micon"));

			setMvip(result.getInt("mvip"));
			
			System.out.println("---->result---->"+result);
			String levelTemp=result.getString("mlevel");
			
			setSngsub(result.getInt("sngsub"));
			String mother=result.getString("mother");
			// mother holds a JSON object encoded as a string, so it is parsed separately to get
			// experience, the big picture URI and sexID.
			JSONObject mothers=new JSONObject(mother);
	    	String experienceTemp= mothers.getString("experience");
			setLevel(levelTemp);
			setExperience(experienceTemp);
		
			setBigPicUri(mothers.getString("mbig"));
			
			setMmoney(result.getLong("mmoney"));
			setLoginTid(result.getString("tid"));
			
			sexID=mothers.getString("sexID");
		
			// mvars is another nested JSON string; a missing or non-numeric mbycoins falls back to
			// 0 through the inner catch without aborting the outer parse.
			JSONObject mvars=new JSONObject(result.getString("mvars"));
			
		
			
			try
			{
				lanveriaCashMoney=Integer.parseInt(mvars.getString("mbycoins"));
	
			}
			catch (Exception e)
			{
				lanveriaCashMoney=0;
			}

			
		}
		catch (JSONException e)
		{
			
			System.out.println("JSONException at UserInfo.processSelfInfo " + e.getMessage());
		}
	}

	/**
	 * Delegates to PhpInfo, so reset does not clear it.
	 */
	public String getMid()
	{
		return PhpInfo.getInstance().getMid();
	}

	public String getMtkey()
	{
		return PhpInfo.getInstance().getMtkey();
	}
	
	public int getgFanCash() {
		return gFanCash;
	}

	public void setgFanCash(int gFanCash) {
		this.gFanCash = gFanCash;
	}

	public int getSngsub() {
		return sngsub;
	}

	public void setSngsub(int sngsub) {
		this.sngsub = sngsub;
	}

	/**
	 * Restores field defaults; tableType, sngsub, currentUseGfanCash, the chip timestamps and the
	 * static hasSeatId keep their values.
	 */
	public void reset()
	{
		this.mnick = null;
		this.mmoney = -1;
		this.tid = 0;
		this.sexID = null;
		this.seatMove = 0;
		this.ttype = 0;
		this.matchType = 0;
		this.LoginTid=null;
		this.picUri = null;

		this.bigPicUri = null;

		this.isFindSeat = false;

		this.isPlay = false;

		this.loginType = "lanveria";

		this.isSeat = false;

		this.level = null;

		this.experience = null;

		this.title = null;

		this.everyDayAcca = 0;

		this.SmallBlind=0;
		
		this.buyMaxChips=0;

		this.buyMinChips=0;

		this.smallBlindId=0;
		this.bigBlindId=0;

		this.mvip=0;
		
		this.lanveriaCashMoney=0;
		this.gFanCash=0;
		this.newState=null;
		this.pic=null;
		this.bigpic=null;
	}

	public int getTableType()
	{
		return tableType;
	}

	public void setTableType(int tableType)
	{
		this.tableType = tableType;
	}

	public int getMatchType()
	{
		return matchType;
	}

	public void setMatchType(int matchType)
	{
		this.matchType = matchType;
	}

	
}
