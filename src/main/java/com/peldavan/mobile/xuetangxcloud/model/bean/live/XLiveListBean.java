/*
 * Models a page of live entries in the same shape as LiveListBean: a count, next and previous kept
 * as Object, and a results list of ResultsBean entries with nested HlsStreamBean and
 * RtmpStreamBean holders. The one difference in field types is that ResultsBean.end is a String
 * here rather than an Object. Because these are all separate nested classes, an instance of one
 * page type cannot be passed where the other is expected. All members are plain stored values that
 * are returned unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

import java.util.List;

public class XLiveListBean {

    /**
     * Defaults to 0, and nothing ties it to the size of results.
     */
    private int count;
    /**
     * Typed as Object, so it can hold null or any value. A caller must test the runtime type
     * before using it.
     */
    private Object next;
    private Object previous;
    /**
     * The getter returns this same reference, so it is null when never set and shared with the
     * caller when set.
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
     * Holds one live entry, with id kept as a String, unlike the int id in XLiveInfoBean.
     */
    public static class ResultsBean {
        private String title;
        private String desp;
        /**
         * Typed as a String like start, so both can be handled the same way, unlike LiveListBean
         * where end is an Object.
         */
        private String end;
        private String cover;
        private String state;
        /**
         * Null unless setHls_stream was called, and getHls_stream returns it without creating a
         * default.
         */
        private HlsStreamBean hls_stream;
        private RtmpStreamBean rtmp_stream;
        private String start;
        /**
         * Defaults to false and is read through isToped.
         */
        private boolean toped;
        private String id;

        public String getCover() {
            return cover;
        }

        public String getDesp() {
            return desp;
        }

        public String getEnd() {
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

        public void setEnd(String end) {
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
         * Holds four string slots with no fallback between them. A null hls720p does not make
         * getHls720p return any other value.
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
         * Follows the same four-slot pattern with rtmp-prefixed names. It is independent of
         * hls_stream, so either, both or neither may be present.
         */
        public static class RtmpStreamBean {
            private String rtmpaudio;
            private String rtmp720p;
            private String rtmpsrc;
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
