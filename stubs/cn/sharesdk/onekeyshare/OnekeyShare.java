// Plain stand-in for ShareSDK's OnekeyShare: hands the text and link to Android's share chooser (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The share intent carries no image, title link, platform choice or sign-in setting. */
	public void setImageUrl(String imageUrl) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
		String body = text == null ? url : url == null || text.contains(url) ? text : text + "\n" + url;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, title));
	}
}
