/*
 * Calls named server methods and turns their JSON replies into shared client state and Handler
 * messages. Most public methods put a method name and a TreeMap of parameters together and pass
 * them to a private process method. That method starts a Thread, calls URLSender.SendURL, checks
 * the reply and updates the UserInfo, PhpInfo, DBUtil or ConstantUtils singletons. It then sends a
 * what code to a Handler, either one passed in or one taken from GameActivity or GameRoomActivity.
 * Login is a chain: gfanLogin runs Members.Create, System.loadInit and Members.setMoney in order
 * on one thread, then getWin sends LOGIN_SUCCESS. requestPayComplete is the exception and runs on
 * the caller's thread.
 */
package com.lanveria.texas.app.net.php;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.Login;
import com.lanveria.texas.app.net.gfan.GfanCmdSender;
import com.lanveria.texas.app.net.php.db.DBUtil;
import com.lanveria.texas.app.net.php.db.Server;
import com.lanveria.texas.app.net.php.db.Table;
import com.lanveria.texas.app.net.socket.ConstantUtils;
import com.lanveria.texas.app.other.GameUserCount;
import com.lanveria.texas.room.entity.User;
import com.lanveria.texas.room.utils.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get an instance; the instance is
 * created on the first call and reused after that.
 */
public class AsynPHPCMDSender {
	/**
	 * Set by getInstance the first time it is called; after that it is never replaced.
	 */
	private static AsynPHPCMDSender instance;

	private AsynPHPCMDSender() {
	}

	// 用户登录之前向服务器发送系统初始化命令
	public void systemInit(final Handler handler) {
		// System.loadInit takes no parameters, so an empty TreeMap is sent.
		String method = "System.loadInit";
		Map<String, Object> param = new TreeMap<String, Object>();
		processSystemInit(method, param, handler);
	}

	// 将系统初始化后服务器返回的信息放入UserInfo中
	private void processSystemInit(final String method,
			final Map<String, Object> param, final Handler handler) {
		// On success no message is sent, and only UserInfo is updated; on a JSON failure the
		// handler that was passed in gets JSON_ERROR.
		Thread th = new Thread() {
			public void run() {
				try {
					String result = URLSender.SendURL(method, param);
					System.out.println("result*******===" + result);

					JSONObject json = new JSONObject(result);
					JSONObject ret = json.getJSONObject("ret");
					JSONObject aUser = ret.getJSONObject("aUser");
					// getJSONObject throws JSONException when aUser is absent, so a reply without
					// it ends in the catch below.
					if (aUser != null) {
						UserInfo.getInstance().processSelfInfo(aUser);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = PHPCMDConstants.JSON_ERROR;
					handler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	public static AsynPHPCMDSender getInstance() {
		if (instance == null) {
			instance = new AsynPHPCMDSender();
		}
		return instance;
	}

	/***************************************************/
	/* 以下是gfan用户登陆成功后具体的数据获取,表达登录 */
	/**************************************************************/
	public void gfanLogin(String uid, String mnick) {
		// Cleared before any request goes out, so the isVisitor check in processGfanLogin sees
		// false unless other code sets it while the thread runs.
		Login.isVisitor = false;
		String method = "Members.Create";
		Map<String, Object> param = new TreeMap<String, Object>();
		// mbig is sent as an empty string, and sitemid and mnick come from the caller.
		param.put("sitemid", uid);
		param.put("mbig", "");
		param.put("mnick", mnick);
		// The nick is stored locally at once, before the server has replied.
		UserInfo.getInstance().setMnick(mnick);
		// CURRENT_TAG is passed as the tag to the three-argument SendURL; the requests that follow
		// in the thread use the two-argument form.
		processGfanLogin(uid, method, param, PHPCMDConstants.CURRENT_TAG);

	}

	// 登陆之后获取用户信息的线程，运行在独立的线程里面
	private void processGfanLogin(final String uid, final String method,
			final Map<String, Object> param, final int tag) {
		// Three server calls run one after another on this single thread, because each step needs
		// the one before it to succeed; any JSONException cuts the chain short and skips the rest.
		Thread th = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, param, tag);
				// The handler is looked up after the first reply arrives, so a GameActivity that
				// replaced its handler in the meantime gets the message.
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// A plain substring test on the raw text: any reply containing error_type is
					// reported as NETERROR and never parsed.
					if (result.contains("error_type")) {
						Message msg = new Message();
						msg.what = PHPCMDConstants.NETERROR;
						handler.sendMessage(msg);
					} else {
						JSONObject json = new JSONObject(result);
						JSONObject ret = json.getJSONObject("ret");

						// 得到初始化的json后面用
						PhpInfo.getInstance().processInitInfo(
								ret.getJSONObject("aUser"));
						String initMethod = "System.loadInit";
						Map<String, Object> initParam = new TreeMap<String, Object>();
						String initResult = URLSender.SendURL(initMethod, initParam);

						JSONObject initJson = new JSONObject(initResult);
						JSONObject initRet = initJson.getJSONObject("ret");
						JSONObject aUser = initRet
								.getJSONObject("aUser");
						JSONObject mvars = aUser
								.getJSONObject("mvars");

						// Defaults to 0. The inner catch also takes a JSONException from
						// getString, so a missing key or a value such as "abc" leaves 0, and "3"
						// gives 3.
						int everyDayAcca = 0;
						try {
							everyDayAcca = Integer.parseInt(mvars
									.getString("everyDayAcca"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// 保存自己的信息（游戏币随后以 Members.setMoney 的应答为准）
						UserInfo.getInstance().processSelfInfo(aUser);

						// 设置金币
						String moneyMethod = "Members.setMoney";
						Map<String, Object> moneyParam = new TreeMap<String, Object>();
						// setMoney is sent with stype 0, sflag 0 and an empty sext; only mmoney is
						// read from its reply.
						moneyParam.put("stype", 0);
						moneyParam.put("sflag", 0);
						moneyParam.put("sext", "");
						String moneyResult = URLSender.SendURL(moneyMethod, moneyParam);

						JSONObject moneyJson = new JSONObject(moneyResult);
						JSONObject moneyRet = moneyJson.getJSONObject("ret");

						UserInfo.getInstance().setEveryDayAcca(everyDayAcca);
						// If mmoney is missing or not numeric, the error is printed and the stored
						// amount is left as it was; login still goes on.
						try {
							UserInfo.getInstance().setMmoney(
									Integer.parseInt(moneyRet
											.getString("mmoney")));
						} catch (Exception e) {
							e.printStackTrace();
						}

						DBUtil.getInstance().setRenrenPlatform();
						// Checked after the whole chain, so a visitor flag set during the thread
						// skips the query call.
						if (!Login.isVisitor) {
							GfanCmdSender.getInstance().query(uid);
						}

						// getWin starts its own thread, and its LOGIN_SUCCESS is the only success
						// message of this login chain.
						AsynPHPCMDSender.this.getWin();
					}
				} catch (JSONException e) {
					// Reached on a parse failure in any of the three replies, so a bad setMoney
					// reply also ends as JSON_ERROR with no LOGIN_SUCCESS.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = PHPCMDConstants.JSON_ERROR;
					handler.sendMessage(msg);
				}
			}
		};
		th.start();
		th.setName("processGfanLogin thread");
	}

	public void getGameZoneTables(final String tType) {
		String method = "Tables.getGameZoneTables";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// ttype is sent as the string the caller passed.
		paramMap.put("ttype", tType);
		processGetGameZoneTables(method, paramMap);
	}

	private void processGetGameZoneTables(final String method,
			final Map<String, Object> paramMap) {
		// Sends NETERROR, GETGAMETABLElIST_SUCCESS, GETTABLElIST_FAILURE or JSON_ERROR; with a
		// null handler nothing is sent.
		Thread th = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = new Message();
						// An error reply with no info field throws here and is reported as
						// JSON_ERROR.
						String info = jsonResult.getString("info");
						System.out.println("internet error! error is" + info);
						msg.what = PHPCMDConstants.NETERROR;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else {
						JSONObject jsonobject = new JSONObject(result);
						JSONObject ret = jsonobject.getJSONObject("ret");
						String list = ret.getString("list");
						Message msg = new Message();
						// list is the raw text of the field; fewer than five characters counts as
						// failure and DBUtil is left alone, for example "[]" has length 2.
						if (list.length() >= 5) {
							// The parsed tables stay in DBUtil; processFindSeat later looks tables
							// up there by id.
							DBUtil.getInstance().processGameTableResult(list);
							msg.what = PHPCMDConstants.GETGAMETABLElIST_SUCCESS;
						} else {
							msg.what = PHPCMDConstants.GETTABLElIST_FAILURE;
						}
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = PHPCMDConstants.JSON_ERROR;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		};
		th.start();
	}

	public void getMatchZoneTables(final int tType, final int fresh) {
		String method = "Tables.getMatchZoneTables";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// Unlike the game zone call, ttype is sent as an int, along with fresh.
		paramMap.put("ttype", tType);
		paramMap.put("fresh", fresh);
		processGetMatchZoneTables(method, paramMap);
	}

	private void processGetMatchZoneTables(final String method,
			final Map<String, Object> paramMap) {
		// Works the same way as processGetGameZoneTables but stores match tables and sends
		// GETMATCHTABLElIST_SUCCESS; a short list gives the same GETTABLElIST_FAILURE.
		Thread th = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = new Message();
						String info = jsonResult.getString("info");
						System.out.println("internet error! error is" + info);
						msg.what = PHPCMDConstants.NETERROR;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else {
						JSONObject jsonobject = new JSONObject(result);
						JSONObject ret = jsonobject.getJSONObject("ret");
						String list = ret.getString("list");
						Message msg = new Message();
						if (list.length() >= 5) {
							DBUtil.getInstance().processMatchTableResult(list);
							msg.what = PHPCMDConstants.GETMATCHTABLElIST_SUCCESS;
						} else {
							msg.what = PHPCMDConstants.GETTABLElIST_FAILURE;
						}
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = PHPCMDConstants.JSON_ERROR;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		};
		th.start();
	}

	public void findSeat(final Handler handler) {
		String method = "Tables.findSeat";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// Uses the ttype stored in UserInfo; findSngSeat sends no ttype at all.
		paramMap.put("ttype", UserInfo.getInstance().getTtype());
		processFindSeat(method, paramMap, handler);
	}

	public void findSngSeat(final Handler handler) {
		String method = "Tables.findSngSeat";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		processFindSeat(method, paramMap, handler);
	}

	/**
	 * Decides between rejoining the table the server reports (tid above 0) and a quick join (tid
	 * 0). On success it stores tid, ttype and the buy-in limits in UserInfo and the server IP and
	 * port in ConstantUtils.
	 */
	private void processFindSeat(final String method,
			final Map<String, Object> paramMap, final Handler handler) {
		Thread th = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Message msg = new Message();
				JSONObject jsonResult;
				try {
					jsonResult = new JSONObject(result);
					JSONObject ret = jsonResult.getJSONObject("ret");
					String ttype = ret.getString("ttype");
					String tid = ret.getString("tid");
					// getString throws on a missing key, so both fields are present whenever the
					// code gets here.
					if (ttype != null && tid != null) {
						int type = Integer.parseInt(ttype);
						int id = Integer.parseInt(tid);

						/*
						 * 一.如果用户已就座桌子,返回的tid不为0 则返回该桌子信息--未开赛,比赛场无此结果 1.
						 * 如果已就座桌子已被删除,将tid置0,走"快速加入"流程 二.如果用户没有就座任何桌子时(登录时
						 * 或者退出普通桌子后)返回tid为0 则走"快速加入"流程
						 */
						if (id > 0) {

							Table table = null;

							// Table type 0 reads the game table cache and 1 reads the match cache;
							// any other value leaves table null.
							switch (UserInfo.getInstance().getTableType()) {
							case 0:
								table = DBUtil.getInstance()
										.getGameTableById(id);
								break;
							case 1:
								table = DBUtil.getInstance().getMatchTableById(
										id);
								break;
							}
							// tid and ttype are stored before the server check, so they stay set
							// even when FINDSEAT_FAILURE is sent.
							UserInfo.getInstance().setTid(id);
							UserInfo.getInstance().setTtype(type);

							// 取该桌子对应的服务器，本地桌子数据里没有则 findseat 失败
							Server server = DBUtil
										.getInstance()
										.getGameServerByTid(
												id,
												UserInfo.getInstance()
														.getTableType());
							// Returns early after sending its own message, so the shared send at
							// the end is skipped.
							if (server == null) {
								msg.what = PHPCMDConstants.FINDSEAT_FAILURE;
								handler.sendMessage(msg);
								return;
							}

							// The buy-in limits change only when the table is in the local cache;
							// a null table still gives FINDSEAT_SUCCESS with a null obj.
							if (table != null) {
								UserInfo.getInstance().setBuyMinChips(
										table.getTbuymin());
								UserInfo.getInstance().setBuyMaxChips(
										table.getTbuymax());
							}
							// Sets the socket address in ConstantUtils to the server found for
							// this table.
							ConstantUtils.setIP(server.getSvip());
							ConstantUtils.setPORT(server.getSvport());
							msg.obj = table;
							msg.what = PHPCMDConstants.FINDSEAT_SUCCESS;
						} else if (id == 0) {
							// Quick join asks for the table list synchronously on this thread;
							// match tables are asked for with arguments 0 and 0.
							String list = null;
							switch (UserInfo.getInstance().getTableType()) {
							case 0:
								list = SynPHPCMDSender.getInstance()
										.getGameZoneTables(type);
								break;
							case 1:
								list = SynPHPCMDSender.getInstance()
										.getMatchZoneTables(0, 0);
								break;
							}
							// what is set to success before the list is checked, so a short list
							// or a missing table still gives FINDSEAT_SUCCESS with a null obj;
							// receivers have to check obj.
							msg.what = PHPCMDConstants.FINDSEAT_SUCCESS;
							if (list.length() >= 5) {
								Table table = null;

								switch (UserInfo.getInstance().getTableType()) {
								case 0:
									DBUtil.getInstance().processGameTableResult(
											list);
									// The cache is refilled from this list first, so index 0 is
									// the first table of this reply.
									table = DBUtil.getInstance()
											.getGameTableList().get(0);
									break;
								case 1:
									DBUtil.getInstance()
											.processMatchTableResult(list);
									table = DBUtil.getInstance()
											.getMatchTableList().get(0);
									break;
								}

								if (table != null) {
									UserInfo.getInstance().setTid(
											table.getTid());
									UserInfo.getInstance().setTtype(
											table.getTtype());

									// Here the server is found by the table's svid, not by tid as
									// in the rejoin branch.
									Server server = DBUtil.getInstance()
											.getGameServerBySvid(
													table.getSvid());
									UserInfo.getInstance().setBuyMinChips(
											table.getTbuymin());
									UserInfo.getInstance().setBuyMaxChips(
											table.getTbuymax());

									ConstantUtils.setIP(server.getSvip());
									ConstantUtils.setPORT(server.getSvport());
									msg.obj = table;
									msg.what = PHPCMDConstants.FINDSEAT_SUCCESS;
								} else {
									msg.obj = null;
								}
							} else {
								msg.obj = null;
							}
						}
					} else {
						msg.what = PHPCMDConstants.FINDSEAT_FAILURE;
					}
					// Single send for every path that has not returned; this handler is not
					// checked for null.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					System.out
							.println("JSONException in processFindSeat the error msg is "
									+ e.getMessage());

					Message msg1 = new Message();
					msg1.what = PHPCMDConstants.JSON_ERROR;
					// Only the JSON error path checks for a null handler.
					if (handler != null) {
						handler.sendMessage(msg1);
					}
				}
			}
		};
		th.start();
		th.setName("processFindSeat Thread");
	}

	public void youSit() {
		// Loads only when no picture is cached; when one exists nothing happens and no message is
		// sent.
		if (UserInfo.getInstance().getPic() == null) {
			Thread th = new Thread() {
				public void run() {
					Bitmap pic = null;
					try {
						String picUri = UserInfo.getInstance().getPicUri();
						if (picUri != null) {
							// With no picUri, pic stays null and ICONDONE is still sent with a
							// null obj.
							pic = URLSender.loadPic(picUri);
							UserInfo.getInstance().setPic(pic);
						}
						// 如果页面在头像加载之前已经退出，则GameActivity已经被置为空
						if (GameActivity.getInstance() != null) {
						    // The message goes to the handler of the function view, not the
						    // activity handler, so it is skipped while that view is absent.
						    if (GameActivity.getInstance().getmFunction() != null) {
    							Message msg = GameActivity.getInstance()
    									.getmFunction().getHandler()
    									.obtainMessage();
    							msg.what = PHPCMDConstants.ICONDONE;
    							msg.obj = pic;
    							msg.sendToTarget();
						    }
						}
					} catch (Exception e) {
						e.printStackTrace();

						// Any failure while loading sends code 1007 to the activity handler.
						Message msg = GameActivity.getInstance().getHandler()
								.obtainMessage();
						msg.what = 1007;
						msg.sendToTarget();
					}
				}
			};
			th.start();
			th.setName("youSit Thread1");
		}
	}

	public void addFriend(final int ftoid, final Handler handler) {
		String method = "Members.addFriend";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// ftoid is sent as an int.
		paramMap.put("ftoid", ftoid);
		processAddFriend(method, paramMap, handler);
	}

	private void processAddFriend(final String method,
			final Map<String, Object> paramMap, final Handler handler) {
		Thread t = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				System.out.println("processresult" + result);
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = new Message();
						String info = jsonResult.getString("info");
						System.out.println("internet error! error is" + info);
						msg.what = PHPCMDConstants.NETERROR;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else {
						String res;
						JSONObject ret = new JSONObject(result);
						// result "1" gives what 1032 and "0" gives 1033; any other value sends a
						// message with what 0.
						res = ret.getJSONObject("ret").getString("result");
						System.out.println("res = " + res);
						Message msg = new Message();
						if (res.equals("1")) {
							msg.what = 1032;
						} else if (res.equals("0")) {
							msg.what = 1033;
						}
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = PHPCMDConstants.JSON_ERROR;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		};
		t.start();
		t.setName("process_add_friend thread");
	}

	public void youBigSit() {
		// Unlike youSit, it loads every time, with no cache check and no success message; only a
		// failure sends 1007.
		Thread th = new Thread() {
			public void run() {
				try {
					String picUri = UserInfo.getInstance().getBigPicUri();
					if (picUri != null) {
						Bitmap pic = URLSender.loadPic(picUri);
						UserInfo.getInstance().setBigpic(pic);
					}
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = GameActivity.getInstance().getHandler()
							.obtainMessage();
					msg.what = 1007;
					msg.sendToTarget();
				}
			}
		};
		th.start();
		th.setName("youSit Thread2");
	}

	public void userSit(final User user, final String icon) {
		Thread th = new Thread() {
			public void run() {
				try {
					// The picture is stored on the User passed in; a failure sends 1007 to
					// GameRoomActivity's handler.
					Bitmap pic = URLSender.loadPic(icon);
					user.setPic(pic);
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = GameRoomActivity.getInstance().getMyHandler()
							.obtainMessage();
					msg.what = 1007;
					msg.sendToTarget();
				}
			}
		};
		th.start();
		th.setName("userSit Thread1");
	}

	public void userBigSit(final User user, final String bigIcon) {
		Thread th = new Thread() {
			public void run() {
				try {
					// Same as userSit but fills the big picture field.
					Bitmap pic = URLSender.loadPic(bigIcon);
					user.setBigPic(pic);
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = GameRoomActivity.getInstance().getMyHandler()
							.obtainMessage();
					msg.what = 1007;
					msg.sendToTarget();
				}
			}
		};
		th.start();
		th.setName("userSit Thread2");
	}

	public void acquireLuckChips() {
		String method = "Gifts.luckyChips";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		processLuckChips(method, paramMap);
	}

	private void processLuckChips(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					Message msg = new Message();
					// The number read from lcid becomes arg1, for example "500" gives 500; 0 sends
					// nothing at all.
					String money = new JSONObject(result).getJSONObject("ret")
							.getString("lcid");
					int luckMoney = Integer.parseInt(money);
					if (luckMoney != 0) {
						msg.what = PHPCMDConstants.LUCKCHIP_SUCCESS;
						msg.arg1 = luckMoney;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The message is taken from the handler looked up above.
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void getUserProfile(int fmid) {
		String method = "Members.getUserProfile";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// fmid is turned into a string before it is sent.
		paramMap.put("fmid", String.valueOf(fmid));
		processGetUserProfile(method, paramMap);
	}

	private void processGetUserProfile(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Message msg = new Message();
				try {
					JSONObject ret;
					ret = new JSONObject(result).getJSONObject("ret");
					ret.getJSONObject("profile");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
	}

	public void getPropDataList() {
		String method = "Gifts.getPropDataList";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		processGetPropDataList(method, paramMap);
	}

	private void processGetPropDataList(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);

				try {
					// 有出错信息则不解析
					JSONObject jsonResult = new JSONObject(result);
					// Parsed first, so a reply that is not JSON throws; an error reply is not
					// parsed further, and no message is sent either way.
					if (!result.contains("error_type")) {
						JSONObject ret = jsonResult.getJSONObject("ret");
						String list = ret.getString("list");

						System.out
								.println("*********************8GetPropDataList=:"
										+ list);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
	}

	public void getCardList() {
		String method = "Gifts.getCardList";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		processGetCardList(method, paramMap);
	}

	private void processGetCardList(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					// An error reply sends NETERROR; otherwise the filtered list is sent, and the
					// list may be empty.
					if (result.contains("error_type")) {
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.NETERROR;
						msg.sendToTarget();
					} else {
						JSONObject ret = jsonResult.getJSONObject("ret");
						JSONArray cardlist = ret.getJSONArray("cardlist");
						List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();

						for (int i = 0; i < cardlist.length(); i++) {
							JSONArray card = cardlist.getJSONArray(i);

							// Only rows whose first element is one of 1, 2, 3, 5, 10, 12, 13 or 15
							// are kept; others are dropped without notice.
							if ("1".equals(card.getString(0))
									|| "2".equals(card.getString(0))
									|| "3".equals(card.getString(0))
									|| "5".equals(card.getString(0))
									|| "10".equals(card.getString(0))
									|| "13".equals(card.getString(0))
									|| "15".equals(card.getString(0))
									|| "12".equals(card.getString(0))) {
								Map<String, Object> map = new HashMap<String, Object>();

								// Row positions 0 to 6 map to the product keys; a row shorter than
								// seven elements throws and the whole call ends as JSON_ERROR.
								map.put("productId", card.getString(0));
								map.put("productName", card.getString(1));
								map.put("productTip", card.getString(2));
								map.put("productIcon", card.getString(3));
								map.put("productBj", card.getString(4));
								map.put("productYj", card.getString(5));
								map.put("productFs", card.getString(6));

								System.out.println("productId:"
										+ card.getString(0) + "productName:"
										+ card.getString(1) + "productTip:"
										+ card.getString(2) + "productIcon:"
										+ card.getString(3) + "productBj:"
										+ card.getString(4) + "productYj:"
										+ card.getString(5) + "productFs:"
										+ card.getString(6));

								cardList.add(map);
							}
						}
						// Sent even when no row passes the filter, with an empty list as obj.
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.GETCARDLIST;
						msg.obj = cardList;
						msg.sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void buyCard(final int proId, int proCount, String uId, int coinType) {
		String method = "Gifts.buyCard";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// proId is sent as ddcard, uId as tomid and coinType as moneytype.
		paramMap.put("ddcard", proId);
		paramMap.put("num", proCount);
		paramMap.put("tomid", uId);
		paramMap.put("moneytype", coinType);
		processBuyCard(method, paramMap);
	}

	private void processBuyCard(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);

				Handler handler = GameActivity.getInstance().getHandler();

				Message msg;
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					// An error reply sends 1006. Otherwise flag "1" sends 1029 and any other flag
					// sends 1030, with desc as obj in both cases.
					if (result.contains("error_type")) {
						msg = handler.obtainMessage();
						msg.what = 1006;
						msg.sendToTarget();
					} else {
						JSONObject ret = jsonResult.getJSONObject("ret");
						String flag = ret.getString("flag");

						msg = handler.obtainMessage();
						if (flag != null && flag.equals("1")) {
							msg.what = 1029;
						} else {
							msg.what = 1030;
						}
						// A missing desc throws here, and the catch sends 1007 instead.
						msg.obj = ret.getString("desc");
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg = handler.obtainMessage();
					msg.what = 1007;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void getUsingCardList(String mid, int pg) {
		String method = "Gifts.getUserPropList";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("fmid", mid);
		// type 1 selects this list; getUnUsingCardList sends the same method with type 0.
		paramMap.put("type", 1);
		paramMap.put("pg", pg);
		processGetUsingCardList(method, paramMap);
	}

	private void processGetUsingCardList(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.NETERROR;
						msg.sendToTarget();
					} else {
						JSONObject ret = jsonResult.getJSONObject("ret");
						JSONArray cardlist = ret.getJSONArray("list");
						System.out.println(cardlist.toString());
						List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < cardlist.length(); i++) {
							// Same id filter as processGetCardList, but the columns map
							// differently.
							JSONArray cards = cardlist.getJSONArray(i);
							if ("1".equals(cards.getString(0))
									|| "2".equals(cards.getString(0))
									|| "3".equals(cards.getString(0))
									|| "5".equals(cards.getString(0))
									|| "10".equals(cards.getString(0))
									|| "13".equals(cards.getString(0))
									|| "15".equals(cards.getString(0))
									|| "12".equals(cards.getString(0))) {
								Map<String, Object> map = new HashMap<String, Object>();
								// Position 2 is not read: tip comes from 3, icon repeats the id at
								// 0, and productSycs copies position 6, the same as productFs.
								map.put("productId", cards.getString(0));
								map.put("productName", cards.getString(1));
								map.put("productTip", cards.getString(3));
								map.put("productIcon", cards.getString(0));
								map.put("productBj", cards.getString(4));
								map.put("productYj", cards.getString(5));
								map.put("productFs", cards.getString(6));
								map.put("productSycs", cards.getString(6));
								cardList.add(map);
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.USINGCARDLIST;
						msg.obj = cardList;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void getUnUsingCardList(String mid, int pg) {
		String method = "Gifts.getUserPropList";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("fmid", mid);
		paramMap.put("type", 0);
		paramMap.put("pg", pg);
		processGetUnUsingCardList(method, paramMap);
	}

	private void processGetUnUsingCardList(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.NETERROR;
						msg.sendToTarget();
					} else {
						JSONObject ret = jsonResult.getJSONObject("ret");
						JSONArray cardlist = ret.getJSONArray("list");
						System.out.println(cardlist.toString());
						List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();
						// Same id filter; productDsz copies position 4, the same as productBj.
						for (int i = 0; i < cardlist.length(); i++) {
							JSONArray cards = cardlist.getJSONArray(i);
							if ("1".equals(cards.getString(0))
									|| "2".equals(cards.getString(0))
									|| "3".equals(cards.getString(0))
									|| "5".equals(cards.getString(0))
									|| "10".equals(cards.getString(0))
									|| "13".equals(cards.getString(0))
									|| "15".equals(cards.getString(0))
									|| "12".equals(cards.getString(0))) {

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("productId", cards.getString(0));
								map.put("productName", cards.getString(1));
								map.put("productTip", cards.getString(3));
								map.put("productIcon", cards.getString(0));
								map.put("productBj", cards.getString(4));
								map.put("productYj", cards.getString(5));
								map.put("productFs", cards.getString(6));
								map.put("productDsz", cards.getString(4));
								cardList.add(map);
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.UNUSINGCARDLIST;
						msg.obj = cardList;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void useProperty(int ddcard) {
		String method = "Gifts.useProperty";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("ddcard", ddcard);
		processUseProperty(method, paramMap);
	}

	private void processUseProperty(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.NETERROR;
						msg.sendToTarget();
					} else {
						// desc from the reply becomes obj of the UseProperty message.
						JSONObject ret = jsonResult.getJSONObject("ret");
						String desc = ret.getString("desc");
						Message msg = handler.obtainMessage();
						// The unused list is then fetched again for page 1 of the current mid, on
						// a new thread started from this one.
						msg.what = PHPCMDConstants.UseProperty;
						msg.obj = desc;
						msg.sendToTarget();
						// 用过之后再取未使用列表，列表里才是用过的数量
						AsynPHPCMDSender.this.getUnUsingCardList(UserInfo.getInstance().getMid(), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	public void getWin() {
		// Called at the end of the login chain; its success message is LOGIN_SUCCESS.
		String method = "Members.getWin";
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		processGetWin(method, paramMap);
	}

	private void processGetWin(final String method,
			final Map<String, Object> paramMap) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap);
				Handler handler = GameActivity.getInstance().getHandler();
				try {
					// 判断出错信息，如果有则直接发出错误信息，没有则继续解析
					JSONObject jsonResult = new JSONObject(result);
					if (result.contains("error_type")) {
						Message msg = handler.obtainMessage();
						msg.what = PHPCMDConstants.NETERROR;
						msg.sendToTarget();
					} else {
						JSONArray list = jsonResult.getJSONObject("ret")
								.getJSONArray("list");
						StringBuilder listStr = new StringBuilder();
						// Every entry is followed by a newline, so ["a","b"] becomes "a\nb\n" and
						// an empty list becomes "".
						for (int i = 0; i < list.length(); i++) {
							listStr.append(list.getString(i) + "\n");
						}
						// Stored before LOGIN_SUCCESS is sent, so the handler can read it from
						// UserInfo.
						UserInfo.getInstance().setNewState(listStr.toString());

						Message msg = new Message();
						msg.what = PHPCMDConstants.LOGIN_SUCCESS;
						handler.sendMessage(msg);
						System.out.println("Login Success Welcome");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = PHPCMDConstants.JSON_ERROR;
					msg.sendToTarget();
				}
			}
		};
		th.start();
	}

	/*** 统计安装 ***/
	public void countInstall(int tag) {
		String method = "Stats.countInstallInfo";
		// Built from the static screen size in GameConfig, for example 800 and 480 give "800*480".
		String mobileResolution = GameConfig.screenWidth + "*"
				+ GameConfig.screenHeight;
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		paramMap.put("resolution", mobileResolution);
		processCountInstall(method, paramMap, tag);
	}

	private void processCountInstall(final String method,
			final Map<String, Object> paramMap, final int tag) {
		Thread th = new Thread() {
			@Override
			public void run() {
				String result = URLSender.SendURL(method, paramMap, tag);
				try {
					String flag = new JSONObject(result).getJSONObject("ret")
							.getString("result");
					GameUserCount userCount = GameUserCount.getInstance();
					// The install is saved only when result is "1"; any other value leaves it
					// unsaved, and no message is sent.
					if (flag != null && flag.equals("1")) {
						userCount.saveIsInstall(GameActivity.getInstance(),
								true, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
		th.setName("processCountInstall thread");
	}

	/**
	 * 统计启动
	 */
	public void countStartInfo(int tag, int type, int platform) {
		String method = "Stats.countStartInfo";
		String mobileResolution = GameConfig.screenWidth + "*"
				+ GameConfig.screenHeight;
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// mid comes from UserInfo, so it is whatever is stored there when this runs.
		paramMap.put("mid", UserInfo.getInstance().getMid());
		paramMap.put("resolution", mobileResolution);
		paramMap.put("type", type);
		paramMap.put("platform", platform);
		processCountStart(method, paramMap, tag);
	}

	/*** 统计启动 ***/
	private void processCountStart(final String method,
			final Map<String, Object> paramMap, final int tag) {
		Thread th = new Thread() {
			@Override
			public void run() {
				// The reply is ignored; only the request matters.
				URLSender.SendURL(method, paramMap, tag);
			}
		};
		th.start();
		th.setName("processCountInstall thread");
	}

	/*** 支付完成回调 ***/
	public void requestPayComplete(int pCard, int pamount, String pdealno,
			int pchips, int num) {
		String method = "Payment.complete";
		System.out.println("fmid:" + PhpInfo.getInstance().getMid() + "pcard:"
				+ pCard + "ptokey:" + PhpInfo.getInstance().getMid()
				+ "pmode:113" + "pamount:" + pamount + "pdealno:" + pdealno
				+ "pchips:" + pchips + "num:" + num);
		Map<String, Object> paramMap = new TreeMap<String, Object>();
		// PhpInfo's mid fills both fmid and ptoken; pmode is the fixed value 113.
		paramMap.put("fmid", PhpInfo.getInstance().getMid());
		paramMap.put("pcard", pCard);
		paramMap.put("ptoken", PhpInfo.getInstance().getMid());
		paramMap.put("pmode", 113);
		paramMap.put("pamount", pamount);
		paramMap.put("pdealno", pdealno);
		paramMap.put("pchips", pchips);
		paramMap.put("num", num);

		processPayComplete(method, paramMap, pdealno);
	}

	/**
	 * No thread is started, so the request and its handling block whichever thread called
	 * requestPayComplete.
	 */
	private void processPayComplete(String method,
			final Map<String, Object> paramMap, final String pdealno) {
		String result = URLSender.SendURL(method, paramMap);
		Handler handler = GameActivity.getInstance().getHandler();
		try {
			JSONObject ret = new JSONObject(result).getJSONObject("ret");
			String flag = ret.getString("result");
			Message msg = handler.obtainMessage();
			System.out.println("processPayComplete:" + flag);
			// Every flag except "0" counts as success, so "1" and "2" both call payComplete and
			// give 1029; only "0" gives 1030.
			if (flag != null && !flag.equals("0")) {
				GfanCmdSender.getInstance().payComplete(pdealno, handler);
				msg.what = 1029;
			} else {
				msg.what = 1030;
			}

			Map<String, Object> msgret = new TreeMap<String, Object>();
			msgret.put("desc", ret.getString("desc"));
			msgret.put("pdealno", paramMap.get("pdealno"));

			// On 1029 obj is a map holding desc and pdealno; on 1030 it is the desc string, so
			// receivers have to check what before casting obj.
			msg.obj = msg.what == 1029 ? msgret : ret.getString("desc");
			msg.sendToTarget();
		} catch (JSONException e) {
			// A parse failure sends 1030 with a null obj, unlike the string obj of a normal 1030.
			Message msg = new Message();
			msg.what = 1030;
			handler.sendMessage(msg);
		}
	}

	public void requestUpload(final Context context, final Uri micon) {

		new Thread() {
			public void run() {
				String method = "Icon.upload";
				// The handler is looked up when the thread starts, before the upload.
				Handler handler = GameActivity.getInstance().getHandler();
				Map<String, Object> paramMap = new TreeMap<String, Object>();
				HashMap<String, String> fields = new HashMap<String, String>();
				// The api field is built from the method name and an empty parameter map; the
				// picture goes as a multipart part named icon with a fixed jpeg file name.
				fields.put("api", URLSender.getApi(paramMap, method));
				try {
					ContentResolver cr = context.getContentResolver();
					FormFile file = new FormFile(cr.openInputStream(micon),
							"1111.jpg", "icon", "image/jpeg");
					System.out.println("requestUpload:");
					String result = Post.post(PhpInfo.getInstance()
							.getApiUri(), fields, file);
					String flag = new JSONObject(result).getJSONObject("ret")
							.getString("result");
					// On success the new icon is downloaded into UserInfo before UPLOAD_SUCCESS is
					// sent, so it is there when the handler runs.
					if (flag != null && flag.equals("1")) {
						// 取回服务器保存的新头像，回到功能界面时显示
						UserInfo.getInstance().setPic(URLSender.loadPic(new JSONObject(result)
								.getJSONObject("ret").getString("micon")));
						Message msg = new Message();
						msg.what = PHPCMDConstants.UPLOAD_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = PHPCMDConstants.UPLOAD_FAILED;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// The catch takes any Exception, including a failed stream open or download,
					// and sends UPLOAD_FAILED.
					Message msg = new Message();
					msg.what = PHPCMDConstants.UPLOAD_FAILED;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
