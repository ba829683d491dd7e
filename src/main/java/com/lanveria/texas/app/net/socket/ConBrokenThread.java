/*
 * Thread subclass with an empty run, so a started instance ends at once.
 */
package com.lanveria.texas.app.net.socket;

public class ConBrokenThread extends Thread {

	@Override
	public void run() {
	}

}
