/*
 * Describes a single live entry in more detail than the list beans. It holds a title, text fields,
 * start and end as strings, an int id, an image, two flags, three stream holders and a list of
 * guest entries. The nested HlsStreamBean, RcdStreamBean and RtmpStreamBean each keep four string
 * variants, and HonoredGuestsBean pairs a content string with an int id. Everything is stored and
 * returned as given, with no checks or derived values.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

import java.util.List;

public class XLiveInfoBean {

    private String title;
    private String desp;
    private String cover;
    /**
     * Defaults to false and is read through isOpen_notified, whose name keeps the underscore.
     */
    private boolean open_notified;
    /**
     * A String here, whereas LiveListBean.ResultsBean keeps end as an Object.
     */
    private String end;
    private String state;
    private HlsStreamBean hls_stream;
    private String start;
    /**
     * A third stream holder that neither list bean has. It may be null independently of hls_stream
     * and rtmp_stream.
     */
    private RcdStreamBean rcd_stream;
    private RtmpStreamBean rtmp_stream;
    private boolean toped;
    /**
     * An int here but a String in both list beans' ResultsBean. Matching an entry across them
     * therefore needs a conversion such as Integer.parseInt or String.valueOf, and parseInt throws
     * NumberFormatException on non-numeric text.
     */
    private int id;
    private String image;
    /**
     * Null until set. The getter returns this same list, so additions made through it change this
     * object.
     */
    private List<HonoredGuestsBean> honored_guests;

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

    /**
     * Callers that iterate this result must guard against null, since no empty default exists.
     */
    public List<HonoredGuestsBean> getHonored_guests() {
        return honored_guests;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public RcdStreamBean getRcd_stream() {
        return rcd_stream;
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

    public boolean isOpen_notified() {
        return open_notified;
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

    public void setHonored_guests(List<HonoredGuestsBean> honored_guests) {
        this.honored_guests = honored_guests;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOpen_notified(boolean open_notified) {
        this.open_notified = open_notified;
    }

    public void setRcd_stream(RcdStreamBean rcd_stream) {
        this.rcd_stream = rcd_stream;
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
     * A separate type from the list beans' HlsStreamBean classes, even though it shares the name
     * and fields. Converting between them requires copying each string.
     */
    public static class HlsStreamBean {
        private String hls720p;
        private String hlssrc;
        private String hlsaudio;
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
     * Has the same shape as the other stream holders, with rcd-prefixed names. Each of the four
     * strings is independent and may be null.
     */
    public static class RcdStreamBean {
        private String rcdaudio;
        private String rcd480p;
        private String rcdsrc;
        private String rcd720p;

        public String getRcd480p() {
            return rcd480p;
        }

        public String getRcd720p() {
            return rcd720p;
        }

        public String getRcdaudio() {
            return rcdaudio;
        }

        public String getRcdsrc() {
            return rcdsrc;
        }

        public void setRcd480p(String rcd480p) {
            this.rcd480p = rcd480p;
        }

        public void setRcd720p(String rcd720p) {
            this.rcd720p = rcd720p;
        }

        public void setRcdaudio(String rcdaudio) {
            this.rcdaudio = rcdaudio;
        }

        public void setRcdsrc(String rcdsrc) {
            this.rcdsrc = rcdsrc;
        }
    }

    /**
     * Its four strings follow the same pattern as HlsStreamBean. The field order differs but has
     * no effect on behavior.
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

    /**
     * One guest entry. Its id is a primitive int, so it reads 0 when never set.
     */
    public static class HonoredGuestsBean {

        private String content;
        private int id;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
