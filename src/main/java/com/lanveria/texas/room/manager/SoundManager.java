/*
 * Loads sixteen raw sounds into one SoundPool under short string keys and plays them by key at the
 * shared left and right volumes. init must run before play, because it creates both static
 * collections. play also needs GameRoomActivity.getInstance() to be non-null so it can reach the
 * audio service.
 */
package com.lanveria.texas.room.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanveria.texas.app.gfan.activity_800x480_cn.GameRoomActivity;
import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	/**左右声道音量**/
	public static int leftVolume;
	public static int rightVolume;
	private static SoundPool soundPool;
	private static Map<String, Integer> soundMap;

	public static void init(Context context) {
		soundMap = new HashMap<String, Integer>();
		// At most 10 sounds play at once, on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		// load returns a sound id at once while decoding continues in the background, so a play
		// right after init may be silent.
		soundMap.put("fp", soundPool.load(context, R.raw.fp, 0));
		soundMap.put("cmts", soundPool.load(context, R.raw.cmts, 0));
		soundMap.put("djs", soundPool.load(context, R.raw.djs, 0));
		soundMap.put("fp4", soundPool.load(context, R.raw.fp4, 0));
		soundMap.put("fzphp", soundPool.load(context, R.raw.fzphp, 0));
		soundMap.put("gz", soundPool.load(context, R.raw.gz, 0));
		soundMap.put("jz", soundPool.load(context, R.raw.jz, 0));
		soundMap.put("kdwj", soundPool.load(context, R.raw.kdwj, 0));
		soundMap.put("kp", soundPool.load(context, R.raw.kp, 0));
		soundMap.put("qp", soundPool.load(context, R.raw.qp, 0));
		soundMap.put("qx", soundPool.load(context, R.raw.qx, 0));
		soundMap.put("sdbs", soundPool.load(context, R.raw.sdbs, 0));
		soundMap.put("txwj", soundPool.load(context, R.raw.txwj, 0));
		soundMap.put("xxx", soundPool.load(context, R.raw.xxx, 0));
		soundMap.put("ydcm", soundPool.load(context, R.raw.ydcm, 0));
		soundMap.put("zs", soundPool.load(context, R.raw.zs, 0));
	}

	/**
	 * An unknown name makes soundMap.get return null, and unboxing that null for play throws.
	 */
	public static void play(String name) {
		// The stream volume is read on every call. Both branches play the sound once, with no
		// loop, at normal rate 1 and priority 0.
		AudioManager am = (AudioManager) GameRoomActivity.getInstance()
		.getSystemService(Context.AUDIO_SERVICE);
		
		//SoundPool在音量为零时也能播放声音 所以当手机音量为0时，在此处作处理
		if(am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
			soundPool.play(soundMap.get(name), 0, 0, 0, 0, 1);
		else
			soundPool.play(soundMap.get(name), leftVolume , rightVolume, 0, 0, 1);
	}
}
