/*
 * Holds one file part for Post.post. It carries the stream that supplies the bytes, the filename
 * and field name written into the Content-Disposition header, and the part's Content-Type. Post
 * reads the stream to its end and closes it, so one FormFile serves a single upload.
 */
package com.lanveria.texas.app.net.php;

import java.io.InputStream;

/**
 * 表单上传的文件
 */
public class FormFile {

	/** 文件数据 */
	private InputStream inStream;
	/** 文件名 */
	private String filname;
	/** 表单字段名 */
	private String parameterName;
	/** 内容类型 */
	private String contentType;

	public FormFile(InputStream inStream, String filname, String parameterName, String contentType) {
		this.inStream = inStream;
		this.filname = filname;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
