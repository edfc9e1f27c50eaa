/*
 * Implements ILogger by wrapping each call in a LogInfo tagged with a level name (DEBUG, INFO,
 * WARNING or ERROR) and passing it to one RemoteLogPrinter built from the url and interval;
 * destory stops that printer.
 */
package com.lordarex.sdk.core.log;

public class RemoteLogger implements ILogger {

	private RemoteLogPrinter printer;
	
	public RemoteLogger(String url, int interval) {
	
		this.printer = new RemoteLogPrinter(url, interval);
	}
	
	@Override
	public void d(String tag, String msg) {

		this.printer.print(new LogInfo("DEBUG", tag, msg));
	}

	@Override
	public void i(String tag, String msg) {

		this.printer.print(new LogInfo("INFO", tag, msg));
	}

	@Override
	public void w(String tag, String msg) {

		this.printer.print(new LogInfo("WARNING", tag, msg));
	}

	@Override
	public void w(String tag, String msg, Throwable e) {

		this.printer.print(new LogInfo("WARNING", tag, msg, e));
	}

	@Override
	public void e(String tag, String msg) {

		this.printer.print(new LogInfo("ERROR", tag, msg));
	}

	@Override
	public void e(String tag, String msg, Throwable e) {

		this.printer.print(new LogInfo("ERROR", tag, msg, e));
	}

	@Override
	public void destory() {
		
		this.printer.stop();
	}

	@Override
	public void e(Throwable e) {
		// The single-argument form uses the fixed tag "T1SDK" and the throwable's own message as
		// its text.
		this.printer.print(new LogInfo("ERROR", "T1SDK", e.getMessage(),e));
	}

}
