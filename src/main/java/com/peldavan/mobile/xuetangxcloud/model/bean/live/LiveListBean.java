/*
 * Models one page of live entries: a total count, next and previous markers kept as untyped
 * Object, and a results list of ResultsBean items. Each ResultsBean describes one live entry and
 * nests two stream holders, HlsStreamBean and RtmpStreamBean, each carrying four string variants.
 * All of these classes only hold fields: setters store what they are given and getters return it
 * unchanged. Nothing validates the fields or links them to each other.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

import java.util.List;

public class LiveListBean {

    /**
     * As an int, this reads 0 both when it is set to zero and when it is never set. Nothing ties
     * it to results.size(), so the two need not agree.
     */
    private int count;
    /**
     * Typed as Object, so any value, including null, can be stored. Callers must test and cast it
     * before use.
     */
    private Object next;
    private Object previous;
    /**
     * The getter returns this stored reference as is, and it is null when never set.
     */
    private List<ResultsBean> results;

    public int getCount() {
        return count;
    }

    public Object getNext() {
        return next;
    }

    public Object getPrevious() {
        return previous;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNext(Object next) {
        this.next = next;
    }

    public void setPrevious(Object previous) {
        this.previous = previous;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One live entry, where id, start and state are strings but end is an Object.
     */
    public static class ResultsBean {
        private String title;
        private String desp;
        /**
         * Kept as Object while start is a String, so code that reads both must handle different
         * types. XLiveListBean's counterpart stores end as a String.
         */
        private Object end;
        private String cover;
        private String state;
        /**
         * These nested stream classes are distinct from the same-named ones in XLiveListBean and
         * XLiveInfoBean. Values cannot be assigned across them without copying field by field.
         */
        private HlsStreamBean hls_stream;
        private RtmpStreamBean rtmp_stream;
        private String start;
        /**
         * Read through isToped, following the bean rule for boolean getters.
         */
        private boolean toped;
        private String id;

        public String getCover() {
            return cover;
        }

        public String getDesp() {
            return desp;
        }

        public Object getEnd() {
            return end;
        }

        public HlsStreamBean getHls_stream() {
            return hls_stream;
        }

        public String getId() {
            return id;
        }

        public RtmpStreamBean getRtmp_stream() {
            return rtmp_stream;
        }

        public String getStart() {
            return start;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public boolean isToped() {
            return toped;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDesp(String desp) {
            this.desp = desp;
        }

        public void setEnd(Object end) {
            this.end = end;
        }

        public void setHls_stream(HlsStreamBean hls_stream) {
            this.hls_stream = hls_stream;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRtmp_stream(RtmpStreamBean rtmp_stream) {
            this.rtmp_stream = rtmp_stream;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToped(boolean toped) {
            this.toped = toped;
        }

        /**
         * Holds four independent string slots, and none falls back to another when it is null.
         */
        public static class HlsStreamBean {
            private String hlssrc;
            private String hlsaudio;
            private String hls720p;
            private String hls480p;

            public String getHls480p() {
                return hls480p;
            }

            public String getHls720p() {
                return hls720p;
            }

            public String getHlsaudio() {
                return hlsaudio;
            }

            public String getHlssrc() {
                return hlssrc;
            }

            public void setHls480p(String hls480p) {
                this.hls480p = hls480p;
            }

            public void setHls720p(String hls720p) {
                this.hls720p = hls720p;
            }

            public void setHlsaudio(String hlsaudio) {
                this.hlsaudio = hlsaudio;
            }

            public void setHlssrc(String hlssrc) {
                this.hlssrc = hlssrc;
            }
        }

        /**
         * Mirrors HlsStreamBean with rtmp-prefixed names. Both holders, one of them or neither may
         * be set, since nothing ties them together.
         */
        public static class RtmpStreamBean {
            private String rtmpsrc;
            private String rtmpaudio;
            private String rtmp720p;
            private String rtmp480p;

            public String getRtmp480p() {
                return rtmp480p;
            }

            public String getRtmp720p() {
                return rtmp720p;
            }

            public String getRtmpaudio() {
                return rtmpaudio;
            }

            public String getRtmpsrc() {
                return rtmpsrc;
            }

            public void setRtmp480p(String rtmp480p) {
                this.rtmp480p = rtmp480p;
            }

            public void setRtmp720p(String rtmp720p) {
                this.rtmp720p = rtmp720p;
            }

            public void setRtmpaudio(String rtmpaudio) {
                this.rtmpaudio = rtmpaudio;
            }

            public void setRtmpsrc(String rtmpsrc) {
                this.rtmpsrc = rtmpsrc;
            }
        }
    }
}
