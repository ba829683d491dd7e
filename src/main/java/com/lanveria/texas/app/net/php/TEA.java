package com.lanveria.texas.app.net.php;

import com.lanveria.texas.app.net.gfan.GfanConstants;
import com.vellazo.sdk.util.Crypter;

import java.nio.charset.Charset;

/**
 * 账号服务请求的 TEA 加密，与 GfanCmdSender 相同：UTF-8 字节用 GfanConstants.KEY 加密
 */
public class TEA {

	public byte[] encryptByTea(String info) {
		// The info is encoded as UTF-8, but the key bytes use the platform default charset.
		return new Crypter().encrypt(info.getBytes(Charset.forName("UTF-8")), GfanConstants.KEY.getBytes());
	}
}
