/*
 * Holds a process-wide beenpcSdkInstance, created at class load, that beenpcSdkImplBuilder's
 * setters fill.
 */
package admin;

public class beenpcConstant {	
	
	public static beenpcSdkInstance sdkInstance;
	
	static {
		sdkInstance = new beenpcSdkInstance();
	}		
}
