/*
 * Avatar screen that shows the user's current picture or a default chosen by sex, opens an image
 * picker, and uploads the Uri stored through setImageUrl. The static self lets other code reach
 * the live instance. The back button and the back key both post message 1 to the GameActivity
 * handler.
 */
package com.lanveria.texas.app.gfan.activity_800x480_cn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanveria.texas.app.net.php.AsynPHPCMDSender;
import com.lanveria.texas.app.net.php.UserInfo;
import com.lanveria.texas.app.other.UsernameAndPasswordSave;

public class SetImage {
	public static SetImage self = null;
	private GameActivity mActivity;
	private View mView;
	private ImageView pic;
	private Button pic_seek;
	private Button pic_upload;
	public static final int NETERROR = 4;
	private Uri url;

	public SetImage(GameActivity activity) {
		mActivity = activity;
		SetImage.self = this;

	}

	public void onCreate(View view) {

		mView = view;
		UsernameAndPasswordSave.getUserInfos().saveLogoutNormal(mActivity,7);
		findViews();
		setListeners();
		onStart();
	}


	private void findViews() {
		Button back = (Button) mView.findViewById(R.id.setting_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				GameActivity.getInstance().getHandler().sendMessage(msg);
			}
		});
	
		
		pic = (ImageView) mView.findViewById(R.id.pic);
		// With no stored bitmap, sex id "0" picks the men's default head; any other value,
		// including null, picks the women's.
		if(UserInfo.getInstance().getPic()==null){
			if("0".equals(UserInfo.getInstance().getSexID())){
				pic.setImageResource(R.drawable.men_head);
			}else{
				pic.setImageResource(R.drawable.women_head);
			}
		}else{
			pic.setImageBitmap(UserInfo.getInstance().getPic());
		}
		
		pic_seek = (Button) mView.findViewById(R.id.pic_button);
		pic_upload = (Button) mView.findViewById(R.id.pic_upload);

	}

	protected void onStart() {

	}


	private void setListeners() {
		pic_seek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 tells this pick apart from the payment request, which uses 0.
				mActivity.startActivityForResult(intent, 1);

			}
		});
		
		pic_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Upload needs a picked Uri; a null or empty one shows a prompt instead.
				if(url==null || "".equals(url.toString())){
					Toast.makeText(mActivity, "请选择头像", Toast.LENGTH_SHORT).show();
				}else{
					try {
						mActivity.showWait();
						AsynPHPCMDSender.getInstance().requestUpload(mActivity,url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

			}
		});
	}
	
	public void setImage(Bitmap bm) {
		// Ignores a null bitmap, and also a call made before onCreate has found the image view.
		if (bm != null && pic != null) {
			pic.setImageBitmap(bm);
		}

	}
	
	public void setImageUrl(Uri url) {
		this.url = url;
	}

	/**
	 * Returns true only for the back key, leaving other keys to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			Message msg = new Message();
			msg.what = 1;
			GameActivity.getInstance().getHandler().sendMessage(msg);
			break;
		}
		return flag;
	}

}
