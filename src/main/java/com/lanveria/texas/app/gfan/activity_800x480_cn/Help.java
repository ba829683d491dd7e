/*
 * Shows the help pages as a swipeable Gallery, one inflated layout per page, opened at a page
 * chosen from the help directory. HelpDirectory stores a topic number on the shared instance
 * through setIndex. onCreate then turns that number into a page position, picks the page list by
 * language, wires the back button and hands the pages to a PageAdapter. The adapter reads
 * pageLayoutIds and pageText from the outer instance, so onCreate must run before the Gallery asks
 * it for anything. Leaving, by button or back key, posts message code 4 to GameActivity's handler.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class Help {
	private TextView pageText;
	private Gallery gallery;
	/**
	 * Holds a directory topic number until onCreate rewrites it into a page position. The remapped
	 * values (8, 12 to 15) lie outside 3 to 7, so a second onCreate without a new setIndex opens
	 * the same page.
	 */
	private int index;
	private GameActivity mActivity;
	private static Help self;
	private Button back;
	// 存放帮助页面布局
	private int[] pageLayoutIds;

	// 构造函数
	private Help(GameActivity context) {
		super();
		mActivity = context;
	}

	// 单例模式
	public static Help getInstance(GameActivity context) {
		// Creates the instance only on the first call; later calls return it and ignore their
		// argument, so mActivity stays the activity first passed in.
		if (self == null) {
			self = new Help(context);
		}
		return self;
	}

	// getter and setter
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void onCreate(View view) {
		
		// Both lists hold 16 layouts and differ only at position 14, where every language other
		// than "zh" gets help_15_en; the order here fixes which layout each page position shows.
		if(GameLanguageUtil.language.equals("zh")){
			pageLayoutIds = new int[] { R.layout.help_1, R.layout.help_12,
					R.layout.help_2, R.layout.help_3, R.layout.help_4,
					R.layout.help_5, R.layout.help_6, R.layout.help_7,
					R.layout.help_8, R.layout.help_9, R.layout.help_10,
					R.layout.help_11, R.layout.help_16, R.layout.help_14,
					R.layout.help_15, R.layout.help_13 };
		}else{
			pageLayoutIds = new int[] { R.layout.help_1, R.layout.help_12,
					R.layout.help_2, R.layout.help_3, R.layout.help_4,
					R.layout.help_5, R.layout.help_6, R.layout.help_7,
					R.layout.help_8, R.layout.help_9, R.layout.help_10,
					R.layout.help_11, R.layout.help_16, R.layout.help_14,
					R.layout.help_15_en, R.layout.help_13 };
		}
		// The directory's index is a topic number, not always a page number; topics 3 to 7 are
		// remapped to the position of their first page in pageLayoutIds, while 0, 1 and 2 already
		// equal their page position. For example, topic 4 opens page 12, which holds help_16.
		switch (index) {
		case 3:
			index = 8;
			break;
		case 4:
			index = 12;
			break;
		case 5:
			index = 13;
			break;
		case 6:
			index = 14;
			break;
		case 7:
			index = 15;
			break;
		}

		// Uses the same message code 4 as the back key in onKeyDown, so both ways out send the
		// same message.
		back = (Button) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
		pageText = (TextView)view.findViewById(R.id.page_text);
		gallery = (Gallery) view.findViewById(R.id.helpgallary);
		gallery.setAdapter(new PageAdapter(mActivity));
		// Selects the page position computed above, e.g. topic 3 opens position 8, the help_8
		// layout.
		gallery.setSelection(index);
	}

	/**
	 * Consumes only the back key, posting code 4 and returning true; any other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			Message msg = new Message();
			msg.what = 4;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		}
		return ret;
	}

	/**
	 * Serves one page per entry of pageLayoutIds, with the background and header drawables loaded
	 * once in the constructor and set on every page it returns.
	 */
	private class PageAdapter extends BaseAdapter {
		private Drawable helpBg = null;
		private Drawable helpTop = null;
		private LayoutInflater mLayoutInflater;

		public PageAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			helpBg = context.getResources().getDrawable(R.drawable.help_bg);
			helpTop = context.getResources().getDrawable(R.drawable.help_top);
		}

		@Override
		public int getCount() {
			return pageLayoutIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Refreshes the page counter as a side effect whenever an item id is requested,
			// showing position plus one over the total, e.g. position 0 of 16 gives "1/16".
			if(pageText!=null){
				pageText.setText((position + 1) + "/" + getCount());
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is inflated only when the Gallery passes no view to reuse; a passed-in view
			// is styled and returned as it is.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						pageLayoutIds[position], null);
			}

			// Every page layout must contain the R.id.layout FrameLayout and the R.id.help_top
			// ImageView, because these two are used without a null check; the title and bold
			// labels below are optional.
			FrameLayout layout = (FrameLayout) convertView
					.findViewById(R.id.layout);
			layout.setBackgroundDrawable(helpBg);

			ImageView top = (ImageView) convertView.findViewById(R.id.help_top);
			top.setBackgroundDrawable(helpTop);
			
			TextView title = (TextView) convertView.findViewById(R.id.help_title);
			// 本段代码是设置加粗文字
			TextView lab_bold_01 = (TextView) convertView
					.findViewById(R.id.lab_bold_01);
			TextView lab_bold_02 = (TextView) convertView
					.findViewById(R.id.lab_bold_02);
			TextView lab_bold_03 = (TextView) convertView
					.findViewById(R.id.lab_bold_03);
			TextView lab_bold_04 = (TextView) convertView
					.findViewById(R.id.lab_bold_04);
			TextView lab_bold_05 = (TextView) convertView
					.findViewById(R.id.lab_bold_05);
			TextView lab_bold_06 = (TextView) convertView
					.findViewById(R.id.lab_bold_06);
			TextView lab_bold_07 = (TextView) convertView
					.findViewById(R.id.lab_bold_07);
			TextView lab_bold_08 = (TextView) convertView
					.findViewById(R.id.lab_bold_08);
			TextView lab_bold_09 = (TextView) convertView
					.findViewById(R.id.lab_bold_09);
			TextView lab_bold_10 = (TextView) convertView
					.findViewById(R.id.lab_bold_10);
			TextView lab_bold_11 = (TextView) convertView
					.findViewById(R.id.lab_bold_11);
			// Each label found on this page gets fake bold text through its paint; labels a layout
			// does not define come back null and are skipped.
			if(title!=null){
				TextPaint tp = title.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_01 != null) {
				TextPaint tp = lab_bold_01.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_02 != null) {
				TextPaint tp = lab_bold_02.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_03 != null) {
				TextPaint tp = lab_bold_03.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_04 != null) {
				TextPaint tp = lab_bold_04.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_05 != null) {
				TextPaint tp = lab_bold_05.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_06 != null) {
				TextPaint tp = lab_bold_06.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_07 != null) {
				TextPaint tp = lab_bold_07.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_08 != null) {
				TextPaint tp = lab_bold_08.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_09 != null) {
				TextPaint tp = lab_bold_09.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_10 != null) {
				TextPaint tp = lab_bold_10.getPaint();
				tp.setFakeBoldText(true);
			}
			if (lab_bold_11 != null) {
				TextPaint tp = lab_bold_11.getPaint();
				tp.setFakeBoldText(true);
			}
			return convertView;
		}
	}
}
