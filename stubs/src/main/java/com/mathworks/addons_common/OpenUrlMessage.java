// Stand-in for the host's message that asks the Add-On Explorer to open a URL.
package com.mathworks.addons_common;

public final class OpenUrlMessage {

    private final String url;
    private final String postMessageTag;
    private final String context;

    private OpenUrlMessage(final Builder builder) {
        url = builder.url;
        postMessageTag = builder.postMessageTag;
        context = builder.context;
    }

    public static Builder getBuilder(final String url) {
        return new Builder(url);
    }

    public String getUrl() {
        return url;
    }

    public String getPostMessageTag() {
        return postMessageTag;
    }

    public String getContext() {
        return context;
    }

    public static final class Builder {

        private final String url;
        private String postMessageTag;
        private String context;

        private Builder(final String url) {
            this.url = url;
        }

        public Builder postMessageTag(final String tag) {
            postMessageTag = tag;
            return this;
        }

        public Builder context(final String value) {
            context = value;
            return this;
        }

        public OpenUrlMessage createMessage() {
            return new OpenUrlMessage(this);
        }
    }
}
