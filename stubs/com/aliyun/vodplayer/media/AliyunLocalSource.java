/*
 * Stand-in for the Aliyun vod player SDK local source: a file path or URL.
 */
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private final String source;

    AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
