/*
 * Contract for reporting install and startup events, implemented by RenRenServerCounter.
 */
package com.lanveria.texas.app.net.php.count;

public interface ICounter {
	public void countInstallInfo();
	public void countStartInfo();
}
