/*
 * Builds a chat popup over the game room with three tabs: canned phrases, a grid of expression
 * buttons, and a list of earlier chat lines. One shared instance is created lazily by getInstance,
 * which inflates the layout, fills the phrase list and wires the listeners in setListeners.
 * Sending text, whether a tapped phrase or the edit box content, pushes "[nick]:text" onto the
 * room's message stack, shows it at the player's seat when seated, and sends it through CmdSender.
 * Picking an expression hands its gif to the expression manager instead. Every send or pick then
 * calls close.
 */
package com.lanveria.texas.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.net.socket.CmdSender;
import com.lanveria.texas.room.entity.MyMessageStack;
import com.lanveria.texas.room.manager.ChatManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.view.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatPopupWindow {
	private PopupWindow popupWindow;
	private GridView expressionGrid;
	private ListView listView;
	private Button completeButton;
	private Context context;
	/**
	 * Shared instance. The next getInstance after close builds a new popup with new views and the
	 * Context passed at that time.
	 */
	private static ChatPopupWindow chatWindow;
	private String[] commons;
	private List<Map<String,String>> commons_list;
	private List<Map<String,String>> stories_list;
	private int [] mThumbIds = ExpressionConstants.expression_Q_buttons;
	private String[] comon_from = new String[]{"content"};
	private int[] comon_to = new int[]{R.id.list_commons};
	private String[] story_from = new String[]{"username","content"};
	private int[] story_to = new int[]{R.id.list_username,R.id.list_content};
	private SimpleAdapter adapter = null;
	private EditText contentText;
	private Button m_button;
	private Button b_button;
	private Button q_button;
	private RelativeLayout layout;
	/**
	 * List mode. In mode 1 the list shows phrases and a tap sends at once; in mode 2 it shows
	 * history and a tap copies the line into the edit box. The expression tab leaves this value
	 * unchanged.
	 */
	private int clicked = 1;
	private Button comLanguageButton, expressionButton,stroyButton;
	
	
	private ChatPopupWindow(Context ctx) {
		this.context = ctx;
		createPopupWindow();
	}
	
	/**
	 * The ctx argument is used only when no instance exists. Later calls return the existing popup
	 * even when they pass another Context.
	 */
	public static ChatPopupWindow getInstance(Context ctx) {
		if (chatWindow == null) {
			chatWindow = new ChatPopupWindow(ctx);
		}
		return chatWindow;
	}
	
	private void createPopupWindow() {
		LayoutInflater layoutInflater = 
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.chat, null);
		
		view.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float x = event.getX();
				final float y = event.getY();
				// Coordinates are relative to the inflated view. A touch left of or above it, or
				// beyond 350 across or 300 down, closes an open popup. Returning true consumes
				// every touch that reaches the root view.
				if((x < 0 || x > 350 || y < 0 || y > 300) && (popupWindow != null && popupWindow.isShowing())){
					close();
				}
				return true;
			}
		});
		
		// Wrap-content in both directions, so the popup takes the inflated layout's own size.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable so the edit box inside the popup can receive keyboard input.
		popupWindow.setFocusable(true);
		expressionGrid = (GridView)view.findViewById(R.id.myGrid);
		expressionGrid.setBackgroundColor(Color.WHITE);
		expressionGrid.setAdapter(new ImageAdapter(context));
		layout = (RelativeLayout)view.findViewById(R.id.expression_layout);
		contentText = (EditText)view.findViewById(R.id.content);
		commons = ExpressionConstants.commonLanguages;
		commons_list = new ArrayList<Map<String,String>>();
		stories_list = new ArrayList<Map<String,String>>();
		// Each phrase gets a single-key map keyed "content" to match comon_from, so SimpleAdapter
		// places the phrase in R.id.list_commons.
		for(int i = 0; i < commons.length; i++){
			Map<String,String> commons_map = new HashMap<String,String>();
			commons_map.put("content", commons[i]);
			commons_list.add(commons_map);
		}		
		listView = (ListView) view.findViewById(R.id.useage);
		listView.setBackgroundColor(Color.WHITE);
		listView.setClickable(true);
		adapter = new SimpleAdapter(context,commons_list,R.layout.chat_listview,comon_from,comon_to);	       
		listView.setAdapter(adapter);
		completeButton = (Button)view.findViewById(R.id.complete);
		
		comLanguageButton = (Button) view.findViewById(R.id.imageButton1);
		expressionButton = (Button) view.findViewById(R.id.imageButton2);
		stroyButton = (Button) view.findViewById(R.id.imageButton3);
		q_button = (Button)view.findViewById(R.id.q_expression);
		m_button = (Button)view.findViewById(R.id.m_expression);
		b_button = (Button)view.findViewById(R.id.b_expression);
		
		setListeners();
	}
	
	
	private void setListeners() {
		comLanguageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phrase adapter is rebuilt here because the history tab replaces the list's
				// adapter with its own.
				clicked = 1;
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.VISIBLE);
				completeButton.setVisibility(View.VISIBLE);
				expressionButton.setBackgroundResource(R.drawable.button);
				stroyButton.setBackgroundResource(R.drawable.button);
				comLanguageButton.setBackgroundResource(R.drawable.button_over);
				adapter = new SimpleAdapter(context,commons_list,R.layout.chat_listview,comon_from,comon_to);       
				listView.setAdapter(adapter);
			}
		});
		
		expressionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				contentText.setVisibility(View.GONE);
				completeButton.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				comLanguageButton.setBackgroundResource(R.drawable.button);
				stroyButton.setBackgroundResource(R.drawable.button);
				expressionButton.setBackgroundResource(R.drawable.button_over);
			}
		});
		
		stroyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode is switched first, so list taps from here on copy history into the edit
				// box instead of sending.
				clicked = 2;
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.VISIBLE);
				completeButton.setVisibility(View.VISIBLE);
				comLanguageButton.setBackgroundResource(R.drawable.button);
				expressionButton.setBackgroundResource(R.drawable.button);
				stroyButton.setBackgroundResource(R.drawable.button_over);	
				
				LinkedList<String> chatStory_content = ChatManager.chatStory_content;
				LinkedList<String> chatStory_username = ChatManager.chatStory_username;
				
				// The same list object is cleared and refilled on every tap of this tab, so it
				// reflects the current ChatManager history each time.
				stories_list.clear();
				if(chatStory_content.size() == 0) {
					Map<String,String> stories_map = new HashMap<String,String>();
					stories_map.put("content",context.getResources().getString(R.string.no_chat_story));
					stories_list.add(stories_map);
					
				} else {
					
					// Walks from the last element to the first, so contents [a, b, c] appear as
					// rows c, b, a. Both lists are read with the same index, so they must stay the
					// same length.
					for(int i = chatStory_content.size() - 1; i >= 0; i--){
						Map<String,String> stories_map = new HashMap<String,String>();
						stories_map.put("username", chatStory_username.get(i));
						stories_map.put("content", chatStory_content.get(i));
						stories_list.add(stories_map);
					}
				}
					
				// story_from fills two views per row. The placeholder row has only a content
				// entry, so its username view gets no text from the map.
				adapter = new SimpleAdapter(context,stories_list,R.layout.chat_listview,story_from,story_to);       
				listView.setAdapter(adapter);
			}
		});
		
		
		// 常用语和聊天记录的点击监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row is the root of R.layout.chat_listview, cast here to RelativeLayout. The
				// text is read from the row's view, not from the backing list.
				RelativeLayout layout = (RelativeLayout)view;
				if(clicked == 1) {
					TextView contentTextView = (TextView)layout.findViewById(R.id.list_commons);
					String content = contentTextView.getText().toString();
					
					//发送消息处理
					if(content == null || content.equals("")){
						
						close();
						
					}else{
						// With a null nick nothing is stored, shown or sent, but the popup still
						// closes. Example: nick "player1" tapping "Hi" stores "[player1]:Hi",
						// while only "Hi" goes to the seat display and to SendChatInfo, with an
						// empty second argument.
						UserInfo userInfo = UserInfo.getInstance();
						String userName = userInfo.getMnick();
						// 添加聊天信息到聊天消息栈中[用户名]:内容
						if(userName != null) {
							MyMessageStack messageStack = (RoomManager.getInstance(null)).getMyMessageStack();
							String text = "[" + userName + "]:" + content;
							messageStack.addString(text);
							addMyChatToToast(content);
							CmdSender cmdSender = CmdSender.getInstance();
							cmdSender.SendChatInfo(content, "");
						}
						close();
					}
				} else if (clicked == 2 && stories_list.get(position).containsKey("username")) {
					// In mode 2, the tapped history text goes into the edit box so it can be
					// changed before it is sent with the complete button. The placeholder row has
					// no username and is not history, so it is not copied.
					TextView contentTextView = (TextView)layout.findViewById(R.id.list_content);
					String content = contentTextView.getText().toString();
					contentText.setText(content);
				}
			}
		});
		
		// 表情的点击处理
		expressionGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The id equals the grid position because ImageAdapter returns the position as the
				// item id. It therefore indexes mThumbIds directly, and the button drawable is
				// then turned into its matching gif drawable.
				int gid = mThumbIds[(int) id];
				int gifId = ExpressionConstants.changQButtonToGif(gid);
				
				// The popup closes right after the gif is handed over.
				ExpressionGIFView.getExpressionManager().processLocalGifExpression(gifId);

				close();
			}
		});

		// 确定按钮监听
		completeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Follows the same send path as a phrase tap in mode 1, but with whatever the edit
				// box holds, which may be typed text or a line copied from history.
				String content = contentText.getText().toString();
				
				//发送消息处理
				if(content == null || content.equals("")){
					
					close();
					
				}else{
					UserInfo userInfo = UserInfo.getInstance();
					String userName = userInfo.getMnick();
					// 添加聊天信息到聊天消息栈中[用户名]:内容
					if(userName != null) {
						MyMessageStack messageStack = (RoomManager.getInstance(null)).getMyMessageStack();
						String text = "[" + userName + "]:" + content;
						messageStack.addString(text);
						addMyChatToToast(content);
						CmdSender cmdSender = CmdSender.getInstance();
						cmdSender.SendChatInfo(content, "");
					}
					close();
				}
			}
		});
		
		// 发送消息编辑框点击监听
		contentText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any tap on the edit box wipes its text, including a line copied there from
				// history.
				contentText.setText("");
			}
		});	
		
		
		b_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both of these buttons only show a short toast with the no_services string.
				Toast.makeText(context, context.getResources().getString(R.string.no_services), Toast.LENGTH_SHORT).show();
			}
		});
		
		

		m_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, context.getResources().getString(R.string.no_services), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 已坐下时在自己的座位旁显示自己的聊天信息
	 * @param content 聊天内容
	 */
	private void addMyChatToToast(String content) {
		
		// Runs only when the user is seated. The seat id comes from the seat manager, and the chat
		// manager draws the text beside that seat.
		if(UserInfo.getInstance().isSeat()) {
			RoomManager roomManager = RoomManager.getInstance(null);
			ChatManager chatManager = roomManager.getChatManager();
			chatManager.showChat(roomManager.getSeatManager().getHasSeatId() , content, context);
		}
	}
	/**
	 * Shown centred over the room view with no offset.
	 */
	public void show(Room view) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Clears the shared instance as well as dismissing, so the next getInstance creates a new
	 * popup rather than reusing this one.
	 */
	public void close() {
		if (popupWindow != null) {
			
			popupWindow.dismiss();
			chatWindow = null;
		}
	}

	

	/**
	 * 弹出框设置表情adapter
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		/**
		 * Both the item and the item id are the position. The expression grid's click handler
		 * relies on the id being the position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = null;
			
			// A recycled ImageView is set up only when first created. Its image is always reset,
			// since a recycled view may still hold another expression.
			if (convertView == null) {
				i = new ImageView(mContext);
				i.setAdjustViewBounds(true);
				i.setScaleType(ImageView.ScaleType.CENTER_CROP);
				i.setPadding(1, 1, 1, 1);
			} else {
				i = (ImageView) convertView;
			}

			i.setImageResource(mThumbIds[position]);

			return i;
		}

	}
}
