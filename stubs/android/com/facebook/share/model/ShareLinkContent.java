// Stand-in for the Facebook SDK's ShareLinkContent: a link to share with its title, description
// and image, kept as the share screen's extras.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent {
	private final Bundle extras;

	private ShareLinkContent(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return new Bundle(extras);
	}

	public static class Builder {
		private final Bundle extras = new Bundle();

		public Builder setContentTitle(String title) {
			extras.putString("title", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			extras.putString("description", description);
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			// A null Uri is stored as the text "null" here, while the Facebook SDK's builder keeps
			// the Uri itself.
			extras.putString("content_url", String.valueOf(contentUrl));
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			extras.putString("image_url", String.valueOf(imageUrl));
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(new Bundle(extras));
		}
	}
}
