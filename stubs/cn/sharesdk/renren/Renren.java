// Plain stand-in for ShareSDK's Renren platform: its name.
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
