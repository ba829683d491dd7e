/*
 * Builds the help directory screen, where each topic button stores a topic number on the shared
 * Help instance and then posts message code 3 to GameActivity's handler. onCreate looks up all
 * buttons, records a value through UsernameAndPasswordSave, and only then calls setEvent, which
 * needs the buttons already found. Leaving, by the back button or back key, posts message code 1.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanveria.texas.app.other.UsernameAndPasswordSave;

public class HelpDirectory {

	private GameActivity mActivity;
	private Button help_play_method;// 玩法简介
	private Button help_rule;// 牌型规则
	private Button help_procedure;// 游戏流程
	private Button help_example;// 打牌实例
	private Button help_awards_distribution;// 奖励分配
	private Button help_competition_notes;// 比赛说明
	private Button help_glossary;// 德州术语
	private Button help_interface_introduce;// 界面介绍
	private Button help_back;
	public HelpDirectory(GameActivity context) {
		super();
		this.mActivity = context;
	}

	public void onCreate(View view) {
		// 引入布局文件
		help_play_method = (Button) view.findViewById(R.id.help_play_method);// 玩法简介
		help_rule = (Button) view.findViewById(R.id.help_rule);// 牌型规则
		help_procedure = (Button) view.findViewById(R.id.help_procedure);// 游戏流程
		help_example = (Button) view.findViewById(R.id.help_example);// 打牌实例
		help_awards_distribution = (Button) view
				.findViewById(R.id.help_awards_distribution);// 奖励分配
		help_competition_notes = (Button) view
				.findViewById(R.id.help_competition_notes);// 比赛说明
		help_glossary = (Button) view.findViewById(R.id.help_glossary);// 德州术语
		help_interface_introduce = (Button) view
				.findViewById(R.id.help_interface_introduce);// 界面介绍
		help_back = (Button) view.findViewById(R.id.back);
		// Records the value 5 through UsernameAndPasswordSave each time the directory is built,
		// before any listener is attached.
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity,
				5);
		setEvent();
	}

	/** 监听事件 */
	private void setEvent() {
		// Topic numbers do not follow button order: play method 0, rule 1, awards 2, procedure 3,
		// example 4, interface 5, glossary 6, competition 7. Help.onCreate turns them into pages,
		// so procedure opens page 8 and competition opens page 15, the last one.
		help_play_method.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Topic 0 is already a page position, so Help opens its first page, help_1.
				Help.getInstance(mActivity).setIndex(0);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(1);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_procedure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(3);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_example.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(4);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_awards_distribution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Awards is topic 2, which Help leaves unchanged, so it opens page 2, the help_2
				// layout.
				Help.getInstance(mActivity).setIndex(2);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});

		help_competition_notes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(7);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_glossary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(6);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		help_interface_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Help.getInstance(mActivity).setIndex(5);
				Message msg = new Message();
				msg.what = 3;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		
		// Uses code 1, the same code onKeyDown sends for the back key.
		help_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ret starts true and is never changed, so every key, not only back, is reported as
		// handled; back also posts code 1.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 1;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			return true;
		}
		return ret;
	}
}
