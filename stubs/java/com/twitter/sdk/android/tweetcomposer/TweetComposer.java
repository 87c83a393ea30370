// Stand-in for Twitter's TweetComposer: its Builder makes a plain-text ACTION_SEND Intent carrying
// the tweet's text followed by its URL.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private String text;
        private URL url;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Intent createIntent() {
            StringBuilder tweet = new StringBuilder();
            if (text != null) {
                tweet.append(text);
            }
            if (url != null) {
                if (tweet.length() > 0) {
                    tweet.append(' ');
                }
                tweet.append(url.toString());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            return intent;
        }
    }
}
