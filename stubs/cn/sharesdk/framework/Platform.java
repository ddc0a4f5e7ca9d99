/*
 * Stand-in for ShareSDK's Platform: a share target by name, and the content it shares.
 */
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	public abstract String getName();

	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setShareType(int shareType) {
		}

		public void setExtInfo(String extInfo) {
		}

		public void setFilePath(String filePath) {
		}

		public void setImageUrl(String imageUrl) {
		}
	}
}
